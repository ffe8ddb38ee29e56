/*
 * Declares a single hook that loads a native library by name, given a Context.
 */
package app.player;

import android.content.Context;

public interface LibraryLoader {
  void loadLibrary(Context context, String libName) throws UnsatisfiedLinkError, SecurityException;
}
