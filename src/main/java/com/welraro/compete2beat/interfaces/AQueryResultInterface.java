package com.welraro.compete2beat.interfaces;

import org.json.JSONArray;
import org.json.JSONObject;

// Java, so that its Kotlin implementers may declare the results nullable or not, as they do.
public interface AQueryResultInterface {
    void onPostApiSuccess(int resultCode, JSONObject jsonResponse);
    void onGetApiSuccess(int resultCode, JSONObject jsonResponse);
    /**
     * Receives GET results whose body is a JSONArray rather than a JSONObject.
     */
    void onGetApiSuccesss(int resultCode, JSONArray jsonArray);

    void onApiFailure(int resultCode, String failureMessage, String error);
}
