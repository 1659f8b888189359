// Stand-in for AChartEngine's GraphicalView: a View that draws a line chart of its dataset, with
// grid, axes, labels (through the renderer's NumberFormat), point markers, point values and a
// legend of the series titles.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.NumberFormat;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /** Draws the chart again with the current data and settings. */
    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] margins = renderer.getMargins();
        int count = dataset.getSeriesCount();
        float legendRow = renderer.getLegendTextSize() * 1.5f;
        RectF plot = new RectF(margins[1], margins[0], getWidth() - margins[3],
                getHeight() - margins[2] - legendRow * count);
        if (plot.width() <= 0 || plot.height() <= 0)
            return;

        if (renderer.isApplyBackgroundColor())
            canvas.drawColor(renderer.getBackgroundColor());
        if (renderer.getMarginsColor() != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getMarginsColor());
            canvas.drawRect(0, 0, getWidth(), plot.top, paint);
            canvas.drawRect(0, plot.bottom, getWidth(), getHeight(), paint);
            canvas.drawRect(0, plot.top, plot.left, plot.bottom, paint);
            canvas.drawRect(plot.right, plot.top, getWidth(), plot.bottom, paint);
        }

        // the set range, or the span of the data where it is not set
        double[] range = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                range[0] = Math.min(range[0], series.getX(i));
                range[1] = Math.max(range[1], series.getX(i));
                range[2] = Math.min(range[2], series.getY(i));
                range[3] = Math.max(range[3], series.getY(i));
            }
        }
        // Only scale 0 is read; the library gives each series the y range of its own scale.
        double[] set = renderer.getRange(0);
        for (int k = 0; k < 4; k++)
            if (set != null && Math.abs(set[k]) != Double.MAX_VALUE)
                range[k] = set[k];
        for (int k = 0; k < 4; k += 2)
            if (!(range[k] < range[k + 1])) {
                range[k] = range[k] == Double.MAX_VALUE ? 0 : range[k] - 1;
                range[k + 1] = range[k] + 2;
            }
        // the plot starts right of the widest y label
        paint.setTextSize(renderer.getLabelsTextSize());
        NumberFormat format = renderer.getLabelFormat();
        // Steps aim at five labels, ignoring the renderer's setXLabels and setYLabels counts that
        // the library uses.
        double step = niceStep((range[3] - range[2]) / 5);
        for (double y = Math.ceil(range[2] / step) * step; y <= range[3]; y += step)
            plot.left = Math.max(plot.left, paint.measureText(label(format, y)) + 8);
        float sx = (float) (plot.width() / (range[1] - range[0]));
        float sy = (float) (plot.height() / (range[3] - range[2]));

        // grid and labels
        paint.setStrokeWidth(1);
        step = niceStep((range[1] - range[0]) / 5);
        for (double x = Math.ceil(range[0] / step) * step; x <= range[1]; x += step) {
            float px = plot.left + (float) (x - range[0]) * sx;
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(px, plot.top, px, plot.bottom, paint);
            }
            paint.setColor(renderer.getXLabelsColor());
            paint.setTextAlign(Paint.Align.CENTER);
            float py = plot.bottom + renderer.getLabelsTextSize() * 1.5f;
            canvas.save();
            canvas.rotate(renderer.getXLabelsAngle(), px, py);
            canvas.drawText(label(format, x), px, py, paint);
            canvas.restore();
        }
        step = niceStep((range[3] - range[2]) / 5);
        for (double y = Math.ceil(range[2] / step) * step; y <= range[3]; y += step) {
            float py = plot.bottom - (float) (y - range[2]) * sy;
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(plot.left, py, plot.right, py, paint);
            }
            paint.setColor(renderer.getYLabelsColor(0));
            paint.setTextAlign(renderer.getYLabelsAlign());
            canvas.drawText(label(format, y), plot.left - 4, py + renderer.getLabelsTextSize() / 3, paint);
        }
        // Axes and labels are always drawn; the library leaves them out when isShowAxes or
        // isShowLabels is false.
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);

        // series, kept inside the plot area
        canvas.save();
        canvas.clipRect(plot);
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            paint.setColor(seriesRenderer.getColor());
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
            Path line = new Path();
            for (int i = 0; i < series.getItemCount(); i++) {
                float px = plot.left + (float) (series.getX(i) - range[0]) * sx;
                float py = plot.bottom - (float) (series.getY(i) - range[2]) * sy;
                if (i == 0)
                    line.moveTo(px, py);
                else
                    line.lineTo(px, py);
            }
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(line, paint);
            for (int i = 0; i < series.getItemCount(); i++) {
                float px = plot.left + (float) (series.getX(i) - range[0]) * sx;
                float py = plot.bottom - (float) (series.getY(i) - range[2]) * sy;
                // Only CIRCLE gets a marker; SQUARE, TRIANGLE, DIAMOND, X and POINT, which the
                // library draws, give none here.
                if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
                    paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                    canvas.drawCircle(px, py, renderer.getPointSize(), paint);
                }
                if (seriesRenderer.isDisplayChartValues()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextSize(seriesRenderer.getChartValuesTextSize());
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label(seriesRenderer.getChartValuesFormat(), series.getY(i)), px,
                            py - renderer.getPointSize() - seriesRenderer.getChartValuesSpacing(), paint);
                }
            }
        }
        canvas.restore();

        // legend: one row per series under the x labels
        paint.setTextSize(renderer.getLegendTextSize());
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        // The legend is always drawn; the library skips it when isShowLegend is false.
        for (int s = 0; s < count; s++) {
            float py = getHeight() - legendRow * (count - s - 0.5f);
            paint.setColor(renderer.getSeriesRendererAt(s).getColor());
            canvas.drawRect(plot.left, py - 2, plot.left + legendRow, py + 2, paint);
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(dataset.getSeriesAt(s).getTitle(), plot.left + legendRow * 1.5f,
                    py + renderer.getLegendTextSize() / 3, paint);
        }
    }

    private static String label(NumberFormat format, double value) {
        if (format != null)
            return format.format(value);
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** The step of 1, 2 or 5 times a power of ten nearest above raw. */
    private static double niceStep(double raw) {
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        for (double factor : new double[]{1, 2, 5})
            if (factor * power >= raw)
                return factor * power;
        return 10 * power;
    }
}
