/*
 * Runs a background job that uploads fitness data by a path chosen from a stored device flag: 1
 * starts UpdateFitbitDataOnServer, and 2 builds and connects a Google Fit client whose onConnected
 * starts updateGoogleFitDataOnServer. Both receive this service as the
 * UpdateFitnessDataOnServerInterface, so their updateData call ends the job. onStartJob must run
 * first, because it stores the JobParameters that updateData passes to jobFinished.
 */
package com.welraro.compete2beat.util

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.pm.PackageManager
import android.os.Bundle

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.Fitness
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.database.PrefStore
import com.welraro.compete2beat.interfaces.UpdateFitnessDataOnServerInterface

class UpdateFitnessDataToServerJobService : JobService(), UpdateFitnessDataOnServerInterface, GoogleApiClient.ConnectionCallbacks {
    companion object {

        private val TAG = "SyncService"
    }

    private var jobParameters: JobParameters? = null

    override fun onStartJob(params: JobParameters): Boolean {
        jobParameters = params
        // A missing AppController instance throws here, so the job stops before any upload starts.
        val appController = AppController.instance ?: throw NullPointerException()
        appController.xyz
        val store = PrefStore(this)
        // The Google Fit path also needs the fine-location grant and the Fit app. A flag other
        // than 1 or 2, or a 2 without both, returns false with nothing started.
        if (store.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
            UpdateFitbitDataOnServer(this, this)
        } else if (store.getInt(AppConstants.USER_DEVICE_CONNTED) == 2 &&
                checkAccessFineLocationPermissions() && fitInstalled()) {
            buildGoogleClient()
        } else return false
        // Returning true tells the system the work continues after this method returns, until
        // updateData finishes the job; false above means no upload was started.
        return true
    }

    /**
     * Checks to see if the Google Fit app is installed on the device
     *
     * @return false if not installed
     */
    fun fitInstalled(): Boolean {
        return try {
            // A successful lookup means the package exists. NameNotFoundException is the only
            // outcome that reports it missing.
            packageManager.getPackageInfo("com.google.android.apps.fitness", PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    }

    override fun onStopJob(params: JobParameters): Boolean {
        // Returning true asks the system to reschedule the job if it is stopped before updateData
        // runs.
        return true
    }

    override fun updateData() {
        // Passing false means a finished upload is not rescheduled.
        jobFinished(jobParameters, false)
    }

    private fun buildGoogleClient() {
        val appController = AppController.instance ?: throw NullPointerException()
        appController.mClient = GoogleApiClient.Builder(this)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.GOALS_API)
                .addScope(Scope("https://www.googleapis.com/auth/fitness.activity.read"))
                .addScope(Scope("https://www.googleapis.com/auth/fitness.location.read"))
                .addConnectionCallbacks(this)
                .build()
        // Reads back the client stored just above and connects it. The callback registered on it
        // leads to onConnected.
        val appController1 = AppController.instance ?: throw NullPointerException()
        val mClient = appController1.mClient ?: throw NullPointerException()
        mClient.connect()
    }

    override fun onConnected(bundle: Bundle?) {
        updateGoogleFitDataOnServer(this, this)
    }

    override fun onConnectionSuspended(i: Int) {

    }

    private fun checkAccessFineLocationPermissions(): Boolean {
        val perm = checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION")
        return perm == PackageManager.PERMISSION_GRANTED
    }
}
