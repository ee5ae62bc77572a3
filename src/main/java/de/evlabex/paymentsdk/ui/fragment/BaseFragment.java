package de.evlabex.paymentsdk.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.evlabex.paymentsdk.ui.activity.PaymentActivity;

/**
 * Base of the payment page fragments, hosted by {@link PaymentActivity}.
 */
public abstract class BaseFragment extends Fragment {
    protected PaymentActivity activity;
    protected PaymentActivity paymentActivity;
    protected ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // CardFragment works with paymentActivity, UIFragment and SepaFragment with activity: both
        // are the host.
        activity = (PaymentActivity) context;
        paymentActivity = activity;
    }

    @Override
    public void onDestroyView() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    protected void showLoadingDialog(int messageId) {
        progressDialog.setMessage(getString(messageId));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Colors are color values; -999 keeps the view's own. The view may be null.
     */
    protected void applyTextColors(TextView view, int textColor, int hintColor) {
        if (view == null) {
            return;
        }
        if (textColor != -999) {
            view.setTextColor(textColor);
        }
        if (hintColor != -999) {
            view.setHintTextColor(hintColor);
        }
    }

    /**
     * Clears the field's error once the user changes it.
     */
    public static class InputTextWatcher implements TextWatcher {
        private final EditText field;

        public InputTextWatcher(EditText field) {
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            field.setError(null);
        }
    }
}
