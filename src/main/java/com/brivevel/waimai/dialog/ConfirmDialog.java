/*
 * Themed two-button confirm dialog whose setters return the dialog, so the caption and buttons can
 * be chained before show.
 */
package com.brivevel.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivevel.waimai.R;

/**
 * 确认对话框：任一按钮点击后关闭，再执行其监听
 */
public class ConfirmDialog extends Dialog {
	private TextView mCaptionTv;
	private Button mNegativeBtn, mPositiveBtn;

	public ConfirmDialog(Context context) {
		super(context, R.style.DialogTheme);
		setContentView(R.layout.dialog_confirm);
		mCaptionTv = (TextView) findViewById(R.id.confirm_caption);
		mNegativeBtn = (Button) findViewById(R.id.confirm_negative);
		mPositiveBtn = (Button) findViewById(R.id.confirm_positive);
	}

	public ConfirmDialog setCaption(String caption) {
		mCaptionTv.setText(caption);
		return this;
	}

	public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(mNegativeBtn, text, listener);
	}

	public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(mPositiveBtn, text, listener);
	}

	/**
	 * Shared by both buttons: the wrapper dismisses first, then runs the caller's listener, which
	 * may be null to only close the dialog.
	 */
	private ConfirmDialog setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because dismissal comes first, the dialog is already closing when the caller's
				// listener runs.
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}
}
