package app.feed.click

import app.feed.exposure.ExposureProvider
import com.blankj.utilcode.util.LogUtils
import com.milera.common.adapter.Items
import com.milera.community.feed.bean.CardCommonBean
import com.milera.community.feed.bean.card.Card30011Bean
import com.milera.community.feed.bean.card.Card30012Bean
import com.milera.community.feed.bean.card.Card3001Bean
import com.milera.community.feed.bean.card.Card30021Bean
import com.milera.community.feed.bean.card.Card3002Bean
import com.milera.community.feed.bean.card.Card3003Bean
import com.milera.community.feed.helper.InsertPosition

class DataConvertHelper(
    private val cardType: Int
) {

    /**
     * Only appended to or edited in place, never cleared. Repeated convertToCards calls add on top
     * of earlier cards.
     */
    val items = Items()

    fun convertToCards(beans: List<CardCommonBean>) {
        LogUtils.dTag("DataConvertHelper_TAG", "convert2CardBean... beans size: ${beans.size}")
        fun buildCard3001Bean(bean: CardCommonBean): Card3001Bean {
            return Card3001Bean(
                objectType = bean.objectType,
                cover1x = bean.content.cover1x,
                cover3x = bean.content.cover3x,
                title = bean.content.title,
                avatar2x = bean.content.creatorObj.avatar2x,
                username = bean.content.creatorObj.username,
                recommendCountStr = bean.content.recommendCountStr,
                recommendCount = bean.content.recommendCount,
                recommend = bean.content.recommend,
                viewCount = bean.content.viewCount,
                viewCountStr = bean.content.viewCountStr,
                id = bean.content.id,
                pageUrl = bean.content.pageUrl,
                status = bean.content.status,
                authorId = bean.content.creatorObj.id,
                eventId = bean.content.eventId,
                scm = bean.content.scm,
                show = bean.content.show
            )
        }

        fun buildCard3002Bean(bean: CardCommonBean): Card3002Bean {
            return Card3002Bean(
                objectType = bean.objectType,
                covers = bean.folder.covers,
                title = bean.folder.title,
                idStr = bean.folder.idStr,
                objectTypeStr = bean.folder.objectTypeStr,
                avatar2x = bean.folder.creatorObj.avatar2x,
                username = bean.folder.creatorObj.username,
                focusCountStr = bean.folder.focusCountStr,
                focusCount = bean.folder.focusCount,
                recommend = bean.folder.recommend,
                id = bean.folder.id,
                authorId = bean.folder.creatorObj.id,
                scm = bean.folder.scm ?: ""
            )
        }

        // Beans whose mapped type matches no branch produce null and are dropped, so items can be
        // shorter than beans.
        beans.forEach { cardCommonBean ->
            val cardBean: ExposureProvider? = when (cardCommonBean.mapToCardType(cardType)) {
                30011 -> {
                    val card3001Bean = buildCard3001Bean(cardCommonBean)
                    Card30011Bean(
                        card3001Bean,
                        cardCommonBean.content.publishTimeDiffStr,
                        cardCommonBean.content.createTime
                    )
                }
                30021 -> {
                    val card3002Bean = buildCard3002Bean(cardCommonBean)
                    Card30021Bean(
                        card3002Bean,
                        cardCommonBean.folder.contentCountStr
                    )
                }
                3003 -> {
                    Card3003Bean(
                        objectType = cardCommonBean.objectType,
                        members = cardCommonBean.member.members
                    )
                }
                // Same base card as 3001, wrapped as a group card with the content's top flag.
                30012 -> {
                    Card30012Bean(
                        card3001Bean = buildCard3001Bean(cardCommonBean),
                        isShowMoveView = true,
                        top = cardCommonBean.content.top
                    )
                }
                3001 -> {
                    buildCard3001Bean(cardCommonBean)
                }
                3002 -> {
                    buildCard3002Bean(cardCommonBean)
                }
                else -> {
                    null
                }
            }
            if (cardBean == null) {
                return@forEach
            }
            items += cardBean
        }
    }

    /**
     * The pair lists are created only on first access.
     */
    private val customDataLazy = lazy {
        DoubleMutableList<InsertPosition, Any>()
    }

    fun insertCustomData() {
        LogUtils.dTag("DataConvertHelper_TAG", "insertCustomData...")
        val customDataList = getCustomDataList()
        // Locks the same monitor that DoubleMutableList's @Synchronized methods use. Both lists
        // are kept the same length, so either being empty means there are no pairs.
        if (synchronized(customDataList) {
                LogUtils.dTag("DataConvertHelper_DoubleMutableList_TAG", "isEmpty...")
                customDataList.first.isEmpty() || customDataList.second.isEmpty()
            }) {
            return
        }
        val first = getCustomDataList()[InsertPosition.FIRST]
        val second = getCustomDataList()[InsertPosition.SECOND]
        val third = getCustomDataList()[InsertPosition.THIRD]

        // First is inserted before second, so second's index 1 already counts it.
        first?.apply {
            if (!replaceCustomData(this)) {
                items.add(0, this)
            }
        }

        second?.apply {
            if (!replaceCustomData(this)) {
                items.add(
                    if (items.size < 1) {
                        0
                    } else {
                        1
                    },
                    this
                )
            }
        }

        third?.apply {
            if (!replaceCustomData(this)) {
                // With fewer than two items this goes to index 0, e.g. a one-item list gets third
                // placed in front.
                items.add(if (items.size < 2) 0 else 2, this)
            }
        }
    }

    @Synchronized
    fun fetchList(): Items {
        LogUtils.dTag("DataConvertHelper_TAG", "fetchList... size: ${items.size}")
        return items
    }

    fun getCustomDataList() = customDataLazy.value

    /**
     * True means data is already in items or has replaced an item. False means the caller must
     * insert it.
     */
    private fun replaceCustomData(data: Any): Boolean {
        LogUtils.dTag("DataConvertHelper_TAG", "replaceCustomData...")
        if (items.isEmpty()) {
            return false
        }
        var index: Int = -1
        // The scan stops at the first item that equals data or has the same simple class name.
        // Classes from different packages with one simple name count as a match.
        for (i in 0 until items.size) {
            val item = items[i]
            if (item == data) { //同一份数据，无需替换
                return true
            }
            if (item.javaClass.simpleName == data.javaClass.simpleName) {
                //当前列表中，包含第一个同名相同名字的布局，因此需要删除掉，再插入进去
                index = i
                break
            }
        }
        if (index == -1) {
            return false
        }
        try {
            // A null element at that index counts as no replacement.
            items.removeAt(index) ?: return false
            items.add(index, data)
            return true
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Parallel lists: index i of first pairs with index i of second. Every add and remove changes
     * both, keeping their lengths equal.
     */
    class DoubleMutableList<T1 : Any, T2 : Any> {

        val first = mutableListOf<T1>()

        val second = mutableListOf<T2>()

        @Synchronized
        fun add(value1: T1, value2: T2) {
            LogUtils.dTag("DataConvertHelper_DoubleMutableList_TAG", "add... value1: $value1, value2: $value2")
            first.add(value1)
            second.add(value2)
        }

        @Synchronized
        operator fun get(value1: T1): T2? {
            LogUtils.dTag("DataConvertHelper_DoubleMutableList_TAG", "get... value1: $value1")
            val firstIndex = indexOf(value1 = value1)
            return if (firstIndex < 0) {
                null
            } else {
                second[firstIndex]
            }
        }

        @Synchronized
        fun indexOf(value1: T1): Int {
            LogUtils.dTag("DataConvertHelper_DoubleMutableList_TAG", "index... value1: $value1")
            return first.indexOf(value1)
        }

        @Synchronized
        fun removeAt(value1: T1): Boolean {
            LogUtils.dTag("DataConvertHelper_DoubleMutableList_TAG", "removeAt... value1: $value1")
            val firstIndex = indexOf(value1 = value1)
            if (firstIndex < 0) {
                return false
            }
            first.removeAt(firstIndex)
            second.removeAt(firstIndex)
            return true
        }

        @Synchronized
        fun removeAndGetSecond(value1: T1): T2? {
            LogUtils.dTag("DataConvertHelper_DoubleMutableList_TAG", "removeT2... value1: $value1")
            val firstIndex = indexOf(value1 = value1)
            if (firstIndex < 0) {
                return null
            }
            first.removeAt(firstIndex)
            return second.removeAt(firstIndex)
        }
    }
}
