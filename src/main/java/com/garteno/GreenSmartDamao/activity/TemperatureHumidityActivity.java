/*
 * Builds a temperature or humidity IF condition from three pickers: the subject given by the
 * "type" extra, a comparison (rise, fall, greater than, less than) and a value from 1 to 50 with a
 * ℃ or % unit. Each pick updates str1 to str3 and refreshes a preview of the comparison plus the
 * value. Saving encodes the comparison and value into two bytes, wraps them with a readable name
 * in an IfDataEntity, posts it as event 210 and closes the screen.
 */
package com.garteno.GreenSmartDamao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.fr.utiles.ByteUtil;
import com.garteno.GreenSmartDamao.LangRes;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.IftttInfo;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.view.TimerPickerView;

import java.util.ArrayList;
import java.util.List;

public class TemperatureHumidityActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Button btn_save;
    private TextView tv_name, tv_content;
    private TimerPickerView timer1, timer2, timer3;
    private String type;
    private String str1, str2, str3;

    private List<String> strList1 = new ArrayList<>();
    private List<String> strList2 = new ArrayList<>();
    private List<String> strList3 = new ArrayList<>();

    /**
     * Reused buffer for the preview text, cleared on each refresh.
     */
    private StringBuffer str = new StringBuffer();

    /**
     * Condition payload: byte 0 holds the comparison code and byte 1 the chosen value.
     */
    private byte[] sendData = new byte[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_humidity);
        // The "type" extra must be present: it is the title key, the only subject entry and the
        // test for ℃ versus %.
        type = getIntent().getStringExtra("type");
        initTitlebar(LangRes.getString(type), true, false, R.drawable.fanhui, -1, null, "");

        initData();
        initView();
        initListener();
        showContent();
    }

    private void initData() {
        strList1.clear();
        strList1.add(type);

        strList2.clear();
        strList2.add("▲");
        strList2.add("▼");
        strList2.add(">");
        strList2.add("<");

        strList3.clear();
        // Only the exact Temperature string selects ℃; any other type gets % values.
        if (type.equals(getString(R.string.Temperature))) {
            for (int i = 0; i < 50; i++)
                strList3.add((i + 1) + "℃");
        } else {
            for (int i = 0; i < 50; i++) {
                strList3.add((i + 1) + "%");
            }
        }

        // Defaults before any pick are the subject, the rise text that "▲" maps to, and entry 30,
        // i.e. "31℃" or "31%", which is the entry timer3 is set to below.
        str1 = type;
        str2 = getString(R.string.goUp);
        str3 = strList3.get(30);
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        timer1 = (TimerPickerView) findViewById(R.id.timer1);
        timer2 = (TimerPickerView) findViewById(R.id.timer2);
        timer3 = (TimerPickerView) findViewById(R.id.timer3);
        timer1.setData(strList1);
        timer2.setData(strList2);
        timer3.setData(strList3);
        timer3.setSelected(30);

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        setSkinBackgroundDrawable(btn_save, 8);
    }

    private void initListener() {
        timer1.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                str1 = text;
                showContent();
            }
        });
        timer2.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Each symbol maps to its localized comparison text, and save() later compares
                // str2 against these same strings.
                switch (text) {
                    case "▲":
                        str2 = getString(R.string.goUp);
                        break;
                    case "▼":
                        str2 = getString(R.string.goDown);
                        break;
                    case ">":
                        str2 = getString(R.string.greaterThan);
                        break;
                    case "<":
                        str2 = getString(R.string.lessThan);
                        break;
                }
                showContent();
            }
        });
        timer3.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                str3 = text;
                showContent();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                save();
                break;
        }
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

    /**
     * 保存
     */
    private void save() {
        // Rise and greater-than both give -15, and fall and less-than both give -14; within each
        // pair, only the text stored in the name differs.
        if (str2.equals(getString(R.string.goUp))) {
            sendData[0] = -15;
        }
        if (str2.equals(getString(R.string.goDown))) {
            sendData[0] = -14;
        }
        if (str2.equals(getString(R.string.greaterThan))) {
            sendData[0] = -15;
        }
        if (str2.equals(getString(R.string.lessThan))) {
            sendData[0] = -14;
        }

        // Drops the one-character unit and parses the rest, e.g. "31℃" gives 31, stored as byte
        // 31; every value from 1 to 50 fits in a byte unchanged.
        int s = Integer.valueOf(str3.substring(0, str3.length() - 1));
        sendData[1] = (byte) s;
        // the condition goes to IftttListActivity as event 210, as the other IF screens send theirs
        IftttInfo.IfDataEntity entity = new IftttInfo.IfDataEntity();
        // The name joins the subject, the comparison text and the value without separators.
        entity.setIfName(type + str2 + str3);
        entity.setIfValue(ByteUtil.GetintBybyte(sendData));
        EventEntity eventEntity = new EventEntity(210);
        eventEntity.setObj(entity);
        EventBus.getDefault().post(eventEntity);
        finish();
    }


    /**
     * 拼接对应温度条件的文字
     */
    private void showContent() {
        // The preview shows only the comparison and the value, e.g. the rise text followed by
        // "31%"; the subject is left out.
        str.delete(0, str.length());
        str.append(str2).append(str3);
        tv_content.setText(str.toString());
    }

}
