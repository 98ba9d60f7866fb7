// Stand-in for the Facebook SDK's AppInviteDialog: it can never show (nothing to show it with), and opens nothing.
package com.facebook.share.widget;

import androidx.fragment.app.Fragment;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public AppInviteDialog(Fragment fragment) {
    }

    public static boolean canShow() {
        return false;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback, int requestCode) {
    }

    public void show(AppInviteContent content) {
    }

    public static final class Result {
    }
}
