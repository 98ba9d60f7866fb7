/*
 * Runs one background sync, chosen by the stored device type. Type 1 hands off to the Fitbit
 * upload, with this service as its completion callback. Type 2 builds a Google Fit client,
 * connects it, and on connection calls updateGoogleFitDataOnServer. The client is stored on
 * AppController.instance rather than in the service, and updateData() stops the service.
 */
package com.welraro.compete2beat.util

import android.Manifest
import android.app.IntentService
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.Fitness
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.database.PrefStore
import com.welraro.compete2beat.interfaces.UpdateFitnessDataOnServerInterface

class UpdateFitnessDataToServerIntentService :
        IntentService("UpdateFitnessDataToServerIntentService"), UpdateFitnessDataOnServerInterface, GoogleApiClient.ConnectionCallbacks {
    var prefstore: PrefStore? = null
    private val unit: Int = 0

    override fun onHandleIntent(intent: Intent?) {
        prefstore = PrefStore(this)
        if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
            UpdateFitbitDataOnServer(this, this)

        } else if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {
            // Type 2 needs both fine location permission and the Google Fit package; if either is
            // missing, no sync is started.
            if (checkAccessFineLocationPermissions() && fitInstalled()) {
                buildGoogleClient()
            }
        }
    }

    //  Build GoogleApi Client object and connect it.
    private fun buildGoogleClient() {

        val INSTANCE = AppController.instance
        // Each run replaces the client held by AppController, registering this service for
        // connection callbacks.
        INSTANCE!!.mClient = GoogleApiClient.Builder(this)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.GOALS_API)
                .addScope(Scope(Scopes.FITNESS_ACTIVITY_READ))
                .addScope(Scope(Scopes.FITNESS_LOCATION_READ))
                .addConnectionCallbacks(this)
                .build()

        val mINSTANCE = AppController.instance
        mINSTANCE!!.mClient!!.connect()


    }

    //  Method to check Google fit is installed or not.
    fun fitInstalled(): Boolean {
        return try {
            packageManager.getPackageInfo("com.google.android.apps.fitness", PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    }

    override fun updateData() {
        // Called by the Fitbit chain when its activity upload finishes or there is nothing to
        // upload.
        stopSelf()
    }

    override fun onConnected(bundle: Bundle?) {
        // Passes this service as both the context and the completion callback.
        updateGoogleFitDataOnServer(this, this)

    }

    override fun onConnectionSuspended(i: Int) {

    }

    private fun checkAccessFineLocationPermissions(): Boolean {
        val permissionState = checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION
        )
        return permissionState == PackageManager.PERMISSION_GRANTED
    }
}
