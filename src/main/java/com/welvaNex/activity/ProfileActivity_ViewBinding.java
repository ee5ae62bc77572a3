/*
 * Connects ProfileActivity to its layout. Each bound field is filled with the view of that id
 * found under the source view and cast to the field's type. The seven clickable rows get listeners
 * that forward to target.onClick. Utils.findRequiredView throws with a message naming the field
 * when an id is missing, so the layout must contain every bound view. The row views are kept in
 * fields so unbind can remove their listeners, and unbind clears everything and may run only once.
 */
package com.welvaNex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity_ViewBinding;

/**
 * Extends the base binding, whose constructor and unbind are called through super to handle the
 * views BaseActivity binds.
 */
public class ProfileActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set to null in unbind; a null value marks the binding as already released.
     */
    private ProfileActivity target;

    /**
     * Each row view is held only so unbind can detach its click listener.
     */
    private View rlHeadPhotoClickView;
    private View rlNickNameClickView;
    private View rlGenderClickView;
    private View rlEmailClickView;
    private View rlPhoneClickView;
    private View rlBirthDayClickView;
    private View rlCountryClickView;

    public ProfileActivity_ViewBinding(ProfileActivity target) {
        // Binds against the window's decor view, so the content view must already be set, as
        // ProfileActivity.onCreate does before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
        // Base views are bound first, before any of this screen's fields.
        super(target, source);
        this.target = target;

        target.headPortraitsRightArrow = Utils.findRequiredViewAsType(source, R.id.head_portraits_right_arrow, "field 'headPortraitsRightArrow'", ImageView.class);
        // Row views are found once as plain View and kept for unbind, then cast to the field type;
        // the message names both the field and onClick for error reporting.
        View rlHeadPhoto = Utils.findRequiredView(source, R.id.rl_head_photo, "field 'rlHeadPhoto' and method 'onClick'");
        target.rlHeadPhoto = Utils.castView(rlHeadPhoto, R.id.rl_head_photo, "field 'rlHeadPhoto'", LinearLayout.class);
        rlHeadPhotoClickView = rlHeadPhoto;
        // DebouncingOnClickListener ignores repeat clicks until the main thread has handled the
        // first, so a fast double tap opens one dialog.
        rlHeadPhoto.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every row forwards the clicked view, and ProfileActivity.onClick tells the rows
                // apart by id.
                target.onClick(p0);
            }
        });
        target.meUserNickName = Utils.findRequiredViewAsType(source, R.id.me_user_nick_name, "field 'meUserNickName'", TextView.class);
        View rlNickName = Utils.findRequiredView(source, R.id.rl_nick_name, "field 'rlNickName' and method 'onClick'");
        target.rlNickName = Utils.castView(rlNickName, R.id.rl_nick_name, "field 'rlNickName'", RelativeLayout.class);
        rlNickNameClickView = rlNickName;
        rlNickName.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.meUserGender = Utils.findRequiredViewAsType(source, R.id.me_user_gender, "field 'meUserGender'", TextView.class);
        target.genderRightArrow = Utils.findRequiredViewAsType(source, R.id.gender_right_arrow, "field 'genderRightArrow'", ImageView.class);
        View rlGender = Utils.findRequiredView(source, R.id.rl_gender, "field 'rlGender' and method 'onClick'");
        target.rlGender = Utils.castView(rlGender, R.id.rl_gender, "field 'rlGender'", RelativeLayout.class);
        rlGenderClickView = rlGender;
        rlGender.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.meUserEmail = Utils.findRequiredViewAsType(source, R.id.me_user_email, "field 'meUserEmail'", TextView.class);
        target.emailRightArrow = Utils.findRequiredViewAsType(source, R.id.email_right_arrow, "field 'emailRightArrow'", ImageView.class);
        View rlEmail = Utils.findRequiredView(source, R.id.rl_email, "field 'rlEmail' and method 'onClick'");
        target.rlEmail = Utils.castView(rlEmail, R.id.rl_email, "field 'rlEmail'", RelativeLayout.class);
        rlEmailClickView = rlEmail;
        rlEmail.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.meUserPhone = Utils.findRequiredViewAsType(source, R.id.me_user_phone, "field 'meUserPhone'", TextView.class);
        target.phoneRightArrow = Utils.findRequiredViewAsType(source, R.id.phone_right_arrow, "field 'phoneRightArrow'", ImageView.class);
        View rlPhone = Utils.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'onClick'");
        target.rlPhone = Utils.castView(rlPhone, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
        rlPhoneClickView = rlPhone;
        rlPhone.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.meUserDOB = Utils.findRequiredViewAsType(source, R.id.me_user_DOB, "field 'meUserDOB'", TextView.class);
        target.dobRightArrow = Utils.findRequiredViewAsType(source, R.id.dob_right_arrow, "field 'dobRightArrow'", ImageView.class);
        View rlBirthDay = Utils.findRequiredView(source, R.id.rl_birth_day, "field 'rlBirthDay' and method 'onClick'");
        target.rlBirthDay = Utils.castView(rlBirthDay, R.id.rl_birth_day, "field 'rlBirthDay'", RelativeLayout.class);
        rlBirthDayClickView = rlBirthDay;
        rlBirthDay.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.meUserCountry = Utils.findRequiredViewAsType(source, R.id.me_user_country, "field 'meUserCountry'", TextView.class);
        target.countryRightArrow = Utils.findRequiredViewAsType(source, R.id.country_right_arrow, "field 'countryRightArrow'", ImageView.class);
        View rlCountry = Utils.findRequiredView(source, R.id.rl_country, "field 'rlCountry' and method 'onClick'");
        target.rlCountry = Utils.castView(rlCountry, R.id.rl_country, "field 'rlCountry'", RelativeLayout.class);
        rlCountryClickView = rlCountry;
        rlCountry.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The root layout is bound as a field but gets no listener.
        target.activityProfile = Utils.findRequiredViewAsType(source, R.id.activity_profile, "field 'activityProfile'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ProfileActivity target = this.target;
        // A second unbind throws here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views.
        target.headPortraitsRightArrow = null;
        target.rlHeadPhoto = null;
        target.meUserNickName = null;
        target.rlNickName = null;
        target.meUserGender = null;
        target.genderRightArrow = null;
        target.rlGender = null;
        target.meUserEmail = null;
        target.emailRightArrow = null;
        target.rlEmail = null;
        target.meUserPhone = null;
        target.phoneRightArrow = null;
        target.rlPhone = null;
        target.meUserDOB = null;
        target.dobRightArrow = null;
        target.rlBirthDay = null;
        target.meUserCountry = null;
        target.countryRightArrow = null;
        target.rlCountry = null;
        target.activityProfile = null;

        // Listeners are removed so the row views no longer call back into the activity.
        rlHeadPhotoClickView.setOnClickListener(null);
        rlHeadPhotoClickView = null;
        rlNickNameClickView.setOnClickListener(null);
        rlNickNameClickView = null;
        rlGenderClickView.setOnClickListener(null);
        rlGenderClickView = null;
        rlEmailClickView.setOnClickListener(null);
        rlEmailClickView = null;
        rlPhoneClickView.setOnClickListener(null);
        rlPhoneClickView = null;
        rlBirthDayClickView.setOnClickListener(null);
        rlBirthDayClickView = null;
        rlCountryClickView.setOnClickListener(null);
        rlCountryClickView = null;

        // The base binding is released last, after this screen's own views.
        super.unbind();
    }
}
