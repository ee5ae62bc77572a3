/*
 * Lets the user request a password reset by entering an email address. A tap on OK hides the
 * keyboard, checks the trimmed text with AppUtil.isEmail and passes it to
 * SignAndLoginViewModel.sendEmailPwd. The outcome comes back through the OnLoginSuccessListener
 * methods: success shows a toast and closes the screen, and failure dismisses the progress dialog.
 */
package com.welvaNex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.mode.viewmodle.SignAndLoginViewModel;
import com.welvaNex.utils.AppUtil;

public class ForgetPasswordActivity extends BaseActivity implements SignAndLoginViewModel.OnLoginSuccessListener{

    @BindView(R.id.forget_password_email)
    EditText forgetEmail;
    @BindView(R.id.forget_password_ok)
    Button ok;

    private SignAndLoginViewModel mSignAndLoginViewModel;
    /**
     * Read from the type extra with 0 as the default. Only type 0 makes resetPassWord act; any
     * other value leaves OK without effect.
     */
    private int type=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(ForgetPasswordActivity.this);

        setTransparent();
        setLightMode(true);
        setTopTitle(R.string.login_forget_password);
        initView();
        // Created with this activity as the listener that receives the reset result.
        mSignAndLoginViewModel = new SignAndLoginViewModel(this);
    }

    private void initView(){
        type = this.getIntent().getIntExtra("type", 0);
    }

    @Override
    public void TopLeftViewClick(View v) {
        super.TopLeftViewClick(v);
        this.finish();
    }

    @OnClick({R.id.forget_password_ok})
    public void onClick(View view){
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard from the clicked view's window before the click is handled.
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),0);
        }
        switch (view.getId()){
            case R.id.forget_password_ok:
                resetPassWord();
                break;
        }
    }

    private void resetPassWord(){
        if(type == 0){
            String email = forgetEmail.getText().toString().trim();
            // An invalid address only shows a toast, and no request is sent.
            if(AppUtil.isEmail(email)){
                mSignAndLoginViewModel.initData(this).sendEmailPwd(email);
            }else{
                showToast(R.string.error_email_info);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loginFailed(int errorCode) {
        // Only the progress dialog is dismissed, so the screen stays open for another attempt.
        dismissPWProgressDialog();
    }

    @Override
    public void resetPasswordSuccess() {
        showToast(R.string.reset_success);
        this.finish();
    }

    @Override
    public void addCodeToUserFailed() {

    }

    @Override
    public void addCodeToUserSuccess() {

    }

    @Override
    public void sendVerificationFailed(int errorCode) {

    }

    @Override
    public void loginSuccess() {

    }
}
