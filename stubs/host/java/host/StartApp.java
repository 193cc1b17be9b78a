/*
 * Stand-in for the device that hosts the app: the README's start command runs it. It starts the
 * backend stand-in, launches the manifest's launcher activity under Robolectric and leaves each
 * screen it reaches in target/screens/ as a PNG and a text file of the texts it shows. With
 * -Dlogin=EMAIL:PASSWORD it also signs in, continues past the welcome page and shows the main
 * screen's home tab, playing the parts that Robolectric does not (the web page's end, the tab's
 * activity).
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	static final File SCREENS = new File("target/screens");

	@Test
	public void start() throws Exception {
		Backend.start();
		SCREENS.mkdirs();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity login = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		show(login, "1-login");
		String credentials = System.getProperty("login", "");
		if (credentials.isEmpty())
			return;
		((EditText) login.findViewById(login.getResources().getIdentifier("xUserName", "id", login.getPackageName())))
				.setText(credentials.substring(0, credentials.indexOf(':')));
		((EditText) login.findViewById(login.getResources().getIdentifier("xPassword", "id", login.getPackageName())))
				.setText(credentials.substring(credentials.indexOf(':') + 1));
		login.findViewById(login.getResources().getIdentifier("xBtnSignIn", "id", login.getPackageName())).performClick();
		Intent next = waitForStart(login);
		if (next == null) {
			show(login, "2-login-result");
			return;
		}
		Activity welcome = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		WebView page = find(welcome.getWindow().getDecorView(), WebView.class);
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		show(welcome, "2-welcome");
		find(welcome.getWindow().getDecorView(), android.widget.Button.class).performClick();
		next = shadowOf(welcome).getNextStartedActivity();
		Activity tabs = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		TabHost host = ((android.app.TabActivity) tabs).getTabHost();
		Intent tab = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		org.robolectric.android.controller.ActivityController<? extends Activity> home = Robolectric
				.buildActivity(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab);
		shadowOf(home.get()).setParent(tabs);
		home.setup();
		// On a device the main looper runs by itself, but under Robolectric queued work runs only
		// when the looper is idled. So it is idled 200 times with 50 ms sleeps, about 10 s of wall
		// time, before the home tab is captured.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		show(home.get(), "3-home");
	}

	static Intent waitForStart(Activity activity) throws InterruptedException {
		// This is the same manual idling, but bounded at 400 rounds of 50 ms, about 20 s. If
		// sign-in starts no activity by then, the result is null and the caller saves the login
		// screen instead.
		for (int i = 0; i < 400 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static void show(Activity activity, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try (PrintWriter out = new PrintWriter(new File(SCREENS, name + ".txt"), "UTF-8")) {
			texts(root, out);
		}
		System.out.println("screen: " + new File(SCREENS, name + ".png").getAbsolutePath());
	}

	static void texts(View view, PrintWriter out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.println(((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
