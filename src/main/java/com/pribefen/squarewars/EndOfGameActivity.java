/*
 * Shows the end message it was started with, hands a result code back to the game through
 * setResult and then closes itself, whichever of the three buttons is pressed.
 */
package com.pribefen.squarewars;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the outcome that GameActivity sends in "endMessage". Home answers result 1 and Start over
 * result 2, which GameActivity.onActivityResult reads; Back answers none, so the board stays.
 */
public class EndOfGameActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.end_of_game);

		TextView tvEndMessage = (TextView) findViewById(R.id.tv_end_message);
		tvEndMessage.setText(getIntent().getStringExtra("endMessage"));

		findViewById(R.id.btn_home).setOnClickListener(this);
		findViewById(R.id.btn_start_over).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_home:
				setResult(1);
				break;
			case R.id.btn_start_over:
				setResult(2);
				break;
		}
		// All three buttons reach this line, so Back also closes the screen, with the result left
		// at the platform default of RESULT_CANCELED.
		finish();
	}
}
