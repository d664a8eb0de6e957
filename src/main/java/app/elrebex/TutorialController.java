/*
 * Steps the check screen through a tap-driven tutorial: start shows the first hint and listens for
 * taps on the overlay, and each tap calls advance, which swaps hint images, toggles the graph and
 * info areas and sets state. DemoAnimator reads state to shape its fake data, and FINISH ends that
 * loop and hands the view back to live check data.
 */
package app.elrebex;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtelin.jp.gum.common.IdResources;

public class TutorialController{
	private int step;
	public TutorialState state;
	private RelativeLayout graphArea;
	private RelativeLayout infoArea;
	private RelativeLayout totalArea;
	private ImageView tuto1;
	private ImageView tuto2;
	private ImageView tuto3;
	private ImageView tuto4;
	private ImageView tuto5;
	private ElreBexView view;
	public TutorialController(ElreBexView view){
		this.view = view;
		this.graphArea = (RelativeLayout) this.view.findViewById(IdResources.check_graphArea_tuto);
		this.infoArea = (RelativeLayout) this.view.findViewById(IdResources.check_infoArea_tuto);
		this.totalArea= (RelativeLayout) this.view.findViewById(IdResources.check_totalArea_tuto);
		this.tuto1 = (ImageView) view.findViewById(IdResources.check_tuto1);
		this.tuto2 = (ImageView) view.findViewById(IdResources.check_tuto2);
		this.tuto3 = (ImageView) view.findViewById(IdResources.check_tuto3);
		this.tuto4 = (ImageView) view.findViewById(IdResources.check_tuto4);
		this.tuto5 = (ImageView) view.findViewById(IdResources.check_tuto5);
	}
	private void attachClickListener(){
		this.totalArea.setOnClickListener(new TutorialClickListener(this));
	}
	final void advance(){
		// start sets step to 1, so the first tap lands on case 2 and the fifth on case 6; taps
		// after that match no case and change nothing.
		this.step++;
		switch(this.step){
		case 2:
			this.tuto1.setVisibility(View.INVISIBLE);
			this.tuto2.setVisibility(View.VISIBLE);
			break;
		case 3:
			this.tuto2.setVisibility(View.INVISIBLE);
			this.tuto3.setVisibility(View.VISIBLE);
			this.graphArea.setVisibility(View.INVISIBLE);
			// State is set before startDemo so the first animated frame already follows the normal
			// demo rules.
			state = TutorialState.NORMAL_DEMO;
			view.startDemo();
			break;
		case 4:
			this.tuto3.setVisibility(View.INVISIBLE);
			this.tuto4.setVisibility(View.VISIBLE);
			this.graphArea.setVisibility(View.VISIBLE);
			this.infoArea.setVisibility(View.INVISIBLE);
			state = TutorialState.BEST_DEMO;
			break;
		case 5:
			this.tuto4.setVisibility(View.INVISIBLE);
			this.tuto5.setVisibility(View.VISIBLE);
			state = TutorialState.LETSSTART;
			this.infoArea.setVisibility(View.VISIBLE);
			break;
		case 6:
			this.finish();
			break;
		}
	}
	private void finish(){
		this.infoArea.setVisibility(View.INVISIBLE);
		this.graphArea.setVisibility(View.INVISIBLE);
		this.totalArea.setVisibility(View.INVISIBLE);
		this.tuto5.setVisibility(View.INVISIBLE);
		// FINISH stops DemoAnimator from reposting, and stopDemo also cancels any frame already
		// queued.
		state = TutorialState.FINISH;
		view.stopDemo();
	}
	public void start(){
		this.graphArea.setVisibility(View.VISIBLE);
		this.infoArea.setVisibility(View.VISIBLE);
		this.totalArea.setVisibility(View.VISIBLE);
		this.tuto1.setVisibility(View.VISIBLE);
		this.step = 1;
		state = TutorialState.WAIT;
		this.attachClickListener();
	}
}
