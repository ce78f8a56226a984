/*
 * Caches typefaces loaded from the assets "fonts/" folder, keyed by the exact name passed in, so
 * later lookups reuse the loaded Typeface; FontEditText asks it for the font named in its XML
 * attribute. The rupee font is cached separately in its own field.
 */
package to.done.lib.chekout.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontManager {

	private static final String PATH_FONT = "fonts/";

	private static Map<String, Typeface> fonts = new HashMap<String, Typeface>();
	private static final String RUPEE_FONT_PATH = "fonts/rupee.ttf";

	private static Typeface rupeeTypeFace = null;

	public static Typeface getRupeeTypeFace(Context context) {

		if (rupeeTypeFace == null)
			rupeeTypeFace = Typeface.createFromAsset(context.getAssets(), RUPEE_FONT_PATH);

		return rupeeTypeFace;
	}

	public static Typeface getTypeface(Context context, String fontNameFromXML) {
		if (fonts.containsKey(fontNameFromXML)) {
			return fonts.get(fontNameFromXML);
		} else {
			// The name is appended to the folder path, so "a.ttf" loads "fonts/a.ttf".
			fonts.put(fontNameFromXML, Typeface.createFromAsset(context.getAssets(), PATH_FONT + fontNameFromXML));
			return fonts.get(fontNameFromXML);
		}
	}
}
