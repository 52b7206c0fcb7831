/*
 * Each test starts from data reset by AppRestart.clearData, builds scenes through SceneEntity,
 * SceneCommandList and SceneList, and then resets again before reading back. That way the
 * assertions check what was stored, not objects still held in memory.
 */
package com.garteno.GreenSmartDamao.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garteno.GreenSmartDamao.AppRestart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scene lists as the screens read them, and a scene's life through SysDB. New sys.db: Home, Away, Sleep. */
@RunWith(RobolectricTestRunner.class)
public class SceneListTest {

	@Before
	public void freshData() throws Exception {
		AppRestart.clearData();
	}

	/**
	 * Saves one scene with the given sort number and favourite flag. These two values are what the
	 * SceneList modes below sort and filter on.
	 */
	private static SceneEntity add(String name, int sort, int fav) {
		SceneEntity scene = new SceneEntity();
		scene.getItem().setName(name);
		scene.getItem().setSort_num(sort);
		scene.getItem().setFavourite(fav);
		scene.save();
		return scene;
	}

	private static String names(List<SceneEntity> list) {
		List<String> names = new ArrayList<String>();
		for (SceneEntity e : list)
			names.add(e.getItem().getName());
		return names.toString();
	}

	@Test
	public void selectionsAndOrders() throws Exception {
		add("x", 1, 0);
		add("y", 0, 1);
		// The second pass runs after the clearData at the end of the first one, so it shows that x
		// and y were stored and the lists rebuild the same way.
		for (int pass = 0; pass < 2; pass++) {
			assertEquals("[Home, Away, Sleep, x, y]", names(new SceneList(2).getList()));
			assertEquals("[Home, y, Away, x, Sleep]", names(new SceneList(3).getList()));
			// Mode 1 keeps mode 3's order but drops x, which was saved with favourite 0, while y
			// (favourite 1) stays.
			assertEquals("[Home, y, Away, Sleep]", names(new SceneList(1).getList()));
			AppRestart.clearData();
		}
		// as the scene page's drag: reorder the sorted list and store it
		SceneList sorted = new SceneList(3);
		// Moves the entry at index 4 of [Home, y, Away, x, Sleep] (Sleep) to index 0, and the rest
		// shift down one place.
		sorted.reorder(4, 0, 3);
		sorted.update();
		AppRestart.clearData();
		assertEquals("[Sleep, Home, y, Away, x]", names(new SceneList(3).getList()));
	}

	@Test
	public void saveUpdateDeleteRoundTrip() throws Exception {
		// as SceneAddActivity: commands saved, then the new scene
		SceneEntity scene = new SceneEntity();
		scene.getItem().setName("movie");
		SceneCommandList commands = scene.getCommandList();
		commands.addCommand("dim", 2, 41, 1, -1, 0, "");
		commands.addCommand("tv", 0, 42, 1, 0, 0, "");
		// Commands are saved before the scene itself.
		commands.save();
		scene.save();
		int id = scene.getItem().getId();
		scene.getItem().setName("cinema");
		scene.update();

		AppRestart.clearData();
		SceneEntity read = SceneEntity.getSceneEntityById(id);
		assertEquals("cinema", read.getItem().getName());
		assertEquals(2, read.getCommandList().size());
		// The second addCommand argument comes back as getTime, and the list reads back ordered by
		// it: tv (0) comes before dim (2).
		assertEquals("tv", read.getCommandList().get(0).getItem().getName());
		assertEquals(2, read.getCommandList().get(1).getItem().getTime());

		read.del();
		AppRestart.clearData();
		assertNull(SceneEntity.getSceneEntityById(id));
		// Device 41 was used only by the dim command, so an empty result shows that del also
		// removed the scene's commands.
		assertEquals(0, SceneCommandList.getSceneCommandListByDeviceID(41).size());
	}
}
