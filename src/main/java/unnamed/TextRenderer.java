/*
 * Wraps a platform Font to measure and draw text on a GameCanvas, always in white and anchored to
 * the text baseline. Every method copes with a missing font. Measurements return 0, and the draw
 * methods return 1, so callers can measure before setFont without a null check.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Handles text rendering
 */
public class TextRenderer
{
   public Font font = null;

   public int setFont(Font newFont)
   {
      // Store font
      font = newFont;
      return 0;
   }

   public int stringWidth(String str)
   {
      // ASSERT
      if (font != null)
         return font.stringWidth(str);
      return 0;
   }

   public int charsWidth(char[] chars, int offset, int length)
   {
      if (font != null && length > 0)
         return font.charsWidth(chars, offset, length);
      return 0;
   }

   /**
    * Returns 1 only for a null string or font. A canvas with no Graphics, or an align other than 0
    * for left, 1 for right or 2 for centered, draws nothing yet still returns 0.
    */
   public int drawString(GameCanvas canvas, String str, int x, int y, int align)
   {
      // ASSERT
      if(str == null || font == null)
         return 1;

      Graphics g;
      g = canvas.getGraphics();
      if (g != null)
      {
         // Setup style
         g.setColor(255, 255, 255);
         g.setFont(font);

         // Draw text
         if (align == 0)
            g.drawString(str, x, y, Graphics.LEFT | Graphics.BASELINE);
         else if (align == 1)
            g.drawString(str, x, y, Graphics.RIGHT | Graphics.BASELINE);
         else if (align == 2)
            g.drawString(str, x, y, Graphics.HCENTER | Graphics.BASELINE);
      }

      return 0;
   }

   /**
    * Same contract as drawString, and a length of zero or less is also a silent no-op that returns
    * 0.
    */
   public int drawChars(GameCanvas canvas, char[] chars, int offset, int length, int x, int y, int align)
   {
      // ASSERT
      if(chars == null || font == null)
         return 1;

      Graphics g;
      g = canvas.getGraphics();
      if (g != null && length > 0)
      {
         // Setup style
         g.setColor(255, 255, 255);
         g.setFont(font);

         // Draw text
         if (align == 0)
            g.drawChars(chars, offset, length, x, y, Graphics.LEFT | Graphics.BASELINE);
         else if (align == 1)
            g.drawChars(chars, offset, length, x, y, Graphics.RIGHT | Graphics.BASELINE);
         else if (align == 2)
            g.drawChars(chars, offset, length, x, y, Graphics.HCENTER | Graphics.BASELINE);
      }

      return 0;
   }

   public int getHeight()
   {
      if (font != null)
         return font.getHeight();
      return 0;
   }

   /**
    * Approximation: the result is the width of the single string "W", not a true maximum over all
    * glyphs.
    */
   public int getMaxCharWidth()
   {
      // Get width of widest character, by measuring the width of the letter 'W'.
      if (font != null)
         return font.stringWidth("W");
      return 0;
   }

   public int getBaseline()
   {
      if (font != null)
         return font.getBaselinePosition();
      return 0;
   }
}
