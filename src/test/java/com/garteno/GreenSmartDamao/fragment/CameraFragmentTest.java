package com.garteno.GreenSmartDamao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.CamerasTestBase;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.activity.HomeActivity;
import com.garteno.GreenSmartDamao.activity.IPCameraEditActivity;
import com.garteno.GreenSmartDamao.activity.IpCamPlayActivity;
import com.garteno.GreenSmartDamao.model.IpCamEntity;
import com.garteno.GreenSmartDamao.model.IpCamList;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vstc2.nativecaller.NativeCaller;

/**
 * Drives the camera list in HomeActivity as a user would. openList stores cameras given as uid,
 * name and password triples and opens the list. Tests then wait on each row's status text, tap
 * rows, use the swipe menu, and check started intents, toasts, dialogs and the stored IpCamEntity.
 * Connection results come from the simulated cameras: password "wrong" gives a password error and
 * uid CAMX an invalid id. The row helpers index ListView children, so they assume every row is on
 * screen.
 */
public class CameraFragmentTest extends CamerasTestBase {
	/**
	 * Set by openList and read by every row helper, so openList must run first in each test.
	 */
	private HomeActivity home;
	private ListView list;

	/** Home, devices tab, then the camera tab, as a user opens the list. */
	private void openList(String... uidNamePwd) {
		// Steps three at a time; for example, ("CAMA", "Front", "888888") saves new
		// IpCamEntity("Front", "888888", "CAMA"). A count that is not a multiple of three throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < uidNamePwd.length; i += 3)
			new IpCamEntity(uidNamePwd[i + 1], uidNamePwd[i + 2], uidNamePwd[i]).save();
		home = start(HomeActivity.class);
		home.findViewById(R.id.tv_shebei).performClick();
		idle();
		home.findViewById(R.id.tv_right).performClick();
		idle();
		list = (ListView) home.findViewById(R.id.listview);
	}

	private String status(int position) {
		// getChildAt counts visible rows, so position matches the adapter position only while the
		// list is not scrolled.
		View row = list.getChildAt(position);
		return ((TextView) row.findViewById(R.id.tv3)).getText().toString();
	}

	private Callable<Boolean> statusIs(final int position, final int resId) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The child count is checked first so that status never reads a row that has not
				// been laid out yet.
				return list.getChildCount() > position && home.getString(resId).equals(status(position));
			}
		};
	}

	/** The swipe menu's item: 0 edit, 1 delete. */
	private void menu(int position, int index) {
		// The row's first child holds the menu buttons, so clicking one fires its action without
		// any swipe.
		ViewGroup row = (ViewGroup) list.getChildAt(position);
		((ViewGroup) row.getChildAt(0)).getChildAt(index).performClick();
		idle();
	}

	private void tap(int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		// Runs main-looper tasks posted up to 600 ms ahead, so any delayed work the tap schedules
		// has happened before the test looks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class and not its superclasses, so the field
		// must be declared on that class itself.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void listShowsEachCamerasStatus() throws Exception {
		openList("CAMA", "Front", "888888", "CAMB", "Back", "wrong", "CAMX", "Gone", "888888");
		waitFor(statusIs(0, R.string.pppp_status_online));
		waitFor(statusIs(1, R.string.pppp_status_pwd_error));
		waitFor(statusIs(2, R.string.pppp_status_invalid_id));
		assertEquals("Front", ((TextView) list.getChildAt(0).findViewById(R.id.tv)).getText().toString());
	}

	@Test
	public void tapOnlineCameraPlaysItsLiveView() throws Exception {
		openList("CAMA", "Front", "888888");
		waitFor(statusIs(0, R.string.pppp_status_online));
		tap(0);
		Intent play = lastStarted();
		assertEquals(IpCamPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("CAMA", play.getStringExtra("did"));
		final IpCamPlayActivity player = start(IpCamPlayActivity.class, play);
		// the stand-in camera's frames reach the player's renderer
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// A width of 320 shows that frames from the camera reached the player.
				return (Integer) field(player, "nVideoWidths") == 320;
			}
		});
		// the camera drops (it reboots): the player closes
		NativeCaller.PPPPRebootDevice("CAMA");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return player.isFinishing();
			}
		});
	}

	@Test
	public void offlineCameraIsNeitherPlayedNorEdited() throws Exception {
		openList("CAMX", "Gone", "888888");
		waitFor(statusIs(0, R.string.pppp_status_invalid_id));
		tap(0);
		menu(0, 0);
		// Neither the tap nor the edit item launched any screen; the offline toast is the only
		// reaction.
		assertNull(lastStarted());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.getString(R.string.ip_offline).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void deleteRemovesTheCamera() throws Exception {
		openList("CAMA", "Front", "888888", "CAMB", "Back", "secret");
		// Waiting on row 1 makes sure both rows exist before row 0's delete is clicked.
		waitFor(statusIs(1, R.string.pppp_status_online));
		menu(0, 1);
		// The delete takes effect at once in the adapter and the database, with no dialog to
		// confirm.
		assertEquals(1, list.getAdapter().getCount());
		assertNull(IpCamEntity.getIpCameraByUid("CAMA"));
		assertEquals("CAMB", new IpCamList().get(0).getIpCamItem().getUid());
	}

	@Test
	public void wrongPasswordAsksAgainAndLogsIn() throws Exception {
		openList("CAMB", "Back", "wrong");
		waitFor(statusIs(0, R.string.pppp_status_pwd_error));
		tap(0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_pass)).setText("secret");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(statusIs(0, R.string.pppp_status_online));
		assertEquals("secret", IpCamEntity.getIpCameraByUid("CAMB").getIpCamItem().getPwd());
	}

	@Test
	public void passwordDialogLogsInTheSecondCameraAfterTheFirstWasCancelled() throws Exception {
		openList("CAMA", "Front", "wrong", "CAMB", "Back", "wrong");
		waitFor(statusIs(0, R.string.pppp_status_pwd_error));
		waitFor(statusIs(1, R.string.pppp_status_pwd_error));
		tap(0);
		// Cancelling the first dialog must leave nothing bound to CAMA: the new password below
		// reaches CAMB only, and CAMA keeps its name.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		tap(1);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_pass)).setText("secret");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(statusIs(1, R.string.pppp_status_online));
		IpCamEntity cam = IpCamEntity.getIpCameraByUid("CAMB");
		assertEquals("secret", cam.getIpCamItem().getPwd());
		assertEquals("Back", cam.getIpCamItem().getUsername());
		assertEquals("Front", IpCamEntity.getIpCameraByUid("CAMA").getIpCamItem().getUsername());
	}

	@Test
	public void editChangesPasswordRebootsAndReconnects() throws Exception {
		openList("CAMA", "Front", "888888");
		waitFor(statusIs(0, R.string.pppp_status_online));
		menu(0, 0);
		Intent edit = lastStarted();
		assertEquals(IPCameraEditActivity.class.getName(), edit.getComponent().getClassName());
		final IPCameraEditActivity editor = start(IPCameraEditActivity.class, edit);
		((EditText) editor.findViewById(R.id.et_name)).setText("Door");
		((EditText) editor.findViewById(R.id.et_pwd1)).setText("888888");
		((EditText) editor.findViewById(R.id.et_pwd2)).setText("654321");
		editor.findViewById(R.id.bt_ok).performClick();
		// the camera reboots (offline for 3 s); the screen closes after 8 s and the list logs in
		// with the new password
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return editor.isFinishing();
			}
		});
		waitFor(statusIs(0, R.string.pppp_status_online));
		IpCamEntity cam = IpCamEntity.getIpCameraByUid("CAMA");
		// The value from the second password field and the new name are both stored, after the
		// first field was given the current password 888888.
		assertEquals("654321", cam.getIpCamItem().getPwd());
		assertEquals("Door", cam.getIpCamItem().getUsername());
	}
}
