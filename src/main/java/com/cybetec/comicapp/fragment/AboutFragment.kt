/*
 * Shows the about screen and sets the host activity's title from a string resource. A retry button
 * swaps in a fresh instance of this fragment. Two legal links each launch LegalActivity, passing
 * USE or TRADE under legal_key and a flag for a French locale. Calling setHasOptionsMenu in
 * onCreate makes onPrepareOptionsMenu run, and that method hides the search action.
 */
package com.cybetec.comicapp.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.cybetec.comicapp.LegalActivity
import com.cybetec.comicapp.R

import java.util.Locale

class AboutFragment : Fragment() {

    companion object {
        const val TAG = "ABOUT_FRAG"
        /**
         * The legal_key extra carries USE from the terms-of-use link and TRADE from the
         * terms-of-trade link.
         */
        const val USE = 0
        const val TRADE = 1
    }

    lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_about, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val currentActivity = activity

        // Throws if the fragment is not attached when its view is created.
        currentActivity!!.title = fragmentTitle()


        rootView.findViewById<Button>(R.id.retry).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val aboutFragment = AboutFragment()
                // Requires the host to be an AppCompatActivity. Replacing under the same TAG
                // rebuilds the screen with a new view and new listeners.
                val fragmentManager = (context as AppCompatActivity).supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.content_frame, aboutFragment, TAG)
                fragmentTransaction.commit()
            }
        })



        rootView.findViewById<TextView>(R.id.about_use).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                termsOfUse()
            }
        })

        rootView.findViewById<TextView>(R.id.about_trade).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                termsOfTrade()
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // Keeps the first character as is and lower-cases the rest
    private fun fragmentTitle() : String {
        var str:StringBuilder = java.lang.StringBuilder(resources.getString(R.string.about_left))
        // Example: "ABOUT US" becomes "About us". An empty resource string would throw on the
        // index 0 access.
        return str.toString()[0].toString() + str.substring(1).toLowerCase(Locale.getDefault())
    }

    private fun termsOfUse() {
        if((rootView.findViewById<TextView>(R.id.about_trade)).isFocused)
            (rootView.findViewById<TextView>(R.id.about_trade)).clearFocus()

        val intent = Intent(context!!, LegalActivity::class.java)
        intent.putExtra("legal_key", USE)
        // True only when the default locale's language code is "fr", so "en" gives false.
        intent.putExtra("fr", (Locale.getDefault().language == "fr"))

        // If the context is not an Activity, the cast below throws after the activity has already
        // been started.
        context!!.startActivity(intent)
        (context as Activity).overridePendingTransition(
            R.anim.slide_in_left,
            R.anim.slow_out_activity)

    }

    private fun termsOfTrade() {
        if((rootView.findViewById<TextView>(R.id.about_use)).isFocused)
            (rootView.findViewById<TextView>(R.id.about_use)).clearFocus()

        val intent = Intent(context!!, LegalActivity::class.java)
        intent.putExtra("legal_key", TRADE)
        intent.putExtra("fr", (Locale.getDefault().language == "fr"))
        context!!.startActivity(intent)

        (context as Activity).overridePendingTransition(
            R.anim.slide_in_left,
            R.anim.slow_out_activity)

    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // findItem returns null when the menu lacks action_search, and the next line would then
        // throw.
        val item = menu.findItem(R.id.action_search)
        item.isVisible = false
    }
}
