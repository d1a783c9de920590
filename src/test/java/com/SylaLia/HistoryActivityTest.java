/*
 * Tests HistoryActivity, reached from the history row in the my tab of V2MainActivity, which shows
 * a date range dialog as soon as it starts. query picks June 2024 days in that dialog and confirms
 * them. The trace is drawn as one polyline with start and end markers, and the Play checkbox steps
 * a moving marker through the points on a timer that idleFor advances. fastest picks the fifth
 * option in the speed dialog. Later queries reuse the same range dialog object after the date area
 * is touched, covering an inverted range, an empty range, a server refusal, the end of a replay, a
 * tapped end marker and lost network.
 */
package com.SylaLia;

import static com.evverix.ecar.TestMap.*;
import static com.evverix.ecar.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Bean.TraceBean;
import com.RalveTra.StringUtil;
import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.evverix.ecar.R;
import com.evverix.ecar.TestMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private static final String IMEI = "A4C138000041";
    private String token;

    /** The history row of V2MyFragment (the "my" tab of V2MainActivity) opens the screen. */
    private HistoryActivity open() {
        // The token is kept for the unbind and bind posts in the refusal test.
        token = signIn(IMEI, 41, System.currentTimeMillis() / 1000 + 86400);
        V2MainActivity main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
        main.findViewById(R.id.cl_tab_my).performClick();
        main.findViewById(R.id.rl_my_history).performClick();
        // The history row only records an intent, and the screen is built from it.
        return Robolectric.buildActivity(HistoryActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Days of June 2024 in HistoryDialog, which is open. */
    private static void query(Dialog range, int firstDay, int lastDay) {
        // Month 5 is June because the month index starts at zero; the start time is 00:00 and the
        // end time 23:59, so the whole of each day is covered.
        pick(range, R.id.tv_history_start, 5, firstDay, 0, 0);
        pick(range, R.id.tv_history_end, 5, lastDay, 23, 59);
        range.findViewById(R.id.bt_dialog_sure).performClick();
    }

    private static void fastest(HistoryActivity history) {
        touch(history.findViewById(R.id.speed_fllyt));   // opens PlaySpeedDialog
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_play_speed)).getChildAt(4).performClick();
        // Idling lets the speed choice take effect, and the replay then continues at 200 ms per
        // point.
        idleFor(0);
    }

    @Test
    public void rangeDrawsTraceAndReplayFollowsPlayPauseAndSpeed() {
        HistoryActivity history = open();
        Dialog range = ShadowDialog.getLatestDialog();
        query(range, 17, 19);
        List<Polyline> lines = overlays(history, "polylines");
        // The list is the map's live overlay list, which is why it fills once the trace arrives
        // without being read again.
        waitFor("the trace", () -> !lines.isEmpty());
        List<LatLng> points = lines.get(0).getPoints();
        // The range from 17 to 19 June returns 24 points.
        assertEquals(24, points.size());
        assertEquals(2, overlays(history, "markers").size());   // start and end

        CheckBox play = history.findViewById(R.id.Play_CheckBox);
        play.performClick();
        idleFor(0);
        // Play takes its first step at once, and on this screen that step moves the marker to
        // index 1.
        assertSame(points.get(1), moving(history));
        // At the default 600 ms per step the marker moves on by one point.
        idleFor(600);
        assertSame(points.get(2), moving(history));
        // The speed label shows the reading of the current point between the prefix and unit
        // strings.
        assertEquals(history.getString(R.string.DevicesHistory_PopuView_Speed) + "16.6"
                + history.getString(R.string.DevicesHistory_PopuView_SpeedUnit),
                ((TextView) history.findViewById(R.id.History_Soeed)).getText().toString());
        play.performClick();   // pause
        // Five seconds paused must not move the marker.
        idleFor(5000);
        assertSame(points.get(2), moving(history));
        fastest(history);   // 200 ms, playing on
        // Picking a speed while paused resumes the replay and takes a step at once, to index 3.
        assertSame(points.get(3), moving(history));
        idleFor(200);
        assertSame(points.get(4), moving(history));

        touch(history.findViewById(R.id.date_fllyt));
        query(range, 20, 20);   // no points
        waitFor("the notice", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog) != null);
        assertEquals(history.getString(R.string.DevicesHistory_Tips_GetDataFailure), notice());
        // The empty answer also clears the old trace from the same live list.
        assertTrue(lines.isEmpty());
    }

    @Test
    public void refusalsErrorAnswerAndEndOfReplay() {
        HistoryActivity history = open();
        Dialog range = ShadowDialog.getLatestDialog();
        query(range, 19, 17);   // ends before it starts
        assertEquals(history.getString(R.string.history_time_error), ShadowToast.getTextOfLatestToast());
        // On this refusal the dialog stays open so the range can be corrected; the test cancels
        // it.
        assertTrue(range.isShowing());
        range.findViewById(R.id.bt_dialog_cancel).performClick();
        CheckBox play = history.findViewById(R.id.Play_CheckBox);
        play.performClick();   // nothing loaded
        // With nothing loaded, the checkbox unchecks itself and shows a toast.
        assertFalse(play.isChecked());
        assertEquals(history.getString(R.string.DevicesHistory_Tips_GetDataFailure), ShadowToast.getTextOfLatestToast());

        post("/api/device/unbind", token, "imei", IMEI);   // the server's refusal is shown
        touch(history.findViewById(R.id.date_fllyt));
        query(range, 17, 19);
        waitFor("the refusal", () -> "设备未绑定".equals(ShadowToast.getTextOfLatestToast()));

        post("/api/device/bind", token, "imei", IMEI);
        touch(history.findViewById(R.id.date_fllyt));
        query(range, 17, 19);
        List<Marker> markers = overlays(history, "markers");
        waitFor("the trace", () -> markers.size() == 2);
        fastest(history);
        // Picking the speed starts the replay at index 1, ticks 1 to 22 reach index 23 (the last
        // of the 24 points), and tick 23 ends the replay.
        for (int tick = 1; tick <= 23; tick++) {   // the tick after the last point ends the replay
            idleFor(200);
        }
        assertFalse(play.isChecked());
        assertEquals(2, markers.size());   // without the moving marker
        assertEquals(history.getString(R.string.DevicesHistory_PlayEnd), notice());
    }

    @Test
    public void tappedEndMarkerShowsItsPointAndLostNetworkIsReported() {
        HistoryActivity history = open();
        Dialog range = ShadowDialog.getLatestDialog();
        query(range, 17, 19);
        List<Marker> markers = overlays(history, "markers");
        waitFor("the trace", () -> markers.size() == 2);
        AMap map = ((TextureMapView) history.findViewById(R.id.bmapView)).getMap();
        // The click listener is read from the map object and called directly to stand for a tap.
        AMap.OnMarkerClickListener tap = field(map, "markerClickListener");
        tap.onMarkerClick(markers.get(1));   // the end
        // Index 23 is the last of the 24 loaded points, the one the end marker stands for.
        TraceBean last = TestMap.<List<TraceBean>>field(history, "AllDeviceHistoryList").get(23);
        assertEquals(StringUtil.timeFormatWithLongValue(last.locTime), ((TextView) history.findViewById(R.id.History_Time)).getText().toString());
        // The camera moves to the tapped point.
        assertEquals(last.lat, map.getCameraPosition().target.latitude, 1e-9);

        // With the network off, querying again shows the network error toast.
        offline();
        touch(history.findViewById(R.id.date_fllyt));
        query(range, 17, 19);
        waitFor("the notice", () -> history.getString(R.string.app_NetworkError).equals(ShadowToast.getTextOfLatestToast()));
    }
}
