/*
 * Shows a non-cancelable, full-width alert whose buttons and click actions are chosen by an
 * integer module code passed at construction. The constructors only store state (message, host
 * activity, module, and optional status, ids, position, food id and callbacks), and two of them
 * also play the host's notification sound unless the module is in a silent list. onCreate finds
 * the views, styles the window, lets initData pick which buttons appear for the module, and then
 * applies fonts. Clicks are routed by view id to the ok, yes, no or unsync handlers. These
 * navigate MainActivity, call back into a view holder or NotifyScreenInterface, or send a local
 * refresh broadcast, and most branches then dismiss. Dismissal clears the host activity's
 * dialog-showing flag.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.DevicesFragment
import com.welraro.compete2beat.fragment.NotificationListFragment
import com.welraro.compete2beat.fragment.PurchaseTeamsFragment
import com.welraro.compete2beat.fragment.WeightInputScreen
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeFragment
import com.welraro.compete2beat.fragment.challengeandteam.ManageTeamContainerFragment
import com.welraro.compete2beat.fragment.challengeandteam.TeamChallengeFragment
import com.welraro.compete2beat.fragment.fitbit.FitbitHomeFragment
import com.welraro.compete2beat.fragment.foodjournals.FoodJournalsFragment
import com.welraro.compete2beat.fragment.foodjournals.WaterIntakeFragment
import com.welraro.compete2beat.fragment.googlefit.GoogleFitHomeFragment
import com.welraro.compete2beat.interfaces.NotifyScreenInterface
import com.welraro.compete2beat.viewHolder.FoodJournalsViewHolder
import com.welraro.compete2beat.viewHolder.fitbitviewHolder.ActivityFitbitViewHolder

/**
 * Acts as its own dismiss listener and click listener, so every button wired in idinit lands in
 * onClick and every dismissal lands in onDismiss.
 */
class DialogAlertOkMsgNotification : Dialog, DialogInterface.OnDismissListener,
    View.OnClickListener {
    /**
     * Text put into mtvAlertText by initData; set by every constructor, so it is never left
     * uninitialized.
     */
    private var message: String
    /**
     * Host activity used for navigation, network checks, toasts and shared flags; branches that
     * cast it to MainActivity fail with ClassCastException under any other BaseActivity.
     */
    private var mContext: BaseActivity
    var mtvAlertText: TextView? = null
    var tv_alert_okay_btn: TextView? = null
    var llDevices: LinearLayout? = null
    var btUseAnotherDevice: Button? = null
    var btSelectAnotherDevice: Button? = null
    var ivCancel: ImageView? = null
    var bt_yes: Button? = null
    var ll_double_buttons: LinearLayout? = null
    var bt_no: Button? = null
    var btnUnsync: TextView? = null
    /**
     * Only the six-argument food constructor sets this; module 34's yes branch needs it, or it
     * falls through to showNetworkError.
     */
    private var foodJournalsViewHolder: FoodJournalsViewHolder? = null
    /**
     * Selects both the visible button layout in initData and the action taken in each click
     * handler, so a new module number needs matching branches in both places.
     */
    var module: Int = 0
    /**
     * Row index handed back through notifyScreenInterface (module 33) or to a view holder's
     * deleteFoodItem (modules 34 and 40); stays 0 when the chosen constructor does not take it.
     */
    private var position = 0
    private var foodId = 0
    /**
     * Set only by the last constructor; module 40's yes branch checks it for null before deleting.
     */
    private var activityFitbitViewHolder: ActivityFitbitViewHolder? = null
    private var notifyScreenInterface: NotifyScreenInterface? = null
    /**
     * Only read by handleOkButtonClick for modules 1 and 26, where it selects which broadcast type
     * is sent.
     */
    var status = 0
    /**
     * Copied into every refresh broadcast as MODULE_ID; only the six-argument constructor with
     * moduleId sets it, so other paths broadcast null.
     */
    private var moduleId: String? = null
    /**
     * Doubles as the broadcast's otherUserId extra and, for modules 13 and 24, as text parsed into
     * the selected challenge id.
     */
    private var otherUserId: String? = null
    /**
     * Plays no sound; pairs a module with a callback used by module 20 (delete all) and module 33
     * (per-position notify).
     */
    constructor(
        context: BaseActivity,
        message: String,
        module: Int,
        notifyScreenInterface: NotifyScreenInterface?
    ) : super(context) {
        mContext = context
        this.message = message
        this.notifyScreenInterface = notifyScreenInterface
        this.module = module
    }
    /**
     * Used for notifications that carry a status and moduleId, which are later echoed back in
     * refresh broadcasts.
     */
    constructor(
        context: BaseActivity,
        message: String,
        otherUserId: String?,
        module: Int,
        status: Int,
        moduleId: String?
    ) : super(context) {
        mContext = context
        this.message = message
        this.module = module
        this.status = status
        this.moduleId = moduleId
        this.otherUserId = otherUserId
        // these modules are shown without a notification sound
        if (module != 8 && module != 11 && module != 12 && module != 13
            && module != 21 && module != 22 && module != 25 && module != 30 && module != 36 && module != 41 && module != 38
        ) {
            // This silent list differs from the nullable constructor's: 30, 36, 38 and 41 are
            // silent here, while 2 is silent there.
            context.playNotificationSound()
        }
    }
    /**
     * Accepts nullable arguments but unwraps all of them except otherUserId with !!, so a null
     * context, message, module or status throws before any state is stored.
     */
    constructor(
        context: BaseActivity?,
        message: String?,
        otherUserId: String?,
        module: Int?,
        status: Int?
    ) : super(context!!) {
        mContext = context!!
        this.message = message!!
        this.module = module!!
        this.status = status!!
        this.otherUserId = otherUserId
        // these modules are shown without a notification sound
        if (module != 8 && module != 11 && module != 12 && module != 13
            && module != 21 && module != 22 && module != 25 && module != 2
        ) {
            context.playNotificationSound()
        }
    }
    /**
     * Same as the first constructor plus a position, which module 33 passes back to
     * notifyScreenInterface.
     */
    constructor(
        context: BaseActivity,
        message: String,
        module: Int,
        position: Int,
        notifyScreenInterface: NotifyScreenInterface?
    ) : super(context) {
        mContext = context
        this.message = message
        this.notifyScreenInterface = notifyScreenInterface
        this.module = module
        this.position = position
    }
    /**
     * Supplies the food id and position that module 34 hands to
     * FoodJournalsViewHolder.deleteFoodItem.
     */
    constructor(
        context: BaseActivity,
        message: String,
        module: Int,
        foodId: Int,
        position: Int,
        foodJournalsViewHolder: FoodJournalsViewHolder?
    ) : super(context) {
        mContext = context
        this.message = message
        this.foodJournalsViewHolder = foodJournalsViewHolder
        this.module = module
        this.position = position
        this.foodId = foodId
    }
    /**
     * Overload distinguished only by the holder's type; module 40 uses this holder's
     * deleteFoodItem with foodId and position.
     */
    constructor(
        context: BaseActivity,
        message: String,
        module: Int,
        foodId: Int,
        position: Int,
        activityFitbitViewHolder: ActivityFitbitViewHolder?
    ) : super(context) {
        mContext = context
        this.message = message
        this.activityFitbitViewHolder = activityFitbitViewHolder
        this.module = module
        this.position = position
        this.foodId = foodId
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature must run before setContentView adds content, which is why it comes first.
        if (this.window != null) {
            this.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        // Views exist only after this call, so idinit, initData and setFont must follow it in this
        // order.
        setContentView(R.layout.dialog_alert_ok)
        idinit()
        initDialog()
        initData()
        setFont()
        // Registered after setup, so every later dismiss call, from any handler or ivCancel,
        // reaches onDismiss.
        setOnDismissListener(this)
    }
    /**
     * Binds the views and points every button's click at this dialog; the !! calls assume the
     * layout contains each id.
     */
    private fun idinit() {
        mtvAlertText = findViewById(2131362934)
        tv_alert_okay_btn = findViewById(2131362934)
        tv_alert_okay_btn = findViewById(R.id.tv_alert_okay_btn)
        ll_double_buttons = findViewById(R.id.ll_double_buttons)
        bt_yes = findViewById(R.id.bt_yes)
        ivCancel = findViewById(R.id.ivCancel)
        btSelectAnotherDevice = findViewById(R.id.btSelectAnotherDevice)
        btUseAnotherDevice = findViewById(R.id.btUseAnotherDevice)
        btnUnsync = findViewById(R.id.btnUnsync)
        llDevices = findViewById(R.id.llDevices)
        bt_no = findViewById(R.id.bt_no)
        // The device-choice row starts hidden and is revealed only by module 21 in initData.
        llDevices!!.visibility = View.GONE
        tv_alert_okay_btn!!.setOnClickListener(this)
        bt_yes!!.setOnClickListener(this)
        ivCancel!!.setOnClickListener(this)
        btUseAnotherDevice!!.setOnClickListener(this)
        btSelectAnotherDevice!!.setOnClickListener(this)
        bt_no!!.setOnClickListener(this)
        btnUnsync!!.setOnClickListener(this)
    }
    /**
     * Applies the app-wide semibold typeface through the AppController singleton, which must
     * already be initialized.
     */
    private fun setFont() {
        AppController.instance!!.setProximaNovaASemiSemiBold(mtvAlertText)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_alert_okay_btn)
        AppController.instance!!.setProximaNovaASemiSemiBold(bt_yes)
        AppController.instance!!.setProximaNovaASemiSemiBold(bt_no)
        AppController.instance!!.setProximaNovaASemiSemiBold(mtvAlertText)
    }
    private fun initDialog() {
        // Back press and outside touches cannot close the dialog, so it closes only through a
        // handler that calls dismiss.
        this.setCancelable(false)
        if (this.window != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            this.window!!.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        mContext,
                        android.R.color.transparent
                    )
                )
            )
        }
        val layoutpPrams = this.window!!.attributes
        layoutpPrams.copyFrom(this.window!!.attributes)
        // Stretches the dialog to the full screen width; the attributes are written back with
        // setAttributes to take effect.
        layoutpPrams.width = WindowManager.LayoutParams.MATCH_PARENT
        this.window!!.setAttributes(layoutpPrams)
    }
    /**
     * Picks one of three button arrangements: the yes/no pair (most modules), the device-choice
     * row (21), or the single ok button (38 and any unlisted module).
     */
    private fun initData() {
        mtvAlertText!!.text = message
        // Modules that share a layout still differ in their click handlers; for example 6, 13, 14,
        // 23, 24 and 28 all show View/Cancel but act differently on yes.
        when (module) {
            2 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.ok)
                bt_no!!.setText(R.string.change_device)
            }
            4 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.add_food)
                bt_no!!.setText(R.string.cancel)
            }
            5 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.ok)
                bt_no!!.setText(R.string.cancel)
            }
            6 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.view)
                bt_no!!.setText(R.string.cancel)
            }
            7 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.ok)
                bt_no!!.setText(R.string.cancel)
            }
            9 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.update_food)
                bt_no!!.setText(R.string.cancel)
            }
            10 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.add_water)
                bt_no!!.setText(R.string.cancel)
            }
            11 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.log_weight)
                bt_no!!.setText(R.string.cancel)
            }
            13 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.view)
                bt_no!!.setText(R.string.cancel)
            }
            14 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.view)
                bt_no!!.setText(R.string.cancel)
            }
            19 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.add_members)
                bt_no!!.setText(R.string.cancel)
            }
            20 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.delete)
                bt_no!!.setText(R.string.cancel)
            }
            // Hides both other layouts; its two buttons reuse the yes and no handlers, as mapped
            // in onClick.
            21 -> {
                ll_double_buttons!!.visibility = View.GONE
                tv_alert_okay_btn!!.visibility = View.GONE
                llDevices!!.visibility = View.VISIBLE
                // Both device buttons are set to 15sp so the two longer labels fit side by side.
                btSelectAnotherDevice!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f)
                btUseAnotherDevice!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f)
                btUseAnotherDevice!!.setText(R.string.use_another_account)
                btSelectAnotherDevice!!.setText(R.string.select_another_device)
            }
            22 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.try_again)
                bt_no!!.setText(R.string.change_device)
            }
            23 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.view)
                bt_no!!.setText(R.string.cancel)
            }
            24 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.view)
                bt_no!!.setText(R.string.cancel)
            }
            25 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.buy_teams)
                bt_no!!.setText(R.string.cancel)
            }
            28 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.view)
                bt_no!!.setText(R.string.cancel)
            }
            30 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.yes)
                bt_no!!.setText(R.string.no)
            }
            33 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.yes)
                bt_no!!.setText(R.string.no)
            }
            34 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.yes)
                bt_no!!.setText(R.string.no)
            }
            // Along with 41, also reveals the close icon, which dismisses without running any
            // action.
            36 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                ivCancel!!.visibility = View.VISIBLE
                bt_yes!!.setText(R.string.yes)
                bt_no!!.setText(R.string.no)
            }
            // Same as the default layout but listed explicitly; its ok handler just dismisses.
            38 -> {
                ll_double_buttons!!.visibility = View.GONE
                tv_alert_okay_btn!!.visibility = View.VISIBLE
            }
            40 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                bt_yes!!.setText(R.string.yes)
                bt_no!!.setText(R.string.no)
            }
            41 -> {
                ll_double_buttons!!.visibility = View.VISIBLE
                tv_alert_okay_btn!!.visibility = View.GONE
                ivCancel!!.visibility = View.VISIBLE
                bt_yes!!.setText(R.string.yes)
                bt_no!!.setText(R.string.no)
            }
            else -> {
                // For an unlisted module such as 1, 3 or 26 only the ok button shows, so
                // handleOkButtonClick decides what happens.
                ll_double_buttons!!.visibility = View.GONE
                tv_alert_okay_btn!!.visibility = View.VISIBLE
            }
        }
    }
    /**
     * Reached from bt_no and from btSelectAnotherDevice; modules outside every branch leave the
     * dialog open.
     */
    private fun handleNoButtonClick() {
        // Module 25 dismisses before broadcasting, and reports a team-joined event with module 1
        // rather than 25.
        if (module == 25) {
            mContext.setClickFromNotification(false)
            this.dismiss()
            initiateBroadCast(otherUserId, 1, AppConstants.USER_TEAM_JOINED)
        } else if (module == 4 || module == 9 || module == 10 || module == 11
            || module == 6 || module == 14 || module == 19 || module == 20 || module == 13 || module == 5
            || module == 23 || module == 7 || module == 28 || module == 30 || module == 33 || module == 34
            || module == 36 || module == 41
        ) {
            this.dismiss()
        } else if (module == 21 || module == 22) {
            mContext.fromSettings = (true)
            mContext.prefstore!!.setInt(AppConstants.USER_DEVICE_CONNTED, 0)
            (mContext as MainActivity).replaceFragment(DevicesFragment(), false, null)
            this.dismiss()
        } else if (module == 2) {
            mContext.fromSettings = (true)
            (mContext as MainActivity).replaceFragment(DevicesFragment(), false, null)
            this.dismiss()
        } else if (module == 24) {
            initiateBroadCast(
                otherUserId,
                26,
                AppConstants.CHALLENGE_REJECT
            )
            this.dismiss()
        } else if (module == 40) {
            this.dismiss()
        }
    }
    /**
     * Only btnUnsync reaches this; it detaches the connected device through MainActivity and then
     * closes.
     */
    private fun handleSynchButtonClick() {
        (mContext as MainActivity).detachConnectedDevice()

        this.dismiss()
    }
    /**
     * Reached from bt_yes and btUseAnotherDevice; module numbers without a case do nothing and the
     * dialog stays open.
     */
    private fun handleyesbuttonclick() {
        when (module) {
            // Opens the store listing of a fixed app package through the market scheme; this
            // branch does not dismiss, so the dialog is still showing on return.
            2 -> try {
                mContext.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + "com.google.android.apps.fitness")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                // Fallback when no app handles the market scheme: the same listing is opened as a
                // web URL.
                mContext.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.apps.fitness")
                    )
                )
            }
            4 -> {
                (mContext as MainActivity).replaceFragment(FoodJournalsFragment(), false, null)
                this.dismiss()
            }
            // thirdparty_check picks the home screen: 1 opens the Fitbit screen, 2 the other
            // fitness home screen, and any other value only shows a toast; all three cases
            // dismiss.
            5 -> {
                if (mContext.thirdparty_check == 1) {
                    (mContext as MainActivity).replaceFragment(FitbitHomeFragment(), false, null)
                } else if (mContext.thirdparty_check == 2) {
                    (mContext as MainActivity).replaceFragment(GoogleFitHomeFragment(), false, null)
                } else {
                    mContext.showToast(mContext.getString(R.string.no_fitess_device_is_connected))
                }
                this.dismiss()
            }
            6 -> {
                (mContext as MainActivity).replaceFragment(ManageTeamContainerFragment(), true, null)
                this.dismiss()
            }
            7 -> {
                (mContext as MainActivity).replaceFragment(NotificationListFragment(), true, null)
                this.dismiss()
            }
            9 -> {
                (mContext as MainActivity).replaceFragment(FoodJournalsFragment(), false, null)
                this.dismiss()
            }
            // The notification flag and current date are set on the activity before the water
            // screen replaces the current one.
            10 -> {
                mContext.setClickFromNotification(true)
                mContext.setSelectedDate(mContext.currentDateWithTime)
                (mContext as MainActivity).replaceFragment(WaterIntakeFragment(), true, null)
                this.dismiss()
            }
            11 -> {
                (mContext as MainActivity).replaceFragment(WeightInputScreen(), true, null)
                this.dismiss()
            }
            // otherUserId is parsed as the challenge id only when non-null and non-empty; text
            // that is not a decimal integer throws NumberFormatException.
            13 -> {
                if (otherUserId != null) {
                    if (!otherUserId!!.isEmpty()) mContext.setSelectedChallengeId(otherUserId!!.toInt())
                }
                (mContext as MainActivity).replaceFragment(TeamChallengeFragment(), true, null)
                this.dismiss()
            }
            14 -> this.dismiss()
            19 -> this.dismiss()
            20 -> {
                this.dismiss()
                // Dismisses first, then asks the screen to clear all notifications; with no
                // callback only the dismissal happens.
                if (notifyScreenInterface != null)
                    notifyScreenInterface!!.notifiyScreen(AppConstants.DELETE_ALL_NOTIFICATIONS)
            }
            21 -> {
                (mContext as MainActivity).gotoGoogleFitScreen()
                this.dismiss()
            }
            22 -> {
                (mContext as MainActivity).gotoGoogleFitScreen()
                this.dismiss()
            }
            23 -> this.dismiss()
            // Same navigation as module 13, followed by a challenge-reject broadcast with status
            // taken from CHALLENGE_REJECT.
            24 -> {
                if (otherUserId != null) {
                    if (!otherUserId!!.isEmpty()) mContext.setSelectedChallengeId(otherUserId!!.toInt())
                }
                (mContext as MainActivity).replaceFragment(TeamChallengeFragment(), true, null)
                initiateBroadCast(otherUserId, 26, AppConstants.CHALLENGE_REJECT)
                this.dismiss()
            }
            25 -> {
                mContext.setClickFromNotification(true)
                (mContext as MainActivity).replaceFragment(PurchaseTeamsFragment(), true, null)
                this.dismiss()
            }
            28 -> {
                (mContext as MainActivity).replaceFragment(ActiveChallengeFragment(), true, null)
                this.dismiss()
            }
            // Modules 30, 36 and 41 stay open when offline, so the user can retry after
            // showNetworkError.
            30 -> {
                if (mContext.isNetworkConnected) {
                    (mContext as MainActivity).hitLogoutApi()
                    this.dismiss()
                } else mContext.showNetworkError()
            }
            // Unlike 30, this dismisses before the network check, so offline the dialog closes and
            // only the error shows; a missing callback also takes the error path.
            33 -> {
                this.dismiss()
                if (mContext.isNetworkConnected && notifyScreenInterface != null) notifyScreenInterface!!.notifiyScreen(
                    position
                ) else mContext.showNetworkError()
            }
            // A null food holder takes the same error branch as a lost connection.
            34 -> {
                this.dismiss()
                if (mContext.isNetworkConnected && foodJournalsViewHolder != null) foodJournalsViewHolder!!.deleteFoodItem(
                    foodId,
                    position
                ) else mContext.showNetworkError()
            }
            36 -> {
                if (mContext.isNetworkConnected) {
                    (mContext as MainActivity).hitDeactivateAccountApi()
                    this.dismiss()
                } else mContext.showNetworkError()
            }
            38 -> this.dismiss()
            // Runs the delete or the error first and dismisses afterwards in both cases.
            40 -> {
                if (mContext.isNetworkConnected && activityFitbitViewHolder != null) activityFitbitViewHolder!!.deleteFoodItem(
                    foodId,
                    position
                ) else mContext.showNetworkError()
                this.dismiss()
            }
            41 -> {
                if (mContext.isNetworkConnected) {
                    (mContext as MainActivity).hitDeleteAccountApi()
                    this.dismiss()
                } else mContext.showNetworkError()
            }
        }
    }
    /**
     * Only reachable from the single ok button, shown for module 38 and every module initData does
     * not list.
     */
    private fun handleOkButtonClick() {
        // Checked first, so if DEVICE_APPLE_HEALTH equals another module number handled below,
        // this branch wins.
        if (module == AppConstants.DEVICE_APPLE_HEALTH) {
            (mContext as MainActivity).replaceFragment(DevicesFragment(), false, null)
            this.dismiss()
        } else if (module == 38) {
            this.dismiss()
        } else if (module == 1 && status == AppConstants.USER_TEAM_REJECT) {
            initiateBroadCast(otherUserId, 1, AppConstants.USER_TEAM_REJECT)
            this.dismiss()
        } else if (this.module == 1 && status == AppConstants.USER_TEAM_JOINED) {
            initiateBroadCast(otherUserId, 1, AppConstants.USER_TEAM_JOINED)
            this.dismiss()
        } else if (this.module == 26 && status == AppConstants.CHALLENGE_REJECT) {
            initiateBroadCast(
                otherUserId,
                26,
                AppConstants.CHALLENGE_REJECT
            )
            this.dismiss()
        } else if (this.module == 26 && status == AppConstants.CHALLENGE_JOINED) {
            initiateBroadCast(
                otherUserId,
                26,
                AppConstants.CHALLENGE_JOINED
            )
            this.dismiss()
        } else if (module == 8 || module == 12 || module == 13) {
            this.dismiss()
        } else if (module == 10) {
            this.dismiss()
        } else if (module == 11) {
            this.dismiss()
        } else if (module == 18) {
            this.dismiss()
        } else if (module == 25) {
            this.dismiss()
        }
    }
    /**
     * The module parameter shadows the field, so the broadcast carries the passed value (1 or 26),
     * not the dialog's own module.
     */
    private fun initiateBroadCast(otherUserId: String?, module: Int, type: Int) {
        val extras = Bundle()
        extras.putString("otherUserId", otherUserId)
        extras.putInt(AppConstants.NOTIFICATION_MODULE, module)
        extras.putInt(AppConstants.NOTIFICATION_TYPE, type)
        // moduleId comes from the field, so it is null unless the six-argument constructor set it.
        extras.putString(AppConstants.MODULE_ID, moduleId)
        sendBroadCastToRefreshScreen(mContext, extras)
    }
    /**
     * Fires on every dismissal path, so the host's dialog-showing flag is cleared whichever button
     * closed the dialog.
     */
    override fun onDismiss(dialogInterface: DialogInterface) {
        mContext.setDialogShowing(false)
    }
    /**
     * A null view or an unknown id matches no branch and is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_alert_okay_btn -> handleOkButtonClick()
            R.id.bt_yes -> handleyesbuttonclick()
            R.id.ivCancel -> this.dismiss()
            R.id.bt_no -> handleNoButtonClick()
            // The device-choice buttons reuse the yes/no handlers; for module 21,
            // use-another-account opens the fitness screen and select-another-device opens the
            // devices list.
            R.id.btUseAnotherDevice -> handleyesbuttonclick()
            R.id.btSelectAnotherDevice -> handleNoButtonClick()
            R.id.btnUnsync -> handleSynchButtonClick()
        }
    }
    companion object {
        /**
         * Uses LocalBroadcastManager, so only receivers registered in this process for
         * DISPLAY_SCREEN_REFRESH get the extras.
         */
        private fun sendBroadCastToRefreshScreen(mContext: Context, extras: Bundle) {
            val intent = Intent(AppConstants.DISPLAY_SCREEN_REFRESH)
            intent.putExtras(extras)
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
        }
    }
}
