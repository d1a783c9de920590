/*
 * Tests HistoryGaoDeActivity, opened from HomeMainActivity's history button. Its query dialog
 * filters the trace by fix type and sets the replay speed, the shortest stop to mark, and whether
 * to draw a line, points or both. setUp follows that button and keeps the map's live polyline and
 * marker lists. query fills the dialog for a three-day range, and each test waits for those lists
 * to change. play presses start and runs its first step. The replay moves a marker through the
 * points on the activity's handler; the stop button halts it, it ends after the last point, and a
 * new query or closing the activity resets it.
 */
package com.SylaLia;

import static com.evverix.ecar.TestMap.*;
import static com.evverix.ecar.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.RalveTra.StringUtil;
import com.SylaLia.History.HistoryGaoDeActivity;
import com.SylaLia.MainPage.HomeMainActivity;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.evverix.ecar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryGaoDeActivityTest {
    private static final String IMEI = "865000000000043";
    /**
     * The controller is kept so the last test can close the activity and then inspect its handler.
     */
    private ActivityController<HistoryGaoDeActivity> controller;
    private HistoryGaoDeActivity history;
    private List<Polyline> lines;
    private List<Marker> markers;

    @Before
    public void setUp() {
        signIn(IMEI, 43, System.currentTimeMillis() / 1000 + 86400);
        // HomeMainActivity as the home tabs start it, then its history button
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class)).setup().get();
        home.findViewById(R.id.ll_right_history).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(HistoryGaoDeActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(HistoryGaoDeActivity.class, next).setup();
        history = controller.get();
        lines = overlays(history, "polylines");
        markers = overlays(history, "markers");
    }

    /** Fills History360Dialog (open): days of June 2024 and the 0-based choice in each group. */
    private void query(int day, int locType, int speed, int stop, int draw) {
        Dialog d = ShadowDialog.getLatestDialog();
        pick(d, R.id.tv_history_start, 5, day, 0, 0);
        // The end is two days after the start at 23:59, so day 17 covers 17 to 19 June.
        pick(d, R.id.tv_history_end, 5, day + 2, 23, 59);
        int[] groups = {R.id.rg_history_loctype, R.id.rg_history_speed, R.id.rg_history_stop, R.id.rg_history_draw};
        int[] choices = {locType, speed, stop, draw};
        // Index i of groups goes with index i of choices, and each click checks the chosen radio
        // button in that group.
        for (int i = 0; i < 4; i++) {
            ((RadioGroup) d.findViewById(groups[i])).getChildAt(choices[i]).performClick();
        }
        d.findViewById(R.id.bt_dialog_sure).performClick();
    }

    private void play() {
        history.findViewById(R.id.iv_play_start).performClick();
        // Runs the first replay step that the start button queued.
        idleFor(0);
    }

    @Test
    public void traceOfRangeIsDrawnAndReplayed() {
        query(17, 0, 1, 0, 0);   // all points, normal speed, no stops, line
        waitFor("the trace", () -> !lines.isEmpty());
        List<LatLng> points = lines.get(0).getPoints();
        assertEquals(24, points.size());
        assertEquals(2, markers.size());   // start and end
        play();
        // On this screen the first step puts the marker on the first point.
        assertSame(points.get(0), moving(history));
        idleFor(600);
        assertSame(points.get(1), moving(history));
        // After one step through the 24 points, the progress bar reads 4.
        assertEquals(4, ((ProgressBar) history.findViewById(R.id.pb_play_ratio)).getProgress());
        history.findViewById(R.id.iv_play_stop).performClick();
        // A stopped replay does not move over five seconds.
        idleFor(5000);
        assertSame(points.get(1), moving(history));
        play();   // resumes where it stopped
        assertSame(points.get(2), moving(history));
    }

    @Test
    public void filtersStopPointsDrawingAndEndOfReplay() {
        query(17, 1, 0, 2, 0);   // GPS fixes (21 of 24), stops from 30 min (45, 90 min), line
        waitFor("the trace", () -> !lines.isEmpty());
        assertEquals(21, lines.get(0).getPoints().size());
        assertEquals(4, markers.size());   // two stops, start, end

        history.findViewById(R.id.iv_navbar_right).performClick();
        query(17, 0, 0, 1, 1);   // stops from 10 min, points only: a marker on every point
        waitFor("the points", () -> !markers.isEmpty());
        assertTrue(lines.isEmpty());
        // The only markers are the 24 point markers, which shows that points-only drawing adds no
        // start or end markers.
        assertEquals(24, markers.size());

        history.findViewById(R.id.iv_navbar_right).performClick();
        query(17, 2, 0, 0, 2);   // WIFI fixes (2), fast (200 ms), line and points
        waitFor("the trace", () -> !lines.isEmpty());
        List<LatLng> points = lines.get(0).getPoints();
        assertEquals(2, points.size());
        play();
        idleFor(200);
        assertSame(points.get(1), moving(history));
        // The time label shows the location time of the second point, formatted by StringUtil.
        assertEquals(StringUtil.timeFormatWithLongValue(1718696400L),
                ((TextView) history.findViewById(R.id.History_Time)).getText().toString());
        idleFor(200);   // past the last point: the replay ends, and starts over from the first point
        assertEquals(history.getString(R.string.DevicesHistory_PlayEnd), ShadowToast.getTextOfLatestToast());
        assertFalse(history.findViewById(R.id.iv_play_start).isSelected());
        // Only the start and end markers remain once the moving marker is removed.
        assertEquals(2, markers.size());
        play();
        assertSame(points.get(0), moving(history));
    }

    @Test
    public void newQueryAndClosingStopTheReplay() {
        query(17, 0, 1, 0, 0);
        waitFor("the trace", () -> !lines.isEmpty());
        play();
        idleFor(600);   // at the second point
        history.findViewById(R.id.iv_navbar_right).performClick();
        query(17, 0, 1, 0, 0);   // a new query: its replay starts from the first point
        waitFor("the trace", () -> !lines.isEmpty());
        // The new trace leaves the start button unselected, so the earlier replay is no longer
        // running.
        assertFalse(history.findViewById(R.id.iv_play_start).isSelected());
        play();
        assertSame(lines.get(0).getPoints().get(0), moving(history));

        controller.pause().stop().destroy();   // closed while playing: no tick is left
        // hasMessages(1000) checks that no replay tick is still queued on mHandler after destroy.
        assertFalse(((Handler) field(history, "mHandler")).hasMessages(1000));
    }
}
