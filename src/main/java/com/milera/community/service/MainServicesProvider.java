/*
 * Registers the community module's services with the Inkstone host, pairing each public string key
 * with a fetcher whose createService builds a new binder of that service. Each call to
 * createService makes a fresh instance. When and how often the host calls it is up to the host.
 * Other code must look a service up by the same key constant, so renaming a value breaks lookups.
 * The keys share the "zcool_community_" prefix, which keeps them apart from other modules' names
 * within the same host.
 */
package com.milera.community.service;

import android.os.IBinder;

import androidx.annotation.Keep;

import com.milera.inkstone.Inkstone;
import com.milera.inkstone.ModuleServicesProvider;
import com.milera.inkstone.annotation.ServicesProvider;

@Keep
@ServicesProvider
public class MainServicesProvider implements ModuleServicesProvider {

    /**
     * Each constant below is the lookup name for exactly one registration in onCreate. The 25 keys
     * and 25 registrations match one to one, so a new service needs both a constant and an
     * addService call.
     */
    public static final String NAV_SERVICE = "zcool_community_nav";
    public static final String CATEGORY_SELECTOR_SERVICE = "zcool_community_category_selector";
    public static final String TOP_CATEGORY_SERVICE = "zcool_community_top_category";
    public static final String MAJOR_TAB_SERVICE = "zcool_community_major_tab";
    public static final String ARTICLE_CATEGORY_SERVICE = "zcool_community_article_category";

    /**
     * Keys from here on name data-dictionary, session, player and similar services. They are
     * registered in the same order in onCreate.
     */
    public static final String CITY_CATEGORY_SERVICE = "zcool_community_city_category";
    public static final String COPYRIGHT_CATEGORY_SERVICE = "zcool_community_copyright_category";
    public static final String COUNTRY_CODE_SERVICE = "zcool_community_country_code";
    public static final String FEEDBACK_LABEL_SERVICE = "zcool_community_feedback_label";
    public static final String OBJECT_CATEGORY_SERVICE = "zcool_community_object_category";
    public static final String OBJECT_CATEGORY2_SERVICE = "zcool_community_object_category2";
    public static final String SEX_CATEGORY_SERVICE = "zcool_community_sex_category";
    public static final String REPORT_TYPE_SERVICE = "zcool_community_report_type";
    public static final String PROFESSION_CATEGORY_SERVICE = "zcool_community_profession_category";
    public static final String IMAGE_INFO_SERVICE = "zcool_community_image_info";
    public static final String SEARCH_WORDS_SERVICE = "zcool_community_search_words";
    public static final String SESSION_SERVICE = "zcool_community_session";
    public static final String SETTINGS_SERVICE = "zcool_community_settings";
    public static final String RUNTIME_ENV_SERVICE = "zcool_community_runtime_env";
    public static final String PLAYER_SERVICE = "zcool_community_player";
    public static final String ALBUM_PLAYER_SERVICE = "zcool_community_album_player";
    public static final String ALBUM_PLAYER_HISTORY_SERVICE = "zcool_community_album_player_history";
    public static final String WORK_UPLOAD_NOTIFY_SERVICE = "zcool_community_work_upload_notify";
    public static final String RECOMMEND_TYPE_SERVICE = "zcool_community_recommend_type";
    public static final String INDUSTRY_SERVICE = "zcool_community_industry";

    /**
     * onCreate only registers fetchers and builds no service itself. Each binder is constructed
     * only when its fetcher's createService runs.
     */
    @Override
    public void onCreate(Inkstone.ServicesProviderHost host) {
        // Every registration follows this pattern: an anonymous StaticServiceFetcher typed to
        // IBinder whose createService returns a new stub. The service constructors shown, such as
        // IndustryService and MajorTabService, are package-private, which this class can call
        // because it is in the same package.
        host.addService(NAV_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new NavService();
            }
        });

        host.addService(CATEGORY_SELECTOR_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new CategorySelectorService();
            }
        });

        host.addService(TOP_CATEGORY_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new TopCategoryService();
            }
        });

        // MajorTabService keeps no state and forwards to the MajorTabServiceProvider singleton, so
        // any number of these binders share one set of tab data.
        host.addService(MAJOR_TAB_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new MajorTabService();
            }
        });

        host.addService(ARTICLE_CATEGORY_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new ArticleCategoryService();
            }
        });

        host.addService(CITY_CATEGORY_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new CityCategoryService();
            }
        });

        host.addService(COPYRIGHT_CATEGORY_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new CopyrightCategoryService();
            }
        });

        host.addService(COUNTRY_CODE_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new CountryCodeService();
            }
        });

        host.addService(FEEDBACK_LABEL_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new FeedbackLabelService();
            }
        });

        host.addService(OBJECT_CATEGORY_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new ObjectCategoryService();
            }
        });

        host.addService(OBJECT_CATEGORY2_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new ObjectCategory2Service();
            }
        });

        host.addService(SEX_CATEGORY_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new SexCategoryService();
            }
        });

        host.addService(REPORT_TYPE_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new ReportTypeService();
            }
        });

        host.addService(PROFESSION_CATEGORY_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new ProfessionCategoryService();
            }
        });

        // The image-size lookup behind this key uses a blocking network request, so its calls wait
        // on the network.
        host.addService(IMAGE_INFO_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new ImageInfoService();
            }
        });

        host.addService(SEARCH_WORDS_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new SearchWordsService();
            }
        });

        host.addService(SESSION_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new SessionService();
            }
        });

        host.addService(SETTINGS_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new SettingsService();
            }
        });

        host.addService(RUNTIME_ENV_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new RuntimeEnvService();
            }
        });

        host.addService(PLAYER_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new PlayerService();
            }
        });

        host.addService(ALBUM_PLAYER_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new AlbumPlayerService();
            }
        });

        host.addService(ALBUM_PLAYER_HISTORY_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new AlbumPlayerHistoryService();
            }
        });

        host.addService(WORK_UPLOAD_NOTIFY_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new WorkUploadNotifyService();
            }
        });

        host.addService(RECOMMEND_TYPE_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new RecommendTypeService();
            }
        });

        // The IndustryService binder forwards to IndustryServiceProvider. Creating the binder does
        // not load the dictionary: the provider, and its first server sync, start with the first
        // forwarded call.
        host.addService(INDUSTRY_SERVICE, new Inkstone.StaticServiceFetcher<IBinder>() {
            @Override
            public IBinder createService() {
                return new IndustryService();
            }
        });
    }

}
