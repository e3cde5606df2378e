package cc.quicklogin.common.exception;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects the SDK's uncaught-exception handlers. getHandler passes each throwable on to every
 * handler registered at the time it is called, so it may be taken before any is registered.
 */
public class ExceptionHandlers {

	private static final ExceptionHandlers instance = new ExceptionHandlers();

	private static final Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			for (Thread.UncaughtExceptionHandler registered : instance.handlers) {
				registered.uncaughtException(t, e);
			}
		}
	};

	private final List<Thread.UncaughtExceptionHandler> handlers = new CopyOnWriteArrayList<Thread.UncaughtExceptionHandler>();

	public static ExceptionHandlers getInstance() {
		return instance;
	}

	public static Thread.UncaughtExceptionHandler getHandler() {
		return handler;
	}

	public void register(Thread.UncaughtExceptionHandler uncaughtHandler) {
		if (!handlers.contains(uncaughtHandler)) {
			handlers.add(uncaughtHandler);
		}
	}
}
