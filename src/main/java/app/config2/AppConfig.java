package app.config2;

/**
 * 应用基础配置
 */
public final class AppConfig {

    //项目ID
    public static String APP_ID = "YOUR_APP_ID";
}
