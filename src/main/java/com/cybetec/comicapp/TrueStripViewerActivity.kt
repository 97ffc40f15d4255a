package com.cybetec.comicapp

/**
 * Only the class name is declared, with no supertype and no members.
 */
class TrueStripViewerActivity
