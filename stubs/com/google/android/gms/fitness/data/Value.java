// Stand-in for Google Fit (play-services-fitness, not served here): one field's value in a data point.
package com.google.android.gms.fitness.data;

public final class Value {
    private final Number value;

    public Value(Number value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
