/*
 * Preference fragment that fills itself from the main_preferences XML resource when created;
 * MainSettingsActivity shows it as its whole content.
 */
package info.ZENNEDEX.MSDict;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.Log;

@SuppressLint("NewApi") 
public class MainPrefsFragment extends PreferenceFragment {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		Log.d("MainPrefsFragment", "onCreate!");
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.main_preferences);
    }

}
