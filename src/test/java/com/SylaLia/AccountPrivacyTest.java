/*
 * Drives the privacy consent dialog that LoginActivity shows at launch and the agreement page that
 * its link opens, under Robolectric. setUp clears the static consent flags of both AMap SDKs,
 * prepares the backend, builds LoginActivity and checks that the newest dialog is showing with the
 * agreement loaded in its WebView. Each test then clicks one control. Accepting must close the
 * dialog, turn on both SDK consents and leave SharedPreferencesUtils.getFirstID at 1. Declining
 * must call System.exit(0) and leave both consents off and the marker at -1.
 */
package com.SylaLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.RalveTra.SharedPreferencesUtils;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.ServiceSettings;
import com.evverix.ecar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

/** The privacy dialog on LoginActivity (UserPrivacyDialog) and the agreement page (QiPrivacyActivity). */
@RunWith(RobolectricTestRunner.class)
public class AccountPrivacyTest {
    /**
     * The Robolectric application context, used by the consent calls and by the location client
     * that locationAllowed builds.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private LoginActivity login;
    private Dialog dialog;

    @Before
    public void setUp() {
        com.evverix.ecar.TestSupport.backend();
        // the SDK consent flags are static: start each test without consent
        ServiceSettings.updatePrivacyAgree(ctx, false);
        AMapLocationClient.updatePrivacyAgree(ctx, false);
        // setup() runs the activity through create, start and resume, so the dialog it shows
        // during that lifecycle is already the latest one when the next line reads it.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("http://www.app-download.example/download/privacy_agreement.html",
                Shadows.shadowOf((WebView) dialog.findViewById(R.id.wv_webview)).getLastLoadedUrl());
    }

    /**
     * Checks location consent indirectly: the tests treat an exception from the AMapLocationClient
     * constructor as consent being withheld, so a successful construction means consent was given.
     */
    private boolean locationAllowed() {
        try {
            new AMapLocationClient(ctx);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void acceptStartsTheSdks() {
        dialog.findViewById(R.id.bt_dialog_sure).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ServiceSettings.isPrivacyAgreed());
        assertTrue(locationAllowed());
        // A value of 1 marks that the dialog was answered with consent; the decline test expects
        // -1 instead.
        assertEquals(1, SharedPreferencesUtils.getFirstID(ctx));
    }

    @Test
    public void declineExitsWithoutStartingTheSdks() {
        // The current manager is saved so the finally block can put it back for the tests that run
        // afterwards.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every permission check is allowed, so installing this manager blocks nothing the
            // test does except exiting.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turning System.exit into an exception lets the test survive the decline and read
                // the exit status from the message.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.findViewById(R.id.bt_dialog_cancel).performClick();
            fail("decline should end the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // These checks run after the manager is restored: the exit cut the click handler short,
        // and both SDK consents must still be off.
        assertFalse(ServiceSettings.isPrivacyAgreed());
        assertFalse(locationAllowed());
        assertEquals(-1, SharedPreferencesUtils.getFirstID(ctx));
    }

    @Test
    public void agreementLinkOpensThePage() {
        // Under Robolectric the link only records an intent, so the agreement page is built from
        // that intent by hand.
        login.findViewById(R.id.tv_privacy_subtitle_userprivacy).performClick();
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        QiPrivacyActivity page = Robolectric.buildActivity(QiPrivacyActivity.class, next).setup().get();
        assertEquals("用户服务及隐私协议", ((TextView) page.findViewById(R.id.tv_navbar_title)).getText().toString());
        assertEquals("http://www.vendor.example/download/privacyagreement.html",
                Shadows.shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl());
    }
}
