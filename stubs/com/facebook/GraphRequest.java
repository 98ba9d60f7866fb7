// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers, on the main looper, with the profile the token's login was given.
package com.facebook;

import android.os.Handler;
import android.os.Looper;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void executeAsync() {
        JSONObject profile = token == null ? null : token.profile;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(profile, new GraphResponse(profile)));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
