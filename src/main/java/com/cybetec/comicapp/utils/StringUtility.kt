package com.cybetec.comicapp.utils

object StringUtility {
	/**
	 * Null gives "". Example: "hELLO  wORLD" becomes "Hello  World".
	 */
	fun toTitleCase(str: String?): String {
		val o = StringBuilder(str ?: return "")
		var cap = true
		val len = o.length
		for (i in 0 until len){
			val c = o[i]
			if (cap){
				if (Character.isWhitespace(c)){
					cap = true
				}else{
					cap = false
					o.setCharAt(i, Character.toTitleCase(c))
				}
			}else{
				if (Character.isWhitespace(c)){
					cap = true
				}else{
					o.setCharAt(i, Character.toLowerCase(c))
				}
			}
		}
		return o.toString()
	}
}
