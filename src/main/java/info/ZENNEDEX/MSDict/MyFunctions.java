/*
 * Holds two shared string constants: a log tag and a preferences file name.
 */
package info.ZENNEDEX.MSDict;

/******************************************************************************
Shared constants
******************************************************************************/
public class MyFunctions {
	public static final String TAG = "MSDict";
	public static final String PREFS_NAME = "MSDict-Prefs";
}
