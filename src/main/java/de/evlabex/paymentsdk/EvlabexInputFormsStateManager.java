/*
 * Forwards Card Form input state changes, which arrive as local broadcasts, to an
 * EvlabexInputFormsStateChangedListener. Calls go in pairs: startReceivingEvents registers the
 * receiver with LocalBroadcastManager, and stopReceivingEvents removes it.
 */
package de.evlabex.paymentsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * This class is used for Card Form input state reception.
 */
public class EvlabexInputFormsStateManager {
    private Context context;
    private EvlabexInputFormsStateChangedListener listener;

    /**
     * An intent must use this action and these extra keys to reach handleStateIntent, and only
     * RESULT_OK results are forwarded.
     */
    public final static String E_FORM_INPUT_STATE_CHANGED = "E_FORM_INPUT_STATE_CHANGED";
    public final static String TAG_RESULT = "TAG_RESULT";
    public final static String TAG_RESULT_CODE = "TAG_RESULT_CODE";
    public static final int RESULT_OK = 1;
    public final static int RESULT_ERROR = 0;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleStateIntent(intent);
        }
    };

    public EvlabexInputFormsStateManager(Context context, EvlabexInputFormsStateChangedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Registers internal receiver to start listening for actual states of the inputs
     */

    public void startReceivingEvents() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(E_FORM_INPUT_STATE_CHANGED);

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, iFilter);
    }

    /**
     * Stops internal receiver from listening for actual states of the inputs
     */

    public void  stopReceivingEvents() {
        try {
            // An IllegalArgumentException from unregistering is printed instead of thrown.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void handleStateIntent(Intent intent) {
        // A missing code reads as 0, the same as RESULT_ERROR, and is ignored; with RESULT_OK, a
        // missing status reaches the listener as -1.
        int resultCode = intent.getIntExtra(TAG_RESULT_CODE, 0);

        if (resultCode == RESULT_OK) {
            int status = intent.getIntExtra(TAG_RESULT, -1);
            listener.onStateChanged(status);
        }
    }
}
