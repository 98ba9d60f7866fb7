/*
 * Hosts every screen in R.id.container and lets the stored connected-device value (1, 2 or
 * anything else) choose both the home screen and which of three footers shows. Footer icons and
 * drawer rows all go through onClick, and from there to replaceFragment. Server requests go out
 * through AQueryHelper with a result code and come back in onGetApiSuccess or onPostApiSuccess,
 * which route on that code. Push data arrives two ways: as local broadcasts, handled by
 * pushReceiver between onCreate and onDestroy, or as intent extras, read by openPushScreen from
 * onCreate and onNewIntent. Notification and chat counts are kept in prefstore, and handleBadge
 * copies their sum to the drawer and the launcher icon. Most view fields stay null until initViews
 * runs, and later code dereferences them with !!, so view-touching methods must run after
 * onCreate.
 */
package com.welraro.compete2beat.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.login.LoginManager
import com.squareup.picasso.Picasso
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.ApiConstants
import com.welraro.compete2beat.constant.ApiUrls
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.database.DatabaseHelper
import com.welraro.compete2beat.dialog.DialogAlertOkMsgNotification
import com.welraro.compete2beat.dialog.DialogDeleteAccount
import com.welraro.compete2beat.dialog.DialogTeamInvitation
import com.welraro.compete2beat.dialog.DialogWeight
import com.welraro.compete2beat.dialog.DiloagExit
import com.welraro.compete2beat.fragment.BlockedUsersListFragment
import com.welraro.compete2beat.fragment.DevicesFragment
import com.welraro.compete2beat.fragment.HomePageFragment
import com.welraro.compete2beat.fragment.NotificationListFragment
import com.welraro.compete2beat.fragment.ProfileFragment
import com.welraro.compete2beat.fragment.WeightInputScreen
import com.welraro.compete2beat.fragment.AddnewScreen.ManageTeam
import com.welraro.compete2beat.fragment.PurchaseTeamsFragment
import com.welraro.compete2beat.fragment.CBGym.Cb_community
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeDetailFragment
import com.welraro.compete2beat.fragment.challengeandteam.CreateTeamAndChallengesFragment
import com.welraro.compete2beat.fragment.challengeandteam.CurrentTeamFragment
import com.welraro.compete2beat.fragment.challengeandteam.ManageTeamContainerFragment
import com.welraro.compete2beat.fragment.challengeandteam.MyChallengeHistoryFragment
import com.welraro.compete2beat.fragment.challengeandteam.PersonalChallengeFragment
import com.welraro.compete2beat.fragment.challengeandteam.TeamChallengeFragment
import com.welraro.compete2beat.fragment.chat.ConversationContainerFragment
import com.welraro.compete2beat.fragment.fitbit.FitbitActivityFragment
import com.welraro.compete2beat.fragment.fitbit.FitbitHomeFragment
import com.welraro.compete2beat.fragment.foodjournals.FoodJournalsFragment
import com.welraro.compete2beat.fragment.foodjournals.WaterIntakeFragment
import com.welraro.compete2beat.fragment.googlefit.ActivitiesAddFragment
import com.welraro.compete2beat.fragment.googlefit.GoogleFitActivitiesFragment
import com.welraro.compete2beat.fragment.googlefit.GoogleFitHomeFragment
import com.welraro.compete2beat.fragment.invitefriends.AddFriendsFragment
import com.welraro.compete2beat.fragment.invitefriends.InviteFriendsListFragment
import com.welraro.compete2beat.helper.AQueryHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import me.leolin.shortcutbadger.ShortcutBadger
import org.json.JSONException
import org.json.JSONObject
import unnamed.DialogFoodInformationSearch

/**
 * The app's single host: toolbar, the drawer, the footer of the connected device and the screen
 * container.
 */
class MainActivity : BaseActivity(), View.OnClickListener {

    /**
     * The getter is renamed on the JVM because the property's default getter would clash with the
     * explicit getMy_toolbar() function below.
     */
    @get:JvmName("getMy_toolbarProp")
    var my_toolbar: Toolbar? = null
    /**
     * The renamed getter avoids a JVM signature clash with the explicit getRoot_navigationDrawer()
     * function.
     */
    @get:JvmName("getRoot_navigationDrawerProp")
    var root_navigationDrawer: DrawerLayout? = null
    /**
     * Null until initViews binds it from activity_main.
     */
    var iv_last: ImageView? = null
    var tv_submit: TextView? = null
    var rlLastIcon: RelativeLayout? = null
    var tv_left: TextView? = null
    var tv_right: TextView? = null
    var bg_view: View? = null
    var rl_sagments: RelativeLayout? = null
    var rl_plane_view: RelativeLayout? = null
    /**
     * The Google Fit footer, one of the three footers that showFooter switches between.
     */
    var ll_footer_googlefit: LinearLayout? = null
    var iv_home: ImageView? = null
    var iv_award: ImageView? = null
    var iv_activities: ImageView? = null
    var iv_food: ImageView? = null
    var iv_chat: ImageView? = null
    var iv_home_googlefit: ImageView? = null
    var iv_award_googlefit: ImageView? = null
    var iv_activities_googlefit: ImageView? = null
    var iv_food_googlefit: ImageView? = null
    var iv_chat_googlefit: ImageView? = null
    var iv_home_home_page: ImageView? = null
    var iv_award_home_page: ImageView? = null
    var iv_activities_home_page: ImageView? = null
    var iv_food_home_page: ImageView? = null
    /**
     * Only the setter is renamed, so it does not clash with the setSelectedIcon(ImageView?)
     * function, which also clears the other icons.
     */
    @set:JvmName("setSelectedIconProp")
    var selectedIcon: ImageView? = null
    private var tv_toolbar_title: TextView? = null
    private var ll_footer: LinearLayout? = null
    private var ll_footer_home_page: LinearLayout? = null
    private var ad_view: View? = null

    /**
     * Explicit accessors that sit beside the properties and return the same views as their renamed
     * getters.
     */
    fun getMy_toolbar() = my_toolbar
    fun getRoot_navigationDrawer() = root_navigationDrawer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initViews()
        // This needs root_navigationDrawer, so it must come after initViews.
        root_navigationDrawer!!.addDrawerListener(MainActivityDrawerListener())
        setDrawerProfileUserName()
        // An empty stored image name shows the bundled user icon instead of a network image.
        setDrawerProfileImage(prefstore!!.getString(AppConstants.PREF_USER_IMAGE))
        setStateInDrawer(prefstore!!.getString(AppConstants.PREF_STATE_DRAWER), prefstore!!.getString(AppConstants.PREF_COUNTRY_DRAWER))
        handleBadge()
        // The footer is chosen before the first screen loads, so the home screen appears with the
        // footer that matches it.
        setFooterByDevice()
        // A profile that was never completed is filled in first; the tutorial and home follow.
        if (prefstore!!.getBoolean(AppConstants.PREF_PROFILE_UPDATED)) {
            loadFirstFragment()
            // Runs after the home screen is placed; most push screens are added with isGoingBack
            // set to true, so back returns to that home.
            openPushScreen(intent)
        } else replaceFragment(ProfileFragment(), false, null)
        val filter = IntentFilter(AppConstants.DISPLAY_MESSAGE_ACTION)
        filter.addAction(AppConstants.DISPLAY_SCREEN_REFRESH)
        // pushReceiver is a property initialized when the object is built, so it is non-null here;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, filter)
    }

    private fun initViews() {
        my_toolbar = findViewById(R.id.my_toolbar)
        root_navigationDrawer = findViewById(R.id.root_navigationDrawer)
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title)
        iv_last = findViewById(R.id.iv_last)
        tv_submit = findViewById(R.id.tv_submit)
        rlLastIcon = findViewById(R.id.rlLastIcon)
        tv_left = findViewById(R.id.tv_left)
        tv_right = findViewById(R.id.tv_right)
        bg_view = findViewById(R.id.bg_view)
        rl_sagments = findViewById(R.id.rl_sagments)
        rl_plane_view = findViewById(R.id.rl_plane_view)
        ll_footer = findViewById(R.id.ll_footer)
        ll_footer_googlefit = findViewById(R.id.ll_footer_googlefit)
        ll_footer_home_page = findViewById(R.id.ll_footer_home_page)
        ad_view = findViewById(R.id.ad_view)
        iv_home = findViewById(R.id.iv_home)
        iv_award = findViewById(R.id.iv_award)
        iv_activities = findViewById(R.id.iv_activities)
        iv_food = findViewById(R.id.iv_food)
        iv_chat = findViewById(R.id.iv_chat)
        iv_home_googlefit = findViewById(R.id.iv_home_googlefit)
        iv_award_googlefit = findViewById(R.id.iv_award_googlefit)
        iv_activities_googlefit = findViewById(R.id.iv_activities_googlefit)
        iv_food_googlefit = findViewById(R.id.iv_food_googlefit)
        iv_chat_googlefit = findViewById(R.id.iv_chat_googlefit)
        iv_home_home_page = findViewById(R.id.iv_home_home_page)
        iv_award_home_page = findViewById(R.id.iv_award_home_page)
        iv_activities_home_page = findViewById(R.id.iv_activities_home_page)
        iv_food_home_page = findViewById(R.id.iv_food_home_page)
        // Every one of the 14 footer icons must exist in the layout because of the !!. Each click
        // ends in onClick.
        for (icon in footerIcons()) icon!!.setOnClickListener(this)
        // The Fitbit footer container gets its own listener, separate from its icon clicks.
        ll_footer!!.setOnClickListener(FooterActivitiesFitbitClickListener)
        findViewById<View>(R.id.iv_menu).setOnClickListener(this)
        // drawerItems is initialized when the object is built, before onCreate, so it is ready
        // here.
        for (id in drawerItems) findViewById<View>(id).setOnClickListener(this)
    }

    /**
     * The list is rebuilt on each call so it reflects the current fields. Until initViews runs it
     * holds only nulls, which setSelectedIcon's !! would reject.
     */
    private fun footerIcons() = listOf(iv_home, iv_award, iv_activities, iv_food, iv_chat, iv_home_googlefit, iv_award_googlefit,
        iv_activities_googlefit, iv_food_googlefit, iv_chat_googlefit, iv_home_home_page, iv_award_home_page, iv_activities_home_page,
        iv_food_home_page)

    /**
     * Each drawer row routed to onClick; all must exist in the layout, or findViewById returns
     * null and the listener call fails.
     */
    private val drawerItems = intArrayOf(R.id.nav_home, R.id.nav_profile, R.id.nav_devices, R.id.nav_teams, R.id.nav_challenge_history,
        R.id.nav_notifications, R.id.nav_chat, R.id.nav_invite_friends, R.id.nav_community, R.id.nav_blocked_users,
        R.id.nav_purchases, R.id.nav_logout)

    /**
     * Footer choices replace the screen without the back stack. Drawer choices (except home and
     * logout) push onto it, so back returns to the previous screen.
     */
    override fun onClick(v: View) {
        // Runs for every click. For iv_menu the drawer is reopened on the next line.
        root_navigationDrawer!!.closeDrawer(GravityCompat.START)
        when (v.id) {
            R.id.iv_menu -> root_navigationDrawer!!.openDrawer(GravityCompat.START)
            // Home from any footer or the drawer clears the back stack through loadFirstFragment.
            R.id.iv_home, R.id.iv_home_googlefit, R.id.iv_home_home_page, R.id.nav_home -> loadFirstFragment()
            R.id.iv_award, R.id.iv_award_googlefit, R.id.iv_award_home_page -> replaceFragment(CreateTeamAndChallengesFragment(), false, null)
            // Each footer has its own activities screen: Fitbit, Google Fit, or the add screen of
            // the device-less home.
            R.id.iv_activities -> replaceFragment(FitbitActivityFragment(), false, null)
            R.id.iv_activities_googlefit -> replaceFragment(GoogleFitActivitiesFragment(), false, null)
            R.id.iv_activities_home_page -> replaceFragment(ActivitiesAddFragment(), false, null)
            R.id.iv_food, R.id.iv_food_googlefit, R.id.iv_food_home_page -> replaceFragment(FoodJournalsFragment(), false, null)
            R.id.iv_chat, R.id.iv_chat_googlefit, R.id.nav_chat -> replaceFragment(ConversationContainerFragment(), false, null)
            R.id.nav_profile -> replaceFragment(ProfileFragment(), true, null)
            R.id.nav_devices -> replaceFragment(DevicesFragment(), true, null)
            R.id.nav_teams -> replaceFragment(CurrentTeamFragment(), true, null)
            R.id.nav_challenge_history -> replaceFragment(MyChallengeHistoryFragment(), true, null)
            R.id.nav_notifications -> replaceFragment(NotificationListFragment(), true, null)
            R.id.nav_invite_friends -> replaceFragment(AddFriendsFragment(), true, null)
            R.id.nav_community -> replaceFragment(Cb_community(), true, null)
            R.id.nav_blocked_users -> replaceFragment(BlockedUsersListFragment(), true, null)
            R.id.nav_purchases -> replaceFragment(PurchaseTeamsFragment(), true, null)
            // Logout first asks for confirmation in an alert of module LOGOUT; nothing is sent
            // from here.
            R.id.nav_logout -> DialogAlertOkMsgNotification(this, getString(R.string.are_you_sure_you_want_to_logout), "", AppConstants.LOGOUT, 0, "").show()
        }
    }

    /**
     * Shows the screen in the container; with isGoingBack, back returns to the current one.
     */
    fun replaceFragment(fragment: Fragment, isGoingBack: Boolean, isCurrentFragment: Bundle?) {
        // A non-null bundle becomes the new screen's arguments; null leaves them unset.
        if (isCurrentFragment != null) fragment.arguments = isCurrentFragment
        // Full-screen screens hide the toolbar; the next screen hides it again if it is one
        my_toolbar!!.visibility = View.VISIBLE
        // replace removes whatever screen currently sits in R.id.container.
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.container, fragment)
        // Without this, back skips the replaced screen and goes to the previous back-stack entry
        // or the exit dialog.
        if (isGoingBack) transaction.addToBackStack(null)
        // commitAllowingStateLoss lets the change go through even after the activity's state was
        // saved, as can happen from broadcasts or network callbacks. Such a change may not survive
        // a state restore.
        transaction.commitAllowingStateLoss()
    }

    /**
     * The home screen of the connected device: 1 Fitbit, 2 Google Fit, otherwise the app's own.
     */
    fun loadFirstFragment() {
        // Pops every back-stack entry, so home becomes the root. For example, after Profile and
        // then Devices were pushed, both are removed before home is placed.
        supportFragmentManager.popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // 0, a missing value and any number other than 1 or 2 all give the device-less home.
        when (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED)) {
            1 -> replaceFragment(FitbitHomeFragment(), false, null)
            2 -> replaceFragment(GoogleFitHomeFragment(), false, null)
            else -> replaceFragment(HomePageFragment(), false, null)
        }
    }

    /**
     * Google Fit becomes the connected device and its dashboard opens.
     */
    fun gotoGoogleFitScreen() {
        // The value is stored first because setFooterByDevice reads it back from prefstore.
        prefstore!!.setInt(AppConstants.USER_DEVICE_CONNTED, 2)
        setFooterByDevice()
        replaceFragment(GoogleFitHomeFragment(), false, null)
    }

    /**
     * Maps the stored device to a footer type, for example 2 to type 2. A stored 0, or any value
     * other than 1 or 2, maps to type 3.
     */
    private fun setFooterByDevice() {
        when (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED)) {
            1 -> showFooter(true, 1)
            2 -> showFooter(true, 2)
            else -> showFooter(true, 3)
        }
    }

    /**
     * type 1 is the Fitbit footer, 2 the Google Fit footer, 3 the footer without a device.
     */
    fun showFooter(show: Boolean, type: Int) {
        // With show true and type 1, 2 or 3, exactly one footer is visible. With show false or any
        // other type, as in hideBottomBar's 0, all three are gone.
        ll_footer!!.visibility = if (show && type == 1) View.VISIBLE else View.GONE
        ll_footer_googlefit!!.visibility = if (show && type == 2) View.VISIBLE else View.GONE
        ll_footer_home_page!!.visibility = if (show && type == 3) View.VISIBLE else View.GONE
    }

    fun hideBottomBar() {
        showFooter(false, 0)
    }

    /**
     * Clears all 14 icons before selecting one. A null icon leaves none selected.
     */
    fun setSelectedIcon(icon: ImageView?) {
        for (footerIcon in footerIcons()) footerIcon!!.isSelected = false
        icon?.isSelected = true
        selectedIcon = icon
    }

    /**
     * Also writes the custom toolbar title. The ?. skips that while the title view is still
     * unbound.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        tv_toolbar_title?.text = title
    }

    fun showHideAddmob(show: Boolean) {
        ad_view!!.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * FLAG_FULLSCREEN hides the status bar for this window until showStatusBar clears it.
     */
    fun hideStatusBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun showStatusBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Shows the week/month selector in the toolbar with its highlight the width of one half.
     */
    fun setSelectorwithHeight() {
        // The segment selector and the plain toolbar view take turns; only one is shown here.
        rl_sagments!!.visibility = View.VISIBLE
        rl_plane_view!!.visibility = View.GONE
        // post delays the resize until after layout, when the width is measured; before that the
        // width reads 0. A 600px selector gives a 300px highlight.
        rl_sagments!!.post {
            bg_view!!.layoutParams.width = rl_sagments!!.width / 2
            bg_view!!.requestLayout()
        }
    }

    /**
     * The URL is USER_IMAGE + user id + "/" + image name. The bundled icon stays as a placeholder
     * while the image loads and after a failed load.
     */
    fun setDrawerProfileImage(imageUrl: String) {
        val drawerImage = findViewById<ImageView>(R.id.iv_drawer_profile)
        if (imageUrl.isEmpty()) drawerImage.setImageResource(R.mipmap.user_ic)
        else Picasso.with(this).load(ApiUrls.USER_IMAGE + AppController.getInstance()!!.userID + "/" + imageUrl)
            .placeholder(R.mipmap.user_ic).into(drawerImage)
    }

    fun setDrawerProfileUserName() {
        findViewById<TextView>(R.id.tv_drawer_name).text = prefstore!!.getString(AppConstants.PREF_USER_NAME)
    }

    fun setStateInDrawer(state: String, country: String) {
        // An empty state shows only the country. State "Kerala" and country "India" give "Kerala,
        // India".
        findViewById<TextView>(R.id.tv_drawer_state).text = if (state.isEmpty()) country else "$state, $country"
    }

    /**
     * "gone" marks the profile incomplete in the drawer; any other value clears the mark.
     */
    fun completeIncomplete(flag: String) {
        // The comparison is exact and case-sensitive, so "Gone" clears the mark.
        findViewById<View>(R.id.tv_profile_incomplete).visibility = if (flag == "gone") View.VISIBLE else View.GONE
    }

    /**
     * Shows the stored notification and chat counts in the drawer and on the launcher icon.
     */
    fun handleBadge() {
        // With 3 unread notifications and 2 chats the badge is 5. That sum is stored as
        // BADGE_COUNT and also set on the launcher icon.
        val badge = showDrawerCounts()
        prefstore!!.setInt(AppConstants.BADGE_COUNT, badge)
        ShortcutBadger.applyCount(this, badge)
    }

    /** The stored counts in the drawer; their sum. */
    private fun showDrawerCounts(): Int {
        val notifications = prefstore!!.getInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER)
        val chats = prefstore!!.getInt(AppConstants.CHAT_COUNT)
        setCount(findViewById(R.id.tv_notification_count), notifications)
        setCount(findViewById(R.id.tv_chat_count), chats)
        return notifications + chats
    }

    /**
     * The number is always written, but a zero or negative count hides the view.
     */
    private fun setCount(countView: TextView, count: Int) {
        countView.text = count.toString()
        countView.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    /**
     * All notifications were deleted.
     */
    fun detBadgeCount() {
        // Only the notification count is reset; the chat count stays in the badge sum.
        prefstore!!.setInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, 0)
        handleBadge()
    }

    fun setChatCount(count: Int) {
        prefstore!!.setInt(AppConstants.CHAT_COUNT, count)
        handleBadge()
    }

    /**
     * Same as setChatCount: the stored chat count is replaced and the badge recomputed.
     */
    fun setMsgCount(count: Int) {
        setChatCount(count)
    }

    /**
     * The launcher badge is lowered by setBadgeCount, which its callers call with it.
     */
    override fun setNotificationCountInDrawerMenu(decrementBy: Int) {
        // After the base class updates the stored count, the drawer views are refreshed from
        // prefstore. The sum is discarded, so BADGE_COUNT and the launcher badge are left as they
        // were.
        super.setNotificationCountInDrawerMenu(decrementBy)
        showDrawerCounts()
    }

    override fun onBackPressed() {
        // Back closes an open drawer first, then pops the back stack, and only on the root screen
        // asks whether to exit.
        when {
            root_navigationDrawer!!.isDrawerOpen(GravityCompat.START) -> root_navigationDrawer!!.closeDrawer(GravityCompat.START)
            supportFragmentManager.backStackEntryCount > 0 -> {
                // Same as in replaceFragment: a full-screen screen may have hidden the toolbar.
                my_toolbar!!.visibility = View.VISIBLE
                supportFragmentManager.popBackStack()
            }
            else -> DiloagExit(this).show()
        }
    }

    fun hitLogoutApi() {
        // The loading dialog stays up until onPostApiSuccess receives the LOGOUT result code.
        showCustomDialog(getString(R.string.loading))
        val params = HashMap<String, Any>()
        params["userId"] = AppController.getInstance()!!.userID
        AQueryHelper(this).hitApiPostMethod(ApiUrls.BASE_URL + ApiUrls.LOGOUT, params, ApiConstants.LOGOUT)
    }

    fun hitDeactivateAccountApi() {
        showCustomDialog(getString(R.string.loading))
        val params = HashMap<String, Any>()
        params["userId"] = AppController.getInstance()!!.userID
        AQueryHelper(this).hitApiPostMethod(ApiUrls.BASE_URL + ApiUrls.DEACTIVATE_ACCOUNT, params, ApiConstants.DEACTIVATE_ACCOUNT)
    }

    fun hitDeleteAccountApi() {
        // Handled by DialogDeleteAccount; no loading dialog is shown from this activity.
        DialogDeleteAccount(this).hitDeleteAccountApi()
    }

    /**
     * Unlinks the Fitbit or Google Fit device on the server; the app's own home and footer follow.
     */
    fun detachConnectedDevice() {
        // Its loading dialog is closed in onPostApiSuccess, which also stores device 0 and reloads
        // home and footer on success.
        showCustomDialog(getString(R.string.loading))
        val params = HashMap<String, Any>()
        params["userId"] = AppController.getInstance()!!.userID
        AQueryHelper(this).hitApiPostMethod(ApiUrls.BASE_URL + ApiUrls.DETACH_CONNECTED_DEVICE, params, ApiConstants.DETACH_CONNECTED_DEVICE)
    }

    /**
     * Fitbit's sign-in page returns here (REDIRECT_URI) with the access token for the devices
     * screen.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val data = intent.data
        // A redirect is passed on only when DevicesFragment is the current screen; otherwise it is
        // dropped. Every other intent is treated as a tapped notification.
        if (data != null && data.toString().startsWith(AppConstants.REDIRECT_URI)) {
            (supportFragmentManager.findFragmentById(R.id.container) as? DevicesFragment)?.onFitbitAuthorized(data)
        } else {
            handleBadge()
            openPushScreen(intent)
        }
    }

    /**
     * Starts a barcode scanner app; the scanned code's food opens in the food information dialog.
     */
    fun scanCode() {
        try {
            // The scanner is chosen by its intent action. If no app handles it, the exception is
            // caught and only printed, so nothing appears to the user.
            startActivityForResult(Intent("com.google.zxing.client.android.SCAN"), AppConstants.SCAN_CODE)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AppConstants.SCAN_CODE) {
            // Cleared for every scan result, whether successful or cancelled.
            isChatOpen = false
            val barcode = data?.getStringExtra("SCAN_RESULT")
            // A cancelled scan, or a result without SCAN_RESULT, sends no request.
            if (resultCode == Activity.RESULT_OK && barcode != null) {
                showCustomDialog(getString(R.string.loading))
                AQueryHelper(this).hitApiGetMethod(ApiUrls.BASE_URL + ApiUrls.BARCODE_GET_FOOD + "barcode=" + barcode, ApiConstants.BARCODE_GET_FOOD)
            }
        }
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        super.onGetApiSuccess(resultCode, jsonResponse)
        // Every GET result closes the loading dialog, so each follow-up request has to show it
        // again.
        hideCustomDialog()
        try {
            if (resultCode == ApiConstants.BARCODE_GET_FOOD) {
                // Step one of two: the barcode lookup gives a food_id, and the food details by id
                // arrive as GET_FOOD_FROM_ID.
                if (jsonResponse!!.getBoolean("success")) {
                    showCustomDialog(getString(R.string.loading))
                    AQueryHelper(this).hitApiGetMethod(ApiUrls.BASE_URL + ApiUrls.GET_FOOD_FROM_ID + "foodId=" + jsonResponse.getJSONObject("data").getString("food_id"), ApiConstants.GET_FOOD_FROM_ID)
                } else {
                    showToast(jsonResponse.optString("error"))
                }
            } else if (resultCode == ApiConstants.GET_FOOD_FROM_ID) {
                DialogFoodInformationSearch(this, jsonResponse, AppConstants.BARCODE).show()
            } else if (resultCode == ApiConstants.GETWEIGHTLOG_) {
                // Any logged weight for today opens the challenge detail. No entries, or a failed
                // response, opens a weight dialog that cannot be cancelled, for the stored
                // challenge.
                if (jsonResponse!!.getBoolean("success") && jsonResponse.getJSONArray("data").length() > 0) {
                    replaceFragment(ActiveChallengeDetailFragment(), true, null)
                } else {
                    val dialog = DialogWeight(this, prefstore!!.getString(AppConstants.CHALLENGE_ID), "", null, "", "", "")
                    dialog.setCancelable(false)
                    dialog.show()
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        super.onPostApiSuccess(resultCode, jsonResponse)
        // A successful read lowers both the launcher badge and the drawer count by one.
        if (resultCode == ApiConstants.READ_NOTIFICATION && jsonResponse!!.optBoolean("success")) {
            setBadgeCount(1)
            setNotificationCountInDrawerMenu(1)
        }
        // Only the three requests that opened a loading dialog in this activity go on; every other
        // POST result stops here, and its dialog is left to its own screen.
        if (resultCode != ApiConstants.LOGOUT && resultCode != ApiConstants.DEACTIVATE_ACCOUNT && resultCode != ApiConstants.DETACH_CONNECTED_DEVICE) return
        hideCustomDialog()
        try {
            if (!jsonResponse!!.getBoolean("success")) {
                showToast(jsonResponse.optString("error"))
            } else if (resultCode == ApiConstants.DETACH_CONNECTED_DEVICE) {
                // Device 0 gives footer type 3 and the device-less home.
                prefstore!!.setInt(AppConstants.USER_DEVICE_CONNTED, 0)
                setFooterByDevice()
                loadFirstFragment()
            } else {
                // Logout and deactivation share the same teardown, in this order: online status,
                // Facebook session, stored login data, local database, then the login screen.
                if (resultCode == ApiConstants.DEACTIVATE_ACCOUNT) DialogDeleteAccount(this).setDeactivateStatusOnFirebase(true)
                setFirebaseOnlineStatus(false)
                LoginManager.getInstance().logOut()
                removeLoginStatusFromPref()
                DatabaseHelper.getInstance(this).resetDatabase()
                gotoLoginSignupActivity()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // ---- push messages (MyFirebaseMessagingService): a foreground push comes as DISPLAY_MESSAGE_ACTION and shows its
    // dialog; the dialogs' answers come back as DISPLAY_SCREEN_REFRESH; a tapped notification opens with its extras.

    private val pushReceiver = object : BroadcastReceiver() {
        // DISPLAY_MESSAGE_ACTION needs extras because of the !!. Any other action, such as
        // DISPLAY_SCREEN_REFRESH, refreshes the current screen, and does nothing when the
        // container is empty.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == AppConstants.DISPLAY_MESSAGE_ACTION) return showPush(intent.extras!!)
            val screen = supportFragmentManager.findFragmentById(R.id.container) ?: return
            // A missing notification type arrives as 0 and a missing otherUserId as an empty
            // string.
            if (screen is InviteFriendsListFragment) screen.updateData(intent.getIntExtra(AppConstants.NOTIFICATION_TYPE, 0),
                intent.getStringExtra("otherUserId") ?: "", intent.getStringExtra(AppConstants.MODULE_ID))
            else supportFragmentManager.beginTransaction().detach(screen).attach(screen).commitAllowingStateLoss()
        }
    }

    /** The alert each push module is shown with in the app (its module number in DialogAlertOkMsgNotification). */
    private val pushDialogs = mapOf(AppConstants.MODULE_TEAM to AppConstants.TEAM, AppConstants.MODULE_CHALLENGE to AppConstants.CHALLENGE,
        AppConstants.MODULE_FOOD_JOURNALS to AppConstants.FOOD_JOURNALS, AppConstants.MODULE_FOOD_NOTIFY to AppConstants.FOOD_JOURNALS,
        AppConstants.MODULE_FITNESS_DATA to AppConstants.FITNESS_DATA, AppConstants.MODULE_TEAM_CHECKOUT_NOTIFY to AppConstants.TEAM_CHECKOUT,
        AppConstants.MODULE_MOTIVATION to AppConstants.MOTIVATIONAL, AppConstants.MODULE_UPDATE_FOOD to AppConstants.UPDATE_FOOD,
        AppConstants.MODULE_WATER_INTAKE to AppConstants.WATER_INTAKE, AppConstants.MODULE_WEIGHT_DAY to AppConstants.WEIGHT_DAY,
        AppConstants.MODULE_CHALLENGE_ACCEPTED_TEAM_NOTIFY to AppConstants.CHALLENGE_ACCEPTED_TEAM_NOTIFY,
        AppConstants.MODULE_WELCOME_TEAM_MEMBER to AppConstants.WELCOME_TEAM_MEMBER, AppConstants.MODULE_FIRST_TEAM_CREATED to AppConstants.FIRST_TEAM_CREATED,
        AppConstants.MODULE_MEMBER_LEFT_NOTIFY to AppConstants.MEMBER_LEAVE_TEAM, AppConstants.MODULE_TEAM_DELTE to AppConstants.TEAM_DELTE,
        AppConstants.MODULE_CHALLENGE_UPDATE to AppConstants.CHALLENGE_UPDATE)

    /**
     * Invitations open the invitation dialog; other pushes an alert by module (a plain OK alert when the module has
     * none); chat only updates the counts.
     */
    private fun showPush(b: Bundle) {
        // Runs for every push, chat and module-less pushes included, before any check.
        handleBadge()
        val module = b.getString("module") ?: return
        val type = b.getString("type")
        // A team id wins over a module id. A module id of any type is turned into text, and if
        // neither is present the id is an empty string.
        val moduleId = b.getString("teamId") ?: b.get("moduleId")?.toString() ?: ""
        if (module == AppConstants.MODULE_CHAT) return
        if ((module == AppConstants.MODULE_TEAM || module == AppConstants.MODULE_CHALLENGE) && type == AppConstants.TYPE_INVITED) {
            // An invitation requires name, otherUserId, challengeId and challengeImage in the
            // extras; any missing one fails the !!.
            DialogTeamInvitation(this, moduleId, b.getString("name")!!, b.getString("otherUserId")!!, b.getString("otherUserName"), module,
                b.getString("challengeId")!!, b.getString("message") ?: "", b.getString("challengeImage")!!).show()
            return
        }
        // Only team and challenge pushes carry a status: rejected or joined. Every other module
        // passes 0.
        val status = when (module) {
            AppConstants.MODULE_TEAM -> if (type == AppConstants.TYPE_REJECTED) AppConstants.USER_TEAM_REJECT else AppConstants.USER_TEAM_JOINED
            AppConstants.MODULE_CHALLENGE -> if (type == AppConstants.TYPE_REJECTED) AppConstants.CHALLENGE_REJECT else AppConstants.CHALLENGE_JOINED
            else -> 0
        }
        // The user id falls back to the module id when the push names no other user.
        DialogAlertOkMsgNotification(this, b.getString("message") ?: "", b.getString("otherUserId") ?: moduleId,
            pushDialogs[module] ?: AppConstants.STAY_ACTIVE, status, moduleId).show()
    }

    /** The screen of a tapped notification's module, as a tapped item of the notification list opens it. */
    private fun openPushScreen(intent: Intent) {
        // An intent without extras, such as a plain launch, opens nothing extra.
        val b = intent.extras ?: return
        // A tapped notification is read, as a tapped row of the notification list is.
        b.getString("notificationId")?.let {
            // The id must be numeric; toInt throws NumberFormatException otherwise.
            clearNotificationWithNotificaitonId(it.toInt())
            markRead(it.toInt())
        }
        val invite = b.getString("type") == AppConstants.TYPE_INVITED
        when (b.getString("module")) {
            AppConstants.MODULE_TEAM, AppConstants.MODULE_TEAM_CHECKOUT_NOTIFY -> {
                // The flag is set before the screen is created, so it is already in place when
                // that screen starts.
                isClickFromNotification = invite
                replaceFragment(ManageTeamContainerFragment(), true, null)
            }
            AppConstants.MODULE_CHALLENGE, AppConstants.MODULE_ACHIEVE_GOAL, AppConstants.MODULE_CHALLENGE_UPDATE, AppConstants.MODULE_COMPLETE_2_BEAT_NOTIFY -> {
                isClickFromNotification = invite
                replaceFragment(ManageTeam(), true, null)
            }
            AppConstants.MODULE_FOOD_JOURNALS, AppConstants.MODULE_UPDATE_FOOD, AppConstants.MODULE_FOOD_NOTIFY -> replaceFragment(FoodJournalsFragment(), true, null)
            AppConstants.MODULE_ChALLENGE_NOTIFY, AppConstants.MODULE_CHALLENGE_GOAL -> {
                // The value is read as text and then parsed. "1" gives the team screen; a missing
                // or non-numeric value gives 0 and the personal screen.
                challengeType = b.get("challengeType")?.toString()?.toIntOrNull() ?: 0
                replaceFragment(if (challengeType == 0) PersonalChallengeFragment() else TeamChallengeFragment(), true, null)
            }
            AppConstants.MODULE_WATER_INTAKE -> {
                isClickFromNotification = true
                replaceFragment(WaterIntakeFragment(), true, null)
            }
            AppConstants.MODULE_WEIGHT_DAY -> replaceFragment(WeightInputScreen(), true, null)
            AppConstants.MODULE_CHALLENGE_START -> {
                // The challenge opens once today's weight is logged; until then the weight dialog asks for it.
                prefstore!!.saveString(AppConstants.CHALLENGE_ID, b.get("moduleId").toString())
                showCustomDialog(getString(R.string.loading))
                // The date is today in yyyy-MM-dd with Locale.US, so the digits are ASCII. The
                // answer is handled under GETWEIGHTLOG_ in onGetApiSuccess.
                AQueryHelper(this).hitApiGetMethod(ApiUrls.BASE_URL + ApiUrls.GETWEIGHTLOG + "userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID) +
                        "&date=" + SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()), ApiConstants.GETWEIGHTLOG_)
            }
            AppConstants.MODULE_CHALLENGE_OVER -> {
                prefstore!!.saveString(AppConstants.CHALLENGE_ID, b.get("moduleId").toString())
                replaceFragment(ActiveChallengeDetailFragment(), true, null)
            }
            AppConstants.MODULE_CHAT -> {
                isClickFromNotification = b.getString("isGroup") == "true"
                // Opened without the back stack, like the footer chat. Only the exact string
                // "true" marks a group.
                replaceFragment(ConversationContainerFragment(), false, null)
            }
            // These modules just show the device's home and clear the back stack. Unlisted modules
            // open nothing beyond the read marking above.
            AppConstants.MODULE_FITNESS_DATA, AppConstants.MODULE_MOTIVATION, AppConstants.MODULE_STAY_ACTIVE, AppConstants.MODULE_EXCERCISE_NOTIFY -> loadFirstFragment()
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver)
        super.onDestroy()
    }

    /**
     * Overrides a base callback; this activity does nothing with it.
     */
    override fun OnAccept(position: Int, password: String, goal: String) {
    }
}
