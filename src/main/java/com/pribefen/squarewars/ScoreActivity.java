/*
 * Shows the best result for each of three board sizes from the private "highscore" preferences and
 * lets the player wipe them. setScreen reads three score longs and three names and fills six text
 * views, treating 10000, the read default, as no score. onClick writes 10000 back to every score
 * and calls setScreen, so the table redraws at once.
 */
package com.pribefen.squarewars;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ScoreActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.high_scores);
		// The volume keys then change the music stream, which is the stream SoundManager plays on.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//get the fonts
		Typeface tf = Typeface.createFromAsset(getAssets(),"font/birdb__.ttf");
		TextView text_1 = (TextView) findViewById(R.id.text1);
		TextView text_2 = (TextView) findViewById(R.id.text2);
		TextView text_3 = (TextView) findViewById(R.id.text3);
		
		//set fonts to text elements
		text_1.setTypeface(tf);
		text_2.setTypeface(tf);
		text_3.setTypeface(tf);
		setScreen();
	}

	/**
	 * Each call re-reads the preferences and overwrites all six text views, so it serves both at
	 * creation and after a clear.
	 */
	public void setScreen(){
		//declaring variables
		SharedPreferences sharedPrefs = getSharedPreferences("highscore",MODE_PRIVATE);
		Long scoreSmall = sharedPrefs.getLong("scoreSmall",10000L);
		Long scoreMedium = sharedPrefs.getLong("scoreMedium",10000L);
		Long scoreLarge = sharedPrefs.getLong("scoreLarge",10000L);
		String nameLow = sharedPrefs.getString("nameLow", "geen speler");
		String nameMedium = sharedPrefs.getString("nameMedium", "geen speler");
		String nameHigh = sharedPrefs.getString("nameHigh", "geen speler");
		String scoreMid, scoreHigh;
		int intMedium, intHigh,intMinute,intRest;  
		
		//convert time to string ("x min y sec")
		intMedium = scoreMedium.intValue();
		intMinute = intMedium/60;
		intRest = intMedium%60; 
		scoreMid = intMinute + " min " + intRest + " sec";
		
		intHigh = scoreLarge.intValue(); 
		intMinute = intHigh/60;
		intRest = intHigh%60;
		scoreHigh = intMinute + " min " + intRest + " sec";
		
		//declare text view
		TextView textScoreLow = (TextView)findViewById(R.id.score_low);
		TextView textScoreMedium = (TextView)findViewById(R.id.score_medium);
		TextView textScoreHigh = (TextView)findViewById(R.id.score_high);
		TextView textNameLow = (TextView)findViewById(R.id.name_score_low);
		TextView textNameMedium = (TextView)findViewById(R.id.name_score_medium);
		TextView textNameHigh = (TextView)findViewById(R.id.name_score_high);
		
		//Fill in text_views with scores and names
		if (scoreSmall != 10000){
			textNameLow.setText(nameLow);
			textScoreLow.setText(scoreSmall + " sec");
		}else{
			textNameLow.setText("-");
			textScoreLow.setText("-");
		}
		if (scoreMedium != 10000){
			textNameMedium.setText(nameMedium);
			textScoreMedium.setText(scoreMid);
		}else{
			textNameMedium.setText("-");
			textScoreMedium.setText("-");
		}
		if (scoreLarge != 10000){
			textScoreHigh.setText(scoreHigh);
			textNameHigh.setText(nameHigh);
		}else{
			textNameHigh.setText("-");
			textScoreHigh.setText("-");
		}
		Button clearScores = (Button) findViewById(R.id.button_clearscore);
		clearScores.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		//clear shared preferences
		SharedPreferences sharedPrefs = getSharedPreferences("highscore",MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putLong("scoreSmall",10000L);
		editor.putLong("scoreMedium",10000L);
		editor.putLong("scoreLarge",10000L);
		// Names can be blank here: with the scores back at 10000, setScreen shows dashes and never
		// displays them.
		editor.putString("nameLow","");
		editor.putString("nameMedium","");
		editor.putString("nameHigh","");
		// commit writes before returning, so setScreen below reads the cleared values.
		editor.commit();
		setScreen();
	}
}
