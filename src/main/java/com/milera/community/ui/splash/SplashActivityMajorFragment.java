/*
 * Shows the splash screen's register, login and skip options over a background that slowly scrolls
 * a tiled image to the left. onViewCreated builds the option panel from the inflated layout, then
 * sets a TranslationDrawable as the view background and starts its scroll. onDestroyView reads
 * that background back and stops it. Each option logs a ZcoolEvent before it navigates, and only
 * the skip option finishes the host activity.
 */
package com.milera.community.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxFragment;
import com.milera.androidxx.util.ContextUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.BaseFragment;
import com.milera.community.R;
import com.milera.community.ui.MainActivity;
import com.milera.thirdplatform.ZcoolEvent;

public class SplashActivityMajorFragment extends BaseFragment {
    private static final String TAG = "SplashActivityMajorFragment";

    private OptionsPanel optionsPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash_activity_major_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // OptionsPanel looks up its views in field initializers, so it can only be built once the
        // fragment's view exists, which is why it is created here and not in onCreate.
        optionsPanel = new OptionsPanel();
        optionsPanel.show();

        TranslationDrawable translationDrawable = new TranslationDrawable(getActivity());
        translationDrawable.start();
        // The drawable must stay the view background, because onDestroyView casts getBackground()
        // back to TranslationDrawable and any other background would throw ClassCastException
        // there.
        ViewUtil.setBackground(view, translationDrawable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stopping the scroller makes computeScrollOffset report finished, so draw no longer calls
        // invalidateSelf and the redraw loop ends.
        TranslationDrawable translationDrawable = (TranslationDrawable) getView().getBackground();
        translationDrawable.stop();
    }

    private class OptionsPanel {
        /**
         * The buttons are resolved inside the options container, so register, login and jump must
         * be its children in the layout.
         */
        private View panel = findViewByID(R.id.options);
        private View register = AxxFragment.findViewByID(panel, R.id.register);
        private View login = AxxFragment.findViewByID(panel, R.id.login);
        private View jump = AxxFragment.findViewByID(panel, R.id.jump);

        public OptionsPanel() {
            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZcoolEvent.onEvent(ContextUtil.get(), "SplashActivityMajorFragment#onClick#register");
                    directToRegister();
                }
            });

            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZcoolEvent.onEvent(ContextUtil.get(), "SplashActivityMajorFragment#onClick#login");
                    directToLogin();
                }
            });

            jump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZcoolEvent.onEvent(ContextUtil.get(), "SplashActivityMajorFragment#onClick#jump");
                    directToMain();
                }
            });
        }

        private void show() {
            panel.setVisibility(View.VISIBLE);
        }
    }

    private void directToRegister() {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
    }

    private void directToLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Unlike register and login, this finishes the host activity, so Back from the main screen
     * does not return to the splash.
     */
    private void directToMain() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Draws an image scaled to the bounds' height and repeated side by side, shifted by a
     * Scroller's x position; each draw schedules the next one while the scroll runs, which gives a
     * continuous drift.
     */
    private static class TranslationDrawable extends Drawable {

        private Bitmap bitmap;
        private Bitmap source;
        private Paint paint;
        private Scroller scroller;

        public TranslationDrawable(Context context) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel instead of four, halving the memory of a
            // full-screen background that needs no alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.login_background
                    , options);
            // source keeps the decoded original so every bounds change rescales from it and not
            // from an already scaled copy; until the first bounds change, draw uses it unscaled.
            source = bitmap;
            paint = new Paint();
            paint.setDither(true);
            paint.setFilterBitmap(true);

            scroller = new Scroller(context, new LinearInterpolator());
        }

        public void start() {
            // Scrolls from 0 by a large negative x over Integer.MAX_VALUE milliseconds with a
            // linear interpolator, so x moves left at a steady, slow rate and in practice never
            // finishes on its own.
            scroller.startScroll(0, 0, -107374182, 0, Integer.MAX_VALUE);
        }

        public void stop() {
            scroller.forceFinished(true);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            int currHeight = bounds.height();
            // Keeps the aspect ratio at the new height: a 1000x500 source in bounds 1000 high
            // gives newWidth 1000 * 1000 / 500 = 2000.
            int newWidth = Float.valueOf(1f * source.getWidth() * currHeight / source.getHeight()).intValue();
            bitmap = Bitmap.createScaledBitmap(source, newWidth, currHeight, true);
        }

        @Override
        public void draw(Canvas canvas) {
            float width = bitmap.getWidth();

            float currX = scroller.getCurrX();
            // Enough tiles to cover the width plus a partly visible tile at each edge: bounds 1080
            // wide with tiles 1000 wide give (int)(1.08 + 2) = 3.
            int maxShow = (int) (getBounds().width() / width + 2);
            // At offset 0 the first tile starts exactly at the left edge, so one tile fewer is
            // needed.
            if (currX == 0) {
                maxShow--;
            } else {
                // Brings the offset within one tile width and keeps its sign: currX -2500 with
                // width 1000 gives (int)(-2.5) = -2, so currX becomes -2500 + 2000 = -500, and
                // tiles at -500, 500 and 1500 cover 0 to 1080.
                currX -= (int) (currX / width) * width;
            }

            AxxLog.d(TAG + " TranslationDrawable draw currX:" + currX + ", maxCountToShow:" + maxShow);

            for (int i = 0; i < maxShow; i++) {
                float x = i * width + currX;
                float y = 0;
                canvas.drawBitmap(bitmap, x, y, paint);
            }

            // computeScrollOffset moves the scroller to the current time, and while it still runs
            // the drawable requests another frame, so the image keeps moving until stop() is
            // called.
            if (scroller.computeScrollOffset()) {
                invalidateSelf();
            }
        }

        /**
         * Alpha and color filters are ignored, so the paint is never changed by them.
         */
        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }

    }

}
