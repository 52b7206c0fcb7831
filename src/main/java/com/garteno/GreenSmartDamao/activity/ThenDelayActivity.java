/*
 * Lets the user pick a delay as minutes and seconds on two TimerPickerView wheels, and keeps a
 * label that shows the current choice. On save it posts the delay as event 211 and closes.
 * strTime1 and strTime2 are the state shared by the two pickers, the label and the save button.
 * onCreate must call initView before initData and initListener, because both of those use the
 * views it finds.
 */
package com.garteno.GreenSmartDamao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.IftttInfo;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.view.TimerPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 延时的ThenDelayActivity界面
 */
public class ThenDelayActivity extends BaseFragmentActivity {

    private TextView tv_delay_left, tv_delay;
    private TimerPickerView timer1, timer2;
    private Button btn_save;
    /**
     * Minute labels "00" to "29" for timer1.
     */
    private List<String> data = new ArrayList<String>();
    /**
     * Second labels "00" to "59" for timer2.
     */
    private List<String> seconds = new ArrayList<String>();
    /**
     * The picked minute and second as two-digit text, for example "05". They start as "00" and
     * "01".
     */
    private String strTime1, strTime2;

    private void initView() {
        tv_delay_left = (TextView) findViewById(R.id.tv_delay_left);
        tv_delay = (TextView) findViewById(R.id.tv_delay);
        timer1 = (TimerPickerView) findViewById(R.id.timer1);
        timer2 = (TimerPickerView) findViewById(R.id.timer2);
        btn_save = (Button) findViewById(R.id.btn_save);
        setSkinBackgroundDrawable(btn_save, 8);
    }

    private void initData() {
        // Pads single digits with a leading zero so every entry has two characters: k=7 gives
        // "07", and k=12 gives "12".
        for (int k = 0; k < 30; k++) {
            if (k < 10) {
                data.add("0" + k);
            } else {
                data.add(k + "");
            }
        }
        for (int k = 0; k < 60; k++) {
            if (k < 10) {
                seconds.add("0" + k);
            } else {
                seconds.add(k + "");
            }
        }
        timer1.setData(data);
        timer2.setData(seconds);
        // The default is 0 minutes 1 second. The fields and the label are set directly because the
        // select listeners are only attached later, in initListener.
        timer1.setSelected("00");
        timer2.setSelected("01");
        strTime1 = "00";
        strTime2 = "01";
        tv_delay.setText(strTime1 + getString(R.string.Minute) + strTime2 + getString(R.string.Second));
    }


    private void initListener() {
        timer1.setOnSelectListener(new TimerPickerView.onSelectListener() {


            @Override
            public void onSelect(String text) {
                // Each picker updates only its own half and then rebuilds the label from both, so
                // the label always shows the latest pair.
                strTime1 = text;
                tv_delay.setText(strTime1 + getString(R.string.Minute) + strTime2 + getString(R.string.Second));
            }
        });

        timer2.setOnSelectListener(new TimerPickerView.onSelectListener() {


            @Override
            public void onSelect(String text) {
                strTime2 = text;
                tv_delay.setText(strTime1 + getString(R.string.Minute) + strTime2 + getString(R.string.Second));
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // the delay (minutes, seconds) goes to IftttListActivity as event 211, as the other THEN screens send theirs
                IftttInfo.ThenDataEntity entity = new IftttInfo.ThenDataEntity();
                entity.setThenName(tv_delay.getText().toString());
                // The two-digit strings parse back to numbers, so "05" and "30" give {5, 30}. The
                // name is the label text exactly as shown.
                entity.setThenValue(new int[] { Integer.parseInt(strTime1), Integer.parseInt(strTime2) });
                EventEntity eventEntity = new EventEntity(211);
                eventEntity.setObj(entity);
                EventBus.getDefault().post(eventEntity);
                finish();

            }
        });
    }

    @Override
    public void changeLang() {
        initTitlebar(getString(R.string.De), true, false, R.drawable.fanhui, -1, null, "");

    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_then_delay);
        initView();
        initData();
        initListener();
    }
}
