// Stand-in for AChartEngine's PointStyle (the library is not served here): the marker drawn at
// each point of a series.
package org.achartengine.chart;

public enum PointStyle {
    /**
     * Only CIRCLE here; AChartEngine's PointStyle also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
     */
    CIRCLE
}
