// Stand-in for the Facebook SDK's LoginManager (a sign-in service): a login answers, on the main looper, with what the run set (default: cancelled).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import java.util.Collection;
import org.json.JSONObject;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static JSONObject answerProfile;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** For a run: later logins succeed as the user whose Graph "me" profile this is; null = the user cancels (the default). */
    public static synchronized void setLoginAnswer(JSONObject profile) {
        answerProfile = profile;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        JSONObject profile;
        synchronized (LoginManager.class) {
            profile = answerProfile;
        }
        FacebookCallback<LoginResult> cb = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cb == null) return;
            if (profile == null) {
                cb.onCancel();
            } else {
                AccessToken token = new AccessToken(profile);
                AccessToken.setCurrentAccessToken(token);
                cb.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
