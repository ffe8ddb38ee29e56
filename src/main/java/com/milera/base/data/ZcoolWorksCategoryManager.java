/*
 * Builds, once per process, a fixed two-level tree of work categories from a JSON literal and
 * indexes it for lookup by a parent code (cateType) and a child code (childCateType). The
 * constructor parses the JSON and fills a parent list, a parent map, and a child list and a child
 * map for each parent in a single pass, and it refuses duplicate codes at either level. The
 * readers resolve a (cateType, childCateType) pair under one rule: a child code of 0 means the
 * parent entry itself. The selection history stores only code pairs through BaseDatabaseManager.
 * Reading it back maps each pair onto the shared in-memory instances and drops any pair that no
 * longer resolves.
 */
package com.milera.base.data;

import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.database.BaseDatabaseManager;
import com.milera.base.entity.WorkCategory;
import com.milera.base.lang.Objects;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 作品分类管理，此类数据全部写死在了代码中
 */
public class ZcoolWorksCategoryManager {
    private static final String TAG = "ZcoolWorksCategoryManager";

    /**
     * Every caller gets the one instance held by LazyInstance. The first call triggers the whole
     * JSON parse and index build, so that cost falls on whichever thread calls first.
     */
    public static ZcoolWorksCategoryManager getInstance() {
        return LazyInstance.get();
    }

    /**
     * Keeps the top-level entries in JSON order, so the entry with cateType 0 comes first. Each
     * element is the same object stored in FIRST_CATEGORY_MAP. getWorksCategory() hands out this
     * list itself, so any change a caller makes to it is seen by every later caller of that
     * method.
     */
    private final List<WorkCategory> FIRST_CATEGORY_LIST;//作品分类列表
    /**
     * Keyed by cateType and holding the same instances as FIRST_CATEGORY_LIST. Key 0 holds the
     * top-level entry named 全部 because that entry's cateType is 0, so lookups with (0, 0) resolve
     * to it.
     */
    private final SimpleArrayMap<Integer, WorkCategory> FIRST_CATEGORY_MAP;//作品分类键值对
    /**
     * Keyed by the parent's cateType. Each value is the parent's own secondCateArray list object,
     * not a copy, so it keeps JSON order, including the leading 全部 child whose childCateType is 0.
     * A parent gets a key only when its child array passes the emptiness check in the constructor.
     */
    private final SimpleArrayMap<Integer, List<WorkCategory>> SECOND_CATEGORY_LIST;//作品分类的二级分类列表
    /**
     * The outer key is the parent's cateType and the inner key is childCateType. The inner maps
     * hold the same instances as the lists in SECOND_CATEGORY_LIST. A child code needs to be
     * unique only within its own parent, because each parent gets its own inner map.
     */
    private final SimpleArrayMap<Integer, SimpleArrayMap<Integer, WorkCategory>> SECOND_CATEGORY_MAP;//作品分类的二级分类键值对

    /**
     * Holder idiom: the JVM initializes this nested class, and so runs the constructor, only when
     * get() is first called. Class initialization runs at most once under the JVM's own lock, so
     * concurrent first callers all receive one instance without explicit synchronization. If the
     * constructor throws, the first caller gets ExceptionInInitializerError and later callers get
     * NoClassDefFoundError; construction is never retried.
     */
    private static final class LazyInstance {
        private static final ZcoolWorksCategoryManager INSTANCE = new ZcoolWorksCategoryManager();

        /**
         * Reading INSTANCE here is what forces the one-time class initialization described above.
         */
        private static ZcoolWorksCategoryManager get() {
            return INSTANCE;
        }
    }

    /**
     * Private, so only LazyInstance creates an instance. All four indexes are final, are assigned
     * only here, and are not added to by any later method. Because they are final fields written
     * before the constructor returns, the Java memory model makes their contents as of that moment
     * visible to any thread that later obtains the instance.
     */
    private ZcoolWorksCategoryManager() {
        // A Gson with default settings is used once for the parse and is not kept after the
        // constructor returns.
        Gson gson = new Gson();
        // The anonymous TypeToken subclass records List<WorkCategory> in its generic superclass,
        // so Gson builds WorkCategory elements. Passing a raw List class would lose the element
        // type to erasure; Gson would then produce generic map objects, and the typed loop below
        // would fail with ClassCastException.
        Type type = new TypeToken<List<WorkCategory>>() {
        }.getType();
        // The literal is the only data source. Each top-level object gives a cateType, a
        // childCateType of 0, a cateName and, except for the first, a secondCateArray whose
        // children repeat the parent's cateType and carry their own childCateType, starting with a
        // 全部 child at 0. Any new parent needs a cateType unique among parents, and any new child
        // needs a childCateType unique within its parent, or the checks below throw. Malformed
        // JSON makes fromJson throw, which fails class initialization as described on
        // LazyInstance.
        List<WorkCategory> all = gson.fromJson("[\n" +
                "    {\n" +
                "        \"childCateType\":0,\n" +
                "        \"cateType\":0,\n" +
                "        \"cateName\":\"全部\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"cateName\":\"平面\",\n" +
                "        \"cateType\":8,\n" +
                "        \"childCateType\":0,\n" +
                "        \"secondCateArray\":[\n" +
                "            {\n" +
                "                \"childCateType\":0,\n" +
                "                \"cateType\":8,\n" +
                "                \"cateName\":\"全部\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"VI/CI\",\n" +
                "                \"cateType\":8,\n" +
                "                \"childCateType\":15\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"标志\",\n" +
                "                \"cateType\":8,\n" +
                "                \"childCateType\":13\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"图形/图案\",\n" +
                "                \"cateType\":8,\n" +
                "                \"childCateType\":624\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"字体/字形\",\n" +
                "                \"cateType\":8,\n" +
                "                \"childCateType\":14\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"DM/宣传单/平面广告\",\n" +
                "                \"cateType\":8,\n" +
                "                \"childCateType\":534\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"海报\",\n" +
                "                \"cateType\":8,\n" +
                "                \"childCateType\":10\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"包装\",\n" +
                "                \"cateType\":8,\n" +
                "                \"childCateType\":9\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"书装/画册\",\n" +
                "                \"cateType\":8,\n" +
                "                \"childCateType\":12\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"信息图\",\n" +
                "                \"cateType\":8,\n" +
                "                \"childCateType\":625\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"PPT/演示\",\n" +
                "                \"cateType\":8,\n" +
                "                \"childCateType\":626\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"其他平面\",\n" +
                "                \"cateType\":8,\n" +
                "                \"childCateType\":11\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"cateName\":\"GUI\",\n" +
                "        \"cateType\":17,\n" +
                "        \"childCateType\":0,\n" +
                "        \"secondCateArray\":[\n" +
                "            {\n" +
                "                \"childCateType\":0,\n" +
                "                \"cateType\":17,\n" +
                "                \"cateName\":\"全部\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"图标\",\n" +
                "                \"cateType\":17,\n" +
                "                \"childCateType\":20\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"移动设备/APP界面\",\n" +
                "                \"cateType\":17,\n" +
                "                \"childCateType\":757\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"移动设备主题/APP皮肤\",\n" +
                "                \"cateType\":17,\n" +
                "                \"childCateType\":19\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"游戏UI\",\n" +
                "                \"cateType\":17,\n" +
                "                \"childCateType\":692\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"电脑软件界面/皮肤\",\n" +
                "                \"cateType\":17,\n" +
                "                \"childCateType\":621\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"概念/原型\",\n" +
                "                \"cateType\":17,\n" +
                "                \"childCateType\":623\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"流程/UE\",\n" +
                "                \"cateType\":17,\n" +
                "                \"childCateType\":622\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"桌面背景/壁纸\",\n" +
                "                \"cateType\":17,\n" +
                "                \"childCateType\":21\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"其他GUI\",\n" +
                "                \"cateType\":17,\n" +
                "                \"childCateType\":23\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"cateName\":\"网页\",\n" +
                "        \"cateType\":607,\n" +
                "        \"childCateType\":0,\n" +
                "        \"secondCateArray\":[\n" +
                "            {\n" +
                "                \"childCateType\":0,\n" +
                "                \"cateType\":607,\n" +
                "                \"cateName\":\"全部\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"企业官网\",\n" +
                "                \"cateType\":607,\n" +
                "                \"childCateType\":614\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"门户/社交\",\n" +
                "                \"cateType\":607,\n" +
                "                \"childCateType\":615\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"电子商务/商城\",\n" +
                "                \"cateType\":607,\n" +
                "                \"childCateType\":616\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"专题/活动\",\n" +
                "                \"cateType\":607,\n" +
                "                \"childCateType\":617\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"游戏/娱乐\",\n" +
                "                \"cateType\":607,\n" +
                "                \"childCateType\":693\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"个人网站/博客\",\n" +
                "                \"cateType\":607,\n" +
                "                \"childCateType\":618\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"Banner/广告图\",\n" +
                "                \"cateType\":607,\n" +
                "                \"childCateType\":619\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"其他网页\",\n" +
                "                \"cateType\":607,\n" +
                "                \"childCateType\":620\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"cateName\":\"插画\",\n" +
                "        \"cateType\":1,\n" +
                "        \"childCateType\":0,\n" +
                "        \"secondCateArray\":[\n" +
                "            {\n" +
                "                \"childCateType\":0,\n" +
                "                \"cateType\":1,\n" +
                "                \"cateName\":\"全部\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"商业插画\",\n" +
                "                \"cateType\":1,\n" +
                "                \"childCateType\":2\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"概念设定\",\n" +
                "                \"cateType\":1,\n" +
                "                \"childCateType\":5\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"儿童插画\",\n" +
                "                \"cateType\":1,\n" +
                "                \"childCateType\":684\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"游戏原画\",\n" +
                "                \"cateType\":1,\n" +
                "                \"childCateType\":685\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"涂鸦/潮流\",\n" +
                "                \"cateType\":1,\n" +
                "                \"childCateType\":3\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"吉祥物\",\n" +
                "                \"cateType\":1,\n" +
                "                \"childCateType\":6\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"像素画\",\n" +
                "                \"cateType\":1,\n" +
                "                \"childCateType\":4\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"绘画习作\",\n" +
                "                \"cateType\":1,\n" +
                "                \"childCateType\":7\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"其他绘画\",\n" +
                "                \"cateType\":1,\n" +
                "                \"childCateType\":292\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"cateName\":\"动漫\",\n" +
                "        \"cateType\":608,\n" +
                "        \"childCateType\":0,\n" +
                "        \"secondCateArray\":[\n" +
                "            {\n" +
                "                \"childCateType\":0,\n" +
                "                \"cateType\":608,\n" +
                "                \"cateName\":\"全部\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"单幅漫画\",\n" +
                "                \"cateType\":608,\n" +
                "                \"childCateType\":627\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"短篇/四格漫画\",\n" +
                "                \"cateType\":608,\n" +
                "                \"childCateType\":628\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"中/长篇漫画\",\n" +
                "                \"cateType\":608,\n" +
                "                \"childCateType\":629\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"时事漫画\",\n" +
                "                \"cateType\":608,\n" +
                "                \"childCateType\":691\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"肖像漫画\",\n" +
                "                \"cateType\":608,\n" +
                "                \"childCateType\":630\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"绘本\",\n" +
                "                \"cateType\":608,\n" +
                "                \"childCateType\":631\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"网络表情\",\n" +
                "                \"cateType\":608,\n" +
                "                \"childCateType\":632\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"二维动画\",\n" +
                "                \"cateType\":608,\n" +
                "                \"childCateType\":633\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"三维动画\",\n" +
                "                \"cateType\":608,\n" +
                "                \"childCateType\":634\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"其他动漫\",\n" +
                "                \"cateType\":608,\n" +
                "                \"childCateType\":635\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"cateName\":\"摄影\",\n" +
                "        \"cateType\":33,\n" +
                "        \"childCateType\":0,\n" +
                "        \"secondCateArray\":[\n" +
                "            {\n" +
                "                \"childCateType\":0,\n" +
                "                \"cateType\":33,\n" +
                "                \"cateName\":\"全部\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"人像\",\n" +
                "                \"cateType\":33,\n" +
                "                \"childCateType\":34\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"风光\",\n" +
                "                \"cateType\":33,\n" +
                "                \"childCateType\":35\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"纪实/新闻\",\n" +
                "                \"cateType\":33,\n" +
                "                \"childCateType\":36\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"静物\",\n" +
                "                \"cateType\":33,\n" +
                "                \"childCateType\":41\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"宠物/动物\",\n" +
                "                \"cateType\":33,\n" +
                "                \"childCateType\":40\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"产品\",\n" +
                "                \"cateType\":33,\n" +
                "                \"childCateType\":686\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"环境/建筑\",\n" +
                "                \"cateType\":33,\n" +
                "                \"childCateType\":38\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"生态\",\n" +
                "                \"cateType\":33,\n" +
                "                \"childCateType\":39\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"游记\",\n" +
                "                \"cateType\":33,\n" +
                "                \"childCateType\":37\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"LOMO\",\n" +
                "                \"cateType\":33,\n" +
                "                \"childCateType\":42\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"修图/后期\",\n" +
                "                \"cateType\":33,\n" +
                "                \"childCateType\":687\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"其他摄影\",\n" +
                "                \"cateType\":33,\n" +
                "                \"childCateType\":43\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"cateName\":\"空间/建筑\",\n" +
                "        \"cateType\":609,\n" +
                "        \"childCateType\":0,\n" +
                "        \"secondCateArray\":[\n" +
                "            {\n" +
                "                \"childCateType\":0,\n" +
                "                \"cateType\":609,\n" +
                "                \"cateName\":\"全部\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"建筑设计\",\n" +
                "                \"cateType\":609,\n" +
                "                \"childCateType\":636\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"室内设计\",\n" +
                "                \"cateType\":609,\n" +
                "                \"childCateType\":637\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"舞台美术\",\n" +
                "                \"cateType\":609,\n" +
                "                \"childCateType\":638\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"展示/橱窗/店面设计\",\n" +
                "                \"cateType\":609,\n" +
                "                \"childCateType\":639\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"园林景观/规划\",\n" +
                "                \"cateType\":609,\n" +
                "                \"childCateType\":640\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"导视设计\",\n" +
                "                \"cateType\":609,\n" +
                "                \"childCateType\":641\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"其他空间\",\n" +
                "                \"cateType\":609,\n" +
                "                \"childCateType\":642\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"cateName\":\"工业/产品\",\n" +
                "        \"cateType\":499,\n" +
                "        \"childCateType\":0,\n" +
                "        \"secondCateArray\":[\n" +
                "            {\n" +
                "                \"childCateType\":0,\n" +
                "                \"cateType\":499,\n" +
                "                \"cateName\":\"全部\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"生活用品\",\n" +
                "                \"cateType\":499,\n" +
                "                \"childCateType\":508\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"交通工具\",\n" +
                "                \"cateType\":499,\n" +
                "                \"childCateType\":509\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"电子产品\",\n" +
                "                \"cateType\":499,\n" +
                "                \"childCateType\":506\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"工业用品/机械\",\n" +
                "                \"cateType\":499,\n" +
                "                \"childCateType\":511\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"人机交互\",\n" +
                "                \"cateType\":499,\n" +
                "                \"childCateType\":510\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"器皿\",\n" +
                "                \"cateType\":499,\n" +
                "                \"childCateType\":688\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"家具\",\n" +
                "                \"cateType\":499,\n" +
                "                \"childCateType\":690\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"玩具\",\n" +
                "                \"cateType\":499,\n" +
                "                \"childCateType\":689\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"礼品/纪念品\",\n" +
                "                \"cateType\":499,\n" +
                "                \"childCateType\":507\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"其他产品\",\n" +
                "                \"cateType\":499,\n" +
                "                \"childCateType\":514\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"cateName\":\"三维\",\n" +
                "        \"cateType\":24,\n" +
                "        \"childCateType\":0,\n" +
                "        \"secondCateArray\":[\n" +
                "            {\n" +
                "                \"childCateType\":0,\n" +
                "                \"cateType\":24,\n" +
                "                \"cateName\":\"全部\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"机械/交通\",\n" +
                "                \"cateType\":24,\n" +
                "                \"childCateType\":25\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"人物/生物\",\n" +
                "                \"cateType\":24,\n" +
                "                \"childCateType\":27\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"场景\",\n" +
                "                \"cateType\":24,\n" +
                "                \"childCateType\":26\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"动画/影视\",\n" +
                "                \"cateType\":24,\n" +
                "                \"childCateType\":30\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"建筑/空间\",\n" +
                "                \"cateType\":24,\n" +
                "                \"childCateType\":29\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"其他三维\",\n" +
                "                \"cateType\":24,\n" +
                "                \"childCateType\":32\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"动漫\",\n" +
                "                \"cateType\":24,\n" +
                "                \"childCateType\":28\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"展览\",\n" +
                "                \"cateType\":24,\n" +
                "                \"childCateType\":31\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"cateName\":\"影视\",\n" +
                "        \"cateType\":610,\n" +
                "        \"childCateType\":0,\n" +
                "        \"secondCateArray\":[\n" +
                "            {\n" +
                "                \"childCateType\":0,\n" +
                "                \"cateType\":610,\n" +
                "                \"cateName\":\"全部\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"原创短片\",\n" +
                "                \"cateType\":610,\n" +
                "                \"childCateType\":645\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"原创MV\",\n" +
                "                \"cateType\":610,\n" +
                "                \"childCateType\":644\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"原创长片\",\n" +
                "                \"cateType\":610,\n" +
                "                \"childCateType\":643\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"影视特效\",\n" +
                "                \"cateType\":610,\n" +
                "                \"childCateType\":646\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"栏目包装\",\n" +
                "                \"cateType\":610,\n" +
                "                \"childCateType\":647\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"影视合成/剪辑\",\n" +
                "                \"cateType\":610,\n" +
                "                \"childCateType\":648\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"MotionGraphic\",\n" +
                "                \"cateType\":610,\n" +
                "                \"childCateType\":649\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"脚本/分镜\",\n" +
                "                \"cateType\":610,\n" +
                "                \"childCateType\":650\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"其他影视\",\n" +
                "                \"cateType\":610,\n" +
                "                \"childCateType\":651\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"cateName\":\"手工艺\",\n" +
                "        \"cateType\":611,\n" +
                "        \"childCateType\":0,\n" +
                "        \"secondCateArray\":[\n" +
                "            {\n" +
                "                \"childCateType\":0,\n" +
                "                \"cateType\":611,\n" +
                "                \"cateName\":\"全部\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"铁艺\",\n" +
                "                \"cateType\":611,\n" +
                "                \"childCateType\":652\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"皮艺\",\n" +
                "                \"cateType\":611,\n" +
                "                \"childCateType\":653\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"工艺品设计\",\n" +
                "                \"cateType\":611,\n" +
                "                \"childCateType\":654\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"手办/原型\",\n" +
                "                \"cateType\":611,\n" +
                "                \"childCateType\":655\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"模型/平台玩具\",\n" +
                "                \"cateType\":611,\n" +
                "                \"childCateType\":656\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"首饰\",\n" +
                "                \"cateType\":611,\n" +
                "                \"childCateType\":756\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"其他手工\",\n" +
                "                \"cateType\":611,\n" +
                "                \"childCateType\":658\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"cateName\":\"纯艺术\",\n" +
                "        \"cateType\":612,\n" +
                "        \"childCateType\":0,\n" +
                "        \"secondCateArray\":[\n" +
                "            {\n" +
                "                \"childCateType\":0,\n" +
                "                \"cateType\":612,\n" +
                "                \"cateName\":\"全部\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"油画\",\n" +
                "                \"cateType\":612,\n" +
                "                \"childCateType\":659\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"国画\",\n" +
                "                \"cateType\":612,\n" +
                "                \"childCateType\":660\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"彩铅\",\n" +
                "                \"cateType\":612,\n" +
                "                \"childCateType\":661\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"装置艺术\",\n" +
                "                \"cateType\":612,\n" +
                "                \"childCateType\":657\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"雕塑\",\n" +
                "                \"cateType\":612,\n" +
                "                \"childCateType\":662\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"水彩\",\n" +
                "                \"cateType\":612,\n" +
                "                \"childCateType\":663\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"水粉\",\n" +
                "                \"cateType\":612,\n" +
                "                \"childCateType\":664\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"素描\",\n" +
                "                \"cateType\":612,\n" +
                "                \"childCateType\":665\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"钢笔画\",\n" +
                "                \"cateType\":612,\n" +
                "                \"childCateType\":694\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"速写\",\n" +
                "                \"cateType\":612,\n" +
                "                \"childCateType\":666\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"版画\",\n" +
                "                \"cateType\":612,\n" +
                "                \"childCateType\":667\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"书法\",\n" +
                "                \"cateType\":612,\n" +
                "                \"childCateType\":668\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"其他艺创\",\n" +
                "                \"cateType\":612,\n" +
                "                \"childCateType\":669\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"cateName\":\"服装\",\n" +
                "        \"cateType\":613,\n" +
                "        \"childCateType\":0,\n" +
                "        \"secondCateArray\":[\n" +
                "            {\n" +
                "                \"childCateType\":0,\n" +
                "                \"cateType\":613,\n" +
                "                \"cateName\":\"全部\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"运动服饰\",\n" +
                "                \"cateType\":613,\n" +
                "                \"childCateType\":670\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"正装/礼服\",\n" +
                "                \"cateType\":613,\n" +
                "                \"childCateType\":671\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"休闲/流行服饰\",\n" +
                "                \"cateType\":613,\n" +
                "                \"childCateType\":672\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"童装\",\n" +
                "                \"cateType\":613,\n" +
                "                \"childCateType\":673\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"内衣\",\n" +
                "                \"cateType\":613,\n" +
                "                \"childCateType\":674\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"泳衣\",\n" +
                "                \"cateType\":613,\n" +
                "                \"childCateType\":675\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"鞋类\",\n" +
                "                \"cateType\":613,\n" +
                "                \"childCateType\":676\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"装备\",\n" +
                "                \"cateType\":613,\n" +
                "                \"childCateType\":677\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"辅料\",\n" +
                "                \"cateType\":613,\n" +
                "                \"childCateType\":678\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"面料/印花\",\n" +
                "                \"cateType\":613,\n" +
                "                \"childCateType\":679\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"其他服装\",\n" +
                "                \"cateType\":613,\n" +
                "                \"childCateType\":680\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"cateName\":\"其他\",\n" +
                "        \"cateType\":44,\n" +
                "        \"childCateType\":0,\n" +
                "        \"secondCateArray\":[\n" +
                "            {\n" +
                "                \"childCateType\":0,\n" +
                "                \"cateType\":44,\n" +
                "                \"cateName\":\"全部\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"文案/策划\",\n" +
                "                \"cateType\":44,\n" +
                "                \"childCateType\":417\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"墙绘/立体画\",\n" +
                "                \"cateType\":44,\n" +
                "                \"childCateType\":681\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"独立游戏\",\n" +
                "                \"cateType\":44,\n" +
                "                \"childCateType\":683\n" +
                "            },\n" +
                "            {\n" +
                "                \"cateName\":\"其他\",\n" +
                "                \"cateType\":44,\n" +
                "                \"childCateType\":45\n" +
                "            }\n" +
                "        ]\n" +
                "    }\n" +
                "]", type);
        // The parsed list goes through Objects.requireNotEmpty before any index is built. The loop
        // below iterates the list directly and would throw NullPointerException if fromJson had
        // returned null.
        Objects.requireNotEmpty(all);

        // All four containers are created empty before the loop because each iteration writes to
        // the two first-level containers and, for parents with children, to both second-level
        // maps.
        FIRST_CATEGORY_LIST = new ArrayList<>();
        FIRST_CATEGORY_MAP = new SimpleArrayMap<>();
        SECOND_CATEGORY_LIST = new SimpleArrayMap<>();
        SECOND_CATEGORY_MAP = new SimpleArrayMap<>();

        // Declared outside the loop but replaced with a new map for each parent that has children,
        // so no two parents ever share an inner map.
        SimpleArrayMap<Integer, WorkCategory> tempWSMap;
        // Reused by both duplicate checks. It holds what SimpleArrayMap.put returned: the value
        // previously stored under the same key, or null if the key was new.
        WorkCategory old;
        // Worked pass for the GUI entry: cateType 17 is appended to the list and put in the
        // first-level map. Its ten children go into a new inner map under keys 0, 20, 757, 19,
        // 692, 621, 623, 622, 21 and 23. Its child list and that inner map are then stored under
        // 17 in the two second-level maps.
        for (WorkCategory worksCategory : all) {
            // The entry is appended before the duplicate check below. This does not matter,
            // because a failed check throws and discards the whole instance.
            FIRST_CATEGORY_LIST.add(worksCategory);
            // put replaces any earlier value and returns it, so a non-null result means two
            // parents share a cateType. For example, adding a second parent with cateType 8 would
            // return the 平面 entry here.
            old = FIRST_CATEGORY_MAP.put(worksCategory.cateType, worksCategory);
            if (old != null) {
                // The message reports the fields of the earlier entry (old), which shares the
                // clashing cateType. Throwing aborts the constructor and so fails class
                // initialization, and the partly filled containers are never published.
                throw new IllegalStateException("ZcoolWorksCategoryManager repeat category cateType:"
                        + old.cateType + ", childCateType:" + old.childCateType + ", cateName:" + old.cateName);
            }
            // A parent whose child array Objects.isEmpty reports as empty gets no key in either
            // second-level map. getChildWorksCategory then returns null for that cateType, and so
            // does getWorksCategory for any non-zero child code under it.
            if (!Objects.isEmpty(worksCategory.secondCateArray)) {
                // The list object itself is stored, so getChildWorksCategory returns exactly the
                // JSON order, with the 全部 child at childCateType 0 first.
                SECOND_CATEGORY_LIST.put(worksCategory.cateType, worksCategory.secondCateArray);
                // A fresh map for each parent keeps child codes scoped to their parent. Code 0
                // therefore appears in every inner map without clashing.
                tempWSMap = new SimpleArrayMap<>();
                for (WorkCategory secondWorksCategory : worksCategory.secondCateArray) {
                    // Children are keyed by childCateType only. The child's own cateType field is
                    // not consulted; both second-level maps are filed under the parent's cateType,
                    // which equals the child's field throughout the JSON.
                    old = tempWSMap.put(secondWorksCategory.childCateType, secondWorksCategory);
                    if (old != null) {
                        // Mirrors the parent-level check for a child code repeated within one
                        // parent's array. The same code under two different parents never reaches
                        // this point.
                        throw new IllegalStateException("ZcoolWorksCategoryManager repeat child category cateType:"
                                + old.cateType + ", childCateType:" + old.childCateType + ", cateName:" + old.cateName);
                    }
                }
                // The inner map is published into SECOND_CATEGORY_MAP only after every child has
                // passed the duplicate check.
                SECOND_CATEGORY_MAP.put(worksCategory.cateType, tempWSMap);
            }
        }
    }

    /**
     * 获取所有（两级）作品分类
     */
    public List<WorkCategory> getWorksCategory() {
        // Returns the internal ArrayList itself, not a copy, with all top-level entries in JSON
        // order. Child entries are reached through each element's secondCateArray or through
        // getChildWorksCategory.
        return FIRST_CATEGORY_LIST;
    }

    /**
     * 获取历史选择的作品分类
     */
    public List<WorkCategory> getHistoryCategory() {
        // Only the cateType and childCateType of each stored row are used below. Every other field
        // of the returned rows is ignored, because each result is replaced by the matching
        // in-memory instance.
        List<WorkCategory> list = BaseDatabaseManager.getInstance().tablesWorksCategoryHistory.query();
        // A null from the query is passed straight through, so callers must handle null as well as
        // an empty list; an empty query result produces an empty list instead.
        if (list == null) {
            return null;
        }

        // Each call builds a new list, so a caller can reorder or trim it without touching the
        // indexes. Its elements are still the shared instances.
        List<WorkCategory> selectList = new ArrayList<>();
        WorkCategory item;
        SimpleArrayMap<Integer, WorkCategory> items;
        // The output keeps the order of the query's rows, less any rows dropped below.
        for (WorkCategory selected : list) {
            // Same rule as getWorksCategory(int, int): a child code of 0 means the parent. A
            // stored row (17, 0) therefore yields the GUI parent, not the 全部 child listed under
            // 17.
            if (selected.childCateType == 0) {
                item = FIRST_CATEGORY_MAP.get(selected.cateType);
                // A row whose cateType is missing from the JSON is skipped without error, so the
                // result can be shorter than the stored history.
                if (item != null) {
                    selectList.add(item);
                }
            } else {
                // Worked case: row (8, 624) finds the inner map for 8 and returns the child named
                // 图形/图案. Row (5, 15) finds no inner map, because 5 is not a parent code, and is
                // dropped.
                items = SECOND_CATEGORY_MAP.get(selected.cateType);
                if (items != null) {
                    // The inner map exists but may lack the child code. For example, row (17, 15)
                    // misses because 15 is filed under 8, so that row is dropped too.
                    item = items.get(selected.childCateType);
                    if (item != null) {
                        selectList.add(item);
                    }
                }
            }
        }
        // Holds the canonical index instances, not the objects read from the database. Identity
        // comparisons with results from getWorksCategory(int, int) or the lists from this manager
        // therefore match.
        return selectList;
    }

    /**
     * 添加历史选择的作品分类
     */
    public void addSelectedCategory(WorkCategory item) {
        // Only the two codes are written. The item's name and children are not stored, because
        // getHistoryCategory rebuilds whole entries from the indexes. A null item throws
        // NullPointerException before the database is reached. Codes that do not resolve are still
        // written and are later dropped when the history is read.
        BaseDatabaseManager.getInstance().tablesWorksCategoryHistory.insertOrUpdate(item.cateType, item.childCateType);
    }

    /**
     * 获取作品分类
     */
    public WorkCategory getWorksCategory(int cateType, int childCateType) {
        WorkCategory item;
        // Worked cases: (17, 20) goes to the child branch and returns 图标, (17, 0) returns the GUI
        // parent, and (0, 0) returns the top-level 全部 entry. Child code 0 never reaches the
        // second-level maps, so the 全部 children stored there under key 0 come back only through
        // the lists from getChildWorksCategory.
        if (childCateType == 0) {
            // A parent code absent from the JSON, such as 5, gives null here.
            item = FIRST_CATEGORY_MAP.get(cateType);
        } else {
            // The inner map is looked up under the parent code. An unknown parent yields null, and
            // the ternary below turns that into a null result instead of a NullPointerException.
            SimpleArrayMap<Integer, WorkCategory> items = SECOND_CATEGORY_MAP.get(cateType);
            // For example, (5, 20) stops at the missing inner map, and (17, 15) finds the GUI
            // inner map but no key 15; both return null.
            item = items == null ? null : items.get(childCateType);
        }
        // Null whenever either lookup misses, so callers must check the result before using it.
        return item;
    }

    /**
     * 获取子作品分类
     */
    public List<WorkCategory> getChildWorksCategory(int cateType) {
        // Returns the shared list stored for the parent, in JSON order and without copying, or
        // null for a parent with no stored child list or an unknown code. For example, 44 gives
        // five entries: 全部, 文案/策划, 墙绘/立体画, 独立游戏 and 其他.
        return SECOND_CATEGORY_LIST.get(cateType);
    }
}
