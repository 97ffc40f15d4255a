package com.cybetec.comicapp.helpers

import android.os.Environment

import java.io.File
import java.io.FileInputStream
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Loads episode entries from a JSON file under the external storage directory. Every failure is
 * caught and printed, so the caller gets no result or error.
 */
class JsonReader {


    fun ReadFile(filename: String) {
        try {
            val f = File(Environment.getExternalStorageDirectory(), "/.AfricanComics/" + filename)
            val io = FileInputStream(f)

            var s: String? = null
            try {
                val fc = io.channel
                // Maps the whole file read-only and decodes it with the platform default charset.
                val bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size())
                s = Charset.defaultCharset().decode(bb).toString()
            }catch (e:Exception){
                e.printStackTrace()
            } finally {
                io.close()
            }


            // If reading failed, s is still null. This step then throws and the outer catch
            // handles it.
            val jsonObj =  JSONObject(s)
            val data : JSONArray =  jsonObj.getJSONArray("data")
            val len = data.length()

            for (i in 0 until len){
                val episodes : JSONObject = data.getJSONObject(i)
                // getString throws when a key is missing, which ends the loop at that entry.
                val id = episodes.getString("id")
                val title = episodes.getString("title")
                val duration = episodes.getString("duration")

                val episode = HashMap<String, String>()

                episode["id"] = id
                episode["title"] = title
                episode["duration"] = duration

            }



        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
