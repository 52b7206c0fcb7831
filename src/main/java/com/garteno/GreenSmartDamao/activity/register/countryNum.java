/*
 * Shows a list of country names with their dialing codes, built from a string-array resource
 * picked by app language, and hands the chosen name and number back to the caller with result code
 * 1. onCreate sets up the list and adapter, fills them, and then builds one result Intent that the
 * item click, the title-bar back arrow and the back key all write their extras into before
 * finishing. Leaving without a choice returns "0" for both values. The result intent targets
 * PhoneFindPasswordActivity when the launching intent's "type" extra is 1, and
 * PhoneRegisterActivity otherwise.
 */
package com.garteno.GreenSmartDamao.activity.register;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.SkinRes;
import com.garteno.GreenSmartDamao.activity.BaseActivity;
import com.garteno.GreenSmartDamao.activity.findpassword.PhoneFindPasswordActivity;
import com.garteno.GreenSmartDamao.util.CharacterParserUtil;
import com.garteno.GreenSmartDamao.util.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通过List获取国家
 */
public class countryNum extends BaseActivity {

    String TAG = "CountryActivity";
    private GetCountryNameSort countryChangeUtil;
    private Intent intent;           // 返回时携带数据
    private TextView tv_title;
    private ImageView btn_titlebar_right, iv_back;
    private RelativeLayout topLayou;
    private ListView country_lv_countryList;//国家列表
    private List<CountrySortModel> mAllCountryList;//国家列表数据
    private CountryComparator pinyinComparator;//名字排序
    private CharacterParserUtil characterParserUtil;//汉字转拼音
    private CountrySortAdapter adapter;//adpter

    /**
     * Language 1 selects the Chinese array and any other value selects the English one. Each entry
     * becomes a CountrySortModel carrying its sort letter, and the whole list is sorted before the
     * adapter is refreshed. Needs initView to have run first, because the list, parser, sort
     * helper and adapter are all created there.
     */
    private void getCountryList(int language_type){
        String[] country_list_code;
        if (language_type==1){
            country_list_code = getResources().getStringArray(R.array.country_code_list_ch);
        }else {
            country_list_code = getResources().getStringArray(R.array.country_code_list_en);
        }

        for(int i=0;i<country_list_code.length;i++){
            // An entry such as "Name*123" splits into country[0] "Name" and country[1] "123". Any
            // further '*' pieces are ignored, and an entry with no '*' has no country[1] and
            // throws.
            String[] country = country_list_code[i].split("\\*");
            String countryName = country[0];
            String countryNumber = country[1];
            String countryPinyin = characterParserUtil.getSpelling(countryName);

            CountrySortModel countrySortModel01 = new CountrySortModel(countryName, countryNumber, countryPinyin);

            String pinyin = countryChangeUtil.getSortLetterBySortKey(countryPinyin);
            // When no sort letter can be found from the spelling, the raw name is tried instead.
            if(pinyin == null){
                pinyin = countryChangeUtil.getSortLetterBySortKey(countryName);
            }
            countrySortModel01.sortLetters = pinyin;

            mAllCountryList.add(countrySortModel01);
        }
        // The adapter was built over this same list object, so sorting it here sets the order the
        // rows appear in.
        Collections.sort(mAllCountryList, pinyinComparator);
        adapter.updateListView(mAllCountryList);
    }

    private void initView(){
        country_lv_countryList = (ListView) findViewById(R.id.list_country);
        mAllCountryList = new ArrayList<>();
        pinyinComparator = new CountryComparator();
        characterParserUtil = new CharacterParserUtil();
        countryChangeUtil = new GetCountryNameSort();
        Collections.sort(mAllCountryList, pinyinComparator);
        adapter = new CountrySortAdapter(this, mAllCountryList);
        country_lv_countryList.setAdapter(adapter);
    }

    private void setListener(){
        country_lv_countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes mAllCountryList directly, which lines up with the rows
                // because the adapter shows this same sorted list.
                String countryName = mAllCountryList.get(position).countryName;
                String countryNumber = mAllCountryList.get(position).countryNumber;
                // intent is only created at the end of onCreate; that is early enough because a
                // click can only come after onCreate returns.
                intent.putExtra("countryName",countryName);
                intent.putExtra("countryNumber",countryNumber);
                // Result code 1 is used for both a choice and a cancel; the caller tells them
                // apart by the "0" values.
                countryNum.this.setResult(1, intent);
                Log.e(TAG,"countryName: + "+countryName+"countryNumber: "+countryNumber);
                finish();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_num);
        initSystemBar();
        int language_type =APP.app.getLang();
        initView();
        setListener();
        initTittle();
        getCountryList(language_type);
        int type = getIntent().getIntExtra("type",0);
        // Must exist before any user input, since the click listener, the back arrow and
        // onBackPressed all put extras into it.
        intent = new Intent();
        if (type == 1) {
            intent.setClass(this, PhoneFindPasswordActivity.class);
        } else {
            intent.setClass(this, PhoneRegisterActivity.class);
        }
    }

    /**
     * 设置状态栏透明
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit and keeps the other window flags as they
        // are.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void changeLang() {

    }

    protected void initSystemBar() {
        // The translucent flag and the status bar tint are applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager;
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // 设置状态栏的颜色，和你的应用主题一致
            tintManager.setStatusBarTintResource(SkinRes.getColorResource(Color.GREEN));
        }
    }

    public void initTittle() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.select_country));
        btn_titlebar_right = (ImageView) findViewById(R.id.iv_menu);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_titlebar_right.setVisibility(View.INVISIBLE);
        topLayou = (RelativeLayout) findViewById(R.id.ation_bar);
        // Color.parseColor throws IllegalArgumentException if the skin string cannot be parsed as
        // a color.
        topLayou.setBackgroundColor(Color.parseColor(SkinRes.getColorString(1)));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" is the cancel value for both the name and the number.
                intent.putExtra("countryName","0");
                intent.putExtra("countryNumber","0");
                countryNum.this.setResult(1, intent);
                finish();
            }
        });
    }

    /**
     * 捕捉回退事件，设置回退携带数据
     */
    @Override
    public void onBackPressed() {
        Log.e("onBackPressed", "onBackPressed: ");
        intent.putExtra("countryName","0");
        intent.putExtra("countryNumber","0");
        countryNum.this.setResult(1, intent);
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        super.onBackPressed();
    }
}
