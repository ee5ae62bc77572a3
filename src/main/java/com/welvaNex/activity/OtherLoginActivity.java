/*
 * Runs the log-in screen that takes a phone number and a password. onCreate adds the activity to
 * ActivityManager and calls initViews. initViews binds the views, sends the back, register, help
 * and login clicks to onClick, and sets up the SMS SDK. Pressing Enter in the phone field moves
 * focus to the password field, and an editor action in the password field runs the same onClick
 * path as the login button. onClick checks the network first, then the phone and the password in a
 * fixed order, and only then builds an AccountRequest. A touch away from the focused input hides
 * the keyboard.
 */
package com.welvaNex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterPage;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.util.AccountRequest;
import com.welvaNex.util.ActivityManager;
import com.welvaNex.util.SettingsUtil;
import com.welvaNex.util.network.NetworkChecker;
import com.welvaNex.widget.EditTextWithClear;
import com.welvaNex.widget.TipDialog;

public class OtherLoginActivity extends BaseActivity implements OnClickListener {
	private ImageView backButton;
	private Button registerButton;
	Button loginButton;
	EditTextWithClear phoneEditText;
	EditTextWithClear passwordEditText;
	private TextView helpTextView;
	private RegisterPage registerPage;
	private TipDialog tipDialog;
	@SuppressLint("HandlerLeak")
	private Handler handler = new OtherLoginHandler(this);
	
	/**
	 * 初始化Views
	 */
	private void initViews(){
		// All the validation tips in onClick share this dialog; the offline tip builds its own
		// TipDialog instead.
		tipDialog = new TipDialog(OtherLoginActivity.this);
		
		registerButton = findViewById(R.id.otherLoginRegisterButton);
		loginButton = findViewById(R.id.otherLoginLoginButton);
		phoneEditText = findViewById(R.id.otherLoginPhoneEditText);
		passwordEditText = findViewById(R.id.otherLoginPasswordEditText);
		// Gives the password field the same sans-serif face as the phone field.
		passwordEditText.setTypeface(Typeface.SANS_SERIF);
		helpTextView = findViewById(R.id.otherLoginHelpTextView);
		backButton = findViewById(R.id.backImageView);
		
		backButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		helpTextView.setOnClickListener(this);
		phoneEditText.setOnKeyListener(new OtherLoginKeyListener(this));
		passwordEditText.setOnEditorActionListener(new OtherLoginEditorListener(this));
		initSmsSdk();
	}
	
	/**
	 * 隐藏键盘
	 * @param v
	 */
	final void hideKeyboard(View v) {
		// v must not be null, since its context and window token are read. The keyboard is hidden
		// only while the input method reports itself active, and flag 0 asks for no special hide
		// behaviour.
		InputMethodManager imm = (InputMethodManager) v
				.getContext().getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}
	private void initSmsSdk(){
		SMSSDK.initSDK(OtherLoginActivity.this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		boolean ret = false;
		// On a press, SettingsUtil.isShouldHideInput judges the focused view against the touch,
		// and when it says so the keyboard is hidden first; the event then takes the normal
		// Activity route.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
      		View v = getCurrentFocus();
      		if (SettingsUtil.isShouldHideInput(v, ev)) {
               hideKeyboard(v);
              }
      		ret =  super.dispatchTouchEvent(ev);
		}else{
			// The later actions of a gesture go to the window's views first and fall back to
			// onTouchEvent only when no view consumed them, the same order that Activity's own
			// dispatch uses.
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
		case R.id.otherLoginRegisterButton:
			// Opening the register screen needs the network; offline, only the tip appears.
			if (!NetworkChecker.isNetworkAvailable(this)) {
				TipDialog tipDialog=new TipDialog(this);
				tipDialog.show(R.string.network_not_available,100);
			} else {
				startActivity(new Intent(OtherLoginActivity.this, OtherRegisterActivity.class));
			}
			break;
		case R.id.otherLoginHelpTextView:
			if (!NetworkChecker.isNetworkAvailable(this)) {
				TipDialog tipDialog=new TipDialog(this);
				tipDialog.show(R.string.network_not_available,100);
			}
			break;
		case R.id.otherLoginLoginButton:
			if (!NetworkChecker.isNetworkAvailable(this)) {
				TipDialog tipDialog=new TipDialog(this);
				tipDialog.show(R.string.network_not_available,100);
			} else {
				hideKeyboard(v);
				// Both values are trimmed only for the checks, so a password made only of spaces
				// counts as empty.
				String phone = phoneEditText.getText().toString().trim();
				String password = passwordEditText.getText().toString().trim();
				// The checks stop at the first failure. With both fields empty, only
				// enter_phone_tip shows. A non-empty phone that SettingsUtil.isPhoneNumber rejects
				// shows the format tip before the password is looked at.
				if(phone.isEmpty()){
					tipDialog.show(R.string.enter_phone_tip,100);
				}else if(!SettingsUtil.isPhoneNumber(phone)){
					tipDialog.show(R.string.digital_format_error_tip,100);
				}
				else if(password.isEmpty()){
					tipDialog.show(R.string.login_enter_password_tip,100);
				}else{
					// 密码按原样提交，不去掉首尾空格
					new AccountRequest(OtherLoginActivity.this, phone, passwordEditText.getText().toString(), -20, 0);
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_login);
		// The activity joins ActivityManager's list here and leaves it in onDestroy, so the list
		// holds it only while it lives.
		ActivityManager.getInstance().addActivity(this);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (registerPage != null) {
			registerPage.finish();
		}
		ActivityManager.getInstance().removeActivity(this);
	}

	/**
	 * Nothing is sent to this handler.
	 */
	static class OtherLoginHandler extends Handler {

		OtherLoginHandler(OtherLoginActivity activity) {
		}
	}

	/**
	 * Enter in the phone field moves on to the password.
	 */
	static class OtherLoginKeyListener implements View.OnKeyListener {
		private final OtherLoginActivity activity;

		OtherLoginKeyListener(OtherLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Keys other than Enter return false and reach the field as usual.
			if (keyCode != KeyEvent.KEYCODE_ENTER) {
				return false;
			}
			// Both the down and the up event of Enter are consumed, so no line break goes into the
			// field. Focus moves only on the up event, so it moves once per press.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				activity.passwordEditText.requestFocus();
			}
			return true;
		}
	}

	static class OtherLoginEditorListener implements TextView.OnEditorActionListener {
		private final OtherLoginActivity activity;

		OtherLoginEditorListener(OtherLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Every editor action, whatever its actionId, goes through the login click path with
			// its network and input checks; returning true marks the action handled.
			activity.onClick(activity.loginButton);
			return true;
		}
	}
	
}
