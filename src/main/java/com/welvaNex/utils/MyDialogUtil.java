package com.welvaNex.utils;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * The app's one custom dialog: a layout shown in a DialogFragment. The listener's start() is
 * called once the dialog's views exist, and onClick() with the id of each view given to
 * setOnClicks().
 */
public class MyDialogUtil extends DialogFragment {
    private static MyDialogUtil mDialogUtil;
    private int layoutId;
    private onClickListener listener;
    private View contentView;

    /**
     * type 1, the only one used, is a plain dialog in the middle of the screen.
     */
    public static void showDialog(Context context, FragmentManager manager, int layoutId, int type, onClickListener listener) {
        dismissDialog();
        mDialogUtil = new MyDialogUtil();
        mDialogUtil.layoutId = layoutId;
        mDialogUtil.listener = listener;
        mDialogUtil.show(manager, "MyDialogUtil");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        contentView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
        dialog.setContentView(contentView);
        if (listener != null) {
            listener.start(this, dialog);
        }
        return dialog;
    }

    public void setOnClicks(int... viewIds) {
        for (int id : viewIds) {
            contentView.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v.getId());
                    }
                }
            });
        }
    }

    public void setText(int viewId, String text) {
        ((TextView) contentView.findViewById(viewId)).setText(text);
    }

    public static void dismissDialog() {
        if (mDialogUtil != null) {
            mDialogUtil.dismissAllowingStateLoss();
            mDialogUtil = null;
        }
    }

    public static void destroyDialog() {
        if (mDialogUtil != null) {
            mDialogUtil.listener = null;
        }
        dismissDialog();
    }

    public interface onClickListener {
        void start(MyDialogUtil util, Dialog dialog);

        void onClick(int viewId);
    }
}
