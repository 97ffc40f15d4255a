package com.cybetec.comicapp

import com.cybetec.comicapp.utils.HttpActivity

/**
 * An account screen of the HTTP graph; it takes no injected member.
 */
class AccountActivity : HttpActivity()
