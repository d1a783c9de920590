package com.evverix.ecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.QualeRo.BleHelper;
import com.RalveTra.SharedPreferencesUtils;
import com.RalveTra.SysApplication;
import com.evverix.server.MockBackend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Shared by the tests: the backend stand-in (restarted for each test), waiting, and accounts made over HTTP. */
public final class TestSupport {
    /** The service end of every tracker in the shipped data (expired). */
    public static final long SHIPPED_END = 1704038400L;
    private static MockBackend backend;
    private static Object lastApp;
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 100000));
    private static final OkHttpClient http = new OkHttpClient();

    private TestSupport() {
    }

    /**
     * The backend stand-in, back to the shipped data for each test (each test has its own Application): a
     * tracker binds to one member only. Call it first in each test's setup.
     */
    public static synchronized MockBackend backend() {
        try {
            if (backend == null) {
                String port = System.getProperty("backend.port");
                backend = port == null ? MockBackend.start() : MockBackend.start("127.0.0.1", Integer.parseInt(port));
            } else if (lastApp != RuntimeEnvironment.getApplication()) {
                backend.reset();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (lastApp != RuntimeEnvironment.getApplication()) {
            freshProcess();
        }
        lastApp = RuntimeEnvironment.getApplication();
        return backend;
    }

    /** No network for the rest of this test: the backend stand-in stops; the next test starts it again. */
    public static synchronized void offline() {
        backend().stop();
        backend = null;
    }

    /** Waits until the network answer now on its way has come: it waits, not yet handled, in the main thread's queue. */
    public static void awaitAnswer() throws InterruptedException {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        boolean answered = false;
        for (int i = 0; i < 6000 && !answered; i++) {
            Thread.sleep(5);
            synchronized (queue) {
                for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                    answered |= m.getCallback() != null && m.getCallback().getClass().getName().startsWith("io.reactivex");
                }
            }
        }
    }

    /** A new test is a new app process: the app's BLE singleton starts empty again. */
    private static void freshProcess() {
        try {
            java.lang.reflect.Field instance = BleHelper.class.getDeclaredField("mBleInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive from Rx's io threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Like waitFor, but the clock runs on (for animations). */
    public static void until(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            idleFor(100);
            return condition.getAsBoolean();
        });
    }

    /** Runs the main looper's clock on by this many milliseconds. */
    public static void idleFor(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets pending network answers arrive for a moment. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public static String newPhone() {
        return "139" + String.format("%08d", phones.incrementAndGet());
    }

    /** POSTs a form to the backend stand-in; fields are name, value pairs. */
    public static JsonObject post(String path, String token, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(backend().baseUrl() + path.substring(1)).post(form.build());
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = http.newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a member through the stand-in's HTTP API and returns the login token. */
    public static String registerAndLogin(String phone, String password, String... imeisToBind) {
        register(phone, password);
        String token = login(phone, password).get("token").getAsString();
        for (String imei : imeisToBind) {
            post("/api/device/bind", token, "imei", imei);
        }
        return token;
    }

    private static void register(String phone, String password) {
        post("/api/member/sendVerifyCode", null, "phone", phone);
        post("/api/member/register", null, "phone", phone, "password", password,
                "verifyCode", backend().lastVerifyCode(phone));
    }

    /** Logs in over HTTP (an earlier token of the member lapses); the answer's data: memberId, token. */
    public static JsonObject login(String phone, String password) {
        return post("/api/member/login", null, "phone", phone, "password", password).getAsJsonObject("data");
    }

    /**
     * A new member (this phone) logs in with this tracker bound (022 with a VIN), whose service ends at serviceEnd;
     * stored as LoginActivity stores it after the privacy notice was agreed to, the tracker current. Returns the token.
     */
    public static String signIn(String phone, String imei, int model, long serviceEnd) {
        backend();
        SysApplication.getInstance().initSDK();
        register(phone, "pw1234");
        JsonObject login = login(phone, "pw1234");
        String token = login.get("token").getAsString();
        assertEquals(0, (model == 22 ? post("/api/device/bind", token, "imei", imei, "vinNo", "LVIN000000000022")
                : post("/api/device/bind", token, "imei", imei)).get("errcode").getAsInt());
        backend().setServiceEndTime(imei, serviceEnd);
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.saveLoginAccount(app, phone);
        SharedPreferencesUtils.saveCurSelectOrgId(app, login.get("memberId").getAsString());
        SharedPreferencesUtils.saveAccessToken(app, token);
        SharedPreferencesUtils.saveLoginSuccess(app, true);
        SharedPreferencesUtils.saveDeviceServiceEndTime(app, serviceEnd);
        SharedPreferencesUtils.saveDeviceNumber(imei);
        SharedPreferencesUtils.saveDeviceName(app, "车" + model + "号");
        SharedPreferencesUtils.saveUserDeviceType(model);
        return token;
    }

    public static String signIn(String imei, int model, long serviceEnd) {
        return signIn(newPhone(), imei, model, serviceEnd);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for this toast. */
    public static void toastAfter(Activity a, int id, String expected) {
        a.findViewById(id).performClick();
        waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Class name of the next screen started, or null. */
    public static String next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
