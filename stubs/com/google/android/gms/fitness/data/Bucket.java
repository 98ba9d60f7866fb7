// Stand-in for Google Fit's Bucket: the aggregated data sets of one time bucket or activity segment.
package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Bucket {
    private final String activity;
    private final long startMillis;
    private final long endMillis;
    private final List<DataSet> dataSets;

    public Bucket(String activity, long startMillis, long endMillis, List<DataSet> dataSets) {
        this.activity = activity;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.dataSets = dataSets;
    }

    public String getActivity() {
        return activity;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
