/*
 * Holds nine level images, built the same way as the six-image level cache: one ResourceEntry per
 * path, in list order, each given its path.
 */
package unnamed;

public class Level6ResourceCache extends ResourceCache {

  private static final String[] imagePaths = { "/res/level6/Background1.png", "/res/level6/Background2.png", "/res/level6/Piece1.png", "/res/level6/Piece2.png", "/res/level6/Piece3.png", "/res/level6/Piece4.png", "/res/level6/Piece5.png", "/res/level6/Piece6.png", "/res/level6/Piece7.png" };


  public Level6ResourceCache() {
    total = imagePaths.length;
    entries = new ResourceEntry[total];
    for(int i = 0; i < total; i++) {
      entries[i] = new ResourceEntry(this);
      entries[i].path = imagePaths[i];
    }

  }

   /**
    * Valid indexes are 0 to 8, following imagePaths; any other index throws
    * ArrayIndexOutOfBoundsException.
    */
   public Sprite getResource(int i) {
     return entries[i].sprite;
   }

}
