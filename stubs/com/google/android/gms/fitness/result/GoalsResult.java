// Stand-in for Google Fit's GoalsResult: the current goals read.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Goal;
import java.util.List;

public final class GoalsResult implements Result {
    private final List<Goal> goals;

    public GoalsResult(List<Goal> goals) {
        this.goals = goals;
    }

    public List<Goal> getGoals() {
        return goals;
    }

    @Override
    public Status getStatus() {
        // Always success, where Google Fit's can report a failed read.
        return Status.RESULT_SUCCESS;
    }
}
