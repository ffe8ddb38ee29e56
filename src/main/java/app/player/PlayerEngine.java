/*
 * Builds a player's configuration at construction time, picking by mode between a preset options
 * object and an options holder that wraps a new player option.
 */
package app.player;

import android.content.Context;
import player.exo.PlayerOption;
import player.options.OptionsHolder;
import player.options.PlayerOptions;

public class PlayerEngine {
    public Context context;
    public PlayerOptions options;
    public OptionsHolder backend;
    public int mode = 0;

    public final void initBackend() {
        // Mode 0 fills only options and any other mode fills only backend, so the other field
        // stays null after setup.
        if (mode == 0) {
            options = new PlayerOptions.OptionsPreset(0).options;
        } else {
            backend = new OptionsHolder(new PlayerOption());
        }
    }

    /**
     * Leaves context null and mode at its default 0, so the preset options are built.
     */
    public PlayerEngine() {
        initBackend();
    }

    public PlayerEngine(Context ctx, int mode) {
        context = ctx;
        // Mode has to be set before initBackend runs, or the default 0 would always choose the
        // preset path.
        this.mode = mode;
        initBackend();
    }
}
