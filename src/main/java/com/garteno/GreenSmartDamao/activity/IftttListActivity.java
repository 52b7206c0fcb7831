/*
 * Keeps a copy of one host's rule list and changes it only through the host. onCreate asks for the
 * list, and each accepted add or delete sends a fresh list request, so rules always holds the last
 * list reply. A new rule lives in draft from the title bar's add button until the host accepts it:
 * the IF and THEN screens fill it through EventBus or an activity result, and save gives it a name
 * and the next free ID. Each exchange runs on its own thread in send, shows the loading dialog,
 * and ends in handler, which dismisses the dialog and acts on the reply's command.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.pc.ioc.event.EventBus;
import com.fr.utiles.ByteUtil;
import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.db.table.IftttInfo;
import com.garteno.GreenSmartDamao.model.EventEntity;
import com.garteno.GreenSmartDamao.util.DialogUtil;
import com.garteno.GreenSmartDamao.util.ZZToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The IFTTT rules kept by one host (extras host_uid, host_ip, port from IftttFragment or
 * ScanHostActivity). Rules are IftttInfo objects exchanged as JSON in "BC" frames on a TCP
 * connection to host_ip:port, as AddSecurityProductActivity pairs sensors: 0x22 lists them, 0x23
 * adds one, 0x24 deletes the one with the same ID; the host answers with the same command (anything else, e.g. 0x1F, = refused).
 * A new rule gets its conditions from the IF screens (event 210) and its actions from the THEN
 * screens (event 211, or SensorThenDev's result 4).
 */
public class IftttListActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * These command bytes go into each request frame, and handler switches on them; a reply counts
	 * only when its byte 6 repeats the value that was sent.
	 */
	static final int CMD_LIST = 0x22;
	static final int CMD_ADD = 0x23;
	static final int CMD_DELETE = 0x24;
	/**
	 * Matched in onActivityResult; only the SensorThenDev screen is started for a result.
	 */
	static final int REQUEST_CODE_THEN_DEV = 136;

	private String host_ip;
	/**
	 * Parsed from a string extra in onCreate; a missing or non-numeric port extra makes
	 * Integer.parseInt throw there.
	 */
	private int port;
	/**
	 * Replaced only when a list reply arrives; positions match the list rows, which the long-click
	 * delete and the adapter rely on, and save scans it for the highest ID.
	 */
	private List<IftttInfo> rules = new ArrayList<>();
	/** the rule being made, null when none */
	private IftttInfo draft;
	private RuleAdapter adapter;
	private LinearLayout ll_edit;
	private EditText et_name;
	private TextView tv_if, tv_then;
	private DialogUtil dialogUtil = new DialogUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration lets IF/THEN events reach onEventMainThread; it is undone in onDestroy.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ifttt_list);
		host_ip = getIntent().getStringExtra("host_ip");
		port = Integer.parseInt(getIntent().getStringExtra("port"));
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_if = (TextView) findViewById(R.id.tv_if);
		tv_then = (TextView) findViewById(R.id.tv_then);
		tv_if.setOnClickListener(this);
		tv_then.setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		ListView lv_ifttt = (ListView) findViewById(R.id.lv_ifttt);
		adapter = new RuleAdapter();
		lv_ifttt.setAdapter(adapter);
		lv_ifttt.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(mContext).setTitle(R.string.Reminder)
						.setMessage(rules.get(position).getName())
						.setNegativeButton(R.string.cancel, null)
						.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Sends the whole rule at the pressed position as JSON; a matching
								// reply shows a toast and reloads the list.
								send(CMD_DELETE, JSON.toJSONString(rules.get(position)));
							}
						}).show();
				return true;
			}
		});
		initTitlebar(getString(R.string.ifttt_rules), true, true, R.drawable.fanhui, R.drawable.tianjia, null, null);
		// Until this reply arrives the list stays empty.
		send(CMD_LIST, "{}");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void changeLang() {

	}

	@Override
	protected void leftClick() {
		finish();
	}

	/** starts a new rule */
	@Override
	protected void rightClick() {
		// State 1 and empty lists let save's isEmpty checks and the add calls in onEventMainThread
		// and onActivityResult work on a fresh rule.
		draft = new IftttInfo();
		draft.setState(1);
		draft.setIfInfo(new ArrayList<IftttInfo.IfDataEntity>());
		draft.setThenInfo(new ArrayList<IftttInfo.ThenDataEntity>());
		et_name.setText("");
		showDraft();
		// The edit panel is hidden again only when the host accepts the add.
		ll_edit.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_if:
			chooseIf();
			break;
		case R.id.tv_then:
			chooseThen();
			break;
		case R.id.btn_save:
			save();
			break;
		default:
			break;
		}
	}

	/** IF: a sensor, a two-way device's state, a temperature or a humidity threshold */
	private void chooseIf() {
		// Dialog index picks the screen; temperature and humidity share
		// TemperatureHumidityActivity and are told apart by the "type" extra. Conditions come back
		// as event 210, not as an activity result.
		CharSequence[] items = {getString(R.string.sec), getString(R.string.two_way),
				getString(R.string.Temperature), getString(R.string.humidity)};
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				switch (which) {
				case 0:
					intent.setClass(mContext, SecurityProductListActivity.class);
					break;
				case 1:
					intent.setClass(mContext, BothWayDeviceListActivity.class);
					break;
				case 2:
					intent.setClass(mContext, TemperatureHumidityActivity.class);
					intent.putExtra("type", getString(R.string.Temperature));
					break;
				default:
					intent.setClass(mContext, TemperatureHumidityActivity.class);
					intent.putExtra("type", getString(R.string.humidity));
					break;
				}
				startActivity(intent);
			}
		}).show();
	}

	/** THEN: a device command or scene, a command picked by its code, or a delay */
	private void chooseThen() {
		// Choices 0 and 2 answer through event 211; only choice 1 answers through
		// onActivityResult.
		CharSequence[] items = {getString(R.string.c), getString(R.string.THAN), getString(R.string.De)};
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					startActivity(new Intent(mContext, ThenAddActivity.class));
					break;
				case 1:
					startActivityForResult(new Intent(mContext, SensorThenDev.class), REQUEST_CODE_THEN_DEV);
					break;
				default:
					startActivity(new Intent(mContext, ThenDelayActivity.class));
					break;
				}
			}
		}).show();
	}

	/** SensorThenDev answers 4 with the picked command's bytes under "camerauid" */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A result that arrives while no rule is being made adds nothing.
		if (requestCode == REQUEST_CODE_THEN_DEV && resultCode == 4 && intent != null && draft != null) {
			IftttInfo.ThenDataEntity then = new IftttInfo.ThenDataEntity();
			then.setThenName(getString(R.string.THAN));
			then.setThenValue(ByteUtil.GetintBybyte(intent.getByteArrayExtra("camerauid")));
			draft.getThenInfo().add(then);
			showDraft();
		}
	}

	public void onEventMainThread(EventEntity event) {
		// Events before the add button is pressed, or after the host accepts a rule, are dropped
		// because draft is null then.
		if (draft == null) {
			return;
		}
		switch (event.getEventId()) {
		case 210:
			if (event.getObj() != null) {
				// A null payload adds nothing but still refreshes the two labels.
				draft.getIfInfo().add((IftttInfo.IfDataEntity) event.getObj());
			}
			showDraft();
			break;
		case 211:
			if (event.getObj() != null) {
				draft.getThenInfo().add((IftttInfo.ThenDataEntity) event.getObj());
			}
			showDraft();
			break;
		default:
			break;
		}
	}

	private void showDraft() {
		// For example, conditions named Door and Temp show as "IF: Door, Temp".
		tv_if.setText("IF: " + ifNames(draft));
		tv_then.setText("THEN: " + thenNames(draft));
	}

	private void save() {
		String name = et_name.getText().toString().trim();
		// The name is trimmed first, so a name of only spaces has length 0 and is refused.
		if (name.length() < 1) {
			new ZZToast(this).show(getString(R.string.Please_enter_name));
		} else if (draft.getIfInfo().isEmpty() || draft.getThenInfo().isEmpty()) {
			new ZZToast(this).show(getString(R.string.ifttt_incomplete));
		} else {
			// New ID is the highest existing ID plus one: with IDs 3 and 7 the draft gets 8, and
			// with an empty list it gets 1.
			long id = 0;
			for (IftttInfo info : rules) {
				id = Math.max(id, info.getID());
			}
			draft.setID(id + 1);
			draft.setName(name);
			// The draft stays open until handler sees CMD_ADD; on a refusal the panel remains, and
			// the next save computes the ID again.
			send(CMD_ADD, JSON.toJSONString(draft));
		}
	}

	/**
	 * One exchange with the host on a worker thread; the reply's body reaches the handler as
	 * what = the command, or what = 0 on refusal, timeout or error.
	 */
	private void send(final int cmd, final String body) {
		// Dismissed at the start of handleMessage, which runs once per send.
		dialogUtil.showLoading(mContext);
		new Thread() {
			@Override
			public void run() {
				// Starts as what 0; only a complete reply carrying the same command changes it, so
				// a failed connect, a timeout, an empty read or another command all reach handler
				// as a refusal.
				Message message = handler.obtainMessage(0);
				Socket client = null;
				try {
					client = new Socket(host_ip, port);
					// bounds each read, so the 10 s limit below holds
					client.setSoTimeout(10000);
					OutputStream out = client.getOutputStream();
					// ByteUtil.getIftttDataBytes wraps the UTF-8 body together with the command
					// byte into one frame.
					out.write(ByteUtil.getIftttDataBytes(body.getBytes("UTF-8"), cmd));
					InputStream in = client.getInputStream();
					// a reply may come in several reads: its length is in bytes 2..5 (little-endian)
					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					long startTime = System.currentTimeMillis();
					// This 10 s limit covers all reads together, while the socket timeout bounds
					// each single read.
					while (System.currentTimeMillis() - startTime < 10000) {
						byte[] bytes = ByteUtil.stream2Byte(in);
						// An empty read ends the loop and leaves what at 0.
						if (bytes.length == 0) {
							break;
						}
						reply.write(bytes);
						byte[] frame = reply.toByteArray();
						// The frame is complete at 9 bytes plus the little-endian length: length
						// bytes 05 00 00 00 need 14 bytes, so a shorter buffer keeps reading.
						if (frame.length < 9 || frame.length < 9 + ((frame[2] & 0xff) | (frame[3] & 0xff) << 8
								| (frame[4] & 0xff) << 16 | (frame[5] & 0xff) << 24)) {
							continue;
						}
						if (frame[6] == (byte) cmd) {
							message.what = cmd;
							// The body runs from byte 8 and leaves out the final byte: a 14-byte
							// frame gives 5 body bytes.
							message.obj = new String(frame, 8, frame.length - 9, "UTF-8");
						}
						// A complete frame with a different command also ends the loop, leaving
						// what 0.
						break;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (client != null) {
							client.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Sent after the socket is closed, whatever the outcome, so the loading dialog is
				// always dismissed.
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Created with the activity, so handleMessage runs on the main thread, where views and rules
	 * may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialogUtil.dismissLoading();
			switch (msg.what) {
			case CMD_LIST:
				rules.clear();
				// A null parse result leaves rules empty after the clear.
				List<IftttInfo> list = JSON.parseArray((String) msg.obj, IftttInfo.class);
				if (list != null) {
					rules.addAll(list);
				}
				adapter.notifyDataSetChanged();
				break;
			case CMD_ADD:
				// Clearing draft makes late IF/THEN events and results be ignored.
				draft = null;
				ll_edit.setVisibility(View.GONE);
				new ZZToast(mContext).show(getString(R.string.Add_suc));
				// Reloads so the list shows the host's copy, including the new rule.
				send(CMD_LIST, "{}");
				break;
			case CMD_DELETE:
				new ZZToast(mContext).show(getString(R.string.delete_suc));
				send(CMD_LIST, "{}");
				break;
			default:
				// Every what 0 message lands here.
				new ZZToast(mContext).show(getString(R.string.Operation_filed));
				break;
			}
		}
	};

	/**
	 * Joins the names with ", ": conditions A and B give "A, B", and a null or empty list gives
	 * "".
	 */
	private static String ifNames(IftttInfo info) {
		StringBuilder sb = new StringBuilder();
		if (info.getIfInfo() != null) {
			for (IftttInfo.IfDataEntity e : info.getIfInfo()) {
				sb.append(sb.length() > 0 ? ", " : "").append(e.getIfName());
			}
		}
		return sb.toString();
	}

	private static String thenNames(IftttInfo info) {
		StringBuilder sb = new StringBuilder();
		if (info.getThenInfo() != null) {
			for (IftttInfo.ThenDataEntity e : info.getThenInfo()) {
				sb.append(sb.length() > 0 ? ", " : "").append(e.getThenName());
			}
		}
		return sb.toString();
	}

	/**
	 * Reads rules directly, so notifyDataSetChanged after each list reply is enough to redraw.
	 */
	class RuleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rules.size();
		}

		@Override
		public Object getItem(int position) {
			return rules.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The row view is inflated once and reused when the list recycles it.
				convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, null);
			}
			IftttInfo info = rules.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getName());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(
					"IF " + ifNames(info) + "  THEN " + thenNames(info));
			return convertView;
		}
	}
}
