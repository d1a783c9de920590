/*
 * Checks the alarm list's paging for the tracker ending 030. The first page holds 20 alarms, a
 * load-more appends 4 for 24 in all, and a refresh starts over with page 1 alone. A failed
 * load-more shows the network error and does not advance the page, so the next load-more still
 * brings page 2; a failed refresh keeps the 24 rows and returns the layout to RefreshState.None.
 * Most steps idle the main looper for 2000 ms so the header or footer animation ends, because a
 * layout still animating takes no new pull.
 */
package com.SylaLia;

import static com.evverix.ecar.TestSupport.idleFor;
import static com.evverix.ecar.TestSupport.backend;
import static com.evverix.ecar.TestSupport.offline;
import static com.evverix.ecar.TestSupport.signIn;
import static com.evverix.ecar.TestSupport.until;
import static com.evverix.ecar.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Bean.AlarmBean;
import com.evverix.ecar.R;
import com.evverix.ecar.TestTracker;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class V2AlarmListActivityTest {

    /**
     * Scrolls the row into view and idles so its view holder is bound before reading; without that
     * a far row such as 23 has no holder, and the lookup returns null.
     */
    private static String row(RecyclerView list, int pos, int id) {
        list.scrollToPosition(pos);
        idleFor(100);
        return ((TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Builds the expected text through AlarmBean's own formatter, so the assertions follow
     * whatever pattern and zone it uses.
     */
    private static String time(String seconds) {
        AlarmBean a = new AlarmBean();
        a.alarmTime = seconds;
        return a.getAlarmTimeStrng();
    }

    @Test
    public void pagesAppendAndRefreshStartsOver() {
        backend();
        V2AlarmListActivity alarms = TestTracker.openFromDeviceDetail("865000000000030", 30, R.id.rl_deviceinfo_alarm, V2AlarmListActivity.class);
        RecyclerView list = alarms.findViewById(R.id.cv_alarmlist);
        RefreshLayout refresh = alarms.findViewById(R.id.refreshLayout);
        idleFor(2000);   // the header's pull animation
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 20);
        // Row 0 is the newest alarm of page 1.
        assertEquals(time("1718688300"), row(list, 0, R.id.tv_alarm_time));
        assertEquals("SOS报警", row(list, 0, R.id.tv_alarm_content));

        idleFor(2000);   // the header's finish animation: a layout still animating takes no new pull
        refresh.autoLoadMore();
        idleFor(2000);
        waitFor("page 2 after page 1", () -> list.getAdapter().getItemCount() == 24);
        // Row 23 ends page 2 with an earlier time than row 0, which is unchanged, so page 2 was
        // appended rather than swapped in.
        assertEquals(time("1718612400"), row(list, 23, R.id.tv_alarm_time));
        assertEquals(time("1718688300"), row(list, 0, R.id.tv_alarm_time));

        idleFor(2000);   // the footer's finish animation
        refresh.autoRefresh();
        idleFor(2000);
        // The refresh drops the 24 rows back to page 1's 20.
        waitFor("page 1 alone", () -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void failedLoadMoreSaysSoAndTheNextOneAsksForThatPageAgain() {
        backend();
        V2AlarmListActivity alarms = TestTracker.openFromDeviceDetail("865000000000030", 30, R.id.rl_deviceinfo_alarm, V2AlarmListActivity.class);
        RecyclerView list = alarms.findViewById(R.id.cv_alarmlist);
        RefreshLayout refresh = alarms.findViewById(R.id.refreshLayout);
        idleFor(2000);
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 20);

        offline();
        refresh.autoLoadMore();
        String error = alarms.getString(R.string.app_NetworkError);
        waitFor("the network error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        idleFor(2000);

        // Signing in again, with an end time of now plus 86400 seconds, lets the next request
        // succeed.
        signIn("865000000000030", 30, System.currentTimeMillis() / 1000 + 86400);   // back online
        refresh.autoLoadMore();
        idleFor(2000);
        // Reaching 24 and not 28 shows the failed load-more did not advance the page: page 2 was
        // asked for again.
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 24);
        // The footer must settle before the refresh below, or the layout ignores the pull.
        until("the load-more to end", () -> refresh.getState() == RefreshState.None);

        offline();
        ShadowToast.reset();
        refresh.autoRefresh();
        idleFor(2000);
        waitFor("the network error on refresh", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        idleFor(2000);
        assertEquals(RefreshState.None, refresh.getState());
        // After the failed refresh the old 24 rows stay.
        assertEquals(24, list.getAdapter().getItemCount());
    }
}
