/*
 * Holds six level images. The constructor makes one ResourceEntry per path, in array order, and
 * records its path. getResource(i) returns that entry's sprite.
 */
package unnamed;

public class Level3ResourceCache extends ResourceCache {

  private static final String[] imagePaths = { "/res/level3/Background1.png", "/res/level3/Background2.png", "/res/level3/Piece1.png", "/res/level3/Piece2.png", "/res/level3/Piece3.png", "/res/level3/Piece4.png" };


  public Level3ResourceCache() {
    total = imagePaths.length;
    entries = new ResourceEntry[total];
    for(int i = 0; i < total; i++) {
      entries[i] = new ResourceEntry(this);
      entries[i].path = imagePaths[i];
    }

  }

   /**
    * An index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
    */
   public Sprite getResource(int i) {
     return entries[i].sprite;
   }

}
