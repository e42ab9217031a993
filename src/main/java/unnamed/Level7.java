package unnamed;

public class Level7 extends ResourceCache {

    public Level7() {
        m_total = imagelist.length;
        m_resources = new ResourceInfo[m_total];
        for (int i = 0; i < m_total; i++) {
            m_resources[i] = new ResourceInfo();
            m_resources[i].imagePath = imagelist[i];
        }

    }

    public Sprite getResource(int i) {
        return m_resources[i].m_sprite;
    }

    private static final String empty[] = new String[0];
    private static final String imagelist[] = {
            "/res/level7/Background1.png", "/res/level7/Background2.png", "/res/level7/Piece1.png", "/res/level7/Piece2.png", "/res/level7/Piece3.png", "/res/level7/Piece4.png", "/res/level7/Piece5.png", "/res/level7/Piece6.png", "/res/level7/Piece7.png"
    };


}
