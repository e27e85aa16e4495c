// Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, not served here): the description text; the stand-in draws none, so only whether it is on is kept.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
