package app.im.net;

import d.l.b.i_2;

public final class UrlJoiner {

    /**
     * Plain concatenation with no slash handling, so prefix "h/" plus "/push" gives "h//push".
     */
    public static final String join(String prefix, String concat) {
        i_2.f(prefix, "prefix");
        i_2.f(concat, "concat");
        return prefix + concat;
    }
}
