/*
 * A dialog without a title bar, showing a progress bar and a message from its own layout. The
 * window background is transparent, so only the layout's own drawing shows around the content. The
 * message is set once in the constructor, and clicks do nothing.
 */
package com.talbefen.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmevia.encrab.R;

public class LibProgressDialog extends Dialog implements android.view.View.OnClickListener {

	ProgressBar progressBar;
	TextView messageView;
	public LibProgressDialog(Context context, String message) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This must follow requestWindowFeature and precede setContentView, so the window is
		// configured before content is added.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.lib_dialog_progress);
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
