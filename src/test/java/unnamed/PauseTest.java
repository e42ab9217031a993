package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The pause menu of the running MIDlet: Resume Game, Instructions, End Game. */
public class PauseTest
{
	private static final int PLAY = 8, PAUSED = 15, INSTRUCTIONS = 7, MENU = 5;

	@Test
	public void pauseMenuResumesShowsInstructionsAndEnds() throws Exception
	{
		Emulator.toMenu();
		Emulator.action(Canvas.FIRE);		// Arcade Mode
		assertEquals(PLAY, Emulator.state());
		Emulator.loaded();

		Emulator.key(-7);			// right soft key
		assertEquals(PAUSED, Emulator.state());
		Emulator.action(Canvas.FIRE);		// Resume Game
		assertEquals(PLAY, Emulator.state());

		final GameCanvas canvas = Emulator.start().mainLoop;
		Emulator.serially(new Runnable()
		{
			public void run()
			{
				// hideNotify alone pauses the game, with no key pressed.
				canvas.hideNotify();		// a call comes in
			}
		});
		assertEquals(PAUSED, Emulator.state());
		Emulator.action(Canvas.DOWN);
		Emulator.action(Canvas.FIRE);		// Instructions
		assertEquals(INSTRUCTIONS, Emulator.state());
		// From the pause menu, KEY_NUM5 returns to the pause menu, not to the main menu.
		Emulator.key(Canvas.KEY_NUM5);
		assertEquals(PAUSED, Emulator.state());

		// After Instructions the marker is back on Resume Game, so two DOWNs reach End Game.
		Emulator.action(Canvas.DOWN);
		Emulator.action(Canvas.DOWN);
		Emulator.action(Canvas.FIRE);		// End Game
		assertEquals(MENU, Emulator.state());
	}
}
