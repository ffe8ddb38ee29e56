/*
 * Removes matching tasks from the engine's shared task list on its own thread and cancels their
 * requests. It holds the list's lock for the whole scan so request threads cannot add or remove
 * tasks meanwhile.
 */
package app.http.impl;

import android.text.TextUtils;

import app.http.model.HttpTask;

import com.renvozo.libmtsns.framwork.util.SNSLog;

import java.util.Iterator;

public class CancelThread extends Thread {
	public final long taskId;
	public final String tag;

	public CancelThread(OkHttpEngine okHttpEngine, long taskId, String tag) {
		super();
		this.taskId = taskId;
		this.tag = tag;
	}

	@Override
	public void run() {
		if (OkHttpEngine.tasks != null) {
			synchronized (OkHttpEngine.tasks) {
				for (Iterator<HttpTask> it = OkHttpEngine.tasks.iterator(); it.hasNext();) {
					HttpTask t = it.next();
					// A task matches by id, or, when the tag is non-empty, when its url equals the
					// tag or is the literal ALL; removal goes through the iterator so the scan can
					// continue.
					if (t.id == taskId || (!TextUtils.isEmpty(tag) && (tag.equals(t.url) || "ALL".equals(t.url)))) {
						it.remove();
						if (t.request != null) {
							t.request.cancel();
						} else {
							SNSLog.d("shutdown " + t.url + " not exist");
						}
					}
				}
			}
		}

	}
}
