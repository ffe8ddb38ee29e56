package app.data.assembler;

import app.base.AbstractTaskQueue;
import app.base.JobThread;

/**
 * Background task queue on the "MTDFinder-Thread", ready once DataFinder is initialized.
 */
public final class FinderThread extends AbstractTaskQueue {
  public static final FinderThread INSTANCE = new FinderThread();

  public FinderThread() {
    super(new JobThread("MTDFinder-Thread"));
  }

  /**
   * Ready only once DataFinderContext reports that it is initialized.
   */
  @Override public final boolean isContextReady() {
    return DataFinderContext.INSTANCE.isInitialized();
  }
}
