/*
 * Runs the profile page of the signed-in user, where fields are shown and changed one at a time.
 * onCreate picks the display language and calls initViews, which binds the views, sends their
 * clicks to onClick and starts loadUserInfo. UserInfoLoadThread fetches the user off the main
 * thread and posts it to VIPHandler, which fills the page and sets userInfo and userState. Each
 * change goes through update, or through the same RequestTask.updateUserInfo call for the country,
 * and a success answer reloads the whole page. The handler dismisses loadingDialog on every
 * message, so loadingDialog must be set before the first one arrives.
 */
package com.welvaNex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.alibaba.fastjson.JSONObject;
import com.welvaNex.MyApp;
import com.welvaNex.bean.UserInfo;
import com.welvaNex.mode.bean.BaseModel;
import com.welvaNex.mode.viewmodle.BaseViewModel;
import com.welvaNex.util.ActivityManager;
import com.welvaNex.util.RequestTask;
import com.welvaNex.util.network.NetworkChecker;
import com.welvaNex.utils.AppUtil;
import com.welvaNex.utils.SPUtils;
import com.welvaNex.widget.LoadingDialog;
import com.welvaNex.widget.TipDialog;
import com.welvaNex.widget.wheelview.SelectDateWeidget;

import java.util.HashMap;
import java.util.Locale;

public class VIPActivity extends BaseActivity implements OnClickListener {
	// ----------------------------------
	private TextView nicknameValueTextView; // VIP页面用户昵称显示
	private TextView phoneValueTextView;// VIP页面用户手机号显示
	TextView countryValueTextView;// VIP页面语言显示
	// --------------------------------------
	private Button logoutButton;// VIP 页面退出登录按钮
	/**
	 * Holds whichever input or option dialog was opened last; confirm, cancel and the option
	 * listeners all dismiss it through this field.
	 */
	AlertDialog dialog;
	EditText inputEditText;// 弹出dialog界面，昵称，手机号码，邮箱输入框
	private TextView confirmTextView;// dialog界面确定选项按钮
	private TextView cancelTextView;// dialog界面取消选项按钮
	private TextView dialogTitleTextView;// dialog界面标题显示，
	private TextView firstOptionTextView;// dialog界面选项1显示
	private TextView secondOptionTextView;// dialog界面选项2显示
	private RelativeLayout firstOptionLayout;// dialog界面选项1层
	private RelativeLayout secondOptionLayout;// dialog界面选项2层
	ImageView firstOptionIcon;// dialog界面选项1图标
	ImageView secondOptionIcon;// dialog界面选项2图标

	// ------时间选择器相关引用
	private SelectDateWeidget datePicker;
	Configuration configuration;
	DisplayMetrics displayMetrics;
	LinearLayout datePickerAnchor;
	/**
	 * The same number is sent as the field code when the typed value is saved.
	 */
	int dialogType; // dialog界面显示的弹出类型，1：昵称，2：手机号码，3：邮箱
	Context context;
	LoadingDialog loadingDialog;
	/**
	 * VIPHandler.show sets this to 0 when the account id is an email address and to 1 otherwise.
	 * It stays 0 until the user has loaded.
	 */
	int userState; // 用户是普通版本还是区域版本
	TipDialog tipDialog;

	// -----国家地区选择
	/**
	 * 存储地区选择页面选择的国家简码
	 */

	String selectedCountryCode;
	/**
	 * Null until a USER_INFO message carrying a user arrives. update and onActivityResult read its
	 * id, so both expect the user to be loaded.
	 */
	UserInfo userInfo;
	/**
	 * 存储地区选择页面选择的国家的名称
	 */
	private String countryName;
	/**
	 * Because the field is static, the last picked code is shared by every instance of the page
	 * and outlives it.
	 */
	public static String countryCode;// 存储用户所在地区
	/**
	 * A two-letter code such as "zh" or "en", chosen in onCreate; updateGenderText handles only
	 * these two.
	 */
	private String language;// 存储当前用户所选语言

	private RelativeLayout nicknameLayout; // 昵称界面
	private RelativeLayout genderLayout;// 性别界面
	private RelativeLayout birthdayLayout;// 生日界面
	private RelativeLayout countryLayout;// 国家界面
	RelativeLayout phoneLayout;// 电话界面
	RelativeLayout emailLayout;// 邮箱界面
	private RelativeLayout settingsLayout;// 修改密码入口
	private RelativeLayout passwordLayout;// 语言选择入口
	private ImageView backButton;
	TextView nicknameTextView;
	TextView genderTextView;
	TextView birthdayTextView;
	TextView countryTextView;
	TextView phoneTextView;
	TextView emailTextView;
	String nickname = "";// 昵称
	String phone = "";// 电话号码
	String email = "";// 邮箱
	/**
	 * Receives the loaded user, the picked birthday, the answers of the RequestTask calls and the
	 * log-out message. It is created during field setup, so it runs on the main thread that builds
	 * the activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new VIPHandler(this);

	private void initViews() {
		// onCreate sets context before calling initViews, so the tip dialog gets this activity.
		tipDialog = new TipDialog(context);

		nicknameValueTextView = findViewById(R.id.vipNicknameValueTextView);
		phoneValueTextView = findViewById(R.id.vipPhoneValueTextView);

		backButton = findViewById(R.id.vipBackImageView);
		logoutButton = findViewById(R.id.vipLogoutButton);

		nicknameTextView = findViewById(R.id.vipNicknameTextView);
		genderTextView = findViewById(R.id.vipGenderTextView);
		birthdayTextView = findViewById(R.id.vipBirthdayTextView);
		countryTextView = findViewById(R.id.vipCountryTextView);
		phoneTextView = findViewById(R.id.vipPhoneTextView);
		emailTextView = findViewById(R.id.vipEmailTextView);
		settingsLayout = findViewById(R.id.vipSettingsLayout);

		settingsLayout.setOnClickListener(this);

		passwordLayout = findViewById(R.id.vipPasswordLayout);
		passwordLayout.setOnClickListener(this);
		countryValueTextView = findViewById(R.id.vipCountrypickTextView);
		countryValueTextView.setOnClickListener(this);
		/*
		 * 既可以点击TextView，也可以点击layout
		 */
		nicknameLayout = findViewById(R.id.vipNicknameLayout);
		nicknameLayout.setOnClickListener(this);
		genderLayout = findViewById(R.id.vipGenderLayout);
		genderLayout.setOnClickListener(this);
		birthdayLayout = findViewById(R.id.vipBirthdayLayout);
		birthdayLayout.setOnClickListener(this);
		countryLayout = findViewById(R.id.vipCountryLayout);
		countryLayout.setOnClickListener(this);
		phoneLayout = findViewById(R.id.vipPhoneLayout);
		phoneLayout.setOnClickListener(this);
		emailLayout = findViewById(R.id.vipEmailLayout);
		emailLayout.setOnClickListener(this);

		// The birthday popup is shown against this anchor.
		datePickerAnchor = findViewById(R.id.vipDatePickerAnchor);

		backButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);

		nicknameTextView.setOnClickListener(this);
		genderTextView.setOnClickListener(this);
		birthdayTextView.setOnClickListener(this);
		countryTextView.setOnClickListener(this);
		phoneTextView.setOnClickListener(this);
		emailTextView.setOnClickListener(this);

		// The load starts only after every view is bound, since the handler writes into them.
		loadUserInfo();

	}

	/**
	 * 性别显示
	 * 
	 * @param genderInfo
	 *            :存储性别信息
	 */
	private void updateGenderText(String genderInfo) {
		// A null value leaves the text unchanged, and so does any language other than "zh" or
		// "en". A value other than male or female shows userInfo's gender, so userInfo must be set
		// by then.
		if (genderInfo != null) {
			if (language.equals("zh")) {
				if (genderInfo.equals("male")) {
					genderTextView.setText("男");
					genderTextView.setTextColor(nicknameTextView.getResources()
							.getColor(R.color.lockphone));
				} else if (genderInfo.equals("female")) {
					genderTextView.setText("女");
					genderTextView.setTextColor(nicknameTextView.getResources()
							.getColor(R.color.lockphone));
				} else {
					genderTextView.setText(this.userInfo.getGender());
				}

			}
			else if (language.equals("en")) {
				if (genderInfo.equals("female")) {
					genderTextView.setText("Female");
					genderTextView.setTextColor(nicknameTextView.getResources()
							.getColor(R.color.lockphone));
				} else if (genderInfo.equals("male")) {
					genderTextView.setText("Male");
					genderTextView.setTextColor(nicknameTextView.getResources()
							.getColor(R.color.lockphone));
				} else {
					genderTextView.setText(this.userInfo.getGender());
				}
			}
		}

	}

	/**
	 * 显示选项列表，当用户点击性别区域或者语言区域时，以dialog弹出显示
	 * 
	 * @param isGender
	 *            :true,用户在性别区域被点击，false：用户在语言区域被点击
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	private void showOptionDialog(boolean isGender) {
		View optionView = LayoutInflater.from(context).inflate(
				R.layout.view_option, null);
		dialog = new AlertDialog.Builder(context).create();
		// The content is set after show(), because AlertDialog builds its own content when first
		// shown and would replace a view set earlier.
		dialog.show();
		dialog.getWindow().setContentView(optionView);

		dialogTitleTextView = optionView
				.findViewById(R.id.viewDialogTitle);
		firstOptionTextView = optionView
				.findViewById(R.id.vipFirstOptionTextView);
		secondOptionTextView = optionView
				.findViewById(R.id.vipSecondOptionTextView);
		firstOptionLayout = optionView
				.findViewById(R.id.vipFirstOptionLayout);
		secondOptionLayout = optionView
				.findViewById(R.id.vipSecondOptionLayout);
		firstOptionIcon = optionView
				.findViewById(R.id.vipFirstOptionImageView);
		secondOptionIcon = optionView
				.findViewById(R.id.vipSecondOptionImageView);

		/*
		 * 如果不是性别
		 */
		if (!isGender) {
			dialogTitleTextView
					.setText(getResources().getString(R.string.vip_choose_Language));
			secondOptionTextView.setText(getResources().getString(
					R.string.vip_chinese));
			firstOptionTextView.setText(getResources().getString(
					R.string.vip_english));
			String lang = countryValueTextView.getText().toString();
			// The current language label decides which icon is checked. "中文" or "Chinese" checks
			// the second option, Chinese; anything else checks the first, English.
			if (lang.equals("中文") || lang.equals("Chinese")) {
				firstOptionIcon.setBackgroundResource(R.drawable.btn_no_check);
				secondOptionIcon.setBackgroundResource(R.drawable.btn_check);
			} else {
				firstOptionIcon.setBackgroundResource(R.drawable.btn_check);
				secondOptionIcon
						.setBackgroundResource(R.drawable.btn_no_check);
			}
		} else {
			String gender = genderTextView.getText().toString();
			// In the same way, "男" or "Male" checks the second option, male; any other text, an
			// empty one included, checks the first, female.
			if (gender.equals("男") || gender.equals("Male")) {
				firstOptionIcon.setBackgroundResource(R.drawable.btn_no_check);
				secondOptionIcon.setBackgroundResource(R.drawable.btn_check);
			} else {
				firstOptionIcon.setBackgroundResource(R.drawable.btn_check);
				secondOptionIcon
						.setBackgroundResource(R.drawable.btn_no_check);
			}

		}

		// The listeners carry isGender, so the same two rows serve both the gender dialog and the
		// language dialog.
		firstOptionLayout
				.setOnClickListener(new FirstOptionClickListener(this, isGender));
		secondOptionLayout
				.setOnClickListener(new SecondOptionClickListener(this, isGender));

	}

	private void loadUserInfo() {
		// The loading dialog opens before the thread starts, so the handler's dismiss finds a
		// dialog when the answer comes.
		loadingDialog = LoadingDialog.show(context,
				getString(R.string.vip_Loading_user_information), false, null);
		new UserInfoLoadThread(this).start();

	}

	private void showInputDialog() {
		View inputView = LayoutInflater.from(context).inflate(
				R.layout.view_input, null);
		dialog = new AlertDialog.Builder(context).create();
		// Setting a throwaway EditText before show() makes AlertDialog leave its window able to
		// take keyboard input; the inflated layout replaces it right after.
		dialog.setView(new EditText(context));
		dialog.show();
		dialog.getWindow().setContentView(inputView);
		dialogTitleTextView = inputView
				.findViewById(R.id.viewDialogTitle);
		inputEditText = inputView
				.findViewById(R.id.vipInputEditText);
		confirmTextView = inputView
				.findViewById(R.id.vipConfirmTextView);
		cancelTextView = inputView
				.findViewById(R.id.vipCancelTextView);

		cancelTextView.setOnClickListener(this);
		inputEditText.setOnClickListener(this);
		if (dialogType == 1) {
			dialogTitleTextView.setText(R.string.vip_nick_name);
		} else if (dialogType == 2) {
			dialogTitleTextView.setText(R.string.vip_phone);
			// The phone dialog accepts only digits and a decimal point, with no sign.
			inputEditText.setKeyListener(new DigitsKeyListener(false, true));
		} else if (dialogType == 3) {
			dialogTitleTextView.setText(R.string.vip_email_ddress);
		}

		// Confirm saves the trimmed text with dialogType as the field code.
		confirmTextView.setOnClickListener(new DialogConfirmListener(this));

	}

	@SuppressLint("NewApi")
	private void openCountryList() {
		Intent intent = new Intent();
		intent.setClass(VIPActivity.this, NationalListSelectionActivity.class);
		intent.putExtra("isCountrycode", "this country cide");
		// The list answers in onActivityResult with result code 222.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 222 is taken, and the request code is ignored. The country name shows
		// at once, the code is kept in the static countryCode and sent as field 4, and the success
		// answer reloads the page.
		if (resultCode == 222) {
			selectedCountryCode = data.getStringExtra("countryCode");
			countryName = data.getStringExtra("country");
			countryTextView.setText(countryName);
			new CountryRefreshThread(this).start();
			countryCode = selectedCountryCode;
			loadingDialog = LoadingDialog.show(context,
					getString(R.string.vip_Loading_user_information), false, null);
			RequestTask.updateUserInfo(context, userInfo.getUserId(),
					countryCode, 4, handler);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click but back and the dialog's cancel needs the network first. Without it, only
		// the tip appears.
		if (!NetworkChecker.isNetworkAvailable(this) && v.getId() != R.id.vipBackImageView && v.getId() != R.id.vipCancelTextView) {
			TipDialog tipDialog = new TipDialog(this);
			tipDialog.show(R.string.network_not_available, 100);
		} else {
			switch (v.getId()) {
			case R.id.vipBackImageView:
				finish();
				break;
			case R.id.vipNicknameLayout:
			case R.id.vipNicknameTextView:
				// Type 1 gives the dialog the nickname title and becomes field code 1 when
				// confirmed.
				dialogType = 1;
				showInputDialog();
				break;
			case R.id.vipGenderLayout:
			case R.id.vipGenderTextView:
				showOptionDialog(true);
				break;
			case R.id.vipBirthdayLayout:
			case R.id.vipBirthdayTextView:
				// A new picker is built on each click. Its DATE_SELECTED message reaches the
				// handler, which saves the date as field 6.
				datePicker = new SelectDateWeidget(this, handler);
				datePicker.showPopupWindow(datePickerAnchor);
				break;
			case R.id.vipCountryLayout:
			case R.id.vipCountryTextView:
				openCountryList();
				break;
			case R.id.vipPhoneLayout:
			case R.id.vipPhoneTextView:
				// A phone account (userState 1) can never change its phone. An email account can
				// add a phone only while the row still shows the add label ("补充" or "Add") that
				// show sets for an empty phone; a filled phone shows the can-not-modify tip.
				if (userState == 1) {
					tipDialog.show(R.string.vip_phone_number_not_change, 100);
				} else {
					if ((phoneTextView.getText().equals("补充") || phoneTextView
							.getText().equals("Add")) && userState == 0) {
						dialogType = 2;
						showInputDialog();
					} else {
						tipDialog.show(R.string.vip_can_not_modify, 100);
					}
				}
				break;
			case R.id.vipEmailLayout:
			case R.id.vipEmailTextView:
				// The email row follows the same rule the other way round: an email account (0)
				// cannot change its email, and a phone account can add an email only while the row
				// shows the add label.
				if (userState == 0) {
					tipDialog.show(R.string.vip_email_can_not_be_modified, 100);
				} else {
					if ((emailTextView.getText().equals("补充") || emailTextView
							.getText().equals("Add")) && userState == 1) {
						dialogType = 3;
						showInputDialog();
					}else{
						tipDialog.show(R.string.vip_can_not_modify, 100);
				}
			}
				break;
			case R.id.vipSettingsLayout:
				startActivity(new Intent(VIPActivity.this,
						UpdatePasswordActivity.class));
				break;
			case R.id.vipPasswordLayout:
			case R.id.vipCountrypickTextView:
				showOptionDialog(false);
				break;
			case R.id.vipLogoutButton: {
				// Message 0 is posted right after the thread starts. The handler then dismisses
				// this loading dialog, calls ActivityManager.finishAll and opens the log-in
				// screen.
				loadingDialog = LoadingDialog
						.show(context,
								getString(R.string.vip_Loading_user_information),
								false, null);
				new VipSubmitThread(this).start();
				handler.sendEmptyMessage(0);
				break;
			}
			case R.id.vipCancelTextView:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip);
		ActivityManager.getInstance().addActivity(this);
		context = this;
		// The stored user name holds the two-letter language that choose sets, such as "zh" taken
		// from "zh_CN". Without it, the language of the device locale is used.
		if (MyApplication.getInstance().getUserName() != null) {
			language = MyApplication.getInstance().getUserName();
		} else {
			language = Locale.getDefault().getLanguage();
		}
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
	 * Takes the loaded user (USER_INFO), the picked birthday, the answers of the profile updates
	 * (a saved field reloads the page) and the log-out (0: back to the phone log-in).
	 */
	static class VIPHandler extends Handler {
		/**
		 * The what of the message that UserInfoLoadThread posts; obj is the loaded user, or null.
		 */
		static final int USER_INFO = 4;
		private final VIPActivity activity;

		VIPHandler(VIPActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.loadingDialog.dismiss();
			switch (msg.what) {
				case 0:
					// ActivityManager.finishAll is called before the log-in screen is started from
					// this activity.
					ActivityManager.getInstance().finishAll();
					activity.startActivity(new Intent(activity, OtherLoginActivity.class));
					break;
				case USER_INFO:
					// A null obj, meaning a failed load, leaves the page as it was.
					if (msg.obj != null) {
						show((UserInfo) msg.obj);
					}
					break;
				case SelectDateWeidget.DATE_SELECTED:
					String[] date = (String[]) msg.obj;
					// The three parts are joined with hyphens and saved as field 6: "1990", "5"
					// and "12" give "1990-5-12".
					activity.update(date[0] + "-" + date[1] + "-" + date[2], 6);
					break;
				case RequestTask.SUCCESS:
					// Any successful update, whichever field it changed, reloads the whole user.
					activity.loadUserInfo();
					break;
				default:
					break;
			}
		}

		/**
		 * The account's name decides what may change: a phone account (userState 1) may add an
		 * email, an email account (0) a phone number.
		 */
		private void show(UserInfo userInfo) {
			// The add label follows the page language: "补充" for "zh" and "Add" for anything else.
			// onClick compares the phone and email rows against this label.
			String add = activity.language.equals("zh") ? "补充" : "Add";
			activity.userInfo = userInfo;
			// An id that AppUtil.isEmail accepts gives 0; any other id gives 1.
			activity.userState = AppUtil.isEmail(userInfo.getUserId()) ? 0 : 1;
			activity.nicknameValueTextView.setText(userInfo.getNickname());
			activity.phoneValueTextView.setText(userInfo.getUserId());
			activity.nicknameTextView.setText(userInfo.getNickname());
			activity.updateGenderText(userInfo.getGender());
			activity.birthdayTextView.setText(userInfo.getBirthday());
			activity.countryTextView.setText(userInfo.getCountry());
			// getPhone and getEmail must not return null here, since isEmpty is called on them.
			activity.phoneTextView.setText(userInfo.getPhone().isEmpty() ? add : userInfo.getPhone());
			activity.emailTextView.setText(userInfo.getEmail().isEmpty() ? add : userInfo.getEmail());
			// The language row shows the page language, not a field of the user.
			activity.countryValueTextView.setText(activity.language.equals("zh") ? R.string.vip_chinese : R.string.vip_english);
		}
	}

	/**
	 * Sends one profile field (RequestTask.updateUserInfo) while the loading dialog shows.
	 */
	void update(String value, int field) {
		// The field codes in use are 1 nickname, 2 phone, 3 email, 4 country, 5 gender and 6
		// birthday. userInfo must be loaded, since its id is sent with the value. The answer goes
		// to the handler, whose success case reloads the page.
		loadingDialog = LoadingDialog.show(context, getString(R.string.vip_Loading_user_information), false, null);
		RequestTask.updateUserInfo(context, userInfo.getUserId(), value, field, handler);
	}

	/**
	 * The first option: female, or English.
	 */
	static class FirstOptionClickListener implements OnClickListener {
		private final VIPActivity activity;
		private final boolean isGender;

		FirstOptionClickListener(VIPActivity activity, boolean isGender) {
			this.activity = activity;
			this.isGender = isGender;
		}

		@Override
		public void onClick(View v) {
			// The language type "en_US" is stored whole, and choose keeps its first two letters as
			// the page language.
			activity.choose(isGender, "female", "en_US");
		}
	}

	/**
	 * The second option: male, or Chinese.
	 */
	static class SecondOptionClickListener implements OnClickListener {
		private final VIPActivity activity;
		private final boolean isGender;

		SecondOptionClickListener(VIPActivity activity, boolean isGender) {
			this.activity = activity;
			this.isGender = isGender;
		}

		@Override
		public void onClick(View v) {
			activity.choose(isGender, "male", "zh_CN");
		}
	}

	/**
	 * Saves the gender, or switches the app to the language (as the main version's language
	 * screen does) and shows this page again in it.
	 */
	void choose(boolean isGender, String gender, String languageType) {
		// The dialog closes first in both cases. A gender choice is saved as field 5 and the
		// method ends there.
		dialog.dismiss();
		if (isGender) {
			update(gender, 5);
			return;
		}
		// A language choice is stored under "currentLanguage" in the "app" preferences and applied
		// through MyApp. Its first two letters become the user name that onCreate reads, and
		// recreate() runs onCreate again so every text is rebuilt in the new language.
		SPUtils.put(this, "app", "currentLanguage", languageType);
		MyApp.getInstance().setLanguageType();
		MyApplication.getInstance().setUserName(languageType.substring(0, 2));
		recreate();
	}

	/**
	 * Loads the user data of the Me tab (/ai/user/getUserInfo) and hands it to the handler as
	 * VIPHandler.USER_INFO (obj null when it failed).
	 */
	static class UserInfoLoadThread extends Thread {
		private final VIPActivity activity;

		UserInfoLoadThread(VIPActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			UserInfo userInfo = null;
			try {
				// The request sends an empty parameter map, and only a status of exactly "200"
				// builds a user.
				BaseModel answer = RequestTask.call("https://api.photo-service.example/ai/user/getUserInfo", new HashMap<String, Object>());
				if ("200".equals(answer.getStatus())) {
					// The stored country code and user name are joined with no separator, and the
					// result is passed together with the JSON result.
					userInfo = new UserInfo(SPUtils.getString(activity, "userInfo", "countryCode", "")
							+ SPUtils.getString(activity, "userInfo", "userName", ""), (JSONObject) answer.getResult());
				}
			} catch (RuntimeException e) {
				// No network: the page stays empty.
			}
			// The message is posted after success, a non-200 status or a caught RuntimeException
			// alike, so the loading dialog closes in each of these cases; a null obj leaves the
			// page unfilled.
			activity.handler.obtainMessage(VIPHandler.USER_INFO, userInfo).sendToTarget();
		}
	}

	/**
	 * Saves the typed nickname, phone number or email (dialogType).
	 */
	static class DialogConfirmListener implements OnClickListener {
		private final VIPActivity activity;

		DialogConfirmListener(VIPActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The dialog closes even when nothing is saved.
			activity.dialog.dismiss();
			String value = activity.inputEditText.getText().toString().trim();
			// An empty or blank value sends nothing.
			if (!value.isEmpty()) {
				activity.update(value, activity.dialogType);
			}
		}
	}

	/**
	 * Started when a country is picked. Nothing reads a value from it.
	 */
	static class CountryRefreshThread extends Thread {
		CountryRefreshThread(VIPActivity activity) {
		}
	}

	/**
	 * Logs out on this device, as the main version's settings do.
	 */
	static class VipSubmitThread extends Thread {
		private final VIPActivity activity;

		VipSubmitThread(VIPActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Clears the stored login flag, the token and the cached user; the thread writes no
			// result back to the page.
			SPUtils.put(activity, "userInfo", "isLogin", false);
			BaseViewModel.getInstance().setTokenId("");
			BaseViewModel.getInstance().setUserInfo(null);
		}
	}
}
