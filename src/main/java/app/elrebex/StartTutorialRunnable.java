/*
 * Posted once by setAttachment to start the tutorial on the view's handler thread.
 */
package app.elrebex;

class StartTutorialRunnable implements Runnable{
	final ElreBexView view;

	StartTutorialRunnable(ElreBexView view) {
		this.view = view;
	}

	@Override
	public void run() {
		this.view.tutorial.start();		
	}	
}
