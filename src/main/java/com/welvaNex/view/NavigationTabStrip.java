package com.welvaNex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Strip under the photo screen's tabs. The screen marks the chosen tab with TabLayout's own
 * indicator, so this view only holds its place in the layout.
 */
public class NavigationTabStrip extends View {

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
