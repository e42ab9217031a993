package unnamed;

public class EnemyType extends Entity {

  public Sprite   idleSprite   = null;
  public Sprite   deathSprite  = null;
  public int      health       = 200;
  public Point    velocity     = new Point();
  public Point    size         = new Point();
  public long     delay;
  
  public EnemyType() {
    frame = 1;
  }

}
