/*
 * A dialog with two mutually exclusive refund choices, each a clickable row with text and a
 * checkbox, plus a title, a message and confirm and cancel buttons. Only the three-argument
 * constructor inflates the layout; with the others, inflateLayout must run before any setter,
 * because the setters use the view fields it fills. setOptions labels the rows, ticks the initial
 * choice and adds row listeners that update selected, notify the RefundChoiceListener and untick
 * the other box.
 */
package com.norleren.artexam.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norleren.artexam.R;

public class RefundDialog extends Dialog {
	private TextView confirmButton;
	private TextView cancelButton;
	private LinearLayout refundOnlyLayout;
	private LinearLayout refundAllLayout;
	private TextView refundOnlyText;
	private TextView refundAllText;
	private TextView titleView;
	private TextView messageView;
	private CheckBox refundOnlyBox;
	private CheckBox refundAllBox;
	/**
	 * 0 for the first row and 1 for the second.
	 */
	private int selected;//0,1
	private Context context;

	public RefundDialog(Context context) {
		super(context);
		this.context = context;
	}

	protected RefundDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		this.setCancelable(cancelable);
	}

	private void ignoreCancel(DialogInterface.OnCancelListener cancel) {
	}

	public RefundDialog(Context context, int themeResId, int layoutId) {
		super(context, themeResId);
		this.context = context;
		inflateLayout(layoutId);

	}

	/**
	 * Looks up every view by id in the given layout, so that layout needs all these ids, then
	 * makes it the dialog content.
	 */
	public void inflateLayout(int layoutId) {
		View contentView = View.inflate(context, layoutId, null);
		refundOnlyText = (TextView) contentView.findViewById(R.id.tv_refund_only);
		refundAllText = (TextView) contentView.findViewById(R.id.tv_refund_all);
		titleView = (TextView) contentView.findViewById(R.id.tv_dialog_title);
		messageView = (TextView) contentView.findViewById(R.id.tv_dialog_msg);
		refundOnlyBox = (CheckBox) contentView.findViewById(R.id.rb_refund_only);
		refundAllBox = (CheckBox) contentView.findViewById(R.id.rb_refund_all);
		confirmButton = (TextView) contentView.findViewById(R.id.tv_dialog_confirm);
		cancelButton = (TextView) contentView.findViewById(R.id.tv_dialog_cancel);
		refundOnlyLayout = (LinearLayout) contentView.findViewById(R.id.ll_refund_only);
		refundAllLayout = (LinearLayout) contentView.findViewById(R.id.ll_refund_all);

		super.setContentView(contentView);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	/**
	 * options needs at least two entries, and only the first two are used. An initSelection other
	 * than 0 or 1 ticks neither box, while selected still holds that value.
	 */
	public void setOptions(String[] options, int initSelection, final RefundChoiceListener listener) {
		selected = initSelection;
		refundOnlyText.setText(options[0]);
		refundAllText.setText(options[1]);

		if (initSelection == 0) {
			refundOnlyBox.setChecked(true);
		} else if (initSelection == 1) {
			refundAllBox.setChecked(true);
		}

		refundOnlyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is called before the boxes change and must not be null; the box
				// change that follows leaves only this row ticked, as in a radio group.
				selected = 0;
				listener.onSelected(selected);
				refundOnlyBox.setChecked(true);
				if (refundAllBox.isChecked()) {
					refundAllBox.setChecked(false);
				}
			}
		});

		refundAllLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the first row: notifies with 1, ticks this box and unticks the first
				// one.
				selected = 1;
				listener.onSelected(selected);
				refundAllBox.setChecked(true);
				if (refundOnlyBox.isChecked()) {
					refundOnlyBox.setChecked(false);
				}
			}
		});
	}

	/**
	 * Replaces any earlier listener; closing the dialog is left to that listener.
	 */
	public void setConfirmButton(String text, android.view.View.OnClickListener listener) {
		this.confirmButton.setText(text);
		this.confirmButton.setOnClickListener(listener);
	}

	public void setCancelButton(String text, android.view.View.OnClickListener listener) {
		this.cancelButton.setText(text);
		this.cancelButton.setOnClickListener(listener);
	}

	public void setMessageText(CharSequence text) {
		this.messageView.setText(text);
	}

	public interface RefundChoiceListener {
		void onSelected(int selected);
	}

}
