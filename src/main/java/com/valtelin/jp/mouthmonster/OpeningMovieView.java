/*
 * A SurfaceView that plays either the opening movie (movieType 0) or a per-user movie from the
 * Corona documents directory. The player is created when the surface appears and released on
 * surface loss, tap, completion or back key. The listener classes share the package fields
 * context, mediaPlayer, contentView and savedVolume. Every exit path adjusts the volume against
 * savedVolume, sets isConnecting and puts contentView back on the activity.
 */
package com.valtelin.jp.mouthmonster;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ansca.corona.CoronaEnvironment;
import com.valtelin.jp.gum.common.application.GumApplication;
import com.valtelin.jp.gum.common.auth.AlertUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class OpeningMovieView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder holder; 
	/*package*/ Context context; 
	/*package*/ MediaPlayer mediaPlayer = null; 
	private int movieWidth = 0;
	private int movieHeight = 0; 
	/**
	 * Set by the first tap so later taps do nothing.
	 */
	private boolean exiting = false;
	/*package*/ View contentView;
	private SurfaceView selfView;
	/*package*/ int savedVolume = 0; 
	/**
	 * 0 selects the copied opening movie; any other value selects the user's movie.mp4 under a
	 * directory named by AlertUtils.getUserId.
	 */
	private int movieType;
	
	public OpeningMovieView(Context context, View contentView, int movieType) {
		super(context); 
		this.movieType = movieType;
		this.contentView = contentView;
		holder = this.getHolder(); 
		holder.addCallback(this); 
		// Push buffers is the surface type older Android versions need for video output; newer
		// versions ignore it.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 
		holder.setFormat(PixelFormat.TRANSPARENT); 
		this.context = context;
		selfView = this;
	}
	
	/**
	 * Copies the raw openingmovie resource to openingmovie.mp4 in the documents directory,
	 * overwriting any existing file. On any exception, both streams are closed if they were opened
	 * and nothing is reported to the caller.
	 */
	public static void copyOpeningMovie(Activity activity) {
		InputStream inputStream = null;
		String path = CoronaEnvironment.getDocumentsDirectory(activity).getPath() + "/openingmovie.mp4";
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(path);
			inputStream = activity.getResources().openRawResource(R.raw.openingmovie);
			byte [] buffer = new byte[4096];
			int reads;
			// read returns -1 at end of stream; a read of 0 writes nothing and the loop continues.
			while ((reads = inputStream.read(buffer)) >= 0) {
				outputStream.write(buffer, 0, reads);
			}
			outputStream.flush();
			outputStream.close();
			inputStream.close();
		} catch (Exception e) {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception ee) {}
		}
	}
	
	/**
	 * Landscape video is fitted to screen width, anything else to screen height. Example: screen
	 * 1080x1920 and video 1280x720 give width 1080, height 1080*720/1280 = 607 and top margin
	 * (1920-607)/2 = 656. The cast needs the parent to supply margin layout params.
	 */
	final void resizeToVideo(MediaPlayer mp, int width, int height) {
		if (mp != null) {
			Integer screenWidth  = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth(); 
			Integer screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
			ViewGroup.LayoutParams lp = this.getLayoutParams();
			if (width > height) {
				lp.width  = screenWidth;
				lp.height = screenWidth * height / width;
 			} else {
 				lp.width = screenHeight * width / height;
 				lp.height = screenHeight;
 			}
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			mlp.setMargins(mlp.leftMargin, (screenHeight - lp.height) / 2, mlp.rightMargin, 10);
			this.setLayoutParams(lp);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		// The superclass sees the event before the exit logic runs.
		super.onTouchEvent(event);
		// Only the first touch exits; later touches return false.
		if (exiting) {
			return false;
		}
		int currentVolume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
		exiting = true;
		if (mediaPlayer != null) {
			mediaPlayer.release(); 
			mediaPlayer = null;
		}
		// Step the music stream back to the saved volume
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (savedVolume < currentVolume) {
			for (int i = 0; i < currentVolume - savedVolume; i++) {
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
			}
		} else if (savedVolume > currentVolume) {
			for (int i = 0; i < savedVolume - currentVolume; i++) {
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,0);
			}
		}
		((GumApplication) ((Activity) context).getApplication()).isConnecting = true;
		// The original content replaces this view on the Corona activity.
		CoronaEnvironment.getCoronaActivity().setContentView(contentView);
		return true; 
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	@Override
	public void surfaceCreated(SurfaceHolder holder) { 
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		try {
			// A new player is made each time the surface is created, matching the release in
			// surfaceDestroyed.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnVideoSizeChangedListener(sizeListener);
			File documentsDirectory = CoronaEnvironment.getDocumentsDirectory(context);
			String moviePath = movieType == 0 ? "openingmovie.mp4" : AlertUtils.getUserId((Activity) context) + "/movie.mp4";
			String path = documentsDirectory.getPath() + "/" + moviePath;
			FileInputStream inputStream = new FileInputStream(new File(path)); 
			// MediaPlayer keeps its own copy of the descriptor, so closing the stream right after
			// setDataSource is allowed.
			mediaPlayer.setDataSource(inputStream.getFD());
			inputStream.close();
			mediaPlayer.setDisplay(holder); 
			// prepare blocks until the file is ready; the prepared and completion listeners are
			// attached after it returns.
			mediaPlayer.prepare(); 
			mediaPlayer.setOnPreparedListener(new MoviePreparedListener(this));
			mediaPlayer.setOnCompletionListener(new MovieCompletionListener(this));
		} catch (Exception e) {
			// Any failure, such as a missing file, is only logged and not rethrown.
			Log.e(">>>>>", e.toString());
		}
	}

	/**
	 * Initialized with the object, before any surface exists, so surfaceCreated can attach it.
	 */
	MediaPlayer.OnVideoSizeChangedListener sizeListener = new VideoSizeListener(this);

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) { 
		if (mediaPlayer != null) { 
			mediaPlayer.release(); 
			mediaPlayer = null; 
		} 
	}
}
