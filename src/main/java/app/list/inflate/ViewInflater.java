/*
 * Turns a layout resource id into an inflated View.
 */
package app.list.inflate;

import android.view.View;

public interface ViewInflater {

  View inflate(int layoutId);
}
