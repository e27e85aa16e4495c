// Stand-in for Google Fit (play-services-fitness, not served here): the device's fitness history, data points loaded once from the seed file named by the system property google.fit.seed; readData aggregates them per time bucket and per requested data type.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    /** The field each summed data type's total is reported under; the others (heart rate) report average, max and min. */
    private static final Map<DataType, Field> SUMS = new HashMap<>();

    static {
        SUMS.put(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS);
        SUMS.put(DataType.TYPE_DISTANCE_DELTA, Field.FIELD_DISTANCE);
        SUMS.put(DataType.TYPE_CALORIES_EXPENDED, Field.FIELD_CALORIES);
        SUMS.put(DataType.TYPE_MOVE_MINUTES, Field.FIELD_DURATION);
        SUMS.put(DataType.TYPE_HEART_POINTS, Field.FIELD_INTENSITY);
    }

    /** One stored reading: its data type's name, when it was recorded and its value. */
    private static final class Point {
        final String type;
        final long end;
        final double value;

        Point(String type, long end, double value) {
            this.type = type;
            this.end = end;
            this.value = value;
        }
    }

    private static List<Point> points;

    HistoryClient() {
    }

    /**
     * The seed's points: {"points": [{"type": "com.google.step_count.delta", "day": -1, "time": "08:00", "value": 3500}]},
     * each recorded at "time" (the end of its span) on "day", counted from today.
     */
    private static synchronized List<Point> points() {
        if (points == null) {
            points = new ArrayList<>();
            // Points are read once per process; with the property unset there are none, and an
            // unreadable seed file throws on the first read.
            String seed = System.getProperty("google.fit.seed", "");
            if (!seed.isEmpty()) {
                try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(seed)), StandardCharsets.UTF_8)) {
                    for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("points")) {
                        JsonObject o = e.getAsJsonObject();
                        long end = LocalDate.now().plusDays(o.get("day").getAsLong()).atTime(LocalTime.parse(o.get("time").getAsString()))
                                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                        points.add(new Point(o.get("type").getAsString(), end, o.get("value").getAsDouble()));
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read Google Fit seed " + seed, e);
                }
            }
        }
        return points;
    }

    /**
     * Answers from the seeded points with an already completed task, where Google Fit queries its
     * service and completes later.
     */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        List<Bucket> buckets = new ArrayList<>();
        long from = request.getStartTime(TimeUnit.MILLISECONDS), to = request.getEndTime(TimeUnit.MILLISECONDS);
        long step = request.getBucketDuration(TimeUnit.MILLISECONDS);
        // With no bucket duration, the whole requested range becomes one bucket.
        if (step <= 0) step = Math.max(1, to - from);
        for (long start = from; start < to; start += step) {
            long end = Math.min(start + step, to);
            List<DataSet> dataSets = new ArrayList<>();
            for (DataType input : request.getAggregatedDataTypes()) {
                // A reading belongs to the bucket in which it ends.
                List<Double> values = new ArrayList<>();
                for (Point p : points()) {
                    if (p.type.equals(input.getName()) && p.end > start && p.end <= end) values.add(p.value);
                }
                for (DataType aggregate : DataType.getAggregatesForInput(input)) {
                    // A bucket with no readings of a type gets an empty data set for each of its
                    // aggregates rather than a zero point.
                    dataSets.add(new DataSet(aggregate, values.isEmpty() ? Collections.<DataPoint>emptyList()
                            : Collections.singletonList(new DataPoint(aggregate(input, values)))));
                }
            }
            buckets.add(new Bucket(dataSets));
        }
        return Tasks.forResult(new DataReadResponse(buckets));
    }

    private static Map<Field, Value> aggregate(DataType input, List<Double> values) {
        double sum = 0, max = Double.NEGATIVE_INFINITY, min = Double.POSITIVE_INFINITY;
        for (double v : values) {
            sum += v;
            max = Math.max(max, v);
            min = Math.min(min, v);
        }
        Map<Field, Value> fields = new HashMap<>();
        Field total = SUMS.get(input);
        if (total == Field.FIELD_STEPS || total == Field.FIELD_DURATION) {
            fields.put(total, new Value((int) sum));
        } else if (total != null) {
            fields.put(total, new Value((float) sum));
        } else {
            fields.put(Field.FIELD_AVERAGE, new Value((float) (sum / values.size())));
            fields.put(Field.FIELD_MAX, new Value((float) max));
            fields.put(Field.FIELD_MIN, new Value((float) min));
        }
        return fields;
    }
}
