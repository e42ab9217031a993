package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartUpTest
{
	@Test
	public void startUpReachesTheMainMenu() throws Exception
	{
		Emulator.start();
		assertTrue("Legal screen", Emulator.waitFor(1, 5000));
		Emulator.key(Canvas.KEY_NUM5);	// skips the Legal text
		assertTrue("logos", Emulator.waitFor(2, 10000));
		assertTrue("main menu", Emulator.waitFor(5, 10000));
	}
}
