/*
 * Tests the main screen: that the launcher intent reaches it with every control enabled, and that
 * the two checkboxes of the Main settings enable or disable searching and browsing. With only SD
 * left on, Matigsalug words come from SD's reverse index alone.
 */
package info.ZENNEDEX.MSDict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher's main screen and its dictionary settings. */
public class MainActivityTest extends AppTest {

	/**
	 * The text field and the four search and browse buttons, whose enabled state follows the
	 * dictionary settings; Clear is not among them.
	 */
	private static final int[] CONTROLS = {R.id.editText, R.id.buttonSearchEnglish, R.id.buttonSearchVernacular,
			R.id.buttonBrowseEnglish, R.id.buttonBrowseVernacular};

	@Test
	public void launcherStartsMainScreen() throws Exception {
		// The launcher activity is resolved from the manifest rather than named. get(0) takes the
		// first match and throws if no activity answers the launcher intent.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		for (int id : CONTROLS) {
			assertTrue(activity.findViewById(id).isEnabled());
		}
		assertEquals("Clear", ((Button) activity.findViewById(R.id.buttonClear)).getText());
		// getInt falls back to 0 when the key is missing, so a value above zero shows that startup
		// stored a screen width.
		assertTrue(activity.getSharedPreferences(MyGlobals.PREFS_NAME, Activity.MODE_PRIVATE).getInt("screenWidth", 0) > 0);
	}

	@Test
	public void dictionarySettingsRuleControlsSearchAndBrowse() {
		MainActivity main = startMain();
		// Clearing both checkboxes disables all five controls at once.
		toggleSettings(main, MainSettingsActivity.class, 0, 1);
		for (int id : CONTROLS) {
			assertFalse(main.findViewById(id).isEnabled());
		}
		// SD alone: Matigsalug words come from SD's reverse index only
		toggleSettings(main, MainSettingsActivity.class, 1);
		assertTrue(main.findViewById(R.id.buttonSearchVernacular).isEnabled());
		// With MD off, asu is reached only through SD's reverse index, so SD's entry dog is shown.
		assertTrue(html(search(main, "asu", R.id.buttonSearchVernacular)).contains("<h1>dog</h1>"));
		main.findViewById(R.id.buttonBrowseVernacular).performClick();
		ListView list = follow(main, BrowseActivity.class).findViewById(R.id.listview);
		// Each letter counts one word here, from SD's reverse index, against "a (2)" and "b (3)"
		// from MD's main index in BrowseActivityTest.
		assertEquals(Arrays.asList("a (1)", "b (1)", "d (1)", "p (1)"), items(list));
	}
}
