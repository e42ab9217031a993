package unnamed;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.ixdazo.punisher.PunisherApp;

/** Starts the game once in MicroEmulator's headless mode and hands its keys and state to the tests. */
public class Emulator
{
	private static PunisherApp app;

	/** The states the game has been in since its start, each change once. */
	public static final List<Integer> visited = new Vector<Integer>();

	public static synchronized PunisherApp start()
	{
		if (app == null)
		{
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "128", "128",
					"com.ixdazo.punisher.PunisherApp" });
			app = (PunisherApp) MIDletBridge.getCurrentMIDlet();
			Thread watch = new Thread()
			{
				public void run()
				{
					try
					{
						for (int last = -1;; Thread.sleep(20))
						{
							if (state() != last) visited.add(last = state());
						}
					}
					catch (Exception e)
					{
					}
				}
			};
			watch.setDaemon(true);
			watch.start();
		}
		return app;
	}

	/** Presses and releases a key on the game's canvas, in the emulator's event thread as a phone would. */
	public static void key(int keyCode) throws Exception
	{
		final GameCanvas canvas = start().mainLoop;
		serially(new Runnable()
		{
			public void run()
			{
				canvas.keyPressed(keyCode);
				canvas.keyReleased(keyCode);
			}
		});
	}

	/** Presses the key that the device gives a game action (Canvas.FIRE, Canvas.UP, ...). */
	public static void action(int gameAction) throws Exception
	{
		key(start().mainLoop.getKeyCode(gameAction));
	}

	/** Runs code in the emulator's event thread, between two frames of the game. */
	public static void serially(Runnable r) throws Exception
	{
		Display.getDisplay(start()).callSerially(r);
		Thread.sleep(100);
	}

	/** Brings the game to its main menu, skipping the Legal text. */
	public static void toMenu() throws Exception
	{
		if (state() == 1)
		{
			key(Canvas.KEY_NUM5);
		}
		if (!waitFor(5, 20000))
		{
			throw new AssertionError("main menu not reached, state " + state());
		}
	}

	/** Waits for the current loading to end. */
	public static void loaded() throws Exception
	{
		for (int t = 0; t < 10000 && start().resourceManager.isLoading(); t += 50)
		{
			Thread.sleep(50);
		}
		Thread.sleep(100);
	}

	public static int state() throws Exception
	{
		Field f = PunisherApp.class.getDeclaredField("state");
		f.setAccessible(true);
		return f.getInt(start());
	}

	/** Waits up to the given time for the game to reach a state. */
	public static boolean waitFor(int state, long ms) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		while (state() != state && System.currentTimeMillis() < end)
		{
			Thread.sleep(50);
		}
		return state() == state;
	}
}
