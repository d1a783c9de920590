/*
 * Exercises creating, listing and deleting a geofence for one tracker against the test backend.
 * setUp signs in, opens the device page with the extras that the device list would send, and
 * follows its fence row to GeoFenceListActivity. It waits for the empty list, then opens
 * GeoFenceEditGaoDeActivity from the list's right icon and waits for that screen's car marker.
 * save fills the alarm dialog, and listedRow pauses and resumes the list so it reloads. Results
 * are read from toasts, list rows and direct backend posts; refusals come from unbinding the
 * device or removing the fence outside the screen, and network loss comes from offline().
 */
package com.SylaLia;

import static com.evverix.ecar.TestMap.*;
import static com.evverix.ecar.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.evverix.ecar.R;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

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

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GeoFenceTest {
    private static final String IMEI = "A4C138000046";
    private String token;
    /**
     * The controller is kept so listedRow and the network test can pause and resume the list,
     * which makes it fetch its fences again.
     */
    private ActivityController<GeoFenceListActivity> listController;
    private GeoFenceListActivity list;
    private GeoFenceEditGaoDeActivity edit;

    @Before
    public void setUp() {
        // The last argument is a service end time one day ahead, in seconds since the epoch, the
        // same value the device page receives below.
        token = signIn(IMEI, 46, System.currentTimeMillis() / 1000 + 86400);
        // V2DeviceAdapter's intent to the device page, then its fence row
        Intent info = new Intent(RuntimeEnvironment.getApplication(), V2DevcieInfoActivity.class)
                .putExtra("keySelectName", "bike 46").putExtra("keySelectImei", IMEI)
                .putExtra("keySelectServiceEndTime", System.currentTimeMillis() / 1000 + 86400).putExtra("keyIsAdmin", 1);
        V2DevcieInfoActivity device = Robolectric.buildActivity(V2DevcieInfoActivity.class, info).setup().get();
        device.findViewById(R.id.rl_deviceinfo_fence).performClick();
        // Robolectric does not launch activities itself, so the intent recorded by the click is
        // handed to a new controller.
        listController = Robolectric.buildActivity(GeoFenceListActivity.class, Shadows.shadowOf(device).getNextStartedActivity()).setup();
        list = listController.get();
        // The empty-list view showing means the first load has finished with no fence, which both
        // tests that add a fence depend on.
        until("the empty list", () -> list.findViewById(R.id.content_empty_llyt).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.iv_navbar_right).performClick();
        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(GeoFenceEditGaoDeActivity.class.getName(), next.getComponent().getClassName());
        edit = Robolectric.buildActivity(GeoFenceEditGaoDeActivity.class, next).setup().get();
        // The car marker must exist before saving, because its position is what the radius checks
        // and the stored fence centre are compared against.
        waitFor("the car", () -> field(edit, "carMarker") != null);
    }

    /** Fills AddFenceAlarmDialog (opened by the edit screen's right icon); type: 0 in, 1 out, 2 both. */
    private Dialog save(String name, int type) {
        edit.findViewById(R.id.iv_navbar_right).performClick();
        Dialog alarm = ShadowDialog.getLatestDialog();
        ((EditText) alarm.findViewById(R.id.et_fence_name)).setText(name);
        ((RadioGroup) alarm.findViewById(R.id.rg_fence_type)).getChildAt(type).performClick();
        // The dialog is returned so callers can check whether it stayed open after a refused
        // input.
        alarm.findViewById(R.id.bt_dialog_sure).performClick();
        return alarm;
    }

    /** Back on the list, which refreshes; the first row once it is there and the refresh has closed. */
    private View listedRow() {
        // The wait also requires the refresh layout to return to None, so the row is not read
        // while a refresh is still running.
        listController.pause().resume();
        RecyclerView rows = list.findViewById(R.id.cv_fencelist);
        RefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        until("the fence", () -> rows.getChildCount() == 1 && refresh.getState() == RefreshState.None);
        return rows.getChildAt(0);
    }

    @Test
    public void addFenceFromEditScreenThenDeleteIt() {
        // The car's position is the fence centre, and the test checks it later against the
        // longitude stored on the server.
        LatLng car = ((Marker) field(edit, "carMarker")).getPosition();
        // The address label is expected to show the car's coordinates with six decimals once the
        // lookup finishes.
        waitFor("the address", () -> String.format(Locale.US, "%.6f,%.6f", car.latitude, car.longitude)
                .equals(text(edit.getWindow().getDecorView(), R.id.Address_TextView)));

        ((SeekBar) edit.findViewById(R.id.Radius_SeekBar)).setProgress(8);
        // Seek bar progress 8 is expected to read 800 metres.
        assertEquals("800" + edit.getString(R.string.Geofence_Meter), text(edit.getWindow().getDecorView(), R.id.CurrentRadiusText));
        float metresPerPixel = ((TextureMapView) edit.findViewById(R.id.bmapView)).getMap().getScalePerPixel();
        // Width is the 1600 m diameter divided by metres per pixel and by cos(latitude): for
        // example, at 100 m per pixel and latitude 60°, cos is 0.5 and the width is 1600 / 100 /
        // 0.5 = 32 pixels.
        assertEquals((int) (1600 / metresPerPixel / Math.cos(Math.toRadians(car.latitude))),
                edit.findViewById(R.id.CircleGrey_ImageView).getLayoutParams().width);

        // Type 1 is the out-of-fence alarm, which the row's detail text shows later.
        save("home", 1);
        // The edit screen finishing is the sign that the save succeeded.
        waitFor("the save", edit::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JsonObject fence = post("/api/device/getFence", token, "imei", IMEI).getAsJsonObject("data");
        // Only the longitude is compared, with a tolerance of 1e-9.
        assertEquals(car.longitude, fence.get("lon").getAsDouble(), 1e-9);   // the centre is the car
        View row = listedRow();
        assertEquals("home", text(row, R.id.tv_add_device_title));
        // The detail text joins the alarm type and the 800 m radius chosen above.
        assertEquals("出围栏报警  半径 800米", text(row, R.id.tv_item_detail));

        // The row's more button opens a confirmation dialog, and its sure button sends the delete.
        row.findViewById(R.id.tv_item_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        until("the delete", () -> list.findViewById(R.id.content_empty_llyt).getVisibility() == View.VISIBLE);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Once the fence is deleted, the server's data field is no longer an object.
        assertFalse(post("/api/device/getFence", token, "imei", IMEI).get("data") instanceof JsonObject);
    }

    @Test
    public void nameRequiredAndErrorAnswers() {
        // The dialog itself refuses an empty name: it shows a toast and stays open, so it is
        // dismissed by hand.
        Dialog alarm = save("", 2);
        assertEquals(edit.getString(R.string.gps_toast_notEmpty), ShadowToast.getTextOfLatestToast());
        assertTrue(alarm.isShowing());
        alarm.dismiss();
        post("/api/device/unbind", token, "imei", IMEI);   // the server refuses: the screen stays
        save("school", 0);
        waitFor("the refusal", () -> "设备未绑定".equals(ShadowToast.getTextOfLatestToast()));
        // A save the server refused leaves the edit screen open.
        assertFalse(edit.isFinishing());
        post("/api/device/bind", token, "imei", IMEI);
        save("school", 0);
        waitFor("the save", edit::isFinishing);
        JsonObject fence = post("/api/device/getFence", token, "imei", IMEI).getAsJsonObject("data");
        View row = listedRow();
        // With the seek bar left alone and type 0, the row shows the in-fence alarm with a 500 m
        // radius.
        assertEquals("进围栏报警  半径 500米", text(row, R.id.tv_item_detail));

        post("/api/device/removeFence", token, "id", fence.get("id").getAsString());   // removed elsewhere meanwhile
        row.findViewById(R.id.tv_item_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        // Deleting a fence that is already gone shows the server's refusal as a toast.
        waitFor("the refusal", () -> "围栏不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lostNetworkOnDeleteAndRefreshIsReported() {
        // The fence is created straight on the backend, so the list's reload is the first time the
        // screen sees it.
        post("/api/device/saveFence", token, "imei", IMEI, "fenceName", "home", "inOut", "0", "lon", "116.4", "lat", "39.9",
                "mapType", "1", "shapeScope", "500");
        View row = listedRow();
        // The network is cut after the row has loaded, so both the delete and the following reload
        // fail.
        offline();
        String lost = list.getString(R.string.app_NetworkError);
        row.findViewById(R.id.tv_item_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        waitFor("the delete", () -> lost.equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog must be dismissed even when the request fails.
        assertFalse(((Dialog) field(list, "progressDialog")).isShowing());
        // The toast is reset so the next wait sees the reload's message and not the one left over
        // from the delete.
        ShadowToast.reset();
        listController.pause().resume();
        waitFor("the refresh", () -> lost.equals(ShadowToast.getTextOfLatestToast()));
        // The pull-to-refresh spinner must stop after a failed reload.
        until("the spinner stopped", () -> !((RefreshLayout) list.findViewById(R.id.refreshLayout)).isRefreshing());
    }

    @Test
    public void lostNetworkOnEditLoadAndSaveIsReported() {
        offline();
        String lost = edit.getString(R.string.app_NetworkError);
        // A new edit screen is built from the same intent so that its first load runs while
        // offline.
        edit = Robolectric.buildActivity(GeoFenceEditGaoDeActivity.class, edit.getIntent()).setup().get();
        waitFor("the load", () -> lost.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((Dialog) field(edit, "progressDialog")).isShowing());
        ShadowToast.reset();
        save("home", 1);
        waitFor("the save", () -> lost.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((Dialog) field(edit, "progressDialog")).isShowing());
        // A failed save keeps the edit screen open.
        assertFalse(edit.isFinishing());
    }
}
