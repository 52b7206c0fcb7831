package com.garteno.GreenSmartDamao.activity.controldevice;

import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.DeviceKeyNameItem;
import com.garteno.GreenSmartDamao.model.DeviceKeyNameList;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.HostEntity;

/**
 * Six-port two-way outlet on a host (panel 1002): the Wi-Fi strip's screen, through the host. A
 * port toggles through the base's outlet command and all on/off run its one-port-at-a-time
 * sequence; the screen asks the host for the ports' state when it opens, and the host reports them
 * as event 194.
 * A picked command for port N is key N*10+2 (on) or N*10+1 (off); all on is 72 and all off 81.
 */
public class TwoWayOutlet6Acitivy extends WifiTclActivity {

	public TwoWayOutlet6Acitivy() {
		layout = R.layout.activity_two_way_outlet6_acitivy;
	}

	/**
	 * Shows each port's last reported state (its key row, 1 on), then asks the host.
	 */
	@Override
	void askState() {
		for (DeviceKeyNameItem item : DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId())) {
			if (item.getKey() >= 1 && item.getKey() <= 6) {
				showState(item.getKey(), item.getStatus() == 1);
			}
		}
		HostEntity host = deviceEntity.getHostEntity();
		if (host != null) {
			APP.app.dorterioHost.mUID = host.getHostItem().getUid();
			APP.app.dorterioHost.twoWayPaoductState(deviceEntity.getDeviceItem().getNo());
		}
	}

	/**
	 * obj2 is the reporting switch's 8-character code followed by its type digit.
	 */
	@Override
	boolean isState(EventEntity event) {
		return event.getEventId() == 194
				&& ((String) event.getObj2()).startsWith(deviceEntity.getDeviceItem().getNo().substring(0, 8));
	}

	/**
	 * The outlet's state report also confirms the port sent last, so all on/off sends the next one.
	 */
	@Override
	public void handleEvent(EventEntity event) {
		super.handleEvent(event);
		if (isState(event)) {
			bOutlet6 = true;
		}
	}

	@Override
	boolean online() {
		return true;
	}

	@Override
	void sendAll(boolean on) {
		sendOutlet6Switch(on);
	}

	/**
	 * The port goes to the opposite of the state the host last reported (DeviceEntity).
	 */
	@Override
	void sendPort(int port, boolean on) {
		sendOutlet6Switch(port);
	}
}
