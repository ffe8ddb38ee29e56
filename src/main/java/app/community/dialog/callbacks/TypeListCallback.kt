/*
 * Turns the type list reply into tabs and a two-level tree for the interest dialog. Failure posts
 * null and an empty reply posts an empty list, so observers can tell them apart. Otherwise each
 * parent becomes a tab. Its sub types get a leading "all" entry, and that list is stored in
 * typesByParent by parent id.
 */
package app.community.dialog.callbacks

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.milera.community.R
import com.milera.community.feed.bean.TabBean
import com.milera.community.ui.dialog.bean.AllTypeBean
import com.milera.community.ui.dialog.viewmodel.InterestedTypeViewModel
import com.milera.core.net.WrapListResponse
import app.base.util.ViewUtils

class TypeListCallback(private val viewModel: InterestedTypeViewModel) :
    (WrapListResponse<AllTypeBean>) -> Unit {
    override fun invoke(it: WrapListResponse<AllTypeBean>) {
        if (!it.isSuccessful()) {
            viewModel.getTabsLiveData().postValue(null)
        } else {
            if (it.datas.isEmpty()) {
                viewModel.getTabsLiveData().postValue(emptyList())
            } else {
                val tabs = ArrayList<TabBean>()
                val treeDatas = ArrayList<AllTypeBean>()
                for (i in 0 until it.datas.size) {
                    try {
                        val parent = it.datas[i]
                        // Only the first pass sets currentType here, since i == 0 then; afterwards
                        // it is non-null, so it ends as the first parent.
                        if (viewModel.currentType == null || i == 0) {
                            viewModel.currentType = parent
                        }
                        tabs.add(
                            TabBean(
                                23,
                                parent.id.toString(),
                                parent.name, parent
                            )
                        )
                        val subCateList: MutableList<AllTypeBean> = ArrayList()
                        subCateList.addAll(parent.subCateList ?: emptyList())
                        var isAll = true
                        // An empty sub list leaves isAll true. Sub type beans are tagged with
                        // parent id and name in place, so the same objects appear in typesByParent
                        // and the tree.
                        subCateList.forEach { p ->
                            if (!p.focus && isAll) {
                                isAll = false
                            }
                            p.parentId = parent.id
                            p.parentName = parent.name
                        }

                        // Leading "all" entry for this parent type
                        subCateList.add(
                            0, AllTypeBean(
                                0,
                                parent.id,
                                ViewUtils.getString(R.string.text_all) + parent.name,
                                ViewUtils.getString(R.string.text_all) + parent.name,
                                isAll,
                                parent.name
                            )
                        )

                        // Keyed by the id as a string; FocusTypeCallback looks lists up with
                        // parentId.toString(). Example: parent 5 with A and B both focused stores
                        // [all(focus true), A, B] under "5".
                        viewModel.typesByParent[parent.id.toString()] = subCateList

                        // The copy gets the new list, so the parent bean from the reply keeps its
                        // own subCateList.
                        treeDatas.add(parent.copy().apply {
                            this.subCateList = subCateList
                        })
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                }
                viewModel.getTabsLiveData().postValue(tabs)
                viewModel.typeListLiveData.postValue(treeDatas)

            }

        }
    }
}
