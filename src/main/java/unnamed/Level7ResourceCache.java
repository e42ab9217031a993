/*
 * Image cache for one level whose constructor makes an entry per path in list order; backgrounds
 * sit at indices 0 and 1 and the pieces after them, and getResource returns each sprite.
 */
package unnamed;

public class Level7ResourceCache extends ResourceCache {

    public Level7ResourceCache() {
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
            "/res/level7/Background1.png", "/res/level7/Background2.png", "/res/level7/Piece1.png", "/res/level7/Piece2.png", "/res/level7/Piece3.png", "/res/level7/Piece4.png", "/res/level7/Piece5.png", "/res/level7/Piece6.png", "/res/level7/Piece7.png"
    };


}
