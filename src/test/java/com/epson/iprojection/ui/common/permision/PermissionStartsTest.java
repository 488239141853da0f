/*
 * Follows each entry route (launcher, share or view, NFC and camera) from the runtime permission
 * request to the screen opened next. The start helper resolves implicit intents against the
 * manifest and builds the activity. The answer helper checks that the expected permission is
 * pending, feeds back the result and checks that the calling flag clears; refuse denies the
 * permission and expects the app details settings screen. The next helper skips permission-request
 * intents, and each intent a screen starts is passed to start to drive the following screen, with
 * assertOpened confirming the earlier one finished.
 */
package com.epson.iprojection.ui.common.permision;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;
import androidx.core.content.FileProvider;
import com.epson.iprojection.R;
import com.epson.iprojection.ui.activities.document.Activity_Document;
import com.epson.iprojection.ui.activities.gallery.Activity_Gallery;
import com.epson.iprojection.ui.activities.camera.Activity_Camera;
import com.epson.iprojection.ui.activities.camera.permission.PermissionCameraActivity;
import com.epson.iprojection.ui.activities.presen.Activity_Presen;
import com.epson.iprojection.ui.activities.start.Activity_StartFromImplicitIntent;
import com.epson.iprojection.ui.activities.start.Activity_StartFromNfc;
import com.epson.iprojection.ui.activities.terms.Activity_TermsToMain;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 各起動経路(ランチャー/共有/NFC/カメラ)の権限取得から次の画面まで */
@RunWith(RobolectricTestRunner.class)
public class PermissionStartsTest {
    /**
     * The storage permission that the launcher, share and view routes ask for.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity start(Intent intent) throws Exception {
        if (intent.getComponent() == null) { // マニフェストのintent-filterで解決
            // Limiting the package keeps resolution to this app's filters; if no filter matches,
            // resolveActivity returns null and the test fails with an exception.
            intent.setPackage(app.getPackageName());
            intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        // asSubclass throws if the resolved class is not an Activity.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** 権限要求以外で次に開かれた画面 */
    private Intent next(Activity a) {
        Intent i;
        // Robolectric records requestPermissions as a started activity with the
        // REQUEST_PERMISSIONS action; the loop drops those and returns null once nothing else was
        // started.
        do { i = shadowOf(a).getNextStartedActivity(); }
        while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    private void answer(Activity a, String perm, int result) {
        // Only the first requested permission is compared; the reply reuses the recorded request
        // code so it reaches the matching request.
        assertEquals(perm, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(SystemPermissionCallingStatus.isCalling());
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, new String[]{perm}, new int[]{result});
        assertFalse(SystemPermissionCallingStatus.isCalling());
    }

    /** 拒否: 詳細設定画面が開き、画面は残る */
    private Intent refuse(Activity a, String perm) {
        answer(a, perm, PERMISSION_DENIED);
        Intent settings = next(a);
        // The settings intent opens this app's own details page through a "package:" URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(a.isFinishing());
        return settings;
    }

    private void assertOpened(Activity a, Class<?> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void launcherAsksStorageAndRechecksAfterSettings() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity a = start(launch);
        answer(a, STORAGE, PERMISSION_GRANTED);
        Intent main = next(a);
        assertOpened(a, Activity_TermsToMain.class, main);
        // メイン画面のドロワー: ドキュメントと写真がそれぞれの画面を開く
        Activity m = start(main);
        ListView drawer = m.findViewById(R.id.drawer_list);
        // The drawer has exactly two entries: position 0 opens the document screen and position 1
        // opens the gallery.
        assertEquals(2, drawer.getCount());
        drawer.performItemClick(null, 0, 0);
        assertEquals(Activity_Document.class.getName(), next(m).getComponent().getClassName());
        drawer.performItemClick(null, 1, 1);
        assertEquals(Activity_Gallery.class.getName(), next(m).getComponent().getClassName());

        a = start(launch); // 拒否のまま戻ると閉じる
        // Coming back from settings with the permission still denied closes the screen and opens
        // nothing.
        shadowOf(a).receiveResult(refuse(a, STORAGE), Activity.RESULT_CANCELED, null);
        assertNull(next(a));
        assertTrue(a.isFinishing());

        a = start(launch); // 設定で許可して戻るとメイン画面へ
        Intent settings = refuse(a, STORAGE);
        // Both returns from settings report RESULT_CANCELED, so only the permission state granted
        // here decides that the main screen opens.
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertOpened(a, Activity_TermsToMain.class, next(a));
    }

    @Test
    public void sharedFileOpensInPresentation() throws Exception {
        File src = new File(app.getCacheDir(), "photo.png");
        // Three known bytes, used later to compare the file handed to the presentation screen.
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        Activity waiting = start(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(src)));
        // システムの権限確認中の2回目の起動はすぐ閉じる
        Activity second = start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(src), "image/png"));
        assertTrue(second.isFinishing());
        assertNull(next(second));
        // The grant is made in the shadow app as well as reported through the callback.
        shadowOf(app).grantPermissions(STORAGE);
        answer(waiting, STORAGE, PERMISSION_GRANTED);
        Intent i = next(waiting);
        assertOpened(waiting, Activity_StartFromImplicitIntent.class, i);
        assertEquals(Intent.ACTION_SEND, i.getAction());

        Activity s = start(i);
        i = next(s);
        assertOpened(s, Activity_Presen.class, i);
        // The presentation screen receives a path whose file name and bytes match the shared file.
        File copy = new File(i.getStringExtra("IntentTagPath"));
        assertEquals("photo.png", copy.getName());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));

        // VIEWのPDF(拡張子なし)はMIMEタイプから拡張子を付けて開く
        File pdf = new File(app.getCacheDir(), "doc");
        Files.write(pdf.toPath(), new byte[]{4});
        Activity v = start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf"));
        s = start(next(v));
        // The extensionless "doc" arrives with the .pdf extension taken from the application/pdf
        // MIME type.
        assertEquals("doc.pdf", new File(next(s).getStringExtra("IntentTagPath")).getName());
    }

    @Test
    public void nfcStartOpensMain() throws Exception {
        // Storage is granted up front, so the NFC route goes straight on with no request; the
        // intent type matches the app's NDEF filter.
        shadowOf(app).grantPermissions(STORAGE);
        Activity a = start(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("application/com.epson.iprojection"));
        Intent i = next(a);
        assertOpened(a, Activity_StartFromNfc.class, i);
        assertEquals(NfcAdapter.ACTION_NDEF_DISCOVERED, i.getAction());
        Activity s = start(i);
        assertOpened(s, Activity_TermsToMain.class, next(s));
    }

    @Test
    public void cameraPhotoOpensInPresentationAndCancelCloses() throws Exception {
        Activity a = start(new Intent(app, PermissionCameraActivity.class));
        // The camera route is denied first and then granted in settings, and on return it
        // continues to the camera screen.
        Intent settings = refuse(a, Manifest.permission.CAMERA);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Intent i = next(a);
        assertOpened(a, Activity_Camera.class, i);

        Activity c = start(i);
        Intent capture = next(c);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output is a content Uri under the camera screen's FileProvider authority.
        assertEquals(Activity_Camera.AUTHORITY, out.getAuthority());
        // Creating the FileProvider from its manifest entry lets the content resolver open that
        // Uri for writing in the test.
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager()
                .resolveContentProvider(Activity_Camera.AUTHORITY, PackageManager.GET_META_DATA));
        // One byte is written, so the path handed to the presentation screen must point at a file
        // of length 1.
        try (OutputStream os = app.getContentResolver().openOutputStream(out)) { os.write(7); }
        shadowOf(c).receiveResult(capture, Activity.RESULT_OK, null);
        i = next(c);
        assertOpened(c, Activity_Presen.class, i);
        assertEquals(1, new File(i.getStringExtra("IntentTagPath")).length());

        c = start(new Intent(app, Activity_Camera.class));
        // Cancelling the capture finishes the camera screen without opening anything.
        shadowOf(c).receiveResult(next(c), Activity.RESULT_CANCELED, null);
        assertNull(next(c));
        assertTrue(c.isFinishing());
    }
}
