/*
 * Checks what a fresh install does on its first launch and what later launches skip. Robolectric
 * keeps the app's database and preferences for the length of one test, so a second launch inside a
 * test sees what the first stored, while ShadowDialog.reset clears only the record of shown
 * dialogs. The first preset's 8.56 cm shows as 3.3 in, since 8.56 / 2.54 = 3.37 is cut, not
 * rounded.
 */
package com.lantanor.rulerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Jobs 1 to 3: the first start, the EULA and the how-to. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void firstStartStoresPresetsAndDrawsTheFirst() throws Exception {
        // Nothing is pressed here, so both first-run dialogs stay shown for the checks below.
        MainActivity main = Ruler.launch().get();

        TargetDbAdapter db = new TargetDbAdapter(main);
        db.open();
        Cursor all = db.fetchAllNotes();
        // Two presets are written on first start, and the first row's id, read as text, becomes
        // the selected target.
        assertEquals(2, all.getCount());
        all.moveToFirst();
        assertEquals("Credit card", all.getString(all.getColumnIndexOrThrow("title")));
        String firstId = all.getString(all.getColumnIndexOrThrow("_id"));
        db.close();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals(firstId, prefs.getString(EditPreferences.SELECTED_TARGET_KEY, null));
        assertEquals(EditPreferences.STANDARD_UNITS, prefs.getString(EditPreferences.UNIT_KEY, null));

        assertNotNull(Ruler.dialog(R.string.first_run_howto_title));
        AlertDialog eula = Ruler.dialog(R.string.eula_title);
        assertTrue(shadowOf(eula).getMessage().toString().startsWith("END USER LICENCE AGREEMENT\n"));

        // 8.56 cm shown in inches
        assertEquals(Arrays.asList("3.3 in", "Credit card"), Ruler.drawn(Ruler.view(main)));
    }

    @Test
    public void acceptedEulaAndReadHowtoStayAway() {
        Ruler.launchAccepted();
        // Clearing the record makes any dialog from the second launch the only one seen.
        ShadowDialog.reset();

        MainActivity again = Ruler.launch().get();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertFalse(again.isFinishing());
    }

    @Test
    public void decliningTheEulaFinishesAndAsksAgain() {
        MainActivity main = Ruler.launch().get();
        Ruler.press(Ruler.dialog(R.string.eula_title), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());

        ShadowDialog.reset();
        // Nothing was accepted, so the fresh launch shows the EULA again.
        Ruler.launch();
        assertNotNull(Ruler.dialog(R.string.eula_title));
    }
}
