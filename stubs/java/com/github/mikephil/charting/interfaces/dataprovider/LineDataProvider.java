// Stand-in for MPAndroidChart's LineDataProvider: gives a fill formatter access to the chart's line data.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {

    LineData getLineData();
}
