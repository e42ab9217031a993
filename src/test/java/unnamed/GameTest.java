/*
 * Plays whole games through Play, which steps Game.update in 50 ms frames and finishes each load
 * at once. The Arcade tests either let enemies come unopposed or kill them every frame. The Story
 * test walks stages 0 to 7 and then the final scene, dismissing each text with key code 13.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Arcade and Story Mode played through the game's own objects, stage by stage. */
public class GameTest
{
	@Test
	public void arcadeEnemiesComeAndShootUntilGameOver() throws Exception
	{
		Play play = new Play().start(false, 0);
		assertFalse(play.game.inStoryText);
		assertTrue(play.game.board.isLoaded());

		boolean over = false;
		int seen = 0;
		// No shot is fired, so the player's health should run out; the 300000 ms cap stops the
		// loop if it never does.
		for (int t = 0; t < 300000 && !over; t += 50)
		{
			over = play.run(50);
			// Keeps the most kind 1 actors seen at one time, because killed enemies leave the
			// board.
			seen = Math.max(seen, play.count(1));
		}
		assertTrue("enemies entered", seen > 0);
		assertTrue("game over", over);
		assertTrue(play.health() <= 0);
		assertEquals(0, play.game.score);
	}

	@Test
	public void arcadeStageEndsAfterTwelveEnemiesWithAnotherStage() throws Exception
	{
		Play play = new Play().start(false, 0);
		int first = play.game.stage;
		// clearStage kills every enemy each frame until game.stage changes.
		play.clearStage();
		assertNotEquals(first, play.game.stage);
		assertFalse(play.game.inStoryText);
		assertTrue(play.game.board.isLoaded());
		assertEquals(12, play.game.board.m_enemyCountLeft);
	}

	@Test
	public void randomNumbersAreMersenneTwisterWordsInsideTheBound()
	{
		MersenneTwister random = new MersenneTwister();	// default seed 4357
		// Pinning the first two words makes any change to the generator or to its default seed
		// fail here.
		assertEquals(3510405877L, random.nextLong(1L << 32));
		assertEquals(4290933890L, random.nextLong(1L << 32));
		for (int i = 0; i < 1000; i++)
		{
			long r = random.nextLong(1L << 32);
			// A bound of 2^32 spans a whole unsigned 32-bit word.
			assertTrue(r + " in 0..2^32-1", r >= 0 && r < (1L << 32));
		}
	}

	@Test
	public void storyPlaysEveryStageInOrderThenTheFinalScene() throws Exception
	{
		Play play = new Play().start(true, 0);
		for (int stage = 0; stage < 8; stage++)
		{
			assertEquals(stage, play.game.stage);
			assertTrue("story text first", play.game.inStoryText);
			assertFalse(play.run(1000));
			// Code 13 dismisses the story text and the stage itself begins.
			play.game.handleKey(13);
			assertFalse(play.game.inStoryText);
			if (stage == 7)
			{
				Actor car = play.game.board.getActorHead();
				while (car.type != play.game.board.m_scenery[6]) car = car.next;
				assertTrue("the limo slides in", car.sliding && car.position.posX == 148);
				// Within 3000 ms it slides from x 148 to 0.
				play.run(3000);
				assertEquals(0, car.position.posX);
				assertEquals(1400, play.data.boss.health);
			}
			play.clearStage();
		}
		assertEquals(8, play.game.stage);
		assertTrue("final scene text", play.game.inStoryText);
		play.game.handleKey(13);
		assertFalse(play.game.inStoryText);
		assertEquals(100, play.game.finalScene.getLoadPercent());
		assertFalse(play.run(1000));
		// After a second of the final scene, code 13 ends the game, and the next update reports
		// it.
		play.game.handleKey(13);
		assertTrue(play.run(50));
	}
}
