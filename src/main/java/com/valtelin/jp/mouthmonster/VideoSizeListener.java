/*
 * Passes the player's reported video size to OpeningMovieView.resizeToVideo, so the view's layout
 * matches the video's aspect ratio.
 */
package com.valtelin.jp.mouthmonster;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	
	final OpeningMovieView movieView;
	
	VideoSizeListener(OpeningMovieView movieView) {
		this.movieView = movieView;
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mediaplayer, int width, int height) {
		movieView.resizeToVideo(mediaplayer, width, height);
	}
}
