/*
 * On the view's handler, shows the check score, grey unless the check is active, only while
 * isFinished allows live data.
 */
package app.elrebex;

class ScoreUpdateRunnable implements Runnable{
	final ScoreListener listener;

	ScoreUpdateRunnable(ScoreListener listener) {
		this.listener = listener;
	}
	@Override
	public void run() {
		if(listener.owner.isFinished()){
			listener.owner.updateScore(listener.owner.checkData.score, listener.owner.checkData.active);
		}		
	}	
}
