// Stand-in for Google Fit's Goals API: answers with the goals a run set through Fitness.setGoal.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Goal;
import com.google.android.gms.fitness.request.GoalsReadRequest;
import com.google.android.gms.fitness.result.GoalsResult;
import java.util.ArrayList;
import java.util.List;

public class GoalsApi {
    /**
     * Answers at once and ignores the client, where Google Fit reads through the connected client.
     */
    public PendingResult<GoalsResult> readCurrentGoals(GoogleApiClient client, GoalsReadRequest request) {
        List<Goal> found = new ArrayList<>();
        synchronized (Fitness.class) {
            for (DataType type : request.getDataTypes()) {
                Goal goal = Fitness.goals.get(type);
                if (goal != null) found.add(goal);
            }
        }
        return PendingResults.immediatePendingResult(new GoalsResult(found));
    }
}
