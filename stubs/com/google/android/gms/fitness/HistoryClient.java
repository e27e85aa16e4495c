// Stand-in for Google Fit (play-services-fitness, not served here): no sensor or fitness store is on this host and the app inserts no data, so every bucket's data sets come back empty.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    HistoryClient() {
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        List<Bucket> buckets = new ArrayList<>();
        long from = request.getStartTime(TimeUnit.MILLISECONDS), to = request.getEndTime(TimeUnit.MILLISECONDS);
        long step = request.getBucketDuration(TimeUnit.MILLISECONDS);
        if (step <= 0) step = Math.max(1, to - from);
        for (long start = from; start < to; start += step) {
            List<DataSet> dataSets = new ArrayList<>();
            for (DataType input : request.getAggregatedDataTypes()) {
                for (DataType aggregate : DataType.getAggregatesForInput(input)) {
                    dataSets.add(new DataSet(aggregate, Collections.<DataPoint>emptyList()));
                }
            }
            buckets.add(new Bucket(dataSets));
        }
        return Tasks.forResult(new DataReadResponse(buckets));
    }
}
