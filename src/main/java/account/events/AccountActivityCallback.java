/*
 * Callback contract for when an AppCompatActivity is attached or detached.
 */
package account.events;

import androidx.appcompat.app.AppCompatActivity;

public interface AccountActivityCallback {

    void onActivityAttached(AppCompatActivity activity);

    void onActivityDetached(AppCompatActivity activity);
}
