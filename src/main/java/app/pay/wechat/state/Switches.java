/*
 * Process-wide boolean, false until set; volatile so a change is seen by all threads.
 */
package app.pay.wechat.state;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Switches {
    
    public static volatile boolean loggable = false;
}
