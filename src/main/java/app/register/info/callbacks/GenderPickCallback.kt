/*
 * When the picked item is a CityEntity, shows its name in the gender view and stores its id,
 * unconverted, in the fragment's currentStep; other types are ignored.
 */
package app.register.info.callbacks

import android.widget.TextView
import com.milera.community.R
import com.milera.community.ui.registerinfo.bean.CityEntity
import com.milera.community.ui.registerinfo.view.EssentialInfoFragment

class GenderPickCallback(private val fragment: EssentialInfoFragment) : Function2<Any, ArrayList<Int>, Unit> {
    override fun invoke(item: Any, indexes: ArrayList<Int>) {
        if (item is CityEntity) {
            val textView = fragment.findView(R.id.mTvGender) as TextView
            textView.text = item.name
            fragment.currentStep = item.id
        }
    }
}
