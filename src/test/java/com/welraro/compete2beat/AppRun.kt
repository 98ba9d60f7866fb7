package com.welraro.compete2beat

import android.app.Activity
import android.app.ActivityManager
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import backend.BackendServer
import com.androidquery.callback.AbstractAjaxCallback
import com.androidquery.util.AQUtility
import com.facebook.login.LoginManager
import com.facebook.share.widget.AppInviteDialog
import com.google.android.gms.fitness.Fitness
import com.google.firebase.database.FirebaseDatabase
import com.stripe.android.Stripe
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Runs the app as a user would: from SplashActivity, following each activity it starts, with the
 * backend stand-in serving on loopback and the database, device and sign-in stand-ins emptied.
 */
object AppRun {

    fun reset() {
        // Answers to the last test's requests reach this test's main thread; they are dropped, not
        // run against these screens.
        while (AbstractAjaxCallback.getActiveCount() != 0) Thread.sleep(10)
        AQUtility.getHandler().removeCallbacksAndMessages(null)
        BackendServer.start()
        BackendServer.reset()
        FirebaseDatabase.reset()
        Fitness.clear()
        LoginManager.setLoginAnswer(null)
        AppInviteDialog.setInviteSent(false)
        Stripe.setPaid(false)
        // The process-wide broadcast manager forgets the receivers of earlier runs' activities (MainActivity's push receiver).
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs what is due on the main thread, then waits until cond holds (background requests). */
    fun waitUntil(what: String, timeoutMs: Long = 30000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting: $what")
            Thread.sleep(10)
        }
    }

    /**
     * No request is in flight, what the answers hand to the main thread has run, and no loading
     * dialog shows. A screen's loading dialog alone is not enough: a late answer to an earlier
     * screen's request closes the activity's shared dialog too.
     */
    fun settled(): Boolean {
        val answered = AbstractAjaxCallback.getActiveCount() == 0
        shadowOf(Looper.getMainLooper()).idle()
        return answered && ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing }
    }

    /** Lets the main thread run and background requests answer for a while. */
    fun settle(ms: Long = 1000) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun launch(): Activity = show(SplashActivity::class.java, null)

    /**
     * Creates and shows the activity as the device's top task (screens ask the system which
     * activity is on top).
     */
    fun <T : Activity> show(activityClass: Class<T>, intent: Intent?): T {
        val app = RuntimeEnvironment.getApplication()
        val task = ActivityManager.RunningTaskInfo()
        task.topActivity = ComponentName(app, activityClass)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOf(task))
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }

    /** The activity that `from` starts next, created and shown. */
    @Suppress("UNCHECKED_CAST")
    fun next(from: Activity): Activity {
        var intent: Intent? = null
        waitUntil("${from.javaClass.simpleName} starts an activity") {
            intent = shadowOf(from).nextStartedActivity
            intent != null
        }
        val activityClass = Class.forName(intent!!.component!!.className) as Class<Activity>
        return show(activityClass, intent)
    }

    /** The screen shown in the activity's container. */
    fun screen(activity: Activity, containerId: Int): Fragment? =
        (activity as FragmentActivity).supportFragmentManager.findFragmentById(containerId)

    fun type(root: View, id: Int, text: String) = root.findViewById<EditText>(id).setText(text)

    fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * An account in the backend (with its profile filled in unless newProfile; one a test seeded
     * already is kept), logged in through the login screen; the main screen it reaches.
     */
    fun loginAs(email: String, password: String = "password1", username: String = email.substringBefore('@'),
                newProfile: Boolean = false): MainActivity {
        val userId = BackendServer.userId(email) ?: BackendServer.addUser(email, username, password)
        if (!newProfile) BackendServer.setProfile(userId, 180.0, 70, 35, "1")
        val login = next(launch())
        val root = login.window.decorView
        type(root, R.id.et_username, email)
        type(root, R.id.et_password, password)
        click(root, R.id.bt_login)
        return next(login) as MainActivity
    }
}
