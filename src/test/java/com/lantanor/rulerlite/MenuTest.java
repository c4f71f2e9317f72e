/*
 * Drives each entry of the main screen's options menu and follows the activity it starts, with
 * Ruler.open starting it from the recorded intent and Ruler.close handing a result back. The
 * targets test goes two levels deep, main to TargetEditor to TargetEdit, and ends by checking that
 * the ruler shows an error for a deleted selection and that no database is left open.
 */
package com.lantanor.rulerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.preference.ListPreference;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/** Jobs 6 to 9: the menus About, Help, Options and Targets of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Item ids the main menu is expected to use, in its order: About, Help, Options, Targets.
     */
    private static final int ABOUT = Menu.FIRST;
    private static final int HELP = Menu.FIRST + 1;
    private static final int OPTIONS = Menu.FIRST + 2;
    private static final int TARGETS = Menu.FIRST + 3;

    @Test
    public void aboutShowsBothAddresses() {
        MainActivity main = Ruler.launchAccepted();
        shadowOf(main).clickMenuItem(ABOUT);
        AboutActivity about = Ruler.open(main, AboutActivity.class).get();
        assertEquals("http://www.lantanor.com/", ((TextView) about.findViewById(R.id.url)).getText().toString());
        assertEquals("http://www.lantanor.com/eula", ((TextView) about.findViewById(R.id.license_url)).getText().toString());
    }

    @Test
    public void helpStepsThroughSixPages() {
        MainActivity main = Ruler.launchAccepted();
        shadowOf(main).clickMenuItem(HELP);
        HelpActivity help = Ruler.open(main, HelpActivity.class).get();
        TextView title = help.findViewById(R.id.text_title);
        View prev = help.findViewById(R.id.prev);
        View next = help.findViewById(R.id.next);
        // The first page has no back button and the last no forward one; a press and release at
        // one point acts as a tap.
        assertEquals(View.INVISIBLE, prev.getVisibility());
        // Five presses after the first page make six pages in all.
        for (String page : new String[] { "Line them up", "Center it", "Same distance", "Similar sizes", "Disclaimer" }) {
            assertEquals(View.VISIBLE, next.getVisibility());
            Ruler.drag(next, 1, 1, 1, 1);
            assertEquals(page, title.getText().toString());
        }
        assertEquals(View.INVISIBLE, next.getVisibility());
        Ruler.drag(prev, 1, 1, 1, 1);
        assertEquals("Similar sizes", title.getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    public void optionsChooseTheTargetAndUnits() {
        MainActivity main = Ruler.launchAccepted();
        shadowOf(main).clickMenuItem(OPTIONS);
        ActivityController<EditPreferences> options = Ruler.open(main, EditPreferences.class);
        ListPreference target = (ListPreference) options.get().findPreference(EditPreferences.SELECTED_TARGET_KEY);
        ListPreference units = (ListPreference) options.get().findPreference(EditPreferences.UNIT_KEY);
        assertEquals(Arrays.asList("Credit card", "Dollar bill"), Arrays.asList(target.getEntries()));
        assertEquals(Arrays.asList("Metric (cm)", "Standard (in)"), Arrays.asList(units.getEntries()));
        // The second entry value picks the second preset; with units "0" the ruler shows
        // centimetres, so 6.14 x 2.54 = 15.60 is cut to 15.
        target.setValue(target.getEntryValues()[1].toString());
        units.setValue("0");
        Ruler.close(main, options);

        // 6.14 in shown in cm
        assertEquals(Arrays.asList("15 cm", "Dollar bill"), Ruler.drawn(Ruler.view(main)));
    }

    @Test
    public void targetsAreAddedEditedAndDeleted() throws Exception {
        MainActivity main = Ruler.launchAccepted();
        shadowOf(main).clickMenuItem(TARGETS);
        ActivityController<TargetEditor> editor = Ruler.open(main, TargetEditor.class);
        ListView list = editor.get().getListView();

        // The editor's own insert item, whose TargetEdit then adds a third row.
        shadowOf(editor.get()).clickMenuItem(Menu.FIRST);
        edit(editor, "Coin", "2.4", R.id.unit_cm);
        assertEquals(3, list.getCount());
        assertEquals("Coin", text(list, 2));

        // the selected first preset, opened by a click, now in inches
        shadowOf(list).performItemClick(0);
        edit(editor, "Bank card", "2.1", R.id.unit_in);
        assertEquals("Bank card", text(list, 0));

        delete(editor, list, 2);
        assertEquals(2, list.getCount());
        Ruler.close(main, editor);
        // 2.1 in needs no conversion, as both the edit and the ruler use inches.
        assertEquals(Arrays.asList("2.1 in", "Bank card"), Ruler.drawn(Ruler.view(main)));

        // the selected target's row gone: the ruler keeps its defaults and shows the error
        shadowOf(main).clickMenuItem(TARGETS);
        editor = Ruler.open(main, TargetEditor.class);
        // Deleting the selected row leaves the stored selection pointing at nothing.
        delete(editor, editor.get().getListView(), 0);
        Ruler.close(main, editor);
        assertEquals(Arrays.asList("Error", "No target"), Ruler.drawn(Ruler.view(main)));
        // and closes the database that it opened to look
        assertEquals(0, openDatabases());
    }

    /**
     * Counts open SQLiteDatabase objects through a non-public static method reached by reflection,
     * so any adapter left open after the activities end shows as a non-zero count.
     */
    private static int openDatabases() throws Exception {
        Method active = SQLiteDatabase.class.getDeclaredMethod("getActiveDatabases");
        active.setAccessible(true);
        int open = 0;
        for (Object db : (List<?>) active.invoke(null)) {
            open += ((SQLiteDatabase) db).isOpen() ? 1 : 0;
        }
        return open;
    }

    /** Fills in the TargetEdit that the editor opened, presses its button and returns. */
    private static void edit(ActivityController<TargetEditor> editor, String name, String size, int unit) {
        // The editor's last request is either its insert or its row click, and both start
        // TargetEdit.
        ActivityController<TargetEdit> edit = Ruler.open(editor.get(), TargetEdit.class);
        ((EditText) edit.get().findViewById(R.id.name)).setText(name);
        ((EditText) edit.get().findViewById(R.id.size)).setText(size);
        ((RadioGroup) edit.get().findViewById(R.id.unit)).check(unit);
        edit.get().findViewById(R.id.update).performClick();
        // The update button finishes TargetEdit; closing then hands back RESULT_OK, so the editor
        // refills its list.
        assertTrue(edit.get().isFinishing());
        Ruler.close(editor.get(), edit);
    }

    private static void delete(ActivityController<TargetEditor> editor, ListView list, final int position) {
        // The menu info carries the row id at that position, as a long press would; no view is
        // needed.
        final AdapterContextMenuInfo info = new AdapterContextMenuInfo(null, position, list.getItemIdAtPosition(position));
        MenuItem item = new RoboMenuItem(Menu.FIRST + 1) {
            @Override
            public AdapterContextMenuInfo getMenuInfo() {
                return info;
            }
        };
        // Activity routes context-menu items from onMenuItemSelected to onContextItemSelected, the
        // path a real long-press menu takes.
        editor.get().onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
    }

    private static String text(ListView list, int position) {
        // A fresh row view from the adapter, bound to the cursor's title, is read instead of the
        // list's own children, which exist only after layout.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.text1)).getText().toString();
    }
}
