/*
 * Runs the change-password screen for the signed-in user. onCreate adds the activity to
 * ActivityManager, builds the tip dialog, binds the views and then reads the token from
 * SettingsUtil. The toggle switches both fields between masked and plain text. The submit click,
 * or an editor action in the confirmation field, checks the input, shows a LoadingDialog and calls
 * RequestTask.updatePassword with the token, both passwords and the handler. UpdatePasswordHandler
 * closes the loading dialog on every answer.
 */
package com.welvaNex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.util.ActivityManager;
import com.welvaNex.util.RequestTask;
import com.welvaNex.util.SettingsUtil;
import com.welvaNex.widget.EditTextWithClear;
import com.welvaNex.widget.LoadingDialog;
import com.welvaNex.widget.TipDialog;

public class UpdatePasswordActivity extends BaseActivity implements OnClickListener {
	/**
	 * onCreate sets this to the activity before the dialogs and the request calls use it.
	 */
	private Context context;
	/**
	 * onCreate reads the token after initViews. Clicks arrive only once onCreate has returned, so
	 * the token is set by the time submit runs.
	 */
	private String token;
	
	private EditTextWithClear newPasswordEditText;

	/*
	 * 为true时密码处于隐藏状态，点击后切换为明文显示
	 */
	private boolean passwordHidden = true;
	TipDialog tipDialog;
	LoadingDialog loadingDialog;
	EditTextWithClear confirmPasswordEditText;
	@SuppressLint("HandlerLeak")
	private Handler handler = new UpdatePasswordHandler(this);
	private ImageView backButton;
	private Button submitButton;
	private TextView toggleTextView;
	
	private void initViews() {
		newPasswordEditText = findViewById(R.id.setPasswordNestPasswordEditText);
		confirmPasswordEditText = findViewById(R.id.setPasswordConfirmPasswordEditText);
		newPasswordEditText.setTypeface(Typeface.SANS_SERIF);
		confirmPasswordEditText.setTypeface(Typeface.SANS_SERIF);
		toggleTextView = findViewById(R.id.setPasswordToggleTextView);
		backButton = findViewById(R.id.setPasswordBackImageView);
		submitButton = findViewById(R.id.setPasswordSubmitButton);
		
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		toggleTextView.setOnClickListener(this);
		initEditorListener();
	}
	
	/**
	 * 软件盘的确定事件
	 */
	private void initEditorListener() {
		confirmPasswordEditText.setOnEditorActionListener(new UpdatePasswordEditorListener(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setPasswordBackImageView:
			finish();
			break;
		case R.id.setPasswordToggleTextView:
			/*
			 * 设置新密码和确认新密码的可见或不可见
			 */
			if (passwordHidden) {
				// Going from hidden to shown, the icon becomes eye_hide and both fields switch to
				// HideReturnsTransformationMethod, which shows the characters as typed. The else
				// branch reverses all three steps.
				Drawable visibleDrawable = getResources().getDrawable(R.drawable.eye_hide);
				// setCompoundDrawables draws the drawable inside its own bounds, so the bounds are
				// set to its minimum size first; without them the drawable would have no size.
				visibleDrawable.setBounds(0, 0, visibleDrawable.getMinimumWidth(), visibleDrawable.getMinimumHeight());
				toggleTextView.setCompoundDrawables(visibleDrawable, null, null, null);
				passwordHidden = false;
				newPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				confirmPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				Drawable visibleDrawable = getResources().getDrawable(R.drawable.eye_show);
				visibleDrawable.setBounds(0, 0, visibleDrawable.getMinimumWidth(), visibleDrawable.getMinimumHeight());
				toggleTextView.setCompoundDrawables(visibleDrawable, null, null, null);
				passwordHidden = true;
				newPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				confirmPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;
		case R.id.setPasswordSubmitButton:
			/*
			 * 点击才提交，修改密码
			 */
			String password = newPasswordEditText.getText().toString();
			String rePassword = confirmPasswordEditText.getText().toString();
	
			// If either box is empty, the enter-password tip shows before the length rule is
			// tried. The length rule is tested on the confirmation field: "abcde" there shows the
			// under-six tip.
			if(password.equals("") || rePassword.equals("") || password == null || rePassword == null){
			 tipDialog.show(R.string.enter_password_tip,100);
			}else if(rePassword.length()<6){
				tipDialog.show(R.string.password_less_than_six,100);
			}else{
			  // The loading dialog is stored before the request starts, so the handler always has
			  // one to dismiss.
			  loadingDialog=LoadingDialog.show(context, getResources().getString(R.string.updating_password), false, null);
			  RequestTask.updatePassword(context, token, password, rePassword, handler);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_settings_password);
		context=this;
		tipDialog=new TipDialog(context);
		initViews();

		token = SettingsUtil.getToken(context); 
	}
	
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(this);
	}

	/**
	 * The answer of updatePassword: a changed password closes the screen; on an error the pipeline
	 * has shown the server's message.
	 */
	static class UpdatePasswordHandler extends Handler {
		private final UpdatePasswordActivity activity;

		UpdatePasswordHandler(UpdatePasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message, whatever its what, so it closes when the
			// change fails as well.
			activity.loadingDialog.dismiss();
			if (msg.what == RequestTask.SUCCESS) {
				activity.tipDialog.show(R.string.reset_success, 100);
				activity.finish();
			}
		}
	}

	static class UpdatePasswordEditorListener implements TextView.OnEditorActionListener {
		private final UpdatePasswordActivity activity;

		UpdatePasswordEditorListener(UpdatePasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Every editor action in the confirmation field runs the submit path; returning true
			// marks it handled.
			activity.onClick(activity.submitButton);
			return true;
		}
	}
}
