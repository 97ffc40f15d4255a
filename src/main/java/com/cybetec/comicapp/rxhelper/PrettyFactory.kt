/*
 * Downloads a JSON file and then a ZIP file from the given links into an app folder on external
 * storage. Both downloads are collected as PrivifyFile entries in a shared list, which is passed
 * to the encryption engine once the ZIP is complete. Each download runs in its own AsyncTask; with
 * the default serial executor, the JSON task's background work finishes before the ZIP task's
 * begins, so a successful JSON entry is in the list before the ZIP entry. Start, progress and
 * completion are reported through lambdas supplied by the caller. A second helper runs a pair of
 * lambdas around an AsyncTask.
 */
package com.cybetec.comicapp.rxhelper

import android.content.Context
import android.os.AsyncTask
import android.os.Build
import android.provider.Settings
import com.cybetec.comicapp.security.cryptography.encryption.EncryptionEngine
import com.cybetec.comicapp.security.cryptography.models.ConcretePrivifyFile
import com.cybetec.comicapp.security.cryptography.models.PrivifyFile
import com.cybetec.comicapp.utils.UtilsTools
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL
import java.net.URLConnection

object PrettyFactory {

  private var encryptionEngine : EncryptionEngine = EncryptionEngine(null)
  /**
   * Shared across calls because the object is a singleton; it is cleared at the start of each
   * download pair and filled by both tasks.
   */
  private var privifyFiles : MutableList<PrivifyFile> = mutableListOf()

  fun reactiveDownloaderTask(context : Context,
                             jsonLink:String,zipLink: String,
                             onPreExecuteZipTask: () -> Unit,
                             onProgressUpdate:(progressValue : Int) -> Unit,
                             onCompleteDownload: () -> Unit){
    privifyFiles.clear()
    object : AsyncTask<Void, Void, String>() {
      var folder: String? = null
      var filenameJson: String? = null
      override fun doInBackground(vararg params: Void): String {
        try {
          val url = URL(jsonLink)
          // API 21 and below go through the HTTPS helper
          val connection: URLConnection? = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            UtilsTools.setUpHttpsConnection(context, jsonLink)
          } else {
            url.openConnection()
          }

          // A null connection from the helper throws here and ends up in the catch, which returns
          // the failure message.
          connection!!.connect()
          // The trailing slash lets the folder be joined to the file name by plain concatenation.
          folder = context.getExternalFilesDir(null)
              .toString() + File.separator + "AfricanComics/"

          val directory = File(folder)

          if (!directory.exists()) {
            directory.mkdirs()
          }
          val input: InputStream = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            BufferedInputStream(connection.getInputStream(), 8192)
          } else {
            BufferedInputStream(url.openStream(), 8192)
          }
          // Takes the text after the last slash, so a/b/c.json gives c.json; with no slash,
          // lastIndexOf is -1 and the whole link is used.
          filenameJson = jsonLink.substring(jsonLink.lastIndexOf('/') + 1)
          val output = FileOutputStream(folder + filenameJson)

          val data = ByteArray(1024 * 4)
          var count = 0
          // The loop ends on -1 at end of stream.
          while (input.read(data).also { count = it } != -1) {
            output.write(data, 0, count)
          }
          // Added only after the whole stream is written; any exception skips this, so the ZIP
          // task may then see the list without the JSON entry.
          val file : PrivifyFile = ConcretePrivifyFile("$folder$filenameJson")
          privifyFiles.add(file)
          output.flush()
          output.close()
          input.close()
        } catch (e: Exception) {
          return "Something went wrong"
        }

        return "Downloaded at: $folder$filenameJson"
      }

    }.execute()

    object : AsyncTask<Void, String, String>() {
      var folder: String? = null
      var filenameZip: String? = null
      // Runs on the calling thread as soon as execute is called, before either task's background
      // work starts.
      override fun onPreExecute() {
        super.onPreExecute()
        onPreExecuteZipTask()
      }
      override fun doInBackground(vararg params: Void): String {
        try {
          val url = URL(zipLink)
          // API 21 and below go through the HTTPS helper
          val connection: URLConnection? = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            UtilsTools.setUpHttpsConnection(context, zipLink)
          } else {
            url.openConnection()
          }

          connection!!.connect()
          // contentLength is -1 when the server sends no length.
          val fileLength = connection.contentLength
          val input: InputStream = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            BufferedInputStream(connection.getInputStream(), 8192)
          } else {
            BufferedInputStream(url.openStream(), 8192)
          }
          filenameZip = zipLink.substring(zipLink.lastIndexOf('/') + 1)

          folder = context.getExternalFilesDir(null)
              .toString() + File.separator + "AfricanComics/"

          val directory = File(folder)

          if (!directory.exists()) {
            directory.mkdirs()
          }

          val output = FileOutputStream(folder + filenameZip)

          // total counts the bytes received so far as a Long, so total * 100 does not overflow;
          // for example, 500,000 of 2,000,000 bytes gives 25.
          var total: Long = 0
          val data = ByteArray(1024 * 4)
          var count = 0
          while (input.read(data).also { count = it } != -1) {
            total += count.toLong()
            // A server that gives no length (-1) or 0 gets no percentage.
            val percent : Int = if (fileLength > 0) (total * 100 / fileLength).toInt() else 0
            // Published, so the callback runs on the main thread.
            publishProgress("$percent")
            output.write(data, 0, count)
          }
          // The ZIP is encrypted and completion is reported only when every advertised byte
          // arrived, or at the end of the stream when no length was advertised.
          if (fileLength <= 0 || total == fileLength.toLong()){

              val file : PrivifyFile = ConcretePrivifyFile("$folder$filenameZip")
              privifyFiles.add(file)

              // The device's ANDROID_ID is passed to the engine together with the list holding the
              // JSON and ZIP entries.
              val androidId : String = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID)
              encryptionEngine.work(privifyFiles,androidId,
                true,null,null,
                null) {
                // onCompleteDownload is reached only through the engine's callback, not directly
                // from this task.
                onCompleteDownload()
              }

          }

          output.flush()
          output.close()
          input.close()
        } catch (e: Exception) {
          return "Something went wrong"
        }

        return "Downloaded at: $folder$filenameZip"
      }


      override fun onProgressUpdate(vararg progress: String) {
        // Progress travels as a string, so it is parsed back to an Int before it reaches the
        // caller's callback.
        val percent = progress[0].toInt()
        onProgressUpdate(percent)
      }

    }.execute()

  }


  /**
   * onPreExecuteTask runs on the calling thread, then onCompleteTask runs on the AsyncTask's
   * background thread, so it must not touch views directly.
   */
  fun reactiveAsyncTask(onPreExecuteTask: () -> Unit,
                        onCompleteTask: () -> Unit){

    object : AsyncTask<Void, Void, String>() {

      override fun onPreExecute() {
        super.onPreExecute()
        onPreExecuteTask()
      }
      override fun doInBackground(vararg params: Void): String {
        onCompleteTask()
        return "Something went wrong"
      }

    }.execute()

  }

}
