/*
 * Tests the tracker command screen opened from the device detail. Its list shows one row per
 * command code, and tapping a row opens the dialog that code needs: a choice list, a number field,
 * a confirmation, phone fields, a raw text field or a wheel picker. Confirming sends the command,
 * and the test reads what the backend received as code=value strings, counting from the number
 * recorded before each test. Empty or oversized input is refused before sending, and each send
 * path, plus the list itself, shows the network error when offline.
 */
package com.SylaLia;

import static com.evverix.ecar.TestSupport.backend;
import static com.evverix.ecar.TestSupport.offline;
import static com.evverix.ecar.TestSupport.settle;
import static com.evverix.ecar.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Looper;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evverix.ecar.R;
import com.evverix.ecar.TestTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class V2CmdActivityTest {
    private static final String IMEI = "865000000000030";
    /**
     * The list order for the tracker ending 030; tap finds a row's position by its index here, so
     * this must match the screen's order.
     */
    private static final List<String> CODES = Arrays.asList("CC_2", "CC_17", "CC_18", "CC_37", "CC_40", "CC_26", "CC_27",
            "CC_5", "CC_6", "CC_8", "CC_83");
    private V2CmdActivity cmd;
    private int before;

    @Before
    public void setUp() {
        backend();
        cmd = TestTracker.openFromDeviceDetail(IMEI, 30, R.id.rl_deviceinfo_arg, V2CmdActivity.class);
        RecyclerView list = cmd.findViewById(R.id.cv_cmdControl);
        waitFor("the command list", () -> list.getAdapter().getItemCount() == CODES.size());
        // Commands sent before the test are counted so later checks look only at new ones.
        before = backend().sentCommands(IMEI).size();
    }

    /**
     * Scrolls to the row and idles the main looper so a holder exists at that position, clicks it,
     * and returns the latest dialog, which the click is expected to have opened.
     */
    private Dialog tap(String code) {
        RecyclerView list = cmd.findViewById(R.id.cv_cmdControl);
        int pos = CODES.indexOf(code);
        list.scrollToPosition(pos);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the fields (id, text pairs) and confirms. */
    private static void send(Dialog d, Object... fields) {
        // Fields must come in id-and-text pairs; with none given the dialog is only confirmed.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) d.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        d.findViewById(R.id.bt_dialog_sure).performClick();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void eachKindOfRowOpensItsDialogAndSends() {
        RecyclerView list = cmd.findViewById(R.id.cv_cmdControl);
        assertEquals("设防/撤防", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cmd_item_title)).getText().toString());
        Dialog d = tap("CC_17");
        assertEquals("报警铃声", text(d, R.id.dialog_title));
        // The second choice is picked, which is sent as CC_17=2.
        d.findViewById(R.id.tv_item_2).performClick();
        send(d);
        d = tap("CC_18");   // a whole number: the field takes digits only
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) d.findViewById(R.id.et_login_username)).getInputType());
        // The text 030 arrives as CC_18=30, so the field is parsed as a number.
        send(d, R.id.et_login_username, "030");
        d = tap("CC_27");
        assertEquals(cmd.getString(R.string.gps_cmd_resetFactory), text(d, R.id.dialog_content_tv));
        send(d);
        // Phone 2 is left empty and shows as an empty slot between commas in
        // CC_5=13800000001,,13900000003.
        send(tap("CC_5"), R.id.et_cmd_phone1, "13800000001", R.id.et_cmd_phone3, "13900000003");
        send(tap("CC_8"), R.id.et_login_username, "RESET#");
        d = tap("CC_40");   // raw text: not digits only
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) d.findViewById(R.id.et_login_username)).getInputType() & InputType.TYPE_MASK_CLASS);
        // Dismissed without sending, so this test expects six commands and not seven.
        d.dismiss();
        // the picker: a bar (取消, title, 确定) over the wheel
        ViewGroup picker = (ViewGroup) ((ViewGroup) tap("CC_83").findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).setValue(3);   // "7分钟"
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();

        // The picker's value 3, shown as 7 minutes, arrives as 420, which is 7 × 60 seconds. The
        // six are compared as a set, so their order of arrival doesn't matter.
        waitFor("six commands", () -> backend().sentCommands(IMEI).size() == before + 6);
        assertEquals(new HashSet<>(Arrays.asList("CC_17=2", "CC_18=30", "CC_27=1", "CC_5=13800000001,,13900000003",
                "CC_8=RESET#", "CC_83=420")), new HashSet<>(backend().sentCommands(IMEI).subList(before, before + 6)));
        waitFor("the answer", () -> cmd.getString(R.string.gps_toast_sendOk).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyValuesAreRefused() {
        // Confirming with empty fields must be refused without any request.
        for (String code : new String[]{"CC_18", "CC_5"}) {
            ShadowToast.reset();
            send(tap(code));
            assertEquals(code, cmd.getString(R.string.gps_toast_notEmpty), ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        send(tap("CC_18"), R.id.et_login_username, "99999999999");   // digits, but too large for an int
        assertEquals(cmd.getString(R.string.gps_toast_notEmpty), ShadowToast.getTextOfLatestToast());
        // Waits briefly, then expects the backend's count to be unchanged from before.
        settle(300);
        assertEquals(before, backend().sentCommands(IMEI).size());
    }

    @Test
    public void sendsWithoutNetworkShowTheNetworkError() {
        offline();
        // Each row holds a code and then its field pairs; copyOfRange passes only the pairs on to
        // send.
        Object[][] sends = {{"CC_18", R.id.et_login_username, "30"}, {"CC_27"}, {"CC_17"},
                {"CC_5", R.id.et_cmd_phone1, "13800000001"}};
        for (Object[] each : sends) {
            ShadowToast.reset();
            send(tap((String) each[0]), Arrays.copyOfRange(each, 1, each.length));
            waitFor((String) each[0], () -> cmd.getString(R.string.app_NetworkError).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void pickersAndListWithoutNetworkShowTheNetworkError() {
        // A different tracker whose list has 6 rows, positions 3 and 5 being the pickers.
        cmd = TestTracker.openFromDeviceDetail("A4C138000035", 35, R.id.rl_deviceinfo_arg, V2CmdActivity.class);
        RecyclerView list = cmd.findViewById(R.id.cv_cmdControl);
        waitFor("the command list", () -> list.getAdapter().getItemCount() == 6);
        offline();
        String lost = cmd.getString(R.string.app_NetworkError);
        for (int pos : new int[]{3, 5}) {   // CC_83 and CC_92: picked values go through the server
            ShadowToast.reset();
            list.scrollToPosition(pos);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list.findViewHolderForAdapterPosition(pos).itemView.performClick();
            // The picker's first child is the bar, whose third child is the confirm button,
            // pressed here without moving the wheel.
            ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
            waitFor("the picked " + pos, () -> lost.equals(ShadowToast.getTextOfLatestToast()));
        }
        ShadowToast.reset();
        // A fresh screen opened offline fails to load its list and shows the same error.
        Robolectric.buildActivity(V2CmdActivity.class).setup();
        waitFor("the list", () -> lost.equals(ShadowToast.getTextOfLatestToast()));
    }
}
