/*
 * Static helpers that build an AlertDialog or ProgressDialog, show it at once and return it, so
 * callers can dismiss it or reach its buttons later. No state is kept between calls.
 */
package to.done.lib.chekout.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds and shows the app's alert and progress dialogs. The texts come from the caller, which
 * has the app's strings; a null button text leaves that button out.
 */
public class CustomDialog {

	/**
	 * Shows a message with up to three buttons. Any button closes the dialog and then calls the
	 * matching DialogListener method; the listener may be null when the buttons only close it.
	 */
	public static AlertDialog createCustomDialog(Context context, String message,
			String positiveBtnText, String negativeBtnText, String middleBtnText,
			boolean cancelable, final DialogListener dialogListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setCancelable(cancelable);

		if (positiveBtnText != null) {
			builder.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The listener is checked when the button is pressed, so a null listener turns
					// the button into a plain close.
					if (dialogListener != null)
						dialogListener.onPositiveBtnClick();
				}
			});
		}
		if (negativeBtnText != null) {
			builder.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialogListener != null)
						dialogListener.onNegativeBtnClick();
				}
			});
		}
		if (middleBtnText != null) {
			// Android's neutral button is the one the listener reports as the middle button.
			builder.setNeutralButton(middleBtnText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialogListener != null)
						dialogListener.onMiddleBtnClick();
				}
			});
		}

		// show runs before the return, so the caller receives a dialog that is already visible.
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Shows a message with a single OK button that only closes it.
	 *
	 * @param iconResId a drawable shown beside the message, or 0 for none
	 */
	public static AlertDialog createCustomDialog(Context context, String message, int iconResId,
			boolean cancelable) {

		// A null click listener on OK leaves only the builder's default behaviour, which dismisses
		// the dialog.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(message)
				.setIcon(iconResId)
				.setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, null)
				.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Shows a spinning progress dialog that the user cannot cancel; the caller dismisses it.
	 */
	public static ProgressDialog createProgressDialog(Context context, String message) {
		// No title, the given message, indeterminate set to true and cancelable set to false, in
		// that argument order.
		return ProgressDialog.show(context, null, message, true, false);
	}
}
