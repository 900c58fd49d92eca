// Starts the app in its host: Robolectric launches the launcher activity that the manifest names,
// with the stand-ins of stubs/ in place, and prints what the main screen shows.
// Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package host;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/** Launches the activity that the launcher would, as the launcher would. */
	@SuppressWarnings("unchecked")
	public static TabActivity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return (TabActivity) Robolectric.buildActivity(main, intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		TabActivity main = launch();
		System.out.println("== " + main.getTitle());
		ViewGroup tabs = main.getTabWidget();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			System.out.print("[" + ((TextView) tabs.getChildAt(i).findViewById(android.R.id.title)).getText() + "] ");
		}
		System.out.println();
		Activity shown = main.getLocalActivityManager().getCurrentActivity();
		System.out.println("-- " + shown.getClass().getSimpleName());
		print(shown.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println((v.isEnabled() ? "" : "(disabled) ") + ((TextView) v).getText());
		}
	}
}
