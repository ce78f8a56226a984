/*
 * An EditText that tells registered EditCancelListeners when editing ends. Editing ends on the IME
 * Done action, on a Back key release seen before the IME, or on losing focus. Each path calls
 * cancelEdit(0), which notifies every listener in the order it was added, passing this view and
 * the code. The type field is an int the view only stores for callers.
 */
package to.done.restaurantapp;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Iterator;
import java.util.LinkedList;

public class CustomCheelizzaEditText extends EditText {

	/**
	 * Listeners are kept in add order. Adding one twice gets it notified twice, and removing it
	 * drops only the first occurrence.
	 */
	private LinkedList<EditCancelListener> editCancelListenerList = new LinkedList<CustomCheelizzaEditText.EditCancelListener>();

	public interface EditCancelListener {
		public void onCancelEvent(CustomCheelizzaEditText editTextView, int cancelCode);
	}

	public CustomCheelizzaEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomCheelizzaEditText(Context context) {
		super(context);
	}

	public CustomCheelizzaEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int type;

	@Override
	public void onEditorAction(int actionCode) {
		super.onEditorAction(actionCode);

		if (actionCode == EditorInfo.IME_ACTION_DONE) {
			setSelection(getText().length());
			cancelEdit(0);

		}
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the Back release is handled here, and it is not passed to super. The method returns
		// false so the event still reaches the IME.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
			setSelection(getText().length());
			cancelEdit(0);
		}else{
			flag = super.onKeyPreIme(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Listeners are notified before super handles the focus loss. Gaining focus notifies
		// nobody.
		if(!focused){
			cancelEdit(0);
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void addEditCancelListener(EditCancelListener listener) {
		editCancelListenerList.add(listener);
	}

	public boolean removeEditCancelListener(EditCancelListener listener) {
		return this.editCancelListenerList.remove(listener);
	}

	/**
	 * The code is passed through unchanged, and the view's own triggers always send 0.
	 */
	public void cancelEdit(int cancelCode) {
		Iterator<EditCancelListener> eclIterator = this.editCancelListenerList.iterator();
		EditCancelListener ecl;
		while (eclIterator.hasNext()) {
			ecl = eclIterator.next();
			ecl.onCancelEvent(this, cancelCode);
		}
	}
}
