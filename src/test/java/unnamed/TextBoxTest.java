/*
 * Each test builds a TextBox through box(), which sets a small system font and puts an image's
 * Graphics into the canvas's private graphics field by reflection. box() then sets the bounds and
 * draws the box once before returning it. scrolls() counts the box's pages by calling
 * tryScrollDown until it returns true.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** TextBox's line breaking at the width and at '|', its scrolling and tryScrollDown's end. */
public class TextBoxTest
{
	private final GameCanvas canvas = new GameCanvas(Emulator.start());
	private final Image image = Image.createImage(128, 128);
	private final TextRenderer font = new TextRenderer();

	private TextBox box(String text, int width, int lines) throws Exception
	{
		font.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		Field g = GameCanvas.class.getDeclaredField("graphics");
		g.setAccessible(true);
		g.set(canvas, image.getGraphics());
		TextBox box = new TextBox();
		box.setText(text, font);
		// The height is the given number of font lines, so that number is the page size.
		box.m_bounds.setBounds(2, 14, width, lines * font.getHeight());
		box.draw(canvas);
		return box;
	}

	/**
	 * Counts the tryScrollDown calls that return false before one returns true. For example, five
	 * lines at three a page gives 2.
	 */
	private static int scrolls(TextBox box)
	{
		int n = 0;
		while (!box.tryScrollDown()) n++;
		return n;
	}

	@Test
	public void barBreaksTheLineAndScrollingStopsAtTheLastPage() throws Exception
	{
		TextBox box = box("one|two|three|four|five", 120, 3);
		assertEquals("five lines, three a page", 2, scrolls(box));
		assertTrue(box.tryScrollDown());
	}

	@Test
	public void longLinesBreakAtTheWidthInsideTheBox() throws Exception
	{
		String text = "Gun down the crazed dealers before they can shoot you down, then walk calmly away.";
		assertEquals(0, scrolls(box(text, 124, 9)));
		TextBox narrow = box(text, 60, 2);
		assertTrue("more lines when narrow", scrolls(narrow) >= 3);

		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 128, 128);
		// The image is filled black first, so every white pixel afterwards comes from this box's
		// text.
		box(text, 60, 20);
		int[] rgb = new int[128 * 128];
		image.getRGB(rgb, 0, 128, 0, 0, 128, 128);
		int drawn = 0;
		for (int i = 0; i < rgb.length; i++)
		{
			if ((rgb[i] & 0xFFFFFF) != 0xFFFFFF) continue;
			// White pixels must lie left of x 57 (2 + 60 − 5), at least 5 pixels inside the box's
			// right edge.
			assertTrue("text at x " + i % 128, i % 128 < 2 + 60 - 5);
			drawn++;
		}
		assertTrue(drawn > 100);
	}

	@Test
	public void upAndDownScrollOtherKeysAreNotUsed() throws Exception
	{
		TextBox box = box("one|two|three|four|five", 120, 3);
		assertTrue(box.handleKey(16));
		assertTrue(box.handleKey(8));
		assertTrue(box.handleKey(16));
		assertTrue("at the end already", box.tryScrollDown());
		assertTrue(box.handleKey(15));
		assertEquals(1, scrolls(box));
		// Back at the top, two scrolls are needed again.
		box.resetScroll();
		assertEquals(2, scrolls(box));
		assertFalse(box.handleKey(5));
		assertFalse(box.handleKey(13));
	}
}
