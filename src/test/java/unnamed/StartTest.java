/*
 * Walks the first run: the terms screen with its soft keys and text, accepting through to the main
 * screen showing the user, and Poistu ending the MIDlet. The end is seen when Emulator.midlet()
 * returns another object within 5 s.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void termsFirstThenMainScreenAndPoistuEnds() throws Exception {
		Emulator.start();
		Object midlet = Emulator.midlet();
		TermsScreen terms = (TermsScreen) Emulator.waitFor(TermsScreen.class, 10);
		assertEquals("Poistu", terms.getStatus());
		assertEquals("Hyväksyn", terms.getDetail());
		assertTrue(Emulator.text(terms).indexOf("Käyttöehdot") >= 0);

		Emulator.press(Emulator.SOFT_RIGHT);
		MainScreen main = (MainScreen) Emulator.waitFor(MainScreen.class, 5);
		assertTrue(Emulator.text(main).indexOf("Käyttäjä:A77AAAAAAAAAAAAA") >= 0);
		assertEquals("Poistu", main.getStatus());

		Emulator.press(Emulator.SOFT_LEFT);
		for (int i = 0; i < 50 && Emulator.midlet() == midlet; i++) {
			Thread.sleep(100);
		}
		assertNotSame(midlet, Emulator.midlet());
	}
}
