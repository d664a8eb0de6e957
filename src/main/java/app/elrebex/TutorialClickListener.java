/*
 * Moves the tutorial forward one step on each tap of the tutorial overlay area.
 */
package app.elrebex;

import android.view.View;

class TutorialClickListener implements View.OnClickListener{
	final TutorialController controller;
	TutorialClickListener(TutorialController controller){
		this.controller = controller;
	}
	@Override
	public void onClick(View v) {
		controller.advance();
	}	
}
