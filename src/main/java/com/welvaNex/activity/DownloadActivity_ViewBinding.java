/*
 * Connects DownloadActivity's annotated fields to views in its window and routes clicks from the
 * select-all, confirm and empty-placeholder views to the activity's onClick. The constructor looks
 * up each view by id and fails if one is absent or has the wrong type. It keeps the clickable
 * views so unbind can detach their listeners. unbind clears every bound field and listener, then
 * the base class bindings, and throws if called a second time.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class DownloadActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set in the constructor and cleared by unbind; a null value marks bindings already cleared.
     */
    private DownloadActivity target;

    /**
     * Clickable views are kept only so unbind can remove their listeners.
     */
    private View view7f090112;
    private View view7f090113;
    private View view7f090097;

    public DownloadActivity_ViewBinding(DownloadActivity target) {
        // Binds against the activity's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    public DownloadActivity_ViewBinding(final DownloadActivity target, View source) {
        super(target, source);

        this.target = target;

        target.downloadRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_download_manager, "field 'downloadRecyclerView'", RecyclerView.class);
        target.deleteRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_download_manager2, "field 'deleteRecyclerView'", RecyclerView.class);
        target.activityDownload = Utils.findRequiredViewAsType(source, R.id.activity_download, "field 'activityDownload'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.download_select_all, "field 'downloadSelectAll' and method 'onClick'");
        target.downloadSelectAll = Utils.castView(view, R.id.download_select_all, "field 'downloadSelectAll'", TextView.class);
        view7f090112 = view;
        // Each click goes to the shared onClick, which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.download_select_ok, "field 'downloadSelectOk' and method 'onClick'");
        target.downloadSelectOk = Utils.castView(view, R.id.download_select_ok, "field 'downloadSelectOk'", TextView.class);
        view7f090113 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.downloadBottomBar = Utils.findRequiredViewAsType(source, R.id.download_bottom_bar, "field 'downloadBottomBar'", LinearLayout.class);
        target.noDownloadPhoto = Utils.findRequiredViewAsType(source, R.id.rl_no_download_photo, "field 'noDownloadPhoto'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.bt_no_photos, "field 'btNoPhotos' and method 'onClick'");
        target.btNoPhotos = Utils.castView(view, R.id.bt_no_photos, "field 'btNoPhotos'", Button.class);
        view7f090097 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        DownloadActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.downloadRecyclerView = null;
        target.deleteRecyclerView = null;
        target.activityDownload = null;
        target.downloadSelectAll = null;
        target.downloadSelectOk = null;
        target.downloadBottomBar = null;
        target.noDownloadPhoto = null;
        target.btNoPhotos = null;

        // Removing the listeners stops these views from calling into the activity after unbind.
        view7f090112.setOnClickListener(null);
        view7f090112 = null;

        view7f090113.setOnClickListener(null);
        view7f090113 = null;

        view7f090097.setOnClickListener(null);
        view7f090097 = null;

        // Base class bindings are released last.
        super.unbind();
    }
}
