package com.obvofen.helper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unique ids for views made in code, as View.generateViewId gives them.
 */
public class ViewIdGenerator {
	private static final AtomicInteger sNextId = new AtomicInteger(1);

	public static int generateViewId() {
		for (;;) {
			int result = sNextId.get();
			// aapt's ids start at 0x7f000000; ids made here stay below them
			int newValue = result + 1;
			if (newValue > 0x00FFFFFF) {
				newValue = 1;
			}
			if (sNextId.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}
}
