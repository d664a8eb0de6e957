/*
 * Fakes a live check for the tutorial: each run advances a sine wave and a bouncing score held in
 * the view's fields, feeds them to the graph, indicator and score text, and reposts itself every
 * 16 ms until the tutorial reaches FINISH.
 */
package app.elrebex;

class DemoAnimator implements Runnable{
	final ElreBexView view;
	DemoAnimator(ElreBexView view){
		this.view = view;
	}
	@Override
	public void run() {
		// On each full turn, normal demo draws a new step of 20–50 degrees and amplitude of
		// 0.5–2.3, best demo keeps the wave small (0.5–0.8), and the start prompt flattens it.
		if(this.view.angle > 360){
			this.view.angle -= 360;
			if(this.view.tutorial.state == TutorialState.NORMAL_DEMO){
				this.view.angleStep = (float) Math.random() * 30.0F + 20.0F;
				this.view.amplitude = (float) Math.random() * 1.8F + 0.5F;
			}else if(this.view.tutorial.state == TutorialState.BEST_DEMO){
				this.view.angleStep = (float) Math.random() * 15.0F + 35.0F;
				this.view.amplitude = (float) Math.random() * 0.3F + 0.5F;
			}else if(this.view.tutorial.state == TutorialState.LETSSTART){
				this.view.amplitude = 0;
			}
		}
		if(this.view.rising){
			this.view.score++;
			// Normal demo turns back once the score passes 90 and then falls to 0; other states
			// clamp at 100.
			if(this.view.tutorial.state == TutorialState.NORMAL_DEMO && this.view.score > 90){
				view.rising = false;
			}else if(this.view.score >= 100){
				this.view.score = 100;
			}
		}else{
			this.view.score--;
			if(this.view.score <= 0){
				this.view.rising = true;
			}
		}
		float value = (float) Math.sin(Math.toRadians(this.view.angle)) * this.view.amplitude;
		this.view.graphView.addValue(value);
		this.view.indicatorView.setProgress(this.view.score);
		this.view.updateScore(this.view.score, true);
		this.view.angle += this.view.angleStep;
		if(this.view.tutorial.state != TutorialState.FINISH){
			this.view.handler.postDelayed(this, 16);
		}
	}	
}
