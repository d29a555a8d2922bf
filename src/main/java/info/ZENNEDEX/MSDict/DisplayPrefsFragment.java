/*
 * Settings fragment that builds its preference screen from the display_preferences XML resource
 * when created; the framework stores chosen values in the default shared preferences.
 */
package info.ZENNEDEX.MSDict;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.Log;

@SuppressLint("NewApi")
public class DisplayPrefsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("DisplayPrefsFragment", "onCreate!");
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.display_preferences);
	}
}
