package unnamed;

public class LevelData {

  public MenuResourceCache sprites = new MenuResourceCache();
  public Entity[] stageEntities;
  public Entity[] buttons;
  public EnemyType playerA = new EnemyType();
  public EnemyType playerC = new EnemyType();
  public EnemyType playerB = new EnemyType();
  public EnemyType spConfused = null;
  public TextRenderer config = new TextRenderer();

  public LevelData() {
    playerA.sprite = sprites.getResource(2);
    playerA.idleSprite = sprites.getResource(1);
    playerA.velocity.set(10,6);
    playerA.size.set(8,13);
    playerA.state = 1;
    playerA.hitboxes = new Rect[8];
    playerA.hitboxes[0] = new Rect(8,0,14,21);
    playerA.hitboxes[1] = new Rect(6,0,16,21);
    playerA.hitboxes[2] = new Rect(3,0,16,21);
    playerA.hitboxes[3] = new Rect(3,0,14,21);
    playerA.hitboxes[4] = new Rect(7,0,12,21);
    playerA.hitboxes[5] = new Rect(6,7,12,18);
    playerA.hitboxes[6] = new Rect(7,0,12,21);
    playerA.hitboxes[7] = new Rect(0,0,0,0);
    playerA.anchors = new Point[8];
    playerA.anchors[0] = new Point(18,3);
    playerA.anchors[1] = new Point(16,2);
    playerA.anchors[2] = new Point(7,2);
    playerA.anchors[3] = new Point(6,3);
    playerA.anchors[4] = new Point(12,2);
    playerA.anchors[5] = new Point(11,8);
    playerA.anchors[6] = new Point(12,1);
    playerA.anchors[7] = new Point(2,22);
    playerA.delay = FixedMath.toFixed(40);

    playerC.sprite = sprites.getResource(3);
    playerC.idleSprite = sprites.getResource(1);
    playerC.velocity = new Point(7,4);
    playerC.size = new Point(5,9);
    playerC.state = 1;
    playerC.hitboxes = new Rect[8];
    playerC.hitboxes[0] = new Rect(6,0,10,16);
    playerC.hitboxes[1] = new Rect(5,0,11,16);
    playerC.hitboxes[2] = new Rect(3,0,11,16);
    playerC.hitboxes[3] = new Rect(2,0,10,16);
    playerC.hitboxes[4] = new Rect(5,0,8,16);
    playerC.hitboxes[5] = new Rect(6,5,8,13);
    playerC.hitboxes[6] = new Rect(5,0,8,16);
    playerC.hitboxes[7] = new Rect(0,0,0,0);
    playerC.anchors = new Point[8];
    playerC.anchors[0] = new Point(13,2);
    playerC.anchors[1] = new Point(12,1);
    playerC.anchors[2] = new Point(5,1);
    playerC.anchors[3] = new Point(4,2);
    playerC.anchors[4] = new Point(8,1);
    playerC.anchors[5] = new Point(9,6);
    playerC.anchors[6] = new Point(8,2);
    playerC.anchors[7] = new Point(2,15);
    playerC.delay = 3640888L;

    playerB.sprite = sprites.getResource(4);
    playerB.idleSprite = sprites.getResource(1);
    playerB.velocity.set(5,3);
    playerB.size.set(4,7);
    playerB.state = 1;
    playerB.hitboxes = new Rect[8];
    playerB.hitboxes[0] = new Rect(4,0,7,11);
    playerB.hitboxes[1] = new Rect(3,0,7,11);
    playerB.hitboxes[2] = new Rect(2,0,7,11);
    playerB.hitboxes[3] = new Rect(1,0,7,11);
    playerB.hitboxes[4] = new Rect(3,0,5,11);
    playerB.hitboxes[5] = new Rect(4,3,5,9);
    playerB.hitboxes[6] = new Rect(3,0,5,11);
    playerB.hitboxes[7] = new Rect(0,0,0,0);
    playerB.anchors = new Point[8];
    playerB.anchors[0] = new Point(9,1);
    playerB.anchors[1] = new Point(8,0);
    playerB.anchors[2] = new Point(3,0);
    playerB.anchors[3] = new Point(2,1);
    playerB.anchors[4] = new Point(5,0);
    playerB.anchors[5] = new Point(6,4);
    playerB.anchors[6] = new Point(5,1);
    playerB.anchors[7] = new Point(1,10);
    playerB.delay = 5056787L;

    stageEntities = new Entity[3];
    stageEntities[0] = stageEntities[1] = new Entity();
    stageEntities[2] = new Entity();

    stageEntities[0].sprite = sprites.getResource(7);
    stageEntities[2].sprite = sprites.getResource(8);

    stageEntities[0].frame = stageEntities[2].frame = 4;

    buttons = new Entity[3];
    buttons[0] = new Entity();
    buttons[0].sprite    = sprites.getResource(15);
    buttons[0].altSprite = sprites.getResource(5);
    buttons[0].frame     = 2;
    buttons[0].state     = 1;
    buttons[0].hitboxes  = new Rect[1];
    buttons[0].hitboxes[0] = new Rect(0,0,12,12);

    buttons[1] = new Entity();
    buttons[1].sprite    = sprites.getResource(15);
    buttons[1].altSprite = sprites.getResource(13);
    buttons[1].frame     = 2;
    buttons[1].state     = 1;
    buttons[1].hitboxes  = buttons[0].hitboxes;

    buttons[2] = new Entity();
    buttons[2].sprite    = sprites.getResource(15);
    buttons[2].altSprite = sprites.getResource(14);
    buttons[2].frame     = 2;
    buttons[2].state     = 1;
    buttons[2].hitboxes  = buttons[0].hitboxes;

  }

}
