/*
 * A dialog showing one line of text in the view_progress_dialog layout, themed with dialog_style;
 * touches outside it do not close it.
 */
package com.norleren.artexam.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.norleren.artexam.R;

public class ProgressDialog extends Dialog {
	private TextView messageView;

	/**
	 * Kept so setMessage may be called before the dialog is shown: onCreate copies it into the
	 * text view once the layout exists, and later calls update the view directly.
	 */
	private String message = "";

	public ProgressDialog(Context context) {
		super(context, R.style.dialog_style);
	}

	protected ProgressDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	protected ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public void setMessage(String message) {
		this.message = message;
		if (this.messageView != null) {
			messageView.setText(message);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_progress_dialog);
		this.setCanceledOnTouchOutside(false);
		this.messageView = (TextView) this.findViewById(R.id.tv_content);
		this.messageView.setText(message);
	}
}
