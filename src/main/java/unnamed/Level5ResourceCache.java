/*
 * Builds one cache entry per listed image path in list order, so backgrounds take indices 0 and 1,
 * pieces follow, and getResource returns the sprite at an index.
 */
package unnamed;

public class Level5ResourceCache extends ResourceCache {

    public Level5ResourceCache() {
        total = imagelist.length;
        entries = new ResourceEntry[total];
        for (int i = 0; i < total; i++) {
            entries[i] = new ResourceEntry(this);
            entries[i].path = imagelist[i];
        }

    }

    public Sprite getResource(int i) {
        return entries[i].sprite;
    }

    private static final String imagelist[] = {
            "/res/level5/Background1.png", "/res/level5/Background2.png", "/res/level5/Piece1.png", "/res/level5/Piece2.png", "/res/level5/Piece3.png", "/res/level5/Piece4.png", "/res/level5/Piece5.png"
    };


}
