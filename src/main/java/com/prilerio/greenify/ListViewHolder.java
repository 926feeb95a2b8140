/*
 * Keeps the row's TextView alongside the AelvListViewHolder base so ListAdapter can reach it again
 * when a row view is recycled.
 */
package com.prilerio.greenify;

import android.widget.TextView;

import com.leocardz.aelv.library.AelvListViewHolder;

public class ListViewHolder extends AelvListViewHolder {
	private TextView textView;
	public ListViewHolder(TextView textView) {
		this.textView = textView;
	}

	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}
}
