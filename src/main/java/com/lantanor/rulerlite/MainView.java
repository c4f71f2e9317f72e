package com.lantanor.rulerlite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Displays a relative ruler to measure items at a distance.
 * 
 */
public class MainView extends View {

    // string constants
    private static final String KEY_V0 = "KEY_V0";
    private static final String KEY_V1 = "KEY_V1";
    private static final String KEY_H0 = "KEY_H0";
    private static final String KEY_H1 = "KEY_H1";
    private static final String KEY_B0 = "KEY_B0";
    private static final String KEY_B1 = "KEY_B1";

    // size constants
    private static final int BORDER = 8;
    private static final int MIN_PIX = 8;
    private static final float MIN_SIZE = 0.001f;
    private static final float MAX_SIZE = 1000;
    private static final int MAX_NAME_LENGTH = 18;

    // the first draw lays out the areas
    private boolean firstTime = true;

    // keeps track of how we are sized
    private int v0;
    private int v1;
    private int h0;
    private int h1;
    private int b0;
    private int b1;

    // paint and drawables
    private Paint mask;
    private TextPaint sizeTextPaint;
    private TextPaint targetTextPaint;
    private Drawable meter;

    // this is who we are currently measuring
    private Target target;

    // strings
    private String metricUnit;
    private String standardUnit;
    private String error;
    private String missingName;

    // rectangles for touchable and drawable areas
    private Rect tL;
    private Rect tM;
    private Rect tR;
    private Rect c;
    private Rect bL;
    private Rect bM;
    private Rect bR;
    private Rect sizeTextRect;
    private Rect targetTextRect;

    /**
     * Construct from layout. Okay. Call init().
     * 
     * @param c
     * @param attrs
     */
    public MainView(final Context c, final AttributeSet attrs) {
        super(c, attrs);
        init();
    }

    /**
     * Prepare for action. Create paint, load drawables, and so on.
     */
    private void init() {
        // cover backdrop except center
        mask = new Paint();
        mask.setColor(Color.WHITE);
        mask.setAlpha(200);

        // sizes are drawn in the large font
        sizeTextPaint = new TextPaint();
        sizeTextPaint.setColor(Color.WHITE);
        sizeTextPaint.setTypeface(Typeface.MONOSPACE);
        sizeTextPaint.setAntiAlias(true);
        sizeTextPaint.setTextAlign(Align.CENTER);

        // targets will be half sizes
        targetTextPaint = new TextPaint();
        targetTextPaint.setColor(Color.WHITE);
        targetTextPaint.setTypeface(Typeface.MONOSPACE);
        targetTextPaint.setAntiAlias(true);
        targetTextPaint.setTextAlign(Align.CENTER);

        // load up indicator
        meter = getContext().getResources().getDrawable(R.drawable.ok);

        // units
        metricUnit = getContext().getResources().getString(
                R.string.unit_abbr_cm);
        standardUnit = getContext().getResources().getString(
                R.string.unit_abbr_in);

        // error message
        error = getContext().getResources().getString(R.string.error);

        // missing_name
        missingName = getContext().getResources().getString(
                R.string.missing_name);

        // install touch handler
        setOnTouchListener(driver);
    }

    /**
     * {@inheritDoc}
     * 
     * @param canvas
     * 
     */
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // on first time, init
        if (firstTime) {
            // The view's size is only known after layout, so the rects are built on the first
            // draw. adjust uses them and expects a draw to have happened first.
            firstTime = false;

            // fit to window
            int w = getWidth();
            int h = getHeight();

            // begin with three equal parts vertically and horizontally
            // unless the positions were restored from an instance state
            if ((v0 == 0) && (v1 == 0) && (h0 == 0) && (h1 == 0)
                    && (b0 == 0) && (b1 == 0)) {
                // Both gaps start equally wide, so the computed size starts equal to the target
                // width. A width of 720 puts the edges at 240 and 480.
                v0 = w / 3;
                v1 = v0 * 2;
                h0 = h / 3;
                h1 = h0 * 2;
                b0 = w / 3;
                b1 = b0 * 2;
            }

            // top
            tL = new Rect(0, 0, v0, h0);
            tM = new Rect(v0, 0, v1, h0);
            tR = new Rect(v1, 0, w, h0);

            // center
            c = new Rect(0, h0, w, h1);

            // bottom
            bL = new Rect(0, h1, b0, h);
            bM = new Rect(b0, h1, b1, h);
            bR = new Rect(b1, h1, w, h);

            // set initial text sizes
            float lgTextSize = c.height() / 3;
            float smTextSize = lgTextSize / 2;
            sizeTextPaint.setTextSize(lgTextSize);
            targetTextPaint.setTextSize(smTextSize);

            // these are where we measure the floating point size
            // and the target name
            sizeTextRect = new Rect();
            targetTextRect = new Rect();
        }

        // paint the unseen areas to focus on the things in the middle
        canvas.drawRect(tL, mask);
        canvas.drawRect(tR, mask);
        canvas.drawRect(bL, mask);
        canvas.drawRect(bR, mask);

        // paint the center with the indicator image
        meter.setBounds(c);
        meter.draw(canvas);

        // find the value to use
        float size = target.getComputedSize(bM.width(), tM.width());

        // truncate the value to display
        String txtSize = getTruncatedSize(size);

        // get the name, truncate if necessary
        String name = target.name;
        // target must be set before the first draw. Names longer than 18 characters are cut.
        if (name.length() > MAX_NAME_LENGTH) {
            name = name.substring(0, MAX_NAME_LENGTH);
        }

        // find the space needed for the text
        sizeTextPaint.getTextBounds(txtSize, 0, txtSize.length(), sizeTextRect);
        targetTextPaint.getTextBounds(name, 0, name.length(), targetTextRect);

        // draw the text centered in the center
        canvas.drawText(txtSize, c.centerX(), c.centerY(), sizeTextPaint);
        // The name sits one of its own text heights below the size's baseline.
        canvas.drawText(name, c.centerX(), c.centerY() + targetTextRect.height(),
                targetTextPaint);
    }

    /**
     * Adjust the window as needed.
     * 
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     */
    private void adjust(int x0, int y0, int x1, int y1) {
        int xDiff = x1 - x0;
        int yDiff = y1 - y0;
        int w = getWidth();
        int h = getHeight();
        // The whole drag length sets how far an edge moves, so a drag of (30, 40) moves it 50 px.
        // The sign of xDiff, or of yDiff in the center, only picks the direction.
        int mag = (int) Math.sqrt((xDiff * xDiff) + (yDiff * yDiff));

        // top left moves the left edge of the top gap
        if (tL.contains(x0, y0)) {
            if (xDiff < 0) {
                v0 -= mag;
            } else {
                v0 += mag;
            }

            // top middle, does them both at the same time
        } else if (tM.contains(x0, y0)) {
            if (xDiff < 0) {
                v0 -= mag;
                v1 -= mag;
            } else {
                v0 += mag;
                v1 += mag;
            }

            // top right only adjusts right side
        } else if (tR.contains(x0, y0)) {
            if (xDiff < 0) {
                v1 -= mag;
            } else {
                v1 += mag;
            }

            // center moves the band up or down
        } else if (c.contains(x0, y0)) {
            if (yDiff < 0) {
                h0 -= mag;
                h1 -= mag;
            } else {
                h0 += mag;
                h1 += mag;
            }

            // bottom left moves the left edge of the bottom gap
        } else if (bL.contains(x0, y0)) {
            if (xDiff < 0) {
                b0 -= mag;
            } else {
                b0 += mag;
            }

            // bottom middle, changes both sides
        } else if (bM.contains(x0, y0)) {
            if (xDiff < 0) {
                b0 -= mag;
                b1 -= mag;
            } else {
                b0 += mag;
                b1 += mag;
            }

            // bottom right adjusts the right side
        } else if (bR.contains(x0, y0)) {
            if (xDiff < 0) {
                b1 -= mag;
            } else {
                b1 += mag;
            }
        }

        // too small?
        if (v0 < MIN_PIX) {
            // Edges stay MIN_PIX from the screen sides. This runs before the gap check below,
            // which may move them again.
            v0 = MIN_PIX;
        }
        if (b0 < MIN_PIX) {
            b0 = MIN_PIX;
        }

        // too large?
        if (v1 > w - MIN_PIX) {
            v1 = w - MIN_PIX;
        }
        if (b1 > w - MIN_PIX) {
            b1 = w - MIN_PIX;
        }

        // no negative size
        if (h0 < 0) {
            h0 = 0;
            // Pushed above the top, the band is pinned there and its height reset to a third, so h
            // = 900 gives 0 to 300.
            h1 = h / 3;
        }

        // no size too big
        if (h1 > h) {
            // Likewise pinned to the bottom, so h = 900 gives 600 to 900.
            h0 = h - (h / 3);
            h1 = h;
        }

        // too small? split the difference
        if (v1 - v0 < MIN_PIX) {
            // A gap under 8 px is widened to MIN_PIX around its midpoint, so edges at 100 and 104
            // become 98 and 106.
            int m = (v1 + v0) / 2;
            v0 = m - MIN_PIX / 2;
            v1 = m + MIN_PIX / 2;
        }

        // too small? split the difference
        if (b1 - b0 < MIN_PIX) {
            int m = (b1 + b0) / 2;
            b0 = m - MIN_PIX / 2;
            b1 = m + MIN_PIX / 2;
        }

        // reorder windows
        tL.set(0, 0, v0, h0);
        tM.set(v0, 0, v1, h0);
        tR.set(v1, 0, w, h0);
        c.set(0, h0, w, h1);
        bL.set(0, h1, b0, h);
        bM.set(b0, h1, b1, h);
        bR.set(b1, h1, w, h);

        // window moved
        invalidate();
    }

    /**
     * Whose size to compute.
     * 
     * @param targetX
     */
    public void setTarget(Target targetX) {
        this.target = targetX;
    }

    /**
     * We need to make sure the size will fit on the screen.
     */
    private String getTruncatedSize(float size) {
        String txtSize;

        // pad with zeros so the truncation below has enough digits
        txtSize = new StringBuilder(String.valueOf(size)).append("0000")
                .toString();

        // simple case - outside bounds or simply NaN
        if (Float.isNaN(size) || Float.isInfinite(size)
                || (size < MIN_SIZE) || (size > MAX_SIZE)) {
            // MIN_SIZE and MAX_SIZE also keep String.valueOf in plain decimal form, which the
            // digit counting below needs. A zero bottom gap arrives here as infinity or NaN.
            txtSize = error;

        // simple case - no name
        } else if (target.name.equals(missingName)) {
            // A target still holding the placeholder name shows the error text instead of a size.
            txtSize = error;

        } else {

            // small size - count leading zeros
            if (size < 1) {
                // Below 1, skip the leading zeros and the point, then keep two more characters:
                // 0.0123 pads to "0.01230000", its first nonzero digit is at index 3, so "0.012"
                // is kept.
                int pos = 0;
                for (; (pos < txtSize.length()) &&
                          (txtSize.charAt(pos) == '0' || txtSize.charAt(pos) == '.'); pos++) {
                    // count position of leading zeros
                }
                pos = Math.min(txtSize.length() - 1, pos + 2);
                txtSize = txtSize.substring(0, pos);

                // one digit
            } else if (size < 10) {
                txtSize = txtSize.substring(0, 3);

                // two digits, remaining integer digits become zeros
            } else {
                // From 10 up, keep two leading digits and turn each remaining integer digit into a
                // zero: 123.45 gives "120" and 45.6 gives "45". Digits are cut, never rounded.
                int pos = 2;
                String zeros = "";
                while ((pos < txtSize.length())
                        && (txtSize.charAt(pos++) != '.')) {
                    zeros += "0";
                }
                txtSize = txtSize.substring(0, 2) + zeros;
            }

            // add the unit
            txtSize += " " + (target.isDisplayMetric() ? metricUnit : standardUnit);
        }

        return txtSize;
    }

    /**
     * Put values into bundle.
     * 
     * @param outState
     */
    public void ToBundle(final Bundle outState) {
        // Positions are in pixels of the current view size and are not rescaled on restore.
        outState.putInt(KEY_V0, v0);
        outState.putInt(KEY_V1, v1);
        outState.putInt(KEY_H0, h0);
        outState.putInt(KEY_H1, h1);
        outState.putInt(KEY_B0, b0);
        outState.putInt(KEY_B1, b1);
    }

    /**
     * Retrieve values from bundle.
     * 
     * @param inState
     */
    public void FromBundle(final Bundle inState) {
        // Missing keys read as 0, and six zeros make the first draw lay out thirds. Values
        // restored after the first draw only show at the next drag, when adjust rebuilds the
        // rects.
        v0 = inState.getInt(KEY_V0);
        v1 = inState.getInt(KEY_V1);
        h0 = inState.getInt(KEY_H0);
        h1 = inState.getInt(KEY_H1);
        b0 = inState.getInt(KEY_B0);
        b1 = inState.getInt(KEY_B1);
    }

    /**
     * Only down and up are handled, so the layout changes once per gesture, on release. Returning
     * true keeps the rest of the gesture coming after ACTION_DOWN.
     */
    OnTouchListener driver = new OnTouchListener() {

        int x0 = 0;
        int y0 = 0;

        public boolean onTouch(View v, MotionEvent event) {

            // current touch position
            int x = (int) event.getX();
            int y = (int) event.getY();

            switch (event.getAction()) {

            // touch down: remember where the drag starts
            case MotionEvent.ACTION_DOWN:
                y0 = y;
                x0 = x;
                break;

            // touch up: apply the drag
            case MotionEvent.ACTION_UP:
                adjust(x0, y0, x, y);
                break;
            }

            return true;
        }
    };

}
