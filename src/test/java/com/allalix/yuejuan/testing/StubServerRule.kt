package com.allalix.yuejuan.testing

import com.allalix.hfs.cache.sharepreference.CommonSp
import org.junit.rules.ExternalResource
import stubs.server.StubServer

/** The stub server on a free port, with the app pointed at it. */
class StubServerRule : ExternalResource() {
    private val server = StubServer()

    override fun before() {
        CommonSp.setServerUrl("http://127.0.0.1:${server.start(0)}/")
    }

    override fun after() = server.stop()

    /** The last code the server printed after prefix (captcha and SMS codes). */
    fun printed(prefix: String): String = server.log.last { it.startsWith(prefix) }.substringAfterLast(": ")

    fun requests(): List<String> = server.log.toList()
}
