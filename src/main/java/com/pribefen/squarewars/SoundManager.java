/*
 * Loads the game's four sound effects into one SoundPool at construction and plays them by raw
 * resource ID, but only while the music option in Settings is on. The pool plays at most four
 * streams at once, on the music stream.
 */
package com.pribefen.squarewars;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
	private HashMap<Integer, Integer> mStreamPoolMap;
	private AudioManager  mAudioManager;
	private Context mContext=null;

	SoundManager(Context context) {
		mContext = context;
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mStreamPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		initSounds();
	}
	
	public void initSounds() {
		addSound(R.raw.line_selected);
		addSound(R.raw.tile_won);
		addSound(R.raw.loser);
		addSound(R.raw.winner);
	}
	
	public void addSound(int SoundID) {
		// load returns the pool's own sample ID, so this map translates the resource ID given to
		// playSound into that sample ID.
		mSoundPoolMap.put(SoundID, mSoundPool.load(mContext, SoundID, 1));
	}
	
	public void playSound(int SoundID) {
		if(Settings.getMusic(mContext)){
			// Scales playback to the device's current music volume, e.g. level 6 of 15 plays at
			// 0.4.
			float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mStreamPoolMap.put(SoundID,
					mSoundPool.play(mSoundPoolMap.get(SoundID), streamVolume, streamVolume, 1, 0, 1f));
		}
	}
	
}
