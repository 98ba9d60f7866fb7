/*
 * Runs once per process as the app's Application: it starts the Firebase, Facebook, ads and Flurry
 * SDKs, then publishes itself and a PrefStore through companion fields that other code reads
 * statically. A Firebase child listener keeps myBlockList in step with the stored user's blocklist
 * node, and it can be re-attached when that user changes. The companion also caches Firebase
 * references and an AQuery, and formats elapsed times as short labels. The rest loads typefaces
 * from assets on first use and caches them process-wide. onCreate must set instance, prefStore and
 * myBlockList before anything that dereferences them with !!, and it does that first.
 */
package com.welraro.compete2beat.application

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.Log
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.multidex.MultiDex
import com.androidquery.AQuery
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.flurry.android.FlurryAgent
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.FirebaseApp
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.welraro.compete2beat.R
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.constant.FirebaseConstants
import com.welraro.compete2beat.database.PrefStore
import com.welraro.compete2beat.util.LogManager

class AppController : Application() {

    private val TAG = "AppController"
    /**
     * Kept as a pair so the next executeListenerForBlockedList call can detach the listener it
     * attached before.
     */
    private var dbBlockRef: DatabaseReference? = null
    private var listenerBlockList: ChildEventListener? = null
    var xyz = "xyz"
    /**
     * Holds blocklist keys with FIXED_PREFIX removed. It is null until onCreate and is filled only
     * by the child listener, so right after a re-attach it is empty until Firebase delivers the
     * existing children.
     */
    var myBlockList: ArrayList<String>? = null
    var mClient: GoogleApiClient? = null
    /** Activities of the app now started: none means the app was left (BaseActivity). */
    var startedActivities = 0

    /**
     * Process-wide state read statically. The typeface fields below start null and are filled by
     * the instance getters on first use, so every AppController access shares one Typeface per
     * file.
     */
    companion object {

        private var UbuntuR: Typeface? = null
        private var UbuntuRI: Typeface? = null
        private var UbuntuL: Typeface? = null
        private var UbuntuLI: Typeface? = null
        private var UbuntuM: Typeface? = null
        private var UbuntuMI: Typeface? = null
        private var UbuntuB: Typeface? = null
        private var UbuntuBI: Typeface? = null
        private var UbuntuMonoR: Typeface? = null
        private var UbuntuMonoRI: Typeface? = null
        private var UbuntuMonoB: Typeface? = null
        private var UbuntuMonoBI: Typeface? = null
        private var UbuntuC: Typeface? = null
        private var ProximaNovaR: Typeface? = null
        private var ProximaNovaB: Typeface? = null
        private var ProximaNovaSB: Typeface? = null
        var storageBucketRef: StorageReference? = null
            /**
             * The getter builds the reference from FIREBASE_STORAGE_BUCKET on first read and
             * caches it, so a read does not return null. If the constant is null, the !! throws.
             * The setter is private, so only this class can assign it.
             */
            @JvmName("storageBucketRefProp") get() = field ?: FirebaseStorage.getInstance().getReferenceFromUrl(FirebaseConstants.FIREBASE_STORAGE_BUCKET!!).also { field = it }
            private set

        var lastConvoId = ""

        /**
         * Assigned in onCreate and null before it. The getter is synchronized, and the private
         * setter keeps assignment inside the class.
         */
        var instance: AppController? = null
            @Synchronized @JvmName("instanceProp") get
            private set

        fun getInstance() = instance

        var chatUserIdList = ArrayList<String>()
        /**
         * Set in onCreate. userID, userName and the blocklist code dereference it with !!, so they
         * throw if called before onCreate.
         */
        @get:JvmName("prefStoreProp")
        var prefStore: PrefStore? = null

        fun getPrefStore() = prefStore

        var unReadLiveBoardCount: Int = 0
        var unReadMessagesCount: Int = 0
        /**
         * Cached reference to the KEY_LIVE child. It is public and mutable, so any caller can
         * replace what getFirebaseDbRef returns afterwards.
         */
        var databaseReference: DatabaseReference? = null
        var databaseStorage: FirebaseStorage? = null
        private val listenerPosts: ValueEventListener? = null

        private val dbPostBadges: DatabaseReference? = null
        private val dbRefMessages: DatabaseReference? = null
        private var aQuery: AQuery? = null

        var isFirebaseChatConnected = false
        var isFirebaseBoardConnected = false
        private val listenerMessages: ChildEventListener? = null

        /**
         * Property forms of the get functions below. The JvmName annotations stop their JVM
         * getters from clashing with the functions of the same signature.
         */
        val firebaseDbRef: DatabaseReference? @JvmName("firebaseDbRefProp") get() = getFirebaseDbRef()
        val firebaseStorageRef: FirebaseStorage? @JvmName("firebaseStorageRefProp") get() = getFirebaseStorageRef()
        val aQueryInstance: AQuery? @JvmName("aQueryInstanceProp") get() = getAQueryInstance()

        /**
         * Builds the KEY_LIVE child reference on first call and reuses it after that. A null
         * KEY_LIVE throws through !!.
         */
        fun getFirebaseDbRef(): DatabaseReference? {
            if (databaseReference == null) {
                databaseReference = FirebaseDatabase.getInstance().reference.child(FirebaseConstants.KEY_LIVE!!)
            }
            return databaseReference
        }

        /**
         * Caches the default FirebaseStorage instance so callers share one object.
         */
        fun getFirebaseStorageRef(): FirebaseStorage? {
            if (databaseStorage == null) {
                databaseStorage = FirebaseStorage.getInstance()
            }
            return databaseStorage
        }

        /**
         * Reading storageBucketRef goes through its lazy getter, so the check here already sees a
         * value. This returns the same cached reference.
         */
        fun getStorageBucketRef(): StorageReference? {

            if (storageBucketRef == null) {

                storageBucketRef = FirebaseStorage.getInstance().getReferenceFromUrl(FirebaseConstants.FIREBASE_STORAGE_BUCKET!!)
            }

            return storageBucketRef
        }

        /**
         * Binds AQuery to the Application instance, so it must first run after onCreate has set
         * instance. The result is cached.
         */
        fun getAQueryInstance(): AQuery? {

            if (aQuery == null)
                aQuery = AQuery(instance)

            return aQuery
        }

        /**
         * Unit sizes in milliseconds: 1,000 per second, 60,000 per minute, 3,600,000 per hour and
         * 86,400,000 per day.
         */
        private val secondsInMilli: Long = 1000
        private val minutesInMilli = secondsInMilli * 60
        private val hoursInMilli = minutesInMilli * 60
        private val daysInMilli = hoursInMilli * 24

        // Short relative label ("5 min ago", "2 days") for the time elapsed since miliSeconds
        fun getTimeFromMilis(miliSeconds: Long): String {
            var time: String = ""

            // Elapsed time since the timestamp. It is negative when the timestamp lies in the
            // future.
            val remainingSeconds = System.currentTimeMillis() - miliSeconds
            // Each unit takes the remainder left by the larger units. For example, 3,723,000 ms
            // gives 0 days, 1 hour and 2 minutes, so the label is "1 hour ago".
            val elapsedDays = remainingSeconds / daysInMilli
            var elapsedHours = remainingSeconds % daysInMilli / hoursInMilli
            var elapsedMinutes = remainingSeconds % daysInMilli % hoursInMilli / minutesInMilli
            var elapsedSeconds = remainingSeconds % daysInMilli % hoursInMilli % minutesInMilli / secondsInMilli

            // Only the largest non-zero unit is used. 90,061,000 ms is 1 day, 1 h, 1 min and 1 s,
            // but it yields just "1 day".
            if (elapsedDays == 0L) {
                if (elapsedHours == 0L) {
                    if (elapsedMinutes == 0L) {
                        // Kotlin division truncates toward zero, so a timestamp up to a minute in
                        // the future gives negative seconds, which are shown as "0 sec ago". This
                        // clamp is only reached when days, hours and minutes are all zero.
                        if (elapsedSeconds < 0) elapsedSeconds = 0
                        time = elapsedSeconds.toString() + " sec ago"
                    } else {
                        time = elapsedMinutes.toString() + " min ago"
                    }
                } else {
                    if (elapsedHours == 1L)
                        time = elapsedHours.toString() + " hour ago"
                    else
                        time = elapsedHours.toString() + " hours ago"
                }
            } else {
                // Day labels have no "ago". Seven or more days give an empty string, so callers
                // get nothing to show for older items.
                if (elapsedDays == 1L)
                    time = "1 day"
                else if (elapsedDays <= 6)
                    time = elapsedDays.toString() + " days"
                else
                    time = ""
            }

            return time
        }


    }

    override fun onCreate() {
        super.onCreate()

        // Published first because getAQueryInstance and other static callers depend on instance.
        instance = this

        // Must come before executeListenerForBlockedList, which reads the user id through
        // prefStore!!.
        prefStore = PrefStore(this@AppController)

        // Firebase is initialized before the database and storage references below are built.
        FirebaseApp.initializeApp(this@AppController)

        FacebookSdk.sdkInitialize(applicationContext)
        AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id))
        // Must exist before executeListenerForBlockedList, which clears it through !!.
        myBlockList = ArrayList<String>()


        getFirebaseDbRef()
        getFirebaseStorageRef()

        // Replaces the reference getFirebaseDbRef just cached with a newly built one for the same
        // KEY_LIVE path.
        databaseReference = FirebaseDatabase.getInstance().reference.child(FirebaseConstants.KEY_LIVE!!)
        // Attaches the blocklist listener for the stored user. With no stored user id, nothing is
        // attached and the list stays empty.
        executeListenerForBlockedList()

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this@AppController, getString(R.string.admob_app_id))

        initializeFlurry()

    }

    /**
     * Turns off Flurry's crash capture, logs verbosely, and keeps a session alive if the app
     * returns within 10,000 ms.
     */
    private fun initializeFlurry() {
        // configure Flurry
        FlurryAgent.Builder()
                .withCaptureUncaughtExceptions(false)
                .withLogEnabled(true)
                .withContinueSessionMillis(10000)
                .withLogLevel(Log.VERBOSE)
                .build(this, getString(R.string.flurry_api_key))
    }

    /**
     * MultiDex is installed before onCreate runs, so classes in secondary dex files can load
     * during SDK setup.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * Reads the stored user id on each access, so it reflects the latest value written to
     * PrefStore. JvmName avoids a clash with getUserID.
     */
    @get:JvmName("userIDProp")
    val userID: String
        get() {
            return prefStore!!.getString(AppConstants.PREF_USER_ID)
        }

    fun getUserID() = userID

    val userName: String
        get() {
            return prefStore!!.getString(AppConstants.PREF_USER_NAME)
        }


    /**
     * Can be called again, for example after the stored user id changes. It resets the list,
     * detaches any earlier listener and attaches one for the current user. Firebase then replays
     * each existing blocklist child through onChildAdded, which refills the list.
     */
    fun executeListenerForBlockedList() {

        // Cleared first so entries for a previous user do not survive into the new user's list.
        myBlockList!!.clear()

        // Without this detach, old and new listeners would both add keys, leaving duplicates and
        // entries from the other user.
        if (dbBlockRef != null && listenerBlockList != null) {
            dbBlockRef!!.removeEventListener(listenerBlockList!!)
        }

        dbBlockRef = null
        listenerBlockList = null

        // The "" default turns a missing id into an empty string, which the length check below
        // treats as no user.
        var currentUserId = prefStore!!.getString(AppConstants.PREF_USER_ID, "")!!

        if (currentUserId.length != 0) {
            // The path is KEY_LIVE, then KEY_USERS, then the user id, then KEY_BLOCKLIST. Each
            // child under that node is one blocked entry.
            dbBlockRef = getFirebaseDbRef()!!.child(FirebaseConstants.KEY_USERS!!).child(prefStore!!.getString(AppConstants.PREF_USER_ID, "")!!).child(FirebaseConstants.KEY_BLOCKLIST!!)

            // addChildEventListener returns the listener it was given. Storing it lets the next
            // call remove it.
            listenerBlockList = dbBlockRef!!.addChildEventListener(object : ChildEventListener {
                override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    try {
                        // replace strips every occurrence of FIXED_PREFIX in the key, not only a
                        // leading one. Any exception, such as from a null key or constant, is
                        // printed and that child is skipped.
                        myBlockList!!.add(dataSnapshot.key!!.replace(FirebaseConstants.FIXED_PREFIX!!, ""))
                        LogManager.d(TAG, "executeListenerForBlockedList - myBlockList in APpController CLAss 00000000 --> " + myBlockList!!.size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A changed child keeps its key, and only keys are stored, so the list needs no
                // update.
                override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {

                }

                override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                    // Strips the prefix the same way as onChildAdded, so the removal matches the
                    // stored form. ArrayList.remove drops only the first equal entry, and this
                    // call is not wrapped in try.
                    myBlockList!!.remove(dataSnapshot.key!!.replace(FirebaseConstants.FIXED_PREFIX!!, ""))
                }

                override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {

                }

                // Cancellation is ignored: the list keeps whatever it held when the listener
                // stopped.
                override fun onCancelled(databaseError: DatabaseError) {

                }
            })
        }
    }




    /**
     * Sends the BADGE_COUNT_UPDATE broadcast with the count, package and launcher class. It sends
     * nothing if no launcher activity of this package is found.
     */
    fun setBadge(context: Context, count: Int) {
        LogManager.i(TAG, "setBadge - App Icon Badge Count--> $count")
        val launcherClassName = getLauncherClassName(context) ?: return
        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
        intent.putExtra("badge_count", count)
        intent.putExtra("badge_count_package_name", context.packageName)
        intent.putExtra("badge_count_class_name", launcherClassName)
        context.sendBroadcast(intent)
    }

    /**
     * Queries every launcher activity on the device and returns the first one whose package
     * matches this app, ignoring case. It returns null when there is no match.
     */
    private fun getLauncherClassName(context: Context): String? {

        val pm = context.packageManager

        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)

        val resolveInfos = pm.queryIntentActivities(intent, 0)
        for (resolveInfo in resolveInfos) {
            val pkgName = resolveInfo.activityInfo.applicationInfo.packageName
            if (pkgName.equals(context.packageName, ignoreCase = true)) {
                return resolveInfo.activityInfo.name
            }
        }
        return null
    }


    /**
     * Each setter ignores a null view and assigns the cached typeface otherwise.
     */
    fun setUbuntuBoldText(textView: TextView?) {
        textView?.typeface = ubuntuBold
    }

    fun setUbuntuBoldEditText(editText: EditText?) {
        editText?.typeface = ubuntuBold
    }

    fun setUbuntuBoldButton(btn: Button?) {
        btn?.typeface = ubuntuBold
    }

    /**
     * Loaded from assets on first access only. Later views reuse the same Typeface object through
     * the companion field.
     */
    private val ubuntuBold: Typeface
        get() {
            if (UbuntuB == null) {
                UbuntuB = Typeface.createFromAsset(assets, "UbuntuB.ttf")
            }
            return UbuntuB!!
        }

    fun setUbuntuBoldItallicText(textView: TextView?) {
        textView?.typeface = ubuntuBoldItallicText
    }

    fun setUbuntuBoldItallicEditText(editText: EditText?) {
        editText?.typeface = ubuntuBoldItallicText
    }

    /**
     * Overloads the TextView version above. Since Button extends TextView, Kotlin picks this
     * overload for Button arguments, and both set the same font.
     */
    fun setUbuntuBoldItallicText(btn: Button?) {
        btn?.typeface = ubuntuBoldItallicText
    }

    private val ubuntuBoldItallicText: Typeface
        get() {
            if (UbuntuBI == null) {
                UbuntuBI = Typeface.createFromAsset(assets, "Ubuntu-BI.ttf")
            }
            return UbuntuBI!!
        }

    fun setUbuntuCondensedRegularText(textView: TextView?) {
        textView?.typeface = ubuntuCondensedRegularText
    }

    fun setUbuntuCondensedRegularEditText(editText: EditText?) {
        editText?.typeface = ubuntuCondensedRegularText
    }

    fun setUbuntuCondensedRegularButton(btn: Button?) {
        btn?.typeface = ubuntuCondensedRegularText
    }

    /**
     * Loads Ubuntu-C.ttf into the UbuntuC cache on first use.
     */
    private val ubuntuCondensedRegularText: Typeface
        get() {
            if (UbuntuC == null) {
                UbuntuC = Typeface.createFromAsset(assets, "Ubuntu-C.ttf")
            }
            return UbuntuC!!
        }

    fun setUbuntuLightText(textView: TextView?) {
        textView?.typeface = ubuntuLightText
    }

    fun setUbuntuLightRadio(radioButton: RadioButton?) {
        radioButton?.typeface = ubuntuLightText
    }

    fun setUbuntuLightEditText(editText: EditText?) {
        editText?.typeface = ubuntuLightText
    }

    fun setUbuntuLightButton(btn: Button?) {
        btn?.typeface = ubuntuLightText
    }

    /**
     * Shared by the text, radio, edit and button setters above, so all four show the same light
     * face.
     */
    private val ubuntuLightText: Typeface
        get() {
            if (UbuntuL == null) {
                UbuntuL = Typeface.createFromAsset(assets, "Ubuntu-L.ttf")
            }
            return UbuntuL!!
        }


    fun setUbuntuLightItalicText(textView: TextView?) {
        textView?.typeface = ubuntuLightItalicText
    }

    fun setUbuntuLightItalicEditText(editText: EditText?) {
        editText?.typeface = ubuntuLightItalicText
    }

    fun setUbuntuLightItalicButton(btn: Button?) {
        btn?.typeface = ubuntuLightItalicText
    }

    private val ubuntuLightItalicText: Typeface
        get() {
            if (UbuntuLI == null) {
                UbuntuLI = Typeface.createFromAsset(assets, "Ubuntu-LI.ttf")
            }
            return UbuntuLI!!
        }


    fun setUbuntuMediumText(textView: TextView?) {
        textView?.typeface = ubuntuMediumText
    }

    fun setUbuntuMediumEditText(textView: EditText?) {
        textView?.typeface = ubuntuMediumText
    }

    fun setUbuntuMediumButton(textView: Button?) {
        textView?.typeface = ubuntuMediumText
    }

    private val ubuntuMediumText: Typeface
        get() {
            if (UbuntuM == null) {
                UbuntuM = Typeface.createFromAsset(assets, "Ubuntu-M.ttf")
            }
            return UbuntuM!!
        }


    fun setUbuntuMediumItalicText(textView: TextView?) {
        textView?.typeface = ubuntuMediumItalicText
    }

    fun setUbuntuMediumItalicEditText(editText: EditText?) {
        editText?.typeface = ubuntuMediumItalicText
    }

    fun setUbuntuMediumItalicButton(btn: Button?) {
        btn?.typeface = ubuntuMediumItalicText
    }

    private val ubuntuMediumItalicText: Typeface
        get() {
            if (UbuntuMI == null) {
                UbuntuMI = Typeface.createFromAsset(assets, "Ubuntu-MI.ttf")
            }
            return UbuntuMI!!
        }

    fun setUbuntuRegularText(textView: TextView?) {
        textView?.typeface = ubuntuRegularText
    }

    fun setUbuntuRegularCheckBox(checkBox: CheckBox?) {
        checkBox?.typeface = ubuntuRegularText
    }

    fun setUbuntuRegularEditText(editText: EditText?) {
        editText?.typeface = ubuntuRegularText
    }

    fun setUbuntuRegularButton(btn: Button?) {
        btn?.typeface = ubuntuRegularText
    }

    /**
     * Despite its name, this loads the asset ProximaNovaA-Regular.ttf into the UbuntuR cache.
     */
    private val ubuntuRegularText: Typeface
        get() {
            if (UbuntuR == null) {
                UbuntuR = Typeface.createFromAsset(assets, "ProximaNovaA-Regular.ttf")
            }
            return UbuntuR!!
        }


    /**
     * Loads the .otf file ProximaNova-Regular, which is a different asset from the .ttf loaded
     * into UbuntuR.
     */
    private val proximaNovaARegularText: Typeface
        get() {
            if (ProximaNovaR == null) {
                ProximaNovaR = Typeface.createFromAsset(assets, "ProximaNova-Regular.otf")
            }
            return ProximaNovaR!!
        }


    fun setProximaNovaARegularText(textView: TextView?) {
        textView?.typeface = proximaNovaARegularText
    }

    fun setUbuntuRegularItalicText(textView: TextView?) {
        textView?.typeface = ubuntuRegularItalicText
    }

    fun setUbuntuRegularItalicEditText(editText: EditText?) {
        editText?.typeface = ubuntuRegularItalicText
    }

    fun setUbuntuRegularItalicButton(btn: Button?) {
        btn?.typeface = ubuntuRegularItalicText
    }

    /**
     * Public, unlike most getters here. It loads the same ProximaNovaA-Regular.ttf file as
     * ubuntuRegularText, but into its own UbuntuRI cache, so the regular and italic setters show
     * the same font.
     */
    val ubuntuRegularItalicText: Typeface
        get() {
            if (UbuntuRI == null) {
                UbuntuRI = Typeface.createFromAsset(assets, "ProximaNovaA-Regular.ttf")
            }
            return UbuntuRI!!
        }

    /**
     * Public, so callers can take the Typeface directly instead of going through
     * setProximaNovaABoldText.
     */
    val proximaNovaABold: Typeface
        get() {
            if (ProximaNovaB == null) {
                ProximaNovaB = Typeface.createFromAsset(assets, "ProximaNova-Bold.otf")
            }
            return ProximaNovaB!!
        }

    /**
     * Loads the lowercase-named asset proximanova-semibold.otf. Asset names are case-sensitive, so
     * the file name must match exactly.
     */
    val proximaNovaASemiSemiBold: Typeface
        get() {
            if (ProximaNovaSB == null) {
                ProximaNovaSB = Typeface.createFromAsset(assets, "proximanova-semibold.otf")
            }
            return ProximaNovaSB!!
        }


    fun setProximaNovaASemiSemiBold(textView: TextView?) {
        textView?.typeface = proximaNovaASemiSemiBold
    }

    fun setUbuntuMonoBoldText(textView: TextView?) {
        textView?.typeface = ubuntuMonoBoldText
    }

    fun setProximaNovaABoldText(textView: TextView?) {
        textView?.typeface = proximaNovaABold
    }


    fun setUbuntuMonoBoldEditText(editText: EditText?) {
        editText?.typeface = ubuntuMonoBoldText
    }

    fun setUbuntuMonoBoldButton(btn: Button?) {
        btn?.typeface = ubuntuMonoBoldText
    }

    /**
     * Loads UbuntuMono-B.ttf into the UbuntuMonoB cache on first use.
     */
    private val ubuntuMonoBoldText: Typeface
        get() {
            if (UbuntuMonoB == null) {
                UbuntuMonoB = Typeface.createFromAsset(assets, "UbuntuMono-B.ttf")
            }
            return UbuntuMonoB!!
        }

    fun setUbuntuMonoBoldItalicText(textView: TextView?) {
        textView?.typeface = ubuntuMonoBoldItalicText
    }

    fun setUbuntuMonoBoldItalicEditText(editText: EditText?) {
        editText?.typeface = ubuntuMonoBoldItalicText
    }

    fun setUbuntuMonoBoldItalicButton(btn: Button?) {
        btn?.typeface = ubuntuMonoBoldItalicText
    }

    private val ubuntuMonoBoldItalicText: Typeface
        get() {
            if (UbuntuMonoBI == null) {
                UbuntuMonoBI = Typeface.createFromAsset(assets, "UbuntuMono-BI.ttf")
            }
            return UbuntuMonoBI!!
        }


    fun setUbuntuMonoRegularText(textView: TextView?) {
        textView?.typeface = ubuntuMonoRegularText
    }

    fun setUbuntuMonoRegularEditText(editText: EditText?) {
        editText?.typeface = ubuntuMonoRegularText
    }

    fun setUbuntuMonoRegularButton(button: Button?) {
        button?.typeface = ubuntuMonoRegularText
    }

    /**
     * The same lazy pattern without braces: it loads UbuntuMono-R.ttf on the first read and
     * returns the cached object afterwards.
     */
    private val ubuntuMonoRegularText: Typeface
        get() {
            if (UbuntuMonoR == null)
                UbuntuMonoR = Typeface.createFromAsset(assets, "UbuntuMono-R.ttf")
            return UbuntuMonoR!!
        }

    fun setUbuntuMonoRegularItalicText(textView: TextView?) {
        textView?.typeface = ubuntuMonoRegularItalicText
    }

    fun setUbuntuMonoRegularItalicEditText(editText: EditText?) {
        editText?.typeface = ubuntuMonoRegularItalicText
    }

    fun setUbuntuMonoRegularItalicButton(btn: Button?) {
        btn?.typeface = ubuntuMonoRegularItalicText
    }

    /**
     * The last of the lazy loaders. It fills UbuntuMonoRI from UbuntuMono-RI.ttf, which the three
     * setters above then share.
     */
    private val ubuntuMonoRegularItalicText: Typeface
        get() {
            if (UbuntuMonoRI == null) {
                UbuntuMonoRI = Typeface.createFromAsset(assets, "UbuntuMono-RI.ttf")
            }
            return UbuntuMonoRI!!
        }
}
