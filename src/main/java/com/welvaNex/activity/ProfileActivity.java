/*
 * Shows the user record passed in the starting intent, lets the user edit name, gender, one
 * contact field, birthday and country in place, and posts the edited values to the server. Each
 * edit path writes straight into its row's TextView, sets isEdit and shows the Save button in the
 * top bar. The edit paths are the text dialog, the gender list, the birthday picker and the
 * country screen's result. Saving reads every value back out of the TextViews, so they are the
 * only source of the request. On success updateSuccess copies them into mUserBean. While isEdit is
 * set, back and the top-left arrow open a confirm dialog instead of closing.
 */
package com.welvaNex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.mode.bean.UserInfo;
import com.welvaNex.utils.AppUtil;
import com.welvaNex.utils.MyDialogUtil;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.SPUtils;
import com.welvaNex.utils.ScreenUtil;
import com.welvaNex.view.country.CharacterParser;
import com.welvaNex.view.country.SortModel;
import com.welvaNex.view.pickaddress.ChangeBirthDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Top-bar helpers such as setTopRightLayout, visibleTopRightView and goneTopRightView come from
 * BaseActivity; the top-right view serves as the Save button and is set up only once an edit
 * happens.
 */
public class ProfileActivity extends BaseActivity {

    /**
     * User record received in the intent; read once to fill the rows and overwritten field by
     * field by updateSuccess after a successful save.
     */
    private UserInfo mUserBean;

    @BindView(R.id.head_portraits_right_arrow)
    ImageView headPortraitsRightArrow;
    @BindView(R.id.rl_head_photo)
    LinearLayout rlHeadPhoto;
    @BindView(R.id.me_user_nick_name)
    TextView meUserNickName;
    @BindView(R.id.rl_nick_name)
    RelativeLayout rlNickName;
    @BindView(R.id.me_user_gender)
    TextView meUserGender;
    @BindView(R.id.gender_right_arrow)
    ImageView genderRightArrow;
    @BindView(R.id.rl_gender)
    RelativeLayout rlGender;
    @BindView(R.id.me_user_email)
    TextView meUserEmail;
    @BindView(R.id.email_right_arrow)
    ImageView emailRightArrow;
    @BindView(R.id.rl_email)
    RelativeLayout rlEmail;
    @BindView(R.id.me_user_phone)
    TextView meUserPhone;
    @BindView(R.id.phone_right_arrow)
    ImageView phoneRightArrow;
    @BindView(R.id.rl_phone)
    RelativeLayout rlPhone;
    @BindView(R.id.me_user_DOB)
    TextView meUserDOB;
    @BindView(R.id.dob_right_arrow)
    ImageView dobRightArrow;
    @BindView(R.id.rl_birth_day)
    RelativeLayout rlBirthDay;
    @BindView(R.id.me_user_country)
    TextView meUserCountry;
    @BindView(R.id.country_right_arrow)
    ImageView countryRightArrow;
    @BindView(R.id.rl_country)
    RelativeLayout rlCountry;
    @BindView(R.id.activity_profile)
    LinearLayout activityProfile;
    /**
     * Login name from preferences; when it is an email, mobile is the editable contact field and
     * email stays fixed, and the reverse otherwise.
     */
    private String userName;
    /**
     * Country code saved with the country in "name-code" form; stays null when the stored country
     * had no code and none was picked, and is then left off.
     */
    private String countryNum;
    /**
     * True while there are unsaved edits; every edit path and a failed save set it, and the start
     * of updateUserInfo clears it.
     */
    private boolean isEdit;
    private List<SortModel> sourceDateList;

    private CharacterParser characterParser;
    /**
     * Code parsed from the stored country when the screen opens; empty string until then.
     */
    private String num = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        setTopTitle(R.string.my_profile);
        setTopLeftLayout(R.mipmap.icon_left_arrow, true);
        characterParser = CharacterParser.getInstance();
        // Null when the intent carries no "mUserBean" extra; the rows are then left as the layout
        // defines them.
        mUserBean = (UserInfo) getIntent().getSerializableExtra("mUserBean");
        if (mUserBean != null) {
            initView();
        }
    }

    private void initView() {
        // Read from the "userInfo" preferences with "" as the default value.
        userName = SPUtils.getString(this, "userInfo", "userName", "");

        if (mUserBean != null) {
            // initGender maps 0 to the female label, 1 to the male label and any other value to
            // empty text.
            String gender = initGender(mUserBean.getGender());
            meUserNickName.setText(mUserBean.getName());
            meUserGender.setText(gender);
            meUserEmail.setText(mUserBean.getEmail());
            meUserPhone.setText(mUserBean.getMobile());
            // Expects at least ten characters and shows only the first ten, e.g. "1990-05-12
            // 08:00:00" shows "1990-05-12"; a shorter value makes substring throw.
            meUserDOB.setText(mUserBean.getBirthday().substring(0, 10));
            // Country is stored as "name-code". With no "-" the stored text is shown as is.
            // Otherwise the part after the first "-" is the code, e.g. "X-86" gives num "86",
            // which is matched against the country array and kept as countryNum for saving. If no
            // entry matches, the country view stays empty.
            if (mUserBean.getCountry().split("-").length == 1) {
                meUserCountry.setText(mUserBean.getCountry());
            } else {
                num = mUserBean.getCountry().split("-")[1];
                countryNum = num;
                sourceDateList = filledData(getResources().getStringArray(R.array.smssdk_country));
                for (SortModel model : sourceDateList) {
                    if (model.getCountryNum().equals(num)) {
                        // The loop does not stop at the first hit, so when several entries share
                        // the code the last match is shown.
                        meUserCountry.setText(model.getName().split(",")[0]);
                    }
                }
            }
        } else {
            meUserNickName.setText("");
            meUserGender.setText("");
            meUserEmail.setText("");
            meUserPhone.setText("");
            meUserDOB.setText("");
        }
    }

    @Override
    public void TopLeftViewClick(View v) {
        // Unsaved edits lead to the same confirm dialog as the back key, instead of closing the
        // screen.
        if (isEdit) {
            confirmDialog(getResources().getString(R.string.save_modify));
        } else {
            finish();
        }
    }

    @Override
    public void TopRightViewClick(View v) {
        super.TopRightViewClick(v);
        // super.TopRightViewClick runs first; the save then sends every row, changed or not.
        updateUserInfo();

    }

    /**
     * Country opens the picker with request code 2000, handled in onActivityResult; nickname,
     * email and mobile share the text edit dialog, which writes into the TextView passed to it.
     */
    @OnClick({R.id.rl_country, R.id.rl_birth_day, R.id.rl_phone, R.id.rl_email, R.id.rl_gender
            , R.id.rl_nick_name, R.id.rl_head_photo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_country:
                startActivityForResult(SelectCountryActivity.class, 2000);
                break;
            case R.id.rl_birth_day:
                selectBirthday();
                break;
            case R.id.rl_nick_name:
                showDialog(getResources().getString(R.string.me_nick_name), meUserNickName);
                break;
            case R.id.rl_gender:
                changeGender();
                break;
            case R.id.rl_email:
                // Email opens only when userName is not an email, and mobile below only when it
                // is, so the field matching userName is never edited here.
                if (AppUtil.isEmail(userName)) return;
                showDialog(getResources().getString(R.string.email), meUserEmail);
                break;
            case R.id.rl_phone:
                if (!AppUtil.isEmail(userName)) return;
                showDialog(getResources().getString(R.string.mobile), meUserPhone);
                break;
        }
    }


    private void selectBirthday() {
        final ChangeBirthDialog dialog = new ChangeBirthDialog(this);
        // The picker always opens at 1970-1-1, not at the birthday currently shown.
        dialog.setDate(1970, 1, 1);
        dialog.show();
        dialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
            @Override
            public void onClick(String year, String month, String day) {
                isEdit = true;
                setTopRightLayout(R.string.save,false);
                visibleTopRightView();
                // Joined as year-month-day with "-" from the strings the picker returns.
                meUserDOB.setText(year + "-" + month + "-" + day);
            }
        });
    }

    /**
     * 更新用户信息*
     */
    private void updateUserInfo() {
        // Clears the pending-edit flag and hides Save before the request is sent. A failure sets
        // both back, so the edits can be saved again and back still asks.
        isEdit = false;
        goneTopRightView();
        // Every value comes from the TextViews, so whatever an edit path wrote there is what gets
        // sent.
        String nickName = meUserNickName.getText().toString();
        // The female label is sent as 0 and the male label as 1; the empty text shown for gender -1
        // is sent as -1, so an unset gender stays unset.
        int gender = TextUtils.isEmpty(meUserGender.getText()) ? -1 : meUserGender.getText().toString().equals(getResources().getString(R.string.female)) ? 0 : 1;
        String email = meUserEmail.getText().toString();
        String mobile = meUserPhone.getText().toString();
        String birthday = meUserDOB.getText().toString();
        // countryNum is the code parsed on open, or the one picked on this screen. With neither, the
        // country goes as shown, with no code.
        String country = meUserCountry.getText().toString() + (countryNum == null ? "" : "-" + countryNum);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", TextUtils.isEmpty(nickName) ? "" : nickName);
        params.put("userName", userName);
        params.put("gender", gender);
        // Only the editable contact field is sent: mobile when userName is an email, email
        // otherwise.
        if (AppUtil.isEmail(userName)) {
            params.put("mobile", TextUtils.isEmpty(mobile) ? "" : mobile);
        } else {
            params.put("email", TextUtils.isEmpty(email) ? "" : email);
        }
        params.put("birthday", birthday);
        params.put("address", TextUtils.isEmpty(country) ? "" : country);
        MyLog.e("params: " + params);
        // On success the bean is updated from the rows and a toast shown; on failure only isEdit
        // and Save come back, and the rows keep the unsaved values.
        HttpUtil.postCallback(this, "https://api.photocloud.example/ai/user/updateUser", null, params, new HttpCallback() {
            @Override
            public void onSuccess(Object responseObject) {
                super.onSuccess(responseObject);
                updateSuccess();
                showToast(R.string.update_user_success);
                dismissPWProgressDialog();
            }



            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
                isEdit = true;
                visibleTopRightView();
                dismissPWProgressDialog();
            }
        });
    }

    /**
     * Item 0 is male and item 1 female; picking either marks the screen edited, even if the gender
     * did not change.
     */
    public void changeGender() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = new String[]{
                getResources().getString(R.string.male),
                getResources().getString(R.string.female)
        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isEdit = true;
                setTopRightLayout(R.string.save,false);
                visibleTopRightView();
                if (which == 0) {
                    meUserGender.setText(getResources().getString(R.string.male));
                } else {
                    meUserGender.setText(getResources().getString(R.string.female));
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2000 is handled and resultCode is not checked, so any returned intent
        // counts as a pick.
        switch (requestCode) {
            case 2000://页面更改国家返回信息
                if (data != null) {
                    isEdit = true;
                    visibleTopRightView();
                    setTopRightLayout(R.string.save,false);
                    // Expects a two-item array with the name at 0 and the code at 1; the code is
                    // also stored in the "userInfo" preferences under "countryNum".
                    String[] country = data.getExtras().getStringArray("country");
                    meUserCountry.setText(country[0]);
                    countryNum = country[1];
                    SPUtils.put(this, "userInfo", "countryNum", countryNum);
                }
                break;
            default:
                break;
        }
    }


    /****
     * 修改信息*
     */

    public void showDialog(String title, final TextView infoView) {

        // The one-slot array lets start() hand the dialog's EditText to onClick, since an
        // anonymous class can only capture effectively final locals.
        final EditText[] inputInfo = new EditText[1];
        MyDialogUtil.showDialog(this, getFragmentManager(), R.layout.update_info_dialog, 1, new MyDialogUtil.onClickListener() {
            @Override
            public void start(MyDialogUtil dialog, Dialog m_dialog) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.width = (ScreenUtil.getScreenWidth(getBaseContext()) / 4) * 3;
                dialog.setOnClicks(R.id.cancel_bnt, R.id.confirm_btn);
                // Prefills the input with the row's current text, so confirming without typing
                // keeps the value.
                dialog.setText(R.id.input_info, infoView.getText().toString());
                dialog.setText(R.id.update_info_title, title);
                inputInfo[0] = m_dialog.findViewById(R.id.input_info);
            }

            @Override
            public void onClick(int viewID) {
                switch (viewID) {
                    case R.id.cancel_bnt:
                        MyDialogUtil.dismissDialog();
                        break;
                    case R.id.confirm_btn:
                        isEdit = true;
                        visibleTopRightView();
                        setTopRightLayout(R.string.save,false);
                        // Copies the input into the row as typed, with no trimming or checks;
                        // updateSuccess trims email and mobile only after a successful save.
                        infoView.setText(inputInfo[0].getText().toString());
                        MyDialogUtil.dismissDialog();
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same rule as the top-left arrow: unsaved edits lead to the confirm dialog first.
        if (isEdit) {
            confirmDialog(getResources().getString(R.string.save_modify));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reuses the edit dialog layout with its input hidden as a yes/no prompt. Cancel closes the
     * screen and drops the edits. Confirm saves and keeps the screen open.
     */
    public void confirmDialog(final String title) {

        final EditText[] inputInfo = new EditText[1];
        MyDialogUtil.showDialog(this, getFragmentManager(), R.layout.update_info_dialog, 1, new MyDialogUtil.onClickListener() {
            @Override
            public void start(MyDialogUtil dialog, Dialog m_dialog) {

                dialog.setOnClicks(R.id.cancel_bnt, R.id.confirm_btn);
                dialog.setText(R.id.update_info_title, title);
                inputInfo[0] = m_dialog.findViewById(R.id.input_info);
                inputInfo[0].setVisibility(View.GONE);
            }

            @Override
            public void onClick(int viewID) {
                switch (viewID) {
                    case R.id.cancel_bnt:
                        finish();
                        MyDialogUtil.dismissDialog();
                        break;
                    case R.id.confirm_btn:
                        updateUserInfo();
                        goneTopRightView();
                        MyDialogUtil.dismissDialog();
                        break;
                }
            }
        });
    }


    /**
     * Mirrors the request's values into mUserBean: gender uses the same mapping as updateUserInfo,
     * email and mobile are trimmed, and country gets the same "name-code" form.
     */
    public void updateSuccess() {
        int gender = TextUtils.isEmpty(meUserGender.getText()) ? -1 : meUserGender.getText().toString().equals(getResources().getString(R.string.female)) ? 0 : 1;
        mUserBean.setName(meUserNickName.getText().toString());
        mUserBean.setGender(gender);
        mUserBean.setEmail(meUserEmail.getText().toString().trim());
        mUserBean.setMobile(meUserPhone.getText().toString().trim());
        mUserBean.setBirthday(meUserDOB.getText().toString());
        mUserBean.setCountry(meUserCountry.getText().toString() + (countryNum == null ? "" : "-" + countryNum));
    }


    /**
     * Values other than 0 and 1 fall through to empty text, the same as -1.
     */
    public String initGender(int gender) {
        String gendertext = "";
        switch (gender) {
            case 0:
                gendertext = getResources().getString(R.string.female);
                break;
            case 1:
                gendertext = getResources().getString(R.string.male);
                break;
            case -1:
                break;
        }
        return gendertext;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MyDialogUtil is driven through static calls, so its dialog is released here when the
        // screen goes away.
        MyDialogUtil.destroyDialog();
    }

    /**
     * 根据国家数组生成排序数据
     */
    private List<SortModel> filledData(String[] date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]); // 存入国家
            // Each entry must be "name,code"; index 1 is the code, e.g. "Name,12" gives "12", and
            // an entry without a comma throws.
            sortModel.setCountryNum(date[i].split(",")[1]);
            String pinyin = characterParser.getSelling(date[i]); // 根据国家名转化为拼音string类型
            String sortString = pinyin.substring(0, 1).toUpperCase(); // 把每一个国家首相字母转化为大写

            // Entries whose first letter is not A–Z are still added, only without a sort letter.
            if (sortString.matches("[A-Z]")) { // 正则表达式,如果是以字母开头
                sortModel.setSortLetters(sortString.toUpperCase());
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }
}
