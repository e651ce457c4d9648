package com.lantatec.yzune.xingcheng.stub

import java.io.File
import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Registered in surefire: before any test runs, starts one StubServer for the whole JVM on a free
 * port of 127.0.0.1 and points the app at it (xingcheng.baseUrl). It also makes Retrofit take the
 * Android path (java.vm.name "Dalvik"), so callbacks arrive on the main looper as on a device.
 */
class StubRunListener : RunListener() {

    override fun testRunStarted(description: Description?) {
        synchronized(StubRunListener::class.java) {
            if (server != null) return
            System.setProperty("java.vm.name", "Dalvik")
            val log = File("target/stub-server.log").absoluteFile
            log.parentFile.mkdirs()
            log.writeText("")
            System.setProperty("xingcheng.stubLog", log.path)
            server = StubServer(0).start()
            System.setProperty("xingcheng.baseUrl", "http://127.0.0.1:${server!!.port}/api/")
        }
    }

    companion object {
        private var server: StubServer? = null
    }
}
