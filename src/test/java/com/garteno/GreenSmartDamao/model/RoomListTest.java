package com.garteno.GreenSmartDamao.model;

import static org.junit.Assert.assertEquals;

import com.garteno.GreenSmartDamao.AppRestart;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rooms by sort number and a room's life through SysDB. New sys.db: Living room, Bedroom, Kitchen. */
@RunWith(RobolectricTestRunner.class)
public class RoomListTest {

	@Before
	public void freshData() throws Exception {
		AppRestart.clearData();
	}

	private static String names() {
		List<String> names = new ArrayList<String>();
		for (RoomEntity e : new RoomList().getList())
			names.add(e.getRoomItem().getName());
		return names.toString();
	}

	@Test
	public void saveReorderUpdateDeleteRoundTrip() throws Exception {
		RoomEntity study = new RoomEntity();
		study.getRoomItem().setName("Study");
		study.getRoomItem().setSort_num(1);
		study.getRoomItem().setPic("");
		study.getRoomItem().setIpcamera("");
		study.save();
		int id = study.getRoomItem().getId();
		DeviceEntity lamp = new DeviceEntity();
		lamp.getDeviceItem().setName("lamp");
		lamp.getDeviceItem().setNo("lamp");
		lamp.getDeviceItem().setRoom_id(id);
		new DeviceList(2).addNew(lamp);
		AppRestart.clearData();
		// equal sort numbers keep the stored order
		assertEquals("[Living room, Bedroom, Study, Kitchen]", names());
		assertEquals(1, new RoomList().get(2).getDeviceCount());

		// as the room list's drag: reorder and store
		RoomList rooms = new RoomList();
		rooms.reorder(3, 0);
		rooms.get(3).getRoomItem().setName("Office");
		rooms.update();
		AppRestart.clearData();
		assertEquals("[Kitchen, Living room, Bedroom, Office]", names());

		// deleting the room leaves its devices in no room
		new RoomList().get(3).del();
		AppRestart.clearData();
		assertEquals("[Kitchen, Living room, Bedroom]", names());
		DeviceItem stored = DeviceEntity.getDeviceEntityById(lamp.getDeviceItem().getId()).getDeviceItem();
		assertEquals(-1, stored.getRoom_id());
	}
}
