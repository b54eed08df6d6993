/*
 * Checks that the custom size dialog refuses an empty, zero or too large side with a toast and
 * reopens with the typed values, and then accepts the bounds 1 and 15.
 */
package com.pribefen.squarewars;

import static com.pribefen.squarewars.Play.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void customSizeTakesOneToFifteenOnly() {
		HomeActivity home = home();
		// Item 3 of the size list opens the custom dialog instead of starting a game.
		fromHome(home, R.id.button_multiplayer, 0, 3);
		String[][] refused = { { "", "5" }, { "0", "5" }, { "5", "16" } };
		for (String[] size : refused) {
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			assertNull(custom(home, size[0], size[1]));
			assertEquals("Enter a number from 1 to 15 for each side.", ShadowToast.getTextOfLatestToast());
			AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
			assertNotSame(before, again);
			assertTrue(again.isShowing());
			assertEquals("5", ((EditText) again.findViewById(R.id.editVertical)).getText().toString());
		}
		// The first field sets the width and the second the height, as the extras show.
		Intent intent = custom(home, "1", "15");
		assertEquals(1, intent.getIntExtra("gridWidthTiles", 0));
		assertEquals(15, intent.getIntExtra("gridHeightTiles", 0));
	}
}
