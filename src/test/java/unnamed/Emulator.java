package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.ixdazo.punisher.PunisherApp;

/** Starts the game once in MicroEmulator's headless mode and hands its keys and state to the tests. */
public class Emulator
{
	private static PunisherApp app;

	public static synchronized PunisherApp start()
	{
		if (app == null)
		{
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "128", "128",
					"com.ixdazo.punisher.PunisherApp" });
			app = (PunisherApp) MIDletBridge.getCurrentMIDlet();
		}
		return app;
	}

	/** Presses and releases a key on the game's canvas, in the emulator's event thread as a phone would. */
	public static void key(int keyCode) throws Exception
	{
		final GameCanvas canvas = start().mainLoop;
		Display.getDisplay(app).callSerially(new Runnable()
		{
			public void run()
			{
				canvas.keyPressed(keyCode);
				canvas.keyReleased(keyCode);
			}
		});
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
