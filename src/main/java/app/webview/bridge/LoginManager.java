package app.webview.bridge;

import com.renvozo.webview.core.CommonWebView;

import java.util.WeakHashMap;

/**
 * The CommonWebViews attached to a window, so a change of login state can reach every open page.
 * Views are held weakly and removed when they leave their window.
 */
public final class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public final WeakHashMap<CommonWebView, Object> webViews = new WeakHashMap<>();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }
}
