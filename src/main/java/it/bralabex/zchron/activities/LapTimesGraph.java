package it.bralabex.zchron.activities;

import C.h_2;

import V3.c_2;

import X3.d_2;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.listeners.ThemedActivity;
import app.listeners.DurationFormat;

import common.DatabaseAccess;
import common.SettingsChangeListenerB;

import it.bralabex.zchron.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.chrono.Lap;
import app.chrono.SavedChrono;

import storage.TableLoader;

import util.AppUtils;

/**
 * Charts lap times for the sessions passed in "sessionIds". Series i takes seriesColors[i], so at
 * most four ids fit; a fifth would index past the array.
 */
public class LapTimesGraph extends ThemedActivity {

    public final static int[] seriesColors = new int[]{
            R.color.colorChartC,
            R.color.dark_X,
            R.color.colorChartS,
            R.color.colorChartA
    };

    public c_2 dataset;
    public W3.a_2 renderer;

    public T3.a_2 chartView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lap_times_graph_view);

        // Dataset and renderer are built field by field, and the renderer starts with an empty
        // series list.
        c_2 newDataset = new c_2();
        newDataset.a = new ArrayList<>();
        dataset = newDataset;

        W3.a_2 newRenderer = new W3.a_2();
        newRenderer.a = "";
        newRenderer.b = 15.0F;
        newRenderer.c = W3.a_2.b0.toString();
        newRenderer.f = true;
        newRenderer.i = -3355444;
        newRenderer.j = true;
        newRenderer.k = -3355444;
        newRenderer.l = 10.0F;
        newRenderer.m = true;
        newRenderer.n = 12.0F;
        newRenderer.o = false;
        newRenderer.p = false;
        newRenderer.q = false;
        newRenderer.r = new ArrayList<>();
        newRenderer.s = true;
        newRenderer.t = new int[]{20, 30, 10, 20};
        newRenderer.u = false;
        newRenderer.v = 1.5F;
        newRenderer.w = 15;
        newRenderer.x = "";
        newRenderer.z = 12.0F;
        newRenderer.E = 5;
        newRenderer.F = 5;
        newRenderer.a0 = 1;
        newRenderer.G = new HashMap<>();
        LinkedHashMap textLabelMaps = newRenderer.H = new LinkedHashMap<>();
        newRenderer.I = true;
        newRenderer.J = true;
        newRenderer.K = true;
        newRenderer.L = true;
        newRenderer.M = 0;
        LinkedHashMap initialRanges = newRenderer.P = new LinkedHashMap<>();
        newRenderer.Q = 3.0F;
        newRenderer.R = Color.argb(75, 200, 200, 200);
        Paint.Align centerAlign = newRenderer.T = Paint.Align.CENTER;
        newRenderer.V = 2.0F;
        newRenderer.X = -3355444;
        newRenderer.S = 1;
        newRenderer.y = new String[1];
        newRenderer.U = new Paint.Align[1];
        newRenderer.W = new Paint.Align[1];
        int[] yLabelColors = newRenderer.Y = new int[1];
        double[] minXValues = new double[1];
        newRenderer.A = minXValues;
        double[] maxXValues = new double[1];
        newRenderer.B = maxXValues;
        double[] minYValues = new double[1];
        newRenderer.C = minYValues;
        double[] maxYValues = newRenderer.D = new double[1];
        yLabelColors[0] = -3355444;
        // Minimums start at Double.MAX_VALUE and maximums at its negative, so the range counts as
        // unset until explicit values are applied.
        minXValues[0] = Double.MAX_VALUE;
        maxXValues[0] = -1.7976931348623157E308;
        minYValues[0] = Double.MAX_VALUE;
        maxYValues[0] = -1.7976931348623157E308;
        // The stored initial range holds the same unset values; its last element equals
        // maxYValues[0].
        double[] initialRange = {minXValues[0], maxXValues[0], minYValues[0], -1.7976931348623157E308};
        initialRanges.put(0, initialRange);
        newRenderer.y[0] = "";
        textLabelMaps.put(0, new HashMap<>());
        newRenderer.U[0] = centerAlign;
        newRenderer.W[0] = Paint.Align.LEFT;
        renderer = newRenderer;

        // These overrides must follow the defaults above so the density-scaled sizes and theme
        // colours win.
        newRenderer.z = AppUtils.dpToPx(14f, this);
        this.renderer.l = AppUtils.dpToPx(14f, this);
        this.renderer.n = AppUtils.dpToPx(16f, this);
        this.renderer.O = -55.0F;
        this.renderer.U[0] = Paint.Align.RIGHT;
        this.renderer.t = new int[]{AppUtils.dpToPx(8f, this), AppUtils.dpToPx(40f, this), AppUtils.dpToPx(30f, this), AppUtils.dpToPx(8f, this)};

        this.renderer.u = false;
        this.renderer.Q = 10.0F;
        this.renderer.I = true;
        this.renderer.J = true;
        this.renderer.o = true;
        this.renderer.p = true;
        this.renderer.q = true;
        this.renderer.K = true;
        this.renderer.L = true;

        this.renderer.Z = new DurationFormat();

        this.renderer.e = true;
        this.renderer.d = AppUtils.resolveThemeColor(this, R.attr.labels_color);
        this.renderer.i = h_2.getColor(this, R.color.white_text);
        this.renderer.R = h_2.getColor(this, R.color.translucent_black);
        this.renderer.M = AppUtils.resolveThemeColor(this, R.attr.labels_color);
        this.renderer.X = AppUtils.resolveThemeColor(this, R.attr.chart_labels);
        this.renderer.Y[0] = AppUtils.resolveThemeColor(this, R.attr.chart_labels);
        this.renderer.k = AppUtils.resolveThemeColor(this, R.attr.first_list_item);

        ViewGroup layout = (ViewGroup) this.findViewById(R.id.chartFrame);
        c_2 chartDataset = this.dataset;
        W3.a_2 chartRenderer = this.renderer;
        // No series exist yet on either side, so the counts match. Adding a series to only one of
        // them before this point would throw.
        if (chartDataset == null || chartRenderer == null || chartDataset.c() != chartRenderer.r.size()) {
            throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
        }
        U3.b_2 lineChart = new U3.b_2(chartDataset, chartRenderer);
        U3.c_2 pointsChart = new U3.c_2(chartDataset, chartRenderer);
        // The points chart takes renderer.Q, set to 10 above, and is attached to the line chart.
        pointsChart.k = chartRenderer.Q;
        lineChart.k = pointsChart;

        T3.a_2 view = new T3.a_2(this);
        view.j = new Rect();
        view.l = new RectF();
        view.p = 50;
        Paint paint = view.t = new Paint();
        view.a = lineChart;
        view.k = new Handler();
        W3.a_2 viewRenderer = lineChart.b;
        view.b = viewRenderer;
        // With u set to false above, the zoom bitmaps and zoom handlers below are not created.
        if (viewRenderer.u) {
            view.m = BitmapFactory.decodeStream(T3.a_2.class.getResourceAsStream("image/zoom_in.png"));
            view.n = BitmapFactory.decodeStream(T3.a_2.class.getResourceAsStream("image/zoom_out.png"));
            view.o = BitmapFactory.decodeStream(T3.a_2.class.getResourceAsStream("image/zoom-1.png"));
        }
        // M already holds the labels_color theme colour, so the paint colour fallback applies only
        // if that resolved to 0.
        if (viewRenderer.M == 0) {
            viewRenderer.M = paint.getColor();
        }
        if (viewRenderer.e() && viewRenderer.u) {
            float zoomRate = viewRenderer.v;
            view.q = new d_2(lineChart, true, zoomRate);
            view.r = new d_2(lineChart, false, zoomRate);
            view.s = new X3.b_2(lineChart);
        }
        // If the SDK string fails to parse, 7 stays in place and the second touch handler is
        // chosen.
        int sdkVersion = 7;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (Exception e) {}
        // Pick the touch handler that matches the platform version
        if (sdkVersion < 7) {
            U3.d_2 chart = view.a;
            T3.d_2 touchHandler = new T3.d_2();
            touchHandler.d = new RectF();
            touchHandler.f = view;
            touchHandler.d = view.getZoomRectangle();
            if (!(chart instanceof U3.d_2)) {
                SettingsChangeListenerB.requireNonNull((U3.b_2) chart);
                throw null;
            }
            if ((touchHandler.a = chart.b).d()) {
                U3.b_2 pannedChart = (U3.b_2) chart;
                touchHandler.e = new X3.c_2(pannedChart);
            }
            view.u = touchHandler;
        } else {
            U3.d_2 chart = view.a;
            T3.c_2 touchHandler = new T3.c_2();
            touchHandler.f = new RectF();
            touchHandler.i = view;
            touchHandler.f = view.getZoomRectangle();
            if (!(chart instanceof U3.d_2)) {
                SettingsChangeListenerB.requireNonNull((U3.b_2) chart);
                throw null;
            }
            W3.a_2 chartOptions = chart.b;
            touchHandler.a = chartOptions;
            if (chartOptions.d()) {
                U3.b_2 pannedChart = (U3.b_2) chart;
                touchHandler.g = new X3.c_2(pannedChart);
            }
            if (chartOptions.e()) {
                U3.b_2 zoomedChart = (U3.b_2) chart;
                touchHandler.h = new d_2(zoomedChart, true, 1.0F);
            }
            view.u = touchHandler;
        }
        this.chartView = view;
        layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The intent must carry "sessionIds"; a missing extra is null and its length access
        // throws.
        int[] sessionIds = this.getIntent().getIntArrayExtra("sessionIds");
        SavedChrono s;
        DatabaseAccess dataSource = new DatabaseAccess(this, 28);
        dataSource.open();
        long maxTime = 0;
        // -1 marks minTime as unset, so the first session's fastest time is always taken.
        long minTime = -1;
        long maxNrLaps = 0;
        for (int i = 0; i < sessionIds.length; i++) {
            s = new TableLoader(dataSource, 20).loadSession(sessionIds[i]);

            String seriesTitle = "";
            java.util.Date saveDate = s.savedDate;
            java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this);
            java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(this);
            seriesTitle += dateFormat.format(saveDate) + " " + timeFormat.format(saveDate);

            if (s.getLabel(this) != null) {
                if (!s.getLabel(this).equals(""))
                    seriesTitle += " - " + s.getLabel(this);
            }

            V3.d_2 serie = new V3.d_2(seriesTitle);
            ArrayList<Lap> laps = s.laps;
            for (int x = 0; x < laps.size(); x++) {
                // Laps are plotted at x = 1, 2, 3 and so on. y is the lap time plus 500, the same
                // offset used in the axis ranges below.
                double lapX = x + 1;
                double lapY = laps.get(x).time + 500L;
                // The series map and its points are updated together under the series lock.
                synchronized (serie) {
                    // Shift x slightly until it is not already taken in the series
                    while (serie.b.get(lapX) != null) {
                        lapX += 1e-12;
                    }
                    serie.b.put(lapX, lapY);
                    serie.d(lapX, lapY);
                }
            }
            if (laps.size() > maxNrLaps)
                maxNrLaps = laps.size();

            this.dataset.a(serie);
            W3.c_2 r = new W3.c_2();
            r.a = -16776961;
            r.c = 100;
            r.d = 10.0F;
            r.e = Paint.Align.CENTER;
            r.f = 5.0F;
            r.i = true;
            r.k = true;
            r.l = false;
            r.m = new ArrayList<>();
            r.o = 1.0F;
            r.p = 1.0F;
            r.n = 2;
            r.l = true;
            r.b = true;
            r.a = h_2.getColor(this, seriesColors[i]);
            r.j = new DurationFormat();
            r.f = AppUtils.dpToPx(8f, this);
            r.d = AppUtils.dpToPx(14f, this);
            r.p = AppUtils.dpToPx(1.5f, this);
            this.renderer.r.add(r);

            // Across all sessions, minTime ends as the fastest lap and maxTime as the slowest.
            if (minTime == -1 || s.getFastestTime() < minTime)
                minTime = s.getFastestTime();
            if (s.getSlowestTime() > maxTime)
                maxTime = s.getSlowestTime();

        }
        dataSource.close();

        // Example: fastest 60000 and slowest 70000 give a delta of 10000. With 8% padding and the
        // 500 offset, y runs from 59700 to 71300.
        long delta = maxTime - minTime;
        // The visible window shows five laps in portrait (0.5 to 5.5) and eight in landscape. The
        // half-unit margins keep points off the edges.
        double minX = 0.5;
        double maxX = (double) 5.5;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxX = (double) 8.5;
        }
        this.renderer.f(new double[]{minX, maxX, minTime - (0.08 * delta) + 500, maxTime + (0.08 * delta) + 500}, 0);
        // N spans every lap, with the same y range. Example: 12 laps give 0.5 to 12.5.
        this.renderer.N = new double[]{0.5, maxNrLaps + 0.5, minTime - (0.08 * delta) + 500, maxTime + (0.08 * delta) + 500};

        this.chartView.a();
        this.getWindow().getDecorView().setSystemUiVisibility(5894);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Any item closes the screen, then the superclass still handles it.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
