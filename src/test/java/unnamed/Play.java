package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;

/**
 * Builds the game objects as PunisherApp does (LevelData, Game with a MersenneTwister, a ResourceLoader)
 * and steps them with update(dt) and the key methods instead of the real-time loop.
 */
public class Play
{
	public final LevelData data = new LevelData();
	public final ResourceLoader loader = new ResourceLoader("");
	public final Game game = new Game(data, new MersenneTwister());

	public Play()
	{
		// The shared sprites are loaded once and the font is set. Each test then picks its stage
		// with start.
		Emulator.start();	// Image needs the emulator
		loader.load(data.sprites, 0);
		finishLoading();
		data.font.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
	}

	public Play start(boolean story, int stage)
	{
		game.start(loader, story, stage);
		finishLoading();
		return this;
	}

	/** Pumps the loader as GameMidlet.update does, then builds a loaded stage as PunisherApp.onCacheLoaded does. */
	public void finishLoading()
	{
		// This is taken before pumping, since isLoading is false afterwards. The shared sprites
		// and the final scene are not stages to parse.
		boolean stage = loader.isLoading() && loader.cache != data.sprites && loader.cache != game.finalScene;
		while (loader.isLoading())
		{
			loader.pumpFor(500);
		}
		// Only a board that reports itself loaded is parsed.
		if (stage && game.board.isLoaded())
		{
			game.board.parseLevel(game.storyMode);
		}
	}

	/** Runs the game for ms milliseconds in 50 ms frames; true once update reports the game's end. */
	public boolean run(int ms)
	{
		// Only whole frames run: run(70) plays two frames, 100 ms.
		for (int t = 0; t < ms; t += 50)
		{
			boolean over = game.update(50);
			// Pumped every frame, so a stage that update starts is loaded and parsed before the
			// next frame.
			finishLoading();
			if (over)
			{
				return true;
			}
		}
		return false;
	}

	/** One trigger pull: the key goes down for a frame and comes up again. */
	public void fire()
	{
		// The key is pressed and released before the update. A 1 ms frame then fires the shot
		// while the game clock barely moves.
		game.pressKey(5);
		game.releaseKey(5);
		game.update(1);
	}

	/** Puts an actor in front of everything, with its hit box under the cross-hair at (74, 74). */
	public <T extends Actor> T underCrossHair(T actor)
	{
		actor.priority = -100;
		game.board.addActor(actor);
		return actor;
	}

	/** Shoots every enemy on the field dead, as a perfect player would. */
	public void killEnemies()
	{
		for (Actor s = game.board.getActorHead(); s != null; s = s.next)
		{
			// Kinds 1 and 3 are the ones counted as enemies here. 1000 damage is five times the
			// 200 health ShootingTest expects of a large enemy.
			if (s.getKind() == 1 || s.getKind() == 3) s.onHit(1000);
		}
	}

	/** Plays the stage, killing each enemy as it comes, until another stage (or the final scene) starts. */
	public void clearStage()
	{
		int stage = game.stage;
		// The bound of 600000 ms, 12000 frames, ends the loop if the stage never changes.
		for (int t = 0; t < 600000 && game.stage == stage; t += 50)
		{
			killEnemies();
			run(50);
		}
	}

	public Enemy enemy(int x, int y, short[] script, EnemyType type)
	{
		return new Enemy(10, x, y, script, type);
	}

	public int count(int kind)
	{
		int n = 0;
		for (Actor s = game.board.getActorHead(); s != null; s = s.next)
		{
			if (s.getKind() == kind) n++;
		}
		return n;
	}

	public int health() throws Exception
	{
		// Private fields are read by name, so renaming one in Game breaks these tests only when
		// they run.
		return (Integer) get("health");
	}

	public void setHealth(int health) throws Exception
	{
		field("health").setInt(game, health);
	}

	public Point crossHair() throws Exception
	{
		// playerX and playerY are fixed-point values, turned into whole pixels here.
		return new Point(FixedMath.toInt((Long) get("playerX")), FixedMath.toInt((Long) get("playerY")));
	}

	public int currentWeapon() throws Exception
	{
		return (Integer) get("weapon");
	}

	/** Ammunition of a weapon: 0 pistol, 1 automatic, 2 shotgun; -1 is without limit. */
	public int[] weapon(int index) throws Exception
	{
		return ((int[][]) get("weapons"))[index];
	}

	private Object get(String name) throws Exception
	{
		return Emulator.get(game, name);
	}

	private Field field(String name) throws Exception
	{
		// getDeclaredField finds only fields declared in Game itself, not inherited ones.
		Field f = Game.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
