/*
 * Shows one shared loading popup centred over a parent view and dims the screen behind it, then
 * dismisses it on request. show builds and attaches the popup before dimming, because dimming
 * edits the attached window's layout params.
 */
package com.cybetec.comicapp.utils

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.cybetec.comicapp.R

/**
 * Shows a loading popup centered over a view.
 */
object Loading {
	/**
	 * Holds only the latest popup: each show overwrites it, so close dismisses just that one.
	 */
	var popupWindow: PopupWindow? = null
	
	fun show(context: Context, parent: View) {
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		val customLayout = inflater.inflate(R.layout.loading_view, null)
		
		popupWindow = PopupWindow(customLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false).apply {
			// Elevation applies only on Lollipop and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) elevation = 4.dpToPixel(context).toFloat()
			
			animationStyle = R.style.LoadingPopupAnimation
		}
		// Must come before dimBehind, whose parent lookups need the popup already in a window.
		popupWindow!!.showAtLocation(parent, Gravity.CENTER, 0, 0)
		popupWindow!!.dimBehind()
	}
	
	fun close() {
		popupWindow?.run {
			if (isShowing){
				dismiss()
			}
		}
	}
	
	/**
	 * Dims the screen behind [PopupWindow]
	 */
	private fun PopupWindow.dimBehind() {
		// The view holding the window's layout params sits one level above the content on API 23+,
		// and one level higher again when a background is set.
		val superContainerView: View = if (background == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) (contentView.parent as View) else contentView
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) (contentView.parent.parent as View) else (contentView.parent as View)
		}
		
		val wm = contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
		val layoutParams = (superContainerView.layoutParams as WindowManager.LayoutParams).apply {
			// Adds FLAG_DIM_BEHIND to the popup's own flags.
			flags = flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
			// Scale runs from 0 for no dimming to 1 for fully dark.
			dimAmount = 0.62f
		}
		wm.updateViewLayout(superContainerView, layoutParams)
	}
	
	/**
	 * Example: 4 dp at density 2.0 gives 8 px; toInt drops any fractional pixel.
	 */
	private fun Int.dpToPixel(context: Context): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), context.resources.displayMetrics).toInt()
}
