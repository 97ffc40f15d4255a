/*
 * Shows a strip's pages and conversation. A list is bound right away, empty at first, so the
 * lateinit adapter exists before anything else uses it. The messages then come either from a
 * one-time read of the realtime database or from intent extras. The archive is downloaded on a
 * plain thread into the cache directory. The pages are then decoded and appended as image views
 * back on the UI thread. Each call to show builds a new adapter, so messages typed before the
 * database answers are lost when it replaces the list.
 */
package com.cybetec.comicapp

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cybetec.comicapp.adapter.MessageListAdapter
import com.cybetec.comicapp.entity.Strip
import com.cybetec.comicapp.entity.StripMessages
import com.cybetec.comicapp.helpers.Constants
import com.cybetec.comicapp.utils.HttpActivity
import com.cybetec.comicapp.viewer.CbzComic
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import java.io.File
import java.net.URL

/**
 * A strip: its pages, from its archive (a path under the API's address, or a whole URL), then its
 * conversation, one message a row, with a box to add one's own. Opened with "ref" (the strip's key
 * in the realtime database) or with its messages ("strip_messages_key") and "zipfile".
 */
class TrueStripViewerActivity : HttpActivity() {
    private lateinit var adapter: MessageListAdapter
    private lateinit var list: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_true_strip_viewer)
        list = findViewById(R.id.strip_messages)
        list.layoutManager = LinearLayoutManager(this)
        show(arrayListOf())

        val ref = intent.getStringExtra("ref")
        if (ref != null) {
            ApplicationController.realTimeDatabase.getReference("strips").child(ref)
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        // A missing or unconvertible value stops here and leaves the empty list
                        // with no pages.
                        val strip = snapshot.getValue(Strip::class.java) ?: return
                        title = strip.title
                        show(strip.stripMessages)
                        showPages(strip.zip_file)
                    }

                    // A cancelled read is ignored and the screen keeps its empty list.
                    override fun onCancelled(error: DatabaseError) {}
                })
        } else {
            // Without the extra, the conversation starts empty instead of failing.
            show(intent.getParcelableArrayListExtra("strip_messages_key") ?: arrayListOf())
            intent.getStringExtra("zipfile")?.let { showPages(it) }
        }

        val input = findViewById<EditText>(R.id.strip_message_input)
        findViewById<android.view.View>(R.id.strip_message_send).setOnClickListener {
            // Blank or whitespace-only text is ignored; the box is cleared after a send so the
            // same text is not added twice.
            if (input.text.isNotBlank()) {
                adapter.addItem(input.text.toString())
                adapter.notifyItemInserted(adapter.itemCount - 1)
                input.text.clear()
            }
        }
    }

    private fun show(stripMessages: ArrayList<StripMessages>) {
        adapter = MessageListAdapter(this, stripMessages)
        list.adapter = adapter
    }

    /** Downloads the strip's archive off the main thread, then shows its pages in order. */
    private fun showPages(zipFile: String) {
        // Only the last path segment is kept, so "strips/a/ep1.cbz" is saved as ep1.cbz in
        // cacheDir, and two strips sharing that name reuse one file.
        val file = File(cacheDir, zipFile.substringAfterLast('/'))
        Thread {
            try {
                // A value starting with "http" is used as is. Anything else is appended to the API
                // base with no separator added, so the stored path must carry its own leading
                // slash if the base lacks a trailing one.
                URL(if (zipFile.startsWith("http")) zipFile else Constants.getApiBaseOpen() + zipFile).openStream().use { input ->
                    file.outputStream().use { input.copyTo(it) }
                }
                // Views may only be touched on the UI thread; the archive is closed once every
                // page has been added.
                runOnUiThread {
                    val comic = CbzComic(this, file.path)
                    val pages = findViewById<LinearLayout>(R.id.strip_pages)
                    for (i in 0 until comic.numPages()) pages.addView(ImageView(this).apply { setImageBitmap(comic.getPage(i)) })
                    comic.close()
                }
            } catch (e: java.io.IOException) {
                // Only I/O errors are caught; the partly written file is removed and no pages
                // appear.
                file.delete()
            }
        }.start()
    }
}
