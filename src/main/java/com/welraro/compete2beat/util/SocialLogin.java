package com.welraro.compete2beat.util;

import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;

/**
 * Holds the screen that waits for the result of a social login (FacebookLogin reports to it).
 */
public class SocialLogin {

    public static SocialLogin instance = new SocialLogin();

    private SocialLoginListener listener;

    public static SocialLogin getInstance() {
        return instance;
    }

    public SocialLoginListener getListener() {
        return listener;
    }

    public void setListener(SocialLoginListener listener) {
        this.listener = listener;
    }

    public interface SocialLoginListener {
        void onFacebookLoginDone(JSONObject object, GraphResponse response);

        void onGPlusLoginDone(GoogleSignInAccount currentPerson);
    }
}
