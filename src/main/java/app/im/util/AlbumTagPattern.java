/*
 * Holds one precompiled regex, in a static field, matching square brackets around zero or more
 * digits, such as [12] or [].
 */
package app.im.util;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumTagPattern {
  public static final AlbumTagPattern INSTANCE = null;
  public static Pattern albumPattern;
  static {
    Pattern compile = Pattern.compile("\\[[\\d]*]");
    Intrinsics.checkNotNullExpressionValue(compile, "compile(REGULAR_EXPRESSION_ALBUM)");
    albumPattern = compile;
  }
}
