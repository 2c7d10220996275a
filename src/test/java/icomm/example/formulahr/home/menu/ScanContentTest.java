/*
 * Exercises Fhr_ScanContent in Robolectric. Images come in from the gallery or the camera, are
 * previewed and rotated, and are added to a count while being saved under
 * FormulaHR/FormulaHRImages in external storage. Recorded videos are copied to
 * FormulaHR/FormulaHRVideos. Every request the screen starts is answered through answer, which
 * checks the intent action and returns RESULT_OK, so each tap that starts a request needs exactly
 * one answer. openScreen grants the storage and camera permissions before the activity is created;
 * the video test denies one of them to observe the permission request.
 */
package icomm.example.formulahr.home.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import icomm.example.formulahr.FormulaHRTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ScanContentTest extends FormulaHRTest {
    private Fhr_ScanContent scan;
    private File storage;

    @Before
    public void openScreen() {
        // Granted before setupActivity, so the screen already holds both permissions when it
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        storage = Environment.getExternalStorageDirectory();
        scan = Robolectric.setupActivity(Fhr_ScanContent.class);
    }

    /**
     * Writes a real JPEG of width by 40 pixels, so the screen decodes a readable image whose width
     * the test can check.
     */
    private static void writeImage(File file, int width) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Answers the request that the last tap started, as the picker, camera or recorder would. */
    private void answer(String action, Intent data) {
        // Takes the next pending start-for-result and fails if the last tap started a different
        // action. Passing request.intent back lets the shadow match the result to that request.
        ShadowActivity.IntentForResult request = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        shadowOf(scan).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    private void pickFromGallery(int width) throws IOException {
        // Inserts a MediaStore row to obtain a content uri. It then writes a JPEG at the path
        // named by that row's DATA column, so resolving DATA leads to a real file.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked" + width + ".jpg");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor row = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File picked = new File(row.getString(0));
            // The folder in DATA's path may not exist yet, so it is created before writing.
            picked.getParentFile().mkdirs();
            writeImage(picked, width);
        }
        scan.gallery.performClick();
        answer(Intent.ACTION_PICK, new Intent().setData(uri));
    }

    private String[] savedImages() {
        // list() returns null when the folder is missing or is not a directory; that case becomes
        // an empty array so callers can count.
        String[] names = new File(storage, "FormulaHR/FormulaHRImages").list();
        return names == null ? new String[0] : names;
    }

    @Test
    public void pickedImagesPreviewRotateAndAreAddedSavedAndDeleted() throws IOException {
        pickFromGallery(60);
        assertEquals(60, scan.bitmap.getWidth());
        assertNotNull(scan.imgView.getDrawable());
        scan.rotate.performClick();
        // One tap on rotate turns the preview by 90 degrees.
        assertEquals(90f, scan.imgView.getRotation(), 0f);

        // Adding clears the preview, raises the count to 1, and writes one non-empty file to the
        // images folder.
        scan.add.performClick();
        assertEquals("1", scan.count.getText().toString());
        assertNull(scan.imgView.getDrawable());
        assertEquals(1, savedImages().length);
        assertFalse(new File(storage, "FormulaHR/FormulaHRImages/" + savedImages()[0]).length() == 0);

        pickFromGallery(70);
        scan.add.performClick();
        assertEquals("2", scan.count.getText().toString());

        // Delete removes one of the two added entries: the count goes from 2 to 1 and the entity's
        // array length becomes 1.
        scan.delete.performClick();
        assertEquals("1", scan.count.getText().toString());
        assertEquals(1, scan.bitmapentity.getArryLength());
    }

    @Test
    public void anImageWithoutAPathOrThatCannotBeSavedIsReported() throws IOException {
        Uri cloud = Uri.parse("content://cloud.example/images/1");
        // A cursor whose DATA value is null imitates an image that has no file path. The screen is
        // expected to report it with a toast and preview nothing.
        shadowOf(app.getContentResolver()).setCursor(cloud, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return null;
            }

            @Override
            public void close() {
            }
        });
        scan.gallery.performClick();
        answer(Intent.ACTION_PICK, new Intent().setData(cloud));
        assertEquals("Could not open the image", ShadowToast.getTextOfLatestToast());
        assertNull(scan.imgView.getDrawable());

        // An ordinary file created at FormulaHR/FormulaHRImages occupies the folder's name, so
        // saving the next image fails. That gives the save toast and leaves the count empty.
        new File(storage, "FormulaHR").mkdirs();
        new File(storage, "FormulaHR/FormulaHRImages").createNewFile();
        pickFromGallery(50);
        scan.add.performClick();
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
        assertEquals("", scan.count.getText().toString());
    }

    @Test
    public void aCameraShotIsPreviewedAndItsTempFileRemoved() throws IOException {
        // The camera result carries no data intent, so the shot is expected at temp.jpg in
        // external storage. After the shot is loaded, that temp file is gone.
        File shot = new File(storage, "temp.jpg");
        writeImage(shot, 80);
        scan.camera.performClick();
        answer(MediaStore.ACTION_IMAGE_CAPTURE, null);

        assertEquals(80, scan.bitmap.getWidth());
        assertNotNull(scan.imgView.getDrawable());
        assertFalse(shot.exists());
    }

    @Test
    public void sendingWithNothingAddedAsksForADocument() {
        scan.send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar's text is found by the Material library's snackbar_text id. Idling the
        // looper first lets the snackbar be shown.
        TextView snackbar = scan.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Please add atleast one Document ", snackbar.getText().toString());
    }

    @Test
    public void aRecordedVideoIsCopiedToTheVideoFolder() throws IOException {
        File recorded = new File(storage, "recorded.3gp");
        // Fills 3000 bytes with i times 7, truncated to a byte (i = 40 gives 280, stored as 24),
        // so the copy can be compared byte for byte.
        byte[] video = new byte[3000];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 7);
        }
        Files.write(recorded.toPath(), video);

        // With storage writes denied, the video tap requests CAMERA and WRITE_EXTERNAL_STORAGE
        // together, in that order. Robolectric records that request as an
        // ACTION_REQUEST_PERMISSIONS start.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        scan.video.performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(scan).getNextStartedActivityForResult().intent.getAction());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(scan).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, a second tap starts the recorder. Its result points at
        // the recorded file through a file uri.
        scan.video.performClick();
        answer(MediaStore.ACTION_VIDEO_CAPTURE, new Intent().setData(Uri.fromFile(recorded)));

        File[] copies = new File(storage, "FormulaHR/FormulaHRVideos").listFiles();
        assertEquals(1, copies.length);
        assertArrayEquals(video, Files.readAllBytes(copies[0].toPath()));
    }
}
