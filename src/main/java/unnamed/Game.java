package unnamed;

public class Game
{

	public int stage;

	public GameLevel   board;
	public FinalScreen overlay;
	public TextBox	   menu;

	public boolean autoPlay;
	public int	   score;
	public boolean inMenu;

	private ResourceLoader loader;
	private LevelData	   resources;

	private long  playerX, playerY;
	private short moveFlags, pressedKeys, heldKeys;
	private int	  cooldown;
	private int	  speedLevel;
	private MersenneTwister random;
	private int		 health, maxHealth, healAmount;
	private int		 frameCount;
	private boolean finished;
	private int[]	lanes[];
	private int		lane;

	public Game(LevelData levelData, MersenneTwister rng)
	{
		resources   = levelData;
		autoPlay	= false;
		maxHealth	= 1000;
		healAmount	= 300;
		random		= rng;
		menu		= null;
		lanes		= null;
		overlay		= null;
	}

	public void startStage()
	{
		frameCount++;

		if (stage >= 0 && stage <= 7)
		{
			board.loadLevel(loader, stage);
			board.setDifficulty(frameCount);

			playerX	   = FixedMath.toFixed(74);
			playerY	   = FixedMath.toFixed(74);
			moveFlags  = 0;
			heldKeys   = 0;
			pressedKeys= 0;
			cooldown   = 0;
			speedLevel = 0;
		}
		else
		{
			overlay = new FinalScreen();
			loader.show(overlay, 0L);
		}

		if (autoPlay)
		{
			inMenu = true;

			menu = new TextBox();
			menu.setText(resources.sprites.getLabel(40 + stage), resources.font);
		}
		else
		{
			inMenu = false;
		}
	}

	public int start(ResourceLoader loader, boolean autoPlay, int startStage)
	{
		this.loader	  = loader;
		this.autoPlay = autoPlay;

		if (autoPlay)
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
		lanes	 = new int [3][7];
		lanes[0][0] = 1;
		lanes[0][1] = 0;
		lanes[0][2] = -1;
		lanes[0][3] = -1;
		lanes[0][4] = 100;
		lanes[0][5] = 0;
		lanes[0][6] = 350;
		lanes[1][0] = 4;
		lanes[1][1] = 6;
		lanes[1][2] = 50;
		lanes[1][3] = 25;
		lanes[1][4] = 70;
		lanes[1][5] = 10;
		lanes[1][6] = 300;
		lanes[2][0] = 20;
		lanes[2][1] = 8;
		lanes[2][2] = 40;
		lanes[2][3] = 10;
		lanes[2][4] = 20;
		lanes[2][5] = 10;
		lanes[2][6] = 350;
		frameCount = 0;
		finished   = false;
		return 0;
	}

	public void dispose()
	{
		lanes = null;
		if (board != null)
		{
			board.dispose();
			board = null;
		}

		if (overlay != null)
		{
			overlay.unloadAll();
		}
	}

	public void hitSprites()
	{
		for (Actor curr = board.getActorHead(); curr != null; curr = curr.getNext())
		{
			if (curr.getKind() == 1 || curr.getKind() == 3)
			{
				int hits = ((Enemy) curr).takeKills();

				if (hits > 0) board.m_highlight = true;

				health -= hits * 30;
			}
		}
	}

	public boolean tryFire()
	{
		if (lanes[lane][3] == -1)
		{
			return true;
		}
		else if (lanes[lane][3] == 0)
		{
			return false;
		}
		else if (lanes[lane][3]-- != 0)
		{
			return true;
		}
		return false;
	}

	public void nextLane()
	{
		do
		{
			lane = (lane + 1) % 3;
		}
		while (lanes[lane][3] == 0);
	}

	public void prevLane()
	{
		do
		{
			if (lane == 0) lane = 2;
			else
				lane--;
		}
		while (lanes[lane][3] == 0);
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

		if (stage == 8)
		{
			return finished;
		}

		if (!board.isComplete() || inMenu)
		{
			return false;
		}

		int i;
		for (i = 0; i < 11; i++)
		{
			if ((moveFlags & (1 << i)) != 0 && (pressedKeys & (1 << i)) != 0)
			{
				moveFlags &= ~(1 << i);
			}
		}
		moveFlags |= heldKeys;

		if ((moveFlags & 0xF0) != 0)
		{
			long dist = diagonal[speedLevel];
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

		if ((moveFlags & 0xFF) != 0)
		{
			speedLevel = Math.min(speedLevel + 1, 2);
		}
		else
		{
			speedLevel = Math.max(speedLevel - 1, 0);
		}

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
					int shots   = lanes[lane][0];
					int spread  = lanes[lane][1];

					for (i = 0; i < shots; i++)
					{
						int tx	   = FixedMath.toInt(playerX);
						int ty	   = FixedMath.toInt(playerY);
						int dest[] = new int [1];

						if (spread > 0)
						{
							tx += (int) (random.nextLong(spread * 2) - spread);
							ty += (int) (random.nextLong(spread * 2) - spread);
						}

						// fire
						Actor sprite = board.findActorAt(tx, ty, dest);
						if (sprite != null)
						{
							if (sprite.getKind() == 2) // item
							{
								if (sprite.type == resources.crates[0])
								{
									health = Math.min(health + healAmount, maxHealth);
								}
								else if (sprite.type == resources.crates[1])
								{
									int count  = lanes[1][3];
									int maxAmmo= lanes[1][2];
									count	   = Math.min(count + lanes[1][5], maxAmmo);
									lanes[1][3]= count;
								}
								else
								{
									int count  = lanes[2][3];
									int maxAmmo= lanes[2][2];
									count 	   = Math.min(count + lanes[2][5], maxAmmo);
									lanes[2][3]= count;
								}

								board.m_bonusSpawned = false;
								sprite.dead = true;
							}
							else
							{
								// scale for distance
								int dmg = lanes[lane][4];
								
								sprite.onHit((dmg * (100 - (dest[0] / 2))) / 100);

								Actor newActor = new Actor(sprite.priority - 1, tx, ty,
										resources.bulletHoles[lane]);
								newActor.timer = 1000;

								if (sprite.getKind() == 1 || sprite.getKind() == 3)
								{
									int hp = (100 - dest[0]);
									dmg = (dmg * hp) / 100;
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
							Actor newActor = new Actor(9999999, tx, ty, resources.bulletHoles[lane]);
							newActor.timer	 = 1000;
							newActor.frame	 = 0;
							board.addActor(newActor);
						}
					}
					cooldown = lanes[lane][6];
				}
			}
		}

		moveFlags = (short) (moveFlags & ~pressedKeys);
		heldKeys = 0;
		pressedKeys = 0;

		board.update(elapsedFrames);

		hitSprites();

		if (board.isWaveFinished())
		{
			board.dispose();

			if (!autoPlay)
			{
				int s;
				do
				{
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

		if (health <= 0)
		{
			return true;
		}
		return false;
	}

	public void drawLabel(GameCanvas canvas, int x, int y)
	{
		Sprite label = resources.sprites.getResource(9 + lane);
		canvas.drawImage(label, new Point(x - label.getWidth() / 2, y - label.getHeight() / 2));
	}

	public void drawMenuPanel(GameCanvas canvas)
	{
		canvas.clearScreen();

		// title
		resources.font.drawString(canvas, resources.sprites.getLabel(31 + stage), canvas.getScreenWidth() / 2, 9, 2);

		// line
		canvas.setColor(0xFFFFFF);
		canvas.drawHLine(12, 0, canvas.getScreenWidth());

		// text
		menu.m_bounds.setBounds(2, 14, canvas.getScreenWidth() - 4, canvas.getScreenHeight() - 15);
		menu.m_alignment = 0;
		menu.m_scrollbarGutter= 0xFFFFFF;
		menu.draw(canvas);
	}

	public void paint(GameCanvas canvas)
	{
		if (stage == 8)
		{
			if (inMenu)
			{
				drawMenuPanel(canvas);
			}
			else
			{
				if (overlay.getLoadPercent() == 100)
				{
					Sprite picture = overlay.getResource(0);
					canvas.clearScreen();
					canvas.drawImage(picture, picture.centerIn(canvas.getBounds()));
				}
			}
			return;
		}

		if (!board.isComplete())
		{
			return;
		}

		if (inMenu)
		{
			drawMenuPanel(canvas);
		}
		else
		{
			int x = FixedMath.toInt(playerX);
			int y = FixedMath.toInt(playerY);

			board.draw(canvas, x, y, cooldown > 0);

			Rect panel = new Rect(0, 0, canvas.getScreenWidth(), 19);
			canvas.setRgb(128, 32, 32);
			canvas.fillRect(panel);

			Sprite icon = resources.sprites.getResource(12 + lane);
			x = 1;
			y = panel.getHeight() - (icon.getHeight() + 1);
			canvas.drawImage(icon, new Point(x, y));

			int ammoPct = ((lanes[lane][3] * 100) / lanes[lane][2]);
			int ammoW = panel.getWidth() / 4;
			int ammoH = panel.getHeight() / 4;
			x += (icon.getWidth() + 2);
			y = panel.getHeight() - (ammoH + 2);

			GameLevel.drawProgressBar(canvas, x, y, ammoW, ammoH, 255, ammoPct, true);

			drawLabel(canvas, x + (ammoW / 2) - 2, ((panel.getHeight() - y) / 2) + 3);

			x += ammoW + 2 + 2;
			int bulletW  = 13;
			int bulletH  = 11;
			y = panel.getHeight() - (bulletH + 2);

			Rect slots = new Rect(x, y, bulletW, bulletH);
			canvas.setColor(0x000000);
			canvas.fillRect(slots);
			if (lanes[lane][2] == -1)
			{
				resources.font.drawString(canvas, "--", x + 1, panel.getHeight() - 4, 0);
			}
			else
			{
				String c = new StringBuffer().append(lanes[lane][3]).toString();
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

	public void pressKey(int key)
	{
		if (stage == 8)
		{
			return;
		}

		if (!board.isComplete() || inMenu)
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

	public void holdKey(int key)
	{
		if (stage == 8)
		{
			return;
		}
		if (!board.isComplete() || inMenu)
		{
			return;
		}
		switch (key)
		{
			case 1:
				heldKeys |= 0x10;
				break;
			case 3:
				heldKeys |= 0x20;
				break;
			case 7:
				heldKeys |= 0x40;
				break;
			case 9:
				heldKeys |= 0x80;
				break;
			case 5:
			case 13:
				heldKeys |= 0x100;
				break;
			case 2:
			case 15:
				heldKeys |= 0x01;
				break;
			case 4:
			case 17:
				heldKeys |= 0x04;
				break;
			case 6:
			case 18:
				heldKeys |= 0x08;
				break;
			case 8:
			case 16:
				heldKeys |= 0x02;
				break;
		}
	}

	public void handleKey(int key)
	{
		if (stage == 8)
		{
			if (inMenu)
			{
				if (!menu.handleKey(key))
				{
					if (key == 13 || key == 5)
					{
						inMenu = false;
					}
				}
			}
			else
			{
				if (key == 13 || key == 5)
				{
					finished = true;
				}
			}
			return;
		}

		if (!board.isComplete())
		{
			return;
		}

		if (inMenu)
		{
			if (!menu.handleKey(key))
			{
				if (key == 13 || key == 5)
				{
					inMenu = false;
				}
			}
		}
		else
		{
			switch (key)
			{
				case 11:
				case 10:
					nextLane();
					break;
				case 12:
					prevLane();
					break;
			}
		}
	}

	public void clearKeys()
	{
		moveFlags = 0;
	}
}
