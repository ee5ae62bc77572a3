/*
 * Lets the user type a code and submits it, trimmed and upper-cased, through
 * RequestTask.submitCode. InputCodeHandler receives the answer and closes the screen on success.
 * The keyboard's action key goes through the same submit path as the button. A loading dialog is
 * shown before each request and dismissed by the handler, and the screen stays registered with
 * ActivityManager from onCreate to onDestroy.
 */
package com.welvaNex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.util.ActivityManager;
import com.welvaNex.util.RequestTask;
import com.welvaNex.util.common.NetworkChecker;
import com.welvaNex.widget.LoadingDialog;
import com.welvaNex.widget.TipDialog;

public class InputCodeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	TipDialog toast;

	@SuppressLint("HandlerLeak")
	private Handler handler = new InputCodeHandler(this);

	EditText codeInput;
	Button submitButton;
	TextView hintText;
	LoadingDialog progressDialog;

	// 查找 布局
	private void initViews() {
		toast = new TipDialog(this);
		backButton = findViewById(R.id.btn_titlebar_back);
		submitButton = findViewById(R.id.input_submit_button);
		codeInput = findViewById(R.id.enter_code_input);
		hintText = findViewById(R.id.hint_text);
		hintText.setVisibility(View.INVISIBLE);
		// 监听 返回
		backButton.setOnClickListener(this);
		// 监听 code确认按钮
		submitButton.setOnClickListener(this);
		codeInput.setOnEditorActionListener(new EditorActionListener(this));

		codeInput.addTextChangedListener(new CodeTextWatcher(this));
	}

	/**
	 * Hides the keyboard using the clicked view's window token, and does nothing when the input
	 * method is not active.
	 */
	final void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
														.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	@SuppressLint("DefaultLocale") @Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_titlebar_back:
				finish();
				break;

			case R.id.input_submit_button:
				// The raw text is checked first, so only a truly empty field gets toast_nopcode.
				// Text made only of spaces passes this check, trims to length 0 and ends at
				// input_raule.
				if ("".equals(codeInput.getText().toString())) {
					toast.show(R.string.toast_nopcode, Toast.LENGTH_SHORT);
				} else if (codeInput.getText().toString().trim().length() > 1
						&& codeInput.getText().toString().trim().length() < 30) {
					hideKeyboard(v);
					if (!NetworkChecker.isNetworkAvailable(this)) {
						new TipDialog(this).show(R.string.network_error,
								100);
					} else {
						// code 转大写
						String code = codeInput.getText().toString().trim()
											   .toUpperCase();

						// Kept in a field so InputCodeHandler can dismiss it when the answer
						// arrives.
						progressDialog = LoadingDialog.showLoading(this,
								getString(R.string.waiting), false, null);

						RequestTask.submitCode(code, this, handler);
					}
				} else {
					toast.show(R.string.input_raule, Toast.LENGTH_SHORT);
				}

				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_code_dialog);
		ActivityManager.getInstance().addActivity(this);

		initViews();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, mirroring the addActivity in onCreate.
		ActivityManager.getInstance().removeActivity(this);
		if (toast != null)
			toast.cancel();
		super.onDestroy();
	}

	/**
	 * The answer of submitCode: a bound code makes the story screen reload and closes this screen;
	 * on an error the pipeline has shown the server's message.
	 */
	static class InputCodeHandler extends Handler {
		private final InputCodeActivity activity;

		InputCodeHandler(InputCodeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Dismissed for every answer, which relies on onClick setting it before submitCode. On
			// failure the screen stays open for another try.
			activity.progressDialog.dismiss();
			if (msg.what == RequestTask.SUCCESS) {
				activity.toast.show(R.string.bind_code_success, 100);
				// MyStoryActivity.onResume reads this flag and rebuilds its grid.
				MyApplication.refreshPending = true;
				activity.finish();
			}
		}
	}

	static class EditorActionListener implements TextView.OnEditorActionListener {
		private final InputCodeActivity activity;

		EditorActionListener(InputCodeActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Every editor action, whatever its actionId, runs the submit branch, and returning
			// true consumes the action.
			activity.onClick(activity.submitButton);
			return true;
		}
	}

	/**
	 * Shows the code rule while the field holds text.
	 */
	static class CodeTextWatcher implements TextWatcher {
		private final InputCodeActivity activity;

		CodeTextWatcher(InputCodeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			activity.hintText.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

}
