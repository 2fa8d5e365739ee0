// Stand-in for the rating prompt's button listener: told which dialog's button was pressed.
package rate.mobcells;

import android.app.Dialog;

public interface SSButtonPressListener {

	public void onPress(Dialog dialog);
}
