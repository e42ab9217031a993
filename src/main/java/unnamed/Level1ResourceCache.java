/*
 * Resource cache listing the level 1 images. The constructor creates one entry per path, and an
 * entry's index in imagePaths is the resource number that getResource takes. getResource returns
 * that entry's sprite whether or not its image has loaded yet.
 */
package unnamed;

public class Level1ResourceCache extends ResourceCache
{
   public Level1ResourceCache()
   {
      this.total = imagePaths.length;
      this.entries = new ResourceEntry[total];
      for(int i = 0; i < total; ++i)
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
      "/res/level1/Background1.png",
      "/res/level1/Background2.png",
      "/res/level1/Piece0.png",
      "/res/level1/Piece1.png",
      "/res/level1/Piece2.png",
      "/res/level1/Piece7.png",
      "/res/level1/Piece8.png",
      "/res/level1/Piece9.png",
      "/res/level1/Piece10.png",
   };
}
