/*
 * Stores two sessions through SaveSessionTest's helpers, opens the lap graph on their ids, and
 * checks one data series and one renderer per session. It then draws the chart into a 480 by 640
 * bitmap, saves it to target/lap_chart.png and checks its pixels.
 */
package it.bralabex.zchron.activities;

import static it.bralabex.zchron.activities.SaveSessionTest.chrono;
import static it.bralabex.zchron.activities.SaveSessionTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LapTimesGraphTest {

    @Test
    public void drawsOneSeriesPerSession() throws Exception {
        int first = store(1000000L, "Anna", "", "", chrono(0, 6500, 6000));
        int second = store(2000000L, "", "", "", chrono(1, 7000, 6800, 6900));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LapTimesGraph.class);
        // The ids are passed in reverse order of storing, and the series follow that order, so
        // series 1 belongs to the first stored session.
        intent.putExtra("sessionIds", new int[] {second, first});
        LapTimesGraph graph = Robolectric.buildActivity(LapTimesGraph.class, intent).setup().get();
        assertEquals(2, graph.dataset.getSeriesCount());
        assertEquals(2, graph.renderer.getSeriesRendererCount());
        XYSeries series = graph.dataset.getSeriesAt(1);
        // The first session yields two points, the first at x 1.0.
        assertEquals(2, series.getItemCount());
        assertEquals(1.0, series.getX(0), 0);
        assertEquals(6500.0 + 500, series.getY(0), 0);
        // The second session yields three points.
        assertEquals(3, graph.dataset.getSeriesAt(0).getItemCount());

        View chart = graph.chartView;
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 640);
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/lap_chart.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the y labels are whole: nothing but the margin colour at the left edge
        for (int y = 0; y < 640; y++) assertEquals(bitmap.getPixel(0, 0), bitmap.getPixel(0, y));
        // Each series must cover more than 100 pixels of exactly its renderer colour, so both
        // lines were really drawn and not just added to the dataset.
        for (int s = 0; s < 2; s++) {
            int color = graph.renderer.getSeriesRendererAt(s).getColor();
            int pixels = 0;
            for (int x = 0; x < 480; x++) {
                for (int y = 0; y < 640; y++) {
                    if (bitmap.getPixel(x, y) == color) pixels++;
                }
            }
            assertTrue("series " + s + " drawn", pixels > 100);
        }
    }
}
