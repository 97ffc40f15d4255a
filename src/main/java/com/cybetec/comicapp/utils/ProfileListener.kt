package com.cybetec.comicapp.utils

/**
 * Lets a screen react after the profile changes; no data is passed.
 */
interface ProfileListener {
	
	/**
	 * Called when the profile is updated
	 */
	fun onProfileUpdate()
}
