/* Stand-in for the host application's job library: thread pools for the monitor executors and discovery jobs (a new pool on every call). */
package rs.zendenix.icmynet.jobs.server.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorFactory {

	private static final int FIXED_POOL_SIZE = 10;
	private static final int LARGE_POOL_SIZE = 50;

	private static final AtomicInteger POOL_NUMBER = new AtomicInteger();

	private ExecutorFactory() { }

	/** A new pool of {@value #FIXED_POOL_SIZE} daemon threads; the caller shuts it down. */
	public static ExecutorService getFixedThreadPoolExecutor() {
		return Executors.newFixedThreadPool(FIXED_POOL_SIZE, threadFactory("fixed"));
	}

	/** A new pool of {@value #LARGE_POOL_SIZE} daemon threads; the caller shuts it down. */
	public static ExecutorService getLargeThreadPoolExecutor() {
		return Executors.newFixedThreadPool(LARGE_POOL_SIZE, threadFactory("large"));
	}

	/** Null-safe: lets submitted tasks finish (up to a minute), then interrupts what still runs. */
	public static void shutdownService(ExecutorService service) {
		if (service == null) {
			return;
		}
		service.shutdown();
		try {
			if (!service.awaitTermination(60, TimeUnit.SECONDS)) {
				service.shutdownNow();
			}
		} catch (InterruptedException e) {
			service.shutdownNow();
			Thread.currentThread().interrupt();
		}
	}

	private static ThreadFactory threadFactory(String kind) {
		final String prefix = "jobs-" + kind + "-" + POOL_NUMBER.incrementAndGet() + "-";
		final AtomicInteger threadNumber = new AtomicInteger();
		return runnable -> {
			Thread thread = new Thread(runnable, prefix + threadNumber.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		};
	}
}
