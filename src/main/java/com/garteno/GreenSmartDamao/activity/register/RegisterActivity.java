/*
 * First registration step: it collects a nickname, a password and an optional avatar, checks them
 * and hands them to PhoneRegisterLoginActivity as intent extras. Avatar picking goes through
 * BaseActivity's camera and gallery helpers with request code 1 into ivHeadPic, and the same code
 * later fetches the file through getPicFile. The screen stays open under the second step and
 * finishes when EventBus delivers an EventEntity with id 200, which the second step posts when
 * registration completes.
 */
package com.garteno.GreenSmartDamao.activity.register;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.blankj.utilcode.utils.KeyboardUtils;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.BaseActivity;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.BitmapFillet;
import com.garteno.GreenSmartDamao.view.CircleImageView;
import com.garteno.GreenSmartDamao.view.dialog.DialogActivity;
import com.litesuits.common.utils.BitmapUtil;

public class RegisterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Subscribes to the close event posted by the second step; the matching unregister in
        // onDestroy stops delivery to a destroyed screen.
        EventBus.getDefault().register(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        initView();

        Drawable drawable= BitmapUtil.bitmapToDrawable(BitmapFillet.readBitMap(mContext, R.drawable.register_bg));
        rl_head.setBackgroundDrawable(drawable);;

        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Id 200 means registration finished on the next screen, so this step closes too instead of
     * staying on the back stack; other ids are ignored.
     */
    public void onEventMainThread(EventEntity event) {
        switch (event.getEventId()) {
            case 200:
                this.finish();
                break;

            default:
                break;
        }
    }

    private TextView tvBack;
    private CircleImageView ivDefPic;
    private CircleImageView ivHeadPic;
    private ImageView ivCamera;
    private EditText etUsername;
    private EditText etPassword;
    private RelativeLayout rlNext;
    private TextView tvMyname;
    private TextView tvNext;
    private RelativeLayout rl_head;

    private void initView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        ivDefPic = (CircleImageView) findViewById(R.id.iv_def_pic);
        ivHeadPic = (CircleImageView) findViewById(R.id.iv_head_pic);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
        etUsername = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        rlNext = (RelativeLayout) findViewById(R.id.rl_next);
        tvMyname = (TextView) findViewById(R.id.tv_myname);
        tvNext = (TextView) findViewById(R.id.tv_next);
        rl_head = (RelativeLayout)findViewById(R.id.rl_head);
        tvBack.setText(getString(R.string.back));
        tvMyname.setText(getString(R.string.my_name));
        etUsername.setHint(getString(R.string.nickname));
        etPassword.setHint(getString(R.string.pwd));
        tvNext.setText(getString(R.string.next));


        // Tapping the header background hides the soft keyboard.
        rl_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(RegisterActivity.this);
            }
        });
    }

    private void initListener() {
        tvBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ivCamera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showSetPicDialog();
            }
        });
        rlNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same checks and order as the second screen, minus the special-character test:
                // empty nickname, empty password, then a trimmed length of 6 to 16. Example:
                // "12345" fails with pwd_erro and "123456" passes. The second screen repeats all
                // checks when the user confirms.
                String username = etUsername.getEditableText().toString();
                String password = etPassword.getEditableText().toString();
                if (TextUtils.isEmpty(username)) {
                    Dialog dialog = new DialogActivity(RegisterActivity.this, R.style.YesOrNoDialog, getString(R.string.Nick_name_not_null));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                } else if (TextUtils.isEmpty(password)) {
                    Dialog dialog = new DialogActivity(RegisterActivity.this, R.style.YesOrNoDialog, getString(R.string.Password_not_null));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                } else if (password.trim().length() < 6 || password.trim().length() > 16){
                    Dialog dialog = new DialogActivity(RegisterActivity.this, R.style.YesOrNoDialog, getString(R.string.pwd_erro));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }else{
                    // The raw, untrimmed texts are passed under the keys username and password,
                    // which the second screen reads back in onCreate.
                    Intent intent = new Intent(RegisterActivity.this,
                            PhoneRegisterLoginActivity.class);
                    intent.putExtra("username", etUsername.getEditableText()
                            .toString());
                    intent.putExtra("password", etPassword.getEditableText()
                            .toString());
                    // headPic is added only when ivHeadPic shows a drawable; otherwise the second
                    // screen reads null and skips the avatar upload. getPicFile gets code 1, the
                    // same code used when picking.
                    if (ivHeadPic.getDrawable() != null) {
                        intent.putExtra("headPic", getPicFile(1));
                    }
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void getPicFinish() {
        ivDefPic.setVisibility(View.GONE);
    }

    // 设置照片
    private void showSetPicDialog() {
        // Item order sets the mapping: index 0 is the camera and 1 the gallery, matching the
        // switch below. Both load into ivHeadPic with code 1 and 200 by 200 as the size arguments.
        final CharSequence[] items = {
                getString(R.string.camera), getString(R.string.Gallery)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Choose_image_src));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        getPictureFromCamera(1,
                                ivHeadPic, 200, 200);
                        break;

                    case 1:
                        getPictureFromPhoto(1,
                                ivHeadPic, 200, 200);
                        break;

                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    public void changeLang() {

    }
}
