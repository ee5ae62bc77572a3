/*
 * Runs the registration form: phone number, password and its confirmation, verification code,
 * country, gender and birthday. Fields written by the nested classes carry the state between
 * steps. onActivityResult stores the country code picked in NationalListSelectionActivity,
 * GenderCheckedListener stores the gender, and OtherRegisterHandler stores the date that the
 * SelectDateWeidget popup sends back. The register click, or an editor action on the code field,
 * checks the network and the inputs in a fixed order. When all checks pass, it hands the encrypted
 * password and the stored values to AccountRequest. Values never picked go out as they started:
 * gender and birthday empty, the country code null.
 */
package com.welvaNex.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.util.AccountRequest;
import com.welvaNex.util.ActivityManager;
import com.welvaNex.util.SettingsUtil;
import com.welvaNex.util.network.NetworkChecker;
import com.welvaNex.widget.EditTextWithClear;
import com.welvaNex.widget.TipDialog;
import com.welvaNex.utils.SPUtils;
import com.welvaNex.widget.wheelview.SelectDateWeidget;

public class OtherRegisterActivity extends BaseActivity implements OnClickListener {
	
	private ImageView backButton;
	private EditTextWithClear phoneEditText; 
	private EditTextWithClear passwordEditText;
	private EditTextWithClear confirmPasswordEditText;
	EditTextWithClear verifyCodeEditText;
	TextView yearTextView;
	TextView monthTextView;
	TextView dayTextView;
	private TextView countryTextView;
	private RadioGroup genderGroup;
	RadioButton maleRadio;
	RadioButton femaleRadio;
	private Button registerButton;
	private TipDialog tipDialog;
	/**
	 * Stays null until the country list returns with result code 222.
	 */
	String countryCode; // 存储得到的地区选择信息
	/**
	 * Empty until a radio button is checked, then either "male" or "female".
	 */
	String gender = "";// 存储用户性别
	private SelectDateWeidget datePicker;
	private LinearLayout pickerLayout;
	/**
	 * Copied from countryCode on every register click, before the checks run.
	 */
	private String selectedCountryCode = "";// 已经选择了的用户的国家简码
	String year = "";
	String month = "";
	String day = "";
	/**
	 * OtherRegisterHandler sets this together with year, month and day, as the three parts joined
	 * with hyphens: the parts "1990", "5" and "12" give "1990-5-12".
	 */
	String birthday = "";	
	 
	/**
	 * Passed to SelectDateWeidget, so the picked date comes back as a message handled on this
	 * activity's thread.
	 */
	private Handler handler = new OtherRegisterHandler(this);

	private OnCheckedChangeListener genderCheckListener = new GenderCheckedListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 222 is taken, which the country list sends with the extras countryCode
		// and country. Any other result, such as leaving the list without a pick, keeps the
		// earlier choice. The request code is not checked.
		if (resultCode == 222) {
			countryCode = data.getStringExtra("countryCode");
			String country = data.getStringExtra("country");
			countryTextView.setText(country);
			new CountryInfoLoader(this).start();
		}
	}
	
	
	/**
	 * 初始化Views
	 */
	private void initViews(){
		tipDialog = new TipDialog(OtherRegisterActivity.this);

		backButton = findViewById(R.id.backImageView);
		phoneEditText = findViewById(R.id.otherRegistePhoneEditText);
		passwordEditText = findViewById(R.id.otherRegisterPasswordEditText);
		confirmPasswordEditText = findViewById(R.id.otherRegisterConfirmPasswordEditText);
		// Both password fields get the sans-serif face of the other fields.
		passwordEditText.setTypeface(Typeface.SANS_SERIF);
		confirmPasswordEditText.setTypeface(Typeface.SANS_SERIF);
		verifyCodeEditText = findViewById(R.id.otherRegisterVerifyCodeEditText);
		countryTextView = findViewById(R.id.otherRegisterCountryTextView);
		yearTextView = findViewById(R.id.otherRegisterYearTextView);
		monthTextView = findViewById(R.id.otherRegisterMonthTextView);
		dayTextView = findViewById(R.id.otherRegisterDayTextView);
		registerButton = findViewById(R.id.otherRegisterRegisterButton);
		genderGroup = findViewById(R.id.otherRegisterGenderGroup);
		maleRadio = findViewById(R.id.otherRegisterMaleRadio);
		femaleRadio = findViewById(R.id.otherRegisterFemaleRadio);
		genderGroup.setOnCheckedChangeListener(genderCheckListener);
		pickerLayout = findViewById(R.id.otherRegisterPickerLayout);
		
		// The picker layout and the three date views all open the same date popup in onClick.
		pickerLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		countryTextView.setOnClickListener(this);
		yearTextView.setOnClickListener(this);
		monthTextView.setOnClickListener(this);
		dayTextView.setOnClickListener(this);
		// An editor action in the last field submits the form.
		verifyCodeEditText.setOnEditorActionListener(new OtherRegisterEditorListener(this));
	}

	/**
	 * 隐藏键盘
	 * @param v
	 */
	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}
	/**
	 * The caller has already encrypted the password that reaches this method.
	 */
	private void registerUser(String phone,String password,String verify,String countryCode,String gender,String birthday){
		new AccountRequest(OtherRegisterActivity.this, phone, password, verify, countryCode, gender, birthday);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
      		View v = getCurrentFocus();
      		if (SettingsUtil.isShouldHideInput(v, ev)) {
               hideKeyboard(v);
              }
      		ret =  super.dispatchTouchEvent(ev);
		}else{
			if(getWindow().superDispatchTouchEvent(ev)){
				ret = true ;
			}else{
				ret = onTouchEvent(ev) ;
			}
		}
		return  ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backImageView:
				finish();
				break;
			case R.id.otherRegisterPickerLayout:
			case R.id.otherRegisterYearTextView:
			case R.id.otherRegisterMonthTextView:
			case R.id.otherRegisterDayTextView:
				/*
				 * 时间选择器
				 */
				if (datePicker == null) {
					// The popup is built on first use and reused afterwards, always anchored to
					// pickerLayout.
					datePicker = new SelectDateWeidget(this,handler);
					datePicker.showPopupWindow(pickerLayout);
				} else {
					datePicker.showPopupWindow(pickerLayout);
				}
				// Focus leaves all four text fields, so none of them keeps the cursor while the
				// date popup is open.
				phoneEditText.clearFocus();
				passwordEditText.clearFocus();
				confirmPasswordEditText.clearFocus();
				verifyCodeEditText.clearFocus();
				break;
			case R.id.otherRegisterCountryTextView:
				/*
				 * 选择地区
				 */
				Intent  intent=new Intent();
				intent.setClass(OtherRegisterActivity.this, NationalListSelectionActivity.class);
				intent.putExtra("isCountrycode", "this country cide");
				// The list answers through onActivityResult with result code 222.
				startActivityForResult(intent, 0);
				
				break;
			case R.id.otherRegisterRegisterButton:
				// All four inputs are trimmed, and the empty, match and length checks below use
				// the trimmed values.
				String phone = phoneEditText.getText().toString().trim();
				String password = passwordEditText.getText().toString().trim();
				String confirmPassword = confirmPasswordEditText.getText().toString().trim();
				String verify = verifyCodeEditText.getText().toString().trim();
				 selectedCountryCode = countryCode;
			// The checks stop at the first failure, in this order: network, empty phone, phone
			// format, either password empty, empty code, passwords that differ, password under six
			// characters. For example, "abc" and "abd" show the mismatch tip, not the length tip.
			// "  abcde " trims to five characters and is refused.
			if (!NetworkChecker.isNetworkAvailable(this)) {
				TipDialog tipDialog=new TipDialog(this);
				tipDialog.show(R.string.network_not_available,100);
			}
			else if (phone.isEmpty()) {
				tipDialog.show(R.string.register_enter_phone_tip,100);
			}
			else if (!SettingsUtil.isPhoneNumber(phone)) {
				tipDialog.show(R.string.digital_format_error_tip,100);
			}
			else  if(password.isEmpty() || confirmPassword.isEmpty()){
				tipDialog.show(R.string.enter_password_tip,100);
			}else if (verify.isEmpty()) {
				tipDialog.show(R.string.enter_verifying_code_tip,100);
			}else if (!password.equals(confirmPassword)) {
				tipDialog.show(R.string.password_inconsistent_tip,100);
			}
			 else if (password.length() < 6) {
				tipDialog.show(R.string.password_less_than_six,100);
			}
			 else {
			// Only the encrypted form of the trimmed password leaves the activity.
			registerUser(phone,SettingsUtil.encryptPassword(password),verify, selectedCountryCode, gender, birthday);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_register);
		ActivityManager.getInstance().addActivity(this);
		initViews();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (datePicker != null) {
			datePicker = null;
		}
		ActivityManager.getInstance().removeActivity(this);
	}

	/**
	 * Takes the date picked in SelectDateWeidget.
	 */
	static class OtherRegisterHandler extends Handler {
		private final OtherRegisterActivity activity;

		OtherRegisterHandler(OtherRegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only DATE_SELECTED is handled. Its obj is a String array holding year, month and day
			// at indexes 0, 1 and 2, which fill both the fields and the three date views.
			if (msg.what == SelectDateWeidget.DATE_SELECTED) {
				String[] date = (String[]) msg.obj;
				activity.year = date[0];
				activity.month = date[1];
				activity.day = date[2];
				activity.birthday = date[0] + "-" + date[1] + "-" + date[2];
				activity.yearTextView.setText(date[0]);
				activity.monthTextView.setText(date[1]);
				activity.dayTextView.setText(date[2]);
			}
		}
	}

	static class GenderCheckedListener implements OnCheckedChangeListener {
		private final OtherRegisterActivity activity;

		GenderCheckedListener(OtherRegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any id other than the male button maps to "female", including -1, which RadioGroup
			// passes when the check is cleared.
			activity.gender = checkedId == R.id.otherRegisterMaleRadio ? "male" : "female";
		}
	}

	/**
	 * Started when a country is picked. Nothing reads a value from it.
	 */
	static class CountryInfoLoader extends Thread {
		CountryInfoLoader(OtherRegisterActivity activity) {
		}
	}

	static class OtherRegisterEditorListener implements TextView.OnEditorActionListener {
		private final OtherRegisterActivity activity;

		OtherRegisterEditorListener(OtherRegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Every editor action, whatever its actionId, runs the full register path with its
			// checks; returning true marks it handled.
			activity.onClick(activity.registerButton);
			return true;
		}
	}
}
