/*
 * The start of UP BUS on this machine, where Robolectric is the device: starts the stand-in
 * servers, launches the app's LAUNCHER activity as the home screen would, prints the texts of its
 * screen and saves a picture of it to target/start.png. Run: mvn -B test -Dtest=Start
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * NATIVE graphics makes draw produce real pixels, which the saved picture needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Started first so the servers are ready before the launched activity starts up.
		StandInServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// The activity is found from the manifest's launcher entry rather than named, so this
		// follows whatever activity the manifest marks.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen " + activity.getClass().getName() + ":");
		print(root);
		// setup makes the window visible and laid out, so the decor view already has the size the
		// bitmap takes.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The file goes in target, relative to the working directory of the run.
		FileOutputStream png = new FileOutputStream("target/start.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("Picture of the screen: target/start.png");
	}

	/**
	 * Walks the view tree depth first, printing each non-empty text on its own line; a view that
	 * is not visible is skipped along with all its children.
	 */
	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
