// Stand-in for Google Fit (a device): the History and Goals APIs answer from the data points and goals a run puts in here.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Goal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fitness {
    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = api("Fitness.HISTORY_API");
    public static final Api<Api.ApiOptions.NoOptions> GOALS_API = api("Fitness.GOALS_API");
    public static final HistoryApi HistoryApi = new HistoryApi();
    public static final GoalsApi GoalsApi = new GoalsApi();

    static final List<DataPoint> points = new ArrayList<>();
    static final Map<DataType, Goal> goals = new HashMap<>();

    /** For a run: a data point of a TYPE_ data type over [startMillis, endMillis); the value is a number,
     *  or the activity name (e.g. "walking", "still") for TYPE_ACTIVITY_SEGMENT. */
    public static synchronized void addDataPoint(DataType type, long startMillis, long endMillis, Object value) {
        points.add(new DataPoint(type, startMillis, endMillis, value));
    }

    /** For a run: the current goal for a TYPE_ data type; recurrenceUnit 1 = day, 2 = week, 3 = month. */
    public static synchronized void setGoal(DataType type, double value, int recurrenceUnit) {
        goals.put(type, new Goal(value, recurrenceUnit));
    }

    /** For a run: forget all data points and goals. */
    public static synchronized void clear() {
        points.clear();
        goals.clear();
    }

    private static Api<Api.ApiOptions.NoOptions> api(String name) {
        return new Api<>(name, new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
        }, new Api.ClientKey<>());
    }
}
