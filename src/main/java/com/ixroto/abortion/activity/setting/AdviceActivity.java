/*
 * Collects feedback text and posts it to the server. onClick either finishes the screen (back row)
 * or trims the input and hands it to sendAdvice, which sends it with the current user's account
 * through the shared HttpClient. The callback toasts the outcome and closes the screen only on
 * success, so a failed send leaves the text in place for another try.
 */
package com.ixroto.abortion.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixroto.abortion.R;
import com.ixroto.abortion.activity.BaseActivity;
import com.ixroto.abortion.helper.ToastUtils;
import com.ixroto.abortion.http.ApiUrls;
import com.ixroto.abortion.http.HttpClient;
import com.ixroto.abortion.common.AppGlobals;

import java.util.HashMap;
import java.util.Map;

public class AdviceActivity extends BaseActivity {


    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    @Bind(R.id.et_advice)
    EditText et_advice;


    @Override
    public int getLayoutId() {
        return R.layout.activity_advice;
    }

    @Override
    protected void initView() {
        tv_title.setText(getString(R.string.feedback));
        rl_back.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.btn_send, R.id.rl_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // Whitespace-only input trims to an empty string and is sent as is.
                String content = et_advice.getText().toString().trim();
                sendAdvice(content);

                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void sendAdvice(String content) {
        Map<String, Object> params = new HashMap<>();
        // AppGlobals.myUser must be non-null here, or this call throws.
        params.put("account", AppGlobals.myUser.getAccount());
        params.put("content", content);
        HttpClient.getInstance(getApplicationContext()).post(ApiUrls.FEEDBACK_URL,
                params, new HttpClient.HttpCallback2() {
                    @Override
                    public void onSuccess(String response) {
                        // The response body is not read, so any reply reaching onSuccess counts as
                        // accepted.
                        ToastUtils.showToast(getApplicationContext(), "提交成功");
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.showToast(getApplicationContext(), "提交失败");
                    }
                });
    }
}
