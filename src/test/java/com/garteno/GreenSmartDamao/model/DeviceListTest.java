/*
 * Builds devices with add, which saves them through DeviceList(2).addNew. Checks the selections
 * the screens read: whole lists, favourites, rooms, classes and hosts shown as devices, plus
 * reorder, update and delete. AppRestart.clearData runs before each test and again after each
 * write, so the checks that follow see only what was stored.
 */
package com.garteno.GreenSmartDamao.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garteno.GreenSmartDamao.AppRestart;
import com.garteno.GreenSmartDamao.db.table.DeviceItem;
import com.garteno.GreenSmartDamao.db.table.HostItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device lists as the screens read them, and a device's life through SysDB. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	@Before
	public void freshData() throws Exception {
		AppRestart.clearData();
	}

	/**
	 * Uses the name as the device number too, and sets host_id to -1 before saving.
	 */
	private static DeviceEntity add(String name, int panel, int sort, int fav, int room) {
		DeviceEntity e = new DeviceEntity();
		DeviceItem i = e.getDeviceItem();
		i.setName(name);
		i.setNo(name);
		i.setPanel_id(panel);
		i.setSort_num(sort);
		i.setFavourite(fav);
		i.setRoom_id(room);
		i.setHost_id(-1);
		new DeviceList(2).addNew(e);
		return e;
	}

	private static String names(List<DeviceEntity> list) {
		List<String> names = new ArrayList<String>();
		for (DeviceEntity e : list)
			names.add(e.getDeviceItem().getName());
		return names.toString();
	}

	@Test
	public void selectionsAndOrders() throws Exception {
		add("c", 3001, 2, 1, 1);
		add("a", 3001, 0, 0, 1);
		add("b", 10009, 1, 1, 2);
		add("d", 1, 1, 1, 1);
		HostList hosts = new HostList();
		HostItem host = new HostItem();
		host.setUid("0123456789AB0000");
		host.setSsid("Hub");
		hosts.addNew(host);
		hosts.saveHostList();

		for (int pass = 0; pass < 2; pass++) {
			// DeviceList(2) keeps insertion order: c, a, b, d as they were added.
			assertEquals("[c, a, b, d]", names(new DeviceList(2).getList()));
			// equal sort numbers keep the stored order
			assertEquals("[a, b, d, c]", names(new DeviceList(3).getList()));
			// favourites without the panel-10009 sensors
			assertEquals("[d, c]", names(new DeviceList(1).getList()));
			// Room 1 holds a, d and c, ordered by sort numbers 0, 1 and 2; b is in room 2.
			assertEquals("[a, d, c]", names(DeviceList.getRoomDevice(1).getList()));
			// Only the panel-3001 devices c and a are in class 7, and they appear in insertion
			// order, not sort order.
			assertEquals("[c, a]", names(new DeviceList(2).getDevideListByClassId(7)));
			// class 1 lists the hosts as devices of panel 10000
			DeviceEntity hub = new DeviceList(2).getDeviceEntity(1, 0);
			assertEquals("0123456789AB0000", hub.getDeviceItem().getNo());
			assertEquals(10000, hub.getDeviceItem().getPanel_id());
			AppRestart.clearData(); // the same read back from sys.db
		}
	}

	@Test
	public void reorderedRoomIsStored() throws Exception {
		add("a", 3001, 0, 1, 1);
		add("b", 3001, 1, 1, 1);
		add("c", 3001, 2, 1, 1);
		DeviceList room = DeviceList.getRoomDevice(1);
		// Moves the item at index 2 to index 0, so [a, b, c] becomes [c, a, b], which update then
		// stores.
		room.reorder(2, 0);
		room.update();
		AppRestart.clearData();
		assertEquals("[c, a, b]", names(DeviceList.getRoomDevice(1).getList()));
	}

	@Test
	public void saveUpdateDeleteRoundTrip() throws Exception {
		DeviceEntity lamp = add("lamp", 3001, 0, 1, 1);
		add("plug", 3001, 1, 1, 1);
		int id = lamp.getDeviceItem().getId();
		// addNew sets the database id that the command, scene and voice entries below use to refer
		// to the lamp.
		assertTrue(id > 0);
		lamp.getCommandList().addCommand(5, new byte[] {1, 2, 3}, id);
		lamp.getCommandList().save();
		SceneEntity scene = new SceneEntity();
		scene.getItem().setName("evening");
		scene.getCommandList().addCommand("lamp on", 0, id, 1, -1, 0, "");
		scene.save();
		VoiceList voices = new VoiceList();
		voices.addCommand("lamp on", id, 1, 3001, "lamp", "");
		voices.addCommand("lamp off", id, 2, 3001, "lamp", "");
		voices.save();
		lamp.getDeviceItem().setName("desk lamp");
		lamp.getDeviceItem().setStatus(DeviceItem.DEVICE_STATUS_OPEN);
		// A single update stores both the new name and the open status.
		lamp.update();

		AppRestart.clearData();
		DeviceEntity read = DeviceEntity.getDeviceEntityById(id);
		assertEquals("desk lamp", read.getDeviceItem().getName());
		assertEquals(DeviceItem.DEVICE_STATUS_OPEN, read.getDeviceItem().getStatus());
		assertArrayEquals(new byte[] {1, 2, 3}, read.getCommandList().getKey(5).getDeviceCommandItem().getCmdByte());
		assertEquals(1, SceneCommandList.getSceneCommandListByDeviceID(id).size());

		// as the device page deletes: class 7 (Wi-Fi), first child
		new DeviceList(2).deleteDevice(7, 0);
		AppRestart.clearData();
		assertNull(DeviceEntity.getDeviceEntityById(id));
		assertEquals("[plug]", names(new DeviceList(2).getList()));
		// Deleting the device also removes the rows keyed by its id: its commands and its scene
		// commands.
		assertEquals(0, new DeviceCommandList(id).size());
		assertEquals(0, SceneCommandList.getSceneCommandListByDeviceID(id).size());
		// both keywords of the device go
		assertEquals(0, new VoiceList().getList().size());
	}
}
