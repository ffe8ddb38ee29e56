/*
 * Finishes whichever activity it is given, usable as a plain function value.
 */
package app.common

import androidx.appcompat.app.AppCompatActivity

object ActivityFinisher : (AppCompatActivity) -> Unit {

    override fun invoke(activity: AppCompatActivity) {
        activity.finish()
    }
}
