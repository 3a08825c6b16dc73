/*
 * Robolectric tests of ScanQrActivity. A QR picture is built in memory and reaches the activity in
 * one of two ways: as a gallery pick, written to a PNG in the cache dir and returned as the result
 * of the pick intent, or through StandInLens for the camera path. The MediaStore shadow below
 * turns the returned file Uri back into pixels, so the activity gets a real image to decode.
 * Outcomes are read from what Robolectric records: the next started ProfileActivity intent and its
 * patient_id extra, the latest dialog, the latest toast, or the last permission request.
 */
package com.obvevex.hearingaid.qr;

import static com.obvevex.hearingaid.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.camera.core.StandInLens;

import com.king.zxing.util.CodeUtils;
import com.obvevex.hearingaid.R;
import com.obvevex.hearingaid.profile.ProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * NATIVE graphics makes Bitmap and Canvas draw real pixels, which drawing and decoding the QR
 * codes here need. The config puts DecodingMedia in place of Robolectric's own
 * MediaStore.Images.Media.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScanQrTest.DecodingMedia.class)
public class ScanQrTest {
    static final String PATIENT_ID = "65a1f0c2b3d4e5f601234567";

    /** Robolectric's MediaStore hands back a blank bitmap; the platform decodes the picked file. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Opens the picked Uri through the resolver and closes the stream afterwards.
            // BitmapFactory returns null for bytes it cannot decode.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @After
    public void tearDown() {
        // setPicture is static, so the picture is cleared after each test and a camera picture set
        // by one test is not seen by the next.
        StandInLens.setPicture(null);
    }

    /** A QR code of the text on a white picture, as the clinic prints it. */
    private static Bitmap picture(String text) {
        // The QR is 300 px square at (150, 100). That gives 150 + 300 + 150 = 600 wide and 100 +
        // 300 + 100 = 500 high, so the code is centred with a white margin on every side.
        Bitmap picture = Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        // Null text leaves the picture plain white, the case with no code to find.
        if (text != null) {
            canvas.drawBitmap(CodeUtils.createQRCode(text, 300), 150, 100, null);
        }
        return picture;
    }

    /** Picks the picture from the gallery, as the photo picker would hand it back. */
    private static ScanQrActivity pickFromGallery(Bitmap picture) throws Exception {
        // The same file name is used on each call, so a second pick in one test overwrites the
        // first picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScanQrActivity activity = Robolectric.buildActivity(ScanQrActivity.class).setup().get();
        // Tapping the gallery view must start an activity for a result; if it starts nothing, the
        // next line fails.
        activity.findViewById(R.id.select_from_gallary_lv).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.getAction());
        // Answers that pick with RESULT_OK and the file Uri as the result's data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return activity;
    }

    private static void assertOpensProfile(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda record the intent it finds, since locals captured by
        // a lambda must be effectively final.
        Intent[] profile = new Intent[1];
        waitFor(() -> {
            // Drains every intent started so far and keeps a ProfileActivity one. Intents for
            // other screens, or with no component, are skipped rather than failing the wait.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(ProfileActivity.class.getName())) {
                    profile[0] = next;
                }
            }
            return profile[0] != null;
        });
        // The profile must be opened for the very id encoded in the QR.
        assertEquals(PATIENT_ID, profile[0].getStringExtra("patient_id"));
    }

    private static Dialog wrongQrDialog() throws InterruptedException {
        // Waits for a dialog that has been created and is still showing before its text is read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Scanned Wrong QR", ((TextView) dialog.findViewById(R.id.confirmation_text)).getText().toString());
        return dialog;
    }

    @Test
    public void galleryQrOfPatientIdOpensProfile() throws Exception {
        assertOpensProfile(pickFromGallery(picture(PATIENT_ID)));
    }

    @Test
    public void galleryQrOfOtherTextShowsWrongQrDialogAndBlankShowsNoCode() throws Exception {
        // Text that is not a patient id must bring up the wrong-QR dialog, and its OK button must
        // close it.
        pickFromGallery(picture("https://example.com/not-a-patient"));
        Dialog dialog = wrongQrDialog();
        dialog.findViewById(R.id.ok_button).performClick();
        assertFalse(dialog.isShowing());

        // A second pick with no code in the picture ends in a toast instead of a dialog.
        pickFromGallery(picture(null));
        waitFor(() -> "No QR code found in image".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cameraQrOfPatientIdOpensProfile() throws Exception {
        // The permission is granted before setup, so the activity already holds it when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanQrActivity activity = Robolectric.buildActivity(ScanQrActivity.class).setup().get();
        StandInLens.setPicture(picture(PATIENT_ID));
        assertOpensProfile(activity);
    }

    @Test
    public void withoutCameraPermissionAsksForIt() {
        // With no camera permission granted, setup alone must leave a request whose first
        // permission is CAMERA.
        ScanQrActivity activity = Robolectric.buildActivity(ScanQrActivity.class).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
