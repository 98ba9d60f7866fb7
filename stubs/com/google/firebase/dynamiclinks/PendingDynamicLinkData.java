// Stand-in for Firebase Dynamic Links' PendingDynamicLinkData: the app only names the type (see FirebaseDynamicLinks).
package com.google.firebase.dynamiclinks;

public class PendingDynamicLinkData {
    private PendingDynamicLinkData() {
    }
}
