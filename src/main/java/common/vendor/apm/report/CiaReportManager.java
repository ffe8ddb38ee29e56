package common.vendor.apm.report;

import com.renvozo.library.appcia.launch.AppLaunchRecorderImpl;

/**
 * Holds the process-wide launch recorder of the APM ("appcia") SDK. AppContext stamps the
 * application init time on it and registers it for activity callbacks; the home feed stamps its
 * render start and end.
 */
public final class CiaReportManager {

    public static final CiaReportManager INSTANCE = new CiaReportManager();

    /** The one recorder of this process, created with the class. */
    public static final AppLaunchRecorderImpl launchRecorder = new AppLaunchRecorderImpl();

    private CiaReportManager() {
    }
}
