/*
 * Loads the handwriting typeface from assets on first request and keeps it in a static field.
 * Later calls, with any Context, return that same Typeface.
 */
package to.done.restaurantapp;

import android.content.Context;
import android.graphics.Typeface;

import to.done.lib.chekout.ui.FontManager;

public class FontLoaderPoncho extends FontManager {

	private static Typeface	handWritingTypeFace;

	private static final String HANDWRITING_FONT_PATH = "fonts/handwriting.ttf";


	public static Typeface getHandwritingTypeFace(Context context) {
		if(handWritingTypeFace == null){
			handWritingTypeFace = Typeface.createFromAsset(context.getAssets(), HANDWRITING_FONT_PATH);
		}
		return handWritingTypeFace;
	}
}
