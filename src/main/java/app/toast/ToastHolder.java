/*
 * Static slots for one shared Toast and a Context held weakly so it can be garbage collected.
 */
package app.toast;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastHolder {
	public static Toast toast;

	public static WeakReference<Context> contextRef;
}
