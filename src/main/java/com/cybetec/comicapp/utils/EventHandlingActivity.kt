/*
 * Defines one contract method that implementing activities provide to handle user interaction.
 */
package com.cybetec.comicapp.utils

interface EventHandlingActivity {
    fun handleUserInteraction()
}
