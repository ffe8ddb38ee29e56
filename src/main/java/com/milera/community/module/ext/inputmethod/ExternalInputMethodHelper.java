/*
 * Runs a chat-style input bar in which the user types text or picks emotion images, and hands the
 * finished text to an overridable hook. The constructor finds the bar's views under a given root,
 * wires the submit, toggle and edit-field clicks, and builds the emotion panel with its group tabs
 * and paged grids. mCurrentInputType is the shared state: the toggle button, tapping the edit
 * field and the keyboard-layout listener all set it, and each change shows either the soft
 * keyboard or the emotion panel. Keyboard show and hide events only reach this code between
 * register() and unregister(), so those calls should bracket the screen's active period.
 */
package com.milera.community.module.ext.inputmethod;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.DraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.CustomKeyboardLayout;
import com.milera.community.data.emotion.EmotionManager;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.inkstone.lang.FormValidator;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.SystemUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.List;

import timber.log.Timber;

/**
 * Subclasses override onInputFinished(String) to consume submitted text; everything else is driven
 * by view events once the constructor has run.
 */
public class ExternalInputMethodHelper {

    protected final Activity mActivity;
    protected final LayoutInflater mInflater;
    protected final CustomKeyboardLayout mCustomKeyboardLayout;

    protected final View mInputMethodPan;
    protected final View mInput;
    protected final EditText mInputEdit;
    protected final ImageView mInputType;
    protected final View mInputSubmit;
    protected final EmotionPanel mEmotionPanel;

    /**
     * Only these two values are valid for mCurrentInputType; updateInputType throws on any other
     * value.
     */
    protected static final int INPUT_TYPE_EMOTION = 1;
    protected static final int INPUT_TYPE_KEYBOARD = 2;
    /**
     * Starts in keyboard mode, so the emotion panel is not treated as open until the user toggles
     * or the listener reports otherwise.
     */
    protected int mCurrentInputType = INPUT_TYPE_KEYBOARD;

    /**
     * Set by register() and cleared by unregister(); null while keyboard events are not being
     * tracked.
     */
    private CustomKeyboardLayout.OnSystemKeyboardShownListener mOnSystemKeyboardShownListener;
    private long mLastCallDelayShowSoftKeyboardTime = -1;

    /**
     * Each lookup searches inside the view found by the one before it (root, then pan, then input
     * row), so the layout must nest the ids this way or a lookup fails at construction.
     */
    public ExternalInputMethodHelper(Activity activity, CustomKeyboardLayout customKeyboardLayout, View inputMethodPanRoot) {
        mActivity = activity;
        mInflater = mActivity.getLayoutInflater();
        mCustomKeyboardLayout = customKeyboardLayout;

        mInputMethodPan = ViewUtil.findViewById(inputMethodPanRoot, R.id.inputmethod_pan);
        mInput = ViewUtil.findViewById(mInputMethodPan, R.id.input);
        mInputEdit = (EditText) ViewUtil.findViewById(mInput, R.id.input_edit);
        mInputType = (ImageView) ViewUtil.findViewById(mInput, R.id.input_type);
        mInputSubmit = ViewUtil.findViewById(mInput, R.id.input_submit);
        ViewUtil.onClick(mInputSubmit, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onInputFinished();
            }
        });
        final View emotionPanelRoot = ViewUtil.findViewById(mInputMethodPan, R.id.emotion_panel);
        mEmotionPanel = new EmotionPanel(mActivity, this, emotionPanelRoot);

        // Tapping the text field always returns to keyboard mode, hiding the emotion panel, even
        // if it was open.
        mInputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                forceInputTypeToKeyBoard();
            }
        });
        // A non-null event comes from a key press such as Enter: submission happens only on
        // ACTION_UP, but both down and up are consumed so the key does nothing else. A null event
        // (an IME action button) returns false and leaves the action to the default handling.
        mInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        onInputFinished();
                    }
                    return true;
                }
                return false;
            }
        });

        EmotionTextViewUtil.listenTextChanged(mInputEdit);

        mInputType.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                reverseInputType();
            }
        });

        FormValidator.bind(new FormValidator.InputView[]{
                FormValidator.InputViewFactory.create(mInputEdit)
        }, new FormValidator.SubmitView[]{
                FormValidator.SubmitViewFactory.create(mInputSubmit)
        });
    }

    public void setInputHint(CharSequence hintText) {
        mInputEdit.setHint(hintText);
    }

    /**
     * The field is cleared only when the hook accepts the text, so a subclass that returns false
     * keeps the user's input for another try.
     */
    private void onInputFinished() {
        if (onInputFinished(mInputEdit.getText().toString())) {
            mInputEdit.setText(null);
        }
    }

    public EditText getInputEdit() {
        return mInputEdit;
    }

    /**
     * Default behaviour only logs and accepts, which makes the caller clear the field after every
     * submit.
     */
    protected boolean onInputFinished(String text) {
        Timber.d("onInputFinished:%s", text);

        return true;
    }

    /**
     * Inserts the entity's code string into the field through the shared emotion-text helper;
     * called from the emotion grid cells.
     */
    private void appendInput(EmotionManager.EmotionEntity item) {
        Timber.d("appendInput %s", item.code);
        EmotionTextViewUtil.add(mInputEdit, item.code);
    }

    /**
     * Called from the backspace cell of each grid page; deletion goes through the same helper that
     * inserted emotion codes.
     */
    private void backspaceInput() {
        Timber.d("backspaceInput current text:%s", mInputEdit.getText());
        EmotionTextViewUtil.backspace(mInputEdit);
    }

    /**
     * Flips between the two modes, e.g. KEYBOARD becomes EMOTION and EMOTION becomes KEYBOARD.
     */
    private void reverseInputType() {
        changeInputType(mCurrentInputType == INPUT_TYPE_KEYBOARD ? INPUT_TYPE_EMOTION : INPUT_TYPE_KEYBOARD);
    }

    private void changeInputType(int inputType) {
        mCurrentInputType = inputType;
        updateInputType();
    }

    /**
     * Public entry point used by the edit-field tap and available to callers that need the
     * keyboard back.
     */
    public void forceInputTypeToKeyBoard() {
        changeInputType(INPUT_TYPE_KEYBOARD);
    }

    private void closeSoftKeyboard() {
        Timber.d("try 隐藏软键盘");
        SystemUtil.hideSoftKeyboard(mInputEdit);
    }

    private void openSoftKeyboard() {
        Timber.d("try 打开软键盘");
        SystemUtil.showSoftKeyboard(mInputEdit);
    }

    /**
     * Emotion mode hides the keyboard first and shows the panel 100 ms later, so the keyboard has
     * time to leave before the panel takes its place. Keyboard mode hides the panel before opening
     * the keyboard.
     */
    private void updateInputType() {
        switch (mCurrentInputType) {
            case INPUT_TYPE_EMOTION:
                closeSoftKeyboard();
                mInputEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mInputType.setSelected(true);
                        mEmotionPanel.show();
                    }
                }, 100);
                break;

            case INPUT_TYPE_KEYBOARD:
                mInputType.setSelected(false);
                mEmotionPanel.hide();
                openSoftKeyboard();
                break;

            default:
                throw new IllegalStateException("unknown input type " + mCurrentInputType);
        }
    }

    /**
     * Keeps the mode in step with the system keyboard. When the keyboard appears, keyboard mode is
     * forced. When it disappears, the panel is shown only if the mode is already not KEYBOARD.
     * Example: toggling to emotion sets EMOTION before closing the keyboard, so the hide event
     * opens the panel. Dismissing the keyboard with the back key in keyboard mode leaves the panel
     * hidden.
     */
    private CustomKeyboardLayout.OnSystemKeyboardShownListener createListener() {
        return new CustomKeyboardLayout.OnSystemKeyboardShownListener() {
            @Override
            public void onSystemKeyboardShown(boolean shown) {
                if (shown) {
                    mCurrentInputType = INPUT_TYPE_KEYBOARD;
                    mInputType.setSelected(false);
                    mEmotionPanel.hide();
                } else {
                    if (mCurrentInputType != INPUT_TYPE_KEYBOARD) {
                        mCurrentInputType = INPUT_TYPE_EMOTION;
                        mInputType.setSelected(true);
                        mEmotionPanel.show();
                    }
                }
            }
        };
    }

    /**
     * Calling again replaces the previous listener on the layout with a freshly created one.
     */
    public void register() {
        mOnSystemKeyboardShownListener = createListener();
        mCustomKeyboardLayout.setOnSystemKeyboardShownListener(mOnSystemKeyboardShownListener);
    }

    /**
     * Closes the keyboard and removes the listener from the keyboard layout.
     */
    public void unregister() {
        // The keyboard is closed before detaching, while the edit field is still in use as the
        // keyboard's target.
        closeSoftKeyboard();
        mCustomKeyboardLayout.setOnSystemKeyboardShownListener(null);
        mOnSystemKeyboardShownListener = null;
    }

    /**
     * Owns the emotion area: a horizontal strip of group tabs, a pager of emotion grids for the
     * selected group, and a row of page indicator dots kept in step with the pager.
     */
    private class EmotionPanel {

        private final Activity mActivity;
        private final ExternalInputMethodHelper mInputMethodHelper;

        private final ViewGroup mParentView;

        private final ViewGroup mViewPagerIndicatorPanel;
        private final ViewPager mViewPager;

        private final HorizontalScrollView mEmotionHScroll;
        private final LinearLayout mEmotionHScrollContent;

        private ViewPager.OnPageChangeListener mOnPageChangeListener;

        public EmotionPanel(Activity activity, ExternalInputMethodHelper inputMethodHelper, View root) {
            mActivity = activity;
            mInputMethodHelper = inputMethodHelper;
            mParentView = (ViewGroup) root;

            mViewPagerIndicatorPanel = (ViewGroup) ViewUtil.findViewById(mParentView, R.id.emotion_pager_indicator_panel);
            mViewPager = (ViewPager) ViewUtil.findViewById(mParentView, R.id.emotion_pager);
            mEmotionHScroll = (HorizontalScrollView) ViewUtil.findViewById(mParentView, R.id.emotion_h_scroll);
            mEmotionHScrollContent = (LinearLayout) ViewUtil.findViewById(mEmotionHScroll, R.id.emotion_h_scroll_content);

            // Tabs are built during construction, so they already exist the first time the panel
            // is shown.
            fillEmotion();
        }

        /**
         * Visibility is the panel's only state here; hide uses GONE so the panel frees its layout
         * space for the keyboard.
         */
        public void show() {
            mParentView.setVisibility(View.VISIBLE);
        }

        public boolean isShow() {
            return mParentView.getVisibility() == View.VISIBLE;
        }

        public void hide() {
            mParentView.setVisibility(View.GONE);
        }

        /**
         * Adds nine group tabs in a fixed order, each loading a different set from the
         * EmotionManager singleton when selected. The first tab's click is posted rather than run
         * directly, so the default group loads on a later message-loop turn after construction has
         * finished.
         */
        private void fillEmotion() {
            final View emotionGroupText0 = createEmotionGroupText("站酷小Z", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getZ());
                }
            });
            mEmotionHScrollContent.addView(emotionGroupText0);
            emotionGroupText0.post(new Runnable() {
                @Override
                public void run() {
                    emotionGroupText0.performClick();
                }
            });

            final View emotionGroupText1 = createEmotionGroupText("牛MO王", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getNmw());
                }
            });
            mEmotionHScrollContent.addView(emotionGroupText1);

            final View emotionGroupText2 = createEmotionGroupText("小幺鸡", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getXyj());
                }
            });
            mEmotionHScrollContent.addView(emotionGroupText2);

            final View emotionGroupText3 = createEmotionGroupText("彼尔德", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getBilld());
                }
            });
            mEmotionHScrollContent.addView(emotionGroupText3);

            final View emotionGroupText4 = createEmotionGroupText("阿狸", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getAli());
                }
            });
            mEmotionHScrollContent.addView(emotionGroupText4);

            final View emotionGroupText5 = createEmotionGroupText("郭斯特", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getGst());
                }
            });
            mEmotionHScrollContent.addView(emotionGroupText5);

            final View emotionGroupText6 = createEmotionGroupText("摩丝摩丝", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getMoc());
                }
            });
            mEmotionHScrollContent.addView(emotionGroupText6);

            final View emotionGroupText7 = createEmotionGroupText("炮炮兵", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getPpb());
                }
            });
            mEmotionHScrollContent.addView(emotionGroupText7);

            final View emotionGroupText8 = createEmotionGroupText("麦拉风", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getMlf());
                }
            });
            mEmotionHScrollContent.addView(emotionGroupText8);
        }

        /**
         * The tab currently selected; null until the first tab click runs.
         */
        private View currentEmotionGroupTextView;

        /**
         * Inflating with the strip as parent gives the tab the strip's layout params without
         * attaching it; fillEmotion adds it afterwards.
         */
        private View createEmotionGroupText(String title, final View.OnClickListener clickListener) {
            final TextView emotionGroupText = (TextView) mActivity.getLayoutInflater().inflate(R.layout.zcool_module_ext_inputmethod_view_emotion_group_text, mEmotionHScrollContent, false);
            emotionGroupText.setText(title);
            emotionGroupText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Re-clicking the selected tab does nothing, so the pager is not rebuilt and
                    // does not lose its page.
                    if (currentEmotionGroupTextView == v) {
                        return;
                    }
                    // Scrolling is skipped until the tab and strip have been measured. The target
                    // puts the tab 90dp from the strip's start: at density 3, 90dp is 270px, so a
                    // tab at left 400px scrolls the strip to x=130.
                    if (v.getWidth() > 0 && ((View) v.getParent()).getWidth() > 0) {
                        final int max = DimenUtil.dp2px(90);
                        final int x = v.getLeft() - max;
                        mEmotionHScroll.post(new Runnable() {
                            @Override
                            public void run() {
                                mEmotionHScroll.smoothScrollTo(x, 0);
                            }
                        });
                    }
                    // Moves the selected state from the old tab to this one before the
                    // group-specific listener loads that group's data.
                    if (currentEmotionGroupTextView != null) {
                        currentEmotionGroupTextView.setSelected(false);
                    }
                    currentEmotionGroupTextView = v;
                    v.setSelected(true);
                    clickListener.onClick(v);
                }
            });

            return emotionGroupText;
        }

        /**
         * Each group change builds a new adapter from that group's data, then rebuilds the dots to
         * match its page count.
         */
        private void showEmotionData(EmotionManager.Emotion data) {
            EmotionAdapter emotionAdapter = new EmotionAdapter(data);
            mViewPager.setAdapter(emotionAdapter);
            syncPagerIndicator();
        }

        /**
         * Rebuilds one dot per page, marking the pager's current item. With no adapter or zero
         * pages it returns after clearing the dots, leaving the previous page listener attached.
         */
        private void syncPagerIndicator() {
            mViewPagerIndicatorPanel.removeAllViews();
            final PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter == null || adapter.getCount() <= 0) {
                return;
            }

            final int position = mViewPager.getCurrentItem();

            final int count = adapter.getCount();
            for (int i = 0; i < count; ++i) {
                final View indicator = mActivity.getLayoutInflater().inflate(R.layout.zcool_module_ext_inputmethod_view_emotion_pager_indicator_item, mViewPagerIndicatorPanel, false);
                indicator.setSelected(position == i);
                mViewPagerIndicatorPanel.addView(indicator);
            }

            // The old listener is removed before a new one is added, so only one listener drives
            // the dots after repeated group changes.
            if (mOnPageChangeListener != null) {
                mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
            }
            mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Selects only the dot whose index matches the new page; dots and pages share
                    // indexes because both were created from the same count.
                    final int childCount = mViewPagerIndicatorPanel.getChildCount();
                    for (int i = 0; i < childCount; ++i) {
                        mViewPagerIndicatorPanel.getChildAt(i).setSelected(i == position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        }

        /**
         * Splits one emotion group into pages of 23 entries; each page is a 3 x 8 grid whose last
         * cell is a backspace key.
         */
        private class EmotionAdapter extends PagerAdapter {

            // 23 emotion cells plus one backspace cell fill the 3 x 8 grid
            private final int emotionPageSize = 23;
            private final int rows = 3;
            private final int columns = 8;

            private final EmotionManager.Emotion data;
            /**
             * Number of pages, rounded up so a partial last page still gets its own grid.
             */
            private final int pages;

            private final int cellWidth;
            private final int cellHeight;

            public EmotionAdapter(EmotionManager.Emotion data) {
                this.data = data;
                int count = this.data.getCount();
                // Ceiling division: 50 entries give 50/23 = 2 plus 1 for the remainder of 4, so 3
                // pages; 46 entries give exactly 2; 0 entries give 0 pages.
                pages = (count / emotionPageSize) + (count % emotionPageSize == 0 ? 0 : 1);
                // Grid height is fixed at 122dp split over 3 rows, and width is the window's decor
                // width split over 8 columns, e.g. 1080px gives 135px cells and, at density 3,
                // 366px gives 122px rows.
                int targetHeight = DimenUtil.dp2px(122);
                int width = mActivity.getWindow().getDecorView().getWidth();
                cellWidth = width / columns;
                cellHeight = targetHeight / rows;
            }

            /**
             * Returns the half-open slice [start, end) for a page, with end clamped to the group
             * size. For 50 entries, page 2 covers 46 to 69, clamped to 46 to 50, so 4 entries.
             */
            private List<EmotionManager.EmotionEntity> getItem(int position) {
                int count = data.getCount();
                int start = position * emotionPageSize;
                int end = start + emotionPageSize;
                if (end > count) {
                    end = count;
                }

                return data.getEntities(start, end);
            }

            @Override
            public int getCount() {
                return pages;
            }

            /**
             * Builds one page as a grid filled row by row. It always adds 23 emotion slots plus
             * the backspace cell, so backspace always sits in the last column of the third row,
             * even on a short page.
             */
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final Context context = container.getContext();

                GridLayout gridLayout = new GridLayout(context);
                gridLayout.setOrientation(GridLayout.HORIZONTAL);
                gridLayout.setRowCount(rows);
                gridLayout.setColumnCount(columns);

                final List<EmotionManager.EmotionEntity> emotionList = getItem(position);
                final int emotionCount = emotionList.size();

                for (int i = 0; i < emotionPageSize; ++i) {
                    EmotionManager.EmotionEntity data = null;
                    // Slots past the page's entries get a null item, which createEmotionCell turns
                    // into an invisible placeholder that keeps the grid shape.
                    if (i < emotionCount) {
                        data = emotionList.get(i);
                    }
                    View emotionCell = createEmotionCell(data);
                    gridLayout.addView(emotionCell);
                }

                View backspaceCell = createBackspaceCell();
                gridLayout.addView(backspaceCell);

                // The page fills the pager using default ViewPager layout params, and the grid
                // itself serves as the page's key object for isViewFromObject.
                gridLayout.setLayoutParams(new ViewPager.LayoutParams());
                container.addView(gridLayout);
                return gridLayout;
            }

            /**
             * Inflated without a parent, so the grid layout params set here give the cell its
             * size. A null item leaves the cell INVISIBLE, so it still takes up its grid slot.
             */
            private View createEmotionCell(final EmotionManager.EmotionEntity item) {
                final View cell = mActivity.getLayoutInflater().inflate(R.layout.zcool_module_ext_inputmethod_view_emotion_cell, null, false);

                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = cellWidth;
                layoutParams.height = cellHeight;
                cell.setLayoutParams(layoutParams);

                if (item != null) {
                    final String assetsPath = item.emotion.getAssetsPath(item);
                    final DraweeView drawee = (DraweeView) ViewUtil.findViewById(cell, R.id.simple_drawee_view);
                    DraweeViewHelper.setImageURI(drawee, "asset:///" + assetsPath, true);
                } else {
                    cell.setVisibility(View.INVISIBLE);
                }

                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // A tap appends this cell's entity to the edit field through the outer
                        // helper.
                        EmotionPanel.this.mInputMethodHelper.appendInput(item);
                    }
                });

                return cell;
            }

            /**
             * Sized like the emotion cells so it lines up in the last grid slot; a tap deletes
             * through the helper's backspace.
             */
            private View createBackspaceCell() {
                final View cell = mActivity.getLayoutInflater().inflate(R.layout.zcool_module_ext_inputmethod_view_backspace_cell, null, false);

                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = cellWidth;
                layoutParams.height = cellHeight;
                cell.setLayoutParams(layoutParams);

                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        EmotionPanel.this.mInputMethodHelper.backspaceInput();
                    }
                });

                return cell;
            }

            /**
             * Pages are removed when the pager drops them and rebuilt by instantiateItem when
             * needed, so no page view is kept between uses.
             */
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        }

    }

}
