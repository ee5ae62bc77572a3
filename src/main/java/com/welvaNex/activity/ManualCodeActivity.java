/*
 * Lets the user type a code and submit it with the top bar's right button, which binds the code to
 * the current user on the server. On success it posts to the "AlbumsFragment" RxBus tag, opens
 * MainActivity and finishes. On failure it only runs the base callback.
 */
package com.welvaNex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.RxBus;

import java.util.HashMap;
import java.util.Map;

public class ManualCodeActivity extends BaseActivity {

    @BindView(R.id.input_code_edt)
    EditText inputCodeEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_layout);
        ButterKnife.bind(this);
        setLightMode(false);
        setStatusBarColor(R.color.black);
        setTopTitle(R.string.manual);
        setTopLeftLayout(R.mipmap.ic_back_white_circle, true);
        // Title text is turned white so it shows on the black bar set on the next line.
        getTopBarTextView().setTextColor(getResources().getColor(R.color.white));
        setTopBarBgColor(R.color.black);
        setTopRightLayout(R.mipmap.done_white, true);
    }

    @Override
    public void TopLeftViewClick(View v) {
        super.TopLeftViewClick(v);
        finishActivity();
    }

    @Override
    public void TopRightViewClick(View v) {
        super.TopRightViewClick(v);
        // The check uses the trimmed text, so an input of only spaces gets the prompt too.
        if (TextUtils.isEmpty(inputCodeEdt.getText().toString().trim())) {
            showToast(R.string.please_input_code);
            return;
        }
        // The same trimmed text is sent, so leading or trailing spaces never reach the server.
        addCodeToUser(inputCodeEdt.getText().toString().trim());
    }

    private void addCodeToUser(String code) {
        Map<String, Object> param = new HashMap<>();
        // The typed code is sent under the key customerId.
        param.put("customerId", code);
        MyLog.i(param.toString());
        HttpUtil.postCallback(this, "https://api.photo-service.example/ai/card/addCodeToUser", null, param, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                showToast(R.string.bind_code_success);
                // Posts 0 under the "AlbumsFragment" tag so its subscribers can react; this
                // happens before MainActivity is started.
                RxBus.get().post("AlbumsFragment", 0);
                startActivity(MainActivity.class);
                finishActivity();
            }

            @Override
            public void onFailure(int errCode) {
                // Only the base callback runs, so the screen stays open with the input kept for
                // another try.
                super.onFailure(errCode);
            }
        });
    }
}
