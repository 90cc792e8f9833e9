package com.allalix.hfs.net.core

/**
 * The servers the app talks to. Each has a test address (url) and a release address (releaseUrl)
 * on the configured host; ServiceCreator.getBaseUrl picks one by the release switch.
 */
enum class URLTYPE(private val path: String) {
    API("api/"),
    CROSS_MOBILE("h5/"),
    WEB_URL("web/"),
    CHECKVERSION("update/");

    val url: String
        get() = ServiceCreator.host() + "test/" + path

    val releaseUrl: String
        get() = ServiceCreator.host() + path
}
