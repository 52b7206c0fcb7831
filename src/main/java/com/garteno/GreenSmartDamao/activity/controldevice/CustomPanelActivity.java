/*
 * Lets the user operate and edit a grid of named buttons kept in the device's custom panel bean.
 * showButtons rebuilds the grid from that bean's list, and each tap or long press reads the
 * inherited editFlag when it happens, so switching modes needs no redraw. The add icon, the menu
 * event and a tap in edit mode all go through showNameDialog. Each change to the list is followed
 * by saveCustomPanelBean and then a fresh showButtons.
 */
package com.garteno.GreenSmartDamao.activity.controldevice;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.CustomPanelMenuEventEntity;
import com.garteno.GreenSmartDamao.model.DeviceEntity;
import com.garteno.GreenSmartDamao.view.custompanle.CustomPanelButtonBean;

import java.util.List;

/**
 * Custom IR remote (panel 1000). Its buttons are the device's CustomPanelButtonBeans; a button
 * without a learned command starts learning. The menu's edit mode adds buttons (add icon), renames
 * them (tap) and removes them (long press) until OK is tapped.
 */
public class CustomPanelActivity extends DeviceBaseActivity {

	private GridLayout gl_buttons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_panel);
		initTitleBar();
		setCustomPanelType(TYPE_CUSTOM_PANEL_DEFAULT);
		gl_buttons = (GridLayout) findViewById(R.id.gl_buttons);
		buttonadd.setImageResource(android.R.drawable.ic_input_add);
		// The add icon stays hidden until customPanelEdit shows it.
		buttonadd.setVisibility(View.GONE);
		buttonadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNameDialog(null);
			}
		});
		showButtons();
	}

	private void showButtons() {
		// Clearing first keeps a redraw from appending a second copy of every button.
		gl_buttons.removeAllViews();
		for (final CustomPanelButtonBean bean : deviceEntity.getCustomPanelBean().getIcons()) {
			TextView tv = new TextView(this);
			tv.setText(bean.getName());
			tv.setGravity(Gravity.CENTER);
			// 48 is in density-independent units; at density 2.0 the button is 96 pixels tall.
			tv.setHeight((int) (48 * getResources().getDisplayMetrics().density));
			tv.setBackgroundColor(Color.parseColor("#E0E0E0"));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same button renames itself in edit mode and sends or learns its command
					// otherwise.
					if (editFlag) {
						showNameDialog(bean);
					} else {
						customPanelOnClick(bean);
					}
				}
			});
			tv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (!editFlag) {
						// Outside edit mode the long press is left unconsumed and nothing is
						// removed.
						return false;
					}
					// Removal uses the bean captured for this view, then the grid is rebuilt so
					// the view disappears too.
					deviceEntity.getCustomPanelBean().getIcons().remove(bean);
					deviceEntity.saveCustomPanelBean();
					showButtons();
					return true;
				}
			});
			// A column weight of 1 with width 0 splits each row's width equally between columns;
			// the margins are raw pixels.
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
					GridLayout.spec(GridLayout.UNDEFINED, 1f));
			lp.width = 0;
			lp.setMargins(8, 8, 8, 8);
			gl_buttons.addView(tv, lp);
		}
	}

	/**
	 * A null bean adds a button with the entered name and the next free id; otherwise the bean is
	 * renamed.
	 */
	private void showNameDialog(final CustomPanelButtonBean bean) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The window's content is set only after show(), and clearing FLAG_ALT_FOCUSABLE_IM lets
		// the EditText bring up the soft keyboard.
		dialog.show();
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setContentView(R.layout.dialog_edit_infor_device);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		final EditText et_content = (EditText) dialog.findViewById(R.id.et_content);
		TextView tv_update = (TextView) dialog.findViewById(R.id.tv_update);
		TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		tv_title.setText(getString(R.string.Name));
		tv_update.setText(getString(R.string.Confirm));
		tv_cancel.setText(getString(R.string.cancel));
		if (bean != null) {
			et_content.setText(bean.getName());
		}
		tv_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the name is checked, so an empty name only shows a
				// toast and the dialog must be opened again.
				dialog.dismiss();
				String name = et_content.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(CustomPanelActivity.this, getString(R.string.input_error), Toast.LENGTH_LONG).show();
					return;
				}
				if (bean == null) {
					List<CustomPanelButtonBean> icons = deviceEntity.getCustomPanelBean().getIcons();
					// The new id is one above the highest existing id and at least 1: with ids 1
					// and 4 it is 5, and with no buttons it is 1. Gaps left by removals are not
					// reused.
					long id = 1;
					for (CustomPanelButtonBean icon : icons) {
						id = Math.max(id, icon.getId() + 1);
					}
					CustomPanelButtonBean button = new CustomPanelButtonBean();
					button.setId(id);
					button.setName(name);
					icons.add(button);
				} else {
					bean.setName(name);
				}
				// One save covers both the added and the renamed bean.
				deviceEntity.saveCustomPanelBean();
				showButtons();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void customPanelEdit() {
		editFlag = true;
		buttonadd.setVisibility(View.VISIBLE);
	}

	@Override
	public void OKClick() {
		editFlag = false;
		buttonadd.setVisibility(View.GONE);
		// Each edit was already saved as it happened; this save runs once more on leaving edit
		// mode.
		deviceEntity.saveCustomPanelBean();
	}

	/**
	 * The menu's add-icon event adds a button like the add icon does.
	 */
	public void onEventMainThread(CustomPanelMenuEventEntity event) {
		if (event.getEventId() == CustomPanelMenuEventEntity.EVENT_CUSTOM_PANEL_ADD_ICON) {
			showNameDialog(null);
		}
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {
		rightMenu();
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		// Builds a new entity named custom with panel 1000 instead of returning the device this
		// screen edits.
		DeviceEntity deviceEntity = new DeviceEntity();
		deviceEntity.getDeviceItem().setName(getString(R.string.custom));
		deviceEntity.getDeviceItem().setPanel_id(1000);
		return deviceEntity;
	}
}
