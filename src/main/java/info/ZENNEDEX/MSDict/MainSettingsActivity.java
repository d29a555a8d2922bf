/*
 * Settings screen opened from the main activity's menu; on creation it replaces its content view
 * with a MainPrefsFragment through a fragment transaction.
 */
package info.ZENNEDEX.MSDict;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

@SuppressLint("NewApi") 
public class MainSettingsActivity extends Activity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.d("MainSettings", "onCreate!");
        super.onCreate(savedInstanceState);
        getFragmentManager()
        	.beginTransaction()
        	.replace(android.R.id.content, new MainPrefsFragment())
        	.commit();
    }

}
