// Stand-in for the Facebook SDK's ShareLinkContent: the stand-in share dialog opens nothing, so nothing is kept.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    public static class Builder {
        public Builder setQuote(String quote) {
            return this;
        }

        public Builder setContentUrl(Uri url) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
