// Stand-in for AChartEngine's XYMultipleSeriesRenderer: how a chart and its axes are drawn, with a
// renderer per series. Pan, zoom and the axis title size are kept but nothing acts on them here.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private float axisTitleTextSize = 12;
    private float labelsTextSize = 10;
    private float legendTextSize = 12;
    private float xLabelsAngle;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private int[] margins = {20, 30, 10, 20};
    private boolean zoomButtonsVisible;
    private float pointSize = 3;
    private boolean panXEnabled = true, panYEnabled = true;
    private boolean zoomXEnabled = true, zoomYEnabled = true;
    private double[] panLimits;
    private boolean fitLegend;
    private boolean showGrid;
    private NumberFormat labelFormat;
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private int axesColor = Color.LTGRAY;
    private int gridColor = Color.argb(75, 200, 200, 200);
    private int marginsColor;
    private int labelsColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    /** minX, maxX, minY, maxY; null until set. */
    private double[] range;

    public void addSeriesRenderer(XYSeriesRenderer renderer) { renderers.add(renderer); }
    public int getSeriesRendererCount() { return renderers.size(); }
    public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }

    public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public void setLegendTextSize(float size) { legendTextSize = size; }
    public float getLegendTextSize() { return legendTextSize; }
    public void setXLabelsAngle(float angle) { xLabelsAngle = angle; }
    public float getXLabelsAngle() { return xLabelsAngle; }
    public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
    public Paint.Align getYLabelsAlign() { return yLabelsAlign; }
    /** top, left, bottom, right. */
    public void setMargins(int[] margins) { this.margins = margins; }
    public int[] getMargins() { return margins; }
    public void setZoomButtonsVisible(boolean visible) { zoomButtonsVisible = visible; }
    public void setPointSize(float size) { pointSize = size; }
    public float getPointSize() { return pointSize; }
    public void setPanEnabled(boolean enabledX, boolean enabledY) { panXEnabled = enabledX; panYEnabled = enabledY; }
    public void setZoomEnabled(boolean enabledX, boolean enabledY) { zoomXEnabled = enabledX; zoomYEnabled = enabledY; }
    public void setPanLimits(double[] limits) { panLimits = limits; }
    public void setFitLegend(boolean fit) { fitLegend = fit; }
    public void setShowGrid(boolean show) { showGrid = show; }
    public boolean isShowGrid() { return showGrid; }
    /** The format of the labels of both axes. */
    public void setLabelFormat(NumberFormat format) { labelFormat = format; }
    public NumberFormat getLabelFormat() { return labelFormat; }
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setAxesColor(int color) { axesColor = color; }
    public int getAxesColor() { return axesColor; }
    public void setGridColor(int color) { gridColor = color; }
    public int getGridColor() { return gridColor; }
    /** 0 leaves the margins unpainted. */
    public void setMarginsColor(int color) { marginsColor = color; }
    public int getMarginsColor() { return marginsColor; }
    public void setLabelsColor(int color) { labelsColor = color; }
    public int getLabelsColor() { return labelsColor; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }
    public int getXLabelsColor() { return xLabelsColor; }
    /** This chart has one y scale, 0. */
    public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
    /**
     * Returns the one shared color whatever scale is asked for.
     */
    public int getYLabelsColor(int scale) { return yLabelsColor; }
    /** minX, maxX, minY, maxY of y scale 0 (the only one). */
    public void setRange(double[] range, int scale) { this.range = range.clone(); }
    public double[] getRange(int scale) { return range; }
}
