package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

///level handler class------------------------------

public class GameLevel {

    public GameLevel(LevelData data, MersenneTwister random) {
        m_data = data;
        m_random = random;
        m_spawnTimerMax = 9000;
        m_spawnTimer = m_spawnTimerMax / 3;
        m_difficulty = 0;
        m_randomOrder = new int[12];
    }

    public void dispose() {
        while (m_head != null) {
            m_head = m_head.next;
        }
        m_tail = null;
        m_bonus = null;
        if (m_combinedData != null) {
            m_combinedData.unloadAll();
            m_combinedData = null;
        }
        m_data.boss = null;
    }

    private String loadFile(String path) {
        InputStream inputstream = getClass().getResourceAsStream(path);
        ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream(64);
        byte buf[] = new byte[32];
        try {
            int i;
            while ((i = inputstream.read(buf)) > 0) {
                byteoutputstream.write(buf, 0, i);
            }
            inputstream.close();
        } catch (Exception exception) {
            return "";
        }
        return new String(byteoutputstream.toByteArray());
    }

    public void loadLevel(ResourceLoader loader, int level) {
        m_enemyCountLeft = 12;
        m_spawnsLeft = 12;
        m_enemyCountOnField = 0;
        m_bonusSpawned = false;
        m_highlight = false;
        m_animSin = 0;
        m_bonus = null;
        m_head = null;
        m_tail = null;
        m_backTop = null;
        m_backBot = null;
        if (m_combinedData != null) {
            m_combinedData.unloadAll();
            m_combinedData = null;
        }
        m_currentLevel = level;
        switch (level) {
            case 0:
                m_leveldata = loadFile("res/Level1Data.txt");
                m_combinedData = new Level1ResourceCache();
                break;

            case 1:
                m_leveldata = loadFile("res/Level3Data.txt");
                m_combinedData = new Level3ResourceCache();
                break;

            case 2:
                m_leveldata = loadFile("res/Level2Data.txt");
                m_combinedData = new Level2ResourceCache();
                break;

            case 3:
                m_leveldata = loadFile("res/Level4Data.txt");
                m_combinedData = new Level4ResourceCache();
                break;

            case 4:
                m_leveldata = loadFile("res/Level5Data.txt");
                m_combinedData = new Level5ResourceCache();
                break;

            case 5:
                m_leveldata = loadFile("res/Level6Data.txt");
                m_combinedData = new Level6ResourceCache();
                break;

            case 6:
                m_leveldata = loadFile("res/Level7Data.txt");
                m_combinedData = new Level7ResourceCache();
                break;

            case 7:
                m_leveldata = loadFile("res/Level8Data.txt");
                m_combinedData = new Level8ResourceCache();
                break;

            default:
                break;
        }
        loader.show(m_combinedData, 0L);
    }

    public short nextShort() {
        short results = 0;
        int index = m_leveldata.indexOf(" ");
        if (index != -1) {
            String dataSnippet = m_leveldata.substring(0, index);
            results = Short.parseShort(dataSnippet);
            m_leveldata = m_leveldata.substring(index + 1);
        } else {
            results = Short.parseShort(m_leveldata);
            m_leveldata = m_leveldata.substring(index + 1);
        }
        return results;
    }

    public void parseLevel(boolean withExtraEnemy) {
        short tempLet;
        short tempNum;
        short unitCount;
        short spriteTypeID;

        if (withExtraEnemy && m_currentLevel == 7) {
            m_data.boss = new EnemyType();
            m_data.boss.sprite = m_data.sprites.getResource(2);
            m_data.boss.flashSprite = m_data.sprites.getResource(1);
            m_data.boss.standFlashOffset.set(10, 6);
            m_data.boss.gunStandFlashOffset.set(8, 13);
            m_data.boss.hitboxCount = 1;
            m_data.boss.hitboxes = m_data.largeEnemy.hitboxes;
            m_data.boss.anchors = m_data.largeEnemy.anchors;
            m_data.boss.delay = 2621440L;
            m_data.boss.health = 1400;
            m_data.boss.kind = 3;
            m_data.boss.markerSprite = m_data.sprites.getResource(0);
        }

        m_backTop = m_combinedData.getResource(0);
        m_backBot = m_combinedData.getResource(1);
        unitCount = nextShort();
        m_units = new Entity[unitCount];
        for (int i = 0; i < unitCount; i++) {
            m_units[i] = new Entity();
            spriteTypeID = nextShort();
            m_units[i].sprite = m_combinedData.getResource(spriteTypeID);
            m_units[i].hitboxCount = nextShort();
            m_units[i].hitboxes = new Rect[m_units[i].hitboxCount];
            for (int j = 0; j < m_units[i].hitboxCount; j++) {
                short rectX = nextShort();
                short rectY = nextShort();
                tempLet = nextShort();
                tempNum = nextShort();
                m_units[i].hitboxes[j] = new Rect((rectX * 148) / 208, (rectY * 148) / 208, (tempLet * 148) / 208, (tempNum * 148) / 208);
            }
        }

        unitCount = nextShort();
        for (int i = 0; i < unitCount; i++) {
            short unitIndex = nextShort();
            spriteTypeID = nextShort();
            tempLet = nextShort();
            tempNum = nextShort();
            Actor lastObject = new Actor(spriteTypeID, (tempLet * 148) / 208, (tempNum * 148) / 208, m_units[unitIndex]);
            if (withExtraEnemy && m_currentLevel == 7 && i == 6) {
                lastObject.position.set(148, 139);
                lastObject.falling = true;
            }
            addActor(lastObject);
        }

        unitCount = nextShort();
        m_paths = new short[unitCount][];
        for (int i = 0; i < unitCount; i++) {
            spriteTypeID = nextShort();
            m_paths[i] = new short[spriteTypeID];
            for (int j = 0; j < spriteTypeID; j++) {
                m_paths[i][j] = nextShort();
            }

        }

        unitCount = nextShort();
        if (withExtraEnemy && m_currentLevel == 7) {
            m_waveData = new short[unitCount + 1][5];
            m_waveData[unitCount][0] = 25;
            m_waveData[unitCount][1] = 78;
            m_waveData[unitCount][2] = 187;
            m_waveData[unitCount][3] = 2;
            m_waveData[unitCount][4] = 3;
        } else {
            m_waveData = new short[unitCount][5];
        }
        for (int i = 0; i < unitCount; i++) {
            m_waveData[i][0] = nextShort();
            m_waveData[i][1] = nextShort();
            m_waveData[i][2] = nextShort();
            m_waveData[i][3] = nextShort();
            m_waveData[i][4] = nextShort();
        }

        for (int i = 0; i < 12; i++) {
            m_randomOrder[i] = i % unitCount;
        }

        for (int i = 0; i < 12; i++) {
            int j = (int) m_random.nextLong(12L);
            int swap = m_randomOrder[j];
            m_randomOrder[j] = m_randomOrder[i];
            m_randomOrder[i] = swap;
        }

        if (withExtraEnemy && m_currentLevel == 7) {
            m_randomOrder[0] = unitCount;
        }
        unitCount = nextShort();
        m_bonus = new short[unitCount][3];
        for (int i = 0; i < unitCount; i++) {
            m_bonus[i][0] = nextShort();
            m_bonus[i][1] = (short) ((nextShort() * 148) / 208);
            m_bonus[i][2] = (short) ((nextShort() * 148) / 208);
        }

        m_leveldata = null;
    }

    public boolean isComplete() {
        if (m_combinedData.getLoadPercent() == 100) {
            return true;
        } else {
            return false;
        }
    }

    public Actor getActorHead() {
        return m_head;
    }

    public void addActor(Actor actor) {
        if (m_head != null) {
            Actor lastObject;
            boolean flag;
            flag = false;
            lastObject = m_head;
            do {
                if (lastObject == null) {
                    break;
                }
                if (lastObject.priority > actor.priority) {
                    lastObject = lastObject.next;
                    continue;
                }
                flag = true;
                if (lastObject.prev == null) {
                    actor.next = m_head;
                    actor.prev = null;
                    m_head.prev = actor;
                    m_head = actor;
                    break;
                }
                actor.next = lastObject;
                actor.prev = lastObject.prev;
                actor.prev.next = actor;
                lastObject.prev = actor;
                break;
            } while (true);
            if (!flag) {
                m_tail.next = actor;
                actor.prev = m_tail;
                actor.next = null;
                m_tail = actor;
            }
        } else {
            m_head = actor;
            m_head.next = null;
            m_tail = actor;
            m_head.prev = null;
        }
    }

    public Actor findActorAt(int x, int y, int ai[]) {
        Actor lastObject;
        lastObject = m_tail;
        do {
            if (lastObject == null) {
                return null;
            }
            ai[0] = lastObject.hitTest(new Point(x, y));
            if (ai[0] != -1) {
                return lastObject;
            }
            lastObject = lastObject.prev;
        } while (true);
    }

    public void draw(GameCanvas graphics, int scrollX, int scrollY, boolean invalidTarget) {
        Actor sprite2 = m_head;
        Rect rect = new Rect(0, 19, graphics.getWidth(), graphics.getHeight() - 19);
        Point point = new Point((rect.getWidth() >> 1) - scrollX + rect.min.posX, (rect.getHeight() >> 1) - scrollY + rect.min.posY);
        Point point1 = new Point((rect.getWidth() >> 1) + rect.min.posX, (rect.getHeight() >> 1) + rect.min.posY);
        if (point.posX > rect.min.posX) {
            point1.posX -= point.posX - rect.min.posX;
            point.posX = rect.min.posX;
        } else if (point.posX < (rect.getWidth() - m_backTop.getWidth()) + rect.min.posX) {
            point1.posX -= (point.posX - (rect.getWidth() - m_backTop.getWidth())) - rect.min.posX;
            point.posX = (rect.getWidth() - m_backTop.getWidth()) + rect.min.posX;
        }
        if (point.posY > rect.min.posY) {
            point1.posY -= point.posY - rect.min.posY;
            point.posY = rect.min.posY;
        } else if (point.posY < (rect.getHeight() - m_backTop.getHeight() * 2) + rect.min.posY) {
            point1.posY -= (point.posY - (rect.getHeight() - m_backTop.getHeight() * 2)) - rect.min.posY;
            point.posY = (rect.getHeight() - m_backTop.getHeight() * 2) + rect.min.posY;
        }
        graphics.drawImage(m_backTop, point);
        graphics.drawImage(m_backBot, new Point(point.posX, point.posY + m_backTop.getHeight()));
        Actor sprite2_1 = sprite2;
        do {
            if (sprite2_1 == null) {
                break;
            }
            sprite2_1.draw(graphics, point);
            sprite2_1 = sprite2_1.next;
        } while (true);
        if (invalidTarget) {
            graphics.setColor(0xff0000);
            graphics.drawRectOutline(new Rect(point1.posX - 3, point1.posY - 3, 7, 7));
        } else {
            graphics.setColor(65280);
            graphics.drawHLine(point1.posY, point1.posX - 3, 7);
            graphics.setColor(0);
            graphics.drawHLine(point1.posY + 1, point1.posX - 3, 7);
            graphics.setColor(65280);
            graphics.drawVLine(point1.posX, point1.posY - 3, 7);
            graphics.setColor(0);
            graphics.drawVLine(point1.posX + 1, point1.posY - 3, 3);
            graphics.drawVLine(point1.posX + 1, point1.posY + 1, 3);
        }
        if (m_highlight) {
            graphics.setColor(0xff0000);
            Rect rect_1 = new Rect(rect.min.posX, rect.min.posY, rect.getWidth(), rect.getHeight());
            Rect rect_2 = new Rect(rect.min.posX + 1, rect.min.posY + 1, rect.getWidth() - 2, rect.getHeight() - 2);
            graphics.drawRectOutline(rect_1);
            graphics.drawRectOutline(rect_2);
        }
        m_animSin++;
        m_animSin %= 4;
        for (Actor sprite2_2 = m_head; sprite2_2 != null; sprite2_2 = sprite2_2.next) {
            if (sprite2_2.getKind() == 1 || sprite2_2.getKind() == 3) {
                int i = ((Enemy) sprite2_2).wallSide;
                if (i != 8) {
                    boolean flag = false;
                    int j = ((Enemy) sprite2_2).getOpcode();
                    if (j != 5) {
                        if (j == 2 || j == 3) {
                            flag = true;
                        }
                        Rect rect3 = new Rect(((Enemy) sprite2_2).wallPoint, 11, 11);
                        rect3.translate(-6, -6);
                        Sprite sprite = m_data.sprites.getResource(6);
                        Point point2 = new Point(i * 11, 0);
                        if (flag && m_animSin < 2) {
                            point2.posY = 11;
                        }
                        graphics.drawClipped(sprite, rect3, point2);
                    }
                }
            }
        }

    }

    public void update(int elapsed) {
        m_highlight = false;
        Actor lastObject = m_head;
        do {
            if (lastObject == null) {
                break;
            }
            if (lastObject.tick(elapsed)) {
                // re-sort the actor whose draw priority changed
                Actor moved = lastObject;
                lastObject = lastObject.next;
                if (moved == m_tail) {
                    m_tail = moved.prev;
                }
                if (moved == m_head) {
                    m_head = moved.next;
                }
                if (moved.prev != null) {
                    moved.prev.next = moved.next;
                }
                if (moved.next != null) {
                    moved.next.prev = moved.prev;
                }
                addActor(moved);
            } else {
                lastObject = lastObject.next;
            }
        } while (true);
        for (lastObject = m_head; lastObject != null; lastObject = lastObject.next) {
            if (lastObject.dead) {
                if (lastObject.getKind() == 1) {
                    maybeSpawnBonus();
                    m_enemyCountLeft--;
                    m_enemyCountOnField--;
                }
                if (lastObject.getKind() == 3) {
                    m_enemyCountLeft--;
                    m_enemyCountOnField--;
                    lastObject.dead = false;
                    continue;
                }
                if (lastObject == m_tail) {
                    m_tail = lastObject.prev;
                }
                if (lastObject == m_head) {
                    m_head = lastObject.next;
                }
                if (lastObject.prev != null) {
                    lastObject.prev.next = lastObject.next;
                }
                if (lastObject.next != null) {
                    lastObject.next.prev = lastObject.prev;
                }
            }
        }

        m_spawnTimer -= elapsed;
        if (m_spawnTimer <= 0 && m_spawnsLeft > 0 && m_enemyCountOnField < 2) {
            int wave = m_randomOrder[--m_spawnsLeft];
            EnemyType playerclass;
            switch (m_waveData[wave][4]) {
                case 0:
                    playerclass = m_data.largeEnemy;
                    break;

                case 1:
                    playerclass = m_data.mediumEnemy;
                    break;

                case 2:
                    playerclass = m_data.smallEnemy;
                    break;

                default:
                    playerclass = m_data.boss;
                    break;
            }
            addActor(new Enemy(m_waveData[wave][0], (m_waveData[wave][1] * 148) / 208, (m_waveData[wave][2] * 148) / 208, m_paths[m_waveData[wave][3]], playerclass));
            m_enemyCountOnField++;
            m_spawnTimer += m_spawnTimerMax - m_difficulty * 200;
        }
    }

    public void maybeSpawnBonus() {
        int i;
        int j;
        int k;
        i = m_bonus.length;
        if (m_bonusSpawned || i <= 0 || m_random.nextLong(100L) >= 60L) {
            return;
        }
        m_bonusSpawned = true;
        j = (int) m_random.nextLong(i);
        k = (int) m_random.nextLong(3L);
        Actor lastObject = new Actor(m_bonus[j][0], m_bonus[j][1], m_bonus[j][2], m_data.crates[k]);
        lastObject.timer = 10000;
        addActor(lastObject);
    }

    public boolean isWaveFinished() {
        if (m_enemyCountLeft == 0) {
            return true;
        } else {
            return false;
        }
    }

    public void setDifficulty(int level) {
        m_difficulty = Math.min(level, 30);
    }

    public static void drawProgressBar(GameCanvas pg, int x, int y, int length, int thickness, int color, int percent, boolean horizontal) {
        if (length <= 0) {
            return;
        }
        if (percent < 0) {
            percent = 0;
        }
        if (percent > 0) {
            percent = (length * percent) / 100;
            Rect bar;
            if (horizontal) {
                bar = new Rect(x, y, percent, thickness);
            } else {
                bar = new Rect(x, y + (length - percent), thickness, percent);
            }

            pg.setColor(color);
            pg.fillRect(bar);
        }
        pg.setColor(0);
        if (horizontal) {
            pg.drawRectOutline(new Rect(x - 1, y - 1, length + 2, thickness + 2));
        } else {
            pg.drawRectOutline(new Rect(x - 1, y - 1, thickness + 2, length + 2));
        }
    }


    public LevelData m_data;
    public MersenneTwister m_random;
    public Sprite m_backTop;
    public Sprite m_backBot;
    public Entity m_units[];
    public Actor m_head;
    public Actor m_tail;
    public boolean m_highlight;
    public int m_animSin;
    public int m_spawnsLeft;
    public int m_enemyCountLeft;
    public int m_enemyCountOnField;
    public short m_bonus[][];
    public boolean m_bonusSpawned;
    public int m_spawnTimerMax;
    public int m_spawnTimer;
    public short m_paths[][];
    public short m_waveData[][];
    private int m_randomOrder[];
    public int m_difficulty;
    public ResourceCache m_combinedData;
    private String m_leveldata;
    private int m_currentLevel;


}
