/*
 * Converts text to title case, mapping null to an empty string.
 */
package com.cybetec.comicapp.utils

object StringUtility {
	fun toTitleCase(str: String?): String {
		val text = StringBuilder(str ?: return "")
		// Only whitespace sets cap, so each word's first character is title-cased and the rest
		// lowercased: "hELLO  wORLD" becomes "Hello  World".
		var cap = true
		val len = text.length
		for (i in 0 until len){
			val c = text[i]
			if (cap){
				if (Character.isWhitespace(c)){
					cap = true
				}else{
					cap = false
					text.setCharAt(i, Character.toTitleCase(c))
				}
			}else{
				if (Character.isWhitespace(c)){
					cap = true
				}else{
					text.setCharAt(i, Character.toLowerCase(c))
				}
			}
		}
		return text.toString()
	}
}
