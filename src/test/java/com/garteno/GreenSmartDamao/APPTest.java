/*
 * Checks what survives AppRestart.restart, which builds a new APP on the same files. One test
 * covers a login stored by setLogin with save set to true. The other covers a database backup
 * downloaded through BackupListActivity, which takes effect only after the restart. Each test
 * starts from cleared data, and the backup test serves the sys.db bytes from a local HTTP server.
 * It tells its rooms apart by a "Kept" name prefix.
 */
package com.garteno.GreenSmartDamao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.pc.ioc.download.FileLoaderManager;
import com.garteno.GreenSmartDamao.activity.left.BackupListActivity;
import com.garteno.GreenSmartDamao.db.SysDB;
import com.garteno.GreenSmartDamao.model.RoomEntity;
import com.garteno.GreenSmartDamao.model.RoomList;
import com.garteno.GreenSmartDamao.model.http.LoginEntity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What a restart keeps: the login, and a restored backup in place of the database. */
@RunWith(RobolectricTestRunner.class)
public class APPTest {

	@Before
	public void freshData() throws Exception {
		// Drops the open database and caches an earlier test left, so this test opens its own
		// sys.db.
		AppRestart.clearData();
	}

	@Test
	public void savedLoginIsKeptAcrossRestart() throws Exception {
		LoginEntity login = APP.app.g.fromJson("{\"userid\":\"7\",\"loginid\":\"13800000000\",\"name\":\"Ann\"}", LoginEntity.class);
		APP.app.setLogin(login, true);
		APP.app.setLoginId(login.getLoginid());
		APP app = AppRestart.restart();
		assertEquals("7", app.getLogin().getUserid());
		assertEquals("Ann", app.getLogin().getName());
		// getLoginName returns what setLoginId stored before the restart.
		assertEquals("13800000000", app.getLoginName());

		// logging out is kept too; a login held without save is not
		app.setLogin(null, true);
		app.setLogin(login, false);
		// Saving null clears the stored login, and the later unsaved setLogin does not store it
		// again, so the restarted app has no login.
		assertNull(AppRestart.restart().getLogin());
	}

	@Test
	public void restoredBackupReplacesDatabaseAtNextStart() throws Exception {
		RoomEntity backedUp = addRoom("Kept: backup");
		// The file is copied while it holds the "Kept: backup" room. That room is then deleted and
		// another added, so the backup and the live database differ.
		final byte[] backup = Files.readAllBytes(APP.app.getDatabasePath("sys.db").toPath());
		backedUp.del();
		addRoom("Kept: local");

		// Port 0 picks a free port, and the handler answers every path with the copied bytes.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				ex.sendResponseHeaders(200, backup.length);
				ex.getResponseBody().write(backup);
				ex.close();
			}
		});
		server.start();
		try {
			// as BackupListActivity.downFile: the download's end (FileResultEntity 3) marks the swap
			BackupListActivity screen = Robolectric.buildActivity(BackupListActivity.class).setup().get();
			FileLoaderManager.download("http://127.0.0.1:" + server.getAddress().getPort() + "/sys.db", SysDB.getDBTempFilename());
			// Runs up to 500 rounds of 10 ms, idling the main looper so the download's callbacks
			// run on it.
			for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(screen.isFinishing());
		} finally {
			server.stop(0);
		}
		// After the download the running app still reads the local database.
		assertEquals("[Kept: local]", roomNames());

		AppRestart.restart();
		assertEquals("[Kept: backup]", roomNames());
		// After the start the database holds the backup and the downloaded temp file no longer
		// exists.
		assertFalse(new File(SysDB.getDBTempFilename()).exists());
	}

	private static RoomEntity addRoom(String name) {
		RoomEntity room = new RoomEntity();
		room.getRoomItem().setName(name);
		room.getRoomItem().setPic("");
		room.getRoomItem().setIpcamera("");
		room.save();
		return room;
	}

	private static String roomNames() {
		List<String> names = new ArrayList<String>();
		// Only names starting with "Kept" count, so rooms the database already holds when created
		// are ignored.
		for (RoomEntity room : new RoomList().getList())
			if (room.getRoomItem().getName().startsWith("Kept"))
				names.add(room.getRoomItem().getName());
		return names.toString();
	}
}
