/*
 * Loads a level's text data and image cache, then parses the data into scenery entities, placed
 * actors, enemy paths, spawn waves and bonus spots. During play, update ticks every actor,
 * re-sorts and removes actors, and spawns enemies on a timer, while draw paints the scrolled
 * background, the actors and the overlay markers. Actors form a doubly linked list from m_head to
 * m_tail with priorities that never increase along it; this sets draw order, and the reverse order
 * is used for hit tests. Callers run loadLevel, wait for isLoaded, then call parseLevel, which
 * consumes and clears the token string m_leveldata.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

///level handler class------------------------------

public class GameLevel {

    /**
     * The spawn timer starts at a third of the 9000 maximum, 3000, so the first enemy comes sooner
     * than later ones; the random order table has 12 slots, matching the 12 spawns of a level.
     */
    public GameLevel(LevelData data, MersenneTwister random) {
        m_data = data;
        m_random = random;
        m_spawnTimerMax = 9000;
        m_spawnTimer = m_spawnTimerMax / 3;
        m_difficulty = 0;
        m_randomOrder = new int[12];
    }

    /**
     * Clears the boss type so that a later parse without the extra enemy leaves none behind.
     */
    public void dispose() {
        while (m_head != null) {
            m_head = m_head.next;
        }
        m_tail = null;
        m_bonus = null;
        if (m_images != null) {
            m_images.unloadAll();
            m_images = null;
        }
        m_data.boss = null;
    }

    /**
     * Copies the bundled resource in 32-byte chunks and decodes it with the platform default
     * charset. Any exception yields an empty string, including the one raised by read when the
     * resource is missing and the stream is null.
     */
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

    /**
     * Resets the per-level counters and the actor list and releases the previous image cache. It
     * then picks the data file and cache for the level index and hands the cache to the loader.
     * The spawn timer is not reset here. parseLevel reads sprites from this cache, so callers wait
     * on isLoaded first.
     */
    public void loadLevel(ResourceLoader loader, int level) {
        m_enemyCountLeft = 12;
        m_spawnsLeft = 12;
        m_enemyCountOnField = 0;
        m_bonusSpawned = false;
        m_highlight = false;
        m_blinkFrame = 0;
        m_bonus = null;
        m_head = null;
        m_tail = null;
        m_backTop = null;
        m_backBot = null;
        if (m_images != null) {
            m_images.unloadAll();
            m_images = null;
        }
        m_currentLevel = level;
        switch (level) {
            case 0:
                m_leveldata = loadFile("res/Level1Data.txt");
                m_images = new Level1ResourceCache();
                break;

            case 1:
                m_leveldata = loadFile("res/Level3Data.txt");
                m_images = new Level3ResourceCache();
                break;

            case 2:
                m_leveldata = loadFile("res/Level2Data.txt");
                m_images = new Level2ResourceCache();
                break;

            case 3:
                m_leveldata = loadFile("res/Level4Data.txt");
                m_images = new Level4ResourceCache();
                break;

            case 4:
                m_leveldata = loadFile("res/Level5Data.txt");
                m_images = new Level5ResourceCache();
                break;

            case 5:
                m_leveldata = loadFile("res/Level6Data.txt");
                m_images = new Level6ResourceCache();
                break;

            case 6:
                m_leveldata = loadFile("res/Level7Data.txt");
                m_images = new Level7ResourceCache();
                break;

            case 7:
                m_leveldata = loadFile("res/Level8Data.txt");
                m_images = new Level8ResourceCache();
                break;

            default:
                break;
        }
        loader.load(m_images, 0L);
    }

    /**
     * Parses the text up to the next space and drops it with the space. The last token has no
     * trailing space, so the whole remainder is parsed. Tokens must be separated by exactly one
     * space, because parseShort throws on an empty token or on any other character, line breaks
     * included.
     */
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

    /**
     * Reads sections in a fixed order. Scenery: sprite index, hitbox count, then four rectangle
     * values per box. Placed actors: scenery index, sprite type, x, y. Paths: length, then values.
     * Waves: five values each. Bonus spots: three values each. Coordinates are scaled by 148/208,
     * so 208 becomes 148 and 100 becomes 71 after integer division. With withExtraEnemy on level
     * index 7, a boss type is built and one extra wave is appended.
     */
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
            // The boss shares the large enemy's hitbox and anchor arrays by reference rather than
            // holding copies.
            m_data.boss.hitboxes = m_data.largeEnemy.hitboxes;
            m_data.boss.anchors = m_data.largeEnemy.anchors;
            m_data.boss.delay = 2621440L;
            m_data.boss.health = 1400;
            m_data.boss.kind = 3;
            m_data.boss.markerSprite = m_data.sprites.getResource(0);
        }

        // Slots 0 and 1 of the level cache are the upper and lower backgrounds that draw stacks.
        m_backTop = m_images.getResource(0);
        m_backBot = m_images.getResource(1);
        unitCount = nextShort();
        m_scenery = new Entity[unitCount];
        for (int i = 0; i < unitCount; i++) {
            m_scenery[i] = new Entity();
            spriteTypeID = nextShort();
            m_scenery[i].sprite = m_images.getResource(spriteTypeID);
            m_scenery[i].hitboxCount = nextShort();
            m_scenery[i].hitboxes = new Rect[m_scenery[i].hitboxCount];
            for (int j = 0; j < m_scenery[i].hitboxCount; j++) {
                short rectX = nextShort();
                short rectY = nextShort();
                tempLet = nextShort();
                tempNum = nextShort();
                m_scenery[i].hitboxes[j] = new Rect((rectX * 148) / 208, (rectY * 148) / 208, (tempLet * 148) / 208, (tempNum * 148) / 208);
            }
        }

        unitCount = nextShort();
        for (int i = 0; i < unitCount; i++) {
            short unitIndex = nextShort();
            spriteTypeID = nextShort();
            tempLet = nextShort();
            tempNum = nextShort();
            // Each actor refers to a scenery entity by its index among those just parsed, so the
            // scenery section must come first.
            Actor piece = new Actor(spriteTypeID, (tempLet * 148) / 208, (tempNum * 148) / 208, m_scenery[unitIndex]);
            // In the extra-enemy variant of level index 7, the seventh placed actor is moved to
            // (148, 139) and set sliding.
            if (withExtraEnemy && m_currentLevel == 7 && i == 6) {
                piece.position.set(148, 139);
                piece.sliding = true;
            }
            addActor(piece);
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
            // The extra row goes after the file's rows. Its first value is 25, its position (78,
            // 187) scales to (55, 133), it uses path 2, and its type selector 3 makes update spawn
            // the boss type.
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

        // Fills the 12 spawn slots with wave indices in rotation, so 5 waves give
        // 0,1,2,3,4,0,1,2,3,4,0,1. The file must list at least one wave, since the modulo divides
        // by the count.
        for (int i = 0; i < 12; i++) {
            m_randomOrder[i] = i % unitCount;
        }

        // Swaps each slot with one chosen from all 12; update later pops slots from index 11 down
        // to 0.
        for (int i = 0; i < 12; i++) {
            int j = (int) m_random.nextLong(12L);
            int swap = m_randomOrder[j];
            m_randomOrder[j] = m_randomOrder[i];
            m_randomOrder[i] = swap;
        }

        // Slot 0 is popped last, so the appended boss wave is always the twelfth and final spawn.
        if (withExtraEnemy && m_currentLevel == 7) {
            m_randomOrder[0] = unitCount;
        }
        unitCount = nextShort();
        // Each bonus spot keeps its first value unscaled and scales its position.
        m_bonus = new short[unitCount][3];
        for (int i = 0; i < unitCount; i++) {
            m_bonus[i][0] = nextShort();
            m_bonus[i][1] = (short) ((nextShort() * 148) / 208);
            m_bonus[i][2] = (short) ((nextShort() * 148) / 208);
        }

        // Releases the consumed text; nextShort needs a new loadLevel before it is used again.
        m_leveldata = null;
    }

    public boolean isLoaded() {
        // Reports ready only once the cache reports 100 percent loaded.
        if (m_images.getLoadPercent() == 100) {
            return true;
        } else {
            return false;
        }
    }

    public Actor getActorHead() {
        return m_head;
    }

    /**
     * Inserts the actor before the first one whose priority is not higher than its own, so
     * priorities never increase from head to tail. For equal priorities the newcomer goes ahead of
     * older actors: inserting priority 3 into 5,3,1 gives 5, new 3, old 3, 1. An actor lower than
     * every other priority is appended at the tail. Draw runs from head to tail, so higher
     * priorities are painted first and end up underneath.
     */
    public void addActor(Actor actor) {
        if (m_head != null) {
            Actor current;
            boolean inserted;
            inserted = false;
            current = m_head;
            do {
                if (current == null) {
                    break;
                }
                if (current.priority > actor.priority) {
                    current = current.next;
                    continue;
                }
                inserted = true;
                // No predecessor means current is the head, so the head pointer moves to the new
                // actor.
                if (current.prev == null) {
                    actor.next = m_head;
                    actor.prev = null;
                    m_head.prev = actor;
                    m_head = actor;
                    break;
                }
                actor.next = current;
                actor.prev = current.prev;
                actor.prev.next = actor;
                current.prev = actor;
                break;
            } while (true);
            if (!inserted) {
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

    /**
     * Walks from tail to head, the reverse of draw order, so the actor painted last at a point is
     * tested first. hitTest returns -1 on a miss; on a hit its result is left in distance[0],
     * which must therefore hold at least one element.
     */
    public Actor findActorAt(int x, int y, int distance[]) {
        Actor actor;
        actor = m_tail;
        do {
            if (actor == null) {
                return null;
            }
            distance[0] = actor.hitTest(new Point(x, y));
            if (distance[0] != -1) {
                return actor;
            }
            actor = actor.prev;
        } while (true);
    }

    /**
     * The play area sits below a 19-pixel top strip. The view is centred on the scroll point, then
     * the origin is clamped so the background never leaves a gap, and each clamp moves the
     * crosshair by the same amount so it still marks the scroll point. Example: with a 160-wide
     * area, a 300-wide background and scrollX 20, origin x is 80-20 = 60, which is clamped to 0,
     * so the crosshair moves from 80 to 20.
     */
    public void draw(GameCanvas canvas, int scrollX, int scrollY, boolean invalidTarget) {
        Rect playArea = new Rect(0, 19, canvas.getWidth(), canvas.getHeight() - 19);
        Point origin = new Point((playArea.getWidth() >> 1) - scrollX + playArea.min.posX, (playArea.getHeight() >> 1) - scrollY + playArea.min.posY);
        Point crossHair = new Point((playArea.getWidth() >> 1) + playArea.min.posX, (playArea.getHeight() >> 1) + playArea.min.posY);
        if (origin.posX > playArea.min.posX) {
            crossHair.posX -= origin.posX - playArea.min.posX;
            origin.posX = playArea.min.posX;
        } else if (origin.posX < (playArea.getWidth() - m_backTop.getWidth()) + playArea.min.posX) {
            crossHair.posX -= (origin.posX - (playArea.getWidth() - m_backTop.getWidth())) - playArea.min.posX;
            origin.posX = (playArea.getWidth() - m_backTop.getWidth()) + playArea.min.posX;
        }
        if (origin.posY > playArea.min.posY) {
            crossHair.posY -= origin.posY - playArea.min.posY;
            origin.posY = playArea.min.posY;
        } else if (origin.posY < (playArea.getHeight() - m_backTop.getHeight() * 2) + playArea.min.posY) {
            crossHair.posY -= (origin.posY - (playArea.getHeight() - m_backTop.getHeight() * 2)) - playArea.min.posY;
            origin.posY = (playArea.getHeight() - m_backTop.getHeight() * 2) + playArea.min.posY;
        }
        canvas.drawImage(m_backTop, origin);
        canvas.drawImage(m_backBot, new Point(origin.posX, origin.posY + m_backTop.getHeight()));
        Actor actor = m_head;
        do {
            if (actor == null) {
                break;
            }
            actor.draw(canvas, origin);
            actor = actor.next;
        } while (true);
        // An invalid target shows a red 7x7 box. Otherwise a green cross is drawn, with black
        // shadow lines one pixel below and to the right, and the vertical shadow is split around
        // the centre pixel.
        if (invalidTarget) {
            canvas.setColor(0xff0000);
            canvas.drawRectOutline(new Rect(crossHair.posX - 3, crossHair.posY - 3, 7, 7));
        } else {
            canvas.setColor(65280);
            canvas.drawHLine(crossHair.posY, crossHair.posX - 3, 7);
            canvas.setColor(0);
            canvas.drawHLine(crossHair.posY + 1, crossHair.posX - 3, 7);
            canvas.setColor(65280);
            canvas.drawVLine(crossHair.posX, crossHair.posY - 3, 7);
            canvas.setColor(0);
            canvas.drawVLine(crossHair.posX + 1, crossHair.posY - 3, 3);
            canvas.drawVLine(crossHair.posX + 1, crossHair.posY + 1, 3);
        }
        // update clears this flag at the start of every tick; when it is set, the play area gets a
        // two-pixel red frame.
        if (m_highlight) {
            canvas.setColor(0xff0000);
            Rect outer = new Rect(playArea.min.posX, playArea.min.posY, playArea.getWidth(), playArea.getHeight());
            Rect inner = new Rect(playArea.min.posX + 1, playArea.min.posY + 1, playArea.getWidth() - 2, playArea.getHeight() - 2);
            canvas.drawRectOutline(outer);
            canvas.drawRectOutline(inner);
        }
        // The counter cycles 0 to 3 once per draw, so firing markers switch every two frames.
        m_blinkFrame++;
        m_blinkFrame %= 4;
        // Each non-dying enemy of kind 1 or 3 that has a wall side gets an 11x11 edge marker
        // centred near its wall point. The marker uses column side*11 of sprite 6, and row 11 for
        // the firing opcodes during blink frames 0 and 1.
        for (Actor enemy = m_head; enemy != null; enemy = enemy.next) {
            if (enemy.getKind() == 1 || enemy.getKind() == 3) {
                int side = ((Enemy) enemy).wallSide;
                if (side != Enemy.W_NONE) {
                    boolean firing = false;
                    int opcode = ((Enemy) enemy).getOpcode();
                    if (opcode != Enemy.O_DIE) {
                        if (opcode == Enemy.O_STANDFIRE || opcode == Enemy.O_GUNSTAND) {
                            firing = true;
                        }
                        Rect arrow = new Rect(((Enemy) enemy).wallPoint, 11, 11);
                        arrow.translate(-6, -6);
                        Sprite arrows = m_data.sprites.getResource(6);
                        Point arrowCell = new Point(side * 11, 0);
                        if (firing && m_blinkFrame < 2) {
                            arrowCell.posY = 11;
                        }
                        canvas.drawClipped(arrows, arrow, arrowCell);
                    }
                }
            }
        }

    }

    /**
     * Any actor whose tick returns true is unlinked and re-inserted by priority. The next pointer
     * is taken before the move, so the walk continues from the actor's old neighbour.
     */
    public void update(int elapsed) {
        m_highlight = false;
        Actor actor = m_head;
        do {
            if (actor == null) {
                break;
            }
            if (actor.tick(elapsed)) {
                // re-sort the actor whose draw priority changed
                Actor moved = actor;
                actor = actor.next;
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
                actor = actor.next;
            }
        } while (true);
        // A removed actor keeps its own next pointer, so the loop still moves past it. A dead kind
        // 1 enemy may drop a bonus, is counted down and leaves the list. A dead kind 3 enemy is
        // counted down but stays listed with dead cleared, so it is not counted twice. Any other
        // dead actor is only unlinked.
        for (actor = m_head; actor != null; actor = actor.next) {
            if (actor.dead) {
                if (actor.getKind() == 1) {
                    maybeSpawnBonus();
                    m_enemyCountLeft--;
                    m_enemyCountOnField--;
                }
                if (actor.getKind() == 3) {
                    m_enemyCountLeft--;
                    m_enemyCountOnField--;
                    actor.dead = false;
                    continue;
                }
                if (actor == m_tail) {
                    m_tail = actor.prev;
                }
                if (actor == m_head) {
                    m_head = actor.next;
                }
                if (actor.prev != null) {
                    actor.prev.next = actor.next;
                }
                if (actor.next != null) {
                    actor.next.prev = actor.prev;
                }
            }
        }

        // A spawn needs an expired timer, spawns left, and fewer than two enemies on the field. A
        // blocked spawn leaves the timer at or below zero, so the enemy appears as soon as the
        // field opens. The refill is added to the possibly negative timer; at difficulty 30 the
        // interval is 9000 - 6000 = 3000.
        m_spawnTimer -= elapsed;
        if (m_spawnTimer <= 0 && m_spawnsLeft > 0 && m_enemyCountOnField < 2) {
            int wave = m_randomOrder[--m_spawnsLeft];
            EnemyType type;
            // Selectors 0, 1 and 2 give large, medium and small enemies; any other value gives the
            // boss type, which only parseLevel's extra-enemy branch fills in.
            switch (m_waveData[wave][4]) {
                case 0:
                    type = m_data.largeEnemy;
                    break;

                case 1:
                    type = m_data.mediumEnemy;
                    break;

                case 2:
                    type = m_data.smallEnemy;
                    break;

                default:
                    type = m_data.boss;
                    break;
            }
            addActor(new Enemy(m_waveData[wave][0], (m_waveData[wave][1] * 148) / 208, (m_waveData[wave][2] * 148) / 208, m_paths[m_waveData[wave][3]], type));
            m_enemyCountOnField++;
            m_spawnTimer += m_spawnTimerMax - m_difficulty * 200;
        }
    }

    /**
     * Spawns at most one bonus crate per level. Each enemy death has a 60 percent chance, a draw
     * below 60 out of 0 to 99, and the crate gets a random spot, one of three crate types and a
     * timer of 10000. Short-circuiting skips the random draw once a bonus exists or when there are
     * no spots.
     */
    public void maybeSpawnBonus() {
        int spots;
        int spot;
        int kind;
        spots = m_bonus.length;
        if (m_bonusSpawned || spots <= 0 || m_random.nextLong(100L) >= 60L) {
            return;
        }
        m_bonusSpawned = true;
        spot = (int) m_random.nextLong(spots);
        kind = (int) m_random.nextLong(3L);
        Actor crate = new Actor(m_bonus[spot][0], m_bonus[spot][1], m_bonus[spot][2], m_data.crates[kind]);
        crate.timer = 10000;
        addActor(crate);
    }

    public boolean isCleared() {
        // The level is cleared once all 12 enemies have been counted down as dead.
        if (m_enemyCountLeft == 0) {
            return true;
        } else {
            return false;
        }
    }

    public void setDifficulty(int level) {
        // Capping at 30 keeps the spawn interval at 3000 or more.
        m_difficulty = Math.min(level, 30);
    }

    /**
     * Fills length*percent/100 pixels, so length 50 at 40 percent fills 20; vertical bars fill
     * from the bottom. A negative or zero percent draws only the black outline, which sits one
     * pixel outside the bar on every side.
     */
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
    public Entity m_scenery[];
    /**
     * Head and tail of the actor list ordered by priority; both are null when it is empty.
     */
    public Actor m_head;
    public Actor m_tail;
    public boolean m_highlight;
    public int m_blinkFrame;
    public int m_spawnsLeft;
    /**
     * Counts down to zero over the level's 12 enemies, while m_enemyCountOnField tracks how many
     * are alive at once.
     */
    public int m_enemyCountLeft;
    public int m_enemyCountOnField;
    /**
     * Rows of first value, scaled x and scaled y for each bonus crate spot.
     */
    public short m_bonus[][];
    public boolean m_bonusSpawned;
    public int m_spawnTimerMax;
    public int m_spawnTimer;
    public short m_paths[][];
    /**
     * Rows of five values: Enemy's first argument, x, y, path index into m_paths, and type
     * selector.
     */
    public short m_waveData[][];
    private int m_randomOrder[];
    public int m_difficulty;
    public ResourceCache m_images;
    /**
     * Unparsed remainder of the level text, consumed token by token by nextShort.
     */
    private String m_leveldata;
    private int m_currentLevel;


}
