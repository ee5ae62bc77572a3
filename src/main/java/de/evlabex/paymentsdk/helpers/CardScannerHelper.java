/*
 * Reaches the card.io scanner only by class name and reflection, so the SDK builds without that
 * library. hideScanButton probes for the scanner activity, and createCardScannerIntent starts it
 * with a locale. For the returned intent, isCardScannerResult is meant to be checked before
 * getCardScannerData reads it.
 */
package de.evlabex.paymentsdk.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

/**
 * Optional card scanning through the card.io library. The scan button shows only when the
 * library is in the app.
 */
public final class CardScannerHelper {
    private static final String SCANNER_ACTIVITY = "io.card.payment.CardIOActivity";
    private static final String EXTRA_LANGUAGE_OR_LOCALE = "io.card.payment.languageOrLocale";
    private static final String EXTRA_SCAN_RESULT = "io.card.payment.scanResult";

    private CardScannerHelper() {
    }

    public static boolean hideScanButton() {
        try {
            // Class.forName succeeds only when the class is on the classpath, so the library's
            // absence alone hides the button.
            Class.forName(SCANNER_ACTIVITY);
            return false;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }

    public static Intent createCardScannerIntent(Context context, String locale) {
        Intent intent = new Intent();
        // Setting the class by name needs no compile-time reference to the scanner activity.
        intent.setClassName(context, SCANNER_ACTIVITY);
        intent.putExtra(EXTRA_LANGUAGE_OR_LOCALE, locale);
        return intent;
    }

    public static boolean isCardScannerResult(Intent data) {
        return data.hasExtra(EXTRA_SCAN_RESULT);
    }

    /**
     * Reads the scanned card's public fields; a part that was not scanned stays null or 0.
     */
    public static CardScannerDataBundle getCardScannerData(Intent data) {
        // A missing extra gives a null card, and card.getClass() then throws a
        // NullPointerException that the catch below takes, returning an empty bundle.
        Parcelable card = data.getParcelableExtra(EXTRA_SCAN_RESULT);
        CardScannerDataBundle bundle = new CardScannerDataBundle();
        // getField finds only public fields. If a step throws, the fields read before it stay set
        // and the rest keep their defaults; a missing cvv field leaves number, month and year set
        // and cvc null.
        try {
            bundle.cardNumber = (String) card.getClass().getField("cardNumber").get(card);
            bundle.expMonth = card.getClass().getField("expiryMonth").getInt(card);
            bundle.expYear = card.getClass().getField("expiryYear").getInt(card);
            bundle.cvc = (String) card.getClass().getField("cvv").get(card);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    public static class CardScannerDataBundle {
        private String cardNumber;
        private int expMonth;
        private int expYear;
        private String cvc;

        public String getCardNumber() {
            return cardNumber;
        }

        public int getExpMonth() {
            return expMonth;
        }

        public int getExpYear() {
            return expYear;
        }

        public String getCvc() {
            return cvc;
        }
    }
}
