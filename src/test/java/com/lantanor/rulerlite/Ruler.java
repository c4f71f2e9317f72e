/*
 * Starts the app through Robolectric and acts on its screens as a user would, so each step runs
 * the app's own handlers. Dialogs are found by their title among Robolectric's record of shown
 * ones; activities started for a result are opened from the intent their caller recorded and then
 * closed with a result passed back.
 */
package com.lantanor.rulerlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as Android's launcher does and works its screens as a user does. */
final class Ruler {

    private Ruler() {
    }

    /** Starts the package's launcher activity, which must be MainActivity. */
    static ActivityController<MainActivity> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lantanor.rulerlite");
        // Fails if the manifest's launcher is any other activity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup runs create, start and resume and makes the activity visible, so the first-run
        // dialogs are already shown on return.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Launches, then presses the how-to's button and the EULA's accept button. */
    static MainActivity launchAccepted() {
        MainActivity main = launch().get();
        press(dialog(R.string.first_run_howto_title), AlertDialog.BUTTON_NEUTRAL);
        press(dialog(R.string.eula_title), AlertDialog.BUTTON_POSITIVE);
        return main;
    }

    /** The shown dialog with this title, or null. */
    static AlertDialog dialog(int titleId) {
        String title = RuntimeEnvironment.getApplication().getString(titleId);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Every shown dialog is cast to AlertDialog, so any other kind of shown dialog throws
            // here.
            ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
            if (title.equals(shadow.getTitle().toString())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the click posted, such as dismissing the dialog,
        // before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ruler, drawn once as the screen shows it: its first draw lays out its areas. */
    static MainView view(Activity main) {
        // Child 1 of the content frame, after the camera preview at child 0.
        MainView view = (MainView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(1);
        drawn(view);
        return view;
    }

    /** The texts that the view draws: the size, then the target's name. */
    static List<String> drawn(View view) {
        final List<String> texts = new ArrayList<String>();
        // A bitmap of the view's own size; the view must be laid out first, as a zero width or
        // height makes createBitmap throw.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    static void drag(View view, int x0, int y0, int x1, int y1) {
        // Only down and up are sent, with no move between, so the view sees the whole drag as one
        // jump; equal points act as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Starts the activity that the caller asked for last, as Android would. */
    static <T extends Activity> ActivityController<T> open(Activity caller, Class<T> type) {
        // The recorded request is taken out of the shadow's list, so each call opens a different
        // one.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Ends an opened activity and hands its result back to the caller. */
    static void close(Activity caller, ActivityController<? extends Activity> opened) {
        // The opened activity goes through its lifecycle to the end first; then the caller's
        // onActivityResult runs for the request under which that intent was started.
        opened.pause().stop().destroy();
        shadowOf(caller).receiveResult(opened.getIntent(), Activity.RESULT_OK, null);
    }
}
