/*
 * Minimal PrivifyFile that only carries the path EncryptionEngine reads.
 */
package com.cybetec.comicapp.security.cryptography.models

class ConcretePrivifyFile(override val path: String) : PrivifyFile
