// Stand-in for the Facebook SDK's AccessToken: the signed-in user's token, here carrying that user's Graph profile.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private static AccessToken current;
    final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
