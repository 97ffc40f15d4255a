/*
 * Reads a comic stored as a zip archive, treating each non-directory entry whose name has no
 * underscore as a page. The constructor opens the archive and builds the sorted page list once.
 * Each later page call indexes that list and opens a fresh stream on the still-open zip, so close
 * belongs after the last page read. If opening fails, the error is printed, the page list stays
 * empty and the zip stays null.
 */
package com.cybetec.comicapp.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.cybetec.comicapp.viewer.helpers.CustomZipEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Implementation of IComic for cbz files.
 *
 */
public class CbzComic implements IComic
{
    private ZipFile mZip;
    private String mFileName;
    private ArrayList<CustomZipEntry> mPages;
    private Context ctx;

    public CbzComic(Context ctx, String fileName)
    {
        this.mFileName = fileName;
        this.ctx = ctx;
        try
        {
            mPages = new ArrayList<>();
            mZip = new ZipFile(fileName);
            Enumeration<? extends ZipEntry> en = mZip.entries();
            while (en.hasMoreElements())
            {
                ZipEntry ze = en.nextElement();
                if (isImageFile(ze) && !ze.getName().contains("_"))
                    mPages.add(new CustomZipEntry(ze));
            }
            // ZipEntries are not sorted, so make sure they are
            Collections.sort(mPages);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rejects only directories; any file entry counts as an image, whatever its extension.
     */
    private boolean isImageFile(ZipEntry ze)
    {
        return !ze.isDirectory();
    }

    @Override
    public String getName()
    {
        return mFileName;
    }

    @Override
    public void close()
    {
        if (mZip != null)
        {
            try
            {
                mZip.close();
            } catch (IOException e)
            {
                //Ignore close errors
                e.printStackTrace();
            }
        }
    }

    @Override
    public int numPages()
    {
        return mPages.size();
    }

    /**
     * Decodes the full-size image at the given index of the sorted list. An IOException while
     * opening the entry yields null, while a runtime error is rethrown after the stream is closed.
     */
    @Override
    public Bitmap getPage(int page)
    {
        InputStream is = null;
        Bitmap bitmap = null;
        try
        {
            is = mZip.getInputStream(mPages.get(page));
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Throwable t)
        {
            try
            {
                if (is != null) is.close();
                throw t;
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        } finally
        {
            try
            {
                if (is != null) is.close();
            } catch (IOException e)
            {
                //Ignore close errors
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Builds the list shown in the grid. Index 0 is titled with the cover string resource and each
     * later index i as "Page " + i, so the second image is "Page 1". An entry that fails with an
     * IOException is added as null, so positions still match page indices.
     */
    public ArrayList<Data> getPages()
    {
        InputStream is = null;
        Bitmap bitmap;
        ArrayList<Data> pages = new ArrayList<>();
        for (int i = 0; i < mPages.size(); i++) {
            // Loop for all mPages
            Data pageInfo = null;
            try
            {
                is = mZip.getInputStream(mPages.get(i)); // Get the zip pages
                // On API 21 and below, each page is decoded downscaled through getPageAsThumbnail
                // with size 200, which opens its own stream; newer versions decode at full size
                // from the stream opened here.
                bitmap = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) ? getPageAsThumbnail(i, 200) : BitmapFactory.decodeStream(is); // Decode thumbnail if Build <= Lollipop
                String pageTitle = i == 0 ? ctx.getResources().getString(R.string.cover_viewer) : "Page " + i; // First page is cover
                pageInfo = new Data(pageTitle, bitmap); // Create the page data
            } catch (Throwable t){
                try {
                    if (is != null) is.close();
                    throw t;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally
            {
                try
                {
                    if (is != null) is.close();
                } catch (IOException e)
                {
                    //Ignore close errors
                    e.printStackTrace();
                }
            }
            pages.add(pageInfo);
        }

        return pages;
    }

    /**
     * Decodes a page twice: first only its bounds, then its pixels with a sample size that shrinks
     * the longest side toward size.
     */
    @Override
    public Bitmap getPageAsThumbnail(int page, int size)
    {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            InputStream is = null;
            /*
             * First decode with inJustDecodeBounds=true to check dimensions 
             */
            options.inJustDecodeBounds = true;
            try
            {
                is = mZip.getInputStream(mPages.get(page));
                BitmapFactory.decodeStream(is, null, options);
            } finally
            {
                if (is != null) is.close();
            }
    
            // Calculate inSampleSize
            int factor = size <= 0 ? 1 : Math.max(options.outWidth, options.outHeight) / size;
    
            // Decode bitmap with inSampleSize set
            options = new BitmapFactory.Options();
            // Values below 2, such as 0 when the image is already smaller than size, fall back to
            // 1, which means full resolution.
            options.inSampleSize = factor > 1 ? factor : 1;
            try
            {
                is = mZip.getInputStream(mPages.get(page));
                bitmap = BitmapFactory.decodeStream(is, null, options);
            } finally
            {
                if (is != null) is.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Sorts the given list in place by CustomZipEntry's ordering and returns that same list.
     */
    @Override
    public ArrayList<CustomZipEntry> zipSort(ArrayList<CustomZipEntry> zipEntries)
    {
        Collections.sort(zipEntries);
        return zipEntries;
    }

    @Override
    public String toString()
    {
        return "CbzComic{" +
                "mZip=" + mZip +
                ", mFileName='" + mFileName + '\'' +
                ", mPages=" + mPages +
                '}';
    }
}
