/*
 * A clickable text span whose click handler does nothing.
 */
package app.im.util;

import android.text.style.ClickableSpan;
import android.view.View;

public class BaseLinkSpan extends ClickableSpan {

    @Override
    public void onClick(View view) {
    }
}
