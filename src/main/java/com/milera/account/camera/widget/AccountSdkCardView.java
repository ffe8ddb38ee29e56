/*
 * Draws the ID-card capture overlay: a translucent mask over the whole view with a rounded
 * card-shaped hole, a border around the hole, an icon, and centered tips text below it. setAction
 * picks the card's proportions, tips and icon. onSizeChanged fits those proportions into the view
 * and stores the result in cardRect and clipPath, which onDraw and getCropBitmap both read.
 * setPreBitmap and onSizeChanged each call updateMatrix, which builds previewMatrix only once both
 * a bitmap and a size are known, so either may come first. getCropBitmap scales the preview by the
 * same width factor and cuts out the card area.
 */
package com.milera.account.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import account.util.AgreementUtils;

import com.milera.account.R;
import com.milera.account.utils.ZCoolAccountLogger;

/**
 * 身份证裁切画布
 *
 * @describe 用于裁切身份证拍摄
 */
public class AccountSdkCardView extends View {
    /**
     * Design proportions of the card in abstract units; only their ratio matters, because
     * onSizeChanged scales them to fit the view. Actions 4 and 5 use 559 by 668, and action 3
     * raises the height to 474.
     */
    public float cardWidth = 674f;
    public float cardHeight = 425f;

    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public RectF cardRect = new RectF();
    public Path clipPath = new Path();
    /**
     * Translucent black, drawn everywhere outside clipPath.
     */
    public int maskColor;
    /**
     * Border stroke width in pixels; onSizeChanged also reserves it above and below the card.
     */
    public int strokeWidth;
    /**
     * Horizontal gap kept on each side of the card and of the tips text.
     */
    public float margin;
    public float cornerRadius;
    /**
     * Left edge of the card in view pixels, set by onSizeChanged.
     */
    public float cropPadding;
    /**
     * Scales preBitmap to the view width; stays null until updateMatrix has both a bitmap and a
     * size.
     */
    public Matrix previewMatrix;

    public float iconOffsetX;
    public float iconOffsetY;
    public float iconMarginRight;

    /**
     * Card width and height in view pixels after fitting, set by onSizeChanged.
     */
    public float scaledBmpWidth;
    public float scaleBmpHeight;
    public Bitmap preBitmap;
    public float textOffsetY;

    /**
     * Tips text layouts, one for action 1 and one for every other action, cached by onDraw and
     * cleared by setAction.
     */
    public StaticLayout faceLayout;
    public StaticLayout backLayout;
    public TextPaint textPaint;
    public int textSize;

    /**
     * Read from the account_card_show attribute; when false, onDraw paints the preview bitmap
     * under the mask and skips the icon and text.
     */
    public boolean showCard = true;
    /**
     * Pixels the card is raised above its centered position, read from the account_card_offset
     * attribute.
     */
    public int cardOffset = 0;

    public String tipsText = "";
    public Bitmap iconBitmap;
    public int viewWidth;
    public int viewHeight;
    /**
     * 0 until setAction is first called; onDraw treats 1 as the front side and draws any other
     * value like the back side.
     */
    public int action = 0;
    /**
     * 设置当前action
     */
    public void setAction(int action) {
        // Re-selecting the same action returns early, so the icon is not decoded again and the
        // cached layouts survive.
        if (this.action == action) return;
        this.action = action;

        // The height is reset before the branches so that only action 3 keeps 474. Action 3 leaves
        // width, tips and icon as the previous action set them, and actions 4 and 5 keep the
        // previous icon.
        cardHeight = 425f;
        if (action == 3) {
            cardHeight = 474f;
        }
        if (action == 1) {
            tipsText = getResources().getString(R.string.accountsdk_camera_face_tips);
            iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.accountsdk_card_face_ic);
            cardWidth = 674f;
        } else if (action == 2){
            tipsText = getResources().getString(R.string.accountsdk_camera_back_tips);
            cardWidth = 674f;
            iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.accountsdk_card_back_ic);
        } else if (action == 4) {
            tipsText = getResources().getString(R.string.accountsdk_camera_hand_held_tips);
            cardWidth = 559f;
            cardHeight = 668f;
        } else if (action == 5) {
            tipsText = "";
            cardWidth = 559f;
            cardHeight = 668f;
        }
        // A view already laid out gets the new card's rectangle, clip path and tips at once and
        // is drawn again; before the first layout, onSizeChanged and onDraw build them.
        if (viewWidth != 0 && viewHeight != 0) {
            faceLayout = null;
            backLayout = null;
            onSizeChanged(viewWidth, viewHeight, viewWidth, viewHeight);
            invalidate();
        }
    }

    /**
     * 输入预览图
     */
    public void setPreBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            preBitmap = bitmap;
            updateMatrix();
        }
    }

    /**
     * 获取裁切后的图
     */
    public Bitmap getCropBitmap() {
        if (preBitmap == null) {
            return null;
        }
        // Needs a laid-out view: before onSizeChanged, cardRect is empty and Bitmap.createBitmap
        // rejects a zero width or height. The output is the card size truncated to whole pixels.
        Bitmap bitmap = Bitmap.createBitmap((int) cardRect.width(), (int) cardRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        // Same factor as updateMatrix, so the crop matches what the preview shows; for example, a
        // 2160-pixel-wide bitmap in a 1080-pixel view gives bf 0.5.
        float bf = viewWidth * 1.0f / preBitmap.getWidth() * 1.0f;
        matrix.postScale(bf, bf);
        // Shifting by the card's top-left maps that corner to (0,0) in the output, so only the
        // card area lands inside the bitmap; for example, a card at (45, 434) takes the scaled
        // preview pixel (45, 434) as its first pixel.
        matrix.postTranslate(-cardRect.left, -cardRect.top);
        canvas.drawBitmap(preBitmap,matrix,null);
        return bitmap;
    }

    /**
     * @return 裁切框左边距
     */
    public float getCropPadding() {
        return cropPadding;
    }

    /**
     * Always 0; no bottom margin is computed.
     */
    public float getCropMarginBottom() {
        return 0;
    }

    public float getScaledBmpWidth() {
        return scaledBmpWidth;
    }

    public float getScaleBmpHeight() {
        return scaleBmpHeight;
    }

    public AccountSdkCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Only two attributes are read, after which recycle returns the TypedArray.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkCardView);
            showCard = a.getBoolean(R.styleable.AccountSdkCardView_account_card_show, true);
            cardOffset = a.getDimensionPixelOffset(R.styleable.AccountSdkCardView_account_card_offset, 0);
            a.recycle();
        }
        maskColor = Color.parseColor("#75000000");
        int color = Color.parseColor("#FFFFFF");
        strokeWidth = AgreementUtils.dpToPx(getContext(), 1.5f);
        borderPaint.setColor(color);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        margin = AgreementUtils.dpToPx(getContext(), 15);
        cornerRadius = AgreementUtils.dpToPx(getContext(), 18);

        iconOffsetX = AgreementUtils.dpToPx(getContext(), 18);
        iconOffsetY = AgreementUtils.dpToPx(getContext(), 21);
        iconMarginRight = AgreementUtils.dpToPx(getContext(), 23);
        textOffsetY = AgreementUtils.dpToPx(getContext(), 10);
        textSize = AgreementUtils.dpToPx(getContext(), 13);

        textPaint = new TextPaint();
        textPaint.setColor(color);
        textPaint.setTextSize(textSize);

        try {
            // The view renders in a software layer; any exception from setLayerType is only logged
            // as a warning.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            ZCoolAccountLogger.warn(e.toString());
        }
    }

    public final void updateMatrix() {
        // Returns until both a size and a bitmap are known, so whichever of onSizeChanged or
        // setPreBitmap comes last builds the matrix.
        if (viewHeight == 0 || viewWidth == 0 || preBitmap == null) return;

        if (previewMatrix == null) {
            previewMatrix = new Matrix();
        } else {
            previewMatrix.reset();
        }

        // Scales by width only and uses the same factor for height, so a preview taller than the
        // view's aspect runs past the bottom.
        float bf = viewWidth * 1.0f / preBitmap.getWidth() * 1.0f;
        previewMatrix.postScale(bf, bf);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!showCard) {
            if (preBitmap != null && previewMatrix != null) {
                canvas.drawBitmap(preBitmap, previewMatrix, borderPaint);
            }
            canvas.save();
            // Clipping with DIFFERENCE keeps the mask out of the card hole, so the preview or
            // whatever lies behind the view shows through it.
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            canvas.drawColor(maskColor);
            canvas.restore();
            canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, borderPaint);
            return;
        }
        canvas.save();
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawColor(maskColor);
        canvas.restore();
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, borderPaint);

        StaticLayout layout;
        if (action == 1) {
            if (iconBitmap != null) {
                // The icon is centered vertically on the card; its x is the card width minus
                // iconMarginRight minus the icon width, for example 990 - 69 - 120 = 801.
                canvas.drawBitmap(iconBitmap, cardRect.width() - iconMarginRight - iconBitmap.getWidth(), cardRect.centerY() - iconBitmap.getHeight() / 2f, borderPaint);
            }
            canvas.save();

            // faceLayout and backLayout are built on first draw and rebuilt only after a
            // setAction, so other tipsText changes do not show. The text spans the canvas width
            // minus a margin on each side and sits textOffsetY below the card.
            if (faceLayout == null) {
                faceLayout = new StaticLayout(tipsText, textPaint, (int) (canvas.getWidth() - margin * 2), Layout.Alignment.ALIGN_CENTER, 1f, 0, false);
            }
            canvas.translate(margin, (cardRect.bottom + textOffsetY));
            layout = faceLayout;
        } else {
            if (iconBitmap != null) {
                // Other actions put the icon at the card's top-left corner, offset by iconOffsetX
                // and iconOffsetY.
                canvas.drawBitmap(iconBitmap, cardRect.left + iconOffsetX, cardRect.top + iconOffsetY, borderPaint);
            }
            canvas.save();
            if (backLayout == null) {
                backLayout = new StaticLayout(tipsText, textPaint, (int) (canvas.getWidth() - margin * 2), Layout.Alignment.ALIGN_CENTER, 1f, 0, false);
            }
            canvas.translate(margin, (cardRect.bottom + textOffsetY));
            layout = backLayout;
        }
        layout.draw(canvas);
        canvas.restore();
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        updateMatrix();

        // Example: w 1080, h 1500, margin 45 and strokeWidth 4 give 990 by 1492 of room. Scale is
        // min(990/674, 1492/425), about 1.469, so the card is 990 by about 624 and width-bound.
        float maxDrawWidth = w - margin * 2;
        float maxDrawHeight = h - strokeWidth * 2;
        float scale = Math.min(maxDrawWidth / cardWidth, maxDrawHeight / cardHeight);
        float cardwidth = cardWidth * scale;
        scaledBmpWidth = cardwidth;
        float cardheight = cardHeight * scale;
        scaleBmpHeight = cardheight;

        // The card is centered vertically in the room: in the example, top is 746 - 312 = 434 and
        // left is 45 + 495 - 495 = 45. cardOffset then raises both edges and strokeWidth lowers
        // them.
        float top = maxDrawHeight / 2 - cardheight / 2;
        float left = margin + ((maxDrawWidth / 2) - cardwidth / 2);
        cropPadding = left;

        cardRect.set(left,
                top - cardOffset + strokeWidth, left + cardwidth,
                top + cardheight - cardOffset + strokeWidth);
        clipPath.reset();
        // Action 4 zeroes cornerRadius, so both the hole and the border drawn by onDraw are square
        // from then on.
        if (action == 4) {
            cornerRadius = 0f;
        }
        clipPath.addRoundRect(cardRect, cornerRadius, cornerRadius, Path.Direction.CCW);
    }
}
