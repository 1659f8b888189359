/*
 * Draws a line chart of lap times for the sessions whose ids arrive in the "sessionIds" intent
 * extra, one series per session. The chart view is created empty and attached to the layout first.
 * Each session is then loaded from the database and turned into an XYSeries plus its own renderer,
 * added in the same step so series i pairs with renderer i. After the loop the x window is chosen
 * by orientation and the y range by the fastest and slowest laps over all sessions. The chart is
 * then repainted.
 */
package it.bralabex.zchron.activities;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.listeners.ThemedActivity;
import app.listeners.DurationFormat;

import app.database.DatabaseAccess;

import androidx.core.content.ContextCompat;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import it.bralabex.zchron.R;

import java.util.ArrayList;

import app.chrono.Lap;
import app.chrono.SavedChrono;

import common.ValueHolder;

import app.util.AppUtils;

public class LapTimesGraph extends ThemedActivity {

    /**
     * Series i takes entry i, so the first session is drawn in colorChartC and the second in
     * dark_X.
     */
    public final static int[] seriesColors = new int[]{
            R.color.colorChartC,
            R.color.dark_X,
            R.color.colorChartS,
            R.color.colorChartA
    };

    public XYMultipleSeriesDataset dataset;
    public XYMultipleSeriesRenderer renderer;

    public GraphicalView chartView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lap_times_graph_view);

        // Dataset and renderer start empty; the series are added once the sessions are loaded.
        dataset = new XYMultipleSeriesDataset();
        renderer = new XYMultipleSeriesRenderer();

        // These overrides set the density-scaled sizes and theme colours.
        this.renderer.setAxisTitleTextSize(AppUtils.dpToPx(14f, this));
        this.renderer.setLabelsTextSize(AppUtils.dpToPx(14f, this));
        this.renderer.setLegendTextSize(AppUtils.dpToPx(16f, this));
        this.renderer.setXLabelsAngle(-55.0F);
        this.renderer.setYLabelsAlign(Paint.Align.RIGHT);
        // achartengine reads the margins as top, left, bottom, right, so the widest one, 40 dp,
        // sits on the left beside the right-aligned y labels.
        this.renderer.setMargins(new int[]{AppUtils.dpToPx(8f, this), AppUtils.dpToPx(40f, this), AppUtils.dpToPx(30f, this), AppUtils.dpToPx(8f, this)});

        this.renderer.setZoomButtonsVisible(false);
        this.renderer.setPointSize(10.0F);
        this.renderer.setPanEnabled(true, true);
        this.renderer.setFitLegend(true);
        this.renderer.setShowGrid(true);
        this.renderer.setZoomEnabled(true, true);

        this.renderer.setLabelFormat(new DurationFormat());

        this.renderer.setApplyBackgroundColor(true);
        this.renderer.setBackgroundColor(AppUtils.resolveColor(this, R.attr.labels_color));
        this.renderer.setAxesColor(ContextCompat.getColor(this, R.color.white_text));
        this.renderer.setGridColor(ContextCompat.getColor(this, R.color.translucent_black));
        this.renderer.setMarginsColor(AppUtils.resolveColor(this, R.attr.labels_color));
        this.renderer.setXLabelsColor(AppUtils.resolveColor(this, R.attr.chart_labels));
        this.renderer.setYLabelsColor(0, AppUtils.resolveColor(this, R.attr.chart_labels));
        this.renderer.setLabelsColor(AppUtils.resolveColor(this, R.attr.first_list_item));

        ViewGroup layout = (ViewGroup) this.findViewById(R.id.chartFrame);
        // No series exist yet on either side, so the counts match; the chart keeps both and draws
        // the series added below.
        GraphicalView view = ChartFactory.getLineChartView(this, this.dataset, this.renderer);
        this.chartView = view;
        layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        int[] sessionIds = this.getIntent().getIntArrayExtra("sessionIds");
        SavedChrono session;
        DatabaseAccess dataSource = new DatabaseAccess(this, 28);
        // One connection stays open for every session load and is closed after the loop.
        dataSource.open();
        long maxTime = 0;
        // -1 means no minimum yet, so the first session always sets it.
        long minTime = -1;
        long maxNrLaps = 0;
        for (int i = 0; i < sessionIds.length; i++) {
            session = new ValueHolder(dataSource, 20).loadSession(sessionIds[i]);

            String seriesTitle = "";
            java.util.Date saveDate = session.savedDate;
            java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this);
            java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(this);
            // Title is the locale date and time, plus " - label" when the label is neither null
            // nor empty.
            seriesTitle += dateFormat.format(saveDate) + " " + timeFormat.format(saveDate);

            if (session.getLabel(this) != null) {
                if (!session.getLabel(this).equals(""))
                    seriesTitle += " - " + session.getLabel(this);
            }

            XYSeries series = new XYSeries(seriesTitle);
            ArrayList<Lap> laps = session.laps;
            for (int x = 0; x < laps.size(); x++) {
                // Laps sit at whole x values from 1, centred between the half-unit edges of the
                // range and pan limits.
                double lapX = x + 1;
                // Each point is the lap time plus 500, e.g. 62000 is plotted at 62500; the y range
                // below adds the same 500.
                double lapY = laps.get(x).time + 500L;
                series.add(lapX, lapY);
            }
            // The longest session sets the right pan limit.
            if (laps.size() > maxNrLaps)
                maxNrLaps = laps.size();

            // Series and renderer are appended in the same iteration, keeping their indices
            // matched.
            this.dataset.addSeries(series);
            XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
            seriesRenderer.setPointStyle(PointStyle.CIRCLE);
            seriesRenderer.setFillPoints(true);
            seriesRenderer.setDisplayChartValues(true);
            seriesRenderer.setColor(ContextCompat.getColor(this, seriesColors[i]));
            seriesRenderer.setChartValuesFormat(new DurationFormat());
            seriesRenderer.setChartValuesSpacing(AppUtils.dpToPx(8f, this));
            seriesRenderer.setChartValuesTextSize(AppUtils.dpToPx(14f, this));
            seriesRenderer.setLineWidth(AppUtils.dpToPx(1.5f, this));
            this.renderer.addSeriesRenderer(seriesRenderer);

            // minTime ends as the smallest fastest lap over all sessions, and maxTime as the
            // largest slowest lap.
            if (minTime == -1 || session.getFastestTime() < minTime)
                minTime = session.getFastestTime();
            if (session.getSlowestTime() > maxTime)
                maxTime = session.getSlowestTime();

        }
        dataSource.close();

        // The y range pads 8% of the spread on each side. Example: min 60000 and max 70000 give
        // delta 10000 and a range of 59700 to 71300.
        long delta = maxTime - minTime;
        double minX = 0.5;
        // Portrait shows five laps (0.5 to 5.5), landscape eight (up to 8.5); panning reaches the
        // rest.
        double maxX = (double) 5.5;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxX = (double) 8.5;
        }
        // The final 0 applies this range to the first scale, the one every series uses.
        this.renderer.setRange(new double[]{minX, maxX, minTime - (0.08 * delta) + 500, maxTime + (0.08 * delta) + 500}, 0);
        // Panning spans every lap, with the same y range. Example: 12 laps give 0.5 to 12.5.
        this.renderer.setPanLimits(new double[]{0.5, maxNrLaps + 0.5, minTime - (0.08 * delta) + 500, maxTime + (0.08 * delta) + 500});

        this.chartView.repaint();
        this.getWindow().getDecorView().setSystemUiVisibility(5894);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, Up included, closes the chart.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
