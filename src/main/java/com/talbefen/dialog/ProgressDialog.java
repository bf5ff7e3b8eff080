/*
 * Shows a dialog without a title bar, holding a progress bar and a message line from a layout
 * resource. The message is set once in the constructor, and the click handler does nothing.
 */
package com.talbefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmevia.encrab.R;

public class ProgressDialog extends Dialog implements android.view.View.OnClickListener {

	ProgressBar progressBar;
	TextView messageView;
	public ProgressDialog(Context context, String message) {
		super(context);

		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_progress);
		progressBar = (ProgressBar) findViewById(R.id.dialog_progress_progressBar1);
		messageView = (TextView) findViewById(R.id.dialog_progress_tv);
		messageView.setText(message);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	@Override
	public void onClick(View v) {

	}

}
