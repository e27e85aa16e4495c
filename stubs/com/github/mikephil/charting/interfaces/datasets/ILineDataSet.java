// Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here): the type line data is built from.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
