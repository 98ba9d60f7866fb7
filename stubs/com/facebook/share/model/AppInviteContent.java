// Stand-in for the Facebook SDK's AppInviteContent: the stand-in invite dialog opens nothing, so nothing is kept.
package com.facebook.share.model;

public final class AppInviteContent {
    public static class Builder {
        public Builder setApplinkUrl(String url) {
            return this;
        }

        public Builder setPreviewImageUrl(String url) {
            return this;
        }

        public Builder setPromotionDetails(String text, String code) {
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent();
        }
    }
}
