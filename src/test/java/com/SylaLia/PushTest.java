package com.SylaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.PrivaRia.MyJpushReceiver;
import com.ZalbeLia.JPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** The push alias at login and logout is checked by LoginActivityTest and AccountMyTabTest. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void serviceIsDeclaredAndAMessageReachesTheReceiver() {
        com.evverix.ecar.TestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        Intent service = new Intent("cn.jiguang.user.service.action").setPackage(app.getPackageName());
        assertEquals(JPushService.class.getName(), pm.resolveService(service, 0).serviceInfo.name);

        Intent message = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.MSG_ID", "1").putExtra("cn.jpush.android.MESSAGE", "震动报警");
        List<BroadcastReceiver> receivers = Shadows.shadowOf(app).getReceiversForIntent(message);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof MyJpushReceiver);
        // MyJpushReceiver keeps JPushMessageReceiver's handling: the message is taken in and nothing else follows
        app.sendBroadcast(message);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, Shadows.shadowOf(app).getNextStartedActivity());
    }
}
