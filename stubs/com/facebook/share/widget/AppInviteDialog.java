// Stand-in for the Facebook SDK's AppInviteDialog (a share service): it can show; a shown invite answers, on the main looper, as the run set (default: the user closes it).
package com.facebook.share.widget;

import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    private static boolean sent;
    private FacebookCallback<Result> callback;

    public AppInviteDialog(Fragment fragment) {
    }

    public static boolean canShow() {
        return true;
    }

    /** For a run: later invites are sent (true) or closed by the user (false, the default). */
    public static synchronized void setInviteSent(boolean inviteSent) {
        sent = inviteSent;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback, int requestCode) {
        this.callback = callback;
    }

    public void show(AppInviteContent content) {
        boolean answer;
        synchronized (AppInviteDialog.class) {
            answer = sent;
        }
        FacebookCallback<Result> cb = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cb == null) return;
            if (answer) cb.onSuccess(new Result());
            else cb.onCancel();
        });
    }

    public static final class Result {
    }
}
