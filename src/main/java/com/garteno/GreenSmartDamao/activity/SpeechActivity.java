/*
 * Takes a sentence from the system recognizer or the text box and hands it to runText. runText
 * compares it with every stored voice keyword and runs each match's device command as a new scene
 * command, then lists the keywords it ran or a no-match message.
 */
package com.garteno.GreenSmartDamao.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.R;
import com.garteno.GreenSmartDamao.model.SceneCommandEntity;
import com.garteno.GreenSmartDamao.model.VoiceEntity;
import com.garteno.GreenSmartDamao.model.VoiceList;
import com.garteno.GreenSmartDamao.util.ZZToast;

import java.util.ArrayList;

/**
 * 语音控制: a spoken (system recognizer) or typed sentence; every voice keyword of VoiceListActivity
 * that the sentence contains runs its device command, as a scene command would.
 */
public class SpeechActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Matched in onActivityResult, so only the recognizer's own result is read.
	 */
	private static final int REQUEST_CODE_SPEECH = 140;
	EditText et_content;
	TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speech);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_content = (TextView) findViewById(R.id.tv_content);
		findViewById(R.id.btn_voice).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		initTitlebar(getString(R.string.voicelist), true, false, R.drawable.fanhui, -1, null, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_voice:
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			// Free-form model, since the spoken text is only searched for keywords.
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			try {
				// If no app can take the recognizer intent, the launch throws
				// ActivityNotFoundException, which is caught below and shown as a toast.
				startActivityForResult(intent, REQUEST_CODE_SPEECH);
			} catch (ActivityNotFoundException e) {
				new ZZToast(this).show(getString(R.string.speech_none));
			}
			break;
		case R.id.btn_ok:
			runText(et_content.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_CODE_SPEECH && resultCode == RESULT_OK && intent != null) {
			ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the first result is used; it is shown in the box and run, and an empty list
			// does nothing.
			if (results != null && results.size() > 0) {
				et_content.setText(results.get(0));
				runText(results.get(0));
			}
		}
	}

	/**
	 * Runs the command of each voice keyword found in the text and lists the keywords run.
	 */
	void runText(String text) {
		// Trimmed and lower-cased, as each keyword is, so case does not matter: the keyword
		// "Light" matches "turn on the LIGHT".
		String said = text.trim().toLowerCase();
		StringBuilder done = new StringBuilder();
		for (VoiceEntity voice : new VoiceList().getList()) {
			String name = voice.getVoiceItem().getName();
			// Blank or null keywords are skipped, because an empty string would be contained in
			// every sentence.
			if (name == null || name.trim().length() == 0 || !said.contains(name.trim().toLowerCase())) {
				continue;
			}
			SceneCommandEntity command = new SceneCommandEntity();
			command.getItem().setName(name);
			command.getItem().setDevice_id(voice.getVoiceItem().getDevice_id());
			command.getItem().setKey(voice.getVoiceItem().getKey());
			// Each match runs at once, in VoiceList order, so one sentence holding two keywords
			// runs both commands.
			command.exeCommand();
			done.append(name).append('\n');
		}
		// An empty result means no keyword matched.
		if (done.length() == 0) {
			tv_content.setText(getString(R.string.speech_no_match));
		} else {
			tv_content.setText(done.toString());
		}
	}

	@Override
	public void changeLang() {

	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {

	}
}
