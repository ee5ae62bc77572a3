package de.evlabex.paymentsdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import de.evlabex.paymentsdk.api.models.CardBundle;
import de.evlabex.paymentsdk.helpers.CardType;
import de.evlabex.paymentsdk.models.EvlabexExtendedCardPayment;
import de.evlabex.paymentsdk.ui.widgets.CardFormComponent;

import java.io.Serializable;
import java.util.Set;

/**
 * Provides easily-accessible card form UI to enable merchants access to payment card data
 *
 * Use {@link Builder} to instantiate this Fragment
 */
public class EvlabexCardFormFragment extends Fragment {

    /**
     * Marker for text size and colors: -1 means no custom value was set, so the form keeps its
     * defaults. A caller of newInstance who passes -1 gets the same result; a color set through
     * the Builder counts even when it is -1 (opaque white).
     */
    public static final int INPUT_UNSPECIFIED = -1;
    private CardFormComponent cardFormComponent;
    private String locale;
    private EvlabexExtendedCardPayment payment;

    /**
     * Use {@link Builder#build()} to create an instance of EvlabexCardFormFragment
     *
     * @deprecated This constructor is deprecated. Use {@link Builder#build()}
     */
    @Deprecated
    public static EvlabexCardFormFragment newInstance(int textSize, int textColorID, int hintColorID) {
        // Only the styling keys and an empty payment, which takes the typed card, are written. No
        // locale or brand is stored.
        EvlabexCardFormFragment fragment = new EvlabexCardFormFragment();
        Bundle args = new Bundle();

        args.putSerializable(Builder.KEY_PAYMENT, new EvlabexExtendedCardPayment(null, null, null, null, null, null, null));

        args.putInt(Builder.KEY_TEXT_SIZE, textSize);
        if (textColorID != INPUT_UNSPECIFIED) {
            args.putInt(Builder.KEY_TEXT_COLOR, textColorID);
        }
        if (hintColorID != INPUT_UNSPECIFIED) {
            args.putInt(Builder.KEY_HINT_COLOR, hintColorID);
        }

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The framework recreates the fragment through this no-argument constructor. All configuration
     * therefore lives in the arguments Bundle, which survives recreation.
     */
    public EvlabexCardFormFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.paymentsdk_f_card_form, container, false);
    }

    /**
     * Builds the card form from the arguments each time the view is created. The inflated root
     * must be a LinearLayout, because the form is added to it through a cast.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String token = null;
        String maskedCardNo = null;
        String expDate = null;
        String preferredFormBrandString = null;
        boolean requestFocus = false;
        Set<String> supportedCardBrands = null;

        if (getArguments() != null) {
            // This payment object is the one that getEvlabexExtendedCardPayment later fills in
            // place.
            payment = (EvlabexExtendedCardPayment) getArguments().getSerializable(Builder.KEY_PAYMENT);

            if (payment != null && payment.getCardToken() != null) {
                token = payment.getCardToken().getTokenId();
                maskedCardNo = payment.getCardToken().getMaskedAccountNumber();
            }
            expDate = getArguments().getString(Builder.KEY_EXP_DATE);
            preferredFormBrandString = getArguments().getString(Builder.KEY_CARD_BRAND);
            requestFocus = getArguments().getBoolean(Builder.KEY_REQUEST_FOCUS);
            // The unchecked cast relies on setSupportedCardBrands being the only writer of this
            // key.
            supportedCardBrands = CardType.extractSupportedCardBrandsNames((Set<CardBrand>) getArguments().
                    getSerializable(Builder.KEY_SUPPORTED_CARD_BRANDS));
        }

        // A token without a brand is rejected here, when the view is created, not when the Builder
        // is configured. Set both through the Builder.
        if (!TextUtils.isEmpty(token) && TextUtils.isEmpty(preferredFormBrandString)) {
            throw new EvlabexException(-2, "Card brand cannot be null when token is set.");
        }

        cardFormComponent = new CardFormComponent(getContext(),
                supportedCardBrands,
                requestFocus,
                token,
                maskedCardNo,
                expDate,
                preferredFormBrandString);
        // The form has a fixed view id so its view state can be matched up when the fragment view
        // is recreated.
        cardFormComponent.setId(R.id.card_form_id);

        ((LinearLayout) view).addView(cardFormComponent);

        // Locale precedence: the arguments win, then the field value, then the saved state.
        // setLocale copies every applied locale back into the arguments, so after the first call
        // later recreations take the first branch.
        boolean localeSet = false;

        if (getArguments() != null) {
            int textSize = getArguments().getInt(Builder.KEY_TEXT_SIZE, INPUT_UNSPECIFIED);
            int textColor = getArguments().getInt(Builder.KEY_TEXT_COLOR, INPUT_UNSPECIFIED);
            int hintColor = getArguments().getInt(Builder.KEY_HINT_COLOR, INPUT_UNSPECIFIED);
            String savedLocale = getArguments().getString(Builder.KEY_LOCALE);

            if (textSize != INPUT_UNSPECIFIED) {
                cardFormComponent.setCustomTextSize(textSize);
            }

            if (getArguments().containsKey(Builder.KEY_TEXT_COLOR)) {
                cardFormComponent.setCustomTextColor(textColor);
            }

            if (getArguments().containsKey(Builder.KEY_HINT_COLOR)) {
                cardFormComponent.setCustomHintColor(hintColor);
            }

            if (savedLocale != null) {
                locale = savedLocale;
                setLocale(locale);
                localeSet =true;
            }
        }

        if (!localeSet) {
            if (locale != null) {
                setLocale(locale);
            }
            // This runs after the field value, so a restored locale overrides it.
            if (savedInstanceState != null) {
                String restoredLocale = savedInstanceState.getString(Builder.KEY_LOCALE);
                if (restoredLocale != null) {
                    setLocale(restoredLocale);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The locale is saved only when one was set. onViewCreated treats a missing key as no
        // locale.
        if (locale != null) {
            outState.putString(Builder.KEY_LOCALE, locale);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Clear all the fields in the Card Form
     */
    public void clearAllFields() {
        // Does nothing before onViewCreated has built the form.
        if (cardFormComponent != null) {
            cardFormComponent.clearAllFields();
        }
    }

    /**
     * Set locale for the fragment. If no locale is set, device's default locale (language) will be used instead.
     * A value of null is ignored.
     * @param locale language to set the card form to
     */
    public void setLocale(String locale) {
        // Null is ignored rather than resetting the form to the device default. The value is
        // mirrored into the arguments so it survives recreation. It is applied to the form only if
        // the form exists; otherwise onViewCreated applies it.
        if (locale != null) {
            this.locale = locale;
            if (getArguments() != null) {
                getArguments().putString(Builder.KEY_LOCALE, locale);
            }
            if (cardFormComponent != null) {
                cardFormComponent.setLocale(locale);
            }
        }
    }

    /**
     * Fills bundle with card data entered into the Card Form
     * @param cardPayment payment to attach the data to
     * @return fetched payment
     * @throws EvlabexException in case the card form UI is not initialized yet
     */
    private EvlabexExtendedCardPayment attachCardBundle(EvlabexExtendedCardPayment cardPayment) throws EvlabexException {
        // Calls before onViewCreated fail with code -1.
        if (cardFormComponent == null) {
            throw new EvlabexException(-1, "Card form UI not initialized yet.");
        }

        // If the data are invalid, no bundle is attached. The payment is returned unchanged and
        // keeps any bundle it already had.
        if (cardFormComponent.areCardDataValid()) {
            CardBundle cardBundle = new CardBundle();
            cardBundle.setCardSecurityCode(cardFormComponent.getCardSecurityCode());

            // In security-code-only mode the bundle carries just the code, with no number, date or
            // brand.
            if (!cardFormComponent.isSecurityCodeOnly()) {
                String expDate = cardFormComponent.getCardExpirationMonth();
                // The year has two digits and is prefixed with "20": month "07" and year "25" give
                // "07/2025".
                expDate += ("/20" + cardFormComponent.getCardExpirationYear());

                String number = cardFormComponent.getCardNumber();
                // Formatting spaces are removed: "4111 1111 1111 1111" becomes "4111111111111111".
                // The brand is detected from the text as entered.
                cardBundle.setCardNumber(number.trim().replace(" ",""));
                cardBundle.setCardDate(expDate);
                cardBundle.setCardBrand(CardType.detectCard(number).getName());
            }

            // The caller's object is modified and returned.
            cardPayment.setCardBundle(cardBundle);
        }

        return cardPayment;
    }

    /**
     * Returns card brand for the current card form, if it was preselected.
     * @return card brand
     */
    public String getCardBrand () {
        // Returns null before the form is built.
        if (cardFormComponent != null) {
            return cardFormComponent.getCardBrand();
        } else {
            return null;
        }
    }

    /**
     * Indicates whether entered data are valid and form mandatory fields are field
     * @return true if valid and complete, false otherwise
     */
    public boolean isCardValid() {
        // Returns false before the view is created.
        return cardFormComponent != null && cardFormComponent.areCardDataValid();
    }

    /**
     * Returns the locale set for the CardForm
     * @return actual locale of the CardForm
     */
    public String getLocale() {
        // Null when no locale has been set.
        return locale;
    }

    /**
     * Fetches the prepared Card Form fragment into the maintained payment object
     * @return ready to use payment object
     * @throws EvlabexException in case the card form UI is not initialized yet
     */

    public EvlabexExtendedCardPayment getEvlabexExtendedCardPayment() throws EvlabexException {
        // Fills the payment stored in the arguments in place. Throws when called before
        // onViewCreated.
        return attachCardBundle(payment);
    }

    /**
     * Builder pattern builder used to build {@link EvlabexCardFormFragment}
     */
    public static class Builder {

        /**
         * These keys are the only link between the Builder and the fragment. Both sides read the
         * same constants.
         */
        private static final String KEY_PAYMENT = "KEY_PAYMENT";
        private static final String KEY_TEXT_SIZE = "KEY_TEXT_SIZE";
        private static final String KEY_TEXT_COLOR = "KEY_TEXT_COLOR";
        private static final String KEY_HINT_COLOR = "KEY_HINT_COLOR";
        private static final String KEY_LOCALE = "KEY_LOCALE";
        private static final String KEY_SUPPORTED_CARD_BRANDS = "KEY_SUPPORTED_CARD_BRANDS";
        private static final String KEY_CARD_BRAND = "KEY_CARD_BRAND";
        private static final String KEY_REQUEST_FOCUS = "KEY_REQUEST_FOCUS";
        private static final String KEY_EXP_DATE = "KEY_EXP_DATE";

        private Bundle bundle;

        /**
         * Builds the Card Form UI for the particular payment request
         * @param payment payment to process, should not be null
         * @throws EvlabexException thrown in case payment object is null
         */
        public Builder(EvlabexExtendedCardPayment payment) throws EvlabexException {
            // Rejected here because the fragment later uses this payment as the object it fills.
            if (payment == null) {
                throw new EvlabexException(-2, "Card payment object cannot be null.");
            }
            bundle = new Bundle();
            bundle.putSerializable(Builder.KEY_PAYMENT, payment);
        }

        /**
         * Sets textSize of the Card Form forms inputs.
         * If no value set, device's default value will be used.
         * @param textSize text size to set
         * @return builder instance
         */
        public Builder setTextSize(int textSize) {
            bundle.putInt(KEY_TEXT_SIZE, textSize);
            return this;
        }

        /**
         * Sets text color of the Card Form forms inputs.
         * Pass the value with the use of ContextCompat#getColor(this, R.color)
         * or getResources().getColor(R.color)
         * If no value set, device's default color choice will be used.
         * @param textColorID text color acquired with use of getColor()
         * @return builder instance
         */
        public Builder setTextColorID(int textColorID) {
            bundle.putInt(KEY_TEXT_COLOR, textColorID);
            return this;
        }

        /**
         * Sets hint color of the Card Form's forms inputs.
         * Pass the value with the use of ContextCompat#getColor(this, R.color)
         * or getResources().getColor(R.color)
         * If no value set, device's default hint color choice will be used.
         * @param hintColorID hint color acquired with use of getColor()
         * @return builder instance
         */
        public Builder setHintColorID(int hintColorID) {
            bundle.putInt(KEY_HINT_COLOR, hintColorID);
            return this;
        }

        /**
         * Sets locale for the Card Form. If no locale is set, device's default locale (language) will be used instead.
         * @param locale locale to set
         * @return builder instance
         */
        public Builder setLocale(String locale) {
            bundle.putString(KEY_LOCALE, locale);
            return this;
        }

        /**
         * Sets a set of supported card brand names.
         * @param supportedCardBrandNames Set of supported card brand names
         * @return builder instance
         */
        public Builder setSupportedCardBrands(Set<CardBrand> supportedCardBrandNames) {
            // The cast requires a Serializable set implementation such as HashSet. Any other set
            // fails with a ClassCastException.
            bundle.putSerializable(KEY_SUPPORTED_CARD_BRANDS, (Serializable)supportedCardBrandNames);
            return this;
        }

        /**
         * Sets a card brand name string for the form. When set, the form will prefilter in the
         * UI and disallow choosing any other supported card brand.
         * @param cardBrand preselected card brand name as defined in {@link CardBrand} enum
         * @return builder instance
         */
        public Builder setCardBrand(CardBrand cardBrand) {
            // Stores the brand's name string, not the enum. onViewCreated passes it on as the
            // preferred brand.
            bundle.putString(KEY_CARD_BRAND, cardBrand.getName());
            return this;
        }

        /**
         * Should the card form show the keyboard upon load
         * @param request input request
         * @return builder instance
         */
        public Builder setRequestFocus(boolean request) {
            bundle.putBoolean(KEY_REQUEST_FOCUS, request);
            return this;
        }

        /**
         * Should be used together with a multiuse token to prefill the Card Form with existing data.
         * Note that in such case calling {@link #setCardBrand(CardBrand)} is also required.
         * @param exp expiration date
         * @return builder instance
         * @throws EvlabexException thrown in case expiration date is not empty and not in MMYY format
         */
        public Builder setExpirationDate(String exp) throws EvlabexException {
            // Accepts an empty string or any four characters, for example "0725". Only the length
            // is checked here.
            if (exp.isEmpty() || exp.length() == 4) {
                bundle.putString(KEY_EXP_DATE, exp);
            } else {
                throw new EvlabexException(-2, "Expiration date is not in \"mmYY\" format.");
            }

            return this;
        }

        /**
         * Creates a Card Form fragment based on calls of the Builder methods.
         * @return Card Form fragment that can be added to layout
         */
        public EvlabexCardFormFragment build() {
            // The Builder's Bundle is handed over as is. Setters called after build also change
            // this fragment's arguments.
            EvlabexCardFormFragment fragment = new EvlabexCardFormFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
