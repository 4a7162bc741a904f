/*
 * Stand-in for the device: Robolectric hosts the app here. Starts the backend replacement when it isn't up,
 * launches the manifest's MAIN/LAUNCHER activity as a user would, runs the services the app starts (as the device would),
 * follows the screens it opens until one stays,
 * then prints that screen's class and title and saves a screenshot to target/start.png.
 * Run: mvn -q test-compile exec:exec [-Dargs=--logged-in]
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.FileOutputStream;
import java.net.Socket;
import java.time.Duration;

import backend.ShopBackend;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	public static void main(String[] args) throws Exception {
		// the test below runs in Robolectric's own class loader: hand the choice on as a property
		System.setProperty("start.loggedIn", String.valueOf(args.length > 0 && args[0].equals("--logged-in")));
		try {
			new Socket("localhost", 18080).close();
		} catch (Exception notUp) {
			ShopBackend.start(18080);
		}
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		if (Boolean.getBoolean("start.loggedIn")) {
			// what an earlier login left stored
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isLogIn_SP", true)
					.putString("User_Email1_SP", "asha@example.com").putString("Mobile1_SP", "9876543210")
					.putString("FullName_SP", "Asha Rao").commit();
		}
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(context, info.activityInfo.name);
		Activity screen = open(intent);
		long quiet = System.currentTimeMillis();
		while (System.currentTimeMillis() - quiet < 4000) {
			// the device's clock goes on while it waits (delayed posts come due)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (service != null) {
				runService(service);
			}
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				screen = open(next);
				quiet = System.currentTimeMillis();
			}
			Thread.sleep(50);
		}
		System.out.println("Screen: " + screen.getClass().getName() + " \"" + screen.getTitle() + "\"");
		View root = screen.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	@SuppressWarnings("unchecked")
	private static void runService(Intent intent) throws Exception {
		Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		Robolectric.buildService(type, intent).create().startCommand(0, 1);
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
