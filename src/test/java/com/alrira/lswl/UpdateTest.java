/*
 * Robolectric tests of the update and notice dialogs that MainActivity shows at start. launch
 * hands Api.settings a JSON settings string and starts the activity through Api.launch. The tests
 * then find the latest dialog through shadows, press its buttons with the main looper idled, and
 * check which intents were started. restore reloads stubs/settings.json after every test so that
 * the next test starts from the default settings.
 */
package com.alrira.lswl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.alrira.lswl.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.*;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    static final String APK = "{base}files/lswl.apk";

    static MainActivity launch(int apk, boolean force, int ad, String type) throws Exception {
        // apk fills apkVersion, force fills forceUpdate, ad fills adVersion and type fills adType.
        // adPackage is always empty.
        Api.settings("{\"updateData\":{\"apkVersion\":" + apk + ",\"apkUrl\":\"" + APK + "\",\"updateTitle\":\"新版\",\"updateDesc\":\"说明\",\"forceUpdate\":" + force
                + "},\"adData\":{\"adTitle\":\"公告\",\"adDesc\":\"d\",\"adType\":\"" + type + "\",\"adButton\":\"看\",\"adPackage\":\"\",\"adVersion\":" + ad + "}}");
        return Api.launch();
    }

    /** Waits for the activity to start an intent with the action, skipping others. */
    static Intent started(Activity a, String action) throws Exception {
        // got is a one-element array so the lambda can set it. Each check drains started intents
        // until one has the action or none are left, and it reports true once a match is held.
        Intent[] got = {null};
        Api.waitFor(() -> {
            for (Intent i; got[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                if (action.equals(i.getAction())) got[0] = i;
            }
            return got[0] != null;
        });
        return got[0];
    }

    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Idling the main looper runs the work that the click posted before the caller asserts on
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertDownloaded(Activity a) throws Exception {
        // A download must first show a ProgressDialog and then start an ACTION_VIEW intent of the
        // package-archive type. That intent must point to a file in MyApplication.dir whose bytes
        // equal the stub apk.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Intent install = started(a, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertEquals(MyApplication.dir, file.getParent());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/lswl.apk")), Files.readAllBytes(file.toPath()));
    }

    @After
    public void restore() throws Exception {
        Api.settings(new String(Files.readAllBytes(Paths.get("stubs/settings.json")), "UTF-8"));
    }

    @Test
    public void updateAsksPermissionThenDownloadsAndInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permission is denied first, so pressing the positive button must lead to a
        // permission request instead of a download.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch(2, false, 0, "");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版", shadowOf(update).getTitle().toString());
        assertEquals("说明", shadowOf(update).getMessage().toString());
        assertTrue(shadowOf(update).isCancelable());
        press(update, AlertDialog.BUTTON_POSITIVE);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        // The denial is fed back with request code 1, and the activity must answer with a dialog
        // whose dialog_title view holds the expected text.
        main.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
        assertEquals("缺少必要权限", title.getText().toString());

        // Once the permission is granted, pressing the same update dialog again must go straight
        // to the download with no further request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        press(update, AlertDialog.BUTTON_POSITIVE);
        assertDownloaded(main);
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        // With forceUpdate true the update dialog must not be cancelable, and it must not show a
        // negative button.
        launch(2, true, 0, "");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(update).isCancelable());
        assertFalse(update.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
    }

    static AlertDialog notice() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when the latest alert dialog has been dismissed, so a notice that was not
        // shown again reads as absent.
        return d != null && d.isShowing() ? d : null;
    }

    static MainActivity click(int ad, String type, int button) throws Exception {
        // apk version 1 is used so that the latest alert dialog is the notice, as the title assert
        // checks.
        MainActivity main = launch(1, false, ad, type);
        assertEquals("公告", shadowOf(notice()).getTitle().toString());
        press(notice(), button);
        return main;
    }

    @Test
    public void noticeButtonsAndNoMoreReminders() throws Exception {
        MainActivity main = click(1, "qqun://KEY", AlertDialog.BUTTON_POSITIVE);
        // Robolectric lets the QQ intent through (no ActivityNotFoundException, so no toast).
        String qq = shadowOf(main).getNextStartedActivity().getDataString();
        assertTrue(qq, qq.startsWith("mqqopensdkapi://bizAgent/") && qq.endsWith("%26k%3DKEY"));
        main = click(2, "https://x.example/a", AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://x.example/a", started(main, Intent.ACTION_VIEW).getDataString());
        assertDownloaded(click(3, "apk://" + APK, AlertDialog.BUTTON_POSITIVE));
        // The negative button at version 4 stops reminders. Launching again at the same version 4
        // must show no notice, while version 5 on the next line does show one.
        click(4, "", AlertDialog.BUTTON_NEGATIVE);
        launch(1, false, 4, "");
        assertNull(notice());
        click(5, "", AlertDialog.BUTTON_NEGATIVE); // a higher version shows again
    }
}
