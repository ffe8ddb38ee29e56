/*
 * Single constant value giving a fully qualified class name as text.
 */
package com.renvozo.library.lotus.data;

public final class MODULE_IMUI {

    public static final String value = "com.milera.community.ui.message.lotus.ModuleIMUIImpl";
}
