/*
 * An integer rectangle stored as min and max corner Points. Constructors take a position and a
 * size, and store max as position plus size. Width and height are derived as max minus min.
 * contains includes min but excludes max. Methods mutate it in place, except for the copy
 * constructor, which copies both corners.
 */
package unnamed;

public class Rect {
  public Point min;
  public Point max;

  public Rect() {
    min = new Point();
    max = new Point();
  }

  public Rect(int x, int y, int width, int height) {
    min = new Point(x,y);
    max = new Point(x+width,y+height);
  }

  public Rect(Point origin, int width, int height) {
    min = new Point(origin);
    max = new Point(origin.posX+width,origin.posY+height);
  }

  public Rect(Rect r) {
    min = new Point(r.min);
    max = new Point(r.max);
  }

  public void setBounds(int x, int y, int width, int height) {
    min.set(x,y);
    max.set(x+width,y+height);
  }

  public int getWidth() {
    return max.posX - min.posX;
  }

  public int getHeight() {
    return max.posY - min.posY;
  }

  /**
   * The comparisons are strict, so rectangles that only share an edge do not intersect; for
   * example, x 0 to 10 and x 10 to 20 fail because 10 < 10 is false.
   */
  public boolean intersects(Rect r) {
    return (r.min.posX < max.posX && min.posX < r.max.posX) &&
           (r.min.posY < max.posY && min.posY < r.max.posY);
  }

  /**
   * The overlap is written into result even when there is none; in that case result can have zero
   * or negative size and the return is false.
   */
  public boolean intersectInto(Rect other, Rect result) {
    result.min.posX = (min.posX > other.min.posX)? min.posX : other.min.posX;
    result.max.posX = (max.posX < other.max.posX)? max.posX : other.max.posX;
    result.min.posY = (min.posY > other.min.posY)? min.posY : other.min.posY;
    result.max.posY = (max.posY < other.max.posY)? max.posY : other.max.posY;
    return ( (result.getHeight() > 0) && (result.getWidth() > 0) );
  }

  public void setSize(int width, int height) {
    max.posX = min.posX + width;
    max.posY = min.posY + height;
  }

  public void translate(int x, int y) {
    min.posX += x;
    min.posY += y;
    max.posX += x;
    max.posY += y;
  }

  /**
   * The shift halves the size difference, rounding toward negative infinity; for example, width 10
   * and inner width 3 give min + 3, and width 3 with inner width 10 gives min - 4.
   */
  public Point centerOffset(int width, int height) {
    return new Point(min.posX + ((getWidth()-width) >> 1),
                     min.posY + ((getHeight()-height) >> 1));

  }

  public boolean contains(Point point) {
    return (point.posX >= min.posX && point.posX < max.posX &&
            point.posY >= min.posY && point.posY < max.posY);
  }

}
