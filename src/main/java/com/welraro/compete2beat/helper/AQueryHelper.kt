/*
 * Wraps the AQuery instance held by AppController to send GET and POST requests that expect a JSON
 * object or array, and passes each outcome to the AQueryResultInterface given at construction.
 * Each public hit method logs the URL, stores the caller's result code in the shared resultCode
 * field, rewrites the URL through route, and hands AQuery a callback built by one of the private
 * factories. When asked, those factories also attach bearer or basic authorization headers. A
 * non-null response goes to onGetApiSuccess, onGetApiSuccesss or onPostApiSuccess, while a null
 * one is sorted by getFailureStatus into a user message for onApiFailure. Most callbacks read
 * resultCode when they fire, so an instance should carry one request at a time.
 */
package com.welraro.compete2beat.helper

import android.util.Base64
import android.util.Log
import com.androidquery.AQuery
import com.androidquery.callback.AjaxCallback
import com.androidquery.callback.AjaxStatus
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.util.LogManager
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import org.json.JSONArray
import org.json.JSONObject

class AQueryHelper(private val aQueryResultInterface: AQueryResultInterface) {

    private val TAG = javaClass.simpleName
    /**
     * Every hit method overwrites this, and the callbacks and getFailureStatus read it when a
     * response arrives, not when the request starts; a second request started before the first
     * returns makes the first report the second's code.
     */
    private var resultCode: Int = 0

    fun hitApiGetMethod(url: String, resultCode: Int) {
        LogManager.i(TAG, "hitApiGetMethod - $url")
        this.resultCode = resultCode
        val aQueryInstance = AppController.aQueryInstance
        // AppController must already hold an AQuery instance, or this !! throws
        // NullPointerException before any request is sent.
        aQueryInstance!!.ajax(
            route(url), JSONObject::class.java,
            object : AjaxCallback<JSONObject>() {
                // Here resultCode resolves to the function parameter, captured per request, so
                // success reports the code passed in even if the field has changed since; the
                // failure path in getFailureStatus still reads the field.
                override fun callback(url: String, jsonResponse: JSONObject?, status: AjaxStatus) {
                    if (jsonResponse == null) getFailureStatus(status)
                    else {
                        Log.d(TAG, jsonResponse.toString())
                        aQueryResultInterface.onGetApiSuccess(resultCode, jsonResponse)
                    }
                }
            }
        )
    }
    /**
     * The bearer value sent is the header argument. The response goes to
     * onGetApiSuccess.
     */
    fun hitApiGetMethod2(url: String, resultCode: Int,header:String) {
        LogManager.i(TAG, "hitApiGetMethod - $url")
        this.resultCode = resultCode
        val aQueryInstance = AppController.aQueryInstance
        aQueryInstance!!.ajax(
            route(url), JSONObject::class.java,
            getAjaxCallbackJsonObject(true, header)
        )
    }
    /**
     * access_token must be non-null: the !! below throws before the request is queued.
     */
    fun hitApiGetMethodWithHeader(url: String, resultCode: Int,access_token:String?) {
        LogManager.i(TAG, "hitApiGetMethodWithHeader - $url")
        this.resultCode = resultCode
        val aQueryInstance = AppController.aQueryInstance
        aQueryInstance!!.ajax(
            route(url), JSONObject::class.java,
            getAjaxCallbackString(true, access_token!!)
        )
    }
    /**
     * The body must parse as a JSON array; success goes to onGetApiSuccesss through
     * getAjaxCallbackArray.
     */
    fun hitApiGetMethodWithHeaderJsonArrayRequest(url: String, resultCode: Int,access_token:String) {
        LogManager.i(TAG, "hitApiGetMethodWithHeaderJsonArrayRequest - $url")
        this.resultCode = resultCode
        val aQueryInstance = AppController.aQueryInstance
        aQueryInstance!!.ajax(
            route(url), JSONArray::class.java,
            getAjaxCallbackArray(true, access_token)
        )
    }

    fun hitApiPostMethod(postUrl: String, params: Map<out String?, Any?>, resultCode: Int) {
        LogManager.i(TAG, "hitApiPostMethod - $postUrl")
        LogManager.i(TAG, "params params hitApiPostMethod - $params")
        this.resultCode = resultCode
        val aQueryInstance = AppController.aQueryInstance
        // params is cast unchecked to Map<String, *> for AQuery's params overload, and no
        // authorization headers are added because headerStatus is false.
        aQueryInstance!!.ajax(
            route(postUrl), params as Map<String, *>?, JSONObject::class.java,
            getAjaxCallbackString(false, null)
        )
    }

    /**
     * params may be null here; the callback adds Basic authorization and a form-urlencoded
     * Content-Type instead of a bearer token.
     */
    fun hitApiPostMethodWithHeader(postUrl: String, params: Map<out String?, Any?>?, resultCode: Int) {
        LogManager.i(TAG, "hitApiPostMethodWithHeader - $postUrl")
        this.resultCode = resultCode
        val aQueryInstance = AppController.aQueryInstance
        aQueryInstance!!.ajax(
            route(postUrl), params as Map<String, *>?, JSONObject::class.java,
            getAjaxCallbackPost(true)
        )
    }

    /**
     * Builds the JSON object callback for hitApiPostMethod and hitApiGetMethodWithHeader; with
     * headerStatus true it adds a bearer Authorization header, which reads Bearer null if
     * access_token is null, plus accept and Accept-Language, before AQuery runs it.
     */
    private fun getAjaxCallbackString(headerStatus: Boolean, access_token: String?) : AjaxCallback<JSONObject> {

        val ajaxCallback = object : AjaxCallback<JSONObject>() {
            override fun callback(url: String, jsonResponse: JSONObject?, status: AjaxStatus?) {
                LogManager.i(TAG, "getAjaxCallbackString: jsonResponse - $jsonResponse")

                if(jsonResponse == null) {
                    // failures for result codes 63 and 61 are not reported
                    if(resultCode != 63 &&
                        resultCode != 61)
                            // status is nullable in this override, so a null response arriving
                            // with a null status throws at this !!.
                            getFailureStatus(status!!)
                }
                else
                    aQueryResultInterface.onPostApiSuccess(resultCode, jsonResponse)
            }
        }

        if(headerStatus) {
            ajaxCallback.header("Authorization","Bearer $access_token")
            ajaxCallback.header("accept","application/json")
            ajaxCallback.header("Accept-Language","en_US")
        }

        return ajaxCallback
    }

    /**
     * Same shape as getAjaxCallbackString but typed for JSONArray, with METRIC as Accept-Language;
     * failures are reported for every result code, with no exemptions.
     */
    private fun getAjaxCallbackArray(headerStatus: Boolean, access_token: String?) : AjaxCallback<JSONArray> {

        val ajaxCallback = object : AjaxCallback<JSONArray>() {
            // A null response is treated as a failure.
            override fun callback(url: String, jsonResponse: JSONArray?, status: AjaxStatus) {
                LogManager.i(TAG, "getAjaxCallbackString: jsonResponse - $jsonResponse")

                if (jsonResponse == null) getFailureStatus(status)
                else aQueryResultInterface.onGetApiSuccesss(resultCode, jsonResponse)
            }
        }

        if(headerStatus) {
            ajaxCallback.header("Authorization","Bearer $access_token")
            ajaxCallback.header("accept","application/json")
            ajaxCallback.header("Accept-Language","METRIC")
        }

        return ajaxCallback
    }

    /**
     * Serves hitApiGetMethod2; unlike getAjaxCallbackString, every result code has its failures
     * reported.
     */
    private fun getAjaxCallbackJsonObject(headerStatus: Boolean, header: String?) : AjaxCallback<JSONObject> {

        val ajaxCallback = object : AjaxCallback<JSONObject>() {
            // A null response is treated as a failure.
            override fun callback(url: String, jsonResponse:JSONObject?, status: AjaxStatus) {
                LogManager.i(TAG, "getAjaxCallbackString: jsonResponse - $jsonResponse")

                if (jsonResponse == null) getFailureStatus(status)
                else aQueryResultInterface.onGetApiSuccess(resultCode, jsonResponse)
            }
        }

        if(headerStatus) {
            ajaxCallback.header("Authorization","Bearer $header")
            ajaxCallback.header("accept","application/json")
            ajaxCallback.header("Accept-Language","METRIC")
        }

        return ajaxCallback
    }

    /**
     * Only hitApiPostMethodWithHeader uses this, and the Basic credential is recomputed by
     * encodeValue each time it is built.
     */
    private fun getAjaxCallbackPost(headerStatus: Boolean) : AjaxCallback<JSONObject> {

        val ajaxCallback = object : AjaxCallback<JSONObject>() {
            // A null response is treated as a failure.
            override fun callback(url: String, jsonResponse: JSONObject?, status: AjaxStatus) {
                LogManager.i(TAG, "getAjaxCallbackString: jsonResponse - $jsonResponse")

                if (jsonResponse == null) getFailureStatus(status)
                else aQueryResultInterface.onPostApiSuccess(resultCode, jsonResponse)
            }
        }

        if(headerStatus) {
            ajaxCallback.header("Authorization","Basic ${encodeValue()}")
            ajaxCallback.header("Content-Type","application/x-www-form-urlencoded")
        }

        return ajaxCallback
    }


    /**
     * Message checks run before code checks. Codes other than 103, 401, 500 and 404 with other
     * messages report a generic failure to the interface; a 401 (Fitbit's expired or invalid token) passes
     * its error body on, so the caller can refresh the token.
     */
    private fun getFailureStatus(status: AjaxStatus) {

        LogManager.i(TAG, "getAjaxCallbackString: AjaxStatus getRedirect - " + status.redirect)
        LogManager.i(TAG, "getAjaxCallbackString: AjaxStatus getError - " + status.error)
        LogManager.i(TAG, "getAjaxCallbackString: AjaxStatus getMessage - " + status.message)
        LogManager.i(TAG, "getAjaxCallbackString: AjaxStatus getCode - " + status.code)
        LogManager.i(TAG, "getAjaxCallbackString: AjaxStatus getSource - " + status.source)
        // error is forwarded as the detail argument in every branch except the two message
        // matches.
        val error = status.error

        // Messages are compared case-insensitively before any code: a status with message Network
        // Error and code 500 reports Network Error, not the server-busy text.
        if (status.message.equals("network error", ignoreCase = true))
            aQueryResultInterface.onApiFailure(resultCode, "Network Error", "Network Error")
        else if (status.message.equals("transform error", ignoreCase = true))
            aQueryResultInterface.onApiFailure(resultCode, "Something went wrong!", "transform error")
        else if(status.code == 103 || status.code == 401)
            aQueryResultInterface.onApiFailure(resultCode, "Something went wrong!", error)
        else if(status.code == 500)
            aQueryResultInterface.onApiFailure(resultCode, "Server is busy or down. Try again!", error)
        else if(status.code == 404)
            aQueryResultInterface.onApiFailure(resultCode, "Resource not found!", error)
        else
            aQueryResultInterface.onApiFailure(resultCode, "Something went wrong!", error)
    }


    /**
     * With the system properties backend.url / fitbit.url set, every backend host
     * (https://<host>/webServices/live/<script>) and the Fitbit API host point at that address.
     */
    private fun route(url: String): String {
        // Both properties are read on every call, so setting or clearing them takes effect from
        // the next request.
        val backendUrl = System.getProperty("backend.url")
        val fitbitUrl = System.getProperty("fitbit.url")
        return when {
            backendUrl != null && url.contains("/webServices/live/") -> backendUrl + url.substringAfter("/webServices/live/")
            fitbitUrl != null && url.startsWith("https://api.fitbit.com/") -> fitbitUrl + url.removePrefix("https://api.fitbit.com/")
            else -> url
        }
    }

    /**
     * Builds the Basic credential for getAjaxCallbackPost by UTF-8 encoding a fixed client id and
     * secret pair and then Base64 encoding it.
     */
    fun encodeValue(): String {
        var data: ByteArray? = null
        try {
            data = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".toByteArray(Charset.forName("UTF-8"))

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        var base64 = Base64.encodeToString(data, Base64.DEFAULT)

        // Base64.DEFAULT wraps long output and ends it with a newline; removing them keeps the
        // header value on one line.
        base64 = base64.replace("\n", "")
        return base64

    }

}
