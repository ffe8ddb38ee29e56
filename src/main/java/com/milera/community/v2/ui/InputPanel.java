/*
 * Builds a reply input bar on top of the activity's content root and routes typed text to a
 * subclass. The constructor reuses an existing reply-panel view or inflates a new one, then wires
 * the edit field, submit button and input-type toggle. Submitted text goes from the private
 * onInputFinished() to the abstract onInputFinished(String), and a true result dismisses the
 * panel. The subclass stores the edit field's state between instances: the constructor restores it
 * and dismiss() saves it. The inner EmotionPanel shows group tabs. Each tab loads a paged grid of
 * emotion cells plus a backspace cell, which edit the same field.
 */
package com.milera.community.v2.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxActivity;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.R;
import com.milera.community.data.EmotionManager;
import com.milera.community.util.EmotionTextViewUtil;

import java.util.List;

/**
 * Subclasses supply four hooks, and all four are called by this class. Two are called during
 * construction or dismissal. One is called on each submit. One is called whenever EmotionPanel
 * checks availability.
 */
public abstract class InputPanel {
    
    /**
     * Compared against this instance in EmotionPanel.isAvailable(), so it must return the panel
     * that is currently active.
     */
    protected abstract InputPanel getCurrentInputPanel();
    
    /**
     * Called from the constructor before any subclass constructor body has run, so an
     * implementation must not rely on subclass fields. Null means there is nothing to restore.
     */
    protected abstract Parcelable getInputPanelSavedState();
    
    /**
     * Receives the edit field's saved state from dismiss(), and the next instance reads it back
     * through getInputPanelSavedState().
     */
    protected abstract void setInputPanelSavedState(Parcelable inputPanelSavedState);
    
    /**
     * Gets the submitted text, which may be empty. The field has already been cleared, so
     * returning false keeps the panel open with an empty field.
     */
    protected abstract boolean onInputFinished(String input);
    
    private final static String TAG = "InputPanel";
    
    private final AxxActivity activity;
    private final ViewGroup activityContent;
    /**
     * Not final: dismiss() sets it to null, and isShow() reports on that.
     */
    private ViewGroup view;
    private final View input;
    private final EditText inputEdit;
    private final ImageView inputType;
    private final String mTip;
    private final View inputSubmit;
    private final EmotionPanel emotionPanel;
    
    private final static int INPUT_TYPE_EMOTION = 1;
    private final static int INPUT_TYPE_KEYBOARD = 2;
    /**
     * Starts in keyboard mode, but the constructor does not call updateInputType(), so the toggle
     * icon stays as the layout defines it until the first mode change.
     */
    private int currentInputType = INPUT_TYPE_KEYBOARD;
    
    public InputPanel(AxxActivity activity, String mTip) {
        this.activity = activity;
        this.activityContent = (ViewGroup)this.activity.findViewByID(android.R.id.content);
        this.mTip = mTip;
        // Looking up the panel id first means a second instance reuses a panel already in the
        // content root instead of stacking another copy.
        View existsReplyPanelView = this.activityContent.findViewById(R.id.comments_activity_reply_panel);
        if (existsReplyPanelView == null) {
            existsReplyPanelView = this.activity.getLayoutInflater().inflate(R.layout.comments_activity_reply, this.activityContent, false);
            this.activityContent.addView(existsReplyPanelView);
        }
        this.view = (ViewGroup)existsReplyPanelView;
        // Taps on the panel root that no child consumes close the panel.
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputPanel.this.dismiss();
            }
        });
        this.input = ViewUtil.findViewByID(this.view, R.id.input);
        this.inputEdit = (EditText) ViewUtil.findViewByID(input, R.id.input_edit);
        this.inputType = (ImageView) ViewUtil.findViewByID(this.input, R.id.input_type);
        this.inputSubmit = ViewUtil.findViewByID(this.input, R.id.input_submit);
        this.inputSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputPanel.this.onInputFinished();
            }
        });
        this.inputEdit.setHint(this.mTip);
        View emotionPanelView = ViewUtil.findViewByID(this.view, R.id.emotion_panel);
        this.emotionPanel = new EmotionPanel(this.activity, this, emotionPanelView);
        // Tapping the field always returns to keyboard mode, which hides the emotion grid and
        // opens the soft keyboard.
        this.inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeInputType(INPUT_TYPE_KEYBOARD);
            }
        });
        // Only an Enter key-up submits and is consumed. The matching key-down returns false and
        // passes through.
        this.inputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean r = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.getAction() == KeyEvent.ACTION_UP) {
                    InputPanel.this.onInputFinished();
                    r = true;
                }
                return r;
            }
        });
        // Any editor action that carries a key event is consumed, but only its key-up submits. An
        // action without a key event returns false, so the field's default handling runs and
        // nothing is submitted here.
        this.inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean r = true;
                if (event != null) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        InputPanel.this.onInputFinished();
                    }
                } else {
                    r = false;
                }
                return r;
            }
        });
        EmotionTextViewUtil.listenTextChanged(this.inputEdit);
        // Brings back the text and state saved by the last dismiss(), so an unsent draft survives
        // closing and reopening.
        Parcelable savedInputState = getInputPanelSavedState();
        if (savedInputState != null) {
            this.inputEdit.onRestoreInstanceState(savedInputState);
        }
        // The toggle button switches between keyboard and emotion grid each time it is pressed.
        this.inputType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputPanel.this.reverseInputType();
            }
        });
    }
    
    public boolean isInKeyboardMode() {
        boolean r = this.currentInputType == INPUT_TYPE_KEYBOARD;
        return r;
    }

    /**
     * Waits 100 ms so the field is attached before focusing it. performClick() then runs the
     * field's click listener, which switches to keyboard mode and opens the soft keyboard.
     */
    public void postToShow() {
        this.inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputPanel.this.inputEdit.requestFocus();
                InputPanel.this.inputEdit.performClick();
            }
        }, 100L);
    }
    
    /**
     * Reads and clears the field before calling the subclass, so the text is gone whether or not
     * submission succeeds.
     */
    private void onInputFinished() {
        String input = this.inputEdit.getText().toString();
        this.inputEdit.setText(null);
        AxxLog.d(TAG + " onInputFinished:" + input);
        reply(input);
    }
    
    private void reply(String input) {
        // Only a true result from the subclass closes the panel. A false result leaves it open for
        // another try.
        boolean whenSuccess = onInputFinished(input);
        if (whenSuccess) {
            dismiss();
        }
    }
    
    /**
     * True from construction until the first dismiss(). It never becomes true again on the same
     * instance.
     */
    public boolean isShow() {
        boolean view = this.view != null;
        return view;
    }
    
    /**
     * Can be called more than once: after the first call the view is null and later calls do
     * nothing.
     */
    public void dismiss() {
        final ViewGroup v = view;
        this.view = null;
        if (v != null) {
            // State is saved and the keyboard closed before removeView(), while the field still
            // has its window token.
            setInputPanelSavedState(this.inputEdit.onSaveInstanceState());
            closeSoftKeyboard();
            this.emotionPanel.hide();
            this.activityContent.removeView(v);
        }
    }
    
    /**
     * Called from emotion cells and adds the entity's code to the field through the shared text
     * utility.
     */
    private void appendInput(EmotionManager.EmotionEntity entity) {
        AxxLog.d(TAG + " appendInput " + entity.code);
        EmotionTextViewUtil.add(this.inputEdit, entity.code);
    }
    
    /**
     * Called from the backspace cell in each emotion page.
     */
    private void backspaceInput() {
        AxxLog.d(TAG + " backspaceInput current text:" + this.inputEdit.getText());
        EmotionTextViewUtil.backspace(this.inputEdit);
    }
    
    private void reverseInputType() {
        changeInputType(this.currentInputType == INPUT_TYPE_KEYBOARD ? INPUT_TYPE_EMOTION : INPUT_TYPE_KEYBOARD);
    }
    
    private void changeInputType(int type) {
        this.currentInputType = type;
        updateInputType();
    }
    
    /**
     * Uses the edit field's window token, so it only has an effect while the field is attached.
     */
    private void closeSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        AxxLog.d(TAG + " try 隐藏软键盘");
        imm.hideSoftInputFromWindow(this.inputEdit.getWindowToken(), 0);
    }
    
    /**
     * SHOW_FORCED asks the input method to show even if the field was not focused by a user tap.
     */
    private void openSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        AxxLog.d(TAG + " try 打开软键盘");
        imm.showSoftInput(this.inputEdit, InputMethodManager.SHOW_FORCED);
    }
    
    /**
     * The toggle icon always shows the mode a tap would switch to. In emotion mode it shows the
     * keyboard icon, and in keyboard mode the emotion icon.
     */
    private void updateInputType() {
        switch (this.currentInputType) {
            case INPUT_TYPE_EMOTION: {
                // The keyboard is closed first, and the grid appears 100 ms later, so the grid
                // does not show while the keyboard is still open.
                closeSoftKeyboard();
                this.inputEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputPanel.this.inputType.setImageResource(R.drawable.ic_keyboard_selector);
                        InputPanel.this.emotionPanel.show();
                    }
                }, 100L);
                break;
            }
            case INPUT_TYPE_KEYBOARD: {
                // The grid is hidden before the keyboard is asked to open.
                this.inputType.setImageResource(R.drawable.ic_emotion_selector);
                this.emotionPanel.hide();
                openSoftKeyboard();
                break;
            }
            default: {
                // Only reached if currentInputType holds a value other than the two constants.
                throw new IllegalStateException("unknown input type " + this.currentInputType);
            }
        }
    }
    
    /**
     * Inner class bound to the enclosing InputPanel. It fills its tab strip once, when
     * constructed, and swaps pager adapters as tabs are selected.
     */
    private class EmotionPanel implements Available {
        
        private final static String TAG = InputPanel.TAG + " EmotionPanel";
        
        private final AxxActivity activity;
        /**
         * The same object as the enclosing instance, passed in explicitly. isAvailable() compares
         * against it.
         */
        private final InputPanel chatBuildPanel;
        private final ViewGroup view;
        private final ViewGroup viewPagerIndicatorPanel;
        private final ViewPager viewPager;
        private final HorizontalScrollView emotionHScroll;
        private final LinearLayout emotionHScrollContent;
        
        /**
         * Views are looked up inside the panel view handed over by InputPanel, and fillEmotion()
         * then selects the first group straight away.
         */
        public EmotionPanel(AxxActivity activity, InputPanel chatBuildPanel, View v) {
            this.activity = activity;
            this.chatBuildPanel = chatBuildPanel;
            this.view = (ViewGroup) v;
            this.viewPagerIndicatorPanel = (ViewGroup) ViewUtil.findViewByID(this.view, R.id.emotion_pager_indicator_panel);
            this.viewPager = (ViewPager) ViewUtil.findViewByID(this.view, R.id.emotion_pager);
            this.emotionHScroll = (HorizontalScrollView) ViewUtil.findViewByID(this.view, R.id.emotion_h_scroll);
            this.emotionHScrollContent = (LinearLayout) ViewUtil.findViewByID(this.emotionHScroll, R.id.emotion_h_scroll_content);
            fillEmotion();
        }
        
        public void show() {
            this.view.setVisibility(View.VISIBLE);
        }
        
        public boolean isShow() {
            boolean r = this.view.getVisibility() == View.VISIBLE;
            return r;
        }
        
        public void hide() {
            this.view.setVisibility(View.GONE);
        }
        
        @Override
        public boolean isAvailable() {
            // True only while the activity is available, this InputPanel is still the subclass's
            // current panel, and that panel still owns this EmotionPanel.
            boolean r = this.activity.isAvailable() && InputPanel.this.getCurrentInputPanel() == this.chatBuildPanel && this.chatBuildPanel.emotionPanel == this;
            return r;
        }
        
        /**
         * Clears the strip, so calling it again does not duplicate tabs. There are nine group
         * tabs, each loading its own data set from EmotionManager.
         */
        private void fillEmotion() {
            this.emotionHScrollContent.removeAllViews();
            View emotion1 = createEmotionGroupText("站酷小Z", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getZ());
                }
            });
            this.emotionHScrollContent.addView(emotion1);
            // Clicked right after it is added, so the first group is selected and its pages are
            // loaded. The strip is not laid out yet, so its width is zero and the scroll step is
            // skipped.
            emotion1.performClick();
            View emotion2 = createEmotionGroupText("牛MO王", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getNmw());
                }
            });
            this.emotionHScrollContent.addView(emotion2);
            View emotion3 = createEmotionGroupText("小幺鸡", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getXyj());
                }
            });
            this.emotionHScrollContent.addView(emotion3);
            View emotion4 = createEmotionGroupText("彼尔德", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getBilld());
                }
            });
            this.emotionHScrollContent.addView(emotion4);
            View emotion5 = createEmotionGroupText("阿狸", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getAli());
                }
            });
            this.emotionHScrollContent.addView(emotion5);
            View emotion6 = createEmotionGroupText("郭斯特", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getGst());
                }
            });
            this.emotionHScrollContent.addView(emotion6);
            View emotion7 = createEmotionGroupText("摩丝摩丝", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getMoc());
                }
            });
            this.emotionHScrollContent.addView(emotion7);
            View emotion8 = createEmotionGroupText("炮炮兵", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getPpb());
                }
            });
            this.emotionHScrollContent.addView(emotion8);
            View emotion9 = createEmotionGroupText("麦拉风", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getMlf());
                }
            });
            this.emotionHScrollContent.addView(emotion9);
        }
        
        /**
         * The selected tab. It is null until the first tab click and then always holds one of the
         * strip's tabs.
         */
        private View currentEmotionGroupTextView;
        
        /**
         * Wraps the caller's listener so that clicking the tab that is already selected does
         * nothing. Selecting another tab scrolls the strip, moves the selected state and then
         * loads that group's data.
         */
        private View createEmotionGroupText(String text, final View.OnClickListener onClick) {
            TextView v = (TextView) activity.getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_group_text, this.emotionHScrollContent, false);
            v.setText(text);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentEmotionGroupTextView != v) {
                        // Scrolls only once the tab and its parent have a width. The tab's left
                        // edge ends up dp90 from the strip's left edge. For example, a tab at 500
                        // px with dp90 at 270 px gives scrollX 230.
                        if (v.getWidth() > 0) {
                            int parentWidth = ((View)v.getParent()).getWidth();
                            if (parentWidth > 0) {
                                int adjustLeft = activity.getResources().getDimensionPixelSize(R.dimen.dp90);
                                final int scrollX = v.getLeft() - adjustLeft;
                                // Posted so the scroll runs after the current click handling
                                // finishes.
                                emotionHScroll.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        emotionHScroll.smoothScrollTo(scrollX, 0);
                                    }
                                });
                            }
                        }
                        if (currentEmotionGroupTextView != null) {
                            currentEmotionGroupTextView.setSelected(false);
                        }
                        currentEmotionGroupTextView = v;
                        currentEmotionGroupTextView.setSelected(true);
                        onClick.onClick(v);
                    }
                }
            });
            return v;
        }
        
        /**
         * Builds a new adapter for each group and replaces the previous one. The indicator dots
         * are then rebuilt to match the new page count.
         */
        private void showEmotionData(EmotionManager.Emotion emotion) {
            EmotionAdapter adapter = new EmotionAdapter(emotion);
            viewPager.setAdapter(adapter);
            syncPagerIndicator();
        }
        
        /**
         * Rebuilds one dot per page and highlights the pager's current item. With zero pages the
         * strip is left empty and no listener is attached.
         */
        private void syncPagerIndicator() {
            viewPagerIndicatorPanel.removeAllViews();
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                int currentItem = viewPager.getCurrentItem();
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    View itemView = activity.getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_pager_indicator_item, viewPagerIndicatorPanel, false);
                    itemView.setSelected(currentItem == i);
                    viewPagerIndicatorPanel.addView(itemView);
                }
                // Earlier listeners are removed so that switching groups does not stack
                // page-change callbacks that point at old dots.
                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        int count = viewPagerIndicatorPanel.getChildCount();
                        for (int i = 0; i < count; i++) {
                            viewPagerIndicatorPanel.getChildAt(i).setSelected(i == position);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }
        
        /**
         * Each page holds 23 emotions plus one backspace cell, which is 24 cells and exactly fills
         * 3 rows of 8 columns.
         */
        private class EmotionAdapter extends PagerAdapter {
            
            private final int emotionPageSize = 23;
            private final int rows = 3;
            private final int columns = 8;
            private final int cellWidth;
            private final int cellHeight;
            private final int pages;
            private final EmotionManager.Emotion data;
            
            /**
             * The page count rounds up. For example, 50 emotions give 50 / 23 = 2 with remainder
             * 4, so 3 pages, and 0 emotions give 0 pages. A cell is the real screen width divided
             * by 8, for example 1080 / 8 = 135 px. Its height is dp122 divided by 3.
             */
            public EmotionAdapter(EmotionManager.Emotion data) {
                this.data = data;
                int count = this.data.getCount();
                int pages = count / emotionPageSize;
                if (count % emotionPageSize != 0) {
                    pages++;
                }
                this.pages = pages;
                int gridHeight = EmotionPanel.this.activity.getResources().getDimensionPixelSize(R.dimen.dp122);
                int screenWith = DisplayUtil.getScreenRealSize().x;
                this.cellWidth = screenWith / columns;
                this.cellHeight = gridHeight / rows;
            }
            
            /**
             * Returns the slice for one page, with the end clamped to the total. For example, page
             * 2 of 50 spans 46 up to 69, which is clamped to 50, so it holds 4 entries.
             */
            private List<EmotionManager.EmotionEntity> getItem(int position) {
                int count = this.data.getCount();
                int start = position * emotionPageSize;
                int end = start + emotionPageSize;
                if (end > count) {
                    end = count;
                }
                List<EmotionManager.EmotionEntity> list = this.data.getEntities(start, end);
                return list;
            }

            @Override
            public int getCount() {
                return this.pages;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                boolean r = view == object;
                return r;
            }
            
            /**
             * Always adds 23 emotion cells, padding with empty ones, and then the backspace cell.
             * Because the grid fills row by row, backspace always lands in the last column of the
             * third row, even on a short final page.
             */
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Context context = container.getContext();
                GridLayout grid = new GridLayout(context);
                grid.setOrientation(GridLayout.HORIZONTAL);
                grid.setRowCount(rows);
                grid.setColumnCount(columns);
                List<EmotionManager.EmotionEntity> list = getItem(position);
                int listSize = list.size();
                for (int i = 0; i < emotionPageSize; i++) {
                    EmotionManager.EmotionEntity item = null;
                    if (i < listSize) {
                        item = list.get(i);
                    }
                    View cell = createEmotionCell(item);
                    grid.addView(cell);
                }
                View backspaceCell = createBackspaceCell();
                grid.addView(backspaceCell);
                ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
                grid.setLayoutParams(layoutParams);
                container.addView(grid);
                return grid;
            }
            
            /**
             * An entity's image is loaded from the app assets through a Fresco controller that
             * plays animations automatically. A null item becomes an invisible cell that still
             * keeps its grid slot.
             */
            private View createEmotionCell(final EmotionManager.EmotionEntity item) {
                View v = EmotionPanel.this.activity.getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_cell, null, false);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = this.cellWidth;
                layoutParams.height = this.cellHeight;
                v.setLayoutParams(layoutParams);
                if (item != null) {
                    String emotionPath = item.emotion.getAssetsPath(item);
                    Uri u = Uri.parse("asset:///" + emotionPath);
                    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) ViewUtil.findViewByID(v, R.id.fresco_simple_drawee_view);
                    DraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(u).build();
                    simpleDraweeView.setController(controller);
                } else {
                    v.setVisibility(View.INVISIBLE);
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entity is captured when the cell is built, so each tap appends the
                        // code of that cell's emotion.
                        chatBuildPanel.appendInput(item);
                    }
                });
                return v;
            }
            
            /**
             * Sized like an emotion cell, so it takes the 24th grid slot, and it deletes through
             * the enclosing InputPanel.
             */
            private View createBackspaceCell() {
                View v = EmotionPanel.this.activity.getLayoutInflater().inflate(R.layout.chat_activity_build_panel_backspace_cell, null, false);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = this.cellWidth;
                layoutParams.height = this.cellHeight;
                v.setLayoutParams(layoutParams);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatBuildPanel.backspaceInput();
                    }
                });
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the grid that instantiateItem() added, so removing it undoes that
                // addView().
                container.removeView((View)object);
            }
        }
    }
}
