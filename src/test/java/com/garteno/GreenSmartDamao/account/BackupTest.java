package com.garteno.GreenSmartDamao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.garteno.GreenSmartDamao.APP;
import com.garteno.GreenSmartDamao.AppRestart;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.activity.left.BackupActivity;
import com.garteno.GreenSmartDamao.activity.left.BackupListActivity;
import com.garteno.GreenSmartDamao.activity.left.SettingActivity;
import com.garteno.GreenSmartDamao.fragment.UserFragment;
import com.garteno.GreenSmartDamao.model.RoomEntity;
import com.garteno.GreenSmartDamao.model.RoomList;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BackupTest extends AccountTestBase {

	/** The user tab, as HomeActivity shows it. */
	private UserFragment userTab() {
		// Tapping tv_anfang shows UserFragment in fl_content, where the helper finds it.
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.tv_anfang);
		return (UserFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_content);
	}

	/** BackupActivity, as the user tab's settings open it. */
	private BackupActivity backupScreen() {
		userTab().getView().findViewById(R.id.tv_setting).performClick();
		// started checks that the click's intent names SettingActivity before the screen is opened
		// from it.
		SettingActivity setting = open(SettingActivity.class, started(SettingActivity.class));
		click(setting, R.id.rl_backup);
		return open(BackupActivity.class, started(BackupActivity.class));
	}

	/** The list of BackupActivity, once the server's answer is shown. */
	private BackupListActivity list(BackupActivity backup, final int rows) throws Exception {
		click(backup, R.id.rl_list);
		BackupListActivity list = open(BackupListActivity.class, started(BackupListActivity.class));
		final ListView lv = (ListView) list.findViewById(R.id.lv);
		// Waits for exactly rows entries. A count that never matches fails with "timed out" after
		// about 5 s.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == rows;
			}
		});
		return list;
	}

	private void backUp(BackupActivity backup) throws Exception {
		click(backup, R.id.rl_backup);
		// The only sign of success checked here is the Back_suc toast.
		waitForToast(str(R.string.Back_suc));
	}

	private static void renameFirstRoom(String name) {
		// Expects the database to hold at least one room.
		RoomEntity room = new RoomList().get(0);
		room.getRoomItem().setName(name);
		room.update();
	}

	@Test
	public void backUpFromUserTabAndBackupActivityThenList() throws Exception {
		loggedIn("13800000021", "abc123", "Pia");
		renameFirstRoom("Hall");
		// The user tab's backup first asks for confirmation, and the positive button starts it.
		userTab().getView().findViewById(R.id.tv_backup).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast(str(R.string.Back_suc));
		BackupActivity backup = backupScreen();
		backUp(backup);
		// One backup from the user tab plus one from BackupActivity gives two rows.
		BackupListActivity list = list(backup, 2);
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// A row shows the database size in whole kilobytes by integer division, so for example
		// 40960 bytes appears as "40KB".
		assertTrue(texts(lv).contains(APP.app.getDatabasePath("sys.db").length() / 1024 + "KB"));
	}

	@Test
	public void refusedBackupSaysNoSuccess() throws Exception {
		String id = loggedIn("13800000024", "abc123", "Ola");
		// Deleting the user's file from the server's folder makes the server refuse the backup.
		// The test then waits for the latest dialog to close and expects no success toast.
		new File(data, "users/" + id + ".properties").delete();
		BackupActivity backup = backupScreen();
		click(backup, R.id.rl_backup);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertNotEquals(str(R.string.Back_suc), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restoreReplacesTheDataAtTheNextStart() throws Exception {
		loggedIn("13800000022", "abc123", "Quin");
		renameFirstRoom("Before");
		BackupActivity backup = backupScreen();
		backUp(backup);
		renameFirstRoom("After");
		final BackupListActivity list = list(backup, 1);
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// Picks the single row, and btn_ok then starts the restore, which finishes the list screen
		// and shows the Restart_App toast.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		click(list, R.id.btn_ok);
		waitForFinish(list);
		waitForToast(str(R.string.Restart_App));
		// Until a restart the running database keeps the name set after the backup.
		assertEquals("After", new RoomList().get(0).getRoomItem().getName());
		AppRestart.restart();
		assertEquals("Before", new RoomList().get(0).getRoomItem().getName());
	}

	@Test
	public void deleteOne() throws Exception {
		loggedIn("13800000023", "abc123", "Rae");
		BackupActivity backup = backupScreen();
		backUp(backup);
		backUp(backup);
		BackupListActivity list = list(backup, 2);
		final ListView lv = (ListView) list.findViewById(R.id.lv);
		// Row 1 holds the second backup. Its swipe menu's first button brings up a confirmation
		// dialog.
		SwipeMenuLayout row = (SwipeMenuLayout) lv.getChildAt(1);
		row.openMenu();
		((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.yes_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 1;
			}
		});
		// The server's own total agrees with the single row left in the list.
		assertEquals(1, post("get_backup_if.do", "userid=" + APP.app.getLogin().getUserid() + "&page=1&rows=10").getIntValue("total"));
	}

	@Test
	public void deletingThePickedRowClearsThePick() throws Exception {
		loggedIn("13800000025", "abc123", "Sam");
		BackupActivity backup = backupScreen();
		backUp(backup);
		backUp(backup);
		BackupListActivity list = list(backup, 2);
		final ListView lv = (ListView) list.findViewById(R.id.lv);
		// Picks row 1, the same row that is deleted below.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		SwipeMenuLayout row = (SwipeMenuLayout) lv.getChildAt(1);
		row.openMenu();
		((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 1;
			}
		});
		// nothing is picked now: restore does nothing
		click(list, R.id.btn_ok);
		assertFalse(list.isFinishing());
	}
}
