/*
 * Finds the launcher activity through the package's launch intent, builds and sets it up under
 * Robolectric, then runs the paused main looper for 100 rounds with 10 ms pauses so that answers
 * from other threads can land. It then prints the window's view tree, and also that of the latest
 * dialog if it is still showing. dump walks depth first and indents two spaces per level.
 */
package com.allalix.yuejuan.run

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Not a *Test (surefire skips it); RunApp runs it: the launcher activity's screen, as a view tree. */
@RunWith(RobolectricTestRunner::class)
class FirstScreen {
    @Test
    fun show() {
        val app = RuntimeEnvironment.getApplication()
        // Fails with a NullPointerException when the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, launch).setup().get()
        for (i in 0 until 100) { // a second for the server's first answers
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        println("== first screen: ${cls.name}, title '${activity.title}'")
        dump(activity.window.decorView, "")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("== dialog on top")
            dump(it.window!!.decorView, "")
        }
    }

    private fun dump(v: View, indent: String) {
        // A hidden or gone view is left out together with its whole subtree.
        if (v.visibility != View.VISIBLE) return
        // An id with no resource entry name throws, so such a view prints without a #name.
        val id = if (v.id != View.NO_ID) try { " #" + v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        val text = if (v is TextView && v.text.isNotEmpty()) " \"${v.text}\"" else ""
        println("$indent${v.javaClass.simpleName}$id$text")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ")
    }
}
