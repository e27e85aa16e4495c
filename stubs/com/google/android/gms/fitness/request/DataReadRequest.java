// Stand-in for Google Fit (play-services-fitness, not served here): which data types to aggregate, over what time range, in buckets of what length.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    private final List<DataType> aggregated;
    private final long startMillis, endMillis, bucketMillis;

    private DataReadRequest(Builder b) {
        aggregated = b.aggregated;
        startMillis = b.startMillis;
        endMillis = b.endMillis;
        bucketMillis = b.bucketMillis;
    }

    public List<DataType> getAggregatedDataTypes() {
        return aggregated;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public long getBucketDuration(TimeUnit timeUnit) {
        return timeUnit.convert(bucketMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private final List<DataType> aggregated = new ArrayList<>();
        private long startMillis, endMillis, bucketMillis;

        public Builder aggregate(DataType inputDataType) {
            aggregated.add(inputDataType);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            startMillis = timeUnit.toMillis(start);
            endMillis = timeUnit.toMillis(end);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            bucketMillis = timeUnit.toMillis(duration);
            return this;
        }

        /**
         * Only an end before the start is rejected: an unset range (0 to 0), a request with no
         * aggregated type or a zero bucket length still builds, where the library's builder throws
         * for a missing time range or data type.
         */
        public DataReadRequest build() {
            if (endMillis < startMillis) throw new IllegalStateException("Invalid time range");
            return new DataReadRequest(this);
        }
    }
}
