/*
 * Holds a fixed set of search filter groups: one group keyed "level" with three options, ids 2, 3
 * and 0, and a text block as its description. optionCache is a plain static HashMap shared across
 * the process, with no synchronization here.
 */
package community.cache;

import com.milera.community.ui.search.bean.OptionDescriptionBean;
import com.milera.community.ui.search.bean.SearchOptionBean;
import com.milera.community.ui.search.bean.WrapSearchOptionBean;

import kotlin.collections.CollectionsKt;

import java.util.HashMap;
import java.util.List;

public final class SearchOptionPresets {

    public static final SearchOptionPresets INSTANCE = new SearchOptionPresets();

    public static final HashMap<String, Integer> optionCache = new HashMap();
    public static final List<WrapSearchOptionBean> presets = CollectionsKt.listOf(
        new WrapSearchOptionBean("级别", "level",
            CollectionsKt.listOf(
                new SearchOptionBean(2, "编辑精选"),
                new SearchOptionBean(3, "首页推荐"),
                new SearchOptionBean(0, "全部推荐")
            ),
            new OptionDescriptionBean("级别说明",
                "示例社区的作品和文章分为首页推荐、编辑精选、普通推荐和不推荐四个等级，作品和文章会根据以下特性的符合度进行划分，还会以作者用心的程度、网友好评度等作为参考，客观推荐。\n\n"
                + "推荐的作品和文章需要具备以下特性：\n"
                + "1.质量高；\n"
                + "2.完成度高；\n"
                + "3.具有独特的表达手法；\n"
                + "4.对其他的设计师有帮助，有启发，有激励。"
            )
        )
    );
}
