/*
 * Builds the shared definitions for enemies, bullet holes and crates from sprites that the menu
 * cache holds, looked up by index. The constructor fills each enemy with a sprite, the shared
 * flash sprite, offsets, eight hitboxes, eight anchors and a delay. It then creates the
 * bullet-hole and crate entities, some of which share objects.
 */
package unnamed;

public class LevelData {

  /**
   * Field initializers run before the constructor body, so this cache and the three enemies
   * already exist when the constructor reads sprites by index.
   */
  public MenuResourceCache sprites = new MenuResourceCache();
  public Entity[] bulletHoles;
  public Entity[] crates;
  public EnemyType largeEnemy = new EnemyType();
  public EnemyType mediumEnemy = new EnemyType();
  public EnemyType smallEnemy = new EnemyType();
  /**
   * Stays null; nothing in this class assigns a boss.
   */
  public EnemyType boss = null;
  public TextRenderer font = new TextRenderer();

  public LevelData() {
    largeEnemy.sprite = sprites.getResource(2);
    // All three enemies point at the same flash sprite, resource 1.
    largeEnemy.flashSprite = sprites.getResource(1);
    // set writes into the Point that EnemyType already created. The medium enemy instead replaces
    // its Points with new ones, which gives the same kind of result.
    largeEnemy.standFlashOffset.set(10,6);
    largeEnemy.gunStandFlashOffset.set(8,13);
    // hitboxCount is 1 while the array below holds eight rectangles.
    largeEnemy.hitboxCount = 1;
    largeEnemy.hitboxes = new Rect[8];
    // Rect takes x, y, width and height, so this box spans x 8 to 22 and y 0 to 21.
    largeEnemy.hitboxes[0] = new Rect(8,0,14,21);
    largeEnemy.hitboxes[1] = new Rect(6,0,16,21);
    largeEnemy.hitboxes[2] = new Rect(3,0,16,21);
    largeEnemy.hitboxes[3] = new Rect(3,0,14,21);
    largeEnemy.hitboxes[4] = new Rect(7,0,12,21);
    largeEnemy.hitboxes[5] = new Rect(6,7,12,18);
    largeEnemy.hitboxes[6] = new Rect(7,0,12,21);
    // This rectangle has zero width and height, so intersectInto with it always returns false.
    largeEnemy.hitboxes[7] = new Rect(0,0,0,0);
    largeEnemy.anchors = new Point[8];
    largeEnemy.anchors[0] = new Point(18,3);
    largeEnemy.anchors[1] = new Point(16,2);
    largeEnemy.anchors[2] = new Point(7,2);
    largeEnemy.anchors[3] = new Point(6,3);
    largeEnemy.anchors[4] = new Point(12,2);
    largeEnemy.anchors[5] = new Point(11,8);
    largeEnemy.anchors[6] = new Point(12,1);
    largeEnemy.anchors[7] = new Point(2,22);
    // This stores 40 as 40 << 16 = 2621440; the other two enemies set delay as literal longs.
    largeEnemy.delay = FixedMath.toFixed(40);

    // Same layout as the large enemy, with smaller coordinates and sprite 3.
    mediumEnemy.sprite = sprites.getResource(3);
    mediumEnemy.flashSprite = sprites.getResource(1);
    mediumEnemy.standFlashOffset = new Point(7,4);
    mediumEnemy.gunStandFlashOffset = new Point(5,9);
    mediumEnemy.hitboxCount = 1;
    mediumEnemy.hitboxes = new Rect[8];
    mediumEnemy.hitboxes[0] = new Rect(6,0,10,16);
    mediumEnemy.hitboxes[1] = new Rect(5,0,11,16);
    mediumEnemy.hitboxes[2] = new Rect(3,0,11,16);
    mediumEnemy.hitboxes[3] = new Rect(2,0,10,16);
    mediumEnemy.hitboxes[4] = new Rect(5,0,8,16);
    mediumEnemy.hitboxes[5] = new Rect(6,5,8,13);
    mediumEnemy.hitboxes[6] = new Rect(5,0,8,16);
    mediumEnemy.hitboxes[7] = new Rect(0,0,0,0);
    mediumEnemy.anchors = new Point[8];
    mediumEnemy.anchors[0] = new Point(13,2);
    mediumEnemy.anchors[1] = new Point(12,1);
    mediumEnemy.anchors[2] = new Point(5,1);
    mediumEnemy.anchors[3] = new Point(4,2);
    mediumEnemy.anchors[4] = new Point(8,1);
    mediumEnemy.anchors[5] = new Point(9,6);
    mediumEnemy.anchors[6] = new Point(8,2);
    mediumEnemy.anchors[7] = new Point(2,15);
    mediumEnemy.delay = 3640888L;

    smallEnemy.sprite = sprites.getResource(4);
    smallEnemy.flashSprite = sprites.getResource(1);
    smallEnemy.standFlashOffset.set(5,3);
    smallEnemy.gunStandFlashOffset.set(4,7);
    smallEnemy.hitboxCount = 1;
    smallEnemy.hitboxes = new Rect[8];
    smallEnemy.hitboxes[0] = new Rect(4,0,7,11);
    smallEnemy.hitboxes[1] = new Rect(3,0,7,11);
    smallEnemy.hitboxes[2] = new Rect(2,0,7,11);
    smallEnemy.hitboxes[3] = new Rect(1,0,7,11);
    smallEnemy.hitboxes[4] = new Rect(3,0,5,11);
    smallEnemy.hitboxes[5] = new Rect(4,3,5,9);
    smallEnemy.hitboxes[6] = new Rect(3,0,5,11);
    smallEnemy.hitboxes[7] = new Rect(0,0,0,0);
    smallEnemy.anchors = new Point[8];
    smallEnemy.anchors[0] = new Point(9,1);
    smallEnemy.anchors[1] = new Point(8,0);
    smallEnemy.anchors[2] = new Point(3,0);
    smallEnemy.anchors[3] = new Point(2,1);
    smallEnemy.anchors[4] = new Point(5,0);
    smallEnemy.anchors[5] = new Point(6,4);
    smallEnemy.anchors[6] = new Point(5,1);
    smallEnemy.anchors[7] = new Point(1,10);
    smallEnemy.delay = 5056787L;

    bulletHoles = new Entity[3];
    // The chained assignment puts one Entity in both slot 0 and slot 1, so the sprite and kind set
    // through slot 0 also apply to slot 1.
    bulletHoles[0] = bulletHoles[1] = new Entity();
    bulletHoles[2] = new Entity();

    bulletHoles[0].sprite = sprites.getResource(7);
    bulletHoles[2].sprite = sprites.getResource(8);

    // This assigns right to left: slot 2's kind becomes 4, and that value is stored in slot 0 and
    // therefore slot 1.
    bulletHoles[0].kind = bulletHoles[2].kind = 4;

    // All three crates use sprite 15 and kind 2. Only their alternate sprites differ: 5, 13 and
    // 14.
    crates = new Entity[3];
    crates[0] = new Entity();
    crates[0].sprite      = sprites.getResource(15);
    crates[0].altSprite   = sprites.getResource(5);
    crates[0].kind        = 2;
    crates[0].hitboxCount = 1;
    crates[0].hitboxes    = new Rect[1];
    // The box covers 0 to 12 on both axes. This one array is shared by all three crates, so
    // editing it changes every crate's hitbox.
    crates[0].hitboxes[0] = new Rect(0,0,12,12);

    crates[1] = new Entity();
    crates[1].sprite      = sprites.getResource(15);
    crates[1].altSprite   = sprites.getResource(13);
    crates[1].kind        = 2;
    crates[1].hitboxCount = 1;
    crates[1].hitboxes    = crates[0].hitboxes;

    crates[2] = new Entity();
    crates[2].sprite      = sprites.getResource(15);
    crates[2].altSprite   = sprites.getResource(14);
    crates[2].kind        = 2;
    crates[2].hitboxCount = 1;
    crates[2].hitboxes    = crates[0].hitboxes;

  }

}
