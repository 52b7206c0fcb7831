package com.garteno.GreenSmartDamao.model;

import android.graphics.Bitmap;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.activity.BaseFragmentActivity;
import com.garteno.GreenSmartDamao.db.dataUtils.SceneCommandDataUtils;
import com.garteno.GreenSmartDamao.db.dataUtils.SceneDataUtils;
import com.garteno.GreenSmartDamao.db.table.SceneCommandItem;
import com.garteno.GreenSmartDamao.db.table.SceneItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one SceneItem. exe runs the scene's commands in order on a worker thread, waiting each
 * command's time (seconds) before the next one.
 */
public class SceneEntity {

	private SceneItem item;
	// 1 = edit mode
	private int flag;
	private SceneCommandList commandList;
	// SceneCommandItem.STATUS_DEFAULT, or STATUS_RUNNING while exe runs
	private volatile int exeStatus = SceneCommandItem.STATUS_DEFAULT;
	// share of the commands done, 0..1
	private volatile float progress;
	private volatile boolean stop;

	public SceneEntity() {
		this.item = new SceneItem();
	}

	public SceneEntity(SceneItem item) {
		this.item = item;
	}

	public static SceneEntity getSceneEntityById(int id) {
		return SceneDataUtils.getInstance().getSceneEntityForID(id);
	}

	public SceneItem getItem() {
		return item;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getExeStatus() {
		return exeStatus;
	}

	public float getProgress() {
		return progress;
	}

	/**
	 * The scene's own picture, else its built-in one (picture 0 for an unknown index).
	 */
	public Bitmap getPic() {
		if (item.getPic() != null) {
			return item.getPicBitmap();
		}
		Bitmap bmp = BaseFragmentActivity.getPic_Res(item.getPic_res_id());
		return bmp != null ? bmp : BaseFragmentActivity.getPic_Res(0);
	}

	/**
	 * The scene's commands by sort_num; the same list on every call.
	 */
	public SceneCommandList getCommandList() {
		if (commandList == null) {
			commandList = new SceneCommandList(this);
		}
		return commandList;
	}

	public void save() {
		boolean newId = item.getId() == 0;
		SceneDataUtils.getInstance().saveSceneEntity(this);
		// commands saved before the scene had its id get it now
		if (newId && commandList != null) {
			commandList.save();
		}
		EventEntity.sendSceneStatUpdatedEvent();
	}

	public void update() {
		SceneDataUtils.getInstance().updateSceneEntity(this);
		EventEntity.sendSceneStatUpdatedEvent();
	}

	/**
	 * Deletes the scene and its commands.
	 */
	public void del() {
		SceneDataUtils.getInstance().deleteSceneEntity(this);
		SceneCommandDataUtils.getInstance().deleteScenceCommandListForSceneID(item.getId());
		EventEntity.sendSceneStatUpdatedEvent();
	}

	/**
	 * 执行场景. With notify (a run started from the scene screen) every step posts event 103 so the
	 * grid shows the progress. A scene already running is not started again.
	 */
	public synchronized void exe(final boolean notify) {
		if (exeStatus == SceneCommandItem.STATUS_RUNNING) {
			return;
		}
		exeStatus = SceneCommandItem.STATUS_RUNNING;
		progress = 0;
		stop = false;
		final List<SceneCommandEntity> cmds = new ArrayList<SceneCommandEntity>(getCommandList().getList());
		new Thread(new Runnable() {
			@Override
			public void run() {
				post(notify);
				for (int i = 0; i < cmds.size() && !stop; i++) {
					SceneCommandItem cmd = cmds.get(i).getItem();
					cmd.setStatus(SceneCommandItem.STATUS_RUNNING);
					cmds.get(i).exeCommand();
					cmd.setStatus(SceneCommandItem.STATUS_FINISH);
					progress = (i + 1f) / cmds.size();
					post(notify);
					// waits in 100 ms steps so stopExe ends the run early
					for (int t = 0; i < cmds.size() - 1 && t < cmd.getTime() * 10 && !stop; t++) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							stop = true;
						}
					}
				}
				for (SceneCommandEntity c : cmds) {
					c.getItem().setStatus(SceneCommandItem.STATUS_DEFAULT);
				}
				progress = 0;
				exeStatus = SceneCommandItem.STATUS_DEFAULT;
				post(notify);
			}
		}, "Scene" + item.getId()).start();
	}

	private static void post(boolean notify) {
		if (notify) {
			EventBus.getDefault().post(new EventEntity(EventEntity.EVENT_SCENESCENE_UPDATE));
		}
	}

	public void stopExe() {
		stop = true;
	}

}
