/*
 * Draws the last 64 samples as a scrolling curve with a grey glow over three grid lines, on a
 * drawing thread that loops while the thread field is set. addValue can be called from another
 * thread, so the sample list is locked both when appending and while a frame reads it.
 * surfaceChanged sets the centre line and amplitude used by toY and the grid, and setCurveColor
 * tints the curve.
 */
package app.elrebex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class ScoreGraphView extends SurfaceView implements SurfaceHolder.Callback, Runnable{
	private Paint curvePaint;
	private Paint glowPaint;
	private Paint gridPaint;
	private SurfaceHolder holder;
	private volatile Thread thread;
	private ArrayList values;
	private float viewWidth;
	private float viewHeight;
	private float centerY;
	private float amplitude;
	private int margin = 30;
	private int pointCount = 0;
	// Maps a sample to a y coordinate, clamped to twice the amplitude around the centre line.
	private float toY(float value){
		// With centerY 100 the amplitude is 50, so a sample of 1.0 moves 20 px and anything beyond
		// 5.0 is held at 100 px; positive samples go down, since canvas y grows downward.
		value = (float) (value * amplitude * 0.4);
		if(value > amplitude * 2){
			value = amplitude * 2;
		}else if(value < -amplitude * 2){
			value = -amplitude * 2;
		}
		return value + centerY;
	}
	public ScoreGraphView(Context context) {
		super(context);
		initPaints();
	}
	private void initPaints(){
		holder = getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);
		holder.addCallback(this);
		curvePaint = new Paint();
		curvePaint.setStyle(Paint.Style.STROKE);
		curvePaint.setStrokeWidth(14);
		curvePaint.setStrokeCap(Paint.Cap.ROUND);
		glowPaint = new Paint();
		glowPaint.setStyle(Paint.Style.STROKE);
		glowPaint.setStrokeWidth(28);
		glowPaint.setColor(Color.argb(50, 163, 163, 163));
		glowPaint.setStrokeCap(Paint.Cap.ROUND);
		gridPaint = new Paint();
		gridPaint.setStrokeWidth(6);
		gridPaint.setColor(Color.rgb(206, 206, 206));
		gridPaint.setStyle(Paint.Style.STROKE);
		values = new ArrayList();
	}
	private void drawFrame(){
		Canvas canvas = holder.lockCanvas();
		if(canvas != null){
			canvas.drawColor(Color.rgb(243, 243, 243), PorterDuff.Mode.SRC);

			canvas.drawLine(margin, (int) centerY, viewWidth - margin, (int) centerY, gridPaint);
			// The outer grid lines sit one amplitude from the centre, half of the clamped range.
			canvas.drawLine(margin, (int) centerY + amplitude, viewWidth - margin, (int) centerY + amplitude, gridPaint);
			canvas.drawLine(margin, (int) centerY - amplitude, viewWidth - margin, (int) centerY - amplitude, gridPaint);

			synchronized(values){
				if(values.size() > 0){
					// Trims again under the lock so a frame never draws more than 64 points.
					while(values.size() > 64){
						values.remove(0);
					}
					pointCount = values.size();
					Path curvePath = new Path();
					Path glowPath = new Path();
					// Samples are spread evenly between the margins; with one sample the divisor
					// is zero, but the loop below never reads width.
					float width = (viewWidth - margin * 2) / (pointCount - 1);
					try{
						// The glow path runs 10 px below the curve.
						glowPath.moveTo(margin, toY((Float)values.get(0)) + 10);
						curvePath.moveTo(margin, toY((Float)values.get(0)));
					}catch(Exception e){
						curvePath.moveTo(margin, centerY);
						Log.e("ERROR", e.toString());
					}
					for(int i = 1; i < pointCount; i++){
						try{
							float value = (Float)values.get(i);
							glowPath.lineTo(i * width + margin, toY(value)+ 10);
							curvePath.lineTo(i * width + margin, toY(value));
						}catch(Exception e){
							Log.e("ERROR", "Null of index:" + i);
							Log.e("ERROR", e.toString());

						}
					}
					canvas.drawPath(glowPath, glowPaint);
					canvas.drawPath(curvePath, curvePaint);
				}
			}
			holder.unlockCanvasAndPost(canvas);
		}
	}
	public void stop(){
		thread = null;
	}
	public void addValue(float value){
		synchronized(values){
			this.values.add(value);
			while(values.size() > 64){
				values.remove(0);
			}
		}
	}
	public void setCurveColor(int r, int g, int b){
		// Alpha 122 keeps the curve about half transparent over the glow.
		curvePaint.setColor(Color.argb(122, r, g, b));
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
		this.viewWidth = width;
		this.viewHeight = height;
		// Integer division happens before rounding: height 301 gives centerY 150 and amplitude 75.
		centerY = Math.round(height / 2);
		amplitude = (float) (centerY * 0.5);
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
