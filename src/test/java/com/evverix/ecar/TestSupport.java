package com.evverix.ecar;

import static org.junit.Assert.fail;

import android.os.Looper;

import com.QualeRo.BleHelper;
import com.evverix.server.MockBackend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Shared by the tests: the backend stand-in (started once per JVM), waiting, and accounts made over HTTP. */
public final class TestSupport {
    private static MockBackend backend;
    private static Object lastApp;
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 100000));
    private static final OkHttpClient http = new OkHttpClient();

    private TestSupport() {
    }

    /**
     * The backend stand-in, started afresh with the shipped data for each test (each test has its own
     * Application): a tracker binds to one member only. Call it first in each test's setup.
     */
    public static synchronized MockBackend backend() {
        if (lastApp != RuntimeEnvironment.getApplication()) {
            if (backend != null) {
                backend.stop();
                backend = null;
            }
            freshProcess();
        }
        lastApp = RuntimeEnvironment.getApplication();
        if (backend == null) {
            try {
                String port = System.getProperty("backend.port");
                backend = port == null ? MockBackend.start() : MockBackend.start("127.0.0.1", Integer.parseInt(port));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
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
        long end = System.currentTimeMillis() + 10000;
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
        post("/api/member/sendVerifyCode", null, "phone", phone);
        post("/api/member/register", null, "phone", phone, "password", password,
                "verifyCode", backend().lastVerifyCode(phone));
        String token = post("/api/member/login", null, "phone", phone, "password", password)
                .getAsJsonObject("data").get("token").getAsString();
        for (String imei : imeisToBind) {
            post("/api/device/bind", token, "imei", imei);
        }
        return token;
    }
}
