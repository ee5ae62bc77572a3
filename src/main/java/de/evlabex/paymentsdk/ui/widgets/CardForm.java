/*
 * A card-number input widget: the user types digits, and the widget groups them into blocks,
 * detects the card brand, shows an underscore mask of the remaining digits, and collapses into an
 * "ends with" label once the number is complete. A text watcher runs every keystroke through that
 * pipeline: cursor correction, brand detection, masking, spacing and validation. It reports
 * progress to a CardComponentPresenter through numeric state codes, which opens or hides the
 * expiration and security-code forms. The watcher, focus listener and editor-action listener are
 * each installed by a separate setup call. A shared CardFormComponentState carries the flags that
 * link one keystroke to the next.
 */
package de.evlabex.paymentsdk.ui.widgets;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.helpers.AnimationHelper;
import de.evlabex.paymentsdk.helpers.CardFormComponentState;
import de.evlabex.paymentsdk.helpers.CardType;
import de.evlabex.paymentsdk.helpers.DeletePressedListener;
import de.evlabex.paymentsdk.ui.presenter.CardComponentPresenter;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardForm extends RelativeLayout {

    /**
     * Bundle keys for the state saved in onSaveInstanceState: the superclass state and the
     * resource ids stored as tags on the two icons.
     */
    private static final String TAG_INSTANCE_STATE = "TAG_INSTANCE_STATE";
    private static final String TAG_SEC_CODE_ICON_ID = "TAG_SEC_CODE_ICON_ID";
    private static final String TAG_CARD_ICON_ID = "TAG_CARD_ICON_ID";
    /**
     * Digit counts after which a space is inserted when no brand is recognised, matching a
     * 16-character mask.
     */
    private static final int[] blockSizes = {4, 8, 12, 16};
    /**
     * Set on the Editable while the watcher rewrites it, so the field's own input filters cannot
     * reject the rewrite.
     */
    private final InputFilter[] emptyFilters = new InputFilter[0];
    /**
     * Cursor index computed in onTextChanged and then shifted by afterTextChanged and
     * applyBlockSpacing as spaces are removed and re-inserted.
     */
    private int cursorPosition;
    private int previousCursorPosition;
    /**
     * Outer container passed in by the presenter. Its layout transition is turned off during edits
     * and replaced when fields are reset.
     */
    private LinearLayout layoutParent;

    private CatchDeleteEditText cardNumberField;
    /**
     * Mask layered with the number field: typed digits followed by underscores for the digits
     * still missing, spaced like the number.
     */
    private EditText cardNumberUnderscores;
    private View iconsWrapper;
    private TextView cardLabel;

    private ImageView cardIcon;
    private ImageView securityCodeIcon;
    /**
     * Supplied only by the four-argument constructor. Every listener calls it, so forms built by
     * the inflation constructors need it set before input arrives.
     */
    private CardComponentPresenter presenter;
    private CardType cardType;
    private View cardNumberFullView;
    private CardFormComponentState formState;
    /**
     * Last four digits, taken from a completed number or a stored token. They fill the collapsed
     * "ends with" label.
     */
    private String lastFourDigits;
    /**
     * Digits-only text kept between watcher calls. When the maximum length has been reached, it
     * holds the snapshot that is put back if more characters are typed.
     */
    private String rawCardNumber;
    private String endsWithText;

    public CardForm(Context context) {
        super(context);
        initView(null);
    }

    public CardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);

    }

    public CardForm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    public CardForm(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(attrs);
    }

    /**
     * Constructor used by the presenter. It sets the state, presenter and outer layout before
     * initView, so initView keeps the given state instead of creating a default one.
     */
    public CardForm(Context context, CardFormComponentState formState, CardComponentPresenter presenter, LinearLayout layoutParent) {
        super(context);
        this.formState = formState;
        this.presenter = presenter;
        this.layoutParent = layoutParent;
        initView(null);
    }

    /**
     * Called by every constructor. It inflates the layout and binds views, then installs only the
     * click listeners; the text, focus and editor listeners come from the setup methods.
     */
    private void initView(AttributeSet attrs) {
        // Inflated from a layout, the form has no state yet and takes the default one.
        if (formState == null) {
            formState = new CardFormComponentState(false, null, null, null, null, false, null);
        }
        inflate(getContext(), R.layout.paymentsdk_widget_card_form, this);
        bindViews();
        endsWithText = getResources().getString(R.string.paymentsdk_ends_with);
        // Focus stays on the number field only when the state asks for it.
        if (!formState.isRequestFocus()) {
            cardNumberField.clearFocus();
        }

        setupClickListeners();
    }

    /**
     * Forwards delete-key events from the number field to the given listener.
     */
    public void setCatchDeleteListener(final DeletePressedListener listener) {
        cardNumberField.setOnCatchDeleteListener(listener);
    }

    private void bindViews() {
        cardNumberField = findViewById(R.id.paymentsdk_cc_form_cc);
        cardNumberUnderscores = findViewById(R.id.paymentsdk_cc_form_cc_underscores);
        cardIcon = findViewById(R.id.paymentsdk_cc_form_icon);
        securityCodeIcon = findViewById(R.id.paymentsdk_cc_form_sec_code_icon);
        cardLabel = findViewById(R.id.paymentsdk_cc_form_cc_label);
        iconsWrapper = findViewById(R.id.paymentsdk_cc_form_icons_wrapper);
        cardNumberFullView = findViewById(R.id.paymentsdk_cc_form_cc_number_full);
        // Local view from the inflated layout, separate from the layoutParent field. It gets the
        // animated transition from AnimationHelper.
        ViewGroup layoutParent = findViewById(R.id.paymentsdk_card_form_parent);

        layoutParent.setLayoutTransition(AnimationHelper.getLayoutTransition());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(TAG_INSTANCE_STATE, super.onSaveInstanceState());
        // The icon tags hold the resource ids last set on each icon, because an ImageView does not
        // expose the resource it shows.
        Integer securityCodeIconId = (Integer) securityCodeIcon.getTag();
        if (securityCodeIconId != null) {
            bundle.putInt(TAG_SEC_CODE_ICON_ID, securityCodeIconId);
        }
        Integer cardIconId = (Integer) cardIcon.getTag();
        if (cardIconId != null) {
            bundle.putInt(TAG_CARD_ICON_ID, cardIconId);
        }
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Bundle.getInt returns 0 for a missing key, so an icon that had no tag is restored
            // with resource 0.
            int securityCodeIconId = bundle.getInt(TAG_SEC_CODE_ICON_ID);
            int cardIconId = bundle.getInt(TAG_CARD_ICON_ID);
            securityCodeIcon.setImageResource(securityCodeIconId);
            securityCodeIcon.setTag(securityCodeIconId);
            cardIcon.setImageResource(cardIconId);
            cardIcon.setTag(cardIconId);

            state = bundle.getParcelable(TAG_INSTANCE_STATE);
        }

        super.onRestoreInstanceState(state);
    }

    private void setupClickListeners() {
        cardLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the collapsed label reopens the number field with focus and asks the
                // presenter for the keyboard with a delay argument of 200.
                presenter.changeVisaIntoLongVisa();
                showCardNumberForm(true);
                presenter.showKeyboard(cardNumberField, 200);
            }
        });

        // The mask sits over the input, so taps on it are redirected to the real field.
        cardNumberUnderscores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardNumberField.requestFocus();
                presenter.showKeyboard(cardNumberField, 0);
            }
        });
    }

    /**
     * Shows a stored card read-only: the number field is hidden and the label shows either the
     * masked number or "ends with" plus the token's last four characters. The state must carry a
     * card type by the end, because the security-code icon is looked up from its name.
     */
    protected void applyStoredCardState() {
        cardNumberField.setVisibility(GONE);

        // A masked number takes priority. The token is used only if it has at least four
        // characters, so the substring below cannot go out of range.
        if (!TextUtils.isEmpty(formState.getMaskedNumber())) {
            cardLabel.setText(formState.getMaskedNumber());
        } else if (formState.getToken() != null && formState.getToken().length() >= 4) {
            lastFourDigits = formState.getToken().substring(formState.getToken().length() - 4, formState.getToken().length());
            cardLabel.setText(endsWithText + " " + lastFourDigits);
        }

        // The brand text is turned into a CardType and stored both in the state and in cardType,
        // so later icon animations start from this brand.
        if (!TextUtils.isEmpty(formState.getCardTypeAsText())) {
            formState.setCardType(CardType.getCardType(formState.getCardTypeAsText()));
            cardType = formState.getCardType();
            cardIcon.setImageResource(formState.getCardType().getIconId());
            cardIcon.setTag(formState.getCardType().getIconId());
        }

        // The label loses its click listener and focusability, so a stored card cannot be reopened
        // for editing.
        cardLabel.setOnClickListener(null);
        cardLabel.setClickable(false);
        cardLabel.setFocusable(false);
        cardIcon.setVisibility(GONE);
        securityCodeIcon.setVisibility(VISIBLE);
        securityCodeIcon.setImageResource(CardType.getSecurityCodeIcon(formState.getCardType().getName()));
        securityCodeIcon.setTag(CardType.getSecurityCodeIcon(formState.getCardType().getName()));
        // The padding view goes from INVISIBLE to GONE, giving up the space it held.
        presenter.disableCardNumberPadding();
    }

    public void showAllFields() {
        cardLabel.setVisibility(VISIBLE);
    }

    /**
     * Installs the formatting watcher. The watcher edits the Editable while it is being notified,
     * so it removes itself first and re-adds itself before returning on each path.
     */
    public void setupTextChangedListener() {
        cardNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The text is captured only while the maximum is already reached, so an extra
                // keystroke can be reverted to exactly this content.
                if (formState.isMaxLengthReached()) {
                    rawCardNumber = charSequence.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // After change the cursor always is in position start + count
                cursorPosition = start + count;
                // A shorter text than the snapshot means a deletion, so the limit no longer
                // applies and the reverting branch below is skipped.
                if (rawCardNumber != null && charSequence.length() < rawCardNumber.length()) {
                    formState.setMaxLengthReached(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without detaching, every clear, append or delete below would trigger this
                // watcher again.
                cardNumberField.removeTextChangedListener(this);

                // disable spanFilter
                InputFilter[] restoreSpanFilters = s.getFilters();
                // Filters are restored from restoreSpanFilters on both branches.
                s.setFilters(emptyFilters);
                // Still at the maximum after a change means something was typed past the limit.
                // The snapshot is written back and the cursor returns to where CatchDeleteEditText
                // last recorded it.
                if (formState.isMaxLengthReached()) {
                    previousCursorPosition = cardNumberField.getPreviousCursorPosition();
                    s.clear();
                    s.append(rawCardNumber);
                    s.setFilters(restoreSpanFilters);
                    cardNumberField.addTextChangedListener(this);
                    cardNumberField.setSelection(clampCursor(previousCursorPosition));
                } else {
                    // Normal edit path. The number is treated as invalid and reported with code 10
                    // until the checks below prove otherwise.
                    layoutParent.setLayoutTransition(null);
                    formState.setCardNumberValid(false);

                    cardNumberField.setTextColor(getResources().getColor(formState.getDefaultColorID()));
                    presenter.onStateChanged(10);

                    if (s.length() > 0) {
                        // A trailing separator is dropped. If the cursor sat after it, the cursor
                        // moves back one so it stays at the end.
                        if (s.charAt(s.length() - 1) == ' ') {
                            s.delete(s.length() - 1, s.length());
                            if (cursorPosition == s.length() + 1) {
                                cursorPosition--;
                            }
                        }
                        // A separator just before the cursor is removed as well, so the digits can
                        // be re-spaced from scratch. Example: deleting '5' from "4111 5678" leaves
                        // "4111 678" with the cursor at 5; the space at 4 goes and the cursor
                        // becomes 4.
                        if ((cursorPosition - 1 >= 0 && s.charAt(cursorPosition - 1) == ' ')) {
                            s.delete(cursorPosition - 1, cursorPosition);
                            cursorPosition--;
                        }

                        // A pending space deletion also removes the last remaining character and
                        // moves the cursor back one. The flag is cleared so this happens once.
                        if (formState.isSpaceDeleted()) {
                            s.delete(s.length() - 1, s.length());
                            cursorPosition--;
                            formState.setSpaceDeleted(false);
                        }
                    }
                    // Clamping guards the charAt and substring calls that use cursorPosition
                    // later.
                    if (cursorPosition < 0) cursorPosition = 0;
                    if (cursorPosition > s.length()) cursorPosition = s.length();

                    // Digits only; every later length check counts digits, not separators.
                    String replacedContent = s.toString().trim().replace(" ", "");
                    rawCardNumber = replacedContent;
                    boolean userIsDeleting = replacedContent.length() == 0;

                    // An empty field resets everything tied to a number: the long-Visa pattern,
                    // the mask, the following forms and the icons.
                    if (userIsDeleting) {
                        CardType.setDefaultDetectPatternForLongVisa();

                        cardNumberUnderscores.setText("");
                        formState.setCanJumpToExpirationDateField(true);
                        resetFieldTransitions();

                        securityCodeIcon.setVisibility(GONE);
                        cardIcon.setVisibility(VISIBLE);
                    }

                    // The previous brand is kept in cardType before detection, so both the icon
                    // animation and resetOnCardTypeChange can compare old with new.
                    cardType = formState.getCardType();
                    formState.setCardType(detectCardType(replacedContent));

                    if (formState.getCardType() != null) {
                        if (formState.getCardType().equals(CardType.VISA_LONG)) {
                            setLongVisaPattern();
                        }
                        resetOnCardTypeChange();

                        // Truncation happens after the max-length flag is set, so a pasted number
                        // longer than the brand allows still sets the flag and is cut to the
                        // maximum.
                        final boolean isMinLengthCardOverReached = replacedContent.length() >= formState.getCardType().getMinLength();
                        formState.setMaxLengthReached(replacedContent.length() >= formState.getCardType().getMaxLength());
                        final boolean isReplacingContentTooLong = replacedContent.length() > formState.getCardType().getMaxLength();
                        if (isReplacingContentTooLong) {
                            replacedContent = replacedContent.substring(0, formState.getCardType().getMaxLength());
                        }
                        fillMaskedDigits(formState.getCardType().getMaxLength(), replacedContent);
                        applyBlockSpacing(replacedContent, s, formState.getCardType().getBlocks());
                        presenter.prepareSecurityCodeLabel();
                        // Completion is checked only once the brand's minimum length is reached
                        // and CardType confirms the digits form a complete number.
                        if (isMinLengthCardOverReached && CardType.cardNumberComplete(replacedContent) != null) {
                            if (CardType.isValid(replacedContent)) {
                                // A Visa with 14 or 15 valid digits is not treated as complete;
                                // only code 10 is sent, which leaves room to reach 16.
                                if (formState.getCardType().getName().equals("visa") && replacedContent.length() > 13 && replacedContent.length() < 16) {
                                    presenter.onStateChanged(10);
                                } else {
                                    onCardNumberComplete(replacedContent);

                                    // A long Visa may jump to the expiry date only at its full
                                    // maximum length.
                                    if (formState.getCardType().equals(CardType.VISA_LONG)) {
                                        if (replacedContent.length() == formState.getCardType().getMaxLength()) {
                                            formState.setCanJumpToExpirationDateField(true);
                                        }
                                    }

                                    // When jumping is allowed, 13-digit Visas open the expiry form
                                    // without collapsing, Visas with 16 or more digits collapse
                                    // first, and all other brands collapse at once.
                                    if (formState.isCanJumpToExpirationDateField()) {
                                        if (formState.getCardType().getName().equals("visa")) {
                                            if (replacedContent.length() == 13) {
                                                presenter.showExpirationDateForm(false, false);
                                            } else {
                                                if (replacedContent.length() >= 16) {
                                                    hideCardNumberForm();
                                                    presenter.showExpirationDateForm(true, false);
                                                }
                                            }
                                        } else {
                                            hideCardNumberForm();
                                            presenter.showExpirationDateForm(true, false);
                                        }
                                    } else {
                                        presenter.showExpirationDateForm(false, false);
                                    }
                                }
                            } else {
                                // An invalid number at the maximum length is either upgraded or
                                // marked red with code 9.
                                if (formState.isMaxLengthReached()) {
                                    // A 16-digit Visa that fails validation is switched to
                                    // VISA_LONG and re-masked and re-spaced at the longer maximum.
                                    // The max-length flag is cleared so typing can continue.
                                    if (formState.getCardType().getName().equals("visa") && formState.getCardType().getMaxLength() == 16) {
                                        formState.setCardType(CardType.VISA_LONG);
                                        setLongVisaPattern();
                                        fillMaskedDigits(formState.getCardType().getMaxLength(), replacedContent);
                                        applyBlockSpacing(replacedContent, s, formState.getCardType().getBlocks());
                                        formState.setMaxLengthReached(false);
                                    } else {
                                        cardNumberField.setTextColor(getResources().getColor(R.color.paymentsdk_color_red));
                                        presenter.onStateChanged(9);
                                    }
                                }
                            }
                        }

                    } else {
                        // No recognised brand: the following forms are hidden and a 16-digit mask
                        // with default blocks is used.
                        resetFieldTransitions();
                        // More than seven digits without a brand (for example from a paste) wipe
                        // the field. userIsDeleting is then set to skip the re-formatting.
                        if (replacedContent.length() > 7) {
                            s.delete(0, s.length());
                            CardType.setDefaultDetectPatternForLongVisa();
                            cardNumberUnderscores.setText("");
                            formState.setCanJumpToExpirationDateField(true);
                            presenter.onStateChanged(10);
                            userIsDeleting = true;
                        }

                        // Six digits without a brand report code 8, and anything longer is cut to
                        // six. A seventh digit on an unknown prefix is therefore dropped.
                        if (replacedContent.length() >= 6) {
                            presenter.onStateChanged(8);
                            if (replacedContent.length() > 6) {
                                replacedContent = replacedContent.substring(0, 6);
                            }
                        }

                        if (!userIsDeleting) {
                            fillMaskedDigits(16, replacedContent);
                            applyBlockSpacing(replacedContent, s, blockSizes);
                        }
                    }
                    // Filters come back only after all rewriting is done, so they never see
                    // intermediate text.
                    s.setFilters(restoreSpanFilters);

                    cardNumberField.addTextChangedListener(this);
                    // Clamped against the final text, which may be shorter than the cursor
                    // computed during spacing.
                    cursorPosition = clampCursor(cursorPosition);
                    cardNumberField.setSelection(cursorPosition);
                }
            }
        });
    }

    /**
     * Marks the number valid, reports code 11 and keeps the last four digits for the collapsed
     * label. It needs at least four digits.
     */
    private void onCardNumberComplete(final String replacedContent) {
        formState.setCardNumberValid(true);
        presenter.onStateChanged(11);
        lastFourDigits = replacedContent.substring(replacedContent.length() - 4, replacedContent.length());
    }

    /**
     * Keeps the index within the number field's current text, including 0 for an empty field.
     */
    private int clampCursor(int cursorPosition) {
        if (cursorPosition < 0) {
            cursorPosition = 0;
        }
        if (cursorPosition > cardNumberField.length()) {
            cursorPosition = cardNumberField.length();
        }
        return cursorPosition;
    }

    /**
     * On focus loss the field is only coloured red. Nothing is cleared and the valid flag is not
     * changed here.
     */
    private void validateCardNumberOnFocusLoss() {
        String replacedContent = cardNumberField.getText().toString().trim().replace(" ", "");
        // If the card type is UNKNOWN, means the card is not supported, or if
        // the card is not valid means either is not long enough, or some other reason
        if (CardType.detectIfCardSupported(replacedContent, formState.getSupportedCardBrands()).equals(CardType.UNKNOWN)
                || !CardType.isValid(replacedContent)) {
            // set the card text into a red color means the card not is supported or is not valid.
            cardNumberField.setTextColor(getResources().getColor(R.color.paymentsdk_color_red));
        }
    }

    /**
     * Gaining focus puts the field back into edit mode: keyboard, code 0, default colour, and the
     * security-code icon and form hidden. Losing focus reports code 4 and validates.
     */
    public void setupFocusListener() {
        cardNumberField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // With an empty field the long-Visa pattern is reset, so detection starts from the
                // default pattern.
                if (hasFocus) {
                    presenter.showKeyboard(cardNumberField, 0);
                    presenter.onStateChanged(0);
                    cardNumberField.setTextColor(getResources().getColor(formState.getDefaultColorID()));
                    if (cardNumberField.length() == 0) {
                        CardType.setDefaultDetectPatternForLongVisa();
                    }
                    presenter.hideSecurityCodeIcon();
                    presenter.hideSecurityCodeForm();
                } else { // focus is lost
                    presenter.onStateChanged(4);
                    validateCardNumberOnFocusLoss();
                }
            }
        });

    }

    /**
     * Handles only the IME "next" action; other actions return false so the default handling still
     * runs.
     */
    public void setupEditorActionListener() {
        cardNumberField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The number collapses into the label only when the watcher has marked it valid;
                // the action is consumed either way.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (presenter.isExpirationMonthShown()) {
                        presenter.selectExpirationMonth();
                    }
                    if (formState.isCardNumberValid()) {
                        hideCardNumberForm();
                    }
                    handled = true;
                }

                return handled;
            }
        });
    }

    /**
     * Runs only when a previous brand exists and its name differs from the new one. The jump
     * permission, the long-Visa pattern and the security code then start over for the new brand.
     */
    private void resetOnCardTypeChange() {
        if (cardType != null && !formState.getCardType().getName().equals(cardType.getName())) {
            formState.setCanJumpToExpirationDateField(true);
            CardType.setDefaultDetectPatternForLongVisa();
            presenter.clearSecurityCodeForm();
        }
    }

    private void setLongVisaPattern() {
        CardType.setNewDetectPatternForLongVisa();
    }

    /**
     * Gives the outer layout a fresh LayoutTransition, undoing the null set during edits, then
     * hides both following forms.
     */
    private void resetFieldTransitions() {
        layoutParent.setLayoutTransition(new LayoutTransition());
        presenter.hideExpirationDateForm();
        presenter.hideSecurityCodeForm();
    }

    /**
     * Re-spaces the digits and mask by the given block sizes and moves the cursor to match.
     * blocks[i] + i is the break index once i spaces are already inserted. The mask must be at
     * least as long as each break index, or substring throws.
     */
    private void applyBlockSpacing(String replacedContent, Editable s, int[] blocks) {
        String cardNumberUnderscoreContent = cardNumberUnderscores.getText().toString();
        Pattern spaceRegex = Pattern.compile(" ");
        // Spaces before the cursor in the old text are subtracted first, which turns
        // cursorPosition into an index among the digits alone. Example: "4111 5" with the cursor
        // at 6 gives digit index 5.
        Matcher cursorMatcher = spaceRegex.matcher(s.toString().substring(0, cursorPosition));
        int cursorOffset = 0;

        while (cursorMatcher.find()) {
            cursorOffset++;
        }
        cursorPosition = cursorPosition - cursorOffset;


        // For each break reached by the digits, a space is inserted and the cursor moves right if
        // it lies past the break. In the example above, "41115" becomes "4111 5" and the cursor
        // returns to 6.
        for (int i = 0; i < blocks.length; i++) {
            int blockBreakIndex = blocks[i] + i;
            cardNumberUnderscoreContent = cardNumberUnderscoreContent.substring(0, blockBreakIndex) + " " + cardNumberUnderscoreContent.substring(blockBreakIndex, cardNumberUnderscoreContent.length());

            // The mask always gets every break. The digits get only the breaks they extend beyond.
            if (replacedContent.length() > blockBreakIndex) {
                replacedContent = replacedContent.substring(0, blockBreakIndex) + " " + replacedContent.substring(blockBreakIndex, replacedContent.length());

                if (cursorPosition > blockBreakIndex) {
                    cursorPosition++;
                }

            }
        }
        cardNumberUnderscores.setText(cardNumberUnderscoreContent);
        s.clear();
        s.append(replacedContent);

        // "digit space underscore" in the mask means the digits end exactly at a block boundary
        // with more to come. Example: "4111" gives "4111 ____ ____ ____ ", so a space is appended
        // to the field.
        Pattern regex = Pattern.compile("\\d _");
        String contentOfUnderscoresCard = cardNumberUnderscores.getText().toString();
        Matcher matcher = regex.matcher(contentOfUnderscoresCard);

        int matchCount = 0;
        while (matcher.find()) {
            matchCount++;
        }

        if (matchCount > 0) {
            s.append(" ");
            // The cursor then steps past the appended separator so the next digit lands in the new
            // block.
            if (s.toString().charAt(cursorPosition) == ' ') {
                cursorPosition++;
            }
        }
    }

    /**
     * Pads the digits with 30 underscores and shows the first maxLength chars. With "4111"
     * and 16, the result is "4111____________". The length must not exceed the digits plus 30.
     */
    private void fillMaskedDigits(int maxLength, String replacedContent) {
        char[] underscores = new char[30];
        Arrays.fill(underscores, '_');
        cardNumberUnderscores.setText((replacedContent + new String(underscores)).toCharArray(), 0, maxLength);
    }

    /**
     * Brands without block sizes are treated as UNKNOWN. The icon is animated from the previous
     * brand before null is returned for UNKNOWN, so the unknown icon is shown as well.
     */
    private CardType detectCardType(final String numericString) {
        CardType newCardType = CardType.detectIfCardSupported(numericString, formState.getSupportedCardBrands());

        if (newCardType.getBlocks() == null) {
            newCardType = CardType.UNKNOWN;
        }

        animateCardIcon(newCardType);

        return newCardType == CardType.UNKNOWN ? null : newCardType;
    }

    /**
     * Cross-fades from the previous brand's icon (or the UNKNOWN icon when there is none) to the
     * new one over 300 ms. Brands are compared by name, so repeated detection of the same brand
     * does nothing.
     */
    private void animateCardIcon(CardType newCardType) {
        String lastCardName = "";
        int lastIconId = CardType.UNKNOWN.getIconId();

        if (cardType != null) {
            lastCardName = cardType.getName();
            lastIconId = cardType.getIconId();
        }

        if (!newCardType.getName().equals(lastCardName)) {
            Bitmap lastCardBitmap = BitmapFactory.decodeResource(getContext().getResources(), lastIconId);
            Bitmap currentCardBitmap = BitmapFactory.decodeResource(getContext().getResources(), newCardType.getIconId());

            Drawable[] layers = new Drawable[2];
            layers[0] = new BitmapDrawable(getResources(), lastCardBitmap);
            layers[1] = new BitmapDrawable(getResources(), currentCardBitmap);

            TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
            cardIcon.setImageDrawable(transitionDrawable);
            // The tag is updated so onSaveInstanceState stores the icon now shown.
            cardIcon.setTag(newCardType.getIconId());
            cardIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            transitionDrawable.startTransition(300);
        }

    }

    /**
     * Setting the same text again fires the watcher, so the current content is re-formatted and
     * re-validated.
     */
    public void refreshCardNumberField() {
        cardNumberField.setText(cardNumberField.getText());
    }

    /**
     * Opens edit mode: input and mask become visible and the label is hidden.
     * enableCardNumberPadding makes the padding view INVISIBLE, so it keeps its space.
     */
    public void showCardNumberForm(boolean requestFocus) {
        cardNumberUnderscores.setVisibility(VISIBLE);
        cardNumberField.setVisibility(VISIBLE);
        cardLabel.setVisibility(GONE);

        presenter.enableCardNumberPadding();

        if (requestFocus) {
            cardNumberField.requestFocus();
        }
    }

    /**
     * Collapses the input into the "ends with" label using the last four digits saved by
     * onCardNumberComplete or applyStoredCardState.
     */
    public void hideCardNumberForm() {
        cardLabel.setText(endsWithText + " " + lastFourDigits);
        cardNumberUnderscores.setVisibility(GONE);
        cardNumberField.setVisibility(GONE);
        cardLabel.setVisibility(VISIBLE);
        presenter.disableCardNumberPadding();
    }

    /**
     * Clears all fields.
     */
    public void clearAllFields() {
        // Setting empty text runs the watcher's empty-field reset. The icon part then restores the
        // UNKNOWN icon and its tag.
        if (cardNumberField != null) {
            cardNumberField.setText("");
        }
        if (securityCodeIcon != null) {
            securityCodeIcon.setVisibility(View.GONE);
        }
        if (cardIcon != null) {
            cardIcon.setImageResource(CardType.UNKNOWN.getIconId());
            cardIcon.setTag(CardType.UNKNOWN.getIconId());
            cardIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets a custom text size for all the text fields.
     *
     * @param customTextSize - the new text size
     */
    public void setCustomTextSize(final int customTextSize) {
        cardNumberField.setTextSize(TypedValue.COMPLEX_UNIT_SP, customTextSize);
        cardNumberUnderscores.setTextSize(TypedValue.COMPLEX_UNIT_SP, customTextSize);
        cardLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, customTextSize);
    }

    /**
     * Sets a custom text color for all the text fields.
     *
     * @param customTextColor - the new text color
     */
    public void setCustomTextColor(final int customTextColor) {
        // The argument is a colour resource id, resolved here; the label's colour comes from
        // setCustomHintColor instead.
        cardNumberField.setTextColor(this.getResources().getColor(customTextColor));
        cardNumberUnderscores.setTextColor(this.getResources().getColor(customTextColor));
    }

    /**
     * Sets a custom hint color for all the hints.
     *
     * @param customHintColor - the new custom hint color
     */
    public void setCustomHintColor(final int customHintColor) {
        cardNumberField.setHintTextColor(this.getResources().getColor(customHintColor));
        cardNumberUnderscores.setHintTextColor(this.getResources().getColor(customHintColor));
        cardLabel.setTextColor(this.getResources().getColor(customHintColor));
    }

    /**
     * Updates the locales.
     *
     * @param resources - the new locales
     */
    public void updateLocales(final Resources resources) {
        // The label is rebuilt only when last four digits are known; otherwise it keeps its
        // current text.
        endsWithText = resources.getString(R.string.paymentsdk_ends_with);
        cardNumberField.setHint(resources.getString(R.string.paymentsdk_credit_card_number));
        if (lastFourDigits != null) {
            cardLabel.setText(endsWithText + " " + lastFourDigits);
        }
    }

    /**
     * Gets the card number from the field.
     *
     * @return the card number
     */
    public String getCardNumber() {
        // Returns the text as shown, including block spaces and any trailing separator.
        return cardNumberField.getText().toString();
    }

    public int getCurrentTextColor() {
        return cardLabel.getCurrentTextColor();
    }

    public void cardNumberRequestFocus() {
        cardNumberField.requestFocus();
    }

    public boolean isCardSecurityCodeIconHidden() {
        return securityCodeIcon.getVisibility() == View.GONE;
    }

    public ImageView getSecurityCodeIcon() {
        return securityCodeIcon;
    }

    public View getIconsWrapper() {
        return iconsWrapper;
    }

    public ImageView getCardIcon() {
        return cardIcon;
    }

    public CatchDeleteEditText getCardNumberView() {
        return cardNumberField;
    }

    /**
     * GONE removes the padding view from layout, while enableCardNumberPadding's INVISIBLE keeps
     * its space.
     */
    public void disableCardNumberPadding() {
        cardNumberFullView.setVisibility(GONE);
    }

    public void enableCardNumberPadding() {
        cardNumberFullView.setVisibility(INVISIBLE);
    }
}
