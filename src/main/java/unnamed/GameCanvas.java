/*
 * Adapts the phone's full-screen canvas to the game's drawing helpers and drives the game loop.
 * run calls midlet.update, requests a repaint and queues itself again with callSerially, so
 * updates repeat on the display's event thread. paint hands the system Graphics to the helpers
 * only while midlet.render runs. Key events are turned into small internal codes before they reach
 * the midlet, and hide and show notifications pause and restart it.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameCanvas extends FullCanvas implements Runnable
{
	public int width, height;
	public int color, clearColor;

	private Graphics graphics;
	private GameMidlet midlet;
	private boolean   paused;

	public GameCanvas(GameMidlet midlet)
	{
		super();
		this.midlet	 = midlet;
		// Screen size is fixed at 128 by 128 rather than read from the device.
		width		 = 128;
		height		 = 128;
		color		 = 0x000000;
		clearColor	 = 0xFFFFFF;
		graphics	 = null;
	}

	public Graphics getGraphics()
	{
		return graphics;
	}

	public int getOffsetX()
	{
		return 0;
	}

	public int show()
	{
		Display.getDisplay(midlet).setCurrent(this);
		return 0;
	}

	public int getScreenWidth()
	{
		return width;
	}

	public int getScreenHeight()
	{
		return height;
	}

	public Rect getBounds()
	{
		return new Rect(0, 0, width, height);
	}

	public void clearScreen()
	{
		// Saves the draw colour so that filling with clearColor does not change the colour later
		// calls draw with.
		int c = color;
		
		setColor(clearColor);
		fillRect(getBounds());
		setColor(c);
	}

	public void drawClipped(Sprite source, Rect destRect, Point sourcePoint)
	{
		Rect clip = new Rect();
		
		if (destRect.intersectInto(getBounds(), clip))
		{
			// The clip is limited both to the on-screen part of the destination and to what
			// remains of the source past sourcePoint.
			int iWidth  = Math.min(source.getWidth() - sourcePoint.posX, clip.getWidth());
			int iHeight = Math.min(source.getHeight() - sourcePoint.posY, clip.getHeight());
			int savedX	= graphics.getClipX();
			int savedY	= graphics.getClipY();
			int savedW	= graphics.getClipWidth();
			int savedH	= graphics.getClipHeight();

			graphics.setClip(clip.min.posX, clip.min.posY, iWidth, iHeight);
			// The image is shifted back by sourcePoint so that point lands on the destination
			// corner and the clip shows only that cell; the previous clip is then restored.
			graphics.drawImage(source.image, destRect.min.posX - sourcePoint.posX, destRect.min.posY - sourcePoint.posY, Graphics.TOP | Graphics.LEFT);
			graphics.setClip(savedX, savedY, savedW, savedH);
		}
	}
	
	public void drawImage(Sprite source, Point pos)
	{
		graphics.drawImage(source.image, pos.posX, pos.posY, Graphics.TOP | Graphics.LEFT);
	}
	
	public void fillRect(Rect r)
	{
		graphics.fillRect(r.min.posX, r.min.posY, r.getWidth(), r.getHeight());
	}

	public static int rgb(int r, int g, int b)
	{
		// Packs each channel into 8 bits: rgb(128, 32, 32) gives 0x802020.
		return ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | ((b & 0xFF) << 0);
	}

	public void setColor(int combined)
	{
		color = combined;
		graphics.setColor(color);
	}

	public void setRgb(int r, int g, int b)
	{
		color = rgb(r, g, b);
		graphics.setColor(color);
	}

	public void setClearColor(int combined)
	{
		clearColor = combined;
	}

	public void onIdle()
	{
	}

	// the loop is started by GameMidlet.startApp, so nothing is left to start here
	public void start()
	{
	}

	// paint() draws straight to the screen: there is no back buffer to flush
	public void flush()
	{
	}

	public void setClip(Rect r)
	{
		graphics.setClip(r.min.posX, r.min.posY, r.getWidth(), r.getHeight());
	}

	public void drawVLine(int x, int y, int length)
	{
		fillRect(new Rect(x, y, 1, length));
	}

	public void drawHLine(int y, int x, int length)
	{
		fillRect(new Rect(x, y, length, 1));
	}

	public void drawRectOutline(Rect r)
	{
		drawVLine(r.min.posX, r.min.posY, r.getHeight() - 1);
		drawVLine(r.max.posX - 1, r.min.posY, r.getHeight() - 1);

		drawHLine(r.min.posY, r.min.posX, r.getWidth() - 1);
		drawHLine(r.max.posY - 1, r.min.posX, r.getWidth());
	}
	
	// midlet callbacks
	public void run()
	{
		try
		{
			System.gc();
			midlet.update();
			repaint();
			Display display = Display.getDisplay(midlet);
			// Re-queues this Runnable, which keeps the loop going; an exception thrown before this
			// line skips it.
			display.callSerially(this);
		}
		catch (Exception e)
		{
		}
	}

	public void paint(Graphics g)
	{
		try
		{
			// graphics is set only for the length of render, so the drawing helpers work only
			// inside it.
			graphics = g;
			midlet.render();
			graphics = null;
		}
		catch (Exception e)
		{
		}
	}

	public void keyPressed(int code)
	{
		try
		{
			// Both callbacks get the same mapped code for one press.
			midlet.onKeyDown(mapKey(code));
			midlet.onKeyPressed(mapKey(code));
		}
		catch (Exception e)
		{
		}
	}

	public void keyReleased(int key)
	{
		try
		{
			midlet.onKeyReleased(mapKey(key));
		}
		catch (Exception e)
		{
		}
	}

	public void hideNotify()
	{
		paused = true;
		midlet.pauseApp();
	}

	public void showNotify()
	{
		// Restarts only after a hide, so the first show does not call startApp.
		if (paused)
		{
			paused = false;
			try
			{
				midlet.startApp();
			}
			catch (MIDletStateChangeException e)
			{
			}
		}
	}

	private int mapKey(int key)
	{
		switch (key)
		{
			// Number keys map to 1 to 9, 0 to 10, # to 11, * and '+' to 12, soft keys to 13 and
			// 14.
			case Canvas.KEY_NUM1:
				return 1;
			case Canvas.KEY_NUM2:
				return 2;
			case Canvas.KEY_NUM3:
				return 3;
			case Canvas.KEY_NUM4:
				return 4;
			case Canvas.KEY_NUM5:
				return 5;
			case Canvas.KEY_NUM6:
				return 6;
			case Canvas.KEY_NUM7:
				return 7;
			case Canvas.KEY_NUM8:
				return 8;
			case Canvas.KEY_NUM9:
				return 9;
			case Canvas.KEY_NUM0:
				return 10;
			case Canvas.KEY_POUND:
				return 11;
			case Canvas.KEY_STAR:
			case 43: // '+'
				return 12;
			case -6: // left soft key
				return 13;
			case -7: // right soft key
				return 14;
		}
		// Keys without a direct code fall back to game actions; FIRE shares 13 with the left soft
		// key, and any unmapped key gives 0.
		switch (getGameAction(key))
		{
			case Canvas.UP:
				return 15;
			case Canvas.LEFT:
				return 17;
			case Canvas.RIGHT:
				return 18;
			case Canvas.DOWN:
				return 16;
			case Canvas.FIRE:
				return 13;
		}
		return 0;
	}
}
