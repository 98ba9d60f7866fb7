// Stand-in for the Facebook SDK's ShareDialog: opens nothing.
package com.facebook.share.widget;

import android.app.Activity;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public enum Mode { AUTOMATIC }

    public ShareDialog(Activity activity) {
    }

    public void show(ShareLinkContent content, Mode mode) {
    }
}
