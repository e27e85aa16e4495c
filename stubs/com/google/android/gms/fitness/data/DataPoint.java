// Stand-in for Google Fit (play-services-fitness, not served here): one reading, its values by field.
package com.google.android.gms.fitness.data;

import java.util.Map;

public final class DataPoint {
    private final Map<Field, Value> values;

    public DataPoint(Map<Field, Value> values) {
        this.values = values;
    }

    public Value getValue(Field field) {
        return values.get(field);
    }
}
