/*
 * Holds one shared Doggy instance, logger, built in a static initializer, and builds a
 * "[Thread-<id>]" log prefix from the current thread's id.
 */
package app.cache.store;

import com.renvozo.library.optimus.log.Doggy;

public class HttpLog
{
    public static final Doggy logger;
    static
    {
        logger = new Doggy();
    }

    public static String getThreadTag()
    {
        return new StringBuilder("[Thread-").append(Thread.currentThread().getId()).append("]").toString();
    }

}
