package com.cybetec.comicapp

import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cybetec.comicapp.adapter.MessageListAdapter
import com.cybetec.comicapp.entity.Strip
import com.cybetec.comicapp.entity.StripMessages
import com.cybetec.comicapp.utils.HttpActivity
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * A strip's conversation, one message a row, with a box to add one's own. Opened with "ref" (the
 * strip's key in the realtime database) or with its messages ("strip_messages_key") and "zipfile".
 */
class TrueStripViewerActivity : HttpActivity() {
    private var adapter = MessageListAdapter(this, ArrayList())
    private lateinit var list: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_true_strip_viewer)
        list = findViewById(R.id.strip_messages)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        val ref = intent.getStringExtra("ref")
        if (ref != null) {
            ApplicationController.realTimeDatabase.getReference("strips").child(ref)
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        val strip = snapshot.getValue(Strip::class.java) ?: return
                        title = strip.title
                        show(strip.stripMessages)
                    }

                    override fun onCancelled(error: DatabaseError) {}
                })
        } else {
            show(intent.getParcelableArrayListExtra("strip_messages_key") ?: arrayListOf())
        }

        val input = findViewById<EditText>(R.id.strip_message_input)
        findViewById<android.view.View>(R.id.strip_message_send).setOnClickListener {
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
}
