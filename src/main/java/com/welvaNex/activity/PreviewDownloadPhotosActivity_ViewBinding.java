/*
 * Binds the pager view of the download preview screen to the viewPager field of
 * PreviewDownloadPhotosActivity and clears it again in unbind, which may be called only once.
 */
package com.welvaNex.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.adapter.HackyViewPager;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class PreviewDownloadPhotosActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PreviewDownloadPhotosActivity target;

    public PreviewDownloadPhotosActivity_ViewBinding(PreviewDownloadPhotosActivity target) {
        // With only the activity given, its window's decor view is the lookup root.
        this(target, target.getWindow().getDecorView());
    }

    public PreviewDownloadPhotosActivity_ViewBinding(PreviewDownloadPhotosActivity target, View source) {
        super(target, source);
        this.target = target;
        // Throws if no view with this id exists under source.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", HackyViewPager.class);
    }

    @Override
    public void unbind() {
        PreviewDownloadPhotosActivity target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.viewPager = null;
            super.unbind();
        }
    }
}
