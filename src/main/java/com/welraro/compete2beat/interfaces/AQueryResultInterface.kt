package com.welraro.compete2beat.interfaces

import org.json.JSONArray
import org.json.JSONObject

interface AQueryResultInterface {
    fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?)
    fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?)
    /**
     * Receives GET results whose body is a JSONArray rather than a JSONObject.
     */
    fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?)

    fun onApiFailure(resultCode: Int, failureMessage: String, error: String)
}
