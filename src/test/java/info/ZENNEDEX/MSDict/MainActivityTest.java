package info.ZENNEDEX.MSDict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launcher activity that the manifest names starts with its controls enabled. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherStartsMainScreen() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		int[] ids = {R.id.editText, R.id.buttonClear, R.id.buttonSearchEnglish, R.id.buttonSearchVernacular,
				R.id.buttonBrowseEnglish, R.id.buttonBrowseVernacular};
		for (int id : ids) {
			assertTrue(activity.findViewById(id).isEnabled());
		}
		assertEquals("Search Matigsalug", ((Button) activity.findViewById(R.id.buttonSearchVernacular)).getText());
		assertTrue(activity.getSharedPreferences(MyGlobals.PREFS_NAME, 0).getInt("screenWidth", 0) > 0);
	}
}
