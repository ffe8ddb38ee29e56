/*
 * Task queue on its own background thread whose context is always ready, so activation never
 * waits.
 */
package app.base;

public final class ImmediateTaskQueue extends AbstractTaskQueue {
    public static final ImmediateTaskQueue DEFAULT = new ImmediateTaskQueue();

    @Override
    public boolean isContextReady() {
        return true;
    }

    public ImmediateTaskQueue() {
        super(null);
    }
}
