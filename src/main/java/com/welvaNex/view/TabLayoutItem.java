/*
 * Builds one tab entry as a horizontal row: a text label followed by a 60 by 60 pixel triangle
 * icon, with a selected text color and an arrow that can flip between up and down. init must run
 * first to set the position, the triangle mode and the listener. setItemSelected and
 * setItemReSelected then change the text color, the isDown state and the icon, and report the
 * arrow direction through TabLayoutReSelectedListener.
 */
package com.welvaNex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaNex.R;

public class TabLayoutItem extends LinearLayout {
    private int position;
    /**
     * Arrow direction. It starts down, and every fresh selection puts it back down.
     */
    private boolean isDown = true;
    private boolean allowTriangle = false;
    private TextView value;
    private ImageView icon;

    public TabLayoutItem(Context context) {
        super(context);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        value = new TextView(context);
        value.setMinEms(4);
        value.setGravity(Gravity.CENTER);
        value.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(value);

        icon = new ImageView(context);
        LayoutParams icon_lp = new LayoutParams(60, 60);
        icon_lp.leftMargin = 5;
        icon.setLayoutParams(icon_lp);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(icon);
    }

    public int getPosition() {
        return position;
    }
    private TabLayoutReSelectedListener listener;

    public void init(int position, String text, boolean allowTriangle, TabLayoutReSelectedListener listener){
        this.position = position;
        this.allowTriangle = allowTriangle;
        this.listener = listener;

        if(!allowTriangle){
            icon.setImageResource(R.drawable.triangle_transparent);
        }else{
            icon.setImageResource(R.drawable.triangle_black);
        }

        value.setText(text);
        // Only position 0 starts in the selected color; the others keep the TextView's default
        // color until setItemSelected runs.
        if(position == 0){
            value.setTextColor(getResources().getColor(R.color.app_blue));
        }
    }

    /**
     * 设置Item 选择状态
     * @param selected
     */
    public void setItemSelected(boolean selected){
        if(selected){
            value.setTextColor(getResources().getColor(R.color.app_blue));
            isDown = true;
            if(allowTriangle) {
                icon.setImageResource(R.drawable.triangle_down);
            }
            // The listener hears false on each selection, even when triangles are turned off.
            if(listener != null) {
                listener.reSelectedListener(false);
            }
        }else{
            value.setTextColor(Color.BLACK);
            // Deselection leaves isDown unchanged, but the next selection resets it to true.
            if(allowTriangle) {
                icon.setImageResource(R.drawable.triangle_black);
            }
        }
    }

    /**
     * 再次点击Item
     */
    public void setItemReSelected(){
        // Tabs without a triangle ignore reselection. Otherwise the arrow toggles: from down it
        // turns up and the listener gets true, and from up it turns down and the listener gets
        // false.
        if(!allowTriangle) return;
        if(isDown){
            isDown = false;
            icon.setImageResource(R.drawable.triangle_up);
            if(listener != null) {
                listener.reSelectedListener(true);
            }

        }else{
            isDown = true;
            icon.setImageResource(R.drawable.triangle_down);
            if(listener != null) {
                listener.reSelectedListener(false);
            }
        }
    }

    public interface TabLayoutReSelectedListener{
        void reSelectedListener(boolean isDown);
    }
}
