/*
 * Runs one play session. It loads a stage into a GameLevel, turns key events into movement and
 * fire bits, moves a fixed-point aim point, fires the current weapon at the board's actors and
 * takes enemy shots off health. pressKey and releaseKey only record bits, and update applies them
 * once per call. When the board is cleared, update picks the next stage, random in arcade play and
 * sequential in story mode, and calls startStage again. Stage 8 shows a final picture until key 13
 * or 5 sets finished.
 */
package unnamed;

public class Game
{

	public int stage;

	public GameLevel          board;
	public FinalResourceCache finalScene;
	public TextBox            storyText;

	public boolean storyMode;
	public int	   score;
	public boolean inStoryText;

	private ResourceLoader loader;
	private LevelData	   resources;

	private long  playerX, playerY;
	/**
	 * One bit per action: 0x01 up, 0x02 down, 0x04 left, 0x08 right, 0x10 to 0x80 the four
	 * diagonals, 0x100 fire. moveFlags holds what is held down; the other two collect events
	 * between updates.
	 */
	private short moveFlags, releasedKeys, pressedKeys;
	private int	  cooldown;
	private int	  speedLevel;
	private MersenneTwister random;
	private int		 health, maxHealth, healAmount;
	private int		 stagesPlayed;
	private boolean finished;
	/**
	 * One row per weapon: [0] shots per trigger, [1] random spread, [2] ammo capacity, [3] ammo
	 * left, [4] base damage, [5] ammo added by a crate, [6] cooldown after firing. -1 in [2] or
	 * [3] means unlimited ammo.
	 */
	private int[][]	weapons;
	private int		weapon;

	public Game(LevelData levelData, MersenneTwister rng)
	{
		resources   = levelData;
		storyMode	= false;
		maxHealth	= 1000;
		healAmount	= 300;
		random		= rng;
		storyText	= null;
		weapons		= null;
		finalScene	= null;
	}

	public void startStage()
	{
		stagesPlayed++;

		// Stages 0 to 7 are playable boards; any other value loads the final scene instead.
		if (stage >= 0 && stage <= 7)
		{
			board.loadLevel(loader, stage);
			board.setDifficulty(stagesPlayed);

			playerX	   = FixedMath.toFixed(74);
			playerY	   = FixedMath.toFixed(74);
			moveFlags  = 0;
			pressedKeys= 0;
			releasedKeys = 0;
			cooldown   = 0;
			speedLevel = 0;
		}
		else
		{
			finalScene = new FinalResourceCache();
			loader.load(finalScene, 0L);
		}

		if (storyMode)
		{
			inStoryText = true;

			storyText = new TextBox();
			// The story page for stage n is label 40 + n.
			storyText.setText(resources.sprites.getLabel(40 + stage), resources.font);
		}
		else
		{
			inStoryText = false;
		}
	}

	public int start(ResourceLoader loader, boolean storyMode, int startStage)
	{
		this.loader	  = loader;
		this.storyMode = storyMode;

		if (storyMode)
		{
			// set to passed value

			stage = startStage;
		}
		else
		{
			// randomly choose one

			stage = (int) random.nextLong(8);
		}

		board = new GameLevel(resources, random);
		startStage();

		health   = maxHealth;
		score	 = 0;
		weapons	 = new int [3][7];
		// Row 0 has ammo -1, so it can always fire and weapon switching can always land on it.
		weapons[0][0] = 1;
		weapons[0][1] = 0;
		weapons[0][2] = -1;
		weapons[0][3] = -1;
		weapons[0][4] = 100;
		weapons[0][5] = 0;
		weapons[0][6] = 350;
		weapons[1][0] = 4;
		weapons[1][1] = 6;
		weapons[1][2] = 50;
		weapons[1][3] = 25;
		weapons[1][4] = 70;
		weapons[1][5] = 10;
		weapons[1][6] = 300;
		weapons[2][0] = 20;
		weapons[2][1] = 8;
		weapons[2][2] = 40;
		weapons[2][3] = 10;
		weapons[2][4] = 20;
		weapons[2][5] = 10;
		weapons[2][6] = 350;
		stagesPlayed = 0;
		finished   = false;
		return 0;
	}

	public void dispose()
	{
		weapons = null;
		if (board != null)
		{
			board.dispose();
			board = null;
		}

		if (finalScene != null)
		{
			finalScene.unloadAll();
		}
	}

	public void takeEnemyShots()
	{
		for (Actor curr = board.getActorHead(); curr != null; curr = curr.getNext())
		{
			// Only kinds 1 and 3 are treated as enemies here and cast to Enemy.
			if (curr.getKind() == 1 || curr.getKind() == 3)
			{
				int hits = ((Enemy) curr).takeShots();

				if (hits > 0) board.m_highlight = true;

				// Each enemy hit costs 30 health, so two hits take 60.
				health -= hits * 30;
			}
		}
	}

	public boolean tryFire()
	{
		// Unlimited ammo fires without spending anything. Positive ammo is decremented after the
		// check, so 1 round fires once and leaves 0.
		if (weapons[weapon][3] == -1)
		{
			return true;
		}
		else if (weapons[weapon][3] == 0)
		{
			return false;
		}
		else if (weapons[weapon][3]-- != 0)
		{
			return true;
		}
		return false;
	}

	public void nextWeapon()
	{
		do
		{
			// Skips weapons with 0 ammo. Weapon 0 never reaches 0, so the loop always ends.
			weapon = (weapon + 1) % 3;
		}
		while (weapons[weapon][3] == 0);
	}

	public void prevWeapon()
	{
		do
		{
			if (weapon == 0) weapon = 2;
			else
				weapon--;
		}
		while (weapons[weapon][3] == 0);
	}

	public boolean update(int elapsedFrames)
	{
		final long speeds[] =
		{
			1165, 2331, 3497
		};
		final long diagonal[] =
		{
			823, 1648, 2472
		};

		// Stage 8 has no board to update; the session waits for finished.
		if (stage == 8)
		{
			return finished;
		}

		// Play is frozen while the level loads or story text is shown.
		if (!board.isLoaded() || inStoryText)
		{
			return false;
		}

		int i;
		// Clears only bits that are held and were released. Newly pressed bits are added
		// afterwards, so a key pressed and released before one update still acts for that update.
		for (i = 0; i < 11; i++)
		{
			if ((moveFlags & (1 << i)) != 0 && (releasedKeys & (1 << i)) != 0)
			{
				moveFlags &= ~(1 << i);
			}
		}
		moveFlags |= pressedKeys;

		// Diagonals take precedence over straight moves, and only the first set bit in each group
		// moves the aim point.
		if ((moveFlags & 0xF0) != 0)
		{
			long dist = diagonal[speedLevel];
			// Scaling by elapsed frames keeps speed independent of frame rate; speedLevel picks a
			// faster entry the longer movement is held.
			dist	  = FixedMath.mulFixed(dist, FixedMath.toFixed(elapsedFrames));
			if ((moveFlags & 0x10) != 0)
			{
				playerX -= dist;
				playerY -= dist;
			}
			else if ((moveFlags & 0x20) != 0)
			{
				playerX += dist;
				playerY -= dist;
			}
			else if ((moveFlags & 0x40) != 0)
			{
				playerX -= dist;
				playerY += dist;
			}
			else if ((moveFlags & 0x80) != 0)
			{
				playerX += dist;
				playerY += dist;
			}
		}
		else
		{
			long dist = speeds[speedLevel];
			dist	  = FixedMath.mulFixed(dist, FixedMath.toFixed(elapsedFrames));
			if ((moveFlags & 0x01) != 0) playerY -= dist;
			else if ((moveFlags & 0x02) != 0)
				playerY += dist;
			else if ((moveFlags & 0x04) != 0)
				playerX -= dist;
			else if ((moveFlags & 0x08) != 0) playerX += dist;
		}

		// Any held direction steps speed up one level per update, up to 2; with none held it steps
		// back down to 0. The fire bit lies outside 0xFF and does not count.
		if ((moveFlags & 0xFF) != 0)
		{
			speedLevel = Math.min(speedLevel + 1, 2);
		}
		else
		{
			speedLevel = Math.max(speedLevel - 1, 0);
		}

		// Keeps the aim point within 0 to 147 pixels on each axis.
		if (playerX < 0)
		{
			playerX = 0;
		}
		else if (playerX > FixedMath.toFixed(147))
		{
			playerX = FixedMath.toFixed(147);
		}
		if (playerY < 0)
		{
			playerY = 0;
		}
		else if (playerY > FixedMath.toFixed(147))
		{
			playerY = FixedMath.toFixed(147);
		}

		if (cooldown > 0)
		{
			cooldown -= elapsedFrames;
		}

		if ((moveFlags & 0x100) != 0)
		{
			if (cooldown <= 0)
			{
				if (tryFire())
				{
					int shots   = weapons[weapon][0];
					int spread  = weapons[weapon][1];

					// Each pellet gets its own jittered target; with spread 6 each axis is offset
					// by nextLong(12) - 6.
					for (i = 0; i < shots; i++)
					{
						int tx	   = FixedMath.toInt(playerX);
						int ty	   = FixedMath.toInt(playerY);
						// The one-element array lets findActorAt return the hit distance alongside
						// the actor.
						int distance[] = new int [1];

						if (spread > 0)
						{
							tx += (int) (random.nextLong(spread * 2) - spread);
							ty += (int) (random.nextLong(spread * 2) - spread);
						}

						// fire
						Actor target = board.findActorAt(tx, ty, distance);
						if (target != null)
						{
							if (target.getKind() == 2) // item
							{
								// The first crate type heals up to maxHealth: 900 plus 300 gives
								// 1000. The second refills weapon 1 and any other refills weapon
								// 2, each capped at capacity: 45 + 10 with capacity 50 gives 50.
								if (target.type == resources.crates[0])
								{
									health = Math.min(health + healAmount, maxHealth);
								}
								else if (target.type == resources.crates[1])
								{
									int count  = weapons[1][3];
									int maxAmmo= weapons[1][2];
									count	   = Math.min(count + weapons[1][5], maxAmmo);
									weapons[1][3]= count;
								}
								else
								{
									int count  = weapons[2][3];
									int maxAmmo= weapons[2][2];
									count 	   = Math.min(count + weapons[2][5], maxAmmo);
									weapons[2][3]= count;
								}

								board.m_bonusSpawned = false;
								target.dead = true;
							}
							else
							{
								// scale for distance
								int dmg = weapons[weapon][4];
								
								// Damage drops half a percent per unit of distance: 100 damage at
								// distance 20 deals 100 * 90 / 100 = 90.
								target.onHit((dmg * (100 - (distance[0] / 2))) / 100);

								Actor newActor = new Actor(target.priority - 1, tx, ty,
										resources.bulletHoles[weapon]);
								newActor.timer = 1000;

								if (target.getKind() == 1 || target.getKind() == 3)
								{
									// Score drops twice as fast as damage: the same shot scores
									// 100 * 80 / 100 = 80.
									int closeness = (100 - distance[0]);
									dmg = (dmg * closeness) / 100;
									score += dmg;
									newActor.frame = 1;
								}
								else
								{
									newActor.frame = 0;
								}

								board.addActor(newActor);
							}
						}
						else
						{
							// A miss still leaves a hole at the target point, with a fixed
							// priority instead of one relative to a target.
							Actor newActor = new Actor(9999999, tx, ty, resources.bulletHoles[weapon]);
							newActor.timer	 = 1000;
							newActor.frame	 = 0;
							board.addActor(newActor);
						}
					}
					// The cooldown is set once per trigger pull, not once per pellet.
					cooldown = weapons[weapon][6];
				}
			}
		}

		// Drops held bits whose keys were released, now that they have acted for this update.
		moveFlags = (short) (moveFlags & ~releasedKeys);
		pressedKeys = 0;
		releasedKeys = 0;

		board.update(elapsedFrames);

		takeEnemyShots();

		if (board.isCleared())
		{
			board.dispose();

			if (!storyMode)
			{
				int s;
				do
				{
					// Draws again until the stage differs from the one just cleared.
					s = (int) random.nextLong(8);
				}
				while (s == stage);
				stage = s;
			}
			else
			{
				if (stage >= 8)
				{
					return true;
				}
				stage++;
			}
			startStage();
		}

		// Returning true ends the session; false keeps it running.
		if (health <= 0)
		{
			return true;
		}
		return false;
	}

	public void drawGun(GameCanvas canvas, int x, int y)
	{
		Sprite gun = resources.sprites.getResource(9 + weapon);
		canvas.drawImage(gun, new Point(x - gun.getWidth() / 2, y - gun.getHeight() / 2));
	}

	public void drawStoryText(GameCanvas canvas)
	{
		canvas.clearScreen();

		// title
		resources.font.drawString(canvas, resources.sprites.getLabel(31 + stage), canvas.getScreenWidth() / 2, 9, 2);

		// line
		canvas.setColor(0xFFFFFF);
		canvas.drawHLine(12, 0, canvas.getScreenWidth());

		// text
		storyText.m_bounds.setBounds(2, 14, canvas.getScreenWidth() - 4, canvas.getScreenHeight() - 15);
		storyText.m_alignment = 0;
		storyText.m_scrollbarGutter= 0xFFFFFF;
		storyText.draw(canvas);
	}

	public void paint(GameCanvas canvas)
	{
		if (stage == 8)
		{
			if (inStoryText)
			{
				drawStoryText(canvas);
			}
			else
			{
				if (finalScene.getLoadPercent() == 100)
				{
					Sprite picture = finalScene.getResource(0);
					canvas.clearScreen();
					canvas.drawImage(picture, picture.centerIn(canvas.getBounds()));
				}
			}
			return;
		}

		if (!board.isLoaded())
		{
			return;
		}

		if (inStoryText)
		{
			drawStoryText(canvas);
		}
		else
		{
			int x = FixedMath.toInt(playerX);
			int y = FixedMath.toInt(playerY);

			board.draw(canvas, x, y, cooldown > 0);

			Rect panel = new Rect(0, 0, canvas.getScreenWidth(), 19);
			canvas.setRgb(128, 32, 32);
			canvas.fillRect(panel);

			Sprite icon = resources.sprites.getResource(12 + weapon);
			x = 1;
			y = panel.getHeight() - (icon.getHeight() + 1);
			canvas.drawImage(icon, new Point(x, y));

			// For weapon 0 both ammo and capacity are -1, so the bar reads -100 / -1 = 100
			// percent.
			int ammoPct = ((weapons[weapon][3] * 100) / weapons[weapon][2]);
			int ammoW = panel.getWidth() / 4;
			int ammoH = panel.getHeight() / 4;
			x += (icon.getWidth() + 2);
			y = panel.getHeight() - (ammoH + 2);

			GameLevel.drawProgressBar(canvas, x, y, ammoW, ammoH, 255, ammoPct, true);

			drawGun(canvas, x + (ammoW / 2) - 2, ((panel.getHeight() - y) / 2) + 3);

			x += ammoW + 2 + 2;
			int bulletW  = 13;
			int bulletH  = 11;
			y = panel.getHeight() - (bulletH + 2);

			Rect slots = new Rect(x, y, bulletW, bulletH);
			canvas.setColor(0x000000);
			canvas.fillRect(slots);
			if (weapons[weapon][2] == -1)
			{
				resources.font.drawString(canvas, "--", x + 1, panel.getHeight() - 4, 0);
			}
			else
			{
				String c = new StringBuffer().append(weapons[weapon][3]).toString();
				resources.font.drawString(canvas, c, x + 1, panel.getHeight() - 4, 0);
			}

			x += bulletW + 2;
			Sprite hpIcon = resources.sprites.getResource(5);
			canvas.drawImage(hpIcon, new Point(x, y));

			int hpW = 3, hpH = panel.getHeight() - 4, hpPct = ((health * 100) / maxHealth);

			x += (hpIcon.getWidth() + 2);

			GameLevel.drawProgressBar(canvas, x, 2, hpH, hpW, 0xFF0000, hpPct, false);

			x += (hpW + 4);
			int statW = panel.getWidth() - (x + 2);
			int statH = 11;
			y		  = (panel.getHeight() - statH) / 2;
			Rect scoreBox = new Rect(x, y, statW, statH);
			canvas.setColor(0x000000);
			canvas.fillRect(scoreBox);

			String stats = new StringBuffer().append(score).toString();
			resources.font.drawString(canvas, stats, panel.getWidth() - 4, panel.getHeight() - 6, 1);
		}
	}

	public void releaseKey(int key)
	{
		if (stage == 8)
		{
			return;
		}

		// Input is ignored while loading or while story text is up, so no bits pile up during
		// those screens.
		if (!board.isLoaded() || inStoryText)
		{
			return;
		}

		// Codes 1, 3, 7 and 9 are diagonals, 5 and 13 fire, 2 and 15 up, 8 and 16 down, 4 and 17
		// left, 6 and 18 right; pressKey uses the same table.
		switch (key)
		{
			case 1:
				releasedKeys |= 0x10;
				break;
			case 3:
				releasedKeys |= 0x20;
				break;
			case 7:
				releasedKeys |= 0x40;
				break;
			case 9:
				releasedKeys |= 0x80;
				break;
			case 5:
			case 13:
				releasedKeys |= 0x100;
				break;
			case 2:
			case 15:
				releasedKeys |= 0x01;
				break;
			case 4:
			case 17:
				releasedKeys |= 0x04;
				break;
			case 6:
			case 18:
				releasedKeys |= 0x08;
				break;
			case 8:
			case 16:
				releasedKeys |= 0x02;
				break;
		}
	}

	public void pressKey(int key)
	{
		if (stage == 8)
		{
			return;
		}
		if (!board.isLoaded() || inStoryText)
		{
			return;
		}
		switch (key)
		{
			case 1:
				pressedKeys |= 0x10;
				break;
			case 3:
				pressedKeys |= 0x20;
				break;
			case 7:
				pressedKeys |= 0x40;
				break;
			case 9:
				pressedKeys |= 0x80;
				break;
			case 5:
			case 13:
				pressedKeys |= 0x100;
				break;
			case 2:
			case 15:
				pressedKeys |= 0x01;
				break;
			case 4:
			case 17:
				pressedKeys |= 0x04;
				break;
			case 6:
			case 18:
				pressedKeys |= 0x08;
				break;
			case 8:
			case 16:
				pressedKeys |= 0x02;
				break;
		}
	}

	public void handleKey(int key)
	{
		if (stage == 8)
		{
			if (inStoryText)
			{
				// The text box gets the key first; only a key it does not handle can dismiss the
				// page, and only if it is 13 or 5.
				if (!storyText.handleKey(key))
				{
					if (key == 13 || key == 5)
					{
						inStoryText = false;
					}
				}
			}
			else
			{
				if (key == 13 || key == 5)
				{
					// update returns this flag while on stage 8, which ends the session.
					finished = true;
				}
			}
			return;
		}

		if (!board.isLoaded())
		{
			return;
		}

		if (inStoryText)
		{
			if (!storyText.handleKey(key))
			{
				if (key == 13 || key == 5)
				{
					inStoryText = false;
				}
			}
		}
		else
		{
			switch (key)
			{
				case 11:
				case 10:
					nextWeapon();
					break;
				case 12:
					prevWeapon();
					break;
			}
		}
	}

	public void clearKeys()
	{
		// Drops held bits but leaves pending pressed and released events for the next update.
		moveFlags = 0;
	}
}
