/*
 * Starts the app under Robolectric as its launcher would and reports what the first screen shows.
 * Reading Backend.url first starts the backend and sets its system properties before the app runs.
 * The launcher activity named in the manifest is then built and the main looper run for five
 * seconds. Afterwards the texts of the window and of any shown dialog fragments are printed, and a
 * PNG is written of the window with the dialogs drawn centred on it.
 */
package com.ixverel.appnew

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start (not one of the tests): the backend stand-in, then the app from its manifest (Application, then
 * the launcher activity) under Robolectric, with a position for the location stand-in (appnew.location); prints what
 * the screen shows and saves target/start.png.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        println("backend stand-in: ${Backend.url}")
        // A location given with -Dappnew.location is kept; otherwise a default is set, before the
        // activity is built.
        System.setProperty("appnew.location", System.getProperty("appnew.location") ?: "22.54,114.06,广东省,深圳市")
        val app = RuntimeEnvironment.getApplication()
        // The launch intent comes from the manifest's launcher entry, so the activity class is
        // never named here.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        // Idles the main looper every 100 ms for five seconds of wall-clock time so replies posted
        // from other threads get handled; only tasks already due run, the looper's clock is not
        // moved on.
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        // Only dialog fragments of a FragmentActivity that currently have a dialog window are
        // collected.
        val dialogs = (activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
            .filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.window?.decorView }
        println("application: ${app.javaClass.name}\nactivity: ${activity.javaClass.name}")
        for (root in listOf(activity.window.decorView) + dialogs) println(texts(root).joinToString("\n") { "  $it" })
        val next: Intent? = shadowOf(activity).peekNextStartedActivity()
        next?.let { println("started next: ${it.component?.className}") }
        save(activity.window.decorView, dialogs)
    }

    /**
     * Collects non-blank TextView texts depth first in child order; a view that is not shown is
     * skipped together with its whole subtree.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun save(root: View, dialogs: List<View>) {
        // A size of at least 1 keeps createBitmap from throwing when the window has not been laid
        // out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        for (d in dialogs) {
            canvas.save()
            // Each dialog is drawn centred, e.g. an 864×400 dialog on a 1080×1920 window starts at
            // (108, 760); save and restore undo the shift before the next one.
            canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            d.draw(canvas)
            canvas.restore()
        }
        val file = File("target/start.png")
        // The directory is created if absent; the path is relative to the working directory.
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${file.absolutePath}")
    }
}
