package com.garteno.GreenSmartDamao.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;

/**
 * Two-way five-hole outlet on a host (panel 1004, No = 8-character code + "4"): the three-gang
 * lamp's screen and channels in its own layout, with icons for the channels and all on / all off.
 * A channel's key is its bit mask (0x01, 0x02, 0x04) with 0x80 added for on. The host reports the
 * states as event 194, where mask 1 << n is bit 4 + n of the state byte.
 */
public class TwoWayFiveHoleOutletActivity extends TwoWayLampThreeActivity {

	public TwoWayFiveHoleOutletActivity() {
		layout = R.layout.activity_two_way_five_hole_outlet;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.tv_on).setOnClickListener(this);
		findViewById(R.id.tv_off).setOnClickListener(this);
	}

	/**
	 * Selected means on, shown by the switch's icon.
	 */
	@Override
	void showState(int i, boolean on) {
		ImageView v = (ImageView) findViewById(IDS[i]);
		v.setSelected(on);
		v.setImageResource(on ? R.drawable.power_select : R.drawable.power);
	}

	@Override
	public void onClick(View v) {
		// All on and all off carry every mask at once.
		if (v.getId() == R.id.tv_on || v.getId() == R.id.tv_off) {
			int key = v.getId() == R.id.tv_on ? 0x87 : 0x07;
			if (type == TYPE_CTRL && ttt != 6) {
				APP.app.vibrator();
				send(key);
			} else {
				pick(key);
			}
			return;
		}
		super.onClick(v);
	}
}
