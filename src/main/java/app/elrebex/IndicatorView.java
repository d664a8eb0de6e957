/*
 * Draws a horizontal progress bar on its own thread: surfaceCreated starts a loop that redraws for
 * as long as the thread field is set, and stop or surfaceDestroyed clear it to end the loop.
 * surfaceChanged scales the bar bitmaps to the surface size, and setProgress stores the percentage
 * read on the next frame.
 */
package app.elrebex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.valtelin.jp.gum.common.DrawableResources;

public class IndicatorView extends SurfaceView implements SurfaceHolder.Callback, Runnable{
	private SurfaceHolder holder;
	private Paint paint;
	private Bitmap indicatorBitmap;
	private Bitmap maskBitmap;
	private float width;
	private float height;
	private volatile Thread thread;
	private int progress;
	public IndicatorView(Context context) {
		super(context);
		holder = getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);
		holder.addCallback(this);
		paint = new Paint();
		progress = 0;

	}
	private void drawFrame(){
		Canvas canvas = holder.lockCanvas();
		if(canvas != null){
			// SRC mode overwrites the whole surface with white, so nothing from the previous frame
			// survives.
			canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC);
			// Until surfaceChanged has scaled the bitmaps, frames stay plain white.
			if(indicatorBitmap != null && maskBitmap != null){
				// Width 400 and progress 25 give position 100; the clip joins a circle of radius
				// height/2 ending at that x with the rectangle left of its centre, giving a bar
				// with a rounded right end.
				float position = (float) Math.floor(this.width * progress / 100);
				float indicatorWidth = height * 0.5f;
				Path path = new Path();
				path.addCircle(position - indicatorWidth, indicatorWidth, indicatorWidth, Path.Direction.CW);
				path.addRect(-indicatorWidth, 0, position - indicatorWidth, height, Path.Direction.CW);
				canvas.clipPath(path);
				canvas.drawBitmap(indicatorBitmap, 0, 0, paint);
			}
			holder.unlockCanvasAndPost(canvas);
		}
	}
	public void stop(){
		thread = null;
	}
	public void setProgress(int value){
		this.progress = value;
	}

	@Override
	public void run() {
		for(;thread != null;){
			drawFrame();
		}		
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		this.width = width;
		this.height = height;
		Resources res = getResources();
		this.indicatorBitmap = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(res, DrawableResources.check_result_indicator), 
				width, height, false);
		this.maskBitmap = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(res, DrawableResources.check_result_indicator_mask), 
				width, height, false);
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		thread = new Thread(this);
		thread.start();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		thread = null;
	}
}
