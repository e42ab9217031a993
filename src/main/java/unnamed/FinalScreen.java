package unnamed;

public class FinalScreen extends ResourceCache {

    public FinalScreen() {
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
            "/res/final.png"
    };


}
