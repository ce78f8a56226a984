/*
 * Lazily loads the rupee font from the app assets on first call and returns that same Typeface on
 * every later call.
 */
package to.done.lib.chekout.ui;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

	private static final String RUPEE_FONT_PATH = "fonts/rupee.ttf";

	private static Typeface rupeeTypeFace = null;

	public static Typeface getRupeeTypeFace(Context context) {

		if (rupeeTypeFace == null)
			rupeeTypeFace = Typeface.createFromAsset(context.getAssets(), RUPEE_FONT_PATH);

		return rupeeTypeFace;
	}
}
