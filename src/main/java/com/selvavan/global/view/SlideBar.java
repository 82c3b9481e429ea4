/*
 * Draws a bold vertical column of labels (by default "01" to "31") and turns a finger's vertical
 * position into a label index, which it reports to a listener. The text size is scaled once from a
 * 25-pixel base by the screen size relative to 720x1280. That same size sets both the row pitch in
 * onDraw and the height in onMeasure. Touch handling keeps the current index in choose: down and
 * move report only when the index changes, and lifting the finger always reports a clamped index
 * with showBg false.
 */
package com.selvavan.global.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.selvavan.global.angelaeyes.viewer.R;

public class SlideBar extends View {

    private Paint paint = new Paint();
    private boolean showBg = false;
    /**
     * A value of -1 means nothing is selected. Lifting the finger resets it, so the next touch
     * down reports even the same row again.
     */
    private int choose = -1;
    private OnTouchLetterChangeListenner listenner;
    private String[] letters = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
    private float textSize = 25;

    public SlideBar(Context context) {
        super(context);
        setTextSize(context);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(context);
    }

    private void setTextSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Set textsize to width and height ratio
        float min = Math.min(dm.widthPixels / 720f, dm.heightPixels / 1280f);
        // The smaller ratio wins so the labels fit both axes. For example, on a 1080x1920 screen
        // both ratios are 1.5, so 25 becomes 37.5 and then rounds to 38.
        textSize *= min;
        // Round to nearest whole number
        textSize = Math.round(textSize);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // The row comes from y as a share of the whole view height. For example, with height 775,
        // y 400 and 31 labels, c is 16. The value can fall outside 0 to length-1 when the finger
        // leaves the view.
        final int c = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                showBg = true;
                // Without a listener, choose is not updated and nothing is redrawn.
                if (oldChoose != c && listenner != null && c >= 0 && c < letters.length) {
                    choose = c;
                    listenner.onTouchLetterChange(showBg, letters[choose], choose);
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (oldChoose != c && listenner != null && c >= 0 && c < letters.length) {
                    choose = c;
                    listenner.onTouchLetterChange(showBg, letters[choose], choose);
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                showBg = false;
                choose = -1;
                if (listenner != null) {
                    // Lifting the finger clamps out-of-range rows to the first or last label, so
                    // it always reports one label, unlike down and move.
                    if (c <= 0) {
                        listenner.onTouchLetterChange(showBg, letters[0], 0);
                    } else if (c > 0 && c < letters.length) {
                        listenner.onTouchLetterChange(showBg, letters[c], c);
                    } else if (c >= letters.length) {
                        listenner.onTouchLetterChange(showBg, letters[letters.length - 1], letters.length - 1);
                    }
                }
                invalidate();
                break;
            }
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();

        // The row pitch equals the text size, matching onMeasure, so the rows fill the measured
        // height.
        int singleHeight = (int) Math.floor(textSize);
        for (int i = 0; i < letters.length; i++) {

            paint.setColor(getContext().getResources().getColor(R.color.cloud_date_index));

            // set textsize to ratio
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);

            // requires x to center text horizontally
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // summation of singleHeight to calculate position of each
            // character, offset by the bottom padding
            float yPos = singleHeight + i * singleHeight + getPaddingBottom();

            paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Row i gets its baseline at (i+1)*singleHeight plus the bottom padding. For example,
            // with size 25 and padding 10, row 0 sits at 35.
            canvas.drawText(letters[i], xPos, yPos, paint);
            // The reset clears color, size, antialiasing and typeface, which is why each one is
            // set again on every pass of the loop.
            paint.reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Calculate the height required to fit all letters
        int singleHeight = (int) Math.floor(textSize);
        int height = letters.length * singleHeight;

        // Width is the text size plus the left padding on both sides
        int width = (int) (textSize + getPaddingLeft() * 2);

        // Convert int to MeasureSpec to set Measured Dimensions
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // The bottom padding is added twice to cover both ends. The parent's specs are ignored in
        // favour of EXACTLY sizes.
        int heightSpec = MeasureSpec.makeMeasureSpec(height + getPaddingBottom() * 2, MeasureSpec.EXACTLY);

        // Set measured dimensions
        setMeasuredDimension(widthSpec, heightSpec);
        super.onMeasure(widthSpec, heightSpec);
    }


    public void setLetters(String[] letters) {
        this.letters = letters;
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listenner) {
        this.listenner = listenner;
    }

    public interface OnTouchLetterChangeListenner {
        /**
         * showBg is true while the finger is down and false on lift. s is the label at position.
         */
        public void onTouchLetterChange(boolean showBg, String s, int position);
    }

}
