/*
 * Runs against the one emulated MIDlet that Emulator shares between tests, so each test first
 * returns to the main menu. Keys go through the canvas in the event thread. Results are read from
 * PunisherApp's state number and from private fields by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** The main menu, Instructions, Options and Back while loading, played with the keys of the running MIDlet. */
public class MenusTest
{
	/**
	 * Values of PunisherApp's state field for each screen.
	 */
	private static final int INSTRUCTIONS = 7, MENU = 5, PLAY = 8, SETTINGS = 16, ABOUT = 6, ARCADESCORES = 12, STORYSCORES = 13,
			NORECORDS = 14, WALLPAPERS = 17;

	@Before
	public void atTheMenu() throws Exception
	{
		Emulator.toMenu();
	}

	private static int marker() throws Exception
	{
		// Index of the marked item in the main menu.
		return ((Menu) Emulator.get("mainMenu")).selected;
	}


	@Test
	public void mainMenuMarkerMovesWithUpDownLeftRightAndWraps() throws Exception
	{
		// RIGHT acts like DOWN and LEFT like UP; with five items, UP from index 0 wraps to index
		// 4.
		Emulator.action(Canvas.DOWN);
		assertEquals(1, marker());
		Emulator.action(Canvas.RIGHT);
		assertEquals(2, marker());
		Emulator.action(Canvas.LEFT);
		Emulator.action(Canvas.UP);
		assertEquals(0, marker());
		Emulator.action(Canvas.UP);
		assertEquals("wrapped to Exit Game", 4, marker());
		Emulator.action(Canvas.DOWN);
		assertEquals(0, marker());
	}

	@Test
	public void instructionsScrollAndAnotherKeyGoesBack() throws Exception
	{
		// pick(3) moves down three items, to the fourth, and picks it.
		Emulator.pick(3);
		assertEquals(INSTRUCTIONS, Emulator.state());
		TextBox text = (TextBox) Emulator.get("instructionsPanel");
		Emulator.action(Canvas.DOWN);
		Emulator.action(Canvas.DOWN);
		Emulator.action(Canvas.UP);
		assertEquals(INSTRUCTIONS, Emulator.state());
		// Two lines down and one up leave an offset of 1.
		assertEquals("scrolled one line down", 1, Emulator.get(text, "m_scrollOffset"));
		Emulator.key(Canvas.KEY_NUM5);
		assertEquals(MENU, Emulator.state());
		Emulator.pick(3);
		// The right soft key (-7) also leaves Instructions.
		Emulator.key(-7);
		assertEquals(MENU, Emulator.state());
	}

	@Test
	public void optionsShowTheTablesAboutWallpapersAndReset() throws Exception
	{
		Emulator.pick(2);
		assertEquals(SETTINGS, Emulator.state());
		Emulator.pick(0);				// View High Scores
		assertEquals(ARCADESCORES, Emulator.state());
		Emulator.action(Canvas.RIGHT);
		assertEquals(STORYSCORES, Emulator.state());
		Emulator.action(Canvas.LEFT);
		assertEquals(ARCADESCORES, Emulator.state());
		Emulator.key(Canvas.KEY_NUM5);
		assertEquals(SETTINGS, Emulator.state());

		Emulator.pick(2);				// About
		assertEquals(ABOUT, Emulator.state());
		Emulator.action(Canvas.DOWN);
		assertEquals(ABOUT, Emulator.state());
		Emulator.key(Canvas.KEY_NUM5);
		assertEquals(SETTINGS, Emulator.state());

		Emulator.pick(3);				// Wallpapers: none unlocked, so the first item is Return to Options
		assertEquals(WALLPAPERS, Emulator.state());
		Emulator.pick(0);
		assertEquals(SETTINGS, Emulator.state());

		Emulator.pick(1);				// Reset High Scores
		assertEquals(NORECORDS, Emulator.state());
		// -7 leaves the NORECORDS screen for Options.
		Emulator.key(-7);
		assertEquals(SETTINGS, Emulator.state());
		Emulator.pick(4);				// Return to Main
		assertEquals(MENU, Emulator.state());
	}

	@Test
	public void rightSoftKeyWhileAStageLoadsGoesBackToTheMenu() throws Exception
	{
		final GameCanvas canvas = Emulator.start().mainLoop;
		// Both presses run in one event-thread call, so -7 arrives while the Arcade stage is still
		// loading, not after the load.
		Emulator.serially(new Runnable()
		{
			public void run()
			{
				canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));	// Arcade Mode: its stage starts loading
				canvas.keyPressed(-7);
			}
		});
		// The game stays at the menu instead of reaching PLAY; loaded then waits for any load
		// still running before FIRE starts a new one.
		assertEquals(MENU, Emulator.state());
		Emulator.loaded();
		Emulator.action(Canvas.FIRE);
		assertEquals(PLAY, Emulator.state());
		Emulator.loaded();
		// During play, -7 opens a menu whose third item, reached by two DOWNs, returns to the main
		// menu.
		Emulator.key(-7);
		Emulator.action(Canvas.DOWN);
		Emulator.action(Canvas.DOWN);
		Emulator.action(Canvas.FIRE);
		assertEquals(MENU, Emulator.state());
	}
}
