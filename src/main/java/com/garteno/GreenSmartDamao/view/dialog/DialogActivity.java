/*
 * A dialog whose onCreate builds its layout in code: the message centred in a TextView above an OK
 * button, inside a vertical LinearLayout padded 16 dp on each side. The button only dismisses the
 * dialog.
 */
package com.garteno.GreenSmartDamao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.R;

/**
 * A message with an OK button that closes it.
 */
public class DialogActivity extends Dialog {
	private final String message;

	public DialogActivity(Context context, int themeResId, String message) {
		super(context, themeResId);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 16 dp is converted to pixels by the display density and truncated, for example 48 px at
		// density 3.
		int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		TextView text = new TextView(getContext());
		text.setText(message);
		text.setGravity(Gravity.CENTER);
		// Bottom padding on the text alone separates it from the button.
		text.setPadding(0, 0, 0, pad);
		layout.addView(text);
		Button ok = new Button(getContext());
		ok.setText(R.string.OK);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
