/*
 * Template dialog whose subclasses override hook methods to choose layout, size, position,
 * dimming, animation, texts and cancel rules, all read once in onCreate. Without a custom layout
 * it uses a common layout, fills the title, content and button texts from the hooks, and hides the
 * parts that are empty. Both buttons then call onButtonClick through listeners, with 1000 for
 * agree and 1001 for cancel. With a custom layout that wiring is skipped and the window's root
 * view goes to onContentViewCreated instead.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.base.util.ViewUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.milera.common.R;
import com.milera.common.widget.corner.CornerConstraintLayout;

/**
 * Dialog基类
 */
public abstract class BaseDialog extends Dialog {
	/**
	 * These view fields are filled only when the common layout is used and stay null with a custom
	 * layout.
	 */
	public TextView titleView;
    public AppCompatTextView agreeView;
    public AppCompatTextView cancelView;
    public AppCompatTextView contentView;
    public Context context;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.NoShadowDialogTheme);
        this.context = context;
        
        // The owner is set only for Activity contexts, so for other contexts show skips its
        // destroyed check.
        if(context instanceof Activity){
        	setOwnerActivity((Activity)context);
        }
    }

    /**
     * Dialog 布局文件
     */
    public int getLayoutRes(){
        // A value of -1 means there is no custom layout, and onCreate then uses the common layout.
        return -1;
    }

    public int getAnimationRes(){
        return -1;
    }

    public int getTitleStyle(){
        return Typeface.NORMAL;
    }

    /**
     * 是否支持点击外面关闭
     */
    public boolean isCanceledOnTouchOutside() {
        return false;
    }

    /**
     * 是否支持取消 功能
     */
    public boolean isCancelableDialog() {
        return false;
    }

    /**
     * 宽度比例
     */
    public float getWidthRatio(){
        return 0.8f;
    }

    /**
     * 背景图片
     */
    public int getBackgroundRes(){
       return R.drawable.shape_circle_radius_12;
    }

    /**
     * 对话框位置
     */
    public int getGravity(){
        return Gravity.CENTER;
    }

    /**
     * 返回true时不显示背景遮罩
     */
    public boolean isDimBackground() {
        return false;
    }

    /**
     * 标题 这里返回null 默认不展示
     */
    public String getTitleText(){
        return null;
    }


    /**
     * 内容
     */
    public String getContentText(){
        return null;
    }

    public String getAgreeText(){
        return "";
    }
    /**
     * 取消
     */
    public String getCancelText(){
        return "";
    }

    /**
     * Receives 1000 from the agree button and 1001 from the cancel button; it is empty here, so a
     * click neither dismisses the dialog nor does anything else unless a subclass overrides it.
     */
    public void onButtonClick(int action){

    }

    /**
     * Called only for custom layouts, after the window attributes are applied, with the decor's
     * root view for finding child views.
     */
    public void onContentViewCreated(View view){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean hasCustomLayout = getLayoutRes() != -1;
        setContentView(hasCustomLayout ? getLayoutRes() : R.layout.dialog_common);
        setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        setCancelable(isCancelableDialog());
        Window window = getWindow();
        // Replaced further down by getGravity, because only the last setGravity call takes effect.
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        float ratio = getWidthRatio();
        // Ratios above 1 are clamped to full width and negative ones fall back to 0.8; for
        // example, 0.8 on a 1080-pixel-wide screen gives 864 pixels.
        if(ratio > 1){
            ratio = 1;
        }else if(ratio < 0){
            ratio = 0.8f;
        }
        lp.width = (int) (ScreenUtils.getAppScreenWidth() * ratio);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int rs = getBackgroundRes();
        // A background of 0 keeps the theme's window background.
        if (rs != 0){
            window.setBackgroundDrawableResource(rs);
        }

        window.setDimAmount(isDimBackground() ? 0f : 0.5f);
        //处理动画
        if(getAnimationRes() != -1){
            lp.windowAnimations = getAnimationRes();
        }
        window.setGravity(getGravity());
        // Width, height, offsets and animation take effect only once the attributes are written
        // back here.
        window.setAttributes(lp);

        if (hasCustomLayout){
            onContentViewCreated(window.getDecorView().getRootView());
        } else {
            CornerConstraintLayout root = findViewById(R.id.dialog_common_root);
            contentView = findViewById(R.id.tv_dialog_content_view);
            agreeView = findViewById(R.id.bt_dialog_agree);
            cancelView = findViewById(R.id.bt_dialog_cancel);
            titleView = findViewById(R.id.dialogTitleTv);
            if (titleView != null) {
                titleView.setTypeface(null, getTitleStyle());
            }
            // The common layout must contain the content, agree and cancel views, because only the
            // title view is null-checked.
            if(getContentText() == null){
                contentView.setVisibility(View.GONE);
            }else {
                contentView.setText(getContentText());
            }

            String title = getTitleText();
            if(TextUtils.isEmpty(title)){
                if (titleView != null) {
                    ViewUtils.hide(titleView);
                }
            }else {
                if (titleView != null) {
                    ViewUtils.show(titleView);
                    titleView.setText(title);
                }
            }

            // The agree button always stays visible, even with the empty default text, while
            // cancel is hidden whenever its text is empty.
            agreeView.setText(getAgreeText());
            if (TextUtils.isEmpty(getCancelText())){
                cancelView.setVisibility(View.GONE);
            }
            else {
                cancelView.setText(getCancelText());
            }

            agreeView.setOnClickListener(new AgreeClickListener(this));

            cancelView.setOnClickListener(new CancelClickListener(this));
        }
    }

    @Override
    public void show() {
        if (isShowing()){
            return;
        }
        else if (getOwnerActivity() != null && getOwnerActivity().isDestroyed()){
            return;
        }
        super.show();
    }
}
