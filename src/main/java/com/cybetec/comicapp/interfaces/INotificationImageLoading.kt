/*
 * Callback that receives a bitmap for a notification, or null.
 */
package com.cybetec.comicapp.interfaces

import android.graphics.Bitmap

interface INotificationImageLoading {
    fun getImage(bmp: Bitmap?)
}
