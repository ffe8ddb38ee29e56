/*
 * Shows an image clipped to a circle, to a rectangle with one corner radius, or to a rectangle
 * with per-corner radii, with an optional stroked border. The constructor reads these settings,
 * plus placeholder and scale-type codes, from XML attributes. In a rounded mode, each draw calls
 * updateShader. It turns the current drawable into a bitmap, wraps it in a BitmapShader, positions
 * the shader with a matrix chosen by actualImageScaleType, and installs it on paint. onDraw then
 * fills the shape with that paint. GIF drawables start on attach and stop on detach. The fade and
 * failure settings are only stored and returned here.
 */
package com.milera.common.widget.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.imageloader.core.ImageLoaderRequest;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.milera.common.R;

@SuppressLint("AppCompatCustomView")
public class ImageLoaderView extends ImageView {

  /**
   * Colour resource used as the placeholder drawable when the placeholder attribute is absent.
   */
  public static final int defaultPlaceholderColor = R.color.color_ffffff;

  public int fadeDuration = -1;
  public int failureImage = -1;
  public int placeholderImage = defaultPlaceholderColor;

  /**
   * Scale types are integer codes passed to ImageLoaderRequest.toScaleType. The value 6 is the
   * default and also counts as "unset" for the placeholder.
   */
  public int placeholderScaleType = 6;
  public int failureScaleType = 6;
  public int actualImageScaleType = 6;

  public boolean roundAsCircle;
  /**
   * -1 disables the single-radius mode in onDraw; any other value, including 0, enables it.
   */
  public float roundCornerRadius;
  public float roundingBorderWidth;
  public int roundingBorderColor;

  public float roundTopLeftRadius;
  public float roundTopRightRadius;
  public float roundBottomLeftRadius;
  public float roundBottomRightRadius;
  /**
   * Eight values as x,y pairs, one pair per corner, in the order Path.addRoundRect expects.
   */
  public float[] cornerRadii = new float[8];

  /**
   * paint and matrix are reused on every draw, while shader is rebuilt by each updateShader call.
   */
  public Paint paint;
  public Matrix matrix;
  public BitmapShader shader;

  /**
   * Defaults are assigned before the attributes are read, so a view created without attrs draws as
   * a plain ImageView.
   */
  public ImageLoaderView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs, 0);
    roundAsCircle = false;
    roundCornerRadius = -1;
    roundingBorderWidth = 0;

    roundTopLeftRadius = 0;
    roundTopRightRadius = 0;
    roundBottomLeftRadius = 0;
    roundBottomRightRadius = 0;

    if (attrs != null) {
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Zcool_ImageLoaderView);
      fadeDuration = array.getInt(R.styleable.Zcool_ImageLoaderView_cool_loadFadeDuration, -1);
      failureImage = array.getResourceId(R.styleable.Zcool_ImageLoaderView_cool_loadFailureImage, -1);
      placeholderImage = array.getResourceId(R.styleable.Zcool_ImageLoaderView_cool_loadPlaceholderImage, defaultPlaceholderColor);
      placeholderScaleType = array.getInt(R.styleable.Zcool_ImageLoaderView_cool_loadPlaceholderImageScaleType, 6);
      failureScaleType = array.getInt(R.styleable.Zcool_ImageLoaderView_cool_loadFailureImageScaleType, 6);
      actualImageScaleType = array.getInt(R.styleable.Zcool_ImageLoaderView_cool_loadActualImageScaleType, 6);

      roundAsCircle = array.getBoolean(R.styleable.Zcool_ImageLoaderView_cool_loadRoundAsCircle, false);
      roundCornerRadius = array.getDimension(R.styleable.Zcool_ImageLoaderView_cool_loadRoundedCornerRadius, -1);
      roundingBorderWidth = array.getDimension(R.styleable.Zcool_ImageLoaderView_cool_loadRoundingBorderWidth, 0);
      roundingBorderColor = array.getColor(R.styleable.Zcool_ImageLoaderView_cool_loadRoundingBorderColor, 0);

      roundTopLeftRadius = array.getDimension(R.styleable.Zcool_ImageLoaderView_cool_loadRoundTopLeft, 0);
      roundTopRightRadius = array.getDimension(R.styleable.Zcool_ImageLoaderView_cool_loadRoundTopRight, 0);
      roundBottomLeftRadius = array.getDimension(R.styleable.Zcool_ImageLoaderView_cool_loadRoundBottomLeft, 0);
      roundBottomRightRadius = array.getDimension(R.styleable.Zcool_ImageLoaderView_cool_loadRoundBottomRight, 0);

      // The placeholder is installed only when the XML gives no android:src, so an explicit source
      // is never replaced.
      if (attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0) == 0) {
        setImageDrawable(getResources().getDrawable(placeholderImage));
      }
      // A placeholder scale type left at 6 falls back to the actual-image type. For example,
      // placeholder 6 with actual 4 applies toScaleType(4).
      setScaleType(ImageLoaderRequest.toScaleType(placeholderScaleType == 6 ? actualImageScaleType : placeholderScaleType));
      // Recycled only after every attribute has been read, because the TypedArray must not be used
      // after recycle.
      array.recycle();
    }

    // Anti-aliasing smooths the clipped edges, and bitmap filtering smooths the shader when the
    // matrix scales it.
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    matrix = new Matrix();

    // Path.addRoundRect reads x,y pairs in the order top-left, top-right, bottom-right,
    // bottom-left. The array is filled here from the radii known at construction, and by the
    // per-corner setters.
    if (roundTopLeftRadius != 0 || roundTopRightRadius != 0 || roundBottomLeftRadius != 0 || roundBottomRightRadius != 0) {
      cornerRadii[0] = cornerRadii[1] = roundTopLeftRadius;
      cornerRadii[2] = cornerRadii[3] = roundTopRightRadius;
      cornerRadii[4] = cornerRadii[5] = roundBottomRightRadius;
      cornerRadii[6] = cornerRadii[7] = roundBottomLeftRadius;
    }
  }

  /**
   * Non-bitmap drawables are rendered into a new ARGB_8888 bitmap at their intrinsic size. If a
   * dimension is not positive, as with colour drawables, the view size is used instead. If both
   * sizes are still zero, for example before layout, the method returns and paint keeps its
   * previous shader.
   */
  public final void updateShader() {
    Drawable drawable = getDrawable();
    if (drawable == null) {
      return;
    }
    Bitmap b = null;
    if (drawable instanceof BitmapDrawable) {
      b = ((BitmapDrawable) drawable).getBitmap();
    } else {
      int intrinsicWidth = drawable.getIntrinsicWidth();
      if (intrinsicWidth <= 0) {
        intrinsicWidth = getWidth();
      } else {
        intrinsicWidth = drawable.getIntrinsicWidth();
      }
      int intrinsicHeight = drawable.getIntrinsicHeight();
      if (intrinsicHeight <= 0) {
        intrinsicHeight = getHeight();
      } else {
        intrinsicHeight = drawable.getIntrinsicHeight();
      }
      if (intrinsicWidth > 0 && intrinsicHeight > 0) {
        b = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
      }
    }
    if (b == null) { return;}
    shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

    final int bw = b.getWidth();
    final int bh = b.getHeight();
    final int dw = getWidth() - getPaddingLeft() - getPaddingRight();
    final int dh = getHeight() - getPaddingTop() - getPaddingBottom();

    // A Bitmap never has negative size, so in practice this is true only when the content area
    // inside the padding exactly matches the bitmap.
    final boolean fits = (bw < 0 || dw == bw) && (bh < 0 || dh == bh);

    // Scale type 0, or an empty bitmap, takes the else branch, which stretches the bitmap
    // non-uniformly to the padded area.
    if (bw > 0 && bh > 0 && actualImageScaleType != 0) {
      float scale;
      float dx = 0;
      float dy = 0;
      drawable.setBounds(0, 0, bw, bh);

      // Type 7 uses the view's own getMatrix transform, or a fresh identity matrix when that
      // transform is identity.
      if (actualImageScaleType == 7) {
        if (getMatrix().isIdentity()) {
          matrix = new Matrix();
        } else {
          matrix = getMatrix();
        }
      } else if (!fits) {
        if (actualImageScaleType == 4) {
          // Centres without scaling. A 50×50 bitmap in a 100×80 area gets a translation of 25, 15.
          dx = Math.round((dw - bw) * 0.5f);
          dy = Math.round((dh - bh) * 0.5f);
          matrix.setTranslate(dx, dy);
        } else if (actualImageScaleType == 6) {
          // Cross-multiplies to compare aspect ratios without dividing. A relatively wider bitmap
          // is scaled to the area's height and centred horizontally. Example: 200×100 into 100×100
          // gives scale 1 and dx −50.
          if (bw * dh > dw * bh) {
            scale = (dh / (float) bh);
            dx = (dw - bw * scale) * 0.5f;
          } else {
            scale = dw / (float) bw;
            dy = (dh - bh * scale) * 0.5f;
          }
          // setScale and setTranslate reset the whole reused matrix before postTranslate, so
          // transforms do not pile up across frames.
          matrix.setScale(scale, scale);
          matrix.postTranslate(Math.round(dx), Math.round(dy));
        } else if (actualImageScaleType == 5) {
          // Only shrinks, never enlarges. 400×200 into 100×100 gives scale min(0.25, 0.5) = 0.25,
          // then dx 0 and dy 25 to centre the 100×50 result.
          if (bw > dw || bh > dh) {
            scale = Math.min(dw / (float) bw, dh / (float) bh);
          } else {
            scale = 1;
          }
          dx = Math.round((dw - bw * scale) * 0.5f);
          dy = Math.round((dh - bh * scale) * 0.5f);

          matrix.setScale(scale, scale);
          matrix.postTranslate(dx, dy);
        } else {
          // Any other code scales uniformly by the larger ratio to the full view size, ignoring
          // padding, with no translation, so the image is anchored top-left. A 50×100 bitmap in a
          // 100×100 view gets scale max(2, 1) = 2.
          if (b.getWidth() != getWidth() || b.getHeight() != getHeight()) {
            scale = Math.max(
              getWidth() * 1.f / b.getWidth(),
              getHeight() * 1.f / b.getHeight()
            );
          } else {
            scale = 1;
          }
          matrix.setScale(scale, scale);
        }
        shader.setLocalMatrix(matrix);
      }
    } else {
      drawable.setBounds(0, 0, dw, dh);
      // Example: a 200×100 bitmap in a 100×100 area becomes scale 0.5 horizontally and 1.0
      // vertically.
      matrix.setScale(dw / (float) bw, dh / (float) bh);
      shader.setLocalMatrix(matrix);
    }

    paint.setShader(shader);
  }

  /**
   * Returns a new stroke paint on each call, or null when the width is not positive; null means no
   * border is drawn.
   */
  private Paint getBorderPath() {
    if (roundingBorderWidth > 0) {
      Paint paint = new Paint();
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(roundingBorderWidth);
      paint.setColor(roundingBorderColor);
      paint.setAntiAlias(true);
      paint.setFilterBitmap(true);
      return paint;
    }
    return null;
  }

  public int getActualImageScaleType() {
    return actualImageScaleType;
  }

  public int getFadeDuration() {
    return fadeDuration;
  }

  public int getFailureImage() {
    return failureImage;
  }

  public int getFailureScaleType() {
    return failureScaleType;
  }

  public int getPlaceholderImage() {
    return placeholderImage;
  }

  public int getPlaceholderScaleType() {
    return placeholderScaleType;
  }

  public float getRoundCornerRadius() {
    return roundCornerRadius;
  }

  public int getRoundingBorderColor() {
    return roundingBorderColor;
  }

  public float getRoundingBorderWidth() {
    return roundingBorderWidth;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Only a GIF present at attach time is started here. The detach counterpart stops it so it
    // does not animate off-screen.
    Drawable drawable = getDrawable();
    if (drawable instanceof GifDrawable) {
      ((GifDrawable) drawable).start();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    Drawable drawable = getDrawable();
    if (drawable instanceof GifDrawable) {
      ((GifDrawable) drawable).stop();
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    if (getDrawable() == null) {
      super.onDraw(canvas);
      return;
    }

    // Modes take priority in this order: circle, single radius, per-corner radii, then the plain
    // ImageView drawing. The rounded modes skip super.onDraw, so the shader-filled shape is the
    // only image drawn.
    if (roundAsCircle) {
      updateShader();
      // Integer division happens before the float conversion, and the circle is anchored at the
      // top-left. In a 200×100 view it fills the left 100×100 square with radius 50.
      float radius = Math.min(getWidth(), getHeight()) / 2;
      canvas.drawCircle(radius, radius, radius, paint);
    } else if (roundCornerRadius != -1) {
      updateShader();
      RectF rect = new RectF(0f, 0f, getWidth(), getHeight());
      canvas.drawRoundRect(rect, roundCornerRadius, roundCornerRadius, paint);
    } else if (roundTopLeftRadius != 0 || roundTopRightRadius != 0 || roundBottomLeftRadius != 0 || roundBottomRightRadius != 0) {
      updateShader();
      RectF rect = new RectF(0f, 0f, getWidth(), getHeight());
      Path path = new Path();
      path.addRoundRect(rect, cornerRadii, Path.Direction.CCW);
      canvas.drawPath(path, paint);
    } else {
      super.onDraw(canvas);
    }

    //画边框
    Paint paint = getBorderPath();
    if (paint != null) {
      if (roundAsCircle) {
        float borderRadius = Math.min(getWidth(), getHeight()) / 2;
        // Shrinking the radius by half the stroke keeps the whole stroke inside the circle. A 4 px
        // border on radius 50 strokes at 48.
        canvas.drawCircle(borderRadius, borderRadius, borderRadius - roundingBorderWidth / 2, paint);
      } else {
        // Inset by half the stroke on every side so the border lies within the view. With width 4,
        // the rectangle runs from 2 to width − 2.
        RectF rectBg = new RectF(roundingBorderWidth / 2, roundingBorderWidth / 2, getWidth() - roundingBorderWidth / 2,
          getHeight() - roundingBorderWidth / 2);
        // Unlike the fill check, this uses >= 0, so a radius of 0 draws a square-cornered border.
        // With radius −1 and no corner radii, no border is drawn.
        if (roundCornerRadius >= 0) {
          canvas.drawRoundRect(rectBg, roundCornerRadius, roundCornerRadius, paint);
        } else if (roundTopLeftRadius != 0 || roundTopRightRadius != 0 || roundBottomLeftRadius != 0 || roundBottomRightRadius != 0) {
          Path path = new Path();
          path.addRoundRect(rectBg, cornerRadii, Path.Direction.CCW);
          canvas.drawPath(path, paint);
        }
      }
    }
  }

  public void setActualImageScaleType(int actualImageScaleType) {
    this.actualImageScaleType = actualImageScaleType;
  }

  public void setFadeDuration(int fadeDuration) {
    this.fadeDuration = fadeDuration;
  }

  public void setFailureImage(int failureImage) {
    this.failureImage = failureImage;
  }

  public void setFailureScaleType(int failureScaleType) {
    this.failureScaleType = failureScaleType;
  }

  public void setPlaceholderImage(int placeholderImage) {
    this.placeholderImage = placeholderImage;
  }

  public void setPlaceholderScaleType(int placeholderScaleType) {
    this.placeholderScaleType = placeholderScaleType;
  }

  public void setRoundAsCircle(boolean roundAsCircle) {
    this.roundAsCircle = roundAsCircle;
  }

  /**
   * The per-corner setters keep cornerRadii in step with the fields. Like most setters here they
   * do not invalidate, so the change shows at the next draw.
   */
  public void setRoundBottomLeftRadius(float roundBottomLeftRadius) {
    this.roundBottomLeftRadius = roundBottomLeftRadius;
    cornerRadii[6] = cornerRadii[7] = roundBottomLeftRadius;
  }

  public void setRoundBottomRightRadius(float roundBottomRightRadius) {
    this.roundBottomRightRadius = roundBottomRightRadius;
    cornerRadii[4] = cornerRadii[5] = roundBottomRightRadius;
  }

  public void setRoundCornerRadius(float roundCornerRadius) {
    this.roundCornerRadius = roundCornerRadius;
  }

  public void setRoundTopLeftRadius(float roundTopLeftRadius) {
    this.roundTopLeftRadius = roundTopLeftRadius;
    cornerRadii[0] = cornerRadii[1] = roundTopLeftRadius;
  }

  public void setRoundTopRightRadius(float roundTopRightRadius) {
    this.roundTopRightRadius = roundTopRightRadius;
    cornerRadii[2] = cornerRadii[3] = roundTopRightRadius;
  }

  /**
   * This is the only setter that requests a redraw itself.
   */
  public void setRoundingBorderColor(int roundingBorderColor) {
    this.roundingBorderColor = roundingBorderColor;
    invalidate();
  }

  public void setRoundingBorderWidth(float roundingBorderWidth) {
    this.roundingBorderWidth = roundingBorderWidth;
  }
}
