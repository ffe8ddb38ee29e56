/*
 * Sends clicks on the pause button to the controller's togglePlayPause, which pauses, starts or
 * runs the back action.
 */
package app.media.player;

import android.view.View;

public final class PauseClickListener implements View.OnClickListener {
    public final MediaController controller;

    public PauseClickListener(MediaController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.togglePlayPause();
    }
}
