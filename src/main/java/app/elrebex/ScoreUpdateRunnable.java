package app.elrebex;

class ScoreUpdateRunnable implements Runnable{
	final ScoreListener owner;

	ScoreUpdateRunnable(ScoreListener owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		if(owner.owner.isFinished()){
			owner.owner.updateScore(owner.owner.checkData.score, owner.owner.checkData.active);
		}		
	}	
}
