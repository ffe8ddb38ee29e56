package lib.components.wallet.core.env;

/**
 * The wallet's API environment, as MTOwnSubLogic.initialize maps the subscription SDK's
 * ApiEnvironment: 0 online, 1 pre (pre2), 2 beta, 4 pre1. The wallet host itself is set beside it
 * (RequestExecutor.BASE_URL).
 */
public final class EnvConfig {

    public static volatile int env = 0;

    private EnvConfig() {
    }
}
