/*
 * Offers four language rows; a tap switches the app's locale, stores the language number in APP
 * and posts the language event, then redraws the check mark and title so this screen changes at
 * once. show() reads the stored number, so the mark reflects the current setting whenever the
 * screen opens.
 */
package com.garteno.GreenSmartDamao.activity.left;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;
import com.garteno.GreenSmartDamao.model.EventEntity;

import java.util.Locale;

/**
 * Lets the user pick the language: 1 zh-CN, 2 en-US, 3 zh-TW, 4 ru-RU, as StartActivity sets it
 * from the system locale. The check mark follows APP.app.getLang().
 */
public class LangActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Locale has no Russian constant, so one is built from the language and country codes.
     */
    public static final Locale Locale_Russia = new Locale("ru", "RU");

    /**
     * Row rl_N and mark iv_N pair by number with language number N.
     */
    RelativeLayout rl_1, rl_2, rl_3, rl_4;
    ImageView iv_1, iv_2, iv_3, iv_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        iv_3 = (ImageView) findViewById(R.id.iv_3);
        iv_4 = (ImageView) findViewById(R.id.iv_4);
        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        rl_4.setOnClickListener(this);
        // Draws the mark before the title bar is set up.
        show();
        initTitlebar(getString(R.string.language), true, false, R.drawable.fanhui, -1, null, null);
    }

    @Override
    public void changeLang() {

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
        // Each row passes its number and locale; the number must match the cases in show().
        switch (v.getId()) {
            case R.id.rl_1:
                setLang(1, Locale.CHINA);
                break;
            case R.id.rl_2:
                setLang(2, Locale.US);
                break;
            case R.id.rl_3:
                setLang(3, Locale.TAIWAN);
                break;
            case R.id.rl_4:
                setLang(4, Locale_Russia);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the app's resources to the locale, stores the choice and tells the open screens
     * (event 170).
     */
    void setLang(int lang, Locale locale) {
        // the screens' getResources() put the configuration back to defaults, whose locale is the default one
        Locale.setDefault(locale);
        // These are the application's resources, so strings read through APP.app also switch, not
        // only this screen's.
        Resources resources = APP.app.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // The number is stored before the event is posted, so screens reacting to it can read the
        // new value.
        APP.app.setLang(lang);
        EventEntity.sendLangEvent();
        show();
        // The title is set again so it is read in the new language; changeLang does nothing here.
        initTitlebar(getString(R.string.language), true, false, R.drawable.fanhui, -1, null, null);
    }

    /**
     * Hides all marks, then shows the one for the current language.
     */
    void show() {
        iv_1.setVisibility(View.GONE);
        iv_2.setVisibility(View.GONE);
        iv_3.setVisibility(View.GONE);
        iv_4.setVisibility(View.GONE);
        // A number outside 1 to 4 leaves every mark hidden.
        switch (APP.app.getLang()) {
            case 1:
                iv_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_2.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_3.setVisibility(View.VISIBLE);
                break;
            case 4:
                iv_4.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
