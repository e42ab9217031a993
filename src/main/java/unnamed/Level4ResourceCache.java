/*
 * Image cache for one level: the constructor creates one entry per path in the static list,
 * keeping list order, so indices 0 and 1 are the backgrounds and later indices the pieces.
 */
package unnamed;

public class Level4ResourceCache extends ResourceCache {

    public Level4ResourceCache() {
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
            "/res/level4/Background1.png", "/res/level4/Background2.png", "/res/level4/Piece2.png", "/res/level4/Piece3.png", "/res/level4/Piece4.png", "/res/level4/Piece5.png", "/res/level4/Piece6.png", "/res/level4/Piece7.png"
    };


}
