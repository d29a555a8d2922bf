package info.ZENNEDEX.MSDict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a person would: its own buttons, lists and menus, one screen after another. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Builds the activity that {@code from} started last, which must be of class {@code expected}. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static void type(MainActivity main, String text) {
		((EditText) main.findViewById(R.id.editText)).setText(text);
	}

	static DisplayEntryActivity search(MainActivity main, String text, int buttonId) {
		type(main, text);
		main.findViewById(buttonId).performClick();
		return follow(main, DisplayEntryActivity.class);
	}

	static String html(DisplayEntryActivity entry) {
		WebView web = entry.findViewById(R.id.DictView);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** The text of the red error toast that MyGlobals shows last. */
	static String toast() {
		LinearLayout view = (LinearLayout) ShadowToast.getLatestToast().getView();
		return ((TextView) view.getChildAt(0)).getText().toString();
	}

	static List<String> items(ListView list) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			items.add((String) list.getItemAtPosition(i));
		}
		return items;
	}

	static void click(ListView list, String item) {
		int position = items(list).indexOf(item);
		list.performItemClick(null, position, position);
	}

	/** Opens the Settings menu of {@code from}, clicks the checkboxes at these positions, then returns. */
	static void toggleSettings(Activity from, Class<? extends Activity> settingsClass, int... positions) {
		shadowOf(from).clickMenuItem(R.id.action_settings);
		Activity settings = follow(from, settingsClass);
		ListView list = settings.findViewById(android.R.id.list);
		for (int position : positions) {
			list.performItemClick(list.getChildAt(position), position, position);
		}
		shadowOf(from).receiveResult(settings.getIntent(), Activity.RESULT_CANCELED, null);
	}
}
