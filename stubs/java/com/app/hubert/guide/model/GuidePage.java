// Stand-in for NewbieGuide (com.app.hubert.guide): GuidePage, one page of a guide: its layout, the
// ids of the views that close it and the areas it points at. The areas are kept, not drawn.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    private int layoutResId;
    private int[] dismissIds = new int[0];
    private final List<Object> highLights = new ArrayList<>();

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view) {
        highLights.add(view);
        return this;
    }

    public GuidePage addHighLight(RectF rectF) {
        highLights.add(rectF);
        return this;
    }

    /**
     * Without dismiss ids a tap anywhere on the page closes it.
     */
    public GuidePage setLayoutRes(int layoutResId, int... dismissIds) {
        this.layoutResId = layoutResId;
        this.dismissIds = dismissIds == null ? new int[0] : dismissIds;
        return this;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int[] getDismissIds() {
        return dismissIds;
    }

    /** The highlighted Views and RectFs, in the order added. */
    public List<Object> getHighLights() {
        return highLights;
    }
}
