/*
 * Uploads the app's local database file to the server as a backup, and opens the list of saved
 * backups. A tap on the backup row calls backup(), which sends the file of the database named
 * sys.db together with the user id and a size label in one multipart POST. A loading indicator is
 * shown first and closed on each path, including when there is no login or the file cannot be
 * attached.
 */
package com.garteno.GreenSmartDamao.activity.left;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.Constant;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;
import com.garteno.GreenSmartDamao.model.http.LoginEntity;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.garteno.GreenSmartDamao.util.HttpUrlUtils;
import com.garteno.GreenSmartDamao.util.ZZToast;
import com.bm.afinal.FinalHttp;
import com.bm.afinal.http.AjaxCallBack;
import com.bm.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 *
 * 備份
 */
public class BackupActivity extends BaseFragmentActivity implements View.OnClickListener {


    RelativeLayout rl_backup, rl_list;
    private DialogUtil dialogUtil = new DialogUtil();
    TextView tv_11, tv_22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        rl_backup = (RelativeLayout) findViewById(R.id.rl_backup);
        rl_list = (RelativeLayout) findViewById(R.id.rl_list);
        rl_backup.setOnClickListener(this);
        rl_list.setOnClickListener(this);
        tv_11 = (TextView) findViewById(R.id.tv_11);
        tv_22 = (TextView) findViewById(R.id.tv_22);
        initTitlebar(getString(R.string.Backup), true, false, R.drawable.fanhui, -1, null, null);
    }


    @Override
    public void changeLang() {
        tv_11.setText(getString(R.string.Save_Cloud));
        tv_22.setText(getString(R.string.Saved_entries));

    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_backup://备份
                backup();

                break;
            case R.id.rl_list://备份列表
                startActivity(new Intent(mContext, BackupListActivity.class));
                break;

        }
    }


    /**
     * 上传本地数据库到云端
     */
    void backup() {
        // The indicator is shown before the login check, so the branch without a login has to
        // dismiss it as well.
        dialogUtil.showLoading(mContext);
        AjaxParams params = new AjaxParams();
        LoginEntity login = APP.app.getLogin(mContext);

        if (login != null) {
            File file = mContext.getDatabasePath("sys.db");
            params.put("userid", login.getUserid());
            // The size is whole kilobytes, rounded down by integer division: a 2560-byte file is
            // sent as "2KB".
            params.put("filesize", file.length() / 1024 + "KB");
            try {
                // Attaching the file can throw FileNotFoundException, for example when the
                // database file does not exist yet; the upload is then dropped with an error
                // toast.
                params.put("file", file);
            } catch (FileNotFoundException e) {
                dialogUtil.dismissLoading();
                dialogUtil.showToast(mContext, getString(R.string.common_jsonnull_message));
                return;
            }


            FinalHttp fH = new FinalHttp();

            fH.post(HttpUrlUtils.GetUrl("add_backup_if.do"), params, new AjaxCallBack<String>(mContext) {

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    dialogUtil.dismissLoading();
                    dialogUtil.showToast(mContext, BackupActivity.this.getString(R.string.common_jsonnull_message));

                }

                @Override
                public void onSuccess(String t) {
                    dialogUtil.dismissLoading();
                    JSONObject object = JSON.parseObject(t);

                    if (object != null) {

                        // Only a matching success value brings a confirmation toast; any other
                        // reply just closes the indicator.
                        if (Constant.http_success.equals(object.getString("success"))) {
                            new ZZToast(mContext).show(getString(R.string.Back_suc), 2000);
                        }
                    }


                }
            });


        } else {
            dialogUtil.dismissLoading();
        }

    }



}
