/*
 * Starts an Arcade stage through Play and drives Game with pressKey, releaseKey, handleKey and
 * update, placing targets in front with underCrossHair. Results are read from Game's private
 * fields through Play: health, cross-hair position, weapon index, and the weapons table, whose
 * column 3 holds ammunition.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Aiming, damage by distance, the weapons and the crates, through Game's keys and update. */
public class ShootingTest
{
	/**
	 * Opcode 0 for 30000 ms, then a jump back to index 0, so the enemy stands still for the whole
	 * test.
	 */
	private static final short[] STAND = { 0, 30000, 7, 0 };

	@Test
	public void damageAndScoreFallWithDistanceFromTheAimPoint() throws Exception
	{
		Play play = new Play().start(false, 0);
		// the big enemy's aim point is 25 px from the cross-hair
		Enemy far = play.underCrossHair(play.enemy(62, 97, STAND, play.data.largeEnemy));
		play.fire();
		// At 25 px the shot takes 88 of 200 health and scores 75; at 21 px it takes 90 and scores
		// 79, so closer hits count for more.
		assertEquals(200 - 88, far.health);
		assertEquals(75, play.game.score);

		// Marking the first enemy dead and running 400 ms lets the board drop it, so the next shot
		// can hit only the new enemy.
		far.dead = true;
		play.run(400);
		Enemy near = play.underCrossHair(play.enemy(62, 93, STAND, play.data.largeEnemy));
		play.fire();	// 21 px away
		assertEquals(200 - 90, near.health);
		assertEquals(75 + 79, play.game.score);
	}

	@Test
	public void shotsAtNoEnemyScoreNothingAndLeaveAHole() throws Exception
	{
		Play play = new Play().start(false, 0);
		int holes = play.count(4);
		play.fire();
		// A miss adds one kind 4 actor to the board.
		assertEquals(holes + 1, play.count(4));
		assertEquals(0, play.game.score);
	}

	@Test
	public void crossHairMovesWithTheKeysAndStaysOnTheField() throws Exception
	{
		Play play = new Play().start(false, 0);
		play.game.pressKey(6);		// right, held until the edge
		// Holding the key for 5000 ms reaches the edge, where x stays at 147 and y at 74.
		play.run(5000);
		play.game.releaseKey(6);
		assertEquals(147, play.crossHair().posX);
		assertEquals(74, play.crossHair().posY);

		play.game.pressKey(7);		// down and left
		play.run(500);
		play.game.releaseKey(7);
		Point p = play.crossHair();
		assertTrue(p.posX < 147);
		// The diagonal moves both axes at the same speed, so the fall in x and the rise in y agree
		// within 1 px.
		assertEquals(147 - p.posX, p.posY - 74, 1);

		play.run(500);
		assertEquals("stops when released", p.posX, play.crossHair().posX);
		play.game.pressKey(2);
		play.run(300);
		play.game.releaseKey(2);
		assertTrue(play.crossHair().posY < p.posY);
		assertEquals(p.posX, play.crossHair().posX);
	}

	@Test
	public void weaponsSpendAmmunitionWithACoolDownAndSkipEmptyOnes() throws Exception
	{
		Play play = new Play().start(false, 0);
		play.fire();
		assertEquals("the pistol has no limit", -1, play.weapon(0)[3]);

		// Code 11 moves from weapon 0 to 1 here, and from 1 to 2 below.
		play.game.handleKey(11);
		assertEquals(1, play.currentWeapon());
		play.run(400);
		play.fire();
		assertEquals(24, play.weapon(1)[3]);
		play.game.pressKey(5);		// held down: the next shot waits for the 300 ms cool-down
		play.run(250);
		assertEquals(24, play.weapon(1)[3]);
		// At 350 ms held, the 300 ms cool-down has passed, so a second round is spent.
		play.run(100);
		assertEquals(23, play.weapon(1)[3]);
		play.game.releaseKey(5);
		play.run(50);

		play.game.handleKey(11);
		assertEquals(2, play.currentWeapon());
		// Twelve shots, 400 ms apart, empty the shotgun.
		for (int i = 0; i < 12; i++)
		{
			play.fire();
			play.run(400);
		}
		assertEquals(0, play.weapon(2)[3]);
		// From weapon 2, code 12 goes to 1; from 1, code 10 goes to 0, passing the empty weapon 2;
		// from 0, code 12 goes to 1.
		play.game.handleKey(12);
		assertEquals(1, play.currentWeapon());
		play.game.handleKey(10);
		assertEquals("the empty shotgun is skipped", 0, play.currentWeapon());
		play.game.handleKey(12);
		assertEquals(1, play.currentWeapon());
	}

	@Test
	public void cratesHealAndGiveAmmunitionUpToTheLimits() throws Exception
	{
		Play play = new Play().start(false, 0);
		// 900 plus the health crate is capped at 1000; the crate dies and m_bonusSpawned is
		// cleared.
		play.setHealth(900);
		Actor health = play.underCrossHair(new Actor(0, 68, 80, play.data.crates[0]));
		play.game.board.m_bonusSpawned = true;
		play.fire();
		assertEquals(1000, play.health());
		assertTrue(health.dead);
		assertFalse(play.game.board.m_bonusSpawned);

		for (int i = 0; i < 3; i++)
		{
			play.run(400);
			play.underCrossHair(new Actor(0, 68, 80, play.data.crates[1]));
			play.fire();
		}
		// Three crates[1] leave the automatic at its cap of 50 and the shotgun at 10.
		assertEquals("automatic ammunition, at most 50", 50, play.weapon(1)[3]);
		assertEquals(10, play.weapon(2)[3]);

		play.run(400);
		play.underCrossHair(new Actor(0, 68, 80, play.data.crates[2]));
		play.fire();
		// crates[2] adds 10 to the shotgun, from 10 to 20.
		assertEquals(20, play.weapon(2)[3]);
	}
}
