/*
 * File, zip and bitmap helpers for reading a comic from local storage. They read a text file into
 * a string, list the file entries of a zip, decode one named zip entry to a Bitmap, and decode a
 * stream scaled down to a target width. The class has no fields, so every call stands alone.
 */
package com.cybetec.comicapp.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PlayerUtils {

    public String readFromFile(String filePath){

        try {
            InputStream is = new FileInputStream(new File(filePath));
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;

            // Line breaks are dropped, so lines are joined with nothing between them. The result
            // is "" if the file can't be opened or read.
            while((line = reader.readLine()) !=null)
                sb.append(line);

            is.close();
            return sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * width[0] is the target width, and the sample factor is the rounded ratio to it. A 2400 pixel
     * image for 1080 gives round(2.22) = 2, and an image no wider than the target keeps 1.
     */
    public Bitmap getImage( InputStream input,int width[]){
        BitmapFactory.Options opts= new BitmapFactory.Options();
        // Bounds are read first; the mark lets the full decode read the stream again.
        input = new BufferedInputStream(input);
        // A mark limit of Integer.MAX_VALUE lets the buffer hold all that the bounds pass reads.
        // If reset still fails, null is returned.
        input.mark(Integer.MAX_VALUE);
        opts.inJustDecodeBounds=true;
        BitmapFactory.decodeStream(input,null,opts);
        try {
            input.reset();
        } catch (IOException e) {
            return null;
        }
        int sample=1;
        if(opts.outWidth>width[0])
            sample=(int)Math.round(((float)opts.outWidth/(float)width[0]));
        opts.inSampleSize=sample;
        opts.inJustDecodeBounds=false;
        Bitmap ret=BitmapFactory.decodeStream(input,null,opts);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ret.compress(Bitmap.CompressFormat.JPEG, 30, buffer);
        return ret;
    }

    /**
     * Lists entry names only, in archive order and skipping directories; nothing is extracted. Any
     * exception ends the scan and returns the names collected so far.
     */
    public ArrayList<String> unzip(String zipFile){
        FileInputStream fis;
        ZipInputStream zis;
        ZipEntry ze;
        ArrayList<String> packetList = new ArrayList<String>();
        try{
            fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(fis);
            while ((ze = zis.getNextEntry()) != null) {
                if(ze.isDirectory()){
                    continue;
                }
                packetList.add(ze.getName());
                zis.closeEntry();
            }
            zis.close();

        }
        catch(Exception e)
        {

        }
        return packetList;
    }

    public Bitmap getBitmapFromZip(String zipFilePath, String subFilePath) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(zipFilePath);
            ZipInputStream zipIs = new ZipInputStream(fis);
            ZipEntry zEntry = null;

            // Entries are matched by exact name, and decoding reads from the zip stream at that
            // entry's data. Returns null when no entry matches or decoding fails.
            while ((zEntry = zipIs.getNextEntry()) != null) {
                if (zEntry.getName().equals(subFilePath)) {
                    bitmap = BitmapFactory.decodeStream(zipIs);
                    break;
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
