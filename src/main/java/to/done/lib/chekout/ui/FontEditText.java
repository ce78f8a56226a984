/*
 * Applies a font named in the XML attribute (loaded and cached by FontManager) and turns three
 * ways an edit ends into one notification. Those are the IME "done" action, release of the back
 * key before the IME sees it, and loss of focus. Each calls cancelEdit(0), which calls every
 * registered EditCancelListener in the order it was added. Each listener gets the view itself, so
 * it can read the int stored through setType.
 */
package to.done.lib.chekout.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.LinkedList;

import to.done.lib.chekout.R;

public class FontEditText extends EditText
{

	public interface EditCancelListener {
		public void onCancelEvent(FontEditText editText, int type);
	}

	private String fontNameFromXML;
	private int type;
	private LinkedList<EditCancelListener> editCancelListenerList = new LinkedList<EditCancelListener>();

	/**
	 * Delegates to the two-argument constructor, so defStyle is never passed to the superclass.
	 */
	public FontEditText(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);

	}

	public FontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In a layout editor preview the styled attribute and asset lookup are skipped and the
		// default typeface stays.
		if (!isInEditMode()) {
			TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.font);
			this.fontNameFromXML = arr.getString(R.styleable.font_fontName);
			// getString returns null when the attribute is absent, and then the typeface is left
			// unchanged.
			if (fontNameFromXML != null) {
				setTypeface(FontManager.getTypeface(getContext(), fontNameFromXML));
			}
		}
	}

	public FontEditText(Context context) {
		this(context, null);
	}

	@Override
	public void onEditorAction(int actionCode)
	{
		super.onEditorAction(actionCode);
		if(actionCode == EditorInfo.IME_ACTION_DONE)
		{
			// Moves the cursor to the end of the text before listeners are told the edit ended.
			setSelection(getText().length());
			cancelEdit(0);
		}
	}

	@Override
	public boolean onKeyPreIme (int keyCode, KeyEvent event)
	{
		boolean isConsumed = false;
		// Only the key-up of back is handled here, and isConsumed stays false, so that event is
		// not consumed; the key-down and all other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP)
		{
			setSelection(getText().length());
			cancelEdit(0);
		}
		else
			isConsumed = super.onKeyPreIme(keyCode, event);
		return isConsumed;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect){
		// Listeners are notified before the superclass handles the focus change.
		if(!focused){
			cancelEdit(0);
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	public void addEditCancelListener(EditCancelListener listener) {
		editCancelListenerList.add(listener);
	}

	public boolean removeEditCancelListener(EditCancelListener listener) {
		return editCancelListenerList.remove(listener);
	}

	public void cancelEdit(int type) {
		for (EditCancelListener listener : editCancelListenerList) {
			listener.onCancelEvent(this, type);
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
