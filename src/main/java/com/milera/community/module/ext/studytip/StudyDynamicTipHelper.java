/*
 * Shows at most one of two one-time tips at a time. The study tab tip always comes before the
 * study label tip, and both are driven by flags in SettingsManager. UI code registers a finder for
 * each tip; each finder is wrapped in a WeakAbortSignal delegate and kept in a static field.
 * Registering a finder, or marking a tip as shown, calls onUpdate, which posts to the UI thread an
 * attempt for whichever tip is still pending. An attempt gives up silently when the activity, the
 * view or a non-zero view size is missing, and it is only retried on the next onUpdate.
 */
package com.milera.community.module.ext.studytip;

import android.app.Activity;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.milera.community.manager.SettingsManager;
import com.milera.inkstone.lang.WeakAbortSignal;
import com.milera.inkstone.thread.Threads;

public class StudyDynamicTipHelper {

    /**
     * Shared static state, null until setTabStudyFinder is first called and replaced on each later
     * call.
     */
    private static TabStudyFinder sTabStudyFinder;

    /**
     * An implementation supplies the anchor view and its host activity, either of which may be
     * null, and does the actual tip display in showTip.
     */
    public interface TabStudyFinder{
        @Nullable
        TextView findTabStudyTextView();

        @Nullable
        Activity findHostActivity();

        void showTip(Activity activity, TextView textView);
    }


    /**
     * Null until setStudyLabelFinder is called; each call replaces the previous wrapper.
     */
    private static StudyLabelFinder sStudyLabelFinder;

    public interface StudyLabelFinder{
        @Nullable
        TextView findStudyLabelTextView();

        @Nullable
        Activity findHostActivity();

        void showTip(Activity activity, TextView textView);
    }


    private StudyDynamicTipHelper(){
    }

    /**
     * The finder is wrapped before it is stored, and onUpdate then gives a pending tip an
     * immediate chance to show.
     */
    public static void setTabStudyFinder(TabStudyFinder tabStudyFinder) {
        StudyDynamicTipHelper.sTabStudyFinder = new WeakTabStudyFinder(tabStudyFinder);
        onUpdate();
    }

    public static void setStudyLabelFinder(StudyLabelFinder studyLabelFinder) {
        StudyDynamicTipHelper.sStudyLabelFinder = new WeakStudyLabelFinder(studyLabelFinder);
        onUpdate();
    }

    /**
     * The tab tip flag is checked first, so the label tip is only scheduled once the tab tip is no
     * longer needed. If neither flag is set, nothing is posted.
     */
    private static void onUpdate(){
        if(SettingsManager.getInstance().needShowTabStudyTip()){
            Threads.postUi(new Runnable() {
                @Override
                public void run() {
                    tryShowTabStudyTip();
                }
            });
        } else if(SettingsManager.getInstance().needShowStudyLabelTip()){
            Threads.postUi(new Runnable() {
                @Override
                public void run() {
                    tryShowStudyLabelTip();
                }
            });
        }
    }

    /**
     * The flag is checked again because it may have changed after posting. If the tip is no longer
     * needed, onUpdate may schedule the label tip instead.
     */
    private static void tryShowTabStudyTip(){
        if(!SettingsManager.getInstance().needShowTabStudyTip()){
            onUpdate();
            return;
        }

        if(sTabStudyFinder == null){
            //不支持找到这个ui
            return;
        }

        Activity activity = sTabStudyFinder.findHostActivity();
        if(activity == null){
            //界面已经销毁
            return;
        }

        TextView textView = sTabStudyFinder.findTabStudyTextView();
        if(textView == null){
            //view没被找到
            return;
        }

        // A view that has not been measured (0x0) gets no tip, and nothing here schedules a retry.
        if(textView.getWidth() > 0
                && textView.getHeight() > 0){
            sTabStudyFinder.showTip(activity, textView);
        } else {
            //view的尺寸为0，无法定位
        }
    }

    @UiThread
    private static void tryShowStudyLabelTip(){
        // If this tip is no longer needed, onUpdate re-evaluates both flags instead of showing
        // anything.
        if(!SettingsManager.getInstance().needShowStudyLabelTip()){
            onUpdate();
            return;
        }

        if(sStudyLabelFinder == null){
            //不支持找到这个ui
            return;
        }

        Activity activity = sStudyLabelFinder.findHostActivity();
        if(activity == null){
            //界面已经销毁
            return;
        }

        TextView textView = sStudyLabelFinder.findStudyLabelTextView();
        if(textView == null){
            //view没被找到
            return;
        }

        // Both the width and the height must be positive, or the tip is skipped until the next
        // onUpdate.
        if(textView.getWidth() > 0
                && textView.getHeight() > 0){
            sStudyLabelFinder.showTip(activity, textView);
        } else {
            //view的尺寸为0，无法定位
        }
    }

    /**
     * Does nothing once the tip is already recorded, so repeated calls are harmless. The first
     * call records the tip and lets onUpdate move on to the label tip.
     */
    public static void setTabStudyTipShown(){
        if(SettingsManager.getInstance().needShowTabStudyTip()){
            SettingsManager.getInstance().setShowTabStudyTip();
            onUpdate();
        }
    }

    /**
     * Records the label tip only while it is still pending, then re-evaluates which tip, if any,
     * to schedule.
     */
    public static void setStudyLabelTipShown(){
        if(SettingsManager.getInstance().needShowStudyLabelTip()){
            SettingsManager.getInstance().setShowStudyLabelTip();
            onUpdate();
        }
    }

    /**
     * Each call fetches getObject() again. When it returns null, the lookups return null, which
     * the try methods treat as a gone UI, and showTip does nothing.
     */
    private static class WeakStudyLabelFinder extends WeakAbortSignal implements StudyLabelFinder {
        public WeakStudyLabelFinder(StudyLabelFinder object) {
            super(object);
        }

        @Nullable
        @Override
        public TextView findStudyLabelTextView() {
            StudyLabelFinder studyLabelFinder = (StudyLabelFinder) getObject();
            if(studyLabelFinder != null){
                return studyLabelFinder.findStudyLabelTextView();
            }
            return null;
        }

        @Nullable
        @Override
        public Activity findHostActivity() {
            StudyLabelFinder studyLabelFinder = (StudyLabelFinder) getObject();
            if(studyLabelFinder != null){
                return studyLabelFinder.findHostActivity();
            }
            return null;
        }

        @Override
        public void showTip(Activity activity, TextView textView) {
            StudyLabelFinder studyLabelFinder = (StudyLabelFinder) getObject();
            if(studyLabelFinder != null) {
                studyLabelFinder.showTip(activity, textView);
            }
        }
    }

    /**
     * Forwards to the wrapped TabStudyFinder only while getObject() returns it; otherwise it
     * returns null or does nothing.
     */
    private static class WeakTabStudyFinder extends WeakAbortSignal implements TabStudyFinder{
        public WeakTabStudyFinder(TabStudyFinder object) {
            super(object);
        }

        @Nullable
        @Override
        public TextView findTabStudyTextView() {
            TabStudyFinder studyFinder = (TabStudyFinder) getObject();
            if(studyFinder != null){
                return studyFinder.findTabStudyTextView();
            }
            return null;
        }

        @Nullable
        @Override
        public Activity findHostActivity() {
            TabStudyFinder studyFinder = (TabStudyFinder) getObject();
            if(studyFinder != null){
                return studyFinder.findHostActivity();
            }
            return null;
        }

        @Override
        public void showTip(Activity activity, TextView textView) {
            TabStudyFinder studyFinder = (TabStudyFinder) getObject();
            if(studyFinder != null){
                studyFinder.showTip(activity, textView);
            }
        }
    }
}
