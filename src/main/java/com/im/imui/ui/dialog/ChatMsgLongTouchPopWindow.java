/*
 * Builds the small popup shown on a long-pressed chat message, offering copy, delete and recall.
 * Every option uses one shared click listener, and the layout variant depends on isDown. The copy
 * and recall rows, with their dividers, are made visible only when the matching flag is set, and
 * the popup widens when recall is shown.
 */
package com.im.imui.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;

import im.ui.dialog.listeners.ChatMsgPopupClickListener;
import app.base2.BaseApplication;
import display.metrics.DisplayUtil;

import com.im.imui.R;

import kotlin.jvm.internal.Intrinsics;

public final class ChatMsgLongTouchPopWindow extends SecurePopupWindow {

    public OperationListener operationListener;
    /**
     * Field initializers run before the constructor body, so the shared listener already exists
     * when the options are wired.
     */
    public final View.OnClickListener clickListener = new ChatMsgPopupClickListener(this);
    public static final int DEFAULT_ID = 0;

    public interface OperationListener {
        int DEFAULT_INDEX = getDefaultIndex();

        static int getDefaultIndex() { return 0; }

        void onOperation(int index);
    }

    public ChatMsgLongTouchPopWindow(Context context, boolean isDown, boolean isShowRecall, boolean isShowCopy) {
        super(context);

        Intrinsics.checkNotNullParameter(context,"context");

        // A non-null background, together with setOutsideTouchable, lets the PopupWindow close on
        // a tap outside it on older Android releases.
        setBackgroundDrawable(new BitmapDrawable());
        // Not focusable, so the window underneath keeps input focus.
        setFocusable(false);
        setOutsideTouchable(true);


        View rootView = LayoutInflater.from(context).inflate(isDown ?
                R.layout.popwindow_chat_msg_op_down : R.layout.popwindow_chat_msg_op_up, null);

        // 复制
        View tvCopy = rootView.findViewById(R.id.tv_chat_msg_copy);
        tvCopy.setOnClickListener(clickListener);

        // Visibility is only ever raised here; without the flag, the view keeps whatever the
        // layout declares.
        if(isShowCopy) tvCopy.setVisibility(View.VISIBLE);

        View vFirstDivider = rootView.findViewById(R.id.v_first_divider);
        if(isShowCopy) vFirstDivider.setVisibility(View.VISIBLE);

        // 删除
        rootView.findViewById(R.id.tv_chat_msg_delete).setOnClickListener(clickListener);

        // 撤回
        View tvRecall = rootView.findViewById(R.id.tv_chat_msg_recall);
        tvRecall.setOnClickListener(clickListener);
        if(isShowRecall) tvRecall.setVisibility(View.VISIBLE);

        View vSecondDivider = rootView.findViewById(R.id.v_second_divider);
        if(isShowRecall) vSecondDivider.setVisibility(View.VISIBLE);

        setContentView(rootView);

        // The value is in dp despite the name: 200 dp with recall and 150 dp without. The next
        // line converts it using the application context.
        int pxWidth = isShowRecall ? 200 : 150;
        setWidth(DisplayUtil.dpToPxWithContext(BaseApplication.sApplication, pxWidth));
        setHeight(DisplayUtil.dpToPxWithContext(BaseApplication.sApplication, 46));
    }
}
