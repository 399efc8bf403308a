package com.ixverel.appnew

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/**
 * The backend stand-in, started once per test JVM on a free port, with the app's settings (Retrofit base URL,
 * OSS endpoint) pointed at it before the app makes its first call.
 */
object Backend {
    val server = BackendServer()
    val url = "http://127.0.0.1:${server.start(0)}/"

    init {
        System.setProperty("appnew.api.url", url)
        System.setProperty("appnew.oss.endpoint", url)
    }

    /** Runs the main looper until [read] gives a value: replies arrive on the io pool and are posted to the main thread. */
    fun <T> await(read: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            check(System.currentTimeMillis() < end) { "no reply from the backend stand-in" }
            Thread.sleep(20)
        }
    }
}
