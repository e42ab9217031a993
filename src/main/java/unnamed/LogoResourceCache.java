/*
 * Holds three logo images, built the same way as the level caches: one ResourceEntry per path,
 * with getResource(i) returning entry i's sprite.
 */
package unnamed;

public class LogoResourceCache extends ResourceCache {

  private static final String[] imagePaths = { "/res/punisher-logo.png", "/res/thq-logo.png", "/res/ag-logo.png" };

  public LogoResourceCache() {
    total = imagePaths.length;
    entries = new ResourceEntry[total];
    for(int i = 0; i < total; i++) {
      entries[i] = new ResourceEntry(this);
      entries[i].path = imagePaths[i];
    }
  }

   public Sprite getResource(int i) {
     return entries[i].sprite;
   }


}
