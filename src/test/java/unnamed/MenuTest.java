/*
 * Builds a three-item Menu on its own and feeds handleKey raw key codes. As the asserts show,
 * codes 16 and 8 move the marker down, 15 and 2 move it up, and 13 and 5 pick the marked item.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Menu's moves, wrap and picks. */
public class MenuTest
{
	private static Menu menu(boolean wrap)
	{
		Menu m = new Menu();
		// setup returns 0 for a size of 3 here and 1 for a size of 0 below.
		assertEquals(0, m.setup(3, new TextRenderer()));
		m.addItem("Arcade", new Point(10, 10), 7);
		m.addItem("Story", new Point(10, 20), 8);
		m.addItem("Exit", new Point(10, 30), 9);
		// A fourth item returns 1 and is not added.
		assertEquals("full", 1, m.addItem("More", new Point(10, 40), 10));
		m.wrap = wrap;
		return m;
	}

	@Test
	public void upAndDownMoveTheMarkerAndStopAtTheEnds()
	{
		Menu m = menu(false);
		// Moves return -1; with wrap off, a move down at the last item leaves the marker where it
		// is.
		assertEquals(-1, m.handleKey(16));
		assertEquals(-1, m.handleKey(8));
		assertEquals(2, m.selected);
		m.handleKey(16);
		assertEquals(2, m.selected);
		m.handleKey(15);
		m.handleKey(2);
		m.handleKey(2);
		assertEquals(0, m.selected);
	}

	@Test
	public void wrapGoesRoundBothEnds()
	{
		Menu m = menu(true);
		m.handleKey(15);
		assertEquals(2, m.selected);
		m.handleKey(16);
		assertEquals(0, m.selected);
	}

	@Test
	public void fireAndFivePickTheMarkedItemOtherKeysAreNotUsed()
	{
		Menu m = menu(true);
		m.handleKey(16);
		assertEquals(8, m.handleKey(13));
		assertEquals(8, m.handleKey(5));
		// A key with no use returns -2.
		assertEquals(-2, m.handleKey(14));
		assertEquals(1, new Menu().setup(0, new TextRenderer()));
	}
}
