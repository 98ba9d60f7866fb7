/*
 * Drives the app's start-up, login, sign-up, password-reset and Facebook flows end to end under
 * Robolectric, typing into and clicking real views by id through AppRun. Results are checked
 * through toasts, dialogs, the fragment in the login container and values read back from the
 * Firebase database. Each test seeds the accounts it needs through BackendServer, then acts like a
 * user. Answers that arrive asynchronously are awaited with waitUntil, while checks made right
 * after a click expect a synchronous result. The private helpers at the end wrap the repeated
 * steps: seeding a profile, reaching the login screen, filling the forms and reading one database
 * path.
 */
package com.welraro.compete2beat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import backend.BackendServer
import com.facebook.login.LoginManager
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.welraro.compete2beat.activity.DynamicLinkActivity
import com.welraro.compete2beat.activity.LoginSignupActivity
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.dialog.DialogEnterUserName
import com.welraro.compete2beat.dialog.DialogForgotPassword
import com.welraro.compete2beat.dialog.DialogOkMsg
import com.welraro.compete2beat.dialog.DialogResendEmail
import com.welraro.compete2beat.fragment.PrivacyPolicy
import com.welraro.compete2beat.fragment.loginSignup.LoginFragment
import com.welraro.compete2beat.fragment.loginSignup.SignupFragment
import com.welraro.compete2beat.util.FacebookLogin
import com.welraro.compete2beat.util.OnClearFromRecentService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    /**
     * Every test starts from AppRun.reset(); the tests below expect the first launch after it to
     * reach the login screen, as for a logged-out user.
     */
    @Before
    fun setUp() = AppRun.reset()

    /** A logged-out user lands on login; after logging in, the next launch goes to the main screen. */
    @Test
    fun launchRoutesByLoginStatus() {
        // AppRun.launch starts at the splash, and next follows the activity it starts; while
        // logged out that is LoginSignupActivity showing LoginFragment in its container.
        val login = AppRun.next(AppRun.launch())
        assertTrue(login is LoginSignupActivity)
        assertTrue(AppRun.screen(login, R.id.container_login_signup) is LoginFragment)
        AppRun.loginAs("ann@example.com")
        assertTrue(AppRun.next(AppRun.launch()) is MainActivity)
    }

    @Test
    fun deepLinkRoutesByLoginStatus() {
        // An ACTION_VIEW intent carrying a link, delivered straight to DynamicLinkActivity; it
        // routes like the splash, to login while logged out and to the main screen after loginAs.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.page.link/invite"))
        assertTrue(AppRun.next(AppRun.show(DynamicLinkActivity::class.java, link)) is LoginSignupActivity)
        AppRun.loginAs("ann@example.com")
        assertTrue(AppRun.next(AppRun.show(DynamicLinkActivity::class.java, link)) is MainActivity)
    }

    @Test
    fun removedFromRecentsMarksUserOffline() {
        AppRun.loginAs("ann@example.com")
        // Path of the user's onlineStatus flag, under the id BackendServer.userId gives for the
        // email.
        val status = "Live/UserProfile/${BackendServer.userId("ann@example.com")}/onlineStatus"
        assertEquals(true, dbValue(status))
        // Logging in must both set the flag to true and start OnClearFromRecentService, taken here
        // from the application's queue of started services.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(OnClearFromRecentService::class.java.name, started.component!!.className)
        // Builds the service from the same intent, runs create and startCommand, then calls
        // onTaskRemoved as the system does when the task leaves recents; the flag must then read
        // false.
        Robolectric.buildService(OnClearFromRecentService::class.java, started).create().startCommand(0, 1).get()
            .onTaskRemoved(started)
        assertEquals(false, dbValue(status))
    }

    @Test
    fun loginWithRememberMe() {
        addUser("ann@example.com", "ann")
        val login = loginScreen()
        // Ticking cb_forgot before logging in makes the login screen opened afterwards come back
        // with the email, the password and the box restored.
        login.root.findViewById<CheckBox>(R.id.cb_forgot).isChecked = true
        logIn(login.root, "ann@example.com", "password1")
        assertTrue(AppRun.next(login) is MainActivity)
        // Shown directly with no intent, so the filled fields can only come from what was stored
        // at login, not from the earlier screen's views.
        val again = AppRun.show(LoginSignupActivity::class.java, null).window.decorView
        assertEquals("ann@example.com", text(again, R.id.et_username))
        assertEquals("password1", text(again, R.id.et_password))
        assertTrue(again.findViewById<CheckBox>(R.id.cb_forgot).isChecked)
    }

    @Test
    fun resendVerificationEmail() {
        addUser("dan@example.com", "dan")
        // The account has the right password but is marked unverified, so the login answer is the
        // resend dialog instead of the main screen.
        BackendServer.setVerified("dan@example.com", false)
        logIn(loginScreen().root, "dan@example.com", "password1")
        AppRun.waitUntil("resend dialog") { ShadowDialog.getLatestDialog() is DialogResendEmail }
        val dialog = dialogRoot()
        assertEquals("Your e-mail address is not verified yet. Please verify it to log in.", text(dialog, R.id.tv_title))
        AppRun.click(dialog, R.id.bt_resend_email)
        toast("A verification e-mail has been sent to dan@example.com.")
    }

    @Test
    fun facebookLogin() {
        // Sets the profile JSON the Facebook LoginManager hands back; it must be set before the
        // Facebook button is clicked, and since the email was never added with addUser, the app
        // asks for a user name.
        LoginManager.setLoginAnswer(facebookProfile("bob@example.com"))
        val login = loginScreen()
        AppRun.click(login.root, R.id.rl_facebook)
        // The Facebook button starts FacebookLogin; once a name is chosen the login screen moves
        // on to MainActivity and FacebookLogin must be finishing.
        val facebook = AppRun.next(login)
        assertTrue(facebook is FacebookLogin)
        AppRun.waitUntil("user name dialog") { ShadowDialog.getLatestDialog() is DialogEnterUserName }
        AppRun.type(dialogRoot(), R.id.et_user_name, "bob")
        AppRun.click(dialogRoot(), R.id.bt_continue)
        assertTrue(AppRun.next(login) is MainActivity)
        assertTrue(facebook.isFinishing)
        assertEquals("bob", dbValue("Live/UserProfile/${BackendServer.userId("bob@example.com")}/firstName"))
    }

    @Test
    fun signUpWithEmailThenLogIn() {
        var activity = loginScreen()
        var root = activity.root
        AppRun.click(root, R.id.tv_signup)
        AppRun.type(root, R.id.etUserName, "eve")
        AppRun.type(root, R.id.et_email, "eve@example.com")
        AppRun.type(root, R.id.et_password, "password1")
        AppRun.type(root, R.id.confirmpasswordET, "password1")
        AppRun.click(root, R.id.bt_signup)
        // With the privacy box unticked, sign-up stops at this toast.
        assertEquals("Please check the privacy and disclaimer policy", ShadowToast.getTextOfLatestToast())
        AppRun.click(root, R.id.tvPrivacyPolicy)
        assertTrue(AppRun.screen(activity, R.id.container_login_signup) is PrivacyPolicy)
        // The system recreates the screens (a rotation): the policy comes back, and agreeing still ticks the box.
        activity.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // recreate replaces the Activity object, so the new instance is read from the controller
        // field of the old activity's shadow, and root must be taken again from it.
        activity = ReflectionHelpers.getField<ActivityController<*>>(shadowOf(activity), "controller").get()
        root = activity.root
        assertTrue(AppRun.screen(activity, R.id.container_login_signup) is PrivacyPolicy)
        // tvAgree on the restored policy screen must tick cbPivacyPolicies in the recreated
        // sign-up form.
        AppRun.click(root, R.id.tvAgree)
        assertTrue(root.findViewById<CheckBox>(R.id.cbPivacyPolicies).isChecked)
        AppRun.click(root, R.id.bt_signup)
        AppRun.waitUntil("sign-up answer") { ShadowDialog.getLatestDialog() is DialogOkMsg }
        assertEquals("You have registered successfully. Please log in.", text(dialogRoot(), R.id.tv_alert_text))
        assertTrue(AppRun.screen(activity, R.id.container_login_signup) is LoginFragment)
        logIn(root, "eve@example.com", "password1")
        assertTrue(AppRun.next(activity) is MainActivity)
    }

    @Test
    fun resetPassword() {
        addUser("ann@example.com", "ann")
        AppRun.click(loginScreen().root, R.id.tv_forgot)
        // The dialog opens synchronously on the click, so the latest dialog can be read at once;
        // its fields are in the dialog's own window, not the activity's.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is DialogForgotPassword)
        AppRun.type(dialog.window!!.decorView, R.id.et_email, "ann@example.com")
        AppRun.click(dialog.window!!.decorView, R.id.tv_continue)
        toast("A link to reset your password has been sent to ann@example.com.")
        // After the success toast the dialog has closed, unlike the unknown-email case, where it
        // stays open.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun chooseUserNameAfterFirstLogin() {
        // An empty user name gives an account that has yet to choose one, so logging in opens
        // DialogEnterUserName instead of the main screen.
        addUser("cara@example.com", "")
        val login = loginScreen()
        logIn(login.root, "cara@example.com", "password1")
        AppRun.waitUntil("user name dialog") { ShadowDialog.getLatestDialog() is DialogEnterUserName }
        AppRun.type(dialogRoot(), R.id.et_user_name, "cara")
        AppRun.click(dialogRoot(), R.id.bt_continue)
        assertTrue(AppRun.next(login) is MainActivity)
        assertEquals("cara", dbValue("Live/UserProfile/${BackendServer.userId("cara@example.com")}/firstName"))
    }

    /** Login refuses an empty email, an empty password and one under 8 characters without asking the server. */
    @Test
    fun loginChecksFieldsBeforeAnyRequest() {
        val root = loginScreen().root
        // Each refusal is checked right after the click without waiting, so these toasts must
        // appear synchronously; at the end no dialog may have been opened at all.
        logIn(root, "", "password1")
        assertEquals("Please enter email", ShadowToast.getTextOfLatestToast())
        logIn(root, "ann@example.com", "")
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast())
        // Seven characters, one under the minimum of eight.
        logIn(root, "ann@example.com", "pass123")
        assertEquals("Password cannot be less than 8 characters", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
    }

    /** A refused login shows the server's error; remember-me keeps the typed login, unticked it forgets it. */
    @Test
    fun wrongPasswordShowsServerErrorAndRememberMeFollowsTheBox() {
        addUser("ann@example.com", "ann")
        var root = loginScreen().root
        root.findViewById<CheckBox>(R.id.cb_forgot).isChecked = true
        // Wrong password with the box ticked: the refusal arrives as a toast, and the reopened
        // login screen still holds the typed password.
        logIn(root, "ann@example.com", "password2")
        toast("Invalid email or password.")
        root = loginScreen().root
        assertEquals("password2", text(root, R.id.et_password))
        root.findViewById<CheckBox>(R.id.cb_forgot).isChecked = false
        logIn(root, "ann@example.com", "password2")
        // The second refusal has the same text as the first, so the wait counts toasts instead,
        // two by now.
        AppRun.waitUntil("second refusal") { ShadowToast.shownToastCount() == 2 }
        root = loginScreen().root
        assertEquals("", text(root, R.id.et_username))
        assertFalse(root.findViewById<CheckBox>(R.id.cb_forgot).isChecked)
    }

    /** Without a user name the dialog refuses an empty or taken name, and the splash sends the user back to login. */
    @Test
    fun userWithoutUserNameStaysOutOfMainScreen() {
        addUser("ann@example.com", "ann")
        addUser("cara@example.com", "")
        logIn(loginScreen().root, "cara@example.com", "password1")
        AppRun.waitUntil("user name dialog") { ShadowDialog.getLatestDialog() is DialogEnterUserName }
        // Continue with the field empty is refused with a toast at once; the taken name is refused
        // after a wait, and since no name was saved, a fresh launch routes back to login.
        AppRun.click(dialogRoot(), R.id.bt_continue)
        assertEquals("Username cannot be empty", ShadowToast.getTextOfLatestToast())
        AppRun.type(dialogRoot(), R.id.et_user_name, "ann")
        AppRun.click(dialogRoot(), R.id.bt_continue)
        toast("This username is already taken.")
        assertTrue(AppRun.next(AppRun.launch()) is LoginSignupActivity)
    }

    /** A new Facebook user signing up is asked for a user name, and the Facebook picture becomes the profile image. */
    @Test
    fun facebookSignUpOfNewUser() {
        LoginManager.setLoginAnswer(facebookProfile("fay@example.com"))
        val login = loginScreen()
        AppRun.click(login.root, R.id.tv_signup)
        assertTrue(AppRun.screen(login, R.id.container_login_signup) is SignupFragment)
        AppRun.click(login.root, R.id.rl_facebook)
        AppRun.next(login)
        AppRun.waitUntil("user name dialog") { ShadowDialog.getLatestDialog() is DialogEnterUserName }
        // The expected image URL carries the id set in facebookProfile, and it is already stored
        // while the user-name dialog is still open.
        assertEquals("https://graph.facebook.com/1001/picture?type=large&redirect=true&width=500&height=500",
            dbValue("Live/UserProfile/${BackendServer.userId("fay@example.com")}/imgUrl"))
    }

    /** Sign-up refuses a missing user name, a bad email, a short or unconfirmed password; the server refuses a used email; back returns to login. */
    @Test
    fun signUpChecksFieldsAndShowsServerError() {
        addUser("ann@example.com", "ann")
        val login = loginScreen()
        val root = login.root
        AppRun.click(root, R.id.tv_signup)
        // Ticked up front so each case reaches the one field check it targets.
        root.findViewById<CheckBox>(R.id.cbPivacyPolicies).isChecked = true
        // Each case gives user name, email, password and confirmation in the order signUp types
        // them, with one field wrong, paired with the toast expected.
        val cases = listOf(
            listOf("", "eve@example.com", "password1", "password1") to "Please enter a username",
            listOf("eve", "eve.example.com", "password1", "password1") to "Please enter a valid email",
            listOf("eve", "eve@example.com", "pass123", "pass123") to "Password is too short",
            listOf("eve", "eve@example.com", "password1", "password2") to "Passwords don't match")
        for ((fields, error) in cases) {
            signUp(root, fields)
            assertEquals(error, ShadowToast.getTextOfLatestToast())
        }
        // A well-formed form whose email was seeded by addUser passes the local checks and gets
        // the server's refusal in a DialogOkMsg.
        signUp(root, listOf("eve", "ann@example.com", "password1", "password1"))
        AppRun.waitUntil("sign-up answer") { ShadowDialog.getLatestDialog() is DialogOkMsg }
        assertEquals("This e-mail is already registered.", text(dialogRoot(), R.id.tv_alert_text))
        AppRun.click(root, R.id.iv_back)
        assertTrue(AppRun.screen(login, R.id.container_login_signup) is LoginFragment)
    }

    /** Reset password refuses a malformed email; an unknown one shows the server's error and the dialog stays. */
    @Test
    fun resetPasswordRefusesBadOrUnknownEmail() {
        AppRun.click(loginScreen().root, R.id.tv_forgot)
        val dialog = ShadowDialog.getLatestDialog()
        // The address has no dot after the at sign, so the dialog's own check refuses it before
        // the unknown-email case.
        AppRun.type(dialog.window!!.decorView, R.id.et_email, "ann@example")
        AppRun.click(dialog.window!!.decorView, R.id.tv_continue)
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast())
        AppRun.type(dialog.window!!.decorView, R.id.et_email, "nobody@example.com")
        AppRun.click(dialog.window!!.decorView, R.id.tv_continue)
        toast("No account is registered with this e-mail.")
        assertTrue(dialog.isShowing)
    }

    /**
     * Every seeded account uses password1, the password the tests type when logging in; setProfile
     * receives the new id from addUser along with fixed profile values.
     */
    private fun addUser(email: String, username: String) =
        BackendServer.setProfile(BackendServer.addUser(email, username, "password1"), 180.0, 70, 35, "1")

    /** The login screen, after a launch of a logged-out app. */
    private fun loginScreen(): Activity = AppRun.next(AppRun.launch())

    /**
     * The decor view, the root in which AppRun.type and click look up view ids.
     */
    private val Activity.root: View get() = window.decorView

    private fun logIn(root: View, email: String, password: String) {
        AppRun.type(root, R.id.et_username, email)
        AppRun.type(root, R.id.et_password, password)
        AppRun.click(root, R.id.bt_login)
    }

    private fun signUp(root: View, fields: List<String>) {
        // zip pairs the four field ids with the values in order; a shorter list leaves the
        // remaining fields as they were.
        for ((id, value) in listOf(R.id.etUserName, R.id.et_email, R.id.et_password, R.id.confirmpasswordET).zip(fields))
            AppRun.type(root, id, value)
        AppRun.click(root, R.id.bt_signup)
    }

    /**
     * Only the email varies, so both Facebook tests share the id and names.
     */
    private fun facebookProfile(email: String) = JSONObject()
        .put("id", "1001").put("email", email).put("first_name", "Fay").put("last_name", "Lee").put("gender", "female")

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Read afresh on every call, since flows open new dialogs and an earlier window would be
     * stale.
     */
    private fun dialogRoot(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Waits until the latest toast has exactly this text; a toast with the same text from an
     * earlier step already satisfies it.
     */
    private fun toast(text: String) = AppRun.waitUntil("toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }

    /** The value at the path in the database stand-in. */
    private fun dbValue(path: String): Any? {
        // Stays null if the callback has not run, on cancel, or when the path holds nothing.
        var value: Any? = null
        FirebaseDatabase.getInstance().reference.child(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                value = snapshot.value
            }

            override fun onCancelled(error: DatabaseError) {}
        })
        // Idling the main looper is what runs onDataChange before the value is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return value
    }
}
