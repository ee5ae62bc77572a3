/*
 * Binds the photo-selection screen's views to fields of a PhotoSelectActivity and sends clicks on
 * the select-all and confirm views to its onClick. The constructor finds each view in the source
 * hierarchy and keeps the two clickable views so their listeners can be removed later. unbind
 * undoes all of this before handing off to the base binding, and may run only once per instance.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class PhotoSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PhotoSelectActivity target;
    /**
     * Holds the select_all view only so unbind can clear its click listener; view2131231108 does
     * the same for select_photo_ok.
     */
    private View view2131231107;
    private View view2131231108;

    public PhotoSelectActivity_ViewBinding(PhotoSelectActivity target) {
        // The window's decor view is the lookup root, so every id below may be anywhere in the
        // activity's window.
        this(target, target.getWindow().getDecorView());
    }

    public PhotoSelectActivity_ViewBinding(final PhotoSelectActivity target, View source) {
        // The base binding runs first, so its fields are set before this class adds its own.
        super(target, source);
        this.target = target;
        target.recyclerPhotoSelect = Utils.findRequiredViewAsType(source, R.id.recycler_photo_select, "field 'recyclerPhotoSelect'", RecyclerView.class);
        // One lookup serves both the field and the click handler; ButterKnife puts the description
        // string into the error it throws if the id is not found.
        View view = Utils.findRequiredView(source, R.id.select_all, "field 'selectAll' and method 'onClick'");
        target.selectAll = Utils.castView(view, R.id.select_all, "field 'selectAll'", TextView.class);
        this.view2131231107 = view;
        // The debouncing listener ignores a click that comes right after another, so a double tap
        // does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.select_photo_ok, "field 'selectPhotoOk' and method 'onClick'");
        target.selectPhotoOk = Utils.castView(view, R.id.select_photo_ok, "field 'selectPhotoOk'", TextView.class);
        this.view2131231108 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.selectBottomBar = Utils.findRequiredViewAsType(source, R.id.select_bottom_bar, "field 'selectBottomBar'", LinearLayout.class);
        target.activityPhotoSelect = Utils.findRequiredViewAsType(source, R.id.activity_photo_select, "field 'activityPhotoSelect'", LinearLayout.class);
        target.ivNoDownloadPhoto = Utils.findRequiredViewAsType(source, R.id.iv_no_download_photo, "field 'ivNoDownloadPhoto'", ImageView.class);
        target.noPhotosLayout = Utils.findRequiredViewAsType(source, R.id.no_photos_layout, "field 'noPhotosLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PhotoSelectActivity target = this.target;
        // target is set to null on the first unbind, so a repeat call fails here instead of
        // clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.recyclerPhotoSelect = null;
            target.selectAll = null;
            target.selectPhotoOk = null;
            target.selectBottomBar = null;
            target.activityPhotoSelect = null;
            target.ivNoDownloadPhoto = null;
            target.noPhotosLayout = null;
            // Listeners are removed before the references are dropped, so the views no longer
            // reach the activity through the anonymous listener.
            this.view2131231107.setOnClickListener(null);
            this.view2131231107 = null;
            this.view2131231108.setOnClickListener(null);
            this.view2131231108 = null;
            // The base class is unbound last, after this class's own fields.
            super.unbind();
        }
    }
}
