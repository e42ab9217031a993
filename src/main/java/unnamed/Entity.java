package unnamed;

public class Entity {
  
  public Sprite   sprite      = null;
  public Sprite   altSprite   = null;
  public Rect[]   hitboxes    = null;
  public Point[]  anchors     = null;
  public int      state       = 0;
  public int      frame       = 0;

}
