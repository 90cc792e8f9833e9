package com.allalix.yuejuan.run

import org.junit.runner.JUnitCore
import stubs.server.StubServer
import java.io.File

/**
 * `mvn -B -Prun-app process-test-classes`: starts the stub server on the app's server port, then
 * the app under Robolectric from its launcher, and prints the first screen.
 */
object RunApp {
    @JvmStatic
    fun main(args: Array<String>) {
        // Robolectric's sandbox loads classes from java.class.path: add the test-only AAR classes
        System.getProperty("extra.classpath")?.let {
            System.setProperty("java.class.path", System.getProperty("java.class.path") + File.pathSeparator + it)
        }
        val server = StubServer()
        server.start(System.getProperty("port", "18080").toInt())
        val result = JUnitCore.runClasses(FirstScreen::class.java)
        result.failures.forEach { println(it.trace) }
        println("RunApp: ${if (result.wasSuccessful()) "ok" else "FAILED"}")
        server.stop()
        System.exit(if (result.wasSuccessful()) 0 else 1) // Robolectric's looper threads would keep the JVM alive
    }
}
