// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers, on the main looper, with the profile the token's login was given.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers with the profile's requested "fields" (all of it when none are named). */
    public void executeAsync() {
        JSONObject profile = token == null ? null : token.profile;
        String fields = parameters.getString("fields");
        if (profile != null && fields != null) {
            JSONObject selected = new JSONObject();
            for (String field : fields.split(",")) {
                if (profile.has(field)) {
                    try {
                        selected.put(field, profile.get(field));
                    } catch (org.json.JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            profile = selected;
        }
        final JSONObject answer = profile;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer, new GraphResponse(answer)));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
