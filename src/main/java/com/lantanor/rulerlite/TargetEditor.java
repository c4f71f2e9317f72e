/*
 * Shows every stored target by title and keeps the list in step with the database. Adding and
 * editing both start TargetEdit for a result and, whatever comes back, fillData queries again;
 * deleting removes the row and re-queries at once. The adapter opened in onCreate serves all
 * handlers and is closed in onDestroy.
 */
package com.lantanor.rulerlite;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the stored targets: the menu adds one, a click edits one in TargetEdit and the context
 * menu deletes one.
 */
public class TargetEditor extends ListActivity {

	/** Request code for TargetEdit. */
	private static final int ACTIVITY_EDIT = 1;

	private static final int INSERT_ID = Menu.FIRST;
	private static final int DELETE_ID = Menu.FIRST + 1;

	private TargetDbAdapter mDbHelper;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.targets_list);
		mDbHelper = new TargetDbAdapter(this);
		mDbHelper.open();
		fillData();
		registerForContextMenu(getListView());
	}

	/** Reads the list of targets again. */
	private void fillData() {
		Cursor cursor = mDbHelper.fetchAllNotes();
		// Managed cursors follow the activity's lifecycle and are closed when it is destroyed;
		// each refill adds one more managed cursor until then.
		startManagingCursor(cursor);
		// The cursor's "title" column fills the row layout's text1; the adapter also reads the _id
		// column to give each row its id.
		setListAdapter(new SimpleCursorAdapter(this, R.layout.targets_row, cursor,
				new String[] { "title" }, new int[] { R.id.text1 }));
	}

	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, INSERT_ID, Menu.NONE, R.string.menu_insert);
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == INSERT_ID) {
			startActivityForResult(new Intent(this, TargetEdit.class), ACTIVITY_EDIT);
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/** {@inheritDoc} */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, DELETE_ID, Menu.NONE, R.string.menu_delete);
	}

	/** {@inheritDoc} */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == DELETE_ID) {
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
			// info.id is the pressed row's _id from the cursor, not its position, so the right row
			// goes whatever the list order.
			mDbHelper.deleteNote(info.id);
			fillData();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/** {@inheritDoc} */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(this, TargetEdit.class);
		// The click's id is the row's _id, sent under "_id"; the insert path sends no extra at
		// all.
		intent.putExtra("_id", id);
		startActivityForResult(intent, ACTIVITY_EDIT);
	}

	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Refills whether the edit was saved or backed out of, since neither the request nor the
		// result code is read.
		fillData();
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy has closed the managed cursors, so no open cursor outlives
		// the database.
		mDbHelper.close();
	}
}
