package com.zaldetec.anjalijewellers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import backend.ShopBackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** Shared set-up of the app's tests: the backend replacement on this machine, clean state, and waiting for its answers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

	private static HttpServer server;

	/** Calls that the backend answers otherwise in this test: the method's name, then its status and body. */
	private static final Map<String, Object[]> failing = new HashMap<>();

	@BeforeClass
	public static void startBackend() throws Exception {
		if (server == null) {
			server = ShopBackend.start(18080);
			final Method handle = ShopBackend.class.getDeclaredMethod("handle", HttpExchange.class);
			handle.setAccessible(true);
			server.removeContext("/");
			server.createContext("/", ex -> {
				for (Map.Entry<String, Object[]> f : failing.entrySet())
					if (ex.getRequestURI().getPath().matches(".*/" + f.getKey() + "(/.*)?")) {
						byte[] body = ((String) f.getValue()[1]).getBytes(StandardCharsets.UTF_8);
						ex.sendResponseHeaders((Integer) f.getValue()[0], body.length);
						ex.getResponseBody().write(body);
						ex.close();
						return;
					}
				try {
					handle.invoke(null, ex);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			});
		}
	}

	@Before
	public void resetBackend() {
		ShopBackend.reset();
		failing.clear();
	}

	/** Until the test ends, the backend answers each call of this method (e.g. "ChangePassword") with the status and body. */
	protected void failWith(String method, int status, String body) {
		failing.put(method, new Object[] { status, body });
	}

	/** AnjaliLoader's flip animation never ends, so frames run only as the clock is moved on (settle, waitFor). */
	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	/** Lets the screens' requests answer within the test that made them. */
	@After
	public void drain() throws Exception {
		waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		settle();
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context());
	}

	/** Stores the login of the backend's seed user as LoginAndSignUpRequest does after a login, with the password an older install kept. */
	protected void logIn() {
		SplashActivity.isLogIn = true;
		prefs().edit().putString("User_Email1_SP", "asha@example.com").putString("Mobile1_SP", "9876543210")
				.putString("Password_SP", "Secret@123").putString("FullName_SP", "Asha Rao")
				.putBoolean("isLogIn_SP", true).putString("VersionCode", "1.0").commit();
	}

	/** Holds the app's requests back until the latch is counted down. */
	protected static CountDownLatch holdRequests() {
		final CountDownLatch gate = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				gate.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		return gate;
	}

	protected void offline() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Runs the main looper, moving the clock on, until the condition holds (the app's requests run on background threads). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			settle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** No fetch is queued or running, none has stayed so for a moment, and no answer waits for the main looper. */
	private boolean answered() throws Exception {
		for (int i = 0; i < 3; i++) {
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle())
				return false;
			Thread.sleep(30);
		}
		return true;
	}

	/** Picks an item of a spinner's list once every fetch has answered, and waits for the fetches that the choice starts. */
	@SuppressWarnings("unchecked")
	protected void pick(View screen, int spinner, String item) throws Exception {
		Spinner list = (Spinner) screen.findViewById(spinner);
		waitFor(this::answered);
		list.setSelection(((ArrayAdapter<String>) list.getAdapter()).getPosition(item));
		waitFor(this::answered);
	}

	/** Moves the clock on so that pending frames and delayed posts run. */
	protected void settle() {
		for (int i = 0; i < 10; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** The backend replacement's data, to change for a test or to read what it now holds. */
	protected JsonObject backendData() throws Exception {
		Field db = ShopBackend.class.getDeclaredField("db");
		db.setAccessible(true);
		return (JsonObject) db.get(null);
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next screen the activity started, waiting for it. */
	protected Intent next(final Activity activity) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				found[0] = shadowOf(activity).getNextStartedActivity();
				return found[0] != null;
			}
		});
		return found[0];
	}
}
