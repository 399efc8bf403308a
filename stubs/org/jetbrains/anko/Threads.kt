// Replaces Anko's runOnUiThread for a Context (org.jetbrains.anko), which no registry serves.
@file:JvmName("Threads")
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

object ContextHelper {
    val handler = Handler(Looper.getMainLooper())
    val mainThread: Thread = Looper.getMainLooper().thread
}

// Runs f at once on the main thread, or posts it there from any other thread.
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (ContextHelper.mainThread == Thread.currentThread()) f() else ContextHelper.handler.post { f() }
}
