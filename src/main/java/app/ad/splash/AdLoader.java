/*
 * Abstract base for splash-ad loaders, whose subclasses start the ad SDK and report a boolean
 * status, then load a splash ad and hand it to a render function. Each loader keeps its own
 * AdInitBean and an optional action listener.
 */
package app.ad.splash;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.milera.community.manager.ad.AdInitBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class AdLoader {

    public AdInitBean adInfo = new AdInitBean();
    public SplashActionListener listener;

    public abstract void init(AdInitBean adInitInfo, Function1<? super Boolean, Unit> statusAction);
    public abstract void loadSplashAd(AdInitBean adInitInfo, AppCompatActivity activity, Function1<? super CSJSplashAd, Unit> renderSplash);

}
