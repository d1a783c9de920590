/*
 * Tests the car info screen: loading the name, colour and model from the backend, picking a colour
 * in a dialog, saving through the name row, and choosing a picture through the Matisse picker,
 * then uploading it. Two content providers registered under MediaStore's authority act as the
 * phone's gallery. Gallery answers every query with one row that points at a temporary file.
 * EmptyGallery answers with no rows and keeps the cursor, so a test can check that the screen
 * closed it. The colour picker is also tested after the car info was refused and while offline,
 * with pickColour doing the dialog steps.
 */
package com.SylaLia;

import static com.evverix.ecar.TestSupport.SHIPPED_END;
import static com.evverix.ecar.TestSupport.backend;
import static com.evverix.ecar.TestSupport.offline;
import static com.evverix.ecar.TestSupport.settle;
import static com.evverix.ecar.TestSupport.post;
import static com.evverix.ecar.TestSupport.signIn;
import static com.evverix.ecar.TestSupport.text;
import static com.evverix.ecar.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.RalveTra.SharedPreferencesUtils;
import com.evverix.ecar.R;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class QiCarInfoActivityTest {
    private static final String IMEI = "A4C138000035";

    /** The phone's gallery: one picture, at the path given. */
    public static class Gallery extends ContentProvider {
        /**
         * The path is static because Robolectric creates the provider itself, so the test must set
         * it before the provider is built and registered.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each requested column gets a value: _ID gets 7L, DATA gets the file path, and any
            // other column gets "car.png". For example, the projection {_ID, DATA, DISPLAY_NAME}
            // yields {7, path, "car.png"}.
            MatrixCursor c = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = projection[i].equals(MediaStore.Images.Media._ID) ? (Object) 7L
                        : projection[i].equals(MediaStore.Images.Media.DATA) ? path : "car.png";
            }
            c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image, whatever is asked.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The gallery is read-only: insert returns null, and delete and update below report
            // zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A gallery that no longer has the picture: an empty answer. */
    public static class EmptyGallery extends Gallery {
        /**
         * The cursor it hands out is kept in a static field so the test can check afterwards that
         * the screen closed it.
         */
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            last = new MatrixCursor(projection);
            return last;
        }
    }

    /** Picks this row of the colour picker. */
    private static void pickColour(QiCarInfoActivity car, int row) {
        // Within the dialog's content, the first child of the second child is the NumberPicker.
        // Clicking the third child of the first child applies the chosen row, as the assertions
        // after each call show (row 1 gives "红色", row 2 gives "黄色").
        car.findViewById(R.id.rl_carinfo_color).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).setValue(row);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    @Test
    public void colourPickedWhenTheCarInfoDidNotLoad() {
        // The server refuses the car info (the tracker was unbound).
        String token = signIn(IMEI, 35, SHIPPED_END);
        // Unbinding the tracker before the screen opens makes the server refuse the car info load.
        post("/api/device/unbind", token, "imei", IMEI);
        QiCarInfoActivity car = Robolectric.buildActivity(QiCarInfoActivity.class).setup().get();
        // The wait lets the refused load finish, so the colour is picked after the load has
        // failed.
        settle(300);
        pickColour(car, 1);
        assertEquals("红色", text(car, R.id.tv_carinfo_color));

        // No network.
        offline();
        QiCarInfoActivity offlineCar = Robolectric.buildActivity(QiCarInfoActivity.class).setup().get();
        String error = offlineCar.getString(R.string.app_NetworkError);
        waitFor("the network error", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        pickColour(offlineCar, 2);
        assertEquals("黄色", text(offlineCar, R.id.tv_carinfo_color));
        // The toast is reset so the next wait can only succeed on a toast produced by the save.
        ShadowToast.reset();
        offlineCar.findViewById(R.id.rl_carinfo_name).performClick();   // the name row saves
        waitFor("the network error on saving", () -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPictureTheGalleryNoLongerHasIsSkippedAndReleasesTheCursor() {
        signIn(IMEI, 35, SHIPPED_END);
        QiCarInfoActivity car = Robolectric.buildActivity(QiCarInfoActivity.class).setup().get();
        // The empty provider is registered after the screen is set up and before the pick, so the
        // picked URI's query returns no rows.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
                Robolectric.buildContentProvider(EmptyGallery.class).create().get());
        car.findViewById(R.id.rl_carinfo_headimage).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(car).getNextStartedActivityForResult();
        // The picker's result is built by hand with Matisse's selection extra, pointing at media
        // id 7, instead of running the picker screen.
        Intent chosen = new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION,
                new ArrayList<>(Collections.singletonList(Uri.parse("content://media/external/images/media/7"))));
        Shadows.shadowOf(car).receiveResult(pick.intent, android.app.Activity.RESULT_OK, chosen);   // no crash
        assertTrue(EmptyGallery.last.isClosed());
    }

    @Test
    public void carInfoShownSavedColourPickedAndPictureUploaded() throws Exception {
        String token = signIn(IMEI, 35, SHIPPED_END);
        // The member id is parsed from the stored org id. The upload's file name is derived from
        // it below.
        int memberId = Integer.parseInt(SharedPreferencesUtils.getCurSelectOrgId(RuntimeEnvironment.getApplication()));
        // Saving through the API first gives the screen a known record to show.
        post("/api/device/saveCarInfo", token, "imei", IMEI, "carName", "小蓝", "carColor", "蓝色", "carModel", "T1");

        QiCarInfoActivity car = Robolectric.buildActivity(QiCarInfoActivity.class).setup().get();
        waitFor("the car info", () -> text(car, R.id.tv_carinfo_name).equals("小蓝"));
        assertEquals("蓝色", text(car, R.id.tv_carinfo_color));
        assertEquals("T1", text(car, R.id.tv_carinfo_model));

        // Colour: the picker's second row.
        car.findViewById(R.id.rl_carinfo_color).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).setValue(1);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        assertEquals("红色", text(car, R.id.tv_carinfo_color));

        // The name row saves the record.
        car.findViewById(R.id.rl_carinfo_name).performClick();
        // The wait polls getCarInfo until the stored carName equals the value shown here.
        waitFor("the saved record", () -> "熊猫电动车".equals(post("/api/device/getCarInfo", token, "imei", IMEI)
                .getAsJsonObject("data").get("carName").getAsString()));

        // Picture: chosen in the picker from the gallery, then uploaded.
        File picture = File.createTempFile("car", ".png");
        // Eight bytes whose first four are the start of the PNG signature. The upload is compared
        // with them byte for byte.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        Files.write(picture.toPath(), bytes);
        // The path must be set before the provider is built, because query reads it.
        Gallery.path = picture.getPath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
                Robolectric.buildContentProvider(Gallery.class).create().get());
        car.findViewById(R.id.rl_carinfo_headimage).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(car).getNextStartedActivityForResult();
        // A real MatisseActivity is built from the intent the screen started, so its list of
        // images comes from the Gallery provider.
        MatisseActivity matisse = Robolectric.buildActivity(MatisseActivity.class, pick.intent).setup().get();
        ListView images = (ListView) ((ViewGroup) ((ViewGroup) matisse.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(1);
        // Item 0 is the only picture. The picker's result code and intent are then passed back to
        // the car screen as its activity result.
        images.performItemClick(null, 0, 0);
        Shadows.shadowOf(car).receiveResult(pick.intent, Shadows.shadowOf(matisse).getResultCode(),
                Shadows.shadowOf(matisse).getResultIntent());
        // The stand-in keeps the upload under the next id after the member's.
        URL uploaded = new URL(backend().baseUrl() + "files/upload-" + (memberId + 1) + "-" + picture.getName());
        // The one-element array carries the bytes out of the lambda. Until the file is served,
        // opening the stream throws and the wait keeps polling. A read counts as success only when
        // it fills all eight bytes in one call.
        byte[][] got = new byte[1][];
        waitFor("the upload", () -> {
            try (InputStream in = uploaded.openStream()) {
                got[0] = new byte[bytes.length];
                return in.read(got[0]) == bytes.length;
            } catch (Exception e) {
                return false;
            }
        });
        assertArrayEquals(bytes, got[0]);
    }
}
