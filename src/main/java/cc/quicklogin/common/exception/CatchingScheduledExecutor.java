/*
 * Wraps tasks passed to the schedule, execute and submit overrides so that any Throwable they
 * throw goes to the handler given at construction, called with the pool thread that ran the task.
 * Runnable wrappers report the throwable and then swallow it. Callable wrappers report it and
 * rethrow it, so the returned future still fails. submit(Callable) relies on the parent routing
 * through the overridden schedule.
 */
package cc.quicklogin.common.exception;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CatchingScheduledExecutor extends ScheduledThreadPoolExecutor {

	/**
	 * Called from the worker thread inside the wrapper, so it runs before that pool thread takes
	 * its next task.
	 */
	private final Thread.UncaughtExceptionHandler uncaughtHandler;

	public CatchingScheduledExecutor(int corePoolSize, Thread.UncaughtExceptionHandler uncaughtHandler) {
		super(corePoolSize);
		this.uncaughtHandler = uncaughtHandler;
	}

	@Override
	public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
		return super.schedule(wrapRunnable(command), delay, unit);
	}

	@Override
	public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
		return super.schedule(wrapCallable(callable), delay, unit);
	}

	@Override
	public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
		// Because the wrapper swallows the throwable, a periodic task that throws keeps running at
		// later periods; the executor does not suppress them.
		return super.scheduleAtFixedRate(wrapRunnable(command), initialDelay, period, unit);
	}

	@Override
	public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
		return super.scheduleWithFixedDelay(wrapRunnable(command), initialDelay, delay, unit);
	}

	@Override
	public void execute(Runnable command) {
		super.execute(wrapRunnable(command));
	}

	@Override
	public Future<?> submit(Runnable task) {
		return super.submit(wrapRunnable(task));
	}

	@Override
	public <T> Future<T> submit(Runnable task, T result) {
		return super.submit(wrapRunnable(task), result);
	}

	/**
	 * The parent hands the task on to schedule, which wraps it, so it is not wrapped here too.
	 */
	@Override
	public <T> Future<T> submit(Callable<T> task) {
		return super.submit(task);
	}

	private Runnable wrapRunnable(Runnable runnable) {
		return new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} catch (Throwable e) {
					uncaughtHandler.uncaughtException(Thread.currentThread(), e);
				}
			}
		};
	}

	private <T> Callable<T> wrapCallable(Callable<T> callable) {
		return new Callable<T>() {
			@Override
			public T call() throws Exception {
				try {
					return callable.call();
				} catch (Throwable e) {
					uncaughtHandler.uncaughtException(Thread.currentThread(), e);
					// Rethrowing after reporting lets Future.get surface the failure as an
					// ExecutionException instead of a normal result.
					throw e;
				}
			}
		};
	}
}
