package app.report.launch;

import android.content.Context;

import analytics.log.TeemoLog;
import app.utils.SdkUtilsKt;
import com.renvozo.library.analytics.core.provider.ActivityTaskProvider;

import java.io.File;

/**
 * Writes the tag of the current activity task to a file in the app's files dir.
 */
public class ActivityTaskWriter implements Runnable {

    public final Context appContext;
    public final ActivityTaskParam taskParam;

    public ActivityTaskWriter(ActivityTaskProvider provider, Context appContext, ActivityTaskParam taskParam) {
        this.appContext = appContext;
        this.taskParam = taskParam;
    }

    @Override
    public void run() {

        //First to initialize the internal field
        if (ActivityTaskProvider.appContext == null) {
            ActivityTaskProvider.init(this.appContext);
        }

        TeemoLog.debug("ActivityTaskProvider", "current: " + taskParam.tag);

        final File csFile = new File(appContext.getFilesDir(), "tm_f_l_ac_i");
        // Writes the tag into a fixed file under getFilesDir(), with 4096 passed as the size
        // argument.
        SdkUtilsKt.writeStringToMappedFile(csFile, taskParam.tag, 4096);
    }
}
