package app.scan.route;

import com.milera.community.bean.ScanRouteConfigBean;

public final class RouteUrlUtils {

  /**
   * Read by ScanResultHandler on every scan; while it is null, every scanned code ends in the
   * unsupported-code toast.
   */
  public static ScanRouteConfigBean routeConfig;

  /**
   * Returns the part of text between left and right. When right is empty, returns everything after left.
   * Returns "" when left is null or either bound is not found.
   */
  public static final String substringBetween(
    String text,
    String left,
    String right
  ) {
    if (left == null) return "";
    int leftIndex = text.indexOf(left);
    if (leftIndex == -1) return "";

    int start = leftIndex + left.length();

    if (right == null || right.length() == 0) {
      return text.substring(start);
    }

    // right is searched only after the end of left, e.g. text "a/u/42/b", left "/u/", right "/"
    // gives "42".
    int end = text.indexOf(right, start);
    if (end == -1) return "";
    return text.substring(start, end);
  }

}
