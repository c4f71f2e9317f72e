package com.lantanor.rulerlite;

import android.database.Cursor;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

/**
 * A subclass of PreferenceActivity.
 * The entry displayed in the preference tree is set by code (rather than a preference description file).
*/
public class EditPreferences extends PreferenceActivity {
	/** Key for SelectedTarget. */
	public static final String SELECTED_TARGET_KEY = "SelectedTargetKey";
	/** Key for desired display units. */
	public static final String UNIT_KEY = "UnitKey";

	
	/** Preference value identifying "no targets" as the default. */
	public static final String NO_SELECTION = "-1";
	/** Preference value identifying "metric units" as the default. */
	public static final String METRIC_UNITS = "0";
	/** Preference value identifying "standard units" as the default. */
	public static final String STANDARD_UNITS = "1";

	private TargetDbAdapter mDbHelper;
	
	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The target list is read from the database each time this activity is created, so the
		// screen is built in code rather than from an XML file.
		setPreferenceScreen(createPreferenceHierarchy());
	}

	/**
	 * Creates the desired screen when "options" is selected.
	 * @return a tree of preferences to display
	 */
	@SuppressWarnings("deprecation")
	private PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		// Inline preferences
		PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
		dialogBasedPrefCat.setTitle(R.string.pref_cat_title);
		root.addPreference(dialogBasedPrefCat);

		// List of possible targets based upon contents of the database
		mDbHelper = new TargetDbAdapter(this);
		mDbHelper.open();
		Cursor cursor = mDbHelper.fetchAllNotes();
		startManagingCursor(cursor);
		// Entries and values are parallel arrays: index i holds the title and the _id of the same
		// row, so the stored preference is that row id as a string.
		int size = cursor.getCount();
		CharSequence[] targetNames = new CharSequence[size];
		CharSequence[] targetIds = new CharSequence[size];
		int i = 0;
		// With no rows, size is 0, the loop never runs and both arrays stay empty.
		cursor.moveToFirst();
		while (i<size){
			targetNames[i] = cursor.getString(cursor.getColumnIndexOrThrow("title"));
			targetIds[i] = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
			cursor.moveToNext();
			i++;
		}
		// Both arrays are filled before the adapter is closed, and nothing below reads the cursor
		// again.
		mDbHelper.close();
		
		// Preference to select the desired target
		ListPreference targetPref = new ListPreference(this);
		targetPref.setEntries(targetNames);
		targetPref.setEntryValues(targetIds);
		// MainActivity parses this value with Integer.parseInt, so the default must stay a numeric
		// string.
		targetPref.setDefaultValue(EditPreferences.NO_SELECTION);
		targetPref.setDialogTitle(R.string.pref_dialog_title);
		targetPref.setKey(SELECTED_TARGET_KEY);
		targetPref.setTitle(R.string.pref_title);
		targetPref.setSummary(R.string.pref_summary);
		dialogBasedPrefCat.addPreference(targetPref);

		// Preference to select the desired display units
		ListPreference unitPref = new ListPreference(this);
		unitPref.setEntries(R.array.display_unit);
		unitPref.setEntryValues(R.array.display_units_values);
		// MainActivity falls back to the same METRIC_UNITS value when the key is unset.
		unitPref.setDefaultValue(EditPreferences.METRIC_UNITS);
		unitPref.setDialogTitle(R.string.display_unit_dialog_title);
		unitPref.setKey(UNIT_KEY);
		unitPref.setTitle(R.string.display_unit_title);
		unitPref.setSummary(R.string.display_unit_summary);
		dialogBasedPrefCat.addPreference(unitPref);

		// Return hierarchy root
		return root;
	}
}
