/*
 * Mutable integer 2D point used for positions and offsets. set changes it in place, while offset
 * leaves it untouched and returns a new shifted Point.
 */
package unnamed;

/**
 * Two dimensional point class
 */
public class Point
{
   public int posX, posY;

   public Point()
   {
      posX = 0;
      posY = 0;
   }
   
   public Point(int x, int y)
   {
      posX = x;
      posY = y;
   }

   public Point(Point p)
   {
      posX = p.posX;
      posY = p.posY;
   }

   public void set(int x, int y)
   {
      posX = x;
      posY = y;
   }

   public Point offset(int dx, int dy)
   {
      return new Point(this.posX + dx, this.posY + dy);
   }
}
