// Stand-in for AChartEngine's XYMultipleSeriesDataset: the series of a chart.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * AChartEngine's dataset can also remove series or clear them all; this stub has no such methods.
 */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<>();

    public synchronized void addSeries(XYSeries item) {
        series.add(item);
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
