/*
 * Shows a dialog for typing short tags, collecting them as chips in a FlowLayout and handing them
 * back as PublishUploadTagsEntity objects. initView seeds `tags` and the chip row from the draft's
 * productTags, then wires the text watcher, the add button and the create button. The add button
 * keeps `tags` and the chip row in step, and the create button converts `tags`, passes the list to
 * `callback` and dismisses. Views are looked up through findViewCached, whose cache is emptied in
 * onDestroyView and clearViewCache.
 */
package com.milera.community.ui.publish.view

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders

import app.base.util.ViewUtils.getColor as getResColor
import app.base.util.ViewUtils.getDimension as getResDimension
import app.base.util.ViewUtils.getResDrawable
import app.base.util.getResString
import app.base.util.gone
import app.base.util.visible
import app.album.selection.PublishDraftManager
import app.publish.setting.TagRemoveClickListener
import app.common.ToastUtil

import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.mvvm.viewmodel.DefaultViewModel
import com.milera.common.widget.FlowLayout
import com.milera.community.R
import com.milera.community.ui.dialog.base.DragCloseDialogFragment
import com.milera.community.ui.publish.bean.PublishUploadTagsEntity

class PublishAddTagFragment: DragCloseDialogFragment<CommonVM>() {

    /**
     * Receives the tag list when create is tapped; the default does nothing, so the caller must
     * set it before then for the result to reach anyone.
     */
    var callback: (ArrayList<PublishUploadTagsEntity>)->Unit = {}
    /**
     * Names in the order they were added; the add button keeps duplicates out, and its size drives
     * the 10-tag limit and the remaining-count label.
     */
    var tags: ArrayList<String> = arrayListOf() //已添加的标签名
    /**
     * Resolved once when the fragment instance is built, and the `!!` throws if no drawable comes
     * back; every chip shares this same instance as its end icon.
     */
    val closeDrawable: Drawable = getResDrawable(R.drawable.svg_search_close)!!

    override fun getHeightRatio(): Float {
        return 0.9F
    }

    override fun getDialogTag(): String {
        return "PublishAddTagFragment"
    }

    override fun initView(view: View) {
        super.initView(view)

        // A null or empty productTags leaves both `tags` and the chip row empty; otherwise each
        // draft name is added to both in list order.
        PublishDraftManager.draftEntity.productTags?.let {
            val list: MutableList<PublishUploadTagsEntity> = it
            if (list.isNotEmpty()) {
                for (tagEntity in list) {
                    tags.add(tagEntity.name)
                    (findViewCached(R.id.mFlowTagsBox) as FlowLayout).addView(createTagView(tagEntity.name))
                }
            }
        }

        (findViewCached(R.id.mTvLeftTagsCount) as TextView).text = String.format(getResString(R.string.text_left_tags), (10 - tags.size))

        // 给EditText设置长度过滤器
        val filters: Array<InputFilter> = arrayOf(InputFilter.LengthFilter(16))
        (findViewCached(R.id.mTvTags) as EditText).filters = filters

        (findViewCached(R.id.mTvTags) as EditText).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // For five characters the counter reads "5/16". The LengthFilter caps input at 16, so
            // the counter never goes past 16/16, and the add icon switches to its light variant
            // only while there is text.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    (findViewCached(R.id.mTvTagCount) as TextView).visible()
                    (findViewCached(R.id.mTvTagCount) as TextView).text = s.length.toString() + "/16"
                    (findViewCached(R.id.mIvAdd) as ImageView).setImageResource(R.drawable.ic_svg_publish_add_tag_light)
                } else {
                    (findViewCached(R.id.mTvTagCount) as TextView).gone()
                    (findViewCached(R.id.mIvAdd) as ImageView).setImageResource(R.drawable.ic_svg_publish_add_tags)
                }

            }

        })

        val addButton = findViewCached(R.id.mIvAdd) as ImageView
        addButton.setOnClickListener {
            // 1秒内重复点击不响应
            val lastClickTime = addButton.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            // The last accepted tap time is kept as a view tag. A tap within 1000 ms of it returns
            // early, and the stored time is refreshed only on accepted taps.
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            addButton.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())

            //如果输入框里有内容才能加入话题标签
            //如果话题标签已经添加10个不能再添加
            if ((findViewCached(R.id.mTvTags) as EditText).text.toString().isNotEmpty()) {
                // At 10 tags only the toast is shown, and the typed text stays in the box.
                if (tags.size >= 10) {
                    ToastUtil.showToast(getResString(R.string.text_most_tags_counts))
                } else {
                    val name = (findViewCached(R.id.mTvTags) as EditText).text.toString()
                    // Plain String equality, so the match is exact and case-sensitive. Clearing
                    // the box afterwards fires afterTextChanged, which hides the counter and
                    // restores the plain add icon.
                    if (!tags.contains(name)) {
                        tags.add(name)
                        (findViewCached(R.id.mTvTags) as EditText).text.clear()
                        (findViewCached(R.id.mTvLeftTagsCount) as TextView).text = String.format(getResString(R.string.text_left_tags), (10 - tags.size))
                        (findViewCached(R.id.mFlowTagsBox) as FlowLayout).addView(createTagView(name))
                    } else {
                        ToastUtil.showToast(getResString(R.string.text_already_add_the_tag))

                    }
                }
            }
        }

        val createButton = findViewCached(R.id.mTvCreate) as TextView
        createButton.setOnClickListener {
            // 1秒内重复点击不响应
            val lastClickTime = createButton.getTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            createButton.setTag(com.milera.common.R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis())

            // Built fresh on each accepted tap from `tags` in order, so ["a","b"] yields two
            // entities created with only `name` passed.
            var productTags: ArrayList<PublishUploadTagsEntity> = ArrayList()

            val iterator = tags.iterator()
            while (iterator.hasNext()) {
                val tag = iterator.next()
                productTags.add(PublishUploadTagsEntity(name = tag))
            }

            // The callback runs before dismiss, so it gets the list while the dialog is still
            // shown.
            callback.invoke(productTags)
            dismiss()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cached views here means the next findViewCached after the view is recreated
        // looks each id up again.
        viewCache.clear()
    }

    override fun getContentLayoutRes(): Int = R.layout.fragment_publish_add_tag
    override fun createViewModel(): CommonVM {
        return ViewModelProviders.of(this).get(DefaultViewModel::class.java)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    // 按id缓存查找到的View
    fun findViewCached(id: Int): View? {
        // Returns null without caching when there is no view or the id is not found, so a later
        // call retries. Callers cast with `as`, which throws on null.
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cachedView
        }
        return cachedView
    }

    /**
     * Builds one chip with 14sp text on a rounded background, the shared close icon at the end,
     * and a 20dp end margin that spaces chips apart in the FlowLayout.
     */
    fun createTagView(title: String): AppCompatTextView {
        val appCompatTextView = AppCompatTextView(requireActivity())
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp.marginStart = 0
        lp.marginEnd = getResDimension(R.dimen.dp_20).toInt()
        appCompatTextView.text = title
        appCompatTextView.setTextColor(getResColor(R.color.color_222222))
        appCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        appCompatTextView.layoutParams = lp
        appCompatTextView.setBackgroundResource(R.drawable.shape_radius_8_back_f5f5f5)
        appCompatTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, closeDrawable, null)
        appCompatTextView.gravity = Gravity.CENTER
        appCompatTextView.setPadding(getResDimension(R.dimen.dp_8).toInt(), getResDimension(R.dimen.dp_4).toInt(), getResDimension(R.dimen.dp_4).toInt(), getResDimension(R.dimen.dp_4).toInt())
        // The listener is given the chip itself, a 1000 value, this fragment and the tag's title.
        appCompatTextView.setOnClickListener(TagRemoveClickListener(appCompatTextView, 1000, this, title))

        return appCompatTextView
    }

}
