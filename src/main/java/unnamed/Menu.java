package unnamed;

/**
 * Menu helper class
 */
public class Menu
{
   /**
    * align is passed to TextRenderer: 0 is left, 1 is right, 2 is centred.
    */
   private static class MenuItem
   {
      MenuItem(Menu owner)
      {
         this.owner = owner;
         this.label = null;
         this.position = new Point();
         this.align = 0;
      }

      public final Menu owner;
      String label;
      Point position;
      int id;
      int align;
   }

   private TextRenderer font = null;
   private MenuItem[] items= null;
   private int capacity = 0;
   private int itemsAdded;

   /**
    * If non-null, this provides the (highlight) background for the selected item.
    */
   public Sprite background;

   /**
    * Color used to paint the selection background in the absence of a setting
    * for background item.
    */
   public int color;

   /**
    * Selected option index.
    */
   public int selected;

   /**
    * Indicates whether the currently selected option should wrap to the other side
    * of the menu when moving beyond the edge of the menu options list.
    */
   public boolean wrap;

   private Rect bounds = new Rect(0, 0, 0, 0);

   public Menu()
   {
      this.color=0x808080;//gray
   }

   /**
    * Prepare for use.
    */
   public int setup(int maxItems, TextRenderer font)
   {
      // ASSERT
      if(maxItems <= 0 || font == null)
         return 1;

      // Allocate items structures
      items = new MenuItem[maxItems];
      // Returns 1 for a non-positive count or a missing font, otherwise 0. Any earlier items are
      // discarded and the selection is reset.
      for(int i = 0; i < maxItems; ++i)
         items[i] = new MenuItem(this);
      capacity = maxItems;
      this.font = font;
      itemsAdded = 0;
      selected = 0;

      return 0;
   }

   /**
    * Returns 1 when the menu is full or setup has not succeeded. The position is stored by
    * reference, so changing it later moves the item.
    */
   public int addItem(String label, Point position, int id)
   {
      // ASSERT
      if(itemsAdded >= capacity || items == null)
         return 1;

      items[itemsAdded].label = null;

      // Add item
      items[itemsAdded].label = label;
      items[itemsAdded].position = position;
      items[itemsAdded].id = id;
      ++itemsAdded;

      return 0;
   }

   /**
    * Render the menu items to the supplied display device contexted.
    */
   public void draw(GameCanvas canvas)
   {
      Rect r;
      Point p;

      // ASSERT
      if(items == null || font == null)
         return;

      // Calculate the highlight area for the selected item
      if(background != null)
      {
         // Calculate where to draw the highlight image (using sprite as background image)
         p = new Point(items[selected].position);
         // The image sits 2 px left of the label and is centred vertically on the text line. An
         // item's posY is the text baseline.
         p.posX -= background.getWidth() + 2;
         p.posY += (font.getHeight() - background.getHeight()) >> 1;
         p.posY -= font.getBaseline() + 1;
         canvas.drawImage(background, p);
      } else
      {
         // Calculate where to draw the highlight rect (using rect as background image)
         r = new Rect();
         // The rectangle gives a 1 px margin around the label. Its top is the baseline minus the
         // font's ascent.
         r.min.posX = items[selected].position.posX - 1;
         r.min.posY = items[selected].position.posY - font.getBaseline() - 1;
         r.setSize(font.stringWidth(items[selected].label) + 2,
                   font.getHeight() + 2);
         canvas.setColor(color);
         canvas.fillRect(r);
      }

      // Draw menu items
      for(int i = 0; i < itemsAdded; ++i)
      {
         font.drawString(canvas, items[i].label,
                       items[i].position.posX, items[i].position.posY,
                       items[i].align);
      }
   }

   /**
    * Returns menu ID to execute if a valid action occured.  Also handles up/down
    * navigation for moving the selection cursor.
    */
   public int handleKey(int keyCode)
   {
      // Returns -1 after moving the selection, -2 for keys the menu ignores, and the selected
      // item's id on select. Without wrap, the selection stops at the first and last items.
      switch (keyCode)
      {
         case 8:
         case 16:
            // Check if we are not at the bottom of the list yet
            if(this.selected < this.itemsAdded - 1)
            {
               // Move down entry
               ++this.selected;
            } else if(this.wrap)
            {
               // Wrap down
               this.selected = 0;
            }
            return -1;
         case 2:
         case 15:
            // Check if we are not at the top of the list yet
            if(this.selected > 0)
            {
               // Move up entry
               --this.selected;
            } else if(this.wrap)
            {
               // Wrap up
               this.selected = this.itemsAdded - 1;
            }
            return -1;
         case 5:
         case 13:
            // Return command ID
            return items[this.selected].id;
         default:
            return -2;
      }
   }
}
