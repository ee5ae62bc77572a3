/*
 * Connects PreviewPhotosActivity's annotated fields to views found by id under a root view, and
 * sends clicks on its five buttons to onViewClicked. The one-argument constructor uses the
 * activity window's decor view as that root, and each required lookup fails if the view is absent
 * or of the wrong type. The clickable views are kept in fields so that unbind can drop their
 * listeners. unbind clears the target's fields, then the listeners, then the base bindings, and it
 * can run only once.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

public class PreviewPhotosActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * unbind sets this to null, which is how a second unbind call is detected.
     */
    private PreviewPhotosActivity target;

    /**
     * These views received click listeners and are kept so unbind can detach those listeners.
     */
    private View view2131296839;
    private View view2131296849;
    private View view2131297056;
    private View view2131296532;
    private View view2131296509;

    public PreviewPhotosActivity_ViewBinding(PreviewPhotosActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PreviewPhotosActivity_ViewBinding(final PreviewPhotosActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails with the given description if pay_btn is not under source, and
        // castView then checks that the view is a Button.
        view = Utils.findRequiredView(source, R.id.pay_btn, "field 'payBtn' and method 'onViewClicked'");
        target.payBtn = Utils.castView(view, R.id.pay_btn, "field 'payBtn'", Button.class);
        view2131296839 = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first, so a quick double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.payment_tv, "field 'payTV' and method 'onViewClicked'");
        target.payTV = Utils.castView(view, R.id.payment_tv, "field 'payTV'", TextView.class);
        view2131296849 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views with no click handling are looked up and type-checked in one call and need no kept
        // field.
        target.payLl = Utils.findRequiredViewAsType(source, R.id.pay_ll, "field 'payLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.share_tv, "field 'shareTv' and method 'onViewClicked'");
        target.shareTv = Utils.castView(view, R.id.share_tv, "field 'shareTv'", TextView.class);
        view2131297056 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.download_tv, "field 'downloadTv' and method 'onViewClicked'");
        target.downloadTv = Utils.castView(view, R.id.download_tv, "field 'downloadTv'", TextView.class);
        view2131296532 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_tv, "field 'deleteTv' and method 'onViewClicked'");
        target.deleteTv = Utils.castView(view, R.id.delete_tv, "field 'deleteTv'", TextView.class);
        view2131296509 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.actionLl = Utils.findRequiredViewAsType(source, R.id.action_ll, "field 'actionLl'", LinearLayout.class);
        target.payTipsTv = Utils.findRequiredViewAsType(source, R.id.pay_tips_tv, "field 'payTipsTv'", TextView.class);
        target.rcView = Utils.findRequiredViewAsType(source, R.id.rc_view, "field 'rcView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PreviewPhotosActivity target = this.target;
        // A second call fails here because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.payBtn = null;
        target.payTV = null;
        target.payLl = null;
        target.shareTv = null;
        target.downloadTv = null;
        target.deleteTv = null;
        target.actionLl = null;
        target.payTipsTv = null;
        target.rcView = null;

        // Removing the listeners drops the views' references to the anonymous listeners that hold
        // the activity.
        view2131296839.setOnClickListener(null);
        view2131296839 = null;
        view2131296849.setOnClickListener(null);
        view2131296849 = null;
        view2131297056.setOnClickListener(null);
        view2131297056 = null;
        view2131296532.setOnClickListener(null);
        view2131296532 = null;
        view2131296509.setOnClickListener(null);
        view2131296509 = null;

        // The base class clears its own bindings last.
        super.unbind();
    }
}
