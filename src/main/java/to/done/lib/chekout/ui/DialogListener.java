package to.done.lib.chekout.ui;

/**
* Interface used to handle the button clicks of a confirmation dialog.
*/
public interface DialogListener {
	
	 /**
	 * Called when the positive button is pressed.
	 */
	 void onPositiveBtnClick();
	 
	 /**
	 * Called when the negative button is pressed.
	 */
	 void onNegativeBtnClick();
	 
	 /**
	 * Called when the middle button is pressed.
	 */
	 void onMiddleBtnClick();

	
	
}
