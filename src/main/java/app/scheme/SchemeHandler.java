/*
 * One-method contract that takes a foreground flag, a context and a scheme entity, and returns a
 * boolean.
 */
package app.scheme;

import android.content.Context;

import com.renvozo.schemetransfer.SchemeEntity;

public interface SchemeHandler {
    boolean handle(boolean foreground, Context context, SchemeEntity schemeEntity);
}
