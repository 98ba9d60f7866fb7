// Stand-in for Google Fit's DailyTotalResult: today's total of one data type.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

public final class DailyTotalResult implements Result {
    private final DataSet total;

    public DailyTotalResult(DataSet total) {
        this.total = total;
    }

    public DataSet getTotal() {
        return total;
    }

    @Override
    public Status getStatus() {
        return Status.RESULT_SUCCESS;
    }
}
