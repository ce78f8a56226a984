/*
 * TextView subclass that, when inflated with the font styleable's fontName attribute, swaps in the
 * typeface FontManager returns for that name.
 */
package to.done.lib.chekout.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import to.done.lib.chekout.R;

/**
 * A TextView that takes its typeface from the "font" styleable attribute, like FontEditText.
 */
public class FontTextView extends TextView
{

	private String fontNameFromXML;

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is dropped, so the view behaves exactly as if the two-argument constructor had
		// been used.
		this(context, attrs);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Skipped in the layout editor preview, so no asset font is loaded there.
		if (!isInEditMode()) {
			TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.font);
			this.fontNameFromXML = arr.getString(R.styleable.font_fontName);
			arr.recycle();
			// Without the attribute the default typeface is kept.
			if (fontNameFromXML != null) {
				setTypeface(FontManager.getTypeface(getContext(), fontNameFromXML));
			}
		}
	}

	public FontTextView(Context context) {
		// attrs is null here, so no fontName is found and the default typeface stays.
		this(context, null);
	}
}
