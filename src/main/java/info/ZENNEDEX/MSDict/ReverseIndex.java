package info.ZENNEDEX.MSDict;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lazily loads a JSON array of [word, index number] entries from an asset and searches it by
 * scanning.
 */
public class ReverseIndex {
    // loaded Json arrays
    private JSONArray            mJsonIndex        = null;
    private String               mIndexFilename    = null;
    private String               mDictType         = null;
    private static String        TAG               = MyGlobals.TAG+" ReverseIndex";    
    private MyGlobals            mMyGlobals        = null;

    public ReverseIndex(String dictType, String indexFilename, MyGlobals myGlobals) {
    	Log.d(TAG,"constructor "+dictType+" "+indexFilename);
    	mDictType = dictType;
    	// TAG is static, so every constructor call replaces the log tag for all instances and the
    	// last dictType wins.
    	TAG       = MyGlobals.TAG+" "+mDictType+" ReverseIndex";
    	mIndexFilename   = indexFilename;
    	mMyGlobals = myGlobals;
    }

    /**
     * A failed load leaves mJsonIndex null, so the next call tries loading again.
     */
    private void loadIndexIfNecessary() {
    	if (mJsonIndex == null) {
    		Log.d(TAG,"loadIndex");
    		mJsonIndex = mMyGlobals.loadJSONArrayFromAssetFile(mIndexFilename);
    	}
    }
    
    // Expose the length of the loaded reverse index
    protected int getLength() {
    	loadIndexIfNecessary();
    	return mJsonIndex.length();
    }
    
    // Expose an entry from the loaded reverse index
    protected JSONArray getIndexEntry(int ix) {
    	JSONArray returnJsonIndexEntry = null;
    	loadIndexIfNecessary();
    	try {
			returnJsonIndexEntry = mJsonIndex.getJSONArray(ix);
		} catch (JSONException ex) {
			Log.e(TAG,"jsonReverseIndex read exception",ex);
			mMyGlobals.displayOurSavedValues();
		}
    	return returnJsonIndexEntry;
    }

    // Search the reverse index for a word; returns:
    // - index number of the matching word and matching reverse index if found
    // - index number of the first starting match and matching reverse index if none found
    // - null if neither is found
    protected DualInts findInIndex(String searchString) {
    	Log.d(TAG,"findInIndex "+mIndexFilename+" '"+searchString+"'");
    	loadIndexIfNecessary();
    	
		// Look for the word in the reverse index
    	DualInts nextBest = null;
		// The scan assumes words are in ascending order and stops at the first word greater than
		// the search string.
		for (int rix = 0; rix < mJsonIndex.length(); rix++) {
			JSONArray indexEntry = getIndexEntry(rix);
			try {
				String indexWord  = indexEntry.getString(0);
				int    compare    = indexWord.compareTo(searchString);
				if (compare == 0) {
					int ix = indexEntry.getInt(1);
					Log.d(TAG,"'"+searchString+"' found "+ix+" at "+rix);
					// First value is the entry's index number, second is its position in this
					// reverse index.
					nextBest      = new DualInts(ix, rix);
					return nextBest;
				}
				// Find the first word starting with the search string
				if ( (nextBest == null) && (indexWord.startsWith(searchString)) ) {
					int ix = indexEntry.getInt(1);
					Log.d(TAG,"'"+searchString+"' saved "+ix+" at "+rix);
					nextBest  = new DualInts(ix, rix);
				}
				// Break at the next highest word;
				if (compare > 0) {
					break;
				}
			} catch (JSONException ex) {
				Log.e(TAG,"jsonIndexEntry compare exception",ex);
				mMyGlobals.displayOurSavedValues();
			}
		}

		Log.d(TAG,"Unable to find reverse '"+searchString+"'");
		return nextBest;
	}

    // Find all the first letters of the loaded reverse index and
    // store in the passed array list, counting the occurrences of the same first letter
	protected void loadFirstLetters(ArrayList<String> listOfFirstLetters) {
		Log.d(TAG,"loadFirstLetters");
		loadIndexIfNecessary();
		String previousFirstLetter = "";
		// We want the count of this match
		int lengthOfLastMatch = 0;
		for (int ix = 0; ix < mJsonIndex.length(); ix++) {
			JSONArray indexEntry = getIndexEntry(ix);
			try {
				String indexWord  = indexEntry.getString(0);
				// An empty word throws StringIndexOutOfBoundsException here, which the
				// JSONException handler does not catch.
				String currentFirstLetter = indexWord.substring(0, 1);
				lengthOfLastMatch++;
				// When the first letter changes, save the new one
				if (!currentFirstLetter.equals(previousFirstLetter)) {
					if (!previousFirstLetter.equals("")) {
						listOfFirstLetters.add(previousFirstLetter+" ("+lengthOfLastMatch+")");
					}
					lengthOfLastMatch = 0;
					previousFirstLetter = currentFirstLetter;
				}
			} catch (JSONException ex) {
				Log.e(TAG,"jsonIndexEntry load exception",ex);
				mMyGlobals.displayOurSavedValues();
			}
		}
		listOfFirstLetters.add(previousFirstLetter+" ("+(lengthOfLastMatch+1)+")");
	}
	
	// Find all words that start with a given letter
	protected int loadWordsForLetter(String startLetter, ArrayList<String> listOfStartLetterWords) {
		Log.d(TAG,"loadWordsForLetter '"+startLetter+"'");
		// Returns the position of the first matching word, or -1 when none starts with
		// startLetter.
		int letterOffset = -1;
		for (int ix = 0; ix < mJsonIndex.length(); ix++) {
			JSONArray indexEntry = getIndexEntry(ix);
			try {
				String indexWord  = indexEntry.getString(0);
				String currentStartLetter = indexWord.substring(0, 1);
				// Looking for words that start with this letter in a sequence
				if (currentStartLetter.equals(startLetter)) {
					listOfStartLetterWords.add(indexWord);
					if (letterOffset == -1) {
						Log.d(TAG,"Index offset is "+ix);
						letterOffset = ix;
					}
				// No more words found that start with this letter
				} else if (letterOffset != -1) {
					break;
				}
			} catch (JSONException ex) {
				Log.e(TAG,"jsonIndexEntry load exception",ex);
				mMyGlobals.displayOurSavedValues();
			}
		}
		return letterOffset;
	}

}
