/*
 * Tracks the red-dot tip views on the main screen and the "mine" screen, and hides each one once
 * its tip has been seen. Each bind method asks SettingsManager whether its tip is still needed. If
 * it is not, the view is hidden and not recorded; if it is, the view is shown and remembered
 * through a weak reference. Each shown-method takes the remembered view, clears the reference, and
 * if the tip is still needed hides the view and updates the flag through SettingsManager.
 */
package com.milera.community.module.ext.audiotip;

import android.view.View;

import androidx.annotation.UiThread;

import com.milera.community.manager.SettingsManager;

import java.lang.ref.WeakReference;

public class AudioTipHelper {

    private AudioTipHelper(){

    }

    /**
     * Weak references keep these static fields from holding a view, and through it its Activity,
     * alive. They start wrapping null so that get() can be called before any bind.
     */
    private static WeakReference<View> sMainAudioTipViewRef = new WeakReference<>(null);
    private static WeakReference<View> sMineAudioTipViewRef = new WeakReference<>(null);

    // 记录主界面里面的小红点视图
    @UiThread
    public static void bindMainAudioTipView(View view){
        if(!SettingsManager.getInstance().needShowHomeAudioUpdateTip()){
            if(view != null){
                view.setVisibility(View.GONE);
            }
            return;
        }
        // A later bind replaces the earlier view, so only the most recently bound view is hidden
        // by setMainAudioTipShown.
        sMainAudioTipViewRef = new WeakReference<>(view);

        if(view != null){
            view.setVisibility(View.VISIBLE);
        }
    }

    // 记录"我的"界面里面的小红点视图
    @UiThread
    public static void bindMineAudioTipView(View view){
        if(!SettingsManager.getInstance().needShowMineMyAudioTip()){
            if(view != null){
                view.setVisibility(View.GONE);
            }
            return;
        }
        sMineAudioTipViewRef = new WeakReference<>(view);

        if(view != null){
            view.setVisibility(View.VISIBLE);
        }
    }

    // 标记主界面的提示已展示, 后续隐藏小红点
    @UiThread
    public static void setMainAudioTipShown(){
        View view = sMainAudioTipViewRef.get();
        // The reference is cleared before the flag check, so a second call finds no view even when
        // the flag is unchanged.
        sMainAudioTipViewRef = new WeakReference<>(null);
        if(SettingsManager.getInstance().needShowHomeAudioUpdateTip()){
            if(view != null){
                view.setVisibility(View.GONE);
            }
            // Later binds decide whether to show the view from needShowHomeAudioUpdateTip.
            SettingsManager.getInstance().setShowHomeAudioUpdateTip();
        }
    }

    // 标记"我的"界面的提示已展示, 后续隐藏小红点
    @UiThread
    public static void setMineAudioTipShown(){
        View view = sMineAudioTipViewRef.get();
        sMineAudioTipViewRef = new WeakReference<>(null);
        if(SettingsManager.getInstance().needShowMineMyAudioTip()){
            if(view != null){
                view.setVisibility(View.GONE);
            }
            SettingsManager.getInstance().setShowMineMyAudioTip();
        }
    }

}
