/*
 * Runs when the movie finishes playing. It releases the player and steps the music stream by the
 * gap between its current level and movieView.savedVolume. It then sets the application's
 * isConnecting flag and puts the activity's original content view back in place of the movie.
 */
package com.valtelin.jp.mouthmonster;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.valtelin.jp.gum.common.application.GumApplication;

class MovieCompletionListener implements MediaPlayer.OnCompletionListener {

	final OpeningMovieView movieView;
	final AudioManager audioManager;

	MovieCompletionListener(OpeningMovieView movieView) {
		this.movieView = movieView;
		this.audioManager = (AudioManager) movieView.context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	@Override
	public void onCompletion(MediaPlayer mediaplayer) {
		// The current music volume is read before the player is released and before any
		// adjustment.
		int currentVolume = ((AudioManager) movieView.context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
		if (movieView.mediaPlayer != null) { 
			movieView.mediaPlayer.release();
			movieView.mediaPlayer = null; 
		} 
		AudioManager audio = (AudioManager) movieView.context.getSystemService(Context.AUDIO_SERVICE);
		if (movieView.savedVolume < currentVolume) {
			// Each adjustStreamVolume call moves one step with flags 0, so no volume UI is shown.
			// Current 5 and saved 3 give two calls.
			for (int i = 0; i < currentVolume - movieView.savedVolume; i++) {
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
			}
		} else if (movieView.savedVolume > currentVolume) {
			for (int i = 0; i < movieView.savedVolume - currentVolume; i++) {
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,0);
			}
		}
		((GumApplication) ((Activity) movieView.context).getApplication()).isConnecting = true;
		((Activity) movieView.context).setContentView(movieView.contentView);
	}
}
