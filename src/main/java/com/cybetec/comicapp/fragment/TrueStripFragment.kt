/*
 * Lists comic strips kept under the "strips" node of the Firebase Realtime Database and rebuilds
 * the list each time that node changes. onCreateView inflates the layout and gives the
 * RecyclerView a vertical linear layout. It then registers a value listener whose callback
 * rebuilds the strips list and a new TrueStripAdapter. The fragment forces portrait orientation
 * while attached and releases it on detach.
 */
package com.cybetec.comicapp.fragment

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cybetec.comicapp.ApplicationController
import com.cybetec.comicapp.R
import com.cybetec.comicapp.adapter.TrueStripAdapter
import com.cybetec.comicapp.entity.Strip
import com.cybetec.comicapp.utils.HttpFragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker
import com.treebo.internetavailabilitychecker.InternetConnectivityListener

class TrueStripFragment : HttpFragment(), InternetConnectivityListener {

    companion object {
        const val TAG = "TRUE_STRIP_FRAG"
    }

    lateinit var rootView : View
    lateinit var strips: ArrayList<Strip>
    /**
     * Resolved when the fragment instance is created, not in onCreate.
     */
    private val rtDatabaseMessageReference = ApplicationController.realTimeDatabase.getReference("strips")
    var adapter: TrueStripAdapter? = null
    var mInternetAvailabilityChecker: InternetAvailabilityChecker? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the injected members are set before the base class's
        // onCreate code runs.
        httpComponent.inject(this)
        super.onCreate(savedInstanceState)


    }

    override fun onResume() {

        super.onResume()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        activity!!.setTitle(R.string.trueStrip)
        setHasOptionsMenu(true)

        rootView = inflater.inflate(R.layout.fragment_true_strip, container, false)
        val list = rootView.findViewById<RecyclerView>(R.id.true_strip_list).also { it.layoutManager = LinearLayoutManager(context) }
        rtDatabaseMessageReference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A fresh list is built on every change, so removed children disappear. strips
                // stays uninitialised until the first callback.
                strips = ArrayList()
                // Children that deserialize to null are skipped. Each Strip gets its database key
                // as ref, so a child under key k1 yields ref = "k1".
                snapshot.children.forEach { child -> child.getValue(Strip::class.java)?.let { it.ref = child.key; strips.add(it) } }
                adapter = TrueStripAdapter(context, strips)
                list.adapter = adapter
            }

            // Errors are ignored, and the list keeps whatever it last showed.
            override fun onCancelled(error: DatabaseError) {}
        })
        return rootView
    }


    override fun onDetach() {
        super.onDetach()
        // Undoes the portrait lock set in onAttach.
        activity!!.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as Activity).setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    override fun onInternetConnectivityChanged(isConnected: Boolean) {

    }
}
