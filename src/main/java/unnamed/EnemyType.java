/*
 * An Entity whose constructor sets kind to 1, adding sprites for flash and marker, health starting
 * at 200, two offset points and a delay.
 */
package unnamed;

public class EnemyType extends Entity {

  public Sprite   flashSprite          = null;
  public Sprite   markerSprite         = null;
  public int      health               = 200;
  public Point    standFlashOffset     = new Point();
  public Point    gunStandFlashOffset  = new Point();
  public long     delay;
  
  public EnemyType() {
    kind = 1;
  }

}
