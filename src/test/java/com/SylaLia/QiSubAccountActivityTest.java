/*
 * Drives the sub-account list screen and the add-account screen under Robolectric, with the
 * session rule applied to every test. A helper types a phone into the add screen, presses confirm
 * and returns the first toast that follows. The tests add a registered phone and unbind it from
 * the list, check the refusals for an empty or unregistered phone, and check that adding, listing
 * or unbinding without network shows the app's network-error string. Each test logs in first, so
 * the add, list and unbind calls act for that member.
 */
package com.SylaLia;

import static com.evverix.ecar.TestMain.*;
import static com.evverix.ecar.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evverix.ecar.R;

import org.junit.*;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class QiSubAccountActivityTest {
    @Rule
    public final TestRule session = session();

    /**
     * Returns the text of the first toast raised after the confirm click. The toast log is reset
     * before the click so that an earlier toast, such as one from a previous add, can't satisfy
     * the wait and be returned instead.
     */
    private static String add(QiAddAccountActivity screen, String phone) {
        ((EditText) screen.findViewById(R.id.et_add_sub)).setText(phone);
        ShadowToast.reset();
        screen.findViewById(R.id.bt_sub_sure).performClick();
        waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addedSubAccountShowsAndCanBeUnbound() {
        logIn("30");
        String sub = newPhone();
        // The sub phone is registered first so the add can find it; a fresh unregistered phone is
        // refused, as the second test shows.
        registerAndLogin(sub, "pw1234");
        ActivityController<QiSubAccountActivity> controller = Robolectric.buildActivity(QiSubAccountActivity.class).setup();
        QiSubAccountActivity screen = controller.get();
        screen.findViewById(R.id.iv_navbar_right).performClick();
        // The navbar's right icon starts the add screen, and its intent is passed to buildActivity
        // so the add screen is created as the list launches it.
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        QiAddAccountActivity adding = Robolectric.buildActivity(QiAddAccountActivity.class, next).setup().get();
        assertEquals("添加成功", add(adding, sub));
        // A successful add finishes the add screen, and the test waits for that before going back
        // to the list.
        waitFor("closing", adding::isFinishing);

        controller.pause().resume();   // back on the list
        // The list must now hold exactly one row, whose phone text carries the label prefix
        // checked below.
        RecyclerView list = laidOut(screen.findViewById(R.id.rv_sub_account), 1);
        assertEquals("子账号: " + sub, ((TextView) list.getChildAt(0).findViewById(R.id.tv_vest_phone)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tv_vest_unbind).performClick();
        // Unbinding asks for confirmation in a dialog; its confirm button sends the request, and
        // laidOut with 0 then expects the row gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        waitFor("the unbinding", () -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        laidOut(list, 0);
    }

    @Test
    public void emptyOrUnknownPhoneIsRefused() {
        logIn("30");
        QiAddAccountActivity adding = Robolectric.buildActivity(QiAddAccountActivity.class).setup().get();
        adding.findViewById(R.id.bt_sub_sure).performClick();
        // The empty-field refusal is asserted right after the click, with no wait, because it is
        // raised before any request.
        assertEquals("手机不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("该手机号未注册", add(adding, newPhone()));
        assertFalse(adding.isFinishing());
    }

    @Test
    public void noNetworkOnListOrUnbindShowsTheNetworkError() {
        logIn("30");
        String sub = newPhone();
        registerAndLogin(sub, "pw1234");
        // The sub account is added through a separate add screen before the list opens, so the
        // list has one row to unbind.
        assertEquals("添加成功", add(Robolectric.buildActivity(QiAddAccountActivity.class).setup().get(), sub));
        ActivityController<QiSubAccountActivity> controller = Robolectric.buildActivity(QiSubAccountActivity.class).setup();
        QiSubAccountActivity screen = controller.get();
        RecyclerView list = laidOut(screen.findViewById(R.id.rv_sub_account), 1);
        String error = screen.getString(R.string.app_NetworkError);
        // Going offline only after the row is laid out lets the row be tapped while the unbind
        // request itself fails.
        offline();
        list.getChildAt(0).findViewById(R.id.tv_vest_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_sure).performClick();
        waitFor("the unbinding's network error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the list's error on resume can't be matched by the unbind error still held as
        // the latest toast.
        ShadowToast.reset();
        controller.pause().resume();
        waitFor("the list's network error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noNetworkOnAddingClosesTheLoadingWithTheNetworkError() {
        logIn("30");
        QiAddAccountActivity adding = Robolectric.buildActivity(QiAddAccountActivity.class).setup().get();
        offline();
        assertEquals(adding.getString(R.string.app_NetworkError), add(adding, newPhone()));
        // The loading dialog shown for the add request must be closed again after the failure, and
        // the screen stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(adding.isFinishing());
    }
}
