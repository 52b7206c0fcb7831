/*
 * Completes only the domain of an e-mail address: filtering matches DOMAINS against the text from
 * '@' on, and a picked suggestion keeps what was typed before '@' and appends the chosen domain.
 */
package com.garteno.GreenSmartDamao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

/**
 * E-mail field that suggests common mail domains for the part after '@'.
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {
	private static final String[] DOMAINS = { "@qq.com", "@163.com", "@126.com", "@sina.com", "@gmail.com",
			"@hotmail.com", "@outlook.com", "@yahoo.com" };

	public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A threshold of 1 lets suggestions appear after a single typed character.
		setThreshold(1);
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, DOMAINS));
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		String s = text.toString();
		int at = s.indexOf('@');
		// With no '@' typed yet, filtering on "@" matches every domain, so "tom" lists all of them
		// while "tom@g" filters on "@g".
		super.performFiltering(at < 0 ? "@" : s.substring(at), keyCode);
	}

	@Override
	protected void replaceText(CharSequence domain) {
		String s = getText().toString();
		int at = s.indexOf('@');
		super.replaceText((at < 0 ? s : s.substring(0, at)) + domain);
	}
}
