package com.obvofen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.apache.http.impl.client.DefaultHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.facebook.Session;
import com.obvofen.config.Rconfig;
import com.obvofen.helper.HelperData;
import com.obvofen.http.request.ConnectServer;

import storeserver.StoreServer;

/**
 * What the tests share: the stand-in store server, a fresh session, the app started from its
 * launcher, and waiting for its background requests.
 */
public class AppHarness {
	/** Runs every AsyncTask of the app, so that the tests can tell when none is left. */
	private static final ThreadPoolExecutor TASKS = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	/** Starts the stand-in server once; every call begins a new session (no cookies, no saved preferences, no Facebook session). */
	public static void startServer() throws Exception {
		StoreServer server = StoreServer.startShared();
		// customers keep their carts from session to session; each test starts with empty ones
		for (int i = 0; server != null && i < server.data.getJSONArray("customers").length(); i++) {
			server.data.getJSONArray("customers").getJSONObject(i).remove("cart");
		}
		ShadowPausedAsyncTask.overrideExecutor(TASKS);
		((DefaultHttpClient) ConnectServer.getHttpClient()).getCookieStore().clear();
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("theme1_session", Context.MODE_PRIVATE).edit().clear().commit();
		MainActivity.mcontext = context;
		Session.setActiveSession(null);
	}

	/** The MainActivity startApp started, to re-create it as the system does (e.g. on rotation). */
	public static ActivityController<MainActivity> sMain;

	/** SplashScreen, then MainActivity with its home screen once the splash's requests are answered. */
	public static MainActivity startApp() {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		waitFor(() -> splash.get().isFinishing());
		android.content.Intent next = shadowOf(splash.get()).getNextStartedActivity();
		sMain = Robolectric.buildActivity(MainActivity.class, next).setup();
		idle();
		return sMain.get();
	}

	/** Runs the main looper while background requests go on, until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the requests in flight finish: no AsyncTask runs or waits and the main looper is idle. */
	public static void idle() {
		waitFor(() -> TASKS.getActiveCount() == 0 && TASKS.getQueue().isEmpty()
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Leaves the screen just opened before its requests are answered, and comes back to it. */
	public static void leaveAndReturnAtOnce() {
		MainActivity.fragmentManager.executePendingTransactions();
		HelperData.replaceFragment(new Fragment());
		MainActivity.fragmentManager.executePendingTransactions();
		MainActivity.fragmentManager.popBackStackImmediate();
		idle();
	}

	/** The fragment shown in MainActivity's container. */
	public static Fragment currentFragment() {
		return MainActivity.fragmentManager.findFragmentById(Rconfig.id("container"));
	}

	public static void click(View view) {
		view.performClick();
		idle();
	}

	/** The visible, non-empty texts under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
