/*
 * Base for the payment-form fragments. It binds the shared toolbar (back arrow, order-total bar,
 * amount) and formats the amount with a currency symbol. It also provides styling helpers that
 * treat -999 as "not set". Subclasses supply needsUserInput, setupViews and the three apply*Styles
 * methods. bindToolbarViews must run before applyBackArrowIcon or any helper that uses the toolbar
 * fields. Resource problems in setBackgroundSafe and tintEditTextUnderline end the activity with
 * error -1, while the text helpers fall back to a default and log.
 */
package de.evlabex.paymentsdk.ui.fragment;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.EvlabexResponseError;

import java.util.Currency;

public abstract class UIFragment extends BaseFragment {
    protected TextView orderTotalLabel;
    protected View toolbarBackWrapper;
    protected TextView amountLabel;
    protected View orderTotalWrapper;
    protected ImageView toolbarBackImage;
    protected Button payButton;
    protected View payButtonWrapper;
    protected TextView firstNameLabel;
    protected TextView lastNameLabel;

    abstract void setupViews(View view);

    abstract boolean needsUserInput();

    protected void bindToolbarViews(View view) {
        orderTotalLabel = view.findViewById(R.id.paymentsdk_order_total_label);
        orderTotalWrapper = view.findViewById(R.id.paymentsdk_order_total_wrapper);
        amountLabel = view.findViewById(R.id.paymentsdk_amount_label);
        toolbarBackImage = view.findViewById(R.id.paymentsdk_toolbar_back);
        toolbarBackWrapper = view.findViewById(R.id.paymentsdk_toolbar_back_wrapper);

        // Back taps in the toolbar are routed to the activity's own back handling.
        toolbarBackWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    protected void showAmount(View view) {
        TextView amount = view.findViewById(R.id.paymentsdk_amount_label);
        String currency;
        // Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217. In
        // that case the raw code is shown, so "EUR" gives the locale's symbol while an unknown
        // code appears unchanged.
        try {
            currency = Currency.getInstance(activity.getEvlabexPayment().getCurrency()).getSymbol();
        } catch (IllegalArgumentException ex) {
            currency = activity.getEvlabexPayment().getCurrency();
        }
        // The amount's toString is used unformatted, followed by a space and the symbol, for
        // example "10.5 €".
        String price = activity.getEvlabexPayment().getAmount().toString();
        amount.setText(price + " " + currency);
    }

    abstract void applyBackgroundStyles();

    abstract void applyLabelStyles(View view);

    abstract void applyColorStyles(View view);

    // -999 marks a style value that was not set
    protected void setBackgroundSafe(View view, int resourceId) {
        // Both a missing view and an unset (-999) resource are skipped silently, leaving the
        // current background.
        if (view != null && resourceId != -999) {
            try {
                view.setBackgroundResource(resourceId);
            } catch (Exception ex) {
                activity.finishActivity(null, new EvlabexResponseError(-1, getString(R.string.paymentsdk_msg_resource_doesnt_exists) + " " + resourceId + "."));
            }
        }
    }

    /**
     * When inputFieldColor is -999, light grey is used. Passing a null EditText is not handled
     * here.
     */
    protected void tintEditTextUnderline(EditText editText) {
        int color = activity.getStyle().inputFieldColor;
        if (color == -999) {
            color = getResources().getColor(R.color.paymentsdk_color_grey_light);
        }
        try {
            // mutate() gives this field its own drawable state, so the tint does not spread to
            // other views that share the same background drawable.
            editText.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } catch (Resources.NotFoundException ex) {
            activity.finishActivity(null, new EvlabexResponseError(-1, getString(R.string.paymentsdk_msg_custom_style_error)));
        }
    }

    protected void applyBackArrowIcon() {
        int color = activity.getStyle().toolbarTextColor;
        if (color == -999) {
            color = getResources().getColor(R.color.paymentsdk_color_white);
        }
        // The icon is set first and then tinted. The filter is applied to the drawable that the
        // ImageView now holds, in the toolbar text colour or white.
        Drawable backIcon = getResources().getDrawable(R.drawable.paymentsdk_arrow_back);
        toolbarBackImage.setImageDrawable(backIcon);
        toolbarBackImage.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * No -999 check is made here, so an unset style ID goes straight to the fallback. If the
     * default ID is also missing, the exception from the second lookup propagates to the caller.
     */
    protected void setTextWithFallback(TextView view, int styleId, int defaultStyleId) {
        try {
            view.setText(getResources().getString(styleId));
        } catch (Resources.NotFoundException ex) {
            view.setText(getResources().getString(defaultStyleId));
            Log.e("de.evlabex.paymentsdk", getString(R.string.paymentsdk_msg_custom_style_error));
        }
    }

    /**
     * An unset styleId (-999) leaves the hint from the layout untouched. A missing custom string
     * falls back to the default when one is set, and the error is logged either way.
     */
    protected void setHintWithFallback(TextView view, int styleId, int defaultStyleId) {
        if (styleId != -999) {
            try {
                // Hints are upper-cased with the default locale, so "Last name" becomes "LAST
                // NAME".
                view.setHint(getResources().getString(styleId).toUpperCase());
            } catch (Resources.NotFoundException ex) {
                if (defaultStyleId != -999) {
                    view.setHint(getResources().getString(defaultStyleId).toUpperCase());
                }
                Log.e("de.evlabex.paymentsdk", getString(R.string.paymentsdk_msg_custom_style_error));
            }
        }
    }
}
