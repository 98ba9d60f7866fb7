// Stand-in for Google Fit's DataReadRequest: aggregates, time range and bucketing, read by the stand-in History API.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    /** Pairs {input type, aggregate type}. */
    public final List<DataType[]> aggregates;
    public final long startMillis;
    public final long endMillis;
    /** bucketByTime: bucket length, else 0. */
    public final long bucketMillis;
    /** bucketByActivitySegment: shortest segment kept, else -1. */
    public final long minSegmentMillis;

    private DataReadRequest(Builder b) {
        aggregates = b.aggregates;
        startMillis = b.startMillis;
        endMillis = b.endMillis;
        bucketMillis = b.bucketMillis;
        minSegmentMillis = b.minSegmentMillis;
    }

    public static final class Builder {
        private final List<DataType[]> aggregates = new ArrayList<>();
        private long startMillis;
        private long endMillis;
        private long bucketMillis;
        private long minSegmentMillis = -1;

        public Builder aggregate(DataType input, DataType aggregate) {
            aggregates.add(new DataType[] {input, aggregate});
            return this;
        }

        public Builder aggregate(DataSource source, DataType aggregate) {
            return aggregate(source.getDataType(), aggregate);
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            bucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder bucketByActivitySegment(int minDuration, TimeUnit unit) {
            minSegmentMillis = unit.toMillis(minDuration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        /**
         * Checks nothing, where Google Fit's build throws IllegalStateException for a missing time
         * range or data source, or for aggregates without bucketing.
         */
        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
