/*
 * Single-image resource cache: the constructor creates one entry per path in its static list, and
 * getResource returns the sprite held at that index.
 */
package unnamed;

public class FinalResourceCache extends ResourceCache {

    public FinalResourceCache() {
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
            "/res/final.png"
    };


}
