/*
 * Key handler that MoviePreparedListener attaches once playback starts. Volume keys move the music
 * stream one step and also shift movieView.savedVolume. The back key tears the movie down like
 * completion does, then finishes the Corona activity. It returns false, so no key is marked as
 * consumed.
 */
package com.valtelin.jp.mouthmonster;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.valtelin.jp.gum.common.application.GumApplication;

class MovieKeyListener implements View.OnKeyListener {
	
	final MoviePreparedListener owner;
	final AudioManager audioManager;
	
	MovieKeyListener(MoviePreparedListener owner, AudioManager audioManager) {
		this.owner = owner;
		this.audioManager = audioManager;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event){ 
		// Volume and maximum are read before any adjustment, so the bounds checks use the level
		// before the press.
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		// Only key-down events are acted on; key-up events for the same key are ignored.
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (volume > 0) {
				// savedVolume moves by 2 per press and stops at 0; saved 1 becomes -1 and is then
				// set to 0.
				owner.movieView.savedVolume -= 2;
				if (owner.movieView.savedVolume < 0) {
					owner.movieView.savedVolume = 0;
				}
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
			}
		}
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (volume < max) {
				// From silence, savedVolume is set to 1 instead of being increased; otherwise
				// saved 4 becomes 6.
				if (volume == 0) {
					owner.movieView.savedVolume = 1;
				} else {
					owner.movieView.savedVolume += 2;
				}
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
			}
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The back key path releases the player, then steps the stream by the gap between
			// current volume and savedVolume.
			int currentVolume = ((AudioManager) owner.movieView.context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
			if (owner.movieView.mediaPlayer != null) {
				owner.movieView.mediaPlayer.release(); 
				owner.movieView.mediaPlayer = null;
			}
			AudioManager audio = (AudioManager) owner.movieView.context.getSystemService(Context.AUDIO_SERVICE);
			if (owner.movieView.savedVolume < currentVolume) {
				for (int i = 0; i < currentVolume - owner.movieView.savedVolume; i++) {
					audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
				}
			} else if (owner.movieView.savedVolume > currentVolume) {
				for (int i = 0; i < owner.movieView.savedVolume - currentVolume; i++) {
					audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,0);
				}
			}
			((GumApplication) ((Activity) owner.movieView.context).getApplication()).isConnecting = true;
			// Content is restored on the activity that CoronaEnvironment returns, and that
			// activity is then finished.
			CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
			coronaActivity.setContentView(owner.movieView.contentView);
			coronaActivity.finish();
		}
		
		return false;
	}
}
