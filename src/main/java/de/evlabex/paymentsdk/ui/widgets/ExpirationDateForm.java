/*
 * Splits a card expiry date into a two-digit month field and a two-digit year field, and checks
 * each keystroke against a clock snapshot of the current month and two-digit year. Text watchers
 * trim or pad what is typed, then move focus to the year field, the security code, or back to the
 * card number form. They also report numbered states to the shared CardComponentPresenter, which
 * decides about the other forms, colours and the keyboard. The shared CardFormComponentState
 * supplies the stored date and whether the card number is valid. No listener is attached by
 * construction: the setup methods for text, focus, touch, editor and delete listeners must be
 * called, and only the constructor taking the state and presenter sets those two fields.
 */
package de.evlabex.paymentsdk.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.AnimationHelper;
import de.evlabex.paymentsdk.helpers.CardFormComponentState;
import de.evlabex.paymentsdk.helpers.DeletePressedListener;
import de.evlabex.paymentsdk.ui.presenter.CardComponentPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExpirationDateForm extends RelativeLayout {

    private CatchDeleteEditText monthField;
    private CatchDeleteEditText yearField;
    private ViewGroup expDateWrapper;
    private TextView separatorView;

    private String monthHint;
    private String yearHint;

    private int currentMonth;
    private int currentYear;

    /**
     * Armed when a field first becomes empty. A later empty pass with the flag set moves focus
     * back: from the month to the card number form, or from the year to the month. Any digit typed
     * clears the flag.
     */
    private boolean monthDeletePending;
    private boolean yearDeletePending;

    private CardFormComponentState cardFormState;
    private CardComponentPresenter presenter;

    public ExpirationDateForm(Context context) {
        super(context);
        setupView(null);
    }

    public ExpirationDateForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs);
    }

    public ExpirationDateForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(attrs);
    }

    public ExpirationDateForm(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(attrs);
    }

    /**
     * The only constructor that sets cardFormState and presenter. With the other constructors both
     * stay null, and every listener and most public methods read them.
     */
    public ExpirationDateForm(Context context, CardFormComponentState cardFormState, CardComponentPresenter presenter) {
        super(context);
        this.cardFormState = cardFormState;
        this.presenter = presenter;
        setupView(null);
    }

    private void setupView(AttributeSet attrs) {
        inflate(getContext(), R.layout.paymentsdk_widget_exp_date_form, this);
        findViews();

        // Read once at setup and never refreshed. "yy" gives two digits, so 2024 is stored as 24,
        // and all year comparisons below are two-digit.
        currentMonth = Integer.valueOf((new SimpleDateFormat("MM", Locale.GERMANY)).format(new Date()));
        currentYear = Integer.valueOf((new SimpleDateFormat("yy", Locale.GERMANY)).format(new Date()));

        monthHint = getResources().getString(R.string.paymentsdk_date_mm);
        yearHint = getResources().getString(R.string.paymentsdk_date_yy);
    }

    /**
     * One listener is shared by both fields.
     */
    public void setCatchDeleteListeners(DeletePressedListener deletePressedListener) {
        monthField.setOnCatchDeleteListener(deletePressedListener);
        yearField.setOnCatchDeleteListener(deletePressedListener);
    }

    @Override
    public void clearFocus() {
        monthField.clearFocus();
        yearField.clearFocus();
    }

    private void findViews() {
        monthField = findViewById(R.id.paymentsdk_cc_form_mm);
        yearField = findViewById(R.id.paymentsdk_cc_form_yy);
        expDateWrapper = findViewById(R.id.paymentsdk_cc_exp_date_wrapper);
        separatorView = findViewById(R.id.paymentsdk_cc_form_separator);
        expDateWrapper.setLayoutTransition(AnimationHelper.getLayoutTransition());
    }

    /**
     * Shows the stored date read-only. Its first two characters go to the month and the next two
     * to the year, so "0527" gives "05" and "27". With no stored date the fields are cleared and
     * hidden instead. Either way both fields stop taking clicks and focus and take the presenter's
     * current text colour. If watchers are attached, the setText calls run them.
     */
    public void setupSecurityCodeOnlyUI() {
        if (!TextUtils.isEmpty(cardFormState.getExpDate())) {
            monthField.setText(cardFormState.getExpDate().substring(0, 2));
            yearField.setText(cardFormState.getExpDate().substring(2, 4));
        } else {
            hideExpirationDateForm();
        }
        monthField.setClickable(false);
        monthField.setFocusable(false);
        monthField.setTextColor(presenter.getCurrentTextColor());
        yearField.setClickable(false);
        yearField.setFocusable(false);
        yearField.setTextColor(presenter.getCurrentTextColor());
        separatorView.setTextColor(presenter.getCurrentTextColor());
    }

    public void showAllFields() {
        expDateWrapper.setVisibility(VISIBLE);
    }

    public void setupOnTouchListeners(OnTouchListener onTouchListener) {
        yearField.setOnTouchListener(onTouchListener);
        monthField.setOnTouchListener(onTouchListener);
    }

    public void setupTextChangedListeners() {
        monthField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the security code is visible, any edit here brings the date fields back
                // into view without moving focus.
                if (presenter.isCardSecurityCodeVisible()) {
                    if (expDateWrapper.getVisibility() != VISIBLE) {
                        showExpirationDateForm(false, false);
                    }
                }
                if (s.length() == 0) {
                    if (monthDeletePending) {
                        presenter.showCardNumberForm(true);
                        monthDeletePending = false;
                    } else {
                        monthDeletePending = true;
                    }
                    // The state is reported only while the field is shown, so clearing a hidden
                    // field stays silent.
                    if (monthField.isShown()) {
                        presenter.onStateChanged(12);
                    }
                } else {
                    // The watcher detaches itself before editing s or calling setText, because
                    // those edits would otherwise call this method again from inside itself. It is
                    // reattached at the end of this branch.
                    monthField.removeTextChangedListener(this);
                    monthDeletePending = false;
                    String monthText = s.toString();
                    if (s.length() == 2) {
                        int month = Integer.parseInt(monthText);
                        // Two digits outside 1..12 lose their last digit with the cursor after the
                        // first, so "13" becomes "1" and "00" becomes "0".
                        if (month > 12 || month <= 0) {
                            s.delete(1, 2);
                            monthField.setSelection(1);
                            presenter.onStateChanged(12);
                        } else {
                            // A month already past in the current year is also cut back to its
                            // first digit. An empty year passes the check, so the month alone is
                            // never rejected here.
                            if (!checkExpirationDateValidity(false)) {
                                s.delete(1, 2);
                                presenter.onStateChanged(12);
                            } else {
                                // With a full year, focus goes on to the security code, which is
                                // first shown if hidden (only when the card number is valid).
                                // Otherwise the year field takes focus.
                                if (yearField.length() == 2) {
                                    if (presenter.isCardSecurityCodeHidden()) {
                                        showSecurityCodeIfValid(true);
                                    } else {
                                        presenter.securityCodeRequestFocus();
                                    }
                                } else {
                                    yearField.requestFocus();
                                }
                                presenter.onStateChanged(13);
                            }
                        }
                    } else if (s.length() == 1) {
                        int month = Integer.parseInt(monthText);
                        // A single digit from 2 to 9 cannot start a two-digit month, so it is
                        // padded, and "5" becomes "05". The padding runs with the watcher
                        // detached, so the two-digit checks above are skipped for it. Digits 0 and
                        // 1 wait for a second digit and report state 12.
                        if (month > 1) {
                            if (!checkExpirationDateValidity(false)) {
                                // With the clock at 05/24 and year 24 entered, typing "3" fails
                                // the check and leaves the field empty. Because the watcher is
                                // detached, this does not arm the delete-pending flag.
                                s.delete(0, 1);
                            } else {
                                monthField.setText("0" + monthField.getText().toString());
                                presenter.onStateChanged(13);
                                if (yearField.length() == 2) {
                                    if (presenter.isCardSecurityCodeHidden()) {
                                        showSecurityCodeIfValid(true);
                                    } else {
                                        presenter.securityCodeRequestFocus();
                                    }
                                } else {
                                    yearField.requestFocus();
                                }
                            }
                        } else {
                            presenter.onStateChanged(12);
                        }
                    }
                    monthField.addTextChangedListener(this);
                }
            }
        });

        yearField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // After two empty passes, focus returns to the month with the cursor after its
                // last digit, so further deletes continue there.
                if (editable.length() == 0) {
                    if (yearDeletePending) {
                        monthField.requestFocus();
                        monthField.setSelection(monthField.length());
                        yearDeletePending = false;
                    } else {
                        yearDeletePending = true;
                    }
                    if (yearField.isShown()) {
                        presenter.onStateChanged(14);
                    }
                } else {
                    // Detached for the same reason as the month watcher.
                    yearField.removeTextChangedListener(this);
                    yearDeletePending = false;
                    String s = editable.toString();
                    if (editable.length() == 2) {
                        int year = Integer.parseInt(s);
                        // A two-digit year before the clock's year loses its last digit: with the
                        // clock at 24, "23" becomes "2".
                        if (year < currentYear) {
                            editable.delete(1, 2);
                            yearField.setSelection(1);
                            presenter.onStateChanged(14);
                        } else {
                            // A year equal to the clock's year is cut back the same way when the
                            // entered month has already passed.
                            if (!checkExpirationDateValidity(false)) {
                                editable.delete(1, 2);
                                yearField.setSelection(1);
                                presenter.onStateChanged(14);
                            } else {
                                // With both fields full, the security code appears and takes
                                // focus, provided the card number is valid.
                                if (monthField.length() == 2) {
                                    showSecurityCodeIfValid(true);
                                }
                                presenter.onStateChanged(15);
                            }
                        }
                    } else if (editable.length() == 1) {
                        int year = Integer.parseInt(s);
                        // A lone "0" is removed. Other single digits stay, and state 14 is
                        // reported either way.
                        if (year < 1) {
                            editable.delete(0, 1);
                            yearField.setSelection(0);
                        }
                        presenter.onStateChanged(14);
                    }
                    yearField.addTextChangedListener(this);
                }
            }
        });
    }

    /**
     * Acts only when the shared state marks the card number valid; otherwise nothing changes.
     */
    private void showSecurityCodeIfValid(boolean requestFocus) {
        if (cardFormState.isCardNumberValid()) {
            presenter.showSecurityCodeForm(requestFocus);
        }
    }

    /**
     * Normalises a one-digit month on focus loss: "1" becomes "01", "0" is cleared, and 2 to 9 are
     * already padded by the watcher. These setText calls run the month watcher, so "01" still goes
     * through the two-digit checks.
     */
    public void adjustExpirationMonth() {
        if (monthField.length() == 1) {
            if (monthField.getText().toString().equals("1")) {
                monthField.setText("01");
            } else if (monthField.getText().toString().equals("0")) {
                monthField.setText("");
            }
        }
    }

    public void adjustExpirationYear() {
        // A lone year digit cannot form a date, so it is cleared. The resulting empty text runs
        // the year watcher, which arms its delete-pending flag.
        if (yearField.length() == 1) {
            yearField.setText("");
        }
    }

    /**
     * With dateRequired false, a missing month or year counts as valid, so partial input is
     * never rejected. Only a month earlier in the current year is rejected: with the clock at
     * 05/24, 03/24 gives false and 03/25 gives true. Earlier years are rejected by the year
     * watcher.
     */
    public boolean checkExpirationDateValidity(boolean dateRequired) {
        if (!dateRequired) {
            if (yearField.getText().toString().length() == 0) {
                return true;
            } else if (monthField.getText().toString().length() == 0) {
                return true;
            }
        }
        // With dateRequired true, both fields must hold digits, because Integer.valueOf throws
        // NumberFormatException on empty text.
        int expYear = Integer.valueOf(yearField.getText().toString());
        int expMonth = Integer.valueOf(monthField.getText().toString());

        return !(currentYear == expYear && currentMonth > expMonth);
    }

    /**
     * A field that changes focus while not shown hands focus to the card number instead. A shown
     * field reports state 1 or 2 on gaining focus, opens the keyboard and hides the security code
     * icon. With both fields full it also shows the security code without taking focus. On losing
     * focus it reports 5 or 6, and a one-digit value is normalised.
     */
    public void setupFocusListeners() {
        monthField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (monthField.isShown()) {
                    if (focused) {
                        presenter.onStateChanged(1);
                        presenter.showKeyboard(monthField, 0);
                        presenter.hideSecurityCodeIcon();
                        if (areBothFieldsFull()) {
                            showSecurityCodeIfValid(false);
                        }
                    } else {
                        presenter.onStateChanged(5);
                        adjustExpirationMonth();
                    }
                } else {
                    presenter.cardNumberRequestFocus();
                }
            }

        });

        yearField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (yearField.isShown()) {
                    if (focused) {
                        presenter.onStateChanged(2);
                        presenter.showKeyboard(yearField, 0);
                        presenter.hideSecurityCodeIcon();
                        if (areBothFieldsFull()) {
                            showSecurityCodeIfValid(false);
                        }
                    } else {
                        presenter.onStateChanged(6);
                        adjustExpirationYear();
                    }
                } else {
                    presenter.cardNumberRequestFocus();
                }
            }
        });
    }

    private boolean areBothFieldsFull() {
        return (monthField.length() == 2 && yearField.length() == 2);
    }

    /**
     * The month listener consumes every editor action, and Next moves to the year with its text
     * selected so typing replaces it. The year listener consumes only Next, jumping to the
     * security code when that is visible. Other actions return false and keep their default
     * handling.
     */
    public void setupEditorActionListeners() {
        monthField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    selectYearField();
                }
                return true;
            }
        });

        yearField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (presenter.isCardSecurityCodeVisible()) {
                        presenter.selectCardSecurityCode();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void selectYearField() {
        yearField.requestFocus();
        yearField.setSelection(0, yearField.length());
    }

    /**
     * Restores the hints, which are kept in fields so updateLocales can change them. Focus moves
     * only when requestFocus is true: to the year if yearRequestFocus is also true, otherwise to
     * the month.
     */
    public void showExpirationDateForm(boolean requestFocus, boolean yearRequestFocus) {
        monthField.setVisibility(VISIBLE);
        monthField.setHint(monthHint);
        yearField.setVisibility(VISIBLE);
        yearField.setHint(yearHint);
        expDateWrapper.setVisibility(VISIBLE);
        separatorView.setVisibility(VISIBLE);
        if (requestFocus) {
            if (yearRequestFocus) {
                yearField.requestFocus();
            } else {
                monthField.requestFocus();
            }
        }
    }

    /**
     * Text is cleared only when present, because setText runs the watchers even on an empty field.
     * Clearing runs them and arms both delete-pending flags, so the flags are reset afterwards.
     * INVISIBLE keeps the fields' space in the layout and makes isShown false, which the focus
     * listeners use to pass focus to the card number.
     */
    public void hideExpirationDateForm() {
        if (monthField.length() > 0) {
            monthField.setText("");
        }
        if (yearField.length() > 0) {
            yearField.setText("");
        }
        monthDeletePending = false;
        yearDeletePending = false;
        monthField.setVisibility(INVISIBLE);
        yearField.setVisibility(INVISIBLE);
        separatorView.setVisibility(INVISIBLE);
    }

    /**
     * Unlike hideExpirationDateForm, this hides only the wrapper and leaves the delete-pending
     * flags as the watchers set them when the text is cleared.
     */
    public void clearAllFields() {
        if (expDateWrapper != null) {
            expDateWrapper.setVisibility(INVISIBLE);
        }
        if (monthField != null) {
            monthField.setText("");
        }
        if (yearField != null) {
            yearField.setText("");
        }
    }

    public void setCustomTextSize(int textSize) {
        monthField.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        yearField.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        separatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * customColor is a colour resource id resolved through Resources.getColor, not a packed colour
     * value; the same holds for setExpirationDateCustomColor.
     */
    public void setCustomHintColor(int customColor) {
        monthField.setHintTextColor(getResources().getColor(customColor));
        yearField.setHintTextColor(getResources().getColor(customColor));
    }

    /**
     * When showExpirationDate is false, the current colours stay.
     */
    public void setExpirationDateCustomColor(boolean showExpirationDate, int expirationDateCustomColor) {
        if (showExpirationDate) {
            monthField.setTextColor(getResources().getColor(expirationDateCustomColor));
            yearField.setTextColor(getResources().getColor(expirationDateCustomColor));
            separatorView.setTextColor(getResources().getColor(expirationDateCustomColor));
        }
    }

    /**
     * Storing the new hints also makes a later showExpirationDateForm apply this language.
     */
    public void updateLocales(Resources resources) {
        monthHint = resources.getString(R.string.paymentsdk_date_mm);
        yearHint = resources.getString(R.string.paymentsdk_date_yy);
        monthField.setHint(monthHint);
        yearField.setHint(yearHint);
    }

    /**
     * Raw field text of zero to two digits; it is not checked here.
     */
    public String getCardExpirationMonth() {
        return monthField.getText().toString();
    }

    public String getCardExpirationYear() {
        return yearField.getText().toString();
    }

    /**
     * isShown is false when the field or any ancestor is not visible, or when it is not attached
     * to a window.
     */
    public boolean isExpirationMonthShown() {
        return monthField.isShown();
    }

    public void selectExpirationMonth() {
        monthField.requestFocus();
        monthField.setSelection(0, monthField.length());
    }

    public boolean isExpirationDateWrapperVisible() {
        return expDateWrapper.getVisibility() == VISIBLE;
    }

    public CatchDeleteEditText getCardExpirationMonthView() {
        return monthField;
    }

    public CatchDeleteEditText getCardExpirationYearView() {
        return yearField;
    }
}
