/*
 * Runs once the movie player is prepared. It clears isConnecting, starts playback and takes focus
 * so the view gets key events. It then records the music volume as the savedVolume baseline before
 * attaching MovieKeyListener.
 */
package com.valtelin.jp.mouthmonster;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.valtelin.jp.gum.common.application.GumApplication;

class MoviePreparedListener implements MediaPlayer.OnPreparedListener {

	final OpeningMovieView movieView;

	MoviePreparedListener(OpeningMovieView movieView) {
		this.movieView = movieView;
	}

	public void onPrepared(MediaPlayer mediaplayer) { 
		((GumApplication) ((Activity) movieView.context).getApplication()).isConnecting = false;
		movieView.mediaPlayer.start(); 
		// An OnKeyListener only receives keys while its view holds focus, so the view is made
		// focusable and asks for focus.
		movieView.setFocusable(true); 
		movieView.setFocusableInTouchMode(true); 
		movieView.requestFocus(); 

		AudioManager audio = (AudioManager) movieView.context.getSystemService(Context.AUDIO_SERVICE);
		// The baseline is captured at playback start and later changed by the volume keys.
		movieView.savedVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

		movieView.setOnKeyListener(new MovieKeyListener(this, audio));
	} 

}
