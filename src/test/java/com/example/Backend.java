package com.example;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Points the app's server setting at the in-process backend stand-in, with fresh seed data. */
public final class Backend {
	private Backend() {
	}

	public static void start() {
		// The address the stub returns becomes the server setting, which is read fresh on every
		// request.
		System.setProperty("huigao.server", StubServer.start(0));
		// Reset after starting, so every test begins with the same seed data.
		StubServer.reset();
	}

	/** Runs the main looper until the condition holds (answers arrive from background threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 10 s limit. Each round first runs work posted to the main thread, then checks the
		// condition.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// A short pause lets background threads make progress between rounds.
			Thread.sleep(20);
		}
		fail("condition not met in 10 s");
	}

	/** Waits until no thread runs the method of the class (or of a class in it): a worker that never ends fails. */
	public static void workerEnds(final Class<?> type, final String method) throws Exception {
		waitFor(() -> {
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement frame : stack) {
					String name = frame.getClassName();
					// The $ match also covers inner and anonymous classes of the type.
					if ((name.equals(type.getName()) || name.startsWith(type.getName() + "$"))
							&& frame.getMethodName().equals(method)) {
						return false;
					}
				}
			}
			return true;
		});
	}

	/** A user's pull on a pull-to-refresh list: runs the listener the screen registered. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pull(PullToRefreshBase view) throws Exception {
		// Reads the private listener field directly instead of simulating a drag gesture.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) listener.get(view)).onRefresh(view);
	}
}
