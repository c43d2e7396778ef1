// Stand-in for MPAndroidChart's Legend: the chart's legend component (one colour box and label per data set while enabled).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
