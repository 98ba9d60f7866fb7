/*
 * Shows which fitness device the saved device number names, and connects or disconnects one. Every
 * button first requires a network. Fitbit opens its authorize page in a browser, and the redirect
 * it returns is handed to onFitbitAuthorized. Google Fit goes straight to saveDevice. saveDevice
 * stores the id and token, remembers the device number and posts it to the server.
 * onPostApiSuccess commits the number to preferences only on a successful reply, then returns
 * MainActivity to its first screen.
 */
package com.welraro.compete2beat.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.ApiConstants
import com.welraro.compete2beat.constant.ApiUrls
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogOkMsg
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * Connects Fitbit (through Fitbit's sign-in page) or Google Fit as the user's fitness device, or
 * disconnects it.
 */
class DevicesFragment : BaseFragment(), View.OnClickListener {

    /**
     * The device number of the request in flight, read back in onPostApiSuccess because the reply
     * does not carry it; 0 before any save.
     */
    private var connectingDevice = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_devices, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (baseActivity as MainActivity).setTitle(getString(R.string.devices))
        view.findViewById<Button>(R.id.bt_connect_fitbit).setOnClickListener(this)
        view.findViewById<Button>(R.id.bt_connect_google_fit).setOnClickListener(this)
        view.findViewById<Button>(R.id.bt_disconnect).setOnClickListener(this)
        showConnectedDevice()
    }

    private fun showConnectedDevice() {
        // Never set reads as 0, which falls to the "no device" text.
        val device = prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED)
        view!!.findViewById<TextView>(R.id.tv_connected_device).text = getString(when (device) {
            1 -> R.string.fitbit_connected
            2 -> R.string.google_fit_connected
            else -> R.string.no_fitess_device_is_connected
        })
        // Disconnect is offered only for device 1 or 2.
        view!!.findViewById<Button>(R.id.bt_disconnect).visibility = if (device == 1 || device == 2) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        // The network check guards all three buttons, disconnect included.
        if (!baseActivity!!.isNetworkConnected) {
            baseActivity!!.showNetworkError()
            return
        }
        when (v.id) {
            // response_type=token asks for the access token directly in the redirect's fragment.
            // The redirect URI is encoded because it sits inside a query value.
            R.id.bt_connect_fitbit -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.fitbit.com/oauth2/authorize?response_type=token&client_id="
                    + AppConstants.CLIENT_ID + "&redirect_uri=" + Uri.encode(AppConstants.REDIRECT_URI) + "&scope=activity%20profile%20settings&expires_in=604800")))
            // Google Fit needs no token, so empty id and token are sent. saveDevice then also
            // overwrites the stored Fitbit values with "".
            R.id.bt_connect_google_fit -> if (baseActivity!!.fitInstalled()) saveDevice(2, "", "")
                else DialogOkMsg(baseActivity!!, getString(R.string.install_google_fit), 2).show()
            R.id.bt_disconnect -> (baseActivity as MainActivity).detachConnectedDevice()
        }
    }

    /**
     * Fitbit's sign-in page returned to the app with the user's Fitbit id and access token.
     */
    fun onFitbitAuthorized(redirect: Uri) {
        // The fragment has the form "access_token=...&user_id=...". Prefixing "?" turns it into a
        // query that getQueryParameter can parse. A missing parameter becomes "".
        val values = Uri.parse("?" + redirect.fragment)
        saveDevice(1, values.getQueryParameter("user_id") ?: "", values.getQueryParameter("access_token") ?: "")
    }

    private fun saveDevice(deviceId: Int, userProfileId: String, accessToken: String) {
        // Set before the request so the reply handler knows which device it confirms.
        connectingDevice = deviceId
        showCustomDialog(getString(R.string.loading))
        val params = HashMap<String, Any>()
        params["userId"] = AppController.getInstance()!!.userID
        params["deviceId"] = deviceId
        params["userProfileId"] = userProfileId
        params["accessToken"] = accessToken
        // Written before the server answers, so these values stay even when the save fails.
        prefstore!!.saveString(AppConstants.PREF_FITBIT_USER_ID, userProfileId)
        prefstore!!.saveString(AppConstants.PREF_FITBIT_ACCESS_TOKEN, accessToken)
        AQueryHelper(this).hitApiPostMethod(ApiUrls.BASE_URL + ApiUrls.SAVE_DEVICE, params, ApiConstants.SAVE_DEVICE)
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        // The loading dialog closes on any result, but only the save-device reply is handled.
        if (resultCode != ApiConstants.SAVE_DEVICE) return
        try {
            // A false "success" shows the server's "error" text. A missing key throws
            // JSONException, which is only printed, and the stored device number is left
            // unchanged.
            if (jsonResponse!!.getBoolean("success")) {
                prefstore!!.setInt(AppConstants.USER_DEVICE_CONNTED, connectingDevice)
                baseActivity!!.setBroadCastToUpdateDataInBackground()
                baseActivity!!.fromSettings = false
                (baseActivity as MainActivity).showFooter(true, connectingDevice)
                (baseActivity as MainActivity).loadFirstFragment()
            } else {
                showToast(jsonResponse.getString("error"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
