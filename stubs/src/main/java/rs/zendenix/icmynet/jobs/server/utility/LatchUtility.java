/* Stand-in for the host application's job library: null-safe count-down of a latch. */
package rs.zendenix.icmynet.jobs.server.utility;

import java.util.concurrent.CountDownLatch;

public final class LatchUtility {

	private LatchUtility() { }

	public static void countDown(CountDownLatch latch) {
		if (latch != null) {
			latch.countDown();
		}
	}
}
