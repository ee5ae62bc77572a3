/*
 * Splits its height into equal rows, one per entry of letters, and highlights the row at index
 * choose. Each touch event maps the finger's y to a row index. A new in-range index is passed to
 * the listener and shown in the dialog TextView. Lifting or cancelling clears the highlight and
 * hides that TextView.
 */
package com.welvaNex.view.country;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welvaNex.R;

/**
 * 右侧字母索引条：按下或滑动时回调当前字母，并在中间的 TextView 中显示它。
 */
public class SideBar extends View {
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the highlighted letter, or -1 while no finger is down.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Rows are equal integer slices, so a 550 pixel view gives 27 rows of 20 pixels, leaving
        // 10 blank pixels at the bottom.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setAntiAlias(true);
            paint.setTextSize(singleHeight * 0.7f);
            paint.setColor(getResources().getColor(i == choose ? R.color.app_blue : R.color.app_gray));
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The text baseline sits at the bottom of row i, so letter 0 is drawn inside the first
            // row.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int oldChoose = choose;
        // 点击的 y 坐标所占总高度的比例 × 字母个数 = 字母下标
        final int c = (int) (event.getY() / getHeight() * letters.length);
        // On a 540 pixel view, y 100 gives 100/540*27 = 5, the letter F. The int cast truncates
        // toward zero, so a y just above the top still gives row 0.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.GONE);
            }
        } else if (oldChoose != c && c >= 0 && c < letters.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letters[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
        }
        invalidate();
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
