/*
 * Shows a non-dimmed dialog, attached to a CustomKeyboardLayout, that holds a text input row and
 * an emoji panel, and switches that row between the system soft keyboard and the panel. The
 * dialog's add, hide and remove callbacks drive the lifecycle: adding registers a keyboard-shown
 * listener and schedules a delayed keyboard open, while hiding and removal close the keyboard.
 * mCurrentInputType is the shared state: the toggle button, taps on the input box and the layout's
 * keyboard callback all change it, and updateInputType turns it into the toggle's selected state,
 * panel visibility and keyboard visibility. Submitting passes the text to the overridable
 * onInputFinished hook, whose result decides whether the text is cleared and the dialog hidden.
 * Panel pages lay emotion codes out in a grid, and taps on the cells append codes or delete them
 * through EmotionTextViewUtil.
 */
package com.milera.community.module.ext.inputmethod;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.emotion.EmotionManager;
import com.milera.inkstone.lang.GBKLengthInputFilter;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.SystemUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.List;

import timber.log.Timber;

/**
 * 输入框，表情输入面板 切换的辅助类
 * <p>
 * 注意：该辅助类依赖于 CustomKeyboardLayout。
 */
public class InputMethodHelper extends ExtOverlay {

    /**
     * The only two values mCurrentInputType may hold; updateInputType throws IllegalStateException
     * for any other value.
     */
    protected static final int INPUT_TYPE_EMOTION = 1; // 表情
    protected static final int INPUT_TYPE_KEYBOARD = 2; // 键盘

    /**
     * Owns the inflated input layout, and every view field below is looked up inside it.
     */
    private final ViewDialog mViewDialog;

    protected final CustomKeyboardLayout mCustomKeyboardLayout;

    protected final View mInputMethodPan;
    protected final View mInput;
    protected final EditText mInputEdit;
    protected final ImageView mInputType;
    protected final View mInputSubmit;
    protected final TextView mInputMaxSizeInfo;
    protected final EmotionPanel mEmotionPanel;

    /**
     * Starts in keyboard mode, so the first tap on the toggle switches to the emoji panel.
     */
    protected int mCurrentInputType = INPUT_TYPE_KEYBOARD;

    /**
     * A new listener is created on each add to the parent and set to null again on hide and on
     * removal.
     */
    private CustomKeyboardLayout.OnSystemKeyboardShownListener mOnSystemKeyboardShownListener;

    /**
     * Passing null makes the dialog use the input box from its own layout.
     */
    public InputMethodHelper(Activity activity, CustomKeyboardLayout customKeyboardLayout) {
        this(activity, customKeyboardLayout, null);
    }

    /**
     * @param inputEdit 外部持有"输入框"
     */
    public InputMethodHelper(Activity activity,
                             CustomKeyboardLayout customKeyboardLayout,
                             EditText inputEdit) {

        mCustomKeyboardLayout = customKeyboardLayout;

        // Each dialog callback forwards to a protected hook on this helper, so subclasses that
        // override the hooks see every lifecycle step.
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(mCustomKeyboardLayout)
                .setContentView(R.layout.zcool_module_ext_inputmethod_view)
                .dimBackground(false)
                .setOnAddToParentListener(new ViewBackLayer.OnAddToParentListener() {
                    @Override
                    public void onAddToParent() {
                        InputMethodHelper.this.onAddToParent();
                    }
                })
                .setOnRemoveFromParentListener(new ViewBackLayer.OnRemoveFromParentListener() {
                    @Override
                    public void onRemoveFromParent() {
                        InputMethodHelper.this.onRemoveFromParent();
                    }
                })
                .setOnHideListener(new ViewBackLayer.OnHideListener() {
                    @Override
                    public void onHide(boolean manually) {
                        InputMethodHelper.this.onDialogHide(manually);
                    }
                })
                .create();

        mInputMethodPan = mViewDialog.findViewById(R.id.inputmethod_pan);
        mInput = ViewUtil.findViewById(mInputMethodPan, R.id.input);
        mInputMaxSizeInfo = ViewUtil.findViewById(mInputMethodPan, R.id.input_max_size_info);
        // Stays hidden until setInputMaxSize is given a positive limit.
        mInputMaxSizeInfo.setVisibility(View.GONE);

        EditText inputEditInputView = ViewUtil.findViewById(mInput, R.id.input_edit);
        // When a caller supplies the EditText, the layout's own box becomes INVISIBLE rather than
        // GONE, so it keeps its space. The decor view is also set non-clickable, so it stops
        // consuming clicks itself.
        if (inputEdit == null) {
            mInputEdit = inputEditInputView;
        } else {
            mInputEdit = inputEdit;
            inputEditInputView.setVisibility(View.INVISIBLE);
            mViewDialog.getDecorView().setClickable(false);
        }

        mInputType = ViewUtil.findViewById(mInput, R.id.input_type);
        mInputSubmit = ViewUtil.findViewById(mInput, R.id.input_submit);

        // The submit button and the editor action both lead to the private onInputFinished, so
        // both paths behave the same.
        ViewUtil.onClick(mInputSubmit, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onInputFinished();
            }
        });

        View emotionPanel = ViewUtil.findViewById(mInputMethodPan, R.id.emotion_panel);
        mEmotionPanel = new EmotionPanel(activity, this, emotionPanel);

        // Only the internal box gets the tap-to-keyboard listener. Tapping a box supplied by the
        // caller does not change mCurrentInputType.
        if (inputEdit == null) {
            ViewUtil.onClick(mInputEdit, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    forceInputTypeToKeyBoard(); // 点击输入框，切换为键盘
                }
            });
        }

        // Actions that carry a KeyEvent are consumed on both down and up, but only ACTION_UP
        // submits, so one key press submits once. Actions without an event return false and are
        // left to the default handling.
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

        ViewUtil.onClick(mInputType, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                reverseInputType();
            }
        });

        FormValidator.bind(new FormValidator.InputView[]{
                        FormValidator.InputViewFactory.create(mInputEdit),},
                new FormValidator.SubmitView[]{
                        FormValidator.SubmitViewFactory.create(mInputSubmit),});

        // Runs last, after every view and listener exists, so a subclass's onInit can use any
        // field.
        onInit();
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * 设置输入框最大显示字符数
     */
    public void setInputMaxSize(final int maxSize) {
        // The tag holds the counter watcher from an earlier call. Removing it first means repeated
        // calls replace the watcher instead of stacking several, each of which would write its own
        // old limit into the counter.
        TextWatcher listenTextChangedTextWatcher = (TextWatcher) mInputEdit.getTag(R.id.zcool_internal_id_input_method_helper_listen_text_changed);
        if (listenTextChangedTextWatcher != null) {
            mInputEdit.removeTextChangedListener(listenTextChangedTextWatcher);
        }

        // A limit of zero or less turns the counter off and replaces the whole filter array, which
        // also drops any other filters set on the box.
        if (maxSize <= 0) {
            mInputMaxSizeInfo.setVisibility(View.GONE);
            mInputEdit.setFilters(new InputFilter[0]);
        } else {
            mInputMaxSizeInfo.setVisibility(View.VISIBLE);
            mInputEdit.setFilters(new InputFilter[]{
                    new GBKLengthInputFilter(maxSize, false),});

            TextWatcher maxSizeTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The counter shows the GBK length from PassportRegexUtil over the limit. For
                    // example, a text of GBK length 12 with maxSize 140 shows "12/140".
                    mInputMaxSizeInfo.setText(PassportRegexUtil.gbkLength(s.toString()) + "/" + maxSize);
                }
            };
            mInputEdit.addTextChangedListener(maxSizeTextWatcher);
            mInputEdit.setTag(R.id.zcool_internal_id_input_method_helper_listen_text_changed, maxSizeTextWatcher);

            // Fills the counter right away, because the watcher only fires on the next edit.
            mInputMaxSizeInfo.setText(PassportRegexUtil.gbkLength(mInputEdit.getText().toString()) + "/" + maxSize);
        }
    }

    public void setInputHint(CharSequence hint) {
        mInputEdit.setHint(hint);
    }

    /**
     * Clears the box and hides the dialog only when the hook accepts the text. hide(false) reaches
     * onDialogHide with manually = false. Clearing the text also fires the counter watcher, if one
     * is installed, which refreshes the count.
     */
    private void onInputFinished() {
        if (onInputFinished(mInputEdit.getText().toString())) {
            mInputEdit.setText(null);
            if (autoHideOnInputFinished()) {
                mViewDialog.hide(false);
            }
        }
    }

    public EditText getInputEdit() {
        return mInputEdit;
    }

    /**
     * @return 是否允许关闭
     */
    protected boolean onInputFinished(String content) {
        Timber.d("onInputFinished:%s", content);
        return true;
    }

    /**
     * Inserts the entity's code string into the box through EmotionTextViewUtil, rather than
     * inserting an image span directly.
     */
    private void appendInput(EmotionManager.EmotionEntity emotionEntity) {
        Timber.d("appendInput:%s", emotionEntity.code);
        EmotionTextViewUtil.add(mInputEdit, emotionEntity.code);
    }

    private void backspaceInput() {
        Timber.d("backspaceInput current text:%s", mInputEdit.getText());
        EmotionTextViewUtil.backspace(mInputEdit);
    }

    private void reverseInputType() {
        // Flips between the two modes. The new mode is applied at once through updateInputType.
        changeInputType(mCurrentInputType == INPUT_TYPE_KEYBOARD ? INPUT_TYPE_EMOTION : INPUT_TYPE_KEYBOARD);
    }

    private void changeInputType(int inputType) {
        mCurrentInputType = inputType;
        updateInputType();
    }

    /**
     * 强制切换输入面板为键盘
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
     * In emotion mode, the keyboard close is requested first and the toggle and panel change 100
     * ms later on the edit box's handler. In keyboard mode, the panel is hidden before the
     * keyboard open is requested, and nothing is delayed.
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
                // Reached only if a subclass writes another value into the protected
                // mCurrentInputType.
                throw new IllegalStateException("unknown input type " + mCurrentInputType);
        }
    }

    /**
     * Keeps the mode in step with keyboard changes made outside the toggle. When the keyboard
     * appears, the helper forces keyboard mode. When it disappears, only a non-keyboard mode
     * re-shows the panel, so closing the keyboard in keyboard mode shows neither. For example,
     * tapping the toggle to emotion closes the keyboard, and this hidden callback may show the
     * panel before the 100 ms post does.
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

    protected void onAddToParent() {
        // A new listener is registered on every add, replacing whatever the shared layout held.
        mOnSystemKeyboardShownListener = createListener();
        //noinspection ConstantConditions
        mCustomKeyboardLayout.setOnSystemKeyboardShownListener(mOnSystemKeyboardShownListener);
        // The keyboard is not opened directly here. The delayed path below focuses the box first
        // and checks that the dialog is still shown.
        delayShowSoftKeyboard();
    }

    /**
     * The keyboard is closed on hide and on removal alike, so it never outlives the dialog. The
     * layout's listener is cleared on hide, which always comes first: the removal ends a hide
     * animation, by when a newer dialog may have set its own listener on the same layout.
     */
    protected void onDialogHide(boolean manually) {
        closeSoftKeyboard();
        mOnSystemKeyboardShownListener = null;
        mCustomKeyboardLayout.setOnSystemKeyboardShownListener(null);
    }

    /**
     * Only this helper's own reference is dropped here; the layout's listener is left as it is.
     */
    protected void onRemoveFromParent() {
        closeSoftKeyboard();
        mOnSystemKeyboardShownListener = null;
    }

    /**
     * A token for the latest keyboard request, where -1 means none yet. Each pending step compares
     * its captured time with this field, so older requests quit once a newer one exists. Two calls
     * in the same millisecond share a token, and both go on.
     */
    private long mLastCallDelayShowSoftKeyboardTime = -1;

    /**
     * Uses three hops: a UI-thread post, then the edit box's next animation frame to request
     * focus, then another UI post. Only after the last hop does it show the keyboard, and only if
     * the token still matches and the dialog is shown, so a dialog hidden in between gets no
     * keyboard.
     */
    private void delayShowSoftKeyboard() {
        final long callDelayShowSoftKeyboardTime = System.currentTimeMillis();
        mLastCallDelayShowSoftKeyboardTime = callDelayShowSoftKeyboardTime;

        Threads.postUi(new Runnable() {
            @Override
            public void run() {
                mInputEdit.postOnAnimation(new Runnable() {
                    @Override
                    public void run() {
                        if (callDelayShowSoftKeyboardTime != mLastCallDelayShowSoftKeyboardTime) {
                            return;
                        }

                        mInputEdit.requestFocus();

                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                if (callDelayShowSoftKeyboardTime != mLastCallDelayShowSoftKeyboardTime) {
                                    return;
                                }
                                if (!getViewDialog().isShown()) {
                                    return;
                                }
                                SystemUtil.showSoftKeyboard(mInputEdit);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Subclasses return false to keep the dialog open after an accepted submit. The text is still
     * cleared.
     */
    protected boolean autoHideOnInputFinished() {
        return true;
    }

    /**
     * An empty hook that runs at the end of the constructor.
     */
    protected void onInit() {
    }

    /**
     * 表情输入面板
     */
    private class EmotionPanel {

        private final Activity mActivity;
        /**
         * Emotion and backspace cells call back into this helper to edit its input box.
         */
        private final InputMethodHelper mInputMethodHelper;

        private final ViewGroup mParentView;
        private final ViewPager mViewPager;
        private final ViewGroup mViewPagerIndicatorPanel;
        private final HorizontalScrollView mEmotionHScroll;
        private final LinearLayout mEmotionHScrollContent;
        /**
         * Kept so syncPagerIndicator can remove the previous listener before it adds one for the
         * new adapter.
         */
        private ViewPager.OnPageChangeListener mOnPageChangeListener;

        public EmotionPanel(Activity activity, InputMethodHelper helper, View view) {
            mActivity = activity;
            mInputMethodHelper = helper;

            mParentView = (ViewGroup) view;
            mViewPagerIndicatorPanel = ViewUtil.findViewById(mParentView, R.id.emotion_pager_indicator_panel);
            mViewPager = ViewUtil.findViewById(mParentView, R.id.emotion_pager);
            mEmotionHScroll = ViewUtil.findViewById(mParentView, R.id.emotion_h_scroll);
            mEmotionHScrollContent = ViewUtil.findViewById(mEmotionHScroll, R.id.emotion_h_scroll_content);

            // The tabs are built here, and the first group is loaded before the panel is ever
            // shown.
            fillEmotion();
        }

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
         * Adds one tab per emotion group, in display order, and each tab loads its own set from
         * the EmotionManager singleton. The first tab is clicked in code right after it is added,
         * so it starts selected with its data in the pager. At that point it has no width yet, so
         * no scroll runs.
         */
        private void fillEmotion() {
            View zGroupTab = createEmotionGroupText("站酷小Z", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getZ());
                }
            });
            mEmotionHScrollContent.addView(zGroupTab);
            // performClick goes through the tab's wrapping listener, so selection and loading
            // happen exactly as on a user tap.
            zGroupTab.performClick();

            View nmwGroupTab = createEmotionGroupText("牛MO王", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getNmw());
                }
            });
            mEmotionHScrollContent.addView(nmwGroupTab);

            View xyjGroupTab = createEmotionGroupText("小幺鸡", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getXyj());
                }
            });
            mEmotionHScrollContent.addView(xyjGroupTab);

            View billdGroupTab = createEmotionGroupText("彼尔德", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getBilld());
                }
            });
            mEmotionHScrollContent.addView(billdGroupTab);

            View aliGroupTab = createEmotionGroupText("阿狸", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getAli());
                }
            });
            mEmotionHScrollContent.addView(aliGroupTab);

            View gstGroupTab = createEmotionGroupText("郭斯特", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getGst());
                }
            });
            mEmotionHScrollContent.addView(gstGroupTab);

            View mocGroupTab = createEmotionGroupText("摩丝摩丝", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getMoc());
                }
            });
            mEmotionHScrollContent.addView(mocGroupTab);

            View ppbGroupTab = createEmotionGroupText("炮炮兵", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getPpb());
                }
            });
            mEmotionHScrollContent.addView(ppbGroupTab);

            View mlfGroupTab = createEmotionGroupText("麦拉风", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showEmotionData(EmotionManager.getInstance().getMlf());
                }
            });
            mEmotionHScrollContent.addView(mlfGroupTab);
        }

        /**
         * The selected tab. It is null only until the first tab's performClick in fillEmotion.
         */
        private View currentEmotionGroupTextView;

        private View createEmotionGroupText(String content, final View.OnClickListener listener) {
            // Inflated with the row as parent so it gets the row's layout params, but not
            // attached, because fillEmotion adds it.
            TextView textView = (TextView) mActivity.getLayoutInflater().inflate(R.layout.zcool_module_ext_inputmethod_view_emotion_group_text, mEmotionHScrollContent, false);
            textView.setText(content);
            ViewUtil.onClick(textView, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(final View v) {
                    VdsAgent.onClick(this, v);
                    // A repeat tap on the selected tab does nothing, so the pager is not rebuilt
                    // and stays on its current page.
                    if (currentEmotionGroupTextView == v) {
                        return;
                    }

                    // Scrolls only after both the tab and its row have been laid out. The target
                    // puts the tab's left edge 90dp from the scroll view's edge. For example, a
                    // tab at left 400px with 90dp = 270px gives scrollX 130. For early tabs the
                    // value goes negative, and smoothScrollTo clamps it to the scroll range.
                    if (v.getWidth() > 0) {
                        if (((View) v.getParent()).getWidth() > 0) {
                            int scrollOffset = DimenUtil.dp2px(90);
                            final int scrollX = v.getLeft() - scrollOffset;
                            mEmotionHScroll.post(new Runnable() {
                                @Override
                                public void run() {
                                    mEmotionHScroll.smoothScrollTo(scrollX, 0);
                                }
                            });
                        }
                    }

                    // Moves the selected state from the old tab to the new one before the group's
                    // own listener loads data.
                    if (currentEmotionGroupTextView != null) {
                        currentEmotionGroupTextView.setSelected(false);
                    }
                    currentEmotionGroupTextView = v;
                    v.setSelected(true);
                    listener.onClick(v);
                }
            });
            return textView;
        }

        private void showEmotionData(EmotionManager.Emotion data) {
            // Each group gets a new adapter, so the pages and the indicator dots are rebuilt for
            // its count.
            EmotionAdapter emotionAdapter = new EmotionAdapter(data);
            mViewPager.setAdapter(emotionAdapter);
            syncPagerIndicator();
        }

        /**
         * Builds one dot per page and selects the dot for the pager's current item. For an empty
         * group, no dots are added and it returns before replacing the listener, so the old
         * listener stays but finds no dots to update.
         */
        private void syncPagerIndicator() {
            mViewPagerIndicatorPanel.removeAllViews();
            PagerAdapter pagerAdapter = mViewPager.getAdapter();
            if (pagerAdapter == null || pagerAdapter.getCount() <= 0) {
                return;
            }

            int currentPage = mViewPager.getCurrentItem();
            int pageCount = pagerAdapter.getCount();

            for (int i = 0; i < pageCount; i++) {
                View view = mActivity.getLayoutInflater().inflate(R.layout.zcool_module_ext_inputmethod_view_emotion_pager_indicator_item, mViewPagerIndicatorPanel, false);
                view.setSelected(currentPage == i);
                mViewPagerIndicatorPanel.addView(view);
            }

            if (mOnPageChangeListener != null) {
                mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
            }
            mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int page) {
                    // Selects only the dot whose index equals the new page, and deselects all
                    // others.
                    int childCount = mViewPagerIndicatorPanel.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        mViewPagerIndicatorPanel.getChildAt(i).setSelected(i == page);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        }

        private class EmotionAdapter extends PagerAdapter {

            private final EmotionManager.Emotion data;
            private final int pages;
            /**
             * Twenty-three emotions plus one backspace cell fill the 3 × 8 grid of 24 cells on
             * each page.
             */
            private final int emotionPageSize = 23; // 单页的表情数量
            private final int rows = 3; // 表情行数
            private final int columns = 8; // 表情列数
            private final int cellWidth;
            private final int cellHeight;

            /**
             * Rounds the page count up. For example, 50 emotions give 50 / 23 = 2 with remainder
             * 4, so 3 pages, and 0 emotions give 0 pages.
             */
            public EmotionAdapter(EmotionManager.Emotion data) {
                this.data = data;

                int count = this.data.getCount();
                int pages = count / emotionPageSize;
                if (count % emotionPageSize != 0) {
                    pages++;
                }
                this.pages = pages;

                // The cell size is fixed when the adapter is built, from a 122dp pager height and
                // the window's decor width at that moment. For example, a width of 1080px gives
                // 135px cells across, and 366px of height gives 122px rows.
                int viewPagerHeight = DimenUtil.dp2px(122);
                int viewPagerWidth = mActivity.getWindow().getDecorView().getWidth();

                cellWidth = viewPagerWidth / columns;
                cellHeight = viewPagerHeight / rows;
            }

            /**
             * Returns the slice [position × 23, end), with end clipped to the count. For example,
             * page 2 of 50 emotions covers indexes 46 to 50, which is 4 entities.
             */
            private List<EmotionManager.EmotionEntity> getItem(int position) {
                int count = this.data.getCount();
                int fromIndex = position * emotionPageSize;
                int endIndex = fromIndex + emotionPageSize;

                if (endIndex > count) {
                    endIndex = count;
                }
                return this.data.getEntities(fromIndex, endIndex);
            }

            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            /**
             * Always adds 23 emotion cells, using null entries as invisible placeholders past the
             * slice's end, so backspace always lands in the last cell. For example, a 4-emotion
             * page shows cells 0 to 3, hides cells 4 to 22, and puts backspace 24th.
             */
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Context context = container.getContext();
                GridLayout gridLayout = new GridLayout(context);
                gridLayout.setOrientation(GridLayout.HORIZONTAL);
                gridLayout.setRowCount(rows);
                gridLayout.setColumnCount(columns);

                List<EmotionManager.EmotionEntity> item = getItem(position);
                int size = item.size();

                for (int i = 0; i < emotionPageSize; i++) {
                    EmotionManager.EmotionEntity emotionEntity = null;

                    if (i < size) {
                        emotionEntity = item.get(i);
                    }
                    gridLayout.addView(createEmotionCell(emotionEntity));
                }

                gridLayout.addView(createBackspaceCell());
                gridLayout.setLayoutParams(new ViewPager.LayoutParams());
                container.addView(gridLayout);
                // The page view itself is the key object, which is what isViewFromObject's
                // identity check expects.
                return gridLayout;
            }

            private View createEmotionCell(final EmotionManager.EmotionEntity item) {
                // Inflated without a parent, so its size comes only from the GridLayout params set
                // below.
                View contentView = mActivity.getLayoutInflater().inflate(R.layout.zcool_module_ext_inputmethod_view_emotion_cell, null, false);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = cellWidth;
                layoutParams.height = cellHeight;
                contentView.setLayoutParams(layoutParams);

                if (item != null) {
                    // The image path comes from the entity's emotion set and is loaded as an asset
                    // URI into the cell's DraweeView.
                    String assetsPath = item.emotion.getAssetsPath(item);
                    DraweeViewHelper.setImageURI(ViewUtil.<DraweeView>findViewById(contentView, R.id.simple_drawee_view), "asset:///" + assetsPath, true);
                } else {
                    // A placeholder stays INVISIBLE, not GONE, so it still takes up its grid slot
                    // and the backspace cell stays in place.
                    contentView.setVisibility(View.INVISIBLE);
                }

                ViewUtil.onClick(contentView, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        mInputMethodHelper.appendInput(item);
                    }
                });

                return contentView;
            }

            private View createBackspaceCell() {
                // Sized like the emotion cells so it fits the grid's 24th slot. A tap removes
                // input through the helper.
                View contentView = mActivity.getLayoutInflater().inflate(R.layout.zcool_module_ext_inputmethod_view_backspace_cell, null, false);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = cellWidth;
                layoutParams.height = cellHeight;
                contentView.setLayoutParams(layoutParams);
                ViewUtil.onClick(contentView, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        mInputMethodHelper.backspaceInput();
                    }
                });
                return contentView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object removed here is the GridLayout page that instantiateItem returned.
                container.removeView((View) object);
            }
        }
    }

}
