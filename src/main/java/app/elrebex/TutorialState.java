/*
 * Tutorial stages in the order advance sets them, each with its position as code.
 */
package app.elrebex;

public enum TutorialState {
	WAIT(0),
	NORMAL_DEMO(1),
	BEST_DEMO(2),
	LETSSTART(3),
	FINISH(4);
	private int code;
	private TutorialState(int code){
		this.code = code;
	}
}
