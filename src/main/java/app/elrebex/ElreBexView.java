/*
 * Hosts the check screen: it inflates the layout, adds a scrolling graph and a progress bar, and
 * shows either a scripted tutorial demo or live check data. setAttachment must follow
 * construction; it starts the tutorial once if showTutorial is set and registers a ScoreListener,
 * whose updates only reach the screen while isFinished is true. DemoAnimator reads and writes the
 * package-visible angle, amplitude, angleStep, score and rising fields, and all posts share one
 * handler so stopDemo and detaching cancel them together.
 */
package app.elrebex;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtelin.jp.core.check.model.CheckState;
import com.valtelin.jp.core.check.model.CheckStateListener;
import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;

public class ElreBexView extends RelativeLayout{
	private CheckStateListener callback;
	CheckState checkData;
	ScoreGraphView graphView;
	IndicatorView indicatorView;
	TutorialController tutorial;
	/**
	 * Wave phase in degrees, advanced by angleStep each demo frame and wrapped once it passes 360.
	 */
	float angle = 0;
	float amplitude;
	float angleStep;
	private TextView scoreText;
	int score = 0;
	boolean rising = true;
	private ImageView badImage;
	private ImageView goodImage;
	private ImageView bestImage;
	public boolean showTutorial = false;
	/**
	 * Set once the tutorial start is posted, so a later setAttachment does not restart it.
	 */
	private boolean posted = false;
	/**
	 * Created with the Looper of the thread that builds the view, so posted runnables run there.
	 */
	final Handler handler = new Handler();
	public ElreBexView(Context context) {
		super(context);
		setView(context);
	}
	final void updateScore(int value, boolean animation){
		int r, g, b;
		// Score bands: 100 and over shows the best image, 50–99 the good one, below 50 the bad
		// one; 73, for example, gives blue text (42, 38, 251).
		if(value >= 100){
			r = 37;
			g = 251;
			b = 43;
			badImage.setVisibility(View.INVISIBLE);
			goodImage.setVisibility(View.INVISIBLE);
			bestImage.setVisibility(View.VISIBLE);
		}else if(value >= 50){
			r = 42;
			g = 38;
			b = 251;
			badImage.setVisibility(View.INVISIBLE);
			goodImage.setVisibility(View.VISIBLE);
			bestImage.setVisibility(View.INVISIBLE);
		}else{
			r = 250;
			g = 38;
			b = 43;
			badImage.setVisibility(View.VISIBLE);
			goodImage.setVisibility(View.INVISIBLE);
			bestImage.setVisibility(View.INVISIBLE);
		}
		// Without animation the text and curve turn grey while the band image still follows the
		// value.
		if(!animation){
			r = g = b = 100;
		}
		scoreText.setTextColor(Color.rgb(r, g, b));
		scoreText.setText(String.valueOf(value));
		graphView.setCurveColor(r, g, b);		
	}
	// True while live data should be shown: no tutorial to show and not yet posted, or the tutorial is over.
	final boolean isFinished(){
		return (!this.showTutorial && this.posted == false) || this.tutorial.state == TutorialState.FINISH;
	}
	private void attachListener(){
		this.callback = new ScoreListener(this);
		this.checkData.setListener(this.callback);
	}
	final void pushCheckData(){
		this.graphView.addValue(this.checkData.measurement.value);
		this.indicatorView.setProgress(this.checkData.score);
	}
	private void setView(Context context){
		LayoutInflater.from(context).inflate(LayoutResources.view_elrebex, this);
		this.graphView = new ScoreGraphView(context);
		((RelativeLayout)this.findViewById(IdResources.check_graphArea)).addView(this.graphView);
		this.indicatorView = new IndicatorView(context);
		((RelativeLayout)this.findViewById(IdResources.check_result_indicatorBar)).addView(this.indicatorView);
		this.indicatorView.setLayoutParams(this.indicatorView.getLayoutParams());
		// Built after inflation because its constructor looks up the tutorial views by id.
		this.tutorial = new TutorialController(this);
		this.scoreText = (TextView)findViewById(IdResources.check_score);
		
		this.badImage = (ImageView) this.findViewById(IdResources.check_result_bad);		
		this.goodImage = (ImageView) this.findViewById(IdResources.check_result_good);		
		this.bestImage = (ImageView) this.findViewById(IdResources.check_result_best);
		this.goodImage.setVisibility(View.INVISIBLE);
		this.bestImage.setVisibility(View.INVISIBLE);
		
	}
	public void stopAnimations(){
		this.graphView.stop();
		this.indicatorView.stop();
	}
	protected void startDemo(){
		amplitude = 2.2F;
		angleStep = 20F;
		this.handler.postDelayed(new DemoAnimator(this), 16);
	}
	protected void stopDemo(){
		// Clears every pending post, including the looping DemoAnimator, then points check updates
		// back at this view.
		this.handler.removeCallbacksAndMessages(null);
		this.attachListener();		
	}
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.handler.removeCallbacksAndMessages(null);
		this.stopAnimations();
		
	}
	public void setAttachment(CheckState checkState) {
		this.checkData = checkState;
		if(this.showTutorial && !this.posted){
			this.posted = true;
			this.handler.post(new StartTutorialRunnable(this));
		}
		this.attachListener();		
	}
}
