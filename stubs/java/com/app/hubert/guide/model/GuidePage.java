// Stand-in for NewbieGuide (com.app.hubert.guide): GuidePage, one page of a guide: its layout and the
// ids of the views that close it. The areas it points at are not drawn.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class GuidePage {
    private int layoutResId;
    private int[] dismissIds = new int[0];

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view) {
        return this;
    }

    public GuidePage addHighLight(RectF rectF) {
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
}
