/*
 * Builds the album selector screen. It makes an AlbumFragment through its declared no-argument
 * constructor, hands it the activity's intent extras and adds it to the album container under its
 * class name. It then wires the title: with no title extra, the fragment's name changes go to
 * TitleUpdater and the title box gets a toggle click listener; otherwise the extra is shown as a
 * fixed title.
 */
package album.selector.listeners

import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView

import com.milera.community.R
import com.milera.community.ui.album.view.AlbumFragment
import com.milera.community.ui.album.view.AlbumSelectorActivity

class SelectorSetupAction(private val activity: AlbumSelectorActivity) : Function1<Boolean, Unit> {
    override fun invoke(done: Boolean) {
        AlbumFragment::class.java
            .getDeclaredConstructor()
            .run {
                // Making the constructor accessible lets newInstance call it even when it is not
                // public.
                isAccessible = true
                this
            }
            .newInstance().apply {
                arguments = activity.intent.extras
                if (this is AlbumFragment) {
                    // albumFragment has to be set here because all the wiring below reaches the
                    // fragment through this field.
                    activity.albumFragment = this
                }
            }
            .let {
                activity
                    .supportFragmentManager
                    .beginTransaction()
                    .add(R.id.rl_album, it, it.javaClass.simpleName)
                    .commit()
            }
        val title = activity.intent.getStringExtra("INTENT_KEY_TITLE")
        if (TextUtils.isEmpty(title)) {
            activity.albumFragment?.onTitleChanged = TitleUpdater(activity)
            activity
                .findViewById<LinearLayout>(R.id.llPhotoSelectorTitleBox)
                .let {
                    it.setOnClickListener(AlbumToggleClickListener(it, 500, activity))
                }
        } else {
            activity
                .findViewById<TextView>(R.id.tvPhotoSelectorPageTitle)
                .text = title
        }
        // The selection handler is attached in both title branches.
        activity.albumFragment?.onSelectionChanged = SelectionChangeHandler(activity)
    }

}
