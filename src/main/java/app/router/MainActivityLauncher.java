/*
 * Runnable that, when run, starts MainActivity through MainActivity.launch with the context given
 * at construction.
 */
package app.router;

import android.content.Context;

import com.milera.community.ui.main.view.MainActivity;

public final class MainActivityLauncher implements Runnable {
    public final Context context;

    public MainActivityLauncher(final Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        MainActivity.launch(this.context);
    }
}
