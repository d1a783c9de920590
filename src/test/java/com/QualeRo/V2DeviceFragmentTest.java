/*
 * Covers the device tab of the main activity: the tracker list with its ad row, picking a tracker,
 * replacing a saved tracker that is no longer bound, refreshing without network, and the jump to
 * login. openDeviceTab builds the activity, keeps it in main and passes it to deviceList with the
 * expected row count. The list that comes back is what each test clicks through. Choosing a
 * tracker writes its number, name, type and service end time to SharedPreferencesUtils, and the
 * tests read those values back.
 */
package com.QualeRo;

import static com.evverix.ecar.TestMain.*;
import static com.evverix.ecar.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.RalveTra.SharedPreferencesUtils;
import com.SylaLia.V2MainActivity;
import com.evverix.ecar.R;

import org.junit.*;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class V2DeviceFragmentTest {
    /**
     * Set by openDeviceTab or directly by a test; next(main) and shown(main) read from it.
     */
    private V2MainActivity main;

    @Rule
    public final TestRule session = session();

    private RecyclerView openDeviceTab(int rows) {
        main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
        return deviceList(main, rows);
    }

    @Test
    public void trackersWithOneAdAndPickedTrackerBecomesCurrent() {
        logIn("30", "43");
        grantBle();
        RecyclerView list = openDeviceTab(4);   // add row, ad row, two trackers
        // View type 1 at position 1 marks the ad row, and its ad container must hold exactly one
        // child.
        assertEquals(1, list.getAdapter().getItemViewType(1));
        ViewGroup ad = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.express_ad_container);
        assertEquals(1, ad.getChildCount());

        // row(list, number) finds that tracker's row. Clicking it makes the tracker current, as
        // the four saved values below show.
        row(list, IMEI + "43").findViewById(R.id.rl_item_device_view).performClick();
        assertEquals(IMEI + "43", SharedPreferencesUtils.getDeviceNumber());
        assertEquals("智能中控43", SharedPreferencesUtils.getDeviceName(main));
        assertEquals(43, SharedPreferencesUtils.getUserDeviceType());
        assertEquals(1704038400L, SharedPreferencesUtils.getDeviceserviceEndTime(main));
        // Back on the home tab, the fragment shown for type 43 must be V2C56Fragment.
        main.findViewById(R.id.cl_tab_home).performClick();
        assertEquals(V2C56Fragment.class, shown(main));

        main.findViewById(R.id.cl_tab_device).performClick();
        // Row 0 is the add row. grantBle ran at the start of this test; the next test makes the
        // same click without it and gets a dialog instead of a screen.
        list.getChildAt(0).findViewById(R.id.rl_item_device_view).performClick();
        assertEquals("com.SylaLia.V2AddTypeSelectActivity", next(main));
    }

    @Test
    public void unboundCurrentIsReplacedAndAddAsksPermissionFirst() {
        logIn("30", "43");
        SharedPreferencesUtils.saveDeviceNumber(IMEI + "41");   // no longer bound
        RecyclerView list = openDeviceTab(4);
        // On opening the tab, the unbound number is replaced by the tracker ending in 30, and type
        // 30 is saved with it.
        assertEquals(IMEI + "30", SharedPreferencesUtils.getDeviceNumber());
        assertEquals(30, SharedPreferencesUtils.getUserDeviceType());
        list.getChildAt(0).findViewById(R.id.rl_item_device_view).performClick();
        // Without grantBle the add row shows an alert dialog, and next(main) is null because no
        // screen was started.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(next(main));
    }

    @Test
    public void withoutNetworkTheRefreshStopsWithANoticeAndALeftTabStaysQuiet() {
        logIn("30");
        RecyclerView list = openDeviceTab(3);
        V2DeviceFragment devices = (V2DeviceFragment) main.getSupportFragmentManager().findFragmentByTag("MainDeviceFragmentKey");
        SwipeRefreshLayout swipe = devices.getView().findViewById(R.id.swipeLayout);
        // Goes offline before the refresh so the list request fails. setRefreshing(true) leaves
        // the spinner as a pull would, and onRefresh is then called directly.
        offline();
        swipe.setRefreshing(true);   // a pull on the list
        devices.mRefreshListener.onRefresh();
        waitFor("the network error", () -> main.getString(R.string.app_NetworkError).equals(ShadowToast.getTextOfLatestToast()));
        // The failure must stop the spinner and keep the three rows already shown.
        assertFalse(swipe.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());

        devices.mRefreshListener.onRefresh();   // the tab goes before the answer comes
        // commitNow removes the fragment at once. settle(500) lets the failed answer arrive
        // afterwards, and the test passes if nothing throws.
        main.getSupportFragmentManager().beginTransaction().remove(devices).commitNow();
        settle(500);
    }

    @Test
    public void noTrackerOrLostSessionGoesToLogin() {
        // logIn returns the session token, used here to unbind the tracker ending in 30 before the
        // activity starts.
        String token = logIn("30");
        post("/api/device/unbind", token, "imei", IMEI + "30");
        main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
        // With no tracker bound the activity starts LoginActivity. The test waits on the
        // application's started-activity queue, then checks that the login flag and saved number
        // are cleared.
        waitFor("login", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("com.SylaLia.LoginActivity", next(main));
        assertFalse(SharedPreferencesUtils.getLoginSuccess(main));
        assertEquals("", SharedPreferencesUtils.getDeviceNumber());

        logIn("30");
        // The backend does not know this token. The first request with it must show the
        // other-login toast, open LoginActivity and clear the saved number.
        SharedPreferencesUtils.saveAccessToken(main, "stale");
        main = Robolectric.buildActivity(V2MainActivity.class).setup().get();
        waitFor("the session end", () -> main.getString(R.string.gps_toast_otherlogintip).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("com.SylaLia.LoginActivity", next(main));
        assertEquals("", SharedPreferencesUtils.getDeviceNumber());
    }
}
