/*
 * Sends user feedback. commit reads the name, phone, email and message text, adds the logged-in
 * user's id, and posts them to addReply_if.do. It then shows the server's message and closes.
 * Fields are styled once in onCreate, and changeLang resets only the labels, the content hint and
 * the button text. No field is checked before sending, so empty fields go out as empty strings.
 */
package com.garteno.GreenSmartDamao.activity.left;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.Constant;
import com.garteno.GreenSmartDamao.LangRes;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;
import com.garteno.GreenSmartDamao.model.http.LoginEntity;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.garteno.GreenSmartDamao.util.HttpUrlUtils;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;

/**
 * 意见反馈。
 */
public class FeedbackActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Contact details and the feedback body, each sent as its own form parameter.
     */
    EditText et_name, et_phone, et_email, et_content;
    Button btn_commit;
    /**
     * Labels for name, phone and email; the content field uses a hint instead of a label.
     */
    TextView tv_1_;
    TextView tv_2_;
    TextView tv_3_;

    @Override
    public void changeLang() {
        tv_1_.setText(getString(R.string.Name));
        tv_2_.setText(getString(R.string.Phone_num));
        tv_3_.setText(getString(R.string.enter_email));
        et_content.setHint(getString(R.string.Feedback));
        btn_commit.setText(getString(R.string.Send));
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_feedback);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_email = (EditText) findViewById(R.id.et_email);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_1_ = (TextView) findViewById(R.id.tv_1_);
        tv_2_ = (TextView) findViewById(R.id.tv_2_);
        tv_3_ = (TextView) findViewById(R.id.tv_3_);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        // Uses the same skin indices as the password screen: 1 for input fields and 2 for the
        // button.
        setSkinBackgroundDrawable(et_name, 1);
        setSkinBackgroundDrawable(et_phone, 1);
        setSkinBackgroundDrawable(et_email, 1);
        setSkinBackgroundDrawable(et_content, 1);
        setSkinBackgroundDrawable(btn_commit, 2);
        btn_commit.setOnClickListener(this);
        initTitlebar(getString(R.string.Feedback1), true, false,
                R.drawable.fanhui, -1, null, null);
    }

    private DialogUtil dialogUtil = new DialogUtil();

    void commit() {
        // The indicator is shown before the login check, which is why the else branch below has to
        // dismiss it.
        dialogUtil.showLoading(mContext);
        AjaxParams params = new AjaxParams();
        LoginEntity entity = APP.app.getLogin(mContext);
        if (entity != null) {
            params.put("userid", entity.getUserid());
            params.put("userName", et_name.getText().toString());
            params.put("phonenum", et_phone.getText().toString());
            params.put("email", et_email.getText().toString());
            params.put("msgContent", et_content.getText().toString());
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.post(HttpUrlUtils.GetUrl("addReply_if.do"), params, new AjaxCallBack<String>(mContext) {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // A failed request shows the generic message and leaves the screen open with
                    // the typed text intact.
                    dialogUtil.dismissLoading();
                    dialogUtil.showToast(
                            mContext,
                            getString(R.string.common_jsonnull_message));
                }

                @Override
                public void onSuccess(String t) {
                    dialogUtil.dismissLoading();
                    // A null parse result leaves the screen open with only the indicator removed.
                    JSONObject jsonObject = JSON.parseObject(t);
                    if (jsonObject != null) {
                        if (Constant.http_success
                                .equals(jsonObject.getString("success"))) {
                        }
                        // The server's "message" value is passed through LangRes.getString and
                        // shown whatever the success value was, so the same toast path serves both
                        // outcomes.
                        new ZZToast(mContext).show(LangRes.getString(jsonObject.getString("message")), 2000);
                        // The screen closes after any parsed reply.
                        finish();
                    }
                }
            });
        } else {
            // With no stored login nothing is sent. The indicator is removed and no message is
            // shown.
            dialogUtil.dismissLoading();
        }
    }

    @Override
    protected void leftClick() {
        // Back closes the screen without sending.
        finish();
    }

    @Override
    protected void rightClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                commit();
                break;

            default:
                break;
        }
    }

}
