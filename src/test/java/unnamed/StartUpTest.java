/*
 * Boots the emulator toward the menu and checks that the visited screens run 1 to 5 in order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class StartUpTest
{
	@Test
	public void legalTextThenTheThreeLogosThenTheMainMenu() throws Exception
	{
		Emulator.toMenu();
		// Waits up to about a second, in 20 ms steps, for screen 5.
		for (int t = 0; t < 1000 && !Emulator.visited.contains(5); t += 20) Thread.sleep(20);
		int legal = Emulator.visited.indexOf(1);
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), Emulator.visited.subList(legal, legal + 5));
	}
}
