// Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here): the entries of one data set and how they are coloured; value texts, icons and highlights are not drawn by the stand-in, so their setters are accepted only.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> values;
    private final String label;
    private int color = 0xFF8CEAFF;
    private int[] gradientColor;

    public DataSet(List<T> values, String label) {
        this.values = values;
        this.label = label;
    }

    public List<T> getValues() {
        return values;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setGradientColor(int startColor, int endColor) {
        gradientColor = new int[]{startColor, endColor};
    }

    // {start, end}, or null when the set has one colour
    public int[] getGradientColor() {
        return gradientColor;
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setDrawIcons(boolean enabled) {
    }

    public void setValueTextColor(int color) {
    }

    public void setHighLightColor(int color) {
    }
}
