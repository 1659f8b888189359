// Stand-in for AChartEngine's XYSeries: a titled list of (x, y) points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final String title;
    private final List<Double> xs = new ArrayList<>();
    private final List<Double> ys = new ArrayList<>();

    public XYSeries(String title) {
        this.title = title;
    }

    /** An x already in the series is moved up by a tiny step until it is free. */
    public synchronized void add(double x, double y) {
        while (xs.contains(x))
            x += 1e-12;
        // Points keep insertion order here, so getX(i) follows add order; AChartEngine's XYSeries
        // keeps them sorted by x.
        xs.add(x);
        ys.add(y);
    }

    public String getTitle() {
        return title;
    }

    public synchronized int getItemCount() {
        return xs.size();
    }

    public synchronized double getX(int index) {
        return xs.get(index);
    }

    public synchronized double getY(int index) {
        return ys.get(index);
    }
}
