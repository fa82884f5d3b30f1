/*
 * Opens the app through its launcher against the local API server and prints the start data and
 * every visible text on the home screen, asserting nothing. Because it waits for either a list
 * adapter or a toast, it reports a failed load as well as a loaded screen.
 */
package com.alrira.lswl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alrira.lswl.activity.MainActivity;
import com.alrira.lswl.bean.StartBean;
import com.alrira.lswl.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's run: opens the app from its launcher against the API stand-in (lswl.api) and
 * prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {
    @Test
    public void run() throws Exception {
        MainActivity main = Api.launch();
        ListView list = main.findViewById(R.id.item_list);
        // An adapter means the home list loaded, and a toast means the load was reported as
        // failed; idle() then drains any remaining main-looper tasks before printing.
        Api.waitFor(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idle();
        StartBean start = Utils.getStartBean(main);
        System.out.println("== Start data from " + System.getProperty("lswl.api") + ": serTime " + start.serTime
                + ", apkVersion " + start.updateBean.apkVersion + ", adVersion " + start.adBean.adVersion);
        System.out.println("== Home screen");
        print(main.getWindow().getDecorView());
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Depth-first walk of the view tree. A hidden view skips its whole subtree, and every
     * non-empty TextView is printed indented by two spaces, including buttons and edit fields.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
