/*
 * Splash screen that first asks Google Play's in-app update service whether an update exists. If
 * one is available or already in progress, it starts an immediate update flow. Otherwise, or if
 * the query fails, it runs startup work and routes to the first screen. Startup work signs in to
 * Firebase anonymously when no user is signed in, starts OnClearFromRecentService and calls
 * checkIfFlurryEventForAppDownloadNeedToHit. The update flow's outcome returns through
 * onActivityResult under request code 1001.
 */
package com.welraro.compete2beat.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.ActivityResult.RESULT_IN_APP_UPDATE_FAILED
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogForceUpdate
import com.welraro.compete2beat.util.OnClearFromRecentService
import java.io.IOException
import org.jsoup.Jsoup

class SplashActivity : BaseActivity() {
    /**
     * Installed versionName, set by getCurrentVersion_2 and compared with the scraped store
     * version. It is also the scrape's fallback result.
     */
    var currentVersion: String?= null
    private var appUpdateInfo: AppUpdateInfo? = null
    /**
     * lateinit: it is assigned in initAppUpdate, so any use before that throws.
     */
    private lateinit var appUpdateManager: AppUpdateManager
       override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
           // No screen opens here; routing waits for the update query's listeners or for
           // onActivityResult.
           initAppUpdate()
    }
       /*
       Navigates the user to the main activity if logged in with a user name,
       otherwise to the Login-Signup Activity
    */
       private fun gotoFirstScreen() {
           // A logged-in flag with an empty user name still leads to login. The !! calls throw if
           // prefstore, the controller instance or userName is null.
           prefstore!!.let {
               if (it.getBoolean(AppConstants.PREF_LOGIN_STATUS)) {
                   if (AppController.getInstance()!!.userName!!.isEmpty()) {
                       gotoLoginSignupActivity()
                   } else {
                       gotoMainActivity()
                   }
               }else {
                   gotoLoginSignupActivity()
               }
           }

       }

       fun firebaseAuthAnonymous(){
           // A failed first attempt triggers exactly one retry. When mAuth is null, sign-in is
           // skipped.
           if (mAuth != null) {
               mAuth!!.signInAnonymously().addOnCompleteListener(this) { task ->
                   if (!task.isSuccessful) {
                       firebaseAuthAnonymousRetry()
                   }

               }
           }
       }


    private fun firebaseAuthAnonymousRetry() {
        // Only this retry's success records IS_AUTH_FROM_FIREBASE in prefstore; its failure is not
        // handled further.
        mAuth!!.signInAnonymously().addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                prefstore!!.setBoolean(AppConstants.IS_AUTH_FROM_FIREBASE, true)
            }
        }
    }

       private fun init(){
           // Anonymous sign-in happens only when no Firebase user exists. The service start and
           // Flurry check run on every call.
           if (mAuth!!.currentUser == null) {
               Log.d(TAG, "onCreate - Auth From Firebase 2")
               if (mAuth != null) {
                   firebaseAuthAnonymous()

               }
           }

           startService(Intent(baseContext, OnClearFromRecentService::class.java))

           checkIfFlurryEventForAppDownloadNeedToHit()
       }



    /**
     * Fetches the app's Play Store page off the main thread. It returns the own text of the eighth
     * element matching the selector as the online version.
     */
    private inner class GetLatestVersion : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg p0: String?): String? {
            // An IOException returns currentVersion, so the comparison in onPostExecute matches
            // and startup routes normally.
            return try {
                Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get()
                    .select(".hAyfc .htlgb")[7]
                    .ownText()

            } catch (e: IOException) {
                e.printStackTrace()
                currentVersion
            }
        }

        override fun onPostExecute(onlineVersion: String?) {
            super.onPostExecute(onlineVersion)
            Log.d(TAG, "currentVersion =$currentVersion  ,, onlineVersion = $onlineVersion")
            // Case-insensitive comparison: installed 2.0.1 against store 2.0.2 shows the
            // force-update dialog, while equal strings clear handler and route to the first
            // screen.
            if (!currentVersion.equals(onlineVersion, true)) {
                DialogForceUpdate(this@SplashActivity,"A new version of Compete2Beat is available on Play Store.").show()
            }else{
                handler = null
                gotoFirstScreen()
            }

        }
    }

    private fun getCurrentVersion_2() {
        val pm = this.packageManager
        var pInfo: PackageInfo? = null

        try {
            pInfo = pm.getPackageInfo(this.packageName, 0)
        } catch (e1: PackageManager.NameNotFoundException) {
            e1.printStackTrace()
        }

        // If the package lookup failed, pInfo is still null and this !! throws.
        currentVersion = pInfo!!.versionName

        GetLatestVersion().execute()
    }

    private fun initAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this)
        checkAppUpdateAvailable()
    }

    private fun checkAppUpdateAvailable() {
        // This success listener covers the available, in-progress and no-update states; the
        // failure listener below covers a failed query.
        appUpdateManager.appUpdateInfo.addOnSuccessListener {
            appUpdateInfo = it
            appUpdateInfo?.run {
                // IMMEDIATE is checked before FLEXIBLE, but both branches start the same IMMEDIATE
                // flow through startUpdateFlow.
                if (this.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    Log.d(TAG, "checkAppUpdateAvailable: UPDATE_AVAILABLE")
                    when {
                        this.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) -> {
                            Log.d(TAG, "AppUpdateType: IMMEDIATE")
                            this.startUpdateFlow()
                        }
                        this.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) -> {
                            Log.d(TAG, "AppUpdateType:- FLEXIBLE")
                            this.startUpdateFlow()
                        }
                    }

                } else if (this.updateAvailability()
                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                ) {
                    // The update was started earlier and is still running, so the immediate flow
                    // is shown again.
                    Log.d(TAG, "AppUpdateType:- DEVELOPER TRIGGERED UPDATE IN PROGRESS")

                    this.startUpdateFlow()
                } else {
                    Log.d(TAG, "No Update available")
                    // Startup work always precedes routing. This pair also runs on query failure
                    // and on a RESULT_OK update result.
                    init()
                    gotoFirstScreen()
                }
            }
        }
        // Any failure of the update query makes startup continue as if no update existed.
        appUpdateManager.appUpdateInfo.addOnFailureListener {
            Log.d(
                TAG,
                "AppUpdate FailureListener:" + it.message
            )
            init()
            gotoFirstScreen()

        }
    }

    /**
     * Always requests an IMMEDIATE flow under request code 1001, which onActivityResult matches.
     * Exceptions are logged and not rethrown.
     */
    private fun AppUpdateInfo.startUpdateFlow() {
        Log.d(TAG, "startUpdateFlow")
        try {
            appUpdateManager.startUpdateFlowForResult(
                this,
                AppUpdateType.IMMEDIATE,
                this@SplashActivity,
                1001
            )
        } catch (e: Exception) {
            Log.d(
                TAG,
                "startUpdateFlow: error- ${e.localizedMessage}"
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // OK continues startup. Cancel or in-app-update failure re-runs the update check, which
        // starts the flow again while the update stays available.
        if (requestCode == 1001) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    init()
                    gotoFirstScreen()
                }
                Activity.RESULT_CANCELED -> {
                    Log.d(TAG, "onActivityResult: RESULT_CANCELED")

                    checkAppUpdateAvailable()

                }
                RESULT_IN_APP_UPDATE_FAILED -> {
                    Log.d(TAG, "onActivityResult: RESULT_CANCELED")

                    checkAppUpdateAvailable()

                }
            }
        }
    }

    /**
     * Overrides a supertype callback with no action.
     */
    override fun OnAccept(position: Int, password: String, goal: String) {
    }


}
