/*
 * Keeps an in-memory list of activities in the order they were added, so the newest is last.
 * Callers register and unregister activities with addActivity and removeActivity. finishToActivity
 * first confirms through findActivity that an activity of the target class is listed, then
 * finishes entries from the top down until it reaches that activity. Entries are matched by simple
 * class name only, so two classes with the same simple name in different packages count as the
 * same.
 */
package app.common

import androidx.appcompat.app.AppCompatActivity
import app.utils.forEachUntilTrue
import com.blankj.utilcode.util.LogUtils

object ActivityStageUtil {
    /**
     * Insertion order is kept, so the last element is the most recently added activity.
     */
    val activities = mutableListOf<AppCompatActivity>()

    @JvmStatic
    fun addActivity(activity: AppCompatActivity){
        LogUtils.dTag("ActivityStageUtil_TAG","addActivity --> activity: ${activity.javaClass.simpleName}")
        activities.add(activity)
    }

    @JvmStatic
    fun <A> finishToActivity(actCls : Class<A>, innerSelf : Boolean){
        if(activities.isEmpty()) return
        LogUtils.dTag("ActivityStageUtil_TAG","finishToActivity --> actCls: $actCls, innerSelf: $innerSelf")
        // If no activity of that class is listed, nothing is finished.
        findActivity<A>(actCls) ?: return
        // Walks from the top down; returning true ends the walk once the target activity is reached
        activities.asReversed().forEachUntilTrue { activity ->
            if(activity.javaClass.simpleName != actCls.simpleName){
                // This branch yields Unit rather than true, so the walk goes on to the next lower
                // activity.
                activity.finish()
            }else {
                if(innerSelf){
                    activity.finish()
                }
                true
            }
        }
    }

    @JvmStatic
    fun <A> findActivity(actCls : Class<A>): AppCompatActivity? {
        // Scans from the oldest entry, so if several instances match, the earliest added one is
        // returned.
        activities.forEach {
            if(it.javaClass.simpleName == actCls.simpleName){
                return it
            }
        }
        return null
    }

    @JvmStatic
    fun getTopActivity() : AppCompatActivity? {
        if(activities.isEmpty()) return null
        return activities.last()
    }

    @JvmStatic
    fun removeActivity(activity : AppCompatActivity){
        LogUtils.dTag("ActivityStageUtil_TAG","removeActivity --> activity: ${activity.javaClass.simpleName}")
        activities.remove(activity)
    }
}
