// Stand-in for Google Fit's History API: sums the data points put into Fitness, bucketed as the request asks.
package com.google.android.gms.fitness;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoryApi {
    /**
     * Answers at once from the stored points and ignores the client, where Google Fit reads
     * asynchronously through the connected client.
     */
    public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        List<Bucket> buckets = new ArrayList<>();
        synchronized (Fitness.class) {
            if (request.bucketMillis > 0) {
                for (long s = request.startMillis; s < request.endMillis; s += request.bucketMillis) {
                    buckets.add(bucket(request, "unknown", s, Math.min(s + request.bucketMillis, request.endMillis)));
                }
            } else if (request.minSegmentMillis >= 0) {
                for (DataPoint p : Fitness.points) {
                    long s = Math.max(p.getStartTime(MILLISECONDS), request.startMillis);
                    long e = Math.min(p.getEndTime(MILLISECONDS), request.endMillis);
                    if (p.getDataType() == DataType.TYPE_ACTIVITY_SEGMENT && e > s && e - s >= request.minSegmentMillis) {
                        buckets.add(bucket(request, p.getValue(p.getDataType().getFields().get(0)).toString(), s, e));
                    }
                }
                Collections.sort(buckets, Comparator.comparingLong(b -> b.getStartTime(MILLISECONDS)));
            }
        }
        return PendingResults.immediatePendingResult(new DataReadResult(buckets));
    }

    /** Today's total (local midnight to now) of a TYPE_ data type, as one data point. */
    public PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, DataType type) {
        Calendar midnight = Calendar.getInstance();
        long now = midnight.getTimeInMillis();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        synchronized (Fitness.class) {
            return PendingResults.immediatePendingResult(
                    new DailyTotalResult(total(type, type, midnight.getTimeInMillis(), now + 1)));
        }
    }

    private static Bucket bucket(DataReadRequest request, String activity, long start, long end) {
        List<DataSet> sets = new ArrayList<>();
        for (DataType[] pair : request.aggregates) sets.add(total(pair[0], pair[1], start, end));
        return new Bucket(activity, start, end, sets);
    }

    /** Sums the points of type in that start within [start, end) into one point of type out; a
     *  segment (whose value is its activity) adds its duration in ms. No such points: an empty set. */
    private static DataSet total(DataType in, DataType out, long start, long end) {
        double sum = 0;
        boolean any = false;
        for (DataPoint p : Fitness.points) {
            long s = p.getStartTime(MILLISECONDS);
            if (p.getDataType() != in || s < start || s >= end) continue;
            sum += in == DataType.TYPE_ACTIVITY_SEGMENT ? p.getEndTime(MILLISECONDS) - s
                    : p.getValue(in.getFields().get(0)).asFloat();
            any = true;
        }
        List<DataPoint> points = new ArrayList<>();
        if (any) points.add(new DataPoint(out, start, end, sum));
        return new DataSet(out, points);
    }
}
