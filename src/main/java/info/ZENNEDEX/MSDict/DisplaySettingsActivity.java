/*
 * Settings screen for display options: on creation it places a DisplayPrefsFragment as its whole
 * content view through a fragment transaction, replacing anything already there.
 */
package info.ZENNEDEX.MSDict;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

@SuppressLint("NewApi") 
public class DisplaySettingsActivity extends Activity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.d("DisplaySettings", "onCreate!");
        super.onCreate(savedInstanceState);
        getFragmentManager()
        	.beginTransaction()
        	.replace(android.R.id.content, new DisplayPrefsFragment())
        	.commit();
    }

}
