package com.cybetec.comicapp

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.webkit.WebView

import androidx.appcompat.widget.Toolbar

class LegalActivity : Activity() {

    var isFullScreen : Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_legal)

        //Caching the decorView from the window object
        val decorView = window.decorView
        //Setting the systemUI to full screen: the status bar is hidden
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

        // The launching intent must carry extras, or this throws. A missing "legal_key" falls back
        // to 0 (the CGU page), and a missing "fr" falls back to false (the English page).
        val bundle = intent.extras!!
        val legalType = bundle.getInt("legal_key", 0)
        val isFrench = bundle.getBoolean("fr")
        // The navigation icon goes through onBackPressed, so it plays the same exit animation as
        // the system back key.
        findViewById<Toolbar>(R.id.legal_toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // Any value other than 0 or 1 matches no branch, so the toolbar title and the WebView are
        // left unset.
        when(legalType) {
            0 -> { // For CGU
                findViewById<Toolbar>(R.id.legal_toolbar).title = resources.getString(R.string.cgu)
                if (isFrench)
                    findViewById<WebView>(R.id.legal_wv).loadUrl("file:///android_asset/CGU_fr.html")
                else
                    findViewById<WebView>(R.id.legal_wv).loadUrl("file:///android_asset/CGU_en.html")
            }
            1 -> { // FOR CGV
                findViewById<Toolbar>(R.id.legal_toolbar).title = resources.getString(R.string.cgv)
                if (isFrench)
                    findViewById<WebView>(R.id.legal_wv).loadUrl("file:///android_asset/CGV_fr.html")
                else
                    findViewById<WebView>(R.id.legal_wv).loadUrl("file:///android_asset/CGV_en.html")
            }
        }

        //To hide the status bar again once it has been shown
        window.decorView.setOnSystemUiVisibilityChangeListener {
            // Nonzero flags mean the bars are still hidden, so nothing is scheduled. Each time the
            // bars reappear, they are hidden again after 500 ms.
            if (it == 0) { //The Flag is 0 when the system bars are visible
                Handler().postDelayed({//Simple handler is used here to delay the hide function
                    hideSystemUI()
                }, 500)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hide the bars again only when focus comes back. Other windows can bring the bars back,
        // and the flags set in onCreate do not restore themselves.
        if (hasFocus) {
            //will again hide the UI.
            hideSystemUI()
        }
    }

    fun hideSystemUI() {
        //Hiding the status bar while keeping a stable layout
        //drawn behind it, so the content is not resized
        val decorView = window.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super.onBackPressed() has finished the activity, replacing its exit
        // transition.
        overridePendingTransition(R.anim.slow_in_activity, R.anim.slide_out_left)
    }

    private fun dpToPixel(dp : Int):Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
    }
}
