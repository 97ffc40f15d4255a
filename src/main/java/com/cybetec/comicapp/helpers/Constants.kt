package com.cybetec.comicapp.helpers

/**
 * The API's base URLs, read from the setting `comicapp.api` (a system property) on each call, so
 * a run or a test can point the app elsewhere. By default it is this machine, where the API
 * server listens on port 8089. The secure calls (those that send a Bearer token) live under api/.
 */
object Constants {
    private const val DEFAULT_API = "http://127.0.0.1:8089/"

    private fun root(): String = System.getProperty("comicapp.api", DEFAULT_API)!!.let { if (it.endsWith("/")) it else "$it/" }

    fun getApiBase(): String = root() + "api/"

    fun getApiBaseOpen(): String = root()
}
