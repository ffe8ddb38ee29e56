package app.cache.server;

public interface UrlRewriter {

    /**
     * 重写给定的url参数。
     *
     * @param oldUrl 原始url参数
     */
    String rewrite(String oldUrl);
}
