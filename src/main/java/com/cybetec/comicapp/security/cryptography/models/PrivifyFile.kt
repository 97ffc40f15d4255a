package com.cybetec.comicapp.security.cryptography.models

/**
 * A file for EncryptionEngine to encrypt or decrypt.
 */
interface PrivifyFile {
    val path: String
}
