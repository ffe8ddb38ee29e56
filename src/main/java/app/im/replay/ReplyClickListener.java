/*
 * Click callbacks for cancel, save and reset actions, each given the clicked view.
 */
package app.im.replay;

import android.view.View;

public interface ReplyClickListener {

    void onCancelClick(View v);

    void onSaveClick(View v);

    void onResetClick(View v);

}
