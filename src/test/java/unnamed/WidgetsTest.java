/*
 * Tests list scrolling, soft keys and the rating slider by key and pointer input. Methods run in
 * name order because each goes on from the screen the one before left: a_ works on the terms
 * screen, b_ accepts it, and c_ continues from the main screen with no server running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WidgetsTest {

	private static TermsScreen terms;

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
		terms = (TermsScreen) Emulator.waitFor(TermsScreen.class, 10);
	}

	@Test
	public void a_listScrollsByKeyAndPointer() throws Exception {
		Widget last = terms.getItem(terms.items.size() - 1);
		Emulator.paint();
		// A null screen field is read as not painted; after the 40 presses below, the last item is
		// selected and must have been painted.
		assertNull("painted before scrolling", last.screen);
		for (int i = 0; i < 40; i++) {
			Emulator.press(Emulator.DOWN);
		}
		Emulator.paint();
		assertEquals(terms.items.size() - 1, terms.getSelectedIndex());
		assertNotNull("not painted after scrolling", last.screen);

		// a tap on the last paragraph, painted now, focuses it
		int index = terms.items.size() - 3;
		Widget item = terms.getItem(index);
		// One pixel inside the item's origin, so the tap lands within that item.
		Emulator.tap(item.originX + 1, item.originY + 1);
		assertEquals(index, terms.getSelectedIndex());

		Emulator.press(Emulator.UP);
		assertTrue(terms.getSelectedIndex() < index);
		index = terms.getSelectedIndex();

		// a tap at the top of the scroll bar scrolls up
		Emulator.tap(terms.displayable.getWidth() - 2, 1);
		assertTrue(terms.getSelectedIndex() < index);

		// a tap beside the items clears the focus; up then focuses the first item
		Emulator.tap(1, terms.displayable.getHeight() / 2);
		Emulator.press(Emulator.UP);
		assertEquals(0, terms.getSelectedIndex());
	}

	@Test
	public void b_softKeyByTap() throws Exception {
		SoftKeyCanvas canvas = terms.displayable;
		Emulator.tap(canvas.getWidth() - 5, canvas.getHeight() - 2); // Hyväksyn
		Emulator.waitFor(MainScreen.class, 5);
	}

	@Test
	public void c_ratingSliderByKeys() throws Exception {
		Emulator.press(Emulator.SOFT_RIGHT); // Asetukset
		ConnectionSettingsScreen settings = (ConnectionSettingsScreen) Emulator.waitFor(ConnectionSettingsScreen.class, 5);
		// No server is started in this class, so the connection test fails and the right soft key
		// offers to skip it.
		Emulator.waitForText(settings, "Yhteys mittauspalvelimeen ei toimi.", 20);
		Emulator.press(Emulator.SOFT_RIGHT); // Ohita
		DownloadSpeedScreen download = (DownloadSpeedScreen) Emulator.waitFor(DownloadSpeedScreen.class, 5);
		Emulator.waitForText(download, "(paina 1-5)", 1);
		Emulator.press(Emulator.FIRE); // down from none wraps to the top
		Emulator.waitForText(download, "yllättävän hyvä", 1);
		assertEquals(5, settings.network.getSatisfaction());
		// A digit key picks that rating directly: from 5, '2' gives 2.
		Emulator.press('2');
		Emulator.waitForText(download, "huonompi kuin arvelin", 1);
		assertEquals(2, settings.network.getSatisfaction());
	}
}
