package unnamed;

public class Level5 extends ResourceCache {

    public Level5() {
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
            "/res/level5/Background1.png", "/res/level5/Background2.png", "/res/level5/Piece1.png", "/res/level5/Piece2.png", "/res/level5/Piece3.png", "/res/level5/Piece4.png", "/res/level5/Piece5.png"
    };


}
