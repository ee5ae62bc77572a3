// Stand-in for the com.tools helper library: SelectableRoundedImageView, used here only as an
// ImageView (its corners are not rounded).
package com.tools.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SelectableRoundedImageView extends ImageView {
    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
