// Stand-in for the rating prompt: a plain dialog whose two buttons call the two listeners
// (it opens no store page); cancelling it calls the third listener, if any.
package rate.mobcells;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class Rate {

	public static void showRateDialog(Activity activity, boolean cancelable,
			final SSButtonPressListener rateListener, final SSButtonPressListener laterListener,
			final SSButtonPressListener cancelListener) {
		DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SSButtonPressListener l = which == DialogInterface.BUTTON_POSITIVE ? rateListener : laterListener;
				if (l != null) {
					l.onPress((Dialog) dialog);
				}
			}
		};
		new AlertDialog.Builder(activity)
				.setMessage("Enjoying the app? Rate it.")
				.setCancelable(cancelable)
				.setPositiveButton("Rate", onButton)
				.setNegativeButton("Later", onButton)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (cancelListener != null) {
							cancelListener.onPress((Dialog) dialog);
						}
					}
				})
				.show();
	}
}
