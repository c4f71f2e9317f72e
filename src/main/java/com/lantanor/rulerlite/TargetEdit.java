package com.lantanor.rulerlite;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

public class TargetEdit extends Activity {

    /**
     * Values stored in the unit column.
     */
    public static final Integer UNIT_METRIC = new Integer(0);
    public static final Integer UNIT_STANDARD = new Integer(1);

    private EditText mNameText;
    private EditText mSizeText;
    private RadioGroup mUnit;
    private Long mRowId;
    private TargetDbAdapter mDbHelper;

    /**
     * Set the view and remember db handle.
     * 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbHelper = new TargetDbAdapter(this);
        mDbHelper.open();
        setContentView(R.layout.target_edit);

        // remember the input fields for later
        mNameText = (EditText) findViewById(R.id.name);
        mSizeText = (EditText) findViewById(R.id.size);
        mUnit = (RadioGroup) findViewById(R.id.unit);

        // assign update button and do work
        Button updateButton = (Button) findViewById(R.id.update);

        // update existing or create new from state
        mRowId = (savedInstanceState != null) ?
                savedInstanceState.getLong("_id") : null;

        if (mRowId == null) {

            // update existing from extras or create new
            Bundle extras = getIntent().getExtras();
            // getLong gives 0 when the key is absent, so any extras bundle leads to a row lookup.
            mRowId = (extras != null) ? extras.getLong("_id") : null;
        }

        populateFields();

        // update or create as specified
        updateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Saving is left to onPause, which runs as the activity finishes.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * All done.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mDbHelper.close();
        } catch (Exception e) {
            // closing failures are ignored
        }
    }

    /**
     * Retrieve existing fields to modify.
     */
    private void populateFields() {
        if (mRowId != null) {
            Cursor note = mDbHelper.fetchNote(mRowId);
            // The activity manages the cursor's lifecycle from here on.
            startManagingCursor(note);
            mNameText.setText(note
                    .getString(note
                            .getColumnIndexOrThrow("title")));
            mSizeText
                    .setText(note
                            .getString(note
                                    .getColumnIndexOrThrow("body")));
            Integer unit = new Integer(
                    note.getInt(note
                            .getColumnIndexOrThrow("unit")));
            // The unit column holds 0 for metric, and any other value checks inches.
            if (UNIT_METRIC.equals(unit)) {
                mUnit.check(R.id.unit_cm);
            } else {
                mUnit.check(R.id.unit_in);
            }

        } else {
            // default to metric
            mUnit.check(R.id.unit_cm);
        }

    }

    /**
     * Save any modifications.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // saveState runs first, so a row it creates has its id put in the bundle.
        saveState();
        outState.putLong("_id", mRowId);
    }

    /**
     * Suspend to background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveState();
    }

    /**
     * Resume from suspension.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Fields are reloaded from the row on every resume, after onPause has stored them.
        populateFields();
    }

    /**
     * Remember any changes. Note that we use the value of the radio button.
     */
    private void saveState() {
        String title = mNameText.getText().toString();
        String body = mSizeText.getText().toString();
        // With nothing checked the id is -1, which falls through to metric.
        Integer checkedUnit = mUnit.getCheckedRadioButtonId();
        Integer unit = UNIT_METRIC;
        if (checkedUnit.equals(R.id.unit_in)) {
            unit = UNIT_STANDARD;
        }

        // update or create as specified
        if (mRowId == null) {
            long id = mDbHelper.createNote(title, body, unit);
            // Only a positive id is kept. Otherwise mRowId stays null and the next save inserts
            // again.
            if (id > 0) {
                mRowId = id;
            }
        } else {
            mDbHelper.updateNote(mRowId, title, body, unit);
        }
    }
}
