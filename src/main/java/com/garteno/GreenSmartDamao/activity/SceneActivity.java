/*
 * Shows one scene's commands and runs or stops the scene. The list is redrawn on scene events 101
 * and 103. A tap on a command remembers its position in selPos and opens the edit screen without
 * passing it on; that screen's event 116 carries the new name and delay, which are written to the
 * remembered command, saved through the list's update, and shown.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.SceneCommandItem;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.model.SceneCommandList;
import com.garteno.GreenSmartDamao.model.SceneEntity;

import java.util.List;

/**
 * One scene ("sceneId"): run or stop it and see its commands with their delay and state; a
 * command opens SceneCommandInfoEditActivity, whose event 116 (name, delay) is saved here.
 */
public class SceneActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Looked up by the "sceneId" extra, which defaults to 0 when missing.
	 */
	SceneEntity sceneEntity;
	SceneCommandList sceneCommandList;
	ListView lv_command;
	CommandAdapter commandAdapter;
	Button btn_run, btn_stop;
	/** the command being edited in SceneCommandInfoEditActivity */
	int selPos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene);
		// The command list is read once here; the adapter and the event handler share it.
		sceneEntity = SceneEntity.getSceneEntityById(getIntent().getIntExtra("sceneId", 0));
		sceneCommandList = sceneEntity.getCommandList();
		((ImageView) findViewById(R.id.iv_pic)).setImageBitmap(sceneEntity.getPic());
		btn_run = (Button) findViewById(R.id.btn_run);
		btn_stop = (Button) findViewById(R.id.btn_stop);
		btn_run.setOnClickListener(this);
		btn_stop.setOnClickListener(this);
		lv_command = (ListView) findViewById(R.id.lv_command);
		commandAdapter = new CommandAdapter();
		lv_command.setAdapter(commandAdapter);
		lv_command.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selPos = position;
				// The position is not passed on; the reply is matched to this command only through
				// selPos.
				startActivity(new Intent(mContext, SceneCommandInfoEditActivity.class));
			}
		});
		initTitlebar(sceneEntity.getItem().getName(), true, false, R.drawable.fanhui, -1, null, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_run:
			sceneEntity.exe(true);
			break;
		case R.id.btn_stop:
			sceneEntity.stopExe();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	public void onEventMainThread(EventEntity event) {
		// Events 101 and 103 only redraw; nothing is reloaded.
		switch (event.getEventId()) {
		// scene progress or list changed
		case 101:
		case 103:
			commandAdapter.notifyDataSetChanged();
			break;
		case 116:
			// The range check skips events that arrive with no command selected or after the list
			// has shrunk.
			if (selPos >= 0 && selPos < sceneCommandList.size()) {
				// The payload holds the name at index 0 and the delay at index 1.
				List<String> str_arr = (List<String>) event.getObj();
				SceneCommandItem item = sceneCommandList.get(selPos).getItem();
				item.setName(str_arr.get(0));
				item.setTime(str_arr.get(1));
				// The changed command is saved before the redraw, so the list shows the saved
				// values.
				sceneCommandList.update();
				commandAdapter.notifyDataSetChanged();
			}
			// Reset even when nothing was written, so a later 116 without a new tap changes
			// nothing.
			selPos = -1;
			break;
		default:
			break;
		}
	}

	@Override
	public void changeLang() {
		// Puts the button labels back in the current language.
		btn_run.setText(getString(R.string.scene_run));
		btn_stop.setText(getString(R.string.scene_stop));
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {

	}

	class CommandAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sceneCommandList.size();
		}

		@Override
		public Object getItem(int position) {
			return sceneCommandList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, null);
			}
			SceneCommandItem item = sceneCommandList.get(position).getItem();
			((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
			// Only running and finished get a label; any other status shows nothing. A running
			// command with delay 5 reads as the Delay text, " 5", the Second text, two spaces, and
			// the running text.
			String state = item.getStatus() == SceneCommandItem.STATUS_RUNNING ? getString(R.string.scene_running)
					: item.getStatus() == SceneCommandItem.STATUS_FINISH ? getString(R.string.complete) : "";
			((TextView) convertView.findViewById(android.R.id.text2)).setText(
					getString(R.string.Delay) + " " + item.getTime() + getString(R.string.Second) + "  " + state);
			return convertView;
		}
	}
}
