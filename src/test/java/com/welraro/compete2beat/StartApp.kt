package com.welraro.compete2beat

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): launches the app at SplashActivity with the backend stand-in on
 * loopback, follows each activity it starts, and for each screen prints the activity, the screen
 * (fragment) shown and the visible views, and writes a picture to target/screens/. With
 * -Dstart.email=... -Dstart.password=... it logs that account in (registered in the backend first).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        AppRun.reset()
        val email = System.getProperty("start.email")
        var activity = AppRun.launch()
        show(activity)
        activity = AppRun.next(activity)
        show(activity)
        if (email != null) {
            activity = AppRun.loginAs(email, System.getProperty("start.password", "password1"))
            AppRun.settle(3000)
            show(activity)
        }
    }

    private var count = 0

    private fun show(activity: Activity) {
        AppRun.settle()
        val fragments = (activity as FragmentActivity).supportFragmentManager.fragments.joinToString { it.javaClass.simpleName }
        println("== ${activity.javaClass.simpleName}  screen: ${fragments.ifEmpty { "-" }}")
        val root = activity.window.decorView
        printViews(root, "  ")
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/%02d-%s.png".format(++count, activity.javaClass.simpleName))
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  picture: $file")
    }

    private fun printViews(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id > 0) try { view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "" } else ""
        val text = (view as? TextView)?.text?.toString().orEmpty()
        if (id.isNotEmpty() || text.isNotEmpty()) println("$indent${view.javaClass.simpleName} $id ${if (text.isEmpty()) "" else "\"$text\""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), "$indent  ")
    }
}
