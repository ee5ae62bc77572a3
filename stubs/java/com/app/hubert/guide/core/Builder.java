// Stand-in for NewbieGuide (com.app.hubert.guide): Builder, which shows a guide's pages one after
// the other over the activity's window, each page closed by its dismiss views. A guide is shown
// once per label; shown labels are kept in SharedPreferences.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {
    private static final String PREFS = "NewbieGuide";
    private static final int DIM_COLOR = 0xB3000000;

    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public void show() {
        if (pages.isEmpty() || activity.isFinishing()) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (label != null) {
            if (prefs.getBoolean(label, false)) {
                return;
            }
            prefs.edit().putBoolean(label, true).apply();
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(DIM_COLOR);
        // Touches stop at the guide so the screen under it is not used while it shows.
        overlay.setClickable(true);
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showPage(decor, overlay, 0);
    }

    private void showPage(final ViewGroup decor, final FrameLayout overlay, final int index) {
        if (index >= pages.size()) {
            decor.removeView(overlay);
            return;
        }
        GuidePage page = pages.get(index);
        overlay.removeAllViews();
        overlay.setOnClickListener(null);
        LayoutInflater.from(activity).inflate(page.getLayoutResId(), overlay, true);
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(decor, overlay, index + 1);
            }
        };
        if (page.getDismissIds().length == 0) {
            overlay.setOnClickListener(next);
        }
        for (int id : page.getDismissIds()) {
            View dismiss = overlay.findViewById(id);
            if (dismiss != null) {
                dismiss.setOnClickListener(next);
            }
        }
    }
}
