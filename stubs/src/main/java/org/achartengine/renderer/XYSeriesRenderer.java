// Stand-in for AChartEngine's XYSeriesRenderer: how one series is drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

import java.text.NumberFormat;

public class XYSeriesRenderer {
    private int color = 0xFF0000FF;
    private boolean displayChartValues;
    private NumberFormat chartValuesFormat;
    private float chartValuesSpacing = 5;
    private float chartValuesTextSize = 10;
    private float lineWidth = 1;
    private boolean fillPoints;
    /**
     * Null until set in this stub, unlike AChartEngine's XYSeriesRenderer, which starts at
     * PointStyle.POINT.
     */
    private PointStyle pointStyle;

    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }
    public void setDisplayChartValues(boolean display) { displayChartValues = display; }
    public boolean isDisplayChartValues() { return displayChartValues; }
    public void setChartValuesFormat(NumberFormat format) { chartValuesFormat = format; }
    public NumberFormat getChartValuesFormat() { return chartValuesFormat; }
    public void setChartValuesSpacing(float spacing) { chartValuesSpacing = spacing; }
    public float getChartValuesSpacing() { return chartValuesSpacing; }
    public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }
    public float getChartValuesTextSize() { return chartValuesTextSize; }
    public void setLineWidth(float width) { lineWidth = width; }
    public float getLineWidth() { return lineWidth; }
    public void setFillPoints(boolean fill) { fillPoints = fill; }
    public boolean isFillPoints() { return fillPoints; }
    public void setPointStyle(PointStyle style) { pointStyle = style; }
    public PointStyle getPointStyle() { return pointStyle; }
}
