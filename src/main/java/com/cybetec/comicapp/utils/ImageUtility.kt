/*
 * Converts bitmaps to and from Base64 text and loads a bitmap from a content URI.
 */
package com.cybetec.comicapp.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.widget.Toast

import java.io.ByteArrayOutputStream

object ImageUtility {
	
	fun toBase64(bm: Bitmap?, flag: Int): String {
		// A null bitmap gives an empty string instead of throwing.
		return if (bm != null) {
			ByteArrayOutputStream().apply {
				// Quality 100 is the highest JPEG setting; flag selects the Base64 wrapping and
				// padding options.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, this)
			}.run {
				Base64.encodeToString(this.toByteArray(), flag)
			}
		}else{
			""
		}
	}
	
	fun toBase64(bm: Bitmap?, offset: Int, len: Int, flag: Int): String {
		return if (bm != null) {
			ByteArrayOutputStream().apply {
				bm.compress(Bitmap.CompressFormat.JPEG, 100, this)
			}.run {
				// offset and len slice the compressed JPEG bytes, not pixels, so they must stay
				// within the compressed size.
				Base64.encodeToString(this.toByteArray(), offset, len, flag)
			}
		}else{
			""
		}
	}
	
	fun bitmapToBase64(bmp: Bitmap): String {
		ByteArrayOutputStream().apply { bmp.compress(Bitmap.CompressFormat.PNG, 100, this) }.run {
			// PNG is lossless, so the quality argument has no effect here.
			return Base64.encodeToString(this.toByteArray(), Base64.DEFAULT)
		}
	}
	
	fun base64ToBitmap(b64: String): Bitmap {
		val decodedString: ByteArray = Base64.decode(b64.toByteArray(), Base64.DEFAULT)
		return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
	}
	
	fun getBitmapFromUri(context: Context, selectedImageURI: Uri): Bitmap? {
		try{
			return BitmapFactory.decodeStream(context.contentResolver.openInputStream(selectedImageURI))
		}catch (e: Exception){
			// Any failure while opening or decoding shows a long toast, then falls through to
			// return null.
			Toast.makeText(context, "Impossible d'enrégistrer la photo", Toast.LENGTH_LONG).show()
		}
		return null
	}
}
