// Stand-in for Google Fit (play-services-fitness, not served here): the data types the app asks for, each with the type its aggregates are reported under.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

public final class DataType {
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", "com.google.step_count.delta");
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("com.google.distance.delta", "com.google.distance.delta");
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended", "com.google.calories.expended");
    public static final DataType TYPE_MOVE_MINUTES = new DataType("com.google.active_minutes", "com.google.active_minutes");
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm", "com.google.heart_rate.summary");
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("com.google.activity.segment", "com.google.activity.summary");
    public static final DataType TYPE_HEART_POINTS = new DataType("com.google.heart_minutes", "com.google.heart_minutes.summary");
    public static final DataType TYPE_SPEED = new DataType("com.google.speed", "com.google.speed.summary");
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight", "com.google.weight.summary");

    private final String name;
    private final DataType aggregate;

    private DataType(String name, String aggregateName) {
        this.name = name;
        // Without an equals override, a DataType matches another only by identity, so a summary
        // aggregate built here never equals a separately built one; the library's DataType
        // compares by name and fields.
        this.aggregate = name.equals(aggregateName) ? this : new DataType(aggregateName, aggregateName);
    }

    public String getName() {
        return name;
    }

    public static List<DataType> getAggregatesForInput(DataType inputDataType) {
        return Collections.singletonList(inputDataType.aggregate);
    }
}
