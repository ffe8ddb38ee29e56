package com.renvozo.library.abtesting;

/**
 * The A/B testing setup's options: how the first configuration is fetched and which server
 * environment answers.
 */
public final class ABTestingConstants {

    private ABTestingConstants() {
    }

    /** How the A/B configuration is fetched at start: in the background, the caller not waiting. */
    public enum INIT_MODES {
        BLOCK_IN_BG
    }

    /** The server environment of the A/B configuration. */
    public enum ENV_P_TYPE {
        NORMAL
    }
}
