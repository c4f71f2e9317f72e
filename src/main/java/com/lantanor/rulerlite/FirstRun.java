package com.lantanor.rulerlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Contains static methods to only execute code meant to run the first time the app starts.
 * First-run detection is based upon whether various flags are found in the default preferences.
 */
public class FirstRun {
	
	/** Key for DbPopulated. */
	private static final String DB_POPULATED = "DbPopulated";
	/** Key for EulaAccepted. */
	private static final String EULA_ACCEPTED = "EulaAccepted";
	/** Key for ShownHowto. */
	private static final String SHOWN_HOWTO = "ShownHowto";
	
	/** EULA asset to use as first-run EULA. */
	private static final String ASSET_EULA = "EULA";

	/**
	 * Shows the EULA if it hasn't been accepted before.
	 * If it's declined, the app is quit.
	 * @param activity the activity showing the dialog
	 */
	public static void showEula(final Activity activity) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		// Only the accept button writes this flag, so declining or closing the app shows the EULA
		// again on the next start.
		Boolean accepted = prefs.getBoolean(EULA_ACCEPTED, false);
        if (!accepted){
        	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.eula_title);
            // Not cancelable, so back or an outside touch cannot dismiss it; the user has to
            // accept or decline.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int which) {
            		// commit() writes synchronously, so the flag is stored before the dialog
            		// closes.
            		prefs.edit().putBoolean(EULA_ACCEPTED, true).commit();
                }
            });
            builder.setNegativeButton(R.string.eula_decline, new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int which) {
            		// Declining finishes the calling activity without writing the flag.
            		activity.finish();
                }
            });

            StringBuilder buffer = new StringBuilder();
            BufferedReader in = null;
            try {
                in = new BufferedReader(new InputStreamReader(activity.getAssets().open(ASSET_EULA)));
                String line;
                // readLine() strips line terminators, so '\n' is added back to keep the asset's
                // line breaks in the dialog.
                while ((line = in.readLine()) != null)
                	buffer.append(line).append('\n');
            }
            catch (IOException e){
            	// Lines read before a failure are kept, followed by "Error".
            	buffer.append("Error");
            }
  			finally {
  				if (in != null)
  					try{
  						// A failure while closing is ignored because the text is already in the
  						// buffer.
  						in.close();
  					}
  					catch (IOException e){}
            }
	        builder.setMessage(buffer);
	        builder.create().show();
        }
    }
	
	/**
	 * Shows the howto if it's the first run.
	 * @param activity the activity showing the dialog
	 */
	public static void showHowto(final Activity activity) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		Boolean shown = prefs.getBoolean(SHOWN_HOWTO, false);
        if (!shown){
        	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.first_run_howto_title);
            builder.setCancelable(false);
            builder.setMessage(R.string.first_run_howto);
            builder.setNeutralButton(R.string.first_run_howto_okay, new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int which) {
            		// The flag is set only when the button is pressed.
            		prefs.edit().putBoolean(SHOWN_HOWTO, true).commit();
                }
            });
        	builder.show();
        }
	}
	
	/** Populates initial database with two preset targets, sets display options to standard units and selects the first target. 
	 * @param activity the activity whose resources hold the presets
	 */
	public static void populateDb(final Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		// Runs once: after DB_POPULATED is committed below, later calls do nothing.
		Boolean populated = prefs.getBoolean(DB_POPULATED, false);
        if (!populated){
			Resources res = activity.getResources();
			
			TargetDbAdapter mDbHelper = new TargetDbAdapter(activity);
			mDbHelper.open();
			// The preset unit strings must parse as ints, or parseInt throws before any preference
			// is written.
			Long firstId = mDbHelper.createNote(res.getString(R.string.preset_1_name), res.getString(R.string.preset_1_size), Integer.parseInt(res.getString(R.string.preset_1_unit)));
			mDbHelper.createNote(res.getString(R.string.preset_2_name), res.getString(R.string.preset_2_size), Integer.parseInt(res.getString(R.string.preset_2_unit)));
			mDbHelper.close();
			
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(DB_POPULATED, true);
			edit.putString(EditPreferences.UNIT_KEY, EditPreferences.STANDARD_UNITS);
			// The row id becomes a string, the form ListPreference values take; for example, 1
			// becomes "1".
			edit.putString(EditPreferences.SELECTED_TARGET_KEY, firstId + "");
			// The flag, units and selection are committed together in one write.
			edit.commit();
        }
	}

}
