/*
 * Tests browsing from the main screen: each browse button opens a list of first letters, a letter
 * swaps in its words, and a word opens the entry screen. They use the helpers in AppTest, which
 * read the list items back as strings and follow each started activity.
 */
package info.ZENNEDEX.MSDict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

/** Browsing each dictionary by first letter, and its settings. */
public class BrowseActivityTest extends AppTest {

	@Test
	public void browseMatigsalugThenEnglish() {
		MainActivity main = startMain();
		main.findViewById(R.id.buttonBrowseVernacular).performClick();
		BrowseActivity browse = follow(main, BrowseActivity.class);
		ListView list = browse.findViewById(R.id.listview);
		// The letter level shows each letter with its word count in parentheses, so "b (3)" stands
		// for the three words listed after the click.
		assertEquals(Arrays.asList("a (2)", "b (3)"), items(list));
		// Clicking a letter refills the same list view with that letter's words, so the list is
		// read again without following a new activity.
		click(list, "b (3)");
		assertEquals(Arrays.asList("baley", "bangkaw", "bulawan"), items(list));
		click(list, "bangkaw");
		assertTrue(html(follow(browse, DisplayEntryActivity.class)).contains("<h1>bangkaw</h1>"));

		main.findViewById(R.id.buttonBrowseEnglish).performClick();
		browse = follow(main, BrowseActivity.class);
		list = browse.findViewById(R.id.listview);
		assertEquals(Arrays.asList("d (1)", "h (2)", "w (1)"), items(list));
		click(list, "h (2)");
		assertEquals(Arrays.asList("house", "hunt"), items(list));
		click(list, "hunt");
		assertTrue(html(follow(browse, DisplayEntryActivity.class)).contains("<h1>hunt</h1>"));
	}

	@Test
	public void disablingTheBrowsedDictionaryReturnsToMain() {
		MainActivity main = startMain();
		main.findViewById(R.id.buttonBrowseEnglish).performClick();
		BrowseActivity browse = follow(main, BrowseActivity.class);
		// The Main settings list is opened from the browse screen; clearing position 0 alone
		// starts nothing, so the browse screen stays.
		toggleSettings(browse, MainSettingsActivity.class, 0);
		assertNull(shadowOf(browse).getNextStartedActivity());
		// Clearing position 1 as well turns off both dictionaries, as MainActivityTest shows; only
		// then does the browse screen start MainActivity.
		toggleSettings(browse, MainSettingsActivity.class, 1);
		follow(browse, MainActivity.class);
	}
}
