package com.cybetec.comicapp.security.cryptography.encryption

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.cybetec.comicapp.security.cryptography.models.PrivifyFile

import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.Executors

import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts downloaded episode files with a key (the device's ANDROID_ID), and decrypts them for
 * reading. AES-GCM, keyed by the SHA-256 of the key; a file is its 12-byte IV, then the cipher
 * text with its tag, so a wrong key or a changed file fails to decrypt.
 *
 * Encrypting `<path>` writes `<path>.pri` and removes the plain file. Decrypting `<dir>/<name>.pri`
 * writes `<name>` into `destination`, by default `filesDir/.dump`, where the viewer reads it.
 * The work runs off the main thread; then, on the main thread, onDone runs, followed by onFailure
 * if a file could not be processed, or onSuccess.
 */
class EncryptionEngine(private val context: Context?) {

    fun work(
        files: List<PrivifyFile>,
        key: String,
        encrypt: Boolean,
        destination: File?,
        onDone: (() -> Unit)?,
        onFailure: (() -> Unit)?,
        onSuccess: (() -> Unit)?
    ) {
        val paths = files.map { it.path }
        worker.execute {
            val ok = try {
                val secret = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), "AES")
                paths.forEach { if (encrypt) encrypt(File(it), secret) else decrypt(File(it), secret, destination ?: File(context!!.filesDir, ".dump")) }
                true
            } catch (e: Exception) {
                false
            }
            mainThread.post {
                onDone?.invoke()
                if (ok) onSuccess?.invoke() else onFailure?.invoke()
            }
        }
    }

    private fun encrypt(file: File, secret: SecretKeySpec) {
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, secret, GCMParameterSpec(TAG_BITS, iv)) }
        File(file.path + EXTENSION).writeBytes(iv + cipher.doFinal(file.readBytes()))
        file.delete()
    }

    private fun decrypt(file: File, secret: SecretKeySpec, destination: File) {
        val data = file.readBytes()
        val cipher = Cipher.getInstance(TRANSFORMATION).apply {
            init(Cipher.DECRYPT_MODE, secret, GCMParameterSpec(TAG_BITS, data, 0, IV_SIZE))
        }
        val plain = cipher.doFinal(data, IV_SIZE, data.size - IV_SIZE)
        destination.mkdirs()
        File(destination, file.name.removeSuffix(EXTENSION)).writeBytes(plain)
    }

    companion object {
        private const val EXTENSION = ".pri"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val IV_SIZE = 12
        private const val TAG_BITS = 128
        private val worker = Executors.newSingleThreadExecutor()
        private val mainThread = Handler(Looper.getMainLooper())
    }
}
