/*
 * Drives single Enemy objects by calling tick and onHit directly with chosen millisecond steps and
 * reads the script position through getOpcode. Play supplies the loaded data and, where the board
 * matters, a started stage, so the tests can also check what the board does once an enemy is dead.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The enemy script (Enemy.runScript and tick) and what GameLevel does with the dead. */
public class EnemyTest
{
	/**
	 * Runs whole 50 ms ticks, so a time that is not a multiple of 50 is rounded up: 30 ms gives
	 * one tick of 50.
	 */
	private static void tickFor(Enemy e, int ms)
	{
		for (int t = 0; t < ms; t += 50) e.tick(50);
	}

	@Test
	public void scriptWalksStandsFiresAndJumps()
	{
		Play play = new Play();
		// walk to (74, 106), stand and fire 1200 ms, stand 500 ms, jump back to the firing
		Enemy e = play.enemy(0, 106, new short[] { 1, 104, 150, 2, 1200, 0, 500, 7, 3 }, play.data.largeEnemy);
		e.tick(1);
		assertEquals(1, e.getOpcode());
		// 1 + 1479 = 1480 ms, and 1480 / 40 = 37 px.
		e.tick(1479);			// 74 px at 40 ms a pixel: half way
		assertEquals(37, e.position.posX);
		// 2961 ms in all passes 74 × 40 = 2960, so the walk has ended and the next opcode has
		// begun.
		e.tick(1481);
		assertEquals(74, e.position.posX);
		assertEquals(106, e.position.posY);
		assertEquals(2, e.getOpcode());
		assertEquals(0, e.takeShots());
		tickFor(e, 1200);		// a shot every 600 ms
		assertEquals(2, e.takeShots());
		assertEquals(0, e.getOpcode());
		tickFor(e, 500);
		assertEquals("jumped back to the firing", 2, e.getOpcode());
	}

	/**
	 * The timeout fails the test if sqrtFixed keeps swapping between the two estimates and never
	 * returns.
	 */
	@Test(timeout = 5000)
	public void moveTimeRootEndsWhereNewtonAlternates()
	{
		// 65534/65536: the integer estimates go 65535, 65534, 65535, ...
		assertEquals(65534, FixedMath.sqrtFixed(65534));
		assertEquals(FixedMath.toFixed(5), FixedMath.sqrtFixed(FixedMath.toFixed(25)));
	}

	@Test
	public void hitInterruptsThenDeathRemovesTheEnemy()
	{
		Play play = new Play().start(false, 0);
		Enemy e = play.enemy(0, 106, new short[] { 3, 5000, 7, 0 }, play.data.largeEnemy);
		play.game.board.addActor(e);
		e.tick(1);
		assertEquals(3, e.getOpcode());

		// Health starts at 200 here; the hit takes 50 and switches to opcode 4, which lasts less
		// than 201 ms before the script resumes.
		e.onHit(50);
		assertEquals(150, e.health);
		assertEquals(4, e.getOpcode());
		assertEquals(0, e.takeShots());
		e.tick(201);
		assertEquals("back to its script", 3, e.getOpcode());

		// 150 - 200 = -50, so once the hit reaction ends the enemy enters the dying opcode 5.
		e.onHit(200);
		e.tick(201);
		assertEquals("dying", 5, e.getOpcode());
		e.onHit(200);
		assertEquals("no hits once dying", -50, e.health);
		// Dying lasts about 3 s of ticks; dead is set only when it is over.
		tickFor(e, 3000);
		assertFalse(e.dead);
		e.tick(50);
		assertTrue(e.dead);

		// One board update takes the dead enemy out of the actor list and lowers the count of
		// enemies left to 11.
		play.game.board.update(1);
		assertEquals(11, play.game.board.m_enemyCountLeft);
		for (Actor s = play.game.board.getActorHead(); s != null; s = s.next)
		{
			assertTrue("removed", s != e);
		}
	}

	@Test
	public void bossStaysOnTheFieldAndCountsOnce()
	{
		Play play = new Play().start(true, 7);
		EnemyType boss = play.data.boss;
		assertEquals(3, boss.kind);
		Enemy e = play.enemy(0, 106, new short[] { 0, 5000, 7, 0 }, boss);
		play.game.board.addActor(e);
		e.onHit(1400);
		// 200 ticks with a board update after each: the boss stays on the board in opcode 5, and
		// the count drops only once.
		for (int t = 0; t < 10000; t += 50)
		{
			e.tick(50);
			play.game.board.update(0);
		}
		assertEquals(11, play.game.board.m_enemyCountLeft);
		assertEquals(1, play.count(3));
		assertEquals(5, e.getOpcode());
	}
}
