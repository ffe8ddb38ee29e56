/*
 * Receives AudioFocusHelper's focus state: true after an immediate grant, false after a permanent
 * loss.
 */
package audiofocus;

public interface FocusCallback {
    public abstract void onFocusChanged(boolean focus);

}
