/*
 * Turns Android activity lifecycle callbacks into tracker actions. getPageInfo resolves a
 * QueryBuilder page for the activity, and created, started, stopped and destroyed are forwarded to
 * ActivityDispatcher as actions 1 to 4; resumed, paused and save-state do nothing. Pages are
 * cached per activity hashCode behind soft references and page names per activity class, so while
 * the reference survives, each callback for one activity reuses the same page object. Fields set
 * on it in onActivityStarted are therefore still present when later callbacks hand it on.
 */
package app.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import analytics.core.GidSource;
import analytics.core.annotation.MarkerAnnotation;
import analytics.core.annotation.ModuleTag;
import app.context.TeemoContext;
import analytics.params.QueryBuilder;
import analytics.upload.UploadSource;
import analytics.event.ActivityCache;

import java.lang.ref.SoftReference;

/**
 * 生命周期观察者, 负责监听Activity的状态变化以做出相应的处理
 */
public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    /**
     * 派发器
     */
    public ActivityDispatcher dispatcher = new ActivityDispatcher();

    /**
     * Resolution order: a cached page, whose query is refreshed from the current intent; otherwise
     * a name from GidSource if bit 0x1 of cacheSize is set, then a cached class name, then
     * ModuleTag if bit 0x10 is set, then the class name if bit 0x100 is set. Example: with
     * cacheSize 0x110, no GidSource and no ModuleTag, the class name is used and cached for that
     * class.
     */
    public final QueryBuilder getPageInfo(Activity activity) {
        TeemoContext tcontext = TeemoContext.getInstance();
        ActivityCache.NameHolder cachedName = null;
        String pageName = null;
        QueryBuilder page;
        if(tcontext != null) {
            ActivityCache cache = (ActivityCache) tcontext.activityCache;
            int hashCode = activity.hashCode();
            // A soft reference can be cleared under memory pressure, and a cleared one leads to
            // building and caching a new page.
            SoftReference<QueryBuilder> pageRef = cache.pageCaches.get(hashCode);
            if (pageRef != null) {
                page = pageRef.get();
            } else {
                page = null;
            }
            if (page != null) {
                // The intent can change across callbacks, so the query is rebuilt on every call,
                // even for a cached page.
                page.query = QueryBuilder.buildQuery(activity.getIntent());
            } else {
                @SuppressWarnings("unchecked") Class<Activity> activityClass = (Class<Activity>) activity.getClass();
                // classes carrying the marker annotation get no page name
                if (activityClass.getAnnotation(MarkerAnnotation.class) == null) {
                    // Bit 0x1 enables names supplied by the activity itself; an empty name falls
                    // through to the class-based sources.
                    if ((cache.cacheSize & 1) == 1 && activity instanceof GidSource) {
                        pageName = ((GidSource) activity).getPageName();
                    } else {
                        pageName = null;
                    }
                    if (TextUtils.isEmpty(pageName)) {
                        SoftReference<ActivityCache.NameHolder> nameRef = cache.activityCaches.get(activityClass);
                        if (nameRef != null) {
                            cachedName = nameRef.get();
                        }
                        if (cachedName != null) {
                            pageName = cachedName.pageName;
                        } else {
                            // Bit 0x10 enables the ModuleTag annotation value, which is cached
                            // under the activity class.
                            if ((cache.cacheSize & 0x10) == 16) {
                                ModuleTag tag = activityClass.getAnnotation(ModuleTag.class);
                                if (tag != null) {
                                    pageName = tag.value();
                                    cache.activityCaches.put(activityClass,
                                            new SoftReference<>(new ActivityCache.NameHolder(pageName)));
                                }
                            }
                            // Bit 0x100 is the last resort and uses the fully qualified class
                            // name.
                            if (TextUtils.isEmpty(pageName) && (cache.cacheSize & 0x100) == 256) {
                                pageName = activityClass.getName();
                                cache.activityCaches.put(activityClass,
                                        new SoftReference<>(new ActivityCache.NameHolder(pageName)));
                            }
                        }
                    }
                }
                // pageName stays null for marked classes or when no enabled source produced a
                // name.
                page = new QueryBuilder(hashCode, pageName, activity.getIntent());
                cache.pageCaches.put(hashCode, new SoftReference<>(page));
            }
        } else {
            // Without a context nothing is cached, so each callback builds a fresh page.
            page = new QueryBuilder(activity.hashCode(), null, activity.getIntent());
        }
        return page;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        dispatcher.dispatch(getPageInfo(activity), 1);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        QueryBuilder page = getPageInfo(activity);
        // The label is set only on start, but it stays on the cached page for later callbacks.
        page.label =  activity.getClass().getName();
        // Only pages with a non-null source pick up UploadSource data: failed items on start,
        // queued items on stop.
        if (page.source != null && activity instanceof UploadSource) {
            page.primaryParams = ((UploadSource) activity).getFailed();
        }
        dispatcher.dispatch(page, 2);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        QueryBuilder page = getPageInfo(activity);
        if (page.source != null && activity instanceof UploadSource) {
            page.secondaryParams = ((UploadSource) activity).getQueued();
        }
        dispatcher.dispatch(page, 3);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispatcher.dispatch(getPageInfo(activity), 4);
    }
}
