/*
 * Checks three App helpers under Robolectric against the application context: the styled app name,
 * typed reads of the default shared preferences with a fallback value, and indexed lookup in a
 * string-array resource. Each test sets up its own inputs and reads them back through App only.
 */
package com.zalbevan.android.app.nfl.billsnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void appNameSpanColoursTheLocationInTheTeamColour() {
		Spanned name = App.getAppNameSpan(ctx);
		assertEquals("Buffalo Football News", name.toString());
		// Exactly one foreground colour span is expected, with ARGB value 0xff00338d, and its
		// start and end must cut out just "Buffalo" from the full name.
		ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(0xff00338d, spans[0].getForegroundColor());
		assertEquals("Buffalo", name.subSequence(name.getSpanStart(spans[0]), name.getSpanEnd(spans[0])).toString());
	}

	@Test
	public void prefsReadTheDefaultPreferencesOrTheDefault() {
		// commit() writes synchronously, so the App reads that follow already see these three
		// values.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
			.putString("s", "stored").putBoolean("b", true).putInt("i", 7).commit();
		assertEquals("stored", App.getPrefAsString(ctx, "s", "default"));
		assertTrue(App.getPrefAsBool(ctx, "b", false));
		assertEquals(7, App.getPrefAsInt(ctx, "i", 0));
		// Keys with no stored value return the default passed in, for each of the three types.
		assertEquals("default", App.getPrefAsString(ctx, "absent", "default"));
		assertFalse(App.getPrefAsBool(ctx, "absent", false));
		assertEquals(3, App.getPrefAsInt(ctx, "absent", 3));
		// Key "i" holds an int, so reading it as a string throws ClassCastException instead of
		// falling back to the default.
		assertThrows(ClassCastException.class, () -> App.getPrefAsString(ctx, "i", "default"));
	}

	@Test
	public void resourceArrayStringGivesTheItemAtIndex() {
		// Uses the platform array android.R.array.phoneTypes, where index 1 is "Mobile"; index 99
		// is past its end and the exception reaches the caller.
		assertEquals("Mobile", App.getResourceArrayString(ctx, android.R.array.phoneTypes, 1));
		assertThrows(ArrayIndexOutOfBoundsException.class,
			() -> App.getResourceArrayString(ctx, android.R.array.phoneTypes, 99));
	}

}
