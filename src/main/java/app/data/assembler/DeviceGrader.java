/*
 * Loads CPU and GPU grade strings once from an external device-info library and caches them in
 * static fields. Before the library is called, four checks must pass: the grades are not already
 * loaded, DataFinderContext is initialized, the application context is set, and retries remain. A
 * missing class or a linkage error sets retryCount to 0, so the library is never tried again. Any
 * other throwable uses up one of the three retries.
 */
package app.data.assembler;

import android.app.Application;

import androidx.annotation.WorkerThread;

import com.renvozo.labdeviceinfo.LabDeviceMaker;
import com.renvozo.labdeviceinfo.LabDeviceModel;

import app.log2.Logger2;
import app.tracking.log.TrackLogger;

public final class DeviceGrader {

  /**
   * Each generic failure lowers this by one. At zero, loadGrade returns at the retry check without
   * touching the library.
   */
  public static int retryCount = 3;

  public static final DeviceGrader INSTANCE = new DeviceGrader();

  public static String cpuGrade = "";
  public static String gpuGrade = "";

  @WorkerThread
  public final void loadGrade() {
    // Lock-free fast path. The same test is repeated inside the lock because another thread may
    // have filled both grades while this one waited.
    if (cpuGrade.length() > 0 && gpuGrade.length() > 0) {
      return;
    }
    DataFinderContext c = DataFinderContext.INSTANCE;
    if (!c.isInitialized()) {
      return;
    }
    final Application app = DataFinderContext.appContext;
    if (app == null) {
      return;
    }
    if (retryCount <= 0) {
      return;
    }
    synchronized (INSTANCE) {
      if (cpuGrade.length() > 0 && gpuGrade.length() > 0) {
        return;
      }
      try {
        final LabDeviceModel infoMake = new LabDeviceMaker(app).infoMake();
        cpuGrade = String.valueOf(infoMake.getCpuGrade());
        gpuGrade = String.valueOf(infoMake.getGpuGrade());
        if (3 >= TrackLogger.logLevel) {
          Logger2.d("[DataFinder]-", "d-le", "get " + gpuGrade + '-' + cpuGrade);
        }
        return;
      } catch (ClassNotFoundException cnfe) {
        if (3 >= TrackLogger.logLevel) {
          Logger2.d("[DataFinder]-", "d-le", "don't find the c");
        }
      } catch (LinkageError le) {
        if (3 >= TrackLogger.logLevel) {
          Logger2.d("[DataFinder]-", "d-le", "don't find the c " + le);
        }
      } catch (Throwable t) {
        // After three such failures retryCount reaches 0, and later calls stop at the retryCount
        // check.
        retryCount--;
        if (5 >= TrackLogger.logLevel) {
          Logger2.w("[DataFinder]-", "d-le", String.format("fail!", t));
        }
        return;
      }
      // the grading library is missing, so stop retrying
      retryCount = 0;
    }
  }
}
