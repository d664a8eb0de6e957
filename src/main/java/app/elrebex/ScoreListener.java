/*
 * Relays each check progress event to the view: a posted score-text update, plus direct graph and
 * bar pushes while isFinished holds.
 */
package app.elrebex;

import com.valtelin.jp.core.check.model.CheckStateListener;

class ScoreListener implements CheckStateListener{
	final ElreBexView owner;

	ScoreListener(ElreBexView owner){
		this.owner = owner;
	}
	@Override
	public void onProgress() {
		this.owner.handler.post(new ScoreUpdateRunnable(this));
		if(this.owner.isFinished()){
			owner.pushCheckData();
		}
	}	
}
