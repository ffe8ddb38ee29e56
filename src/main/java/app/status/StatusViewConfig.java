/*
 * Immutable settings for a status view: a status code, an image resource, tip text, button text, a
 * left resource for the button and a top margin. The seven-argument constructor fills in defaults
 * by mask and delegates to the six-argument one, so both produce the same kind of field values.
 * equals and hashCode cover every field, so configs built through different constructors are equal
 * when their resulting values match.
 */
package app.status;

import app.base.util.ViewUtils;

import com.milera.common.R;

import kotlin.jvm.internal.Intrinsics;

public final class StatusViewConfig {
  public final int status;
  public final int imageRes;
  public final String tips;
  public final String buttonText;
  public final int btLeftRes;
  public final int viewMarginTop;

  public StatusViewConfig(int status, int res, String tips, String buttonText, int leftRes,
                          int viewMarginTop) {
    this.status = status;
    this.imageRes = res;
    this.tips = tips;
    this.buttonText = buttonText;
    this.btLeftRes = leftRes;
    this.viewMarginTop = viewMarginTop;
  }

  /**
   * Each set bit in mask replaces an argument with a default. Bit 2 gives the no-data image, 4 the
   * empty-text string, 8 empty button text, 16 leftRes -1, and 32 margin -13. status is always
   * kept as passed. Example: mask = 6 uses the default image and tips and keeps the other arguments.
   */
  public StatusViewConfig(int status, int res, String tips, String buttonText, int leftRes, int viewMarginTop,
                          int mask) {
    // Example: mask = 48 keeps res, tips and buttonText but sets leftRes to -1 and the margin to
    // -13, while mask = 0 passes all six arguments through.
    this(
            status,
            (mask & 2) == 0 ? res : R.mipmap.common_no_data,
            (mask & 4) == 0 ? tips : ViewUtils.getString(R.string.common_text_empty),
            (mask & 8) == 0 ? buttonText : "",
            (mask & 16) == 0 ? leftRes : -1,
            (mask & 32) == 0 ? viewMarginTop : -13
    );
  }

  @Override
  public String toString() {
    return "DefaultBean(status="
            + status
            + ", res="
            + imageRes
            + ", tips="
            + tips
            + ", buttonText="
            + buttonText
            + ", btLeftRes="
            + btLeftRes
            + ", viewMarginTop="
            + viewMarginTop
            + ')';
  }

  @Override
  public int hashCode() {
    int result;
    result = Integer.hashCode(status);
    // Folds the six fields in declaration order with a multiplier of 31, covering the same fields
    // that equals compares.
    result = 31 * result + Integer.hashCode(imageRes);
    result = 31 * result + tips.hashCode();
    result = 31 * result + buttonText.hashCode();
    result = 31 * result + Integer.hashCode(btLeftRes);
    result = 31 * result + Integer.hashCode(viewMarginTop);
    return result;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof StatusViewConfig)) return false;
    StatusViewConfig that = (StatusViewConfig) other;
    if (status != that.status) return false;
    if (imageRes != that.imageRes) return false;
    // Intrinsics.areEqual treats two null strings as equal and a single null as unequal, without
    // throwing.
    if (!Intrinsics.areEqual(tips, that.tips))
      return false;
    if (!Intrinsics.areEqual(buttonText, that.buttonText))
      return false;
    if (btLeftRes != that.btLeftRes) return false;
    return viewMarginTop == that.viewMarginTop;
  }
}
