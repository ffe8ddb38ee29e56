package app.abtest;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import app.base.util.ViewUtils;

import com.milera.core.lotus.CoreToAppLotusApi;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/**
 * Once the user agreed and the device has its gid, the A/B server puts it in a group of
 * each experiment; the app keeps the codes and names them on its requests (AbCurrentList).
 */
@RunWith(RobolectricTestRunner.class)
// one A/B agent per process: the test runs in a sandbox of its own, a new process
@Config(instrumentedPackages = "abtesting")
public class AbCodesTest {

    private static String saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("teemo_ab_testing", Context.MODE_PRIVATE)
                .getString("config", "");
    }

    @Test
    public void theCodesTheServerGaveAreKeptAndSentOnRequests() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().abExperiments.add(new int[]{5101, 5102});
        Activity main = AppStart.coldStart().get();
        AppStart.agreePrivacy(main);
        for (int i = 0; i < 1500 && !saved().contains("\"code\":"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("the A/B codes: " + server.calls().stream().filter(c -> c.contains("/analytics/")).collect(java.util.stream.Collectors.toList()),
                saved().contains("\"code\":"));
        int code = server.store().abGroups.values().iterator().next().get(0);
        assertTrue(saved(), saved().contains("\"code\":" + code));

        // the code list the app's requests carry (HeaderInterceptor's AbCurrentList)
        String sent = ViewUtils.getApi(CoreToAppLotusApi.class).fetchAbCodeList();
        assertTrue(sent, sent.contains("\"code\":" + code));
    }
}
