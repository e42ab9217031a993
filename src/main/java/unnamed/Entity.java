/*
 * A plain public data record holding sprites, hitbox and anchor arrays, a hitbox count and a kind
 * code.
 */
package unnamed;

public class Entity {
  
  public Sprite   sprite      = null;
  public Sprite   altSprite   = null;
  public Rect[]   hitboxes    = null;
  public Point[]  anchors     = null;
  public int      hitboxCount = 0;
  public int      kind        = 0;

}
