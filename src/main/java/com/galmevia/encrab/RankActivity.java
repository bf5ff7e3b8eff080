package com.galmevia.encrab;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.talbefen.ui.SubmitScoreDialog;

/**
 * The ranking screen: it holds the panel that submits the best score under the player's name.
 */
public class RankActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);

		// The panel is sized from its holder, which has its size once it is laid out.
		final ViewGroup viewHolder = (ViewGroup) findViewById(R.id.viewSubmitScore);
		viewHolder.post(new Runnable() {

			@Override
			public void run() {
				new SubmitScoreDialog(RankActivity.this, viewHolder);
			}
		});
	}
}
