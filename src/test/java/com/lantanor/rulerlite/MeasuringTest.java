/*
 * Works the ruler view through single jumps from press to release, reading back the drawn texts
 * and the edge positions the view saves in a Bundle. The drawn size is the target's size scaled by
 * the top gap over the bottom gap, put in the shown unit and cut to two significant digits.
 */
package com.lantanor.rulerlite;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 4 and 5: drags on the ruler (a 320 x 470 view: gaps 106-212, band 156-312) and rotation. */
@RunWith(RobolectricTestRunner.class)
public class MeasuringTest {

    @Test
    public void dragsChangeTheSizeAsTheGapsRatioSays() {
        MainView view = Ruler.view(Ruler.launchAccepted());
        // top left: the top gap widens to 76-212; 136 / 106 of 8.56 cm in inches
        Ruler.drag(view, 50, 50, 20, 50);
        // 136 / 106 x 8.56 = 10.98 cm, or 4.32 in, cut to 4.3.
        assertEquals("4.3 in", Ruler.drawn(view).get(0));
        // top middle moves both edges by the drag's length, 50; the right one stops at 312
        Ruler.drag(view, 150, 50, 180, 90);
        Ruler.drag(view, 150, 50, 210, 50);
        // The left edge moves on from 126 to 186 while the right stops: 126 / 106 x 8.56 = 10.17
        // cm, or 4.00 in.
        assertEquals("4.0 in", Ruler.drawn(view).get(0));
        // bottom middle moves the bottom gap left, where its left edge stops at 8: 8-72
        Ruler.drag(view, 150, 400, 10, 400);
        // The bottom gap keeps its width of 64, so 126 / 64 x 8.56 = 16.85 cm, or 6.63 in.
        assertEquals("6.6 in", Ruler.drawn(view).get(0));
        // the centre band moves up by 50
        Ruler.drag(view, 160, 200, 160, 150);
        Bundle state = new Bundle();
        view.ToBundle(state);
        assertEquals(106, state.getInt("KEY_H0"));
        assertEquals(262, state.getInt("KEY_H1"));
    }

    @Test
    public void rotationKeepsTheGaps() {
        ActivityController<MainActivity> controller = Ruler.launch();
        Ruler.press(Ruler.dialog(R.string.eula_title), AlertDialog.BUTTON_POSITIVE);
        Ruler.drag(Ruler.view(controller.get()), 50, 50, 20, 50);

        // A new activity is built from the saved state, so the same 4.3 in means the gaps went
        // through that state.
        controller.recreate();
        assertEquals("4.3 in", Ruler.drawn(Ruler.view(controller.get())).get(0));
    }

    @Test
    public void edgesStayOnScreenAndGapsOpen() {
        MainView view = Ruler.view(Ruler.launchAccepted());
        Bundle state = new Bundle();
        Ruler.drag(view, 50, 50, -150, 50);     // top left far left
        Ruler.drag(view, 250, 50, 450, 50);     // top right far right
        Ruler.drag(view, 250, 400, 100, 400);   // bottom right past the left edge
        Ruler.drag(view, 160, 200, 160, 0);     // band above the top
        view.ToBundle(state);
        // Both top edges stop at the bounds 8 and 312, and the band stops at 0, keeping its height
        // of 156.
        assertEquals(8, state.getInt("KEY_V0"));
        assertEquals(312, state.getInt("KEY_V1"));
        assertEquals(0, state.getInt("KEY_H0"));
        assertEquals(156, state.getInt("KEY_H1"));
        // 106-62 is closed up: widened to 8 around the middle, 80-88
        assertEquals(80, state.getInt("KEY_B0"));
        assertEquals(88, state.getInt("KEY_B1"));
        Ruler.drag(view, 160, 100, 160, 470);   // band below the bottom
        view.ToBundle(state);
        // Dragged down by 370, the band stops with its bottom at the view's height, 470.
        assertEquals(314, state.getInt("KEY_H0"));
        assertEquals(470, state.getInt("KEY_H1"));
    }

    @Test
    public void sizeTextIsTruncatedOrAnError() {
        MainView view = Ruler.view(Ruler.launchAccepted());
        // Two significant digits are kept by cutting, so 5.678 gives 5.6 and 123.45 gives 120;
        // 0.0005, 1500 and the empty text draw Error.
        String[][] cases = {
            { "0.0123", "0.012 cm" }, { "5.678", "5.6 cm" }, { "45.6", "45 cm" }, { "123.45", "120 cm" },
            { "0.0005", "Error" }, { "1500", "Error" }, { "", "Error" },
        };
        for (String[] c : cases) {
            view.setTarget(new Target("Coin", c[0], true, true));
            assertEquals(c[0], c[1], Ruler.drawn(view).get(0));
        }
        view.setTarget(new Target("No target", "1", true, true));
        assertEquals("Error", Ruler.drawn(view).get(0));
        view.setTarget(new Target("A name of twenty chars", "1", true, true));
        // The name is drawn cut to its first 18 characters.
        assertEquals("A name of twenty c", Ruler.drawn(view).get(1));
    }

    @Test
    public void targetConvertsOnlyWhenUnitsDiffer() {
        // a top gap twice the bottom one doubles the width of 5
        assertEquals(10f, new Target("t", "5", true, true).getComputedSize(100, 200), 1e-4);
        // Flags that differ convert by 2.54: dividing when only the first is set, multiplying when
        // only the second is.
        assertEquals(10f / 2.54f, new Target("t", "5", true, false).getComputedSize(100, 200), 1e-4);
        assertEquals(25.4f, new Target("t", "5", false, true).getComputedSize(100, 200), 1e-4);
    }
}
