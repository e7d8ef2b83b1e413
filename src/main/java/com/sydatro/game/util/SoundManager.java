/*
 * Plays one-shot effects and a looping background track from raw resources, using the context
 * saved by loadMusic, which must be called first. The music lock in UserState silences both:
 * effects are skipped and the background player is released. The background player lives in a
 * static field, is created lazily and reused; pauseSound and resumeSound act on it.
 */
package com.sydatro.game.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.sydatro.game.database.bean.UserState;
import com.sydatro.shangjin2.googlead.R;

/**
 * 音效与背景音乐，音乐锁打开时静音
 */
public class SoundManager {
	private static Context context;
	private static MediaPlayer music;

	public static void loadMusic(Context ctx) {
		context = ctx;
	}

	/** 274 按钮，277 对话框，280 升级 */
	public static void playTriggerEffect(int id) {
		try {
			// Any other id maps to 0 and plays nothing.
			int res = id == 274 ? R.raw.effect_button : id == 277 ? R.raw.effect_dialog : id == 280 ? R.raw.effect_upgrade : 0;
			if (res == 0 || UserState.sharedState().getMusicLock()) {
				return;
			}
			// Each effect gets its own player, freed on completion, so overlapping effects do not
			// cut each other off.
			MediaPlayer mp = MediaPlayer.create(context, res);
			if (mp != null) {
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer p) {
						p.release();
					}
				});
				mp.start();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	public static void playBackgroundMusic() {
		try {
			if (UserState.sharedState().getMusicLock()) {
				// With the lock on, the player is released, so a later unlock creates a fresh one.
				releaseAllMusic();
				return;
			}
			if (music == null) {
				music = MediaPlayer.create(context, R.raw.music_background);
				if (music == null) {
					return;
				}
				music.setLooping(true);
			}
			// The check keeps a track that is already playing from being started again.
			if (!music.isPlaying()) {
				music.start();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	public static void pauseSound() {
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}

	public static void resumeSound() {
		// Checks the lock but not isPlaying, and start resumes a paused player from where it
		// stopped.
		if (music != null && !UserState.sharedState().getMusicLock()) {
			music.start();
		}
	}

	public static void releaseAllMusic() {
		if (music != null) {
			music.release();
			music = null;
		}
	}
}
