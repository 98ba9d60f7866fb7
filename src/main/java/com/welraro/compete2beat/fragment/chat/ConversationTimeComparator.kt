/*
 * Compares two conversation models on a single time field, with no tie-breaker.
 */
package com.welraro.compete2beat.fragment.chat

import com.welraro.compete2beat.model.ConversationModel

import java.util.Comparator

// Orders conversations by last message time, newest first.
internal class ConversationTimeComparator : Comparator<ConversationModel> {
    override fun compare(lhs: ConversationModel, rhs: ConversationModel): Int {
        // For times 200 and 100 it returns -1, placing 200 first; equal times give 0.
        return if (lhs.lastMessagetime > rhs.lastMessagetime) -1 else if (lhs.lastMessagetime < rhs.lastMessagetime) 1 else 0
    }
}
