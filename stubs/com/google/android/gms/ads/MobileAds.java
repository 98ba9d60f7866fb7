// Stand-in for Google Mobile Ads (an ad service): starts nothing, so no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
