/*
 * Loads a JSON document from a named file under the external storage root through a read-only
 * memory map, decoded with the platform default charset. The parsed object must hold a "data"
 * array, and each entry's string fields id, title and duration are read into a map. Any failure,
 * from a missing file to a missing key, is caught and printed, so readFile never throws.
 */
package com.cybetec.comicapp.helpers

import android.os.Environment

import java.io.File
import java.io.FileInputStream
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class JsonReader {


    fun readFile(filename: String) {
        try {
            val file = File(Environment.getExternalStorageDirectory(), "/.AfricanComics/" + filename)
            val input = FileInputStream(file)

            var json: String? = null
            try {
                val channel = input.channel
                val buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size())
                json = Charset.defaultCharset().decode(buffer).toString()
            }catch (e:Exception){
                e.printStackTrace()
            } finally {
                // Closing in finally releases the stream even when mapping or decoding fails.
                input.close()
            }


            // If reading failed, json is still null. This step then throws and the outer catch
            // handles it.
            val jsonObj =  JSONObject(json)
            val data : JSONArray =  jsonObj.getJSONArray("data")
            val len = data.length()

            for (i in 0 until len){
                val entry : JSONObject = data.getJSONObject(i)
                val id = entry.getString("id")
                val title = entry.getString("title")
                val duration = entry.getString("duration")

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
