package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The high-score tables, the stage reached and the wallpapers: filled by games, saved in the record store "prefs"
 * when the MIDlet ends, there again at its next start, and cleared by Reset High Scores.
 */
public class RecordsTest
{
	/**
	 * Screen values of Emulator.state(), as in MenusTest.
	 */
	private static final int MENU = 5, GAMEOVER = 10, STORYOVER = 11, NEWWALLPAPER = 18, STAGESELECT = 9, SETTINGS = 16,
			NORECORDS = 14, WALLPAPERS = 17, WALLPAPERTEXT = 19, ARCADESCORES = 12;

	private static void start() throws Exception
	{
		// A file record store outlives the restart, so what the MIDlet saved is read again at the
		// next start.
		Emulator.restart("--rms", "file");
		Emulator.toMenu();
	}

	private static int[] table(String name) throws Exception
	{
		// Fields of records are read by reflection, so a renamed field fails only at run time.
		return (int[]) Emulator.get(Emulator.get("records"), name);
	}

	private static int record(String name) throws Exception
	{
		return (Integer) Emulator.get(Emulator.get("records"), name);
	}


	/**
	 * Plays a game from the menu (0 Arcade, 1 Story) that ends with the given score, then goes back to the menu;
	 * gives the screen that followed the final score.
	 */
	private static int game(int mode, final int score) throws Exception
	{
		Emulator.pick(mode);
		Emulator.loaded();
		final Game board = (Game) Emulator.get("game");
		Emulator.serially(new Runnable()
		{
			public void run()
			{
				try
				{
					board.score = score;
					// Story mode is ended through the finished flag at stage 8, arcade mode
					// through zero health.
					Field end = Game.class.getDeclaredField(board.storyMode ? "finished" : "health");
					end.setAccessible(true);
					if (board.storyMode)
					{
						board.stage = 8;	// the story's final scene, done
						end.setBoolean(board, true);
					}
					else
					{
						end.setInt(board, 0);	// shot dead
					}
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		// The first KEY_NUM5 leaves the final score. The screen it opens is what game returns.
		assertTrue(Emulator.waitFor(mode == 0 ? GAMEOVER : STORYOVER, 2000));
		Emulator.key(Canvas.KEY_NUM5);
		int next = Emulator.state();
		// Up to three more presses get past the screens that may follow, such as a table or a new
		// wallpaper, before the menu.
		for (int i = 0; i < 3 && Emulator.state() != MENU; i++)
		{
			Emulator.key(Canvas.KEY_NUM5);
		}
		assertEquals(MENU, Emulator.state());
		return next;
	}

	private static void resetScores() throws Exception
	{
		// Options, Reset High Scores, the right soft key back to Options, then Return to Main.
		Emulator.pick(2);
		Emulator.pick(1);
		assertEquals(NORECORDS, Emulator.state());
		Emulator.key(-7);
		Emulator.pick(4);
		assertEquals(MENU, Emulator.state());
	}

	@Test
	public void scoresStageAndWallpapersAreSavedAtExitAndThereAtTheNextStart() throws Exception
	{
		start();
		resetScores();
		// The first game unlocks nothing, so the score table follows the final score.
		assertEquals(ARCADESCORES, game(0, 100));
		game(0, 300);
		game(0, 200);
		// Scores 100, 300 and 200 come back sorted, with zeros in the two empty places.
		assertArrayEquals("best first", new int[] { 300, 200, 100, 0, 0 }, table("arcadeScores"));
		assertEquals(0, record("unlockFlags"));
		assertEquals("congratulations", NEWWALLPAPER, game(0, 25000));
		// 25000 goes first and pushes the last 0 out of the five places.
		assertArrayEquals(new int[] { 25000, 300, 200, 100, 0 }, table("arcadeScores"));
		assertEquals("Ashby", 1, record("unlockFlags"));
		assertEquals(NEWWALLPAPER, game(1, 700));
		assertArrayEquals(new int[] { 700, 0, 0, 0, 0 }, table("storyScores"));
		assertEquals(8, record("bestLevel"));
		// Finishing the story adds a second bit to the unlock flags, 1 becoming 3, and bestLevel
		// becomes the stage that was set, 8.
		assertEquals("Finale", 3, record("unlockFlags"));

		Emulator.key(-7);	// the right soft key on the menu ends the game
		assertTrue(Emulator.ended());
		start();
		assertArrayEquals(new int[] { 25000, 300, 200, 100, 0 }, table("arcadeScores"));
		assertArrayEquals(new int[] { 700, 0, 0, 0, 0 }, table("storyScores"));
		assertEquals(3, record("unlockFlags"));

		Emulator.pick(1);			// Story Mode offers the stages reached
		assertEquals(STAGESELECT, Emulator.state());
		// There is one stage item for each stage reached: 8.
		assertEquals(8, Emulator.get(Emulator.get("levelMenu"), "itemsAdded"));
		Emulator.key(-7);
		assertEquals(MENU, Emulator.state());

		Emulator.pick(2);
		Emulator.pick(3);			// Wallpapers: Ashby, Finale, Return to Options
		assertEquals(WALLPAPERS, Emulator.state());
		Emulator.pick(0);
		assertEquals(WALLPAPERTEXT, Emulator.state());
		Emulator.key(Canvas.KEY_NUM5);
		Emulator.pick(1);
		assertEquals(WALLPAPERTEXT, Emulator.state());
		Emulator.key(-7);
		Emulator.pick(2);
		assertEquals(SETTINGS, Emulator.state());
	}

	@Test
	public void resetClearsTablesStageAndWallpapersAndExitGameSavesIt() throws Exception
	{
		start();
		game(0, 25000);
		resetScores();
		assertArrayEquals(new int[5], table("arcadeScores"));
		assertArrayEquals(new int[5], table("storyScores"));
		assertEquals(0, record("bestLevel"));
		assertEquals(0, record("unlockFlags"));

		Emulator.action(Canvas.UP);	// round to Exit Game
		Emulator.action(Canvas.FIRE);
		assertTrue(Emulator.ended());
		start();
		assertArrayEquals(new int[5], table("arcadeScores"));
		assertEquals(0, record("unlockFlags"));
	}

	@Test
	public void rightSoftKeyWhileTheLogosLoadEndsTheGame() throws Exception
	{
		Emulator.restart("--rms", "file");
		// State 1 is the Legal text, shown before the logos.
		assertTrue(Emulator.waitFor(1, 5000));
		final GameCanvas canvas = Emulator.start().mainLoop;
		Emulator.serially(new Runnable()
		{
			public void run()
			{
				// Both keys go in one run, so the soft key arrives while the logos load.
				canvas.keyPressed(Canvas.KEY_NUM5);	// skips the Legal text: the logos start loading
				canvas.keyPressed(-7);
			}
		});
		assertTrue(Emulator.ended());
	}
}
