/*
 * Steps the user through six fixed help pages, from an introduction to a disclaimer, within one
 * activity. The field screen holds the current page; the next and previous buttons' touch
 * listeners move it by one and call updateScreen, which sets that page's title, text and image and
 * toggles the buttons. The previous button is hidden on the first page and the next button on the
 * last, so neither listener can be reached past either end.
 */
package com.lantanor.rulerlite;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Functions as the help screen.
 */
public class HelpActivity extends Activity {
	
	/** Location of Introduction screen. */
	private static final int INTRO = 0;
	/** Location of first instructional screen. */
	private static final int LINEUP_OBJECTS = 1;
	/** Location of second instructional screen. */
	private static final int CENTER_OBJECTS_A = 2;
	/** Location of third instructional screen. */
	private static final int SAME_PLANE_A = 3;
	/** Location of fourth instructional screen. */
	private static final int SIMILAR_SIZE_A = 4;
	/** Location of disclaimer screen. */
	private static final int DISCLAIMER = 5;
	
	/** Activity root. */
	private View helpView;
	private TextView textInstructions;
	private TextView textTitle;
	private ImageView imageInstructions;
	private Button previousButton;
	private Button nextButton;
	
	/** Current screen being displayed. */
	private int screen = INTRO;

	/**
	 * Goes to the next screen on click.
	 */
	View.OnTouchListener nextDriver = new View.OnTouchListener() {
		@Override
		@SuppressWarnings("incomplete-switch")
		public boolean onTouch(View v, MotionEvent ev) {
			// Acting only on ACTION_DOWN moves one page per touch, at finger-down rather than on
			// release. Returning true for every event consumes the whole gesture, so the button's
			// own click handling never sees it.
			switch (ev.getAction()){
				case MotionEvent.ACTION_DOWN:
					screen++;
					updateScreen();
					break;
			}
			return true;
		}
	};

	/**
	 * Goes to the previous screen on click.
	 */
	View.OnTouchListener prevDriver = new View.OnTouchListener() {
		@Override
		@SuppressWarnings("incomplete-switch")
		public boolean onTouch(View v, MotionEvent ev) {
			switch (ev.getAction()){
				case MotionEvent.ACTION_DOWN:
					screen--;
					updateScreen();
					break;
			}
			return true;
		}
	};
	
	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);

		helpView = findViewById(R.id.help_view);
		textInstructions = (TextView) findViewById(R.id.text_instructions);
		textTitle = (TextView) findViewById(R.id.text_title);
		imageInstructions = (ImageView) findViewById(R.id.image_instructions);
		
		previousButton = (Button) findViewById(R.id.prev);
		nextButton = (Button) findViewById(R.id.next);
		previousButton.setOnTouchListener(prevDriver);
		nextButton.setOnTouchListener(nextDriver);

		// Draws the INTRO page at start, which also hides the previous button.
		updateScreen();
	}

	/** Updates the display with the current screen's content. */
	private void updateScreen(){
		// visibility logic
		switch (screen){
			case INTRO:
				textTitle.setText(R.string.help_intro_title);
				textInstructions.setText(R.string.help_intro);
				// GONE rather than INVISIBLE frees the image's space for the text on pages without
				// a picture.
				imageInstructions.setVisibility(View.GONE);
				previousButton.setVisibility(View.INVISIBLE);
				break;
			case LINEUP_OBJECTS:
				textTitle.setText(R.string.help_lineup_title);
				textInstructions.setText(R.string.help_lineup);
				imageInstructions.setVisibility(View.VISIBLE);
				imageInstructions.setImageResource(R.drawable.lineup);
				// The previous button is only ever hidden on INTRO, and the only page reachable
				// from INTRO is this one, so restoring it here is enough.
				previousButton.setVisibility(View.VISIBLE);
				break;
			case CENTER_OBJECTS_A:
				textTitle.setText(R.string.help_center_it_title);
				textInstructions.setText(R.string.help_center_it);
				imageInstructions.setVisibility(View.VISIBLE);
				imageInstructions.setImageResource(R.drawable.center_it);
				break;
			case SAME_PLANE_A:
				textTitle.setText(R.string.help_same_plane_title);
				textInstructions.setText(R.string.help_same_plane);
				imageInstructions.setVisibility(View.VISIBLE);
				imageInstructions.setImageResource(R.drawable.same_plane);
				break;
			case SIMILAR_SIZE_A:
				textTitle.setText(R.string.help_similar_size_title);
				textInstructions.setText(R.string.help_similar_size);
				imageInstructions.setVisibility(View.VISIBLE);
				imageInstructions.setImageResource(R.drawable.similar_size);
				// Likewise, the next button is only hidden on DISCLAIMER, and going back from
				// there always lands on this page, so it is restored here.
				nextButton.setVisibility(View.VISIBLE);
				break;
			case DISCLAIMER:
				textTitle.setText(R.string.help_disclaimer_title);
				textInstructions.setText(R.string.help_disclaimer);
				imageInstructions.setVisibility(View.GONE);
				nextButton.setVisibility(View.INVISIBLE);
				break;
		}
		
		// make it so
		helpView.invalidate();
	}
}
