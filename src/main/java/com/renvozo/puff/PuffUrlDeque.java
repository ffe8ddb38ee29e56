/*
 * Keeps server URLs with the current one at the head; the added methods lock on the deque itself.
 */
package com.renvozo.puff;

import puff.log.PuffLog;

import java.util.ArrayDeque;

public class PuffUrlDeque <T> extends ArrayDeque<T> {
	public PuffUrlDeque(int numElements) {
		super(numElements);
	}

	public synchronized Boolean hasAvailableBackupUrl(){
		return this.size() > 1;
	}

	public synchronized T nextServerUrl(){
		// The poll sits inside the log call, so [a, b] drops a and returns b.
		PuffLog.debugFormat("pollServerUrl===%s",this.poll());
		return this.peek();
	}

	public synchronized T peekServerUrl(){
		return this.peek();
	}
}
