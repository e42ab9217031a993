/*
 * Holds the level 2 image entries, one per path, in array order. The base class loads them one at
 * a time, and getResource(n) returns the Sprite for path n, which exists from construction even
 * before its image loads.
 */
package unnamed;

/**
 *  Container for Level 2's images. 
 */
public class Level2ResourceCache extends ResourceCache
{
   public Level2ResourceCache()
   {
      this.total = imagePaths.length;
      this.entries = new ResourceEntry[total];
      for (int i = 0; i < total; ++i)
      {
         this.entries[i] = new ResourceEntry(this);
         this.entries[i].path = imagePaths[i];
      }
   }

   public Sprite getResource(int resNum)
   {
      return this.entries[resNum].sprite;
   }

   private static final String[] imagePaths =
   {
      "/res/level2/Background1.png",
      "/res/level2/Background2.png",
      "/res/level2/Piece1.png",
      "/res/level2/Piece2.png",
      "/res/level2/Piece3.png",
      "/res/level2/Piece4.png",
      "/res/level2/Barrel.png",
   };
}
