/*
 * Success callback for a Task<Void> whose onSuccess body is empty, so success triggers no action.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import com.google.android.gms.tasks.OnSuccessListener

internal class SaveChatToFirebaseSuccessListener : OnSuccessListener<Void> {
    override fun onSuccess(result: Void?) {
    }
}
