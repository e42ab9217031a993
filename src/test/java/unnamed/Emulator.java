package unnamed;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.ixdazo.punisher.PunisherApp;

/** Starts the game in MicroEmulator's headless mode and hands its keys and state to the tests. */
public class Emulator
{
	/**
	 * Kept across tests, so the game starts only once per JVM.
	 */
	private static PunisherApp app;

	/** The states the game has been in since its start, each change once. */
	public static final List<Integer> visited = new Vector<Integer>();

	/** The running game; the first call starts it, with MicroEmulator's further arguments if given. */
	public static synchronized PunisherApp start(String... args)
	{
		if (app == null)
		{
			restart(args);
			Thread watch = new Thread()
			{
				public void run()
				{
					try
					{
						// Polls every 20 ms, so a state shorter than that can be missed. Any
						// exception ends the watcher silently.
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
			// A daemon thread, so the endless watcher does not keep the JVM alive.
			watch.setDaemon(true);
			watch.start();
		}
		return app;
	}

	/** Starts the MIDlet anew, as a user does from the phone's menu after it has ended. */
	public static synchronized PunisherApp restart(String... args)
	{
		// Five fixed options, then the caller's arguments, then the MIDlet class last. With no
		// arguments the array holds 6 entries.
		String[] all = new String[args.length + 6];
		String[] head = { "--appclassloader", "system", "--resizableDevice", "128", "128" };
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(args, 0, all, head.length, args.length);
		all[all.length - 1] = "com.ixdazo.punisher.PunisherApp";
		Headless.main(all);
		app = (PunisherApp) MIDletBridge.getCurrentMIDlet();
		return app;
	}

	/** True once the MIDlet has ended and the phone is back at its own menu. */
	public static boolean ended()
	{
		// Compares identity with the MIDlet that restart stored.
		return MIDletBridge.getCurrentMIDlet() != app;
	}

	/** Presses and releases a key on the game's canvas, in the emulator's event thread as a phone would. */
	public static void key(final int keyCode) throws Exception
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

	/** Moves a menu's marker down so many items and picks the item. */
	public static void pick(int downs) throws Exception
	{
		for (int i = 0; i < downs; i++) action(Canvas.DOWN);
		action(Canvas.FIRE);
	}

	/** Runs code in the emulator's event thread, between two frames of the game. */
	public static void serially(final Runnable r) throws Exception
	{
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(start()).callSerially(new Runnable()
		{
			public void run()
			{
				try
				{
					r.run();
				}
				finally
				{
					done.countDown();
				}
			}
		});
		// Waits at most 5 seconds. A timeout is not reported, and the caller goes on.
		done.await(5, TimeUnit.SECONDS);
	}

	/** Brings the game to its main menu, skipping the Legal text. */
	public static void toMenu() throws Exception
	{
		// From state 1 a single number-5 key skips ahead. Then it waits up to 20 seconds for state
		// 5.
		if (state() != 5 && waitFor(1, 5000))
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
		// Polls for up to 10 seconds, then waits another 100 ms.
		for (int t = 0; t < 10000 && start().resourceManager.isLoading(); t += 50)
		{
			Thread.sleep(50);
		}
		Thread.sleep(100);
	}

	public static int state() throws Exception
	{
		return (Integer) get("state");
	}

	/** One of PunisherApp's own fields. */
	public static Object get(String name) throws Exception
	{
		return get(start(), name);
	}

	/** A private field of one of the game's objects. */
	public static Object get(Object o, String name) throws Exception
	{
		// getDeclaredField finds only fields declared on the object's own class, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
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
