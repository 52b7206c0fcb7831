/*
 * Settings screen that opens one sub-screen per row. onCreate binds five row layouts and their
 * labels, makes this activity the click listener of each row, and builds the title bar. onClick
 * maps the tapped row's view id to the activity it starts. changeLang rewrites the five labels
 * from string resources, so they follow a language switch without the screen being rebuilt.
 */
package com.garteno.GreenSmartDamao.activity.left;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;

/**
 * 设置: the user tab's settings, one row each for language, skin, feedback, about and backup.
 */
public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Clickable rows. onClick tells them apart only by view id, so a new row also needs its own
     * case there.
     */
    RelativeLayout rl_lang, rl_skin, rl_feedback, rl_about, rl_backup;
    /**
     * The labels inside the rows are kept as fields because changeLang sets their texts again
     * later.
     */
    TextView tv_lang, tv_skin, tv_feedback, tv_about, tv_backup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        rl_lang = (RelativeLayout) findViewById(R.id.rl_lang);
        rl_skin = (RelativeLayout) findViewById(R.id.rl_skin);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_backup = (RelativeLayout) findViewById(R.id.rl_backup);
        tv_lang = (TextView) findViewById(R.id.tv_lang);
        tv_skin = (TextView) findViewById(R.id.tv_skin);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        tv_about = (TextView) findViewById(R.id.tv_about);
        tv_backup = (TextView) findViewById(R.id.tv_backup);
        rl_lang.setOnClickListener(this);
        rl_skin.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_backup.setOnClickListener(this);
        initTitlebar(getString(R.string.Settings), true, false, R.drawable.fanhui, -1, null, null);
    }

    @Override
    public void changeLang() {
        // getString is read again here, so each label takes the string of the language now in use.
        tv_lang.setText(getString(R.string.language));
        tv_skin.setText(getString(R.string.Skins));
        tv_feedback.setText(getString(R.string.Feedback1));
        tv_about.setText(getString(R.string.about));
        tv_backup.setText(getString(R.string.Backup));
    }

    @Override
    protected void leftClick() {
        // The title bar's back button closes this screen and returns to the screen below it.
        finish();
    }

    @Override
    protected void rightClick() {

    }

    @Override
    public void onClick(View v) {
        // The chosen screen is started on top and this activity is not finished, so Back from it
        // lands here again.
        switch (v.getId()) {
            case R.id.rl_lang:
                startActivity(new Intent(mContext, LangActivity.class));
                break;
            case R.id.rl_skin:
                startActivity(new Intent(mContext, SkinActivity.class));
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            case R.id.rl_about:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.rl_backup:
                startActivity(new Intent(mContext, BackupActivity.class));
                break;
            // Clicks from any other view id do nothing.
            default:
                break;
        }
    }
}
