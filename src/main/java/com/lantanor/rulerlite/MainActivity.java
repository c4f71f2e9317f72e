package com.lantanor.rulerlite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Launches the CameraPreview as a background to display the MainView.
 * Delegates handling of menu selections.
 * Sets activity window (landscape, no title bar).
*/
public class MainActivity extends Activity {
	
	/** Request code for the target editor. */
	private static final int ACTIVITY_TARGET = 1;
	/** Request code for the preferences. */
	private static final int ACTIVITY_PREFS = 2;
	/** Request code for the help screen. */
	private static final int ACTIVITY_HELP = 3;
	/** Request code for the about screen. */
	private static final int ACTIVITY_ABOUT = 4;

	/**
	 * Menu ids start at Menu.FIRST and are separate from the request codes above.
	 */
	private static final int ABOUT_ID = Menu.FIRST;
	private static final int HELP_ID = Menu.FIRST + 1;
	private static final int OPTIONS_ID = Menu.FIRST + 2;
	private static final int TARGETS_ID = Menu.FIRST + 3;

	private MainView mainView;
	
	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Create our Preview view and set it as the content of our activity.
		CameraPreview mPreview = new CameraPreview(this);
		// The camera preview is the base content; mainView is added over it below, so it draws on
		// top.
		setContentView(mPreview);

		// This must run before init(), which reads the selected target that populateDb stores.
		FirstRun.populateDb(this);
		FirstRun.showHowto(this);
		// show() does not block, so both dialogs can be open at once while setup continues below.
		FirstRun.showEula(this);
		
		// Inflated with no parent, so the layout params are supplied to addContentView instead.
		mainView = (MainView) LayoutInflater.from(this).inflate(R.layout.main, null);
		addContentView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		init();
	}

	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	
		menu.add(Menu.NONE, ABOUT_ID, Menu.NONE, R.string.menu_about);
		menu.add(Menu.NONE, HELP_ID, Menu.NONE, R.string.menu_help);
		menu.add(Menu.NONE, OPTIONS_ID, Menu.NONE, R.string.menu_options);
		menu.add(Menu.NONE, TARGETS_ID, Menu.NONE, R.string.menu_targets);
		
		return true;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case ABOUT_ID:
				Intent aboutIntent = new Intent(this, AboutActivity.class);
				startActivityForResult(aboutIntent, ACTIVITY_ABOUT);
				return true;
			case HELP_ID:
				Intent helpIntent = new Intent(this, HelpActivity.class);
				startActivityForResult(helpIntent, ACTIVITY_HELP);
				return true;
			case OPTIONS_ID:
				Intent prefsIntent = new Intent(this, EditPreferences.class);
				startActivityForResult(prefsIntent, ACTIVITY_PREFS);
				return true;
			case TARGETS_ID:
				Intent targetIntent = new Intent(this, TargetEditor.class);
				startActivityForResult(targetIntent, ACTIVITY_TARGET);
				return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Runs after every returned activity, whatever the request or result code, so edits to
		// targets or preferences are picked up.
		init();
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mainView.ToBundle(outState);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so it acts on the view created and initialized there.
		mainView.FromBundle(savedInstanceState);
	}
	
	/**
	 * Obtains the necessary data (using the displayUnits, selectedTargetKey preferences to find
	 * the selected target in the database) and uses it to initialize a new Target to use to
	 * draw the reticule.  Uses default values if there is a problem.
	 */
	private void init(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String displayUnit = prefs.getString(EditPreferences.UNIT_KEY, EditPreferences.METRIC_UNITS);
		// ListPreference stores strings, so the id is parsed; NO_SELECTION "-1" becomes -1.
		Integer selectedTargetKey = Integer.parseInt(prefs.getString(EditPreferences.SELECTED_TARGET_KEY, EditPreferences.NO_SELECTION));

		String title = getResources().getString(R.string.missing_name);
		String data = getResources().getString(R.string.missing_size);
		// originalMetric below is true only if this value equals TargetEdit.UNIT_METRIC.
		Integer originalUnit = R.id.unit_cm;
		TargetDbAdapter mDbHelper = new TargetDbAdapter(this);
		try {
			mDbHelper.open();
			// If reading from this cursor throws CursorIndexOutOfBoundsException, the default
			// title, size and unit set above are kept.
			Cursor cursor = mDbHelper.fetchNote(selectedTargetKey.intValue());
			startManagingCursor(cursor);

			title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
			data = cursor.getString(cursor.getColumnIndexOrThrow("body"));
			originalUnit = cursor.getInt(cursor.getColumnIndexOrThrow("unit"));
		}
		catch (CursorIndexOutOfBoundsException e) {	// quietly keep the default values
		}
		finally {
			mDbHelper.close();
		}
		boolean originalMetric = originalUnit.equals(TargetEdit.UNIT_METRIC);
		// Only "0" means metric display; any other stored value means standard units.
		boolean displayMetric = EditPreferences.METRIC_UNITS.equals(displayUnit);
		Target target = new Target(title, data, originalMetric, displayMetric);
		mainView.setTarget(target);
	}
}
