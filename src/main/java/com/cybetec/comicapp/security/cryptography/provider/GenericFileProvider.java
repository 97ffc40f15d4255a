/*
 * Subclass of the AndroidX FileProvider that adds no behaviour of its own.
 */
package com.cybetec.comicapp.security.cryptography.provider;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {}
