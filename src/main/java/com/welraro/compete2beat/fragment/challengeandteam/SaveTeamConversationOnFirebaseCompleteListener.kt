/*
 * Completion listener for a Task<Void>; its onComplete body is empty, so finishing the task,
 * successfully or not, triggers nothing.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class SaveTeamConversationOnFirebaseCompleteListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
    }
}
