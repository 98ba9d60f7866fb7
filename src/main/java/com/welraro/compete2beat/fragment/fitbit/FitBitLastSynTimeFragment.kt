/*
 * Requests the Fitbit device list for the stored Fitbit user as soon as the view is created, and
 * logs the replies. hitApi builds the address, passes the stored access token to AQueryHelper and
 * tags the request 17. The JSON-object callbacks only log, and the JSON-array callback defers to
 * the interface's default.
 */
package com.welraro.compete2beat.fragment.fitbit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welraro.compete2beat.R
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.util.LogManager

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class FitBitLastSynTimeFragment : BaseFragment(), AQueryResultInterface {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hitApi()
    }

    private fun hitApi() {
        // Both the Fitbit user id and the access token must already be stored; a missing one
        // throws at its !! check.
        val userid = prefstore!!.getString(AppConstants.PREF_FITBIT_USER_ID)
        var strURL =
            "https://api.fitbit.com/1/user/USER_ID/devices.json"
        // USER_ID is a placeholder in the template, replaced with ignoreCase set to false.
        strURL = strURL.replace("USER_ID", userid!!, false)
        strURL = strURL.replace("SELECTED_DATE", getTodaysDate(), false)
        LogManager.i(TAG, "getDATA $strURL")
        AQueryHelper(this).hitApiGetMethodWithHeaderJsonArrayRequest(
            strURL, 17,
            prefstore!!.getString(AppConstants.PREF_FITBIT_ACCESS_TOKEN)!!
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_friends, container, false)
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // toString on the nullable reply logs the text null when no JSON arrived, rather than
        // throwing.
        LogManager.i(TAG,jsonResponse.toString())
    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {
        super.onGetApiSuccesss(resultCode, jsonArray)
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        LogManager.i(TAG,jsonResponse.toString())
    }

    private fun getTodaysDate(): String {
        val c = Calendar.getInstance()
        println("Current time => " + c.time)
        // Locale.US keeps the yyyy-MM-dd output in ASCII digits whatever the device locale, giving
        // a ten-character date in the device's time zone.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val date: String = dateFormat.format(c.time)
        return date
    }
}
