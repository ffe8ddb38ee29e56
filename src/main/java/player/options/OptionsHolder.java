/*
 * Holds one PlayerOption reference given at construction, kept publicly mutable.
 */
package player.options;

import player.exo.PlayerOption;

public class OptionsHolder {
    public PlayerOption config;

    public OptionsHolder(PlayerOption config) {
        this.config = config;
    }
}
