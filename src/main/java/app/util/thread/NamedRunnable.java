/*
 * Runs execute with the thread renamed to its old name plus "-" and the tag. The finally block
 * restores the name even if execute throws.
 */
package app.util.thread;

import app.outline.StringFormatter;

public abstract class NamedRunnable implements Runnable {
  public String tag;

  public NamedRunnable(String tag) {
    this.tag = tag;
  }

  @Override public void run() {
    System.currentTimeMillis();

    String oldName = Thread.currentThread().getName();
    Thread.currentThread().setName(StringFormatter.newBuilder(oldName).append("-").append(tag).toString());
    try {
      execute();
    } finally {
      Thread.currentThread().setName(oldName);
    }

  }

  public abstract void execute();
}
