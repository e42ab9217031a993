/*
 * Runs a mobile game's screens as one state machine: the state field picks what onKeyPressed,
 * onFrame and render do, and setState is the one place that switches it and prepares the screen
 * being entered. Startup goes from the splash text through three timed logo screens to the main
 * menu. onFrame timers drive that sequence, and so does onCacheLoaded as each resource cache
 * finishes loading. Menus and text panels are built once the sprite cache reports 100 percent, and
 * gameplay is handed to the shared Game object. High scores, best stage, unlock bits and the sound
 * flag live in one Records instance, which loadRecords and saveRecords move to and from a record
 * store named "prefs" in a fixed field order.
 */
package com.ixdazo.punisher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import unnamed.Game;
import unnamed.GameMidlet;
import unnamed.InfoResourceCache;
import unnamed.LevelData;
import unnamed.LogoResourceCache;
import unnamed.MersenneTwister;
import unnamed.Menu;
import unnamed.Point;
import unnamed.Rect;
import unnamed.ResourceCache;
import unnamed.Sprite;
import unnamed.TextBox;

/**
 * The key callbacks and render check the resource manager's loading flag before anything else, so
 * no input or drawing reaches screens whose caches may still be filling.
 */
public class PunisherApp extends GameMidlet {
    /**
     * Screen identifiers are only compared and switched on and are never persisted, so all that
     * matters is that each value is distinct.
     */
    private final static int STATE_INIT = 0;
    private final static int STATE_SPLASH = 1;
    private final static int STATE_PUNISHERLOGO = 2;
    private final static int STATE_THQLOGO = 3;
    private final static int STATE_AGLOGO = 4;
    private final static int STATE_MENU = 5;
    private final static int STATE_ABOUT = 6;
    private final static int STATE_INSTRUCTIONS = 7;
    private final static int STATE_PLAY = 8;
    private final static int STATE_STAGESELECT = 9;
    private final static int STATE_GAMEOVER = 10;
    private final static int STATE_STORYOVER = 11;
    private final static int STATE_ARCADESCORES = 12;
    private final static int STATE_STORYSCORES = 13;
    private final static int STATE_NORECORDS = 14;
    private final static int STATE_PAUSED = 15;
    private final static int STATE_SETTINGS = 16;
    private final static int STATE_WALLPAPERS = 17;
    private final static int STATE_NEWWALLPAPER = 18;
    private final static int STATE_WALLPAPERTEXT = 19;
    /**
     * Holds everything saveRecords persists; each score array is kept in descending order by the
     * insertion loop in onFrame, with slot 0 the highest.
     */
    private class Records {
        public boolean soundOn;
        public int arcadeScores[];
        public int storyScores[];
        public int bestLevel;
        /**
         * Bit 0x01 is set by an arcade score above 20000 and bit 0x02 by a story game ending past
         * stage 7; each set bit adds one entry to the wallpaper menu.
         */
        public int unlockFlags;

        public Records() {
            // Five slots each; the 4+1 bound is repeated in every loop that reads or writes them.
            arcadeScores = new int[4+1];
            storyScores = new int[4+1];
        }
    }

    private InfoResourceCache textResources;
    private LogoResourceCache imageBank;
    private LevelData assets;
    private Menu mainMenu;
    private Menu pauseMenu;
    private Menu optionsMenu;
    private Menu levelMenu;
    private Menu wallpaperMenu;
    private TextBox splashPanel;
    /**
     * Created fresh each time the about screen is entered and set back to null when settings is
     * entered.
     */
    private TextBox aboutPanel;
    private TextBox instructionsPanel;
    private TextBox wallpaperPanel;
    private int state=STATE_INIT;
    /**
     * Holds the state that setState left, except when the two score screens are entered: they
     * leave it untouched so a score table can return to whoever opened it.
     */
    private int previousState;
    private MersenneTwister random;
    /**
     * Countdown for the splash and logo screens, reduced by each frame's deltaTime in onFrame and
     * rearmed by setState.
     */
    private int stateTimer=0;
    private Records records;
    private Game game;
    /**
     * Set when a finished game sets an unlock bit for the first time. It sends the next game-over
     * key through the new-wallpaper notice before the scores. It is cleared when a game starts
     * from the main menu or when the records are reset.
     */
    private boolean hasNewWallpaper=false;

    public PunisherApp() {
        textResources=new InfoResourceCache();
        imageBank=new LogoResourceCache();
        assets=new LevelData();
        mainMenu=new Menu();
        pauseMenu=new Menu();
        optionsMenu=new Menu();
        levelMenu=new Menu();
        wallpaperMenu=new Menu();
        splashPanel=new TextBox();
        aboutPanel=null;
        instructionsPanel=new TextBox();
        wallpaperPanel=new TextBox();
        random=new MersenneTwister();
        records=new Records();
        game=new Game(assets,random);
        // initGame's return code is not checked here; when mainLoop.show() returns nonzero, the
        // font and splash setup are simply skipped.
        initGame();
    }
    public int initGame() {
        // A nonzero result from show() is passed straight back and none of the setup below runs.
        int result=super.mainLoop.show();
        if (result!=0) { return result; }

        //initialize MIDlet
        super.mainLoop.setClearColor(0);

        //initialize gameplay
        random.setSeed(System.currentTimeMillis());

        //initialize text
        assets.font.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        // The splash panel takes label 2 from the info cache and fills the screen below the
        // 12-pixel title line: x 2, y 14, width minus 4, height minus 15. The instructions, about
        // and wallpaper panels reuse this same rectangle.
        splashPanel.setText(textResources.getLabel(2),assets.font);
        splashPanel.m_bounds.setBounds(2,14,super.mainLoop.getWidth()-4,super.mainLoop.getHeight()-15);
        splashPanel.m_alignment=0;
        splashPanel.m_scrollbarWidth=0;
        return 0;
    }
    /**
     * Zeroes every score slot, the best stage and the unlock bits in memory only; the settings
     * reset calls saveRecords right after so the cleared values reach storage.
     */
    public void resetRecords() {
        for (int i=0;i<(4+1);i++) {
            records.arcadeScores[i]=0;
            records.storyScores[i]=0;
        }
        records.bestLevel=0;
        records.unlockFlags=0;
        hasNewWallpaper=false;
    }
    /**
     * Defaults are set before loadRecords, so a missing store or a read that fails partway leaves
     * the unread fields at these values; the loaded sound flag is then copied to the base class.
     */
    public void onStart() {
        records.soundOn=true;
        resetRecords();

        super.mainLoop.start();
        //load settings
        loadRecords(records);
        super.soundOn=records.soundOn;
    }
    /**
     * On shutdown the stage reached in a story game is folded into bestLevel, the three caches are
     * unloaded, and the records are written once more.
     */
    public void onDestroy() {
        game.dispose();

        //compare scores
        if (game.storyMode) {
            if (game.stage>records.bestLevel) { records.bestLevel=game.stage; }
        }

        //release memory
        assets.sprites.unloadAll();
        if (imageBank!=null) { imageBank.unloadAll(); }
        textResources.unloadAll();

        //save records
        saveRecords(records);
    }
    public void onPause() {
        // Only a game whose board has finished loading is paused; while a level is still loading
        // the play state is left alone.
        if ((state==STATE_PLAY) && (game.board!=null) && (game.board.isLoaded()==true)) {
            setState(STATE_PAUSED);
        }
    }
    public void onResume() { }
    /**
     * Always reports the key as handled. Key 14 is handled first and acts as back or quit
     * depending on the state. Any other key is then dispatched by the current state, and keys 17
     * and 18 are rewritten to 15 and 16 before any menu sees them.
     */
    public boolean onKeyPressed(int key) {
        //while loading, only key 14 is handled
        if (super.resourceManager.isLoading()==true) {
            // While a cache is loading, only key 14 does anything. During the splash and logo
            // screens it exits; elsewhere it cancels the load and falls back to the menu. Every
            // other key is swallowed.
            if (key==14) {
                switch (state) {
                    case STATE_SPLASH:
                    case STATE_PUNISHERLOGO:
                    case STATE_THQLOGO:
                    case STATE_AGLOGO: {
                        // destroyApp is called before notifyDestroyed, the order MIDP expects when
                        // a MIDlet ends itself; its checked exception is ignored.
                        try { this.destroyApp(true); } catch (MIDletStateChangeException error) { };
                        this.notifyDestroyed();
                        break;
                    }
                    default: {
                        super.resourceManager.cancel();
                        setState(STATE_MENU);
                        break;
                    }
                }
            }
            return true;
        }
        if (key==14) {
            switch (state) {
                case STATE_SPLASH:
                case STATE_PUNISHERLOGO:
                case STATE_THQLOGO:
                case STATE_AGLOGO:
                case STATE_MENU: {
                    try { this.destroyApp(true); } catch (MIDletStateChangeException error) { };
                    this.notifyDestroyed();
                    break;
                }
                case STATE_ABOUT:
                case STATE_WALLPAPERS: {
                    setState(STATE_SETTINGS);
                    break;
                }
                case STATE_PLAY: {
                    setState(STATE_PAUSED);
                    break;
                }
                case STATE_INSTRUCTIONS: {
                    // Returns to whichever screen opened the instructions, either the main menu or
                    // the pause menu, as recorded by setState.
                    setState(this.previousState);
                    break;
                }
                case STATE_GAMEOVER: 
                case STATE_STORYOVER: {
                    // A first-time unlock shows the new-wallpaper text before the scores.
                    // Otherwise the table for the mode just played opens with previousState forced
                    // to the menu, so only keys 13 and 5 lead out of it, back to the menu.
                    if (hasNewWallpaper==true) {
                        wallpaperPanel.setText(assets.sprites.getLabel(16),assets.font);
                        setState(STATE_NEWWALLPAPER);
                    } else {
                        if (game.storyMode==true) { setState(STATE_STORYSCORES); }
                        else { setState(STATE_ARCADESCORES); }
                        this.previousState=STATE_MENU;
                    }
                    break;
                }
                case STATE_SETTINGS: {
                    setState(STATE_MENU);
                    break;
                }
                case STATE_WALLPAPERTEXT: {
                    setState(STATE_WALLPAPERS);
                    break;
                }
                case STATE_PAUSED: {
                    setState(STATE_PLAY);
                    break;
                }
                case STATE_NEWWALLPAPER: {
                    if (game.storyMode==true) { setState(STATE_STORYSCORES); }
                    else { setState(STATE_ARCADESCORES); }
                    this.previousState=STATE_MENU;
                    break;
                }
                // Covers the stage select, the score tables and the no-records screen. For the
                // no-records screen previousState is settings, recorded when it was entered from
                // the settings reset.
                default: {
                    setState(this.previousState);
                    break;
                }
            }
            return true;
        }
        switch (state) {
            case STATE_SPLASH: {
                // Any other key is offered to the splash panel; when handleKey returns false, the
                // logo images start loading, and onCacheLoaded later moves on to the first logo.
                if (splashPanel.handleKey(key)==false) {
                    super.resourceManager.load(imageBank,0);
                }
                break;
            }
            // Any key skips the current logo, stepping to the next screen just as its timer would.
            case STATE_PUNISHERLOGO: {
                setState(STATE_THQLOGO);
                break;
            }
            case STATE_THQLOGO: {
                setState(STATE_AGLOGO);
                break;
            }
            case STATE_AGLOGO: {
                setState(STATE_MENU);
                break;
            }
            case STATE_MENU: {
                // Keys 17 and 18 are folded onto 15 and 16 so the menu receives one pair of codes
                // for both; the same mapping comes before every menu below.
                if (key==17) { key=15; } else if (key==18) { key=16; }

                // The cases match the ids given to addItem when the menus were built; -1 changes
                // nothing.
                switch (mainMenu.handleKey(key)) {
                    case -1: { break; }
                    case 5: {
                        try { this.destroyApp(true); } catch (MIDletStateChangeException error) { };
                        this.notifyDestroyed();
                        break;
                    }
                    case 3:
                    case 10: {
                        setState(STATE_SETTINGS);
                        break;
                    }
                    case 1: {
                        // The logo bank is unloaded before a game starts; setState reloads it when
                        // the menu is entered again because it checks the bank's load percentage.
                        imageBank.unloadAll();
                        this.hasNewWallpaper=false;
                        // With bestLevel still 0 there is no stage to choose, so the game starts
                        // at stage 0 directly; otherwise the stage list built from bestLevel is
                        // shown.
                        if (records.bestLevel>0) { setState(STATE_STAGESELECT); }
                        else {
                            game.start(super.resourceManager,true,0);
                            setState(STATE_PLAY);
                        }
                        break;
                    }
                    case 0: {
                        imageBank.unloadAll();
                        game.start(super.resourceManager,false,0);
                        this.hasNewWallpaper=false;
                        setState(STATE_PLAY);
                        break;
                    }
                    case 4: {
                        setState(STATE_INSTRUCTIONS);
                        break;
                    }
                }
                break;
            }
            case STATE_ABOUT: {
                // When the about panel's handleKey returns false, the screen closes back to
                // settings.
                if (aboutPanel.handleKey(key)==false) {
                    setState(STATE_SETTINGS);
                }
                break;
            }
            case STATE_INSTRUCTIONS: {
                if (instructionsPanel.handleKey(key)==false) {
                    setState(this.previousState);
                }
                break;
            }
            case STATE_PLAY: {
                game.handleKey(key);
                break;
            }
            case STATE_STAGESELECT: {
                if (key==17) { key=15; } else if (key==18) { key=16; }

                // Ids 31 to 38 start stages 0 to 7, the stage being the id minus 31. Only ids up
                // to 31 plus bestLevel were added: for example, bestLevel 2 offers 31, 32 and 33
                // at y 25, 35 and 45.
                switch (levelMenu.handleKey(key)) {
                    case -1: { break; }
                    case 31: {
                        game.start(super.resourceManager,true,0);
                        setState(STATE_PLAY);
                        break;
                    }
                    case 32: {
                        game.start(super.resourceManager,true,1);
                        setState(STATE_PLAY);
                        break;
                    }
                    case 33: {
                        game.start(super.resourceManager,true,2);
                        setState(STATE_PLAY);
                        break;
                    }
                    case 34: {
                        game.start(super.resourceManager,true,3);
                        setState(STATE_PLAY);
                        break;
                    }
                    case 35: {
                        game.start(super.resourceManager,true,4);
                        setState(STATE_PLAY);
                        break;
                    }
                    case 36: {
                        game.start(super.resourceManager,true,5);
                        setState(STATE_PLAY);
                        break;
                    }
                    case 37: {
                        game.start(super.resourceManager,true,6);
                        setState(STATE_PLAY);
                        break;
                    }
                    case 38: {
                        game.start(super.resourceManager,true,7);
                        setState(STATE_PLAY);
                        break;
                    }
                }
                break;
            }
            // The no-records screen shares this branch. Since resetRecords cleared
            // hasNewWallpaper, it always goes on to a score table, chosen by the mode of the last
            // game.
            case STATE_GAMEOVER:
            case STATE_NORECORDS:
            case STATE_STORYOVER: {
                if (hasNewWallpaper==true) {
                    wallpaperPanel.setText(assets.sprites.getLabel(16),assets.font);
                    setState(STATE_NEWWALLPAPER);
                } else {
                    if (game.storyMode==true) { setState(STATE_STORYSCORES); }
                    else { setState(STATE_ARCADESCORES); }
                    this.previousState=STATE_MENU;
                }
                break;
            }
            case STATE_ARCADESCORES: {
                // After a game, previousState is the menu and only keys 13 and 5 leave. When
                // opened from settings, those keys return to settings and 17 or 18 flip to the
                // story table; setState leaves previousState alone for score screens, so the flip
                // can repeat.
                if ((this.previousState==STATE_MENU)) {
                    if ((key==13) || (key==5)) {
                        setState(STATE_MENU);
                    }
                } else {
                    if ((key==13) || (key==5)) {
                        setState(this.previousState);
                    } else if ((key==17) || (key==18)) {
                        setState(STATE_STORYSCORES);
                    }
                }
                break;
            }
            // Mirrors the arcade table with the two modes swapped.
            case STATE_STORYSCORES: {
                if ((this.previousState==STATE_MENU)) {
                    if ((key==13) || (key==5)) {
                        setState(STATE_MENU);
                    }
                } else {
                    if ((key==13) || (key==5)) {
                        setState(this.previousState);
                    } else if ((key==17) || (key==18)) {
                        setState(STATE_ARCADESCORES);
                    }
                }
                break;
            }
            case STATE_PAUSED: {
                if (key==17) { key=15; } else if (key==18) { key=16; }

                switch (pauseMenu.handleKey(key)) {
                    case -1: { break; }
                    case 6: {
                        setState(STATE_PLAY);
                        break;
                    }
                    // Quitting a story game keeps its stage in bestLevel and saves at once. An
                    // arcade game quit here is disposed without its score entering the table.
                    case 7: {
                        if (game.storyMode==true) {
                            if (game.stage>records.bestLevel) { records.bestLevel=game.stage; }
                            saveRecords(records);
                        }
                        game.dispose();
                        setState(STATE_MENU);
                        break;
                    }
                    case 4: {
                        setState(STATE_INSTRUCTIONS);
                        break;
                    }
                }
                break;
            }
            case STATE_SETTINGS: {
                if (key==17) { key=15; } else if (key==18) { key=16; }

                switch (optionsMenu.handleKey(key)) {
                    case -1: { break; }
                    // previousState is set before setState, which leaves it alone for score
                    // screens, so the table returns to settings and shows its footer labels.
                    case 2: {
                        this.previousState=STATE_SETTINGS;
                        setState(STATE_ARCADESCORES);
                        break;
                    }
                    case 11: {
                        setState(STATE_MENU);
                        break;
                    }
                    case 9: {
                        setState(STATE_ABOUT);
                        break;
                    }
                    case 10: {
                        setState(STATE_WALLPAPERS);
                        break;
                    }
                    // The cleared records are written to storage before the confirmation screen
                    // appears.
                    case 8: {
                        resetRecords();
                        saveRecords(records);
                        setState(STATE_NORECORDS);
                        break;
                    }
                }
                break;
            }
            case STATE_WALLPAPERS: {
                if (key==17) { key=15; } else if (key==18) { key=16; }

                switch (wallpaperMenu.handleKey(key)) {
                    case -1: { break; }
                    // Each unlocked entry shows its text (label 17 or 18) in the shared wallpaper
                    // panel. The panel is switched to alignment 0, which then stays for later uses
                    // of it, including the new-wallpaper notice.
                    case 14: {
                        wallpaperPanel.setText(assets.sprites.getLabel(17),assets.font);
                        wallpaperPanel.m_alignment=0;
                        setState(STATE_WALLPAPERTEXT);
                        break;
                    }
                    case 15: {
                        wallpaperPanel.setText(assets.sprites.getLabel(18),assets.font);
                        wallpaperPanel.m_alignment=0;
                        setState(STATE_WALLPAPERTEXT);
                        break;
                    }
                    case 12: {
                        setState(STATE_SETTINGS);
                        break;
                    }
                }
                break;
            }
            case STATE_WALLPAPERTEXT: {
                if (wallpaperPanel.handleKey(key)==false) {
                    setState(STATE_WALLPAPERS);
                }
                break;
            }
            case STATE_NEWWALLPAPER: {
                // When the notice panel's handleKey returns false, the score table opens with
                // previousState forced to the menu, exactly as after a game with no unlock.
                if (wallpaperPanel.handleKey(key)==false) {
                    if (game.storyMode==true) { setState(STATE_STORYSCORES); }
                    else { setState(STATE_ARCADESCORES); }
                    this.previousState=STATE_MENU;
                }
                break;
            }
        }
        return true;
    }
    /**
     * Releases reach the game only during play and are dropped while a cache loads.
     */
    public void onKeyReleased(int key) {
        //ignore keys while loading
        if (super.resourceManager.isLoading()==true) { return; }

        if (state==STATE_PLAY) {
            game.releaseKey(key);
        }
    }
    /**
     * Same gating as onKeyReleased, for keys going down.
     */
    public void onKeyDown(int key) {
        //ignore keys while loading
        if (super.resourceManager.isLoading()==true) { return; }

        if (state==STATE_PLAY) {
            game.pressKey(key);
        }
    }
    /**
     * Picks its step by which cache object was passed in; a null cache is ignored.
     */
    public void onCacheLoaded(ResourceCache cache) {
        if (cache==null) { return; }

        if (cache==imageBank) {
            // The logo bank finishing while sprites are still incomplete starts the first logo and
            // the sprite load. Later reloads of the bank, triggered from setState, find sprites at
            // 100 and do nothing here, so the logo sequence runs once.
            if ((imageBank.getLoadPercent()==100) && (assets.sprites.getLoadPercent()!=100)) {
                setState(STATE_PUNISHERLOGO);
                super.resourceManager.load(assets.sprites,0);
            }
        } else if (cache==game.finalScene) {
            //nothing to do for the final scene
        } else if (cache==assets.sprites) {
            // Once the sprites reach 100 percent, the menus and panels are built from their
            // labels. Items sit 10 pixels apart, ending 5 pixels above the bottom: on a
            // 160-pixel-high screen, the main menu rows fall at y 115, 125, 135, 145 and 155.
            if (assets.sprites.getLoadPercent()==100) {
                //construct menu items
                mainMenu.setup(5,assets.font);
                mainMenu.addItem(assets.sprites.getLabel(0),new Point(10,super.mainLoop.getHeight()-45),0);
                mainMenu.addItem(assets.sprites.getLabel(1),new Point(10,super.mainLoop.getHeight()-35),1);
                mainMenu.addItem(assets.sprites.getLabel(3),new Point(10,super.mainLoop.getHeight()-25),3);
                mainMenu.addItem(assets.sprites.getLabel(4),new Point(10,super.mainLoop.getHeight()-15),4);
                mainMenu.addItem(assets.sprites.getLabel(5),new Point(10,super.mainLoop.getHeight()-5),5);
                mainMenu.background=assets.sprites.getResource(0);
                mainMenu.wrap=true;

                pauseMenu.setup(4,assets.font);
                pauseMenu.addItem(assets.sprites.getLabel(6),new Point(10,super.mainLoop.getHeight()-35),6);
                pauseMenu.addItem(assets.sprites.getLabel(4),new Point(10,super.mainLoop.getHeight()-25),4);
                pauseMenu.addItem(assets.sprites.getLabel(7),new Point(10,super.mainLoop.getHeight()-15),7);
                pauseMenu.background=assets.sprites.getResource(0);
                pauseMenu.wrap=true;

                optionsMenu.setup(6,assets.font);
                optionsMenu.addItem(assets.sprites.getLabel(2),new Point(10,super.mainLoop.getHeight()-45),2);
                optionsMenu.addItem(assets.sprites.getLabel(8),new Point(10,super.mainLoop.getHeight()-35),8);
                optionsMenu.addItem(assets.sprites.getLabel(9),new Point(10,super.mainLoop.getHeight()-25),9);
                optionsMenu.addItem(assets.sprites.getLabel(10),new Point(10,super.mainLoop.getHeight()-15),10);
                optionsMenu.addItem(assets.sprites.getLabel(11),new Point(10,super.mainLoop.getHeight()-5),11);
                optionsMenu.background=assets.sprites.getResource(0);
                optionsMenu.wrap=true;

                // The instructions text is set once here; each later visit only resets the scroll
                // position.
                instructionsPanel.setText(assets.sprites.getLabel(28),assets.font);
                instructionsPanel.m_bounds.setBounds(2,14,super.mainLoop.getWidth()-4,super.mainLoop.getHeight()-15);
                instructionsPanel.m_alignment=0;
                instructionsPanel.m_scrollbarGutter=0x00FFFFFF;

                // The wallpaper panel gets its bounds now but its text later, each time one of its
                // screens is opened.
                wallpaperPanel.m_bounds.setBounds(2,14,super.mainLoop.getWidth()-4,super.mainLoop.getHeight()-15);
                wallpaperPanel.m_alignment=2;
                wallpaperPanel.m_scrollbarGutter=0x00FFFFFF;
                return;
            }
        } else {
            // For any other cache, the level is parsed once game.board reports itself loaded, with
            // game.storyMode passed through.
            if (game.board.isLoaded()==true) {
                game.board.parseLevel(game.storyMode);
            }
        }
    }
    /**
     * Draws the loading screen: two info labels and a 60-by-10 bar, centred horizontally and 40
     * pixels above the bottom.
     */
    private void drawProgress(ResourceCache cache) {
        Rect bounds=new Rect();

        super.mainLoop.clearScreen();
        super.mainLoop.setColor(0x00FFFFFF);
        assets.font.drawString(super.mainLoop,textResources.getLabel(0),super.mainLoop.getWidth()/2,super.mainLoop.getHeight()-44,2);
        assets.font.drawString(super.mainLoop,textResources.getLabel(3),super.mainLoop.getWidth()-3,super.mainLoop.getHeight()-5,1);

        bounds.setBounds(super.mainLoop.getWidth()/2-30,super.mainLoop.getHeight()-40,60,10);
        // The clip is set to the full bar before filling.
        super.mainLoop.setClip(bounds);
        if (cache!=null) {
            // The filled width is 60*percent/100 in integer arithmetic: 45 percent fills 27
            // pixels, 1 percent fills 0. With a null cache only the labels appear.
            bounds.setSize((60*cache.getLoadPercent())/100,10);
            super.mainLoop.fillRect(bounds);
        }
        super.mainLoop.flush();
    }
    /**
     * The first frame moves from init to the splash. After that, only the timed screens and play
     * advance here; every other state waits for keys.
     */
    public void onFrame(long deltaTime) {
        if (state==STATE_INIT) {
            setState(STATE_SPLASH);
        } else {
            switch (state) {
                case STATE_SPLASH: {
                    // stateTimer is an int reduced by a long; the compound assignment narrows the
                    // result implicitly.
                    stateTimer-=deltaTime;
                    if (stateTimer<=0) {
                        // When the timer runs out and tryScrollDown returns true, the logo images
                        // start loading; otherwise the timer is rearmed for another 500 and the
                        // splash stays.
                        if (splashPanel.tryScrollDown()==true) {
                            super.resourceManager.load(imageBank,0);
                        } else {
                            stateTimer=500;
                        }
                    }
                    break;
                }
                case STATE_AGLOGO: {
                    stateTimer-=deltaTime;
                    if (stateTimer<=0) {
                        setState(STATE_MENU);
                    }
                    break;
                }
                case STATE_PUNISHERLOGO: {
                    stateTimer-=deltaTime;
                    if (stateTimer<=0) {
                        setState(STATE_THQLOGO);
                    }
                    break;
                }
                case STATE_THQLOGO: {
                    stateTimer-=deltaTime;
                    if (stateTimer<=0) {
                        setState(STATE_AGLOGO);
                    }
                    break;
                }
                case STATE_PLAY: {
                    // game.update returning true ends the game. The score is entered into the
                    // table for its mode, the unlocks are checked, the records are saved, and the
                    // game is disposed before the game-over screen.
                    if (game.update((int)deltaTime)==true) {
                        if (game.storyMode==true) {
                            //player scores
                            for (int i=0;i<(4+1);i++) {
                                // Inserts into the descending table: the first slot with a smaller
                                // score takes the new one, and the slots below shift down by one,
                                // dropping the last. For example, [500,400,300,200,100] with 350
                                // stops at i 2, copies 200 to slot 4 and 300 to slot 3, and gives
                                // [500,400,350,300,200]. A score equal to a stored one goes below
                                // it, and a score not above the last slot is not kept.
                                if (game.score>records.storyScores[i]) {
                                    for (int j=(4-1);j>=i;j--) {
                                        records.storyScores[j+1]=records.storyScores[j];
                                    }
                                    records.storyScores[i]=game.score;
                                    break;
                                }
                            }
                            //best level
                            if (game.stage>records.bestLevel) { records.bestLevel=game.stage; }
                            //secret unlocked
                            if ((game.stage>7) && ((records.unlockFlags & 0x02)==0)) {
                                // The bit is set only once, so hasNewWallpaper marks only the game
                                // that first reaches stage 8 or later.
                                records.unlockFlags|=0x02;
                                hasNewWallpaper=true;
                            }
                        } else {
                            //player scores
                            for (int i=0;i<(4+1);i++) {
                                if (game.score>records.arcadeScores[i]) {
                                    for (int j=(4-1);j>=i;j--) {
                                        records.arcadeScores[j+1]=records.arcadeScores[j];
                                    }
                                    records.arcadeScores[i]=game.score;
                                    break;
                                }
                            }
                            //secret unlocked
                            if ((game.score>20000) && ((records.unlockFlags & 0x01)==0)) {
                                // A score of 20001 or more sets bit 0x01 the first time; exactly
                                // 20000 does not.
                                records.unlockFlags|=0x01;
                                hasNewWallpaper=true;
                            }
                        }

                        //save records
                        saveRecords(records);
                        // The game is disposed after its score and stage have been read and saved.
                        game.dispose();//release memory
                        if (game.storyMode==true) {
                            setState(STATE_STORYOVER);
                        } else {
                            setState(STATE_GAMEOVER);
                        }
                    }
                    break;
                }
            }
        }
    }
    /**
     * Prepares the state being entered and then records the move. Every state except the two score
     * screens stores the current state in previousState, which lets a screen return to where it
     * came from.
     */
    public void setState(int newState) {
        switch (newState) {
            case STATE_SPLASH: {
                // The splash waits 500 before its first scroll check in onFrame.
                stateTimer=500;
                break;
            }
            case STATE_AGLOGO:
            case STATE_PUNISHERLOGO:
            case STATE_THQLOGO: {
                // Each logo shows for 2000 unless a key skips it, and the splash panel is released
                // at the first logo.
                splashPanel=null;
                stateTimer=2000;
                break;
            }
            case STATE_MENU: {
                // Reloads the logo bank if starting a game unloaded it, and reopens the menu at
                // its first item.
                if (imageBank.getLoadPercent()!=100) {
                    super.resourceManager.load(imageBank,0);
                }
                mainMenu.selected=0;
                break;
            }
            case STATE_ABOUT: {
                // The about panel is rebuilt on every visit, so it always starts unscrolled, with
                // alignment 2.
                aboutPanel=new TextBox();
                aboutPanel.setText(assets.sprites.getLabel(30),assets.font);
                aboutPanel.m_bounds.setBounds(2,14,super.mainLoop.getWidth()-4,super.mainLoop.getHeight()-15);
                aboutPanel.m_alignment=2;
                aboutPanel.m_scrollbarGutter=0x00FFFFFF;
                break;
            }
            case STATE_INSTRUCTIONS: {
                instructionsPanel.resetScroll();
                break;
            }
            case STATE_NEWWALLPAPER:
            case STATE_WALLPAPERTEXT: {
                wallpaperPanel.resetScroll();
                break;
            }
            case STATE_STAGESELECT: {
                // The list length follows bestLevel: stage 0 is always listed, plus each stage
                // from 1 up to bestLevel, capped at stage 7, in rows 10 pixels apart from y 25.
                levelMenu.setup(records.bestLevel+1,assets.font);
                levelMenu.addItem(assets.sprites.getLabel(31),new Point(10,25),31);
                if (records.bestLevel>0) { levelMenu.addItem(assets.sprites.getLabel(32),new Point(10,35),32); }
                if (records.bestLevel>1) { levelMenu.addItem(assets.sprites.getLabel(33),new Point(10,45),33); }
                if (records.bestLevel>2) { levelMenu.addItem(assets.sprites.getLabel(34),new Point(10,55),34); }
                if (records.bestLevel>3) { levelMenu.addItem(assets.sprites.getLabel(35),new Point(10,65),35); }
                if (records.bestLevel>4) { levelMenu.addItem(assets.sprites.getLabel(36),new Point(10,75),36); }
                if (records.bestLevel>5) { levelMenu.addItem(assets.sprites.getLabel(37),new Point(10,85),37); }
                if (records.bestLevel>6) { levelMenu.addItem(assets.sprites.getLabel(38),new Point(10,95),38); }
                levelMenu.wrap=true;
                break;
            }
            case STATE_PAUSED: {
                // game.clearKeys runs on every entry to pause, including pauses requested through
                // onPause, and the pause menu reopens at its first item.
                game.clearKeys();
                pauseMenu.selected=0;
                break;
            }
            case STATE_SETTINGS: {
                // Leaving the about screen for settings drops its panel, and the options menu
                // restarts at its first item.
                aboutPanel=null;
                optionsMenu.selected=0;
                break;
            }
            case STATE_WALLPAPERS: {
                // Rows are counted first so that setup gets the unlocked entries plus the back
                // item; the second pass reuses numRows as the row index. For example, flags of
                // 0x02 alone give setup(2), id 15 at y 25 and id 12 at y 35.
                int numRows=0;
                if ((records.unlockFlags & 0x01)!=0) { numRows++; }
                if ((records.unlockFlags & 0x02)!=0) { numRows++; }
                wallpaperMenu.setup(numRows+1,assets.font);
                numRows=0;
                if ((records.unlockFlags & 0x01)!=0) { wallpaperMenu.addItem(assets.sprites.getLabel(14),new Point(10,25+numRows*10),14); numRows++; }
                if ((records.unlockFlags & 0x02)!=0) { wallpaperMenu.addItem(assets.sprites.getLabel(15),new Point(10,25+numRows*10),15); numRows++; }
                wallpaperMenu.addItem(assets.sprites.getLabel(12),new Point(10,25+numRows*10),12); numRows++;
                wallpaperMenu.wrap=true;
                break;
            }
        }
        //score screens keep the state they were opened from
        if ((newState!=STATE_STORYSCORES) && (newState!=STATE_ARCADESCORES)) {
            // Because score screens skip this assignment, a caller can set previousState just
            // before or just after opening them, and the value survives switching between the two
            // tables.
            this.previousState=this.state;
            this.state=newState;
        } else {
            this.state=newState;
        }
    }
    /**
     * Skips a null image; otherwise centres the image on the screen bounds.
     */
    public void drawCentered(Sprite image) {
        if (image==null) { return; }

        super.mainLoop.drawImage(image,super.mainLoop.getBounds().centerOffset(image.getWidth(),image.getHeight()));
    }
    /**
     * Centres the image in the upper half by halving the bounds height first; on a 160-pixel-high
     * screen, it is centred within the first 80 rows, above the menu items.
     */
    public void drawInTopHalf(Sprite image) {
        Rect bounds;

        if (image==null) { return; }

        bounds=super.mainLoop.getBounds();
        bounds.setSize(bounds.getWidth(),bounds.getHeight()/2);
        super.mainLoop.drawImage(image,bounds.centerOffset(image.getWidth(),image.getHeight()));
    }
    //renders the next frame
    public void render() {
        // While a cache is loading, only the progress screen is drawn, whatever the state.
        if (super.resourceManager.isLoading()==true) {
            drawProgress(super.resourceManager.cache);
            return;
        }
        // Play is not cleared here, leaving the whole frame to game.paint.
        if (this.state!=STATE_PLAY) { super.mainLoop.clearScreen(); }

        switch (state) {
            case STATE_SPLASH: {
                assets.font.drawString(super.mainLoop,textResources.getLabel(1),super.mainLoop.getWidth()/2,9,2);
                super.mainLoop.setColor(0x00FFFFFF);
                super.mainLoop.drawHLine(12,0,super.mainLoop.getWidth());
                splashPanel.draw(super.mainLoop);
                break;
            }
            case STATE_PUNISHERLOGO: {
                drawCentered(imageBank.getResource(0));
                break;
            }
            case STATE_THQLOGO: {
                drawCentered(imageBank.getResource(1));
                break;
            }
            case STATE_AGLOGO: {
                drawCentered(imageBank.getResource(2));
                break;
            }
            case STATE_MENU: {
                drawInTopHalf(imageBank.getResource(0));
                mainMenu.draw(super.mainLoop);
                break;
            }
            case STATE_ABOUT: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(29),super.mainLoop.getWidth()/2,9,2);
                super.mainLoop.setColor(0x00FFFFFF);
                super.mainLoop.drawHLine(12,0,super.mainLoop.getWidth());
                aboutPanel.draw(super.mainLoop);
                break;
            }
            case STATE_INSTRUCTIONS: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(27),super.mainLoop.getWidth()/2,9,2);
                super.mainLoop.setColor(0x00FFFFFF);
                super.mainLoop.drawHLine(12,0,super.mainLoop.getWidth());
                instructionsPanel.draw(super.mainLoop);
                break;
            }
            case STATE_PLAY: {
                game.paint(super.mainLoop);
                break;
            }
            case STATE_STAGESELECT: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(1),super.mainLoop.getWidth()/2,9,2);
                super.mainLoop.drawHLine(12,0,super.mainLoop.getWidth());
                levelMenu.draw(super.mainLoop);
                break;
            }
            case STATE_STORYOVER:
            case STATE_GAMEOVER: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(20),super.mainLoop.getWidth()/2,10,2);
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(21),super.mainLoop.getWidth()/2,30,2);
                String resultString=""+game.score;
                assets.font.drawString(super.mainLoop,resultString,super.mainLoop.getWidth()/2,50,2);
                break;
            }
            //records
            case STATE_ARCADESCORES: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(23),super.mainLoop.getWidth()/2,10,2);
                //display list of records
                for (int i=0;i<(4+1);i++) {
                    // Five rows start at y 30 in steps of 10, slot 0 first. The footer labels
                    // appear only when the table came from settings, the case where keys 17 and 18
                    // switch tables.
                    String resultString=""+records.arcadeScores[i];
                    assets.font.drawString(super.mainLoop,resultString,super.mainLoop.getWidth()/2,30+10*i,2);
                }
                if (this.previousState==STATE_SETTINGS) {
                    assets.font.drawString(super.mainLoop,assets.sprites.getLabel(22),super.mainLoop.getWidth()/2,super.mainLoop.getHeight()-14,2);
                    assets.font.drawString(super.mainLoop,assets.sprites.getLabel(26),super.mainLoop.getWidth()/2,super.mainLoop.getHeight()-4,2);
                }
                break;
            }
            case STATE_STORYSCORES: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(24),super.mainLoop.getWidth()/2,10,2);
                //display list of records
                for (int i=0;i<(4+1);i++) {
                    String resultString=""+records.storyScores[i];
                    assets.font.drawString(super.mainLoop,resultString,super.mainLoop.getWidth()/2,30+10*i,2);
                }
                if (this.previousState==STATE_SETTINGS) {
                    assets.font.drawString(super.mainLoop,assets.sprites.getLabel(22),super.mainLoop.getWidth()/2,super.mainLoop.getHeight()-14,2);
                    assets.font.drawString(super.mainLoop,assets.sprites.getLabel(25),super.mainLoop.getWidth()/2,super.mainLoop.getHeight()-4,2);
                }
                break;
            }
            // Reached only through the settings reset.
            case STATE_NORECORDS: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(19),super.mainLoop.getWidth()/2,super.mainLoop.getHeight()/2,2);
                break;
            }
            case STATE_PAUSED: {
                pauseMenu.draw(super.mainLoop);
                break;
            }
            case STATE_SETTINGS: {
                drawInTopHalf(imageBank.getResource(0));
                optionsMenu.draw(super.mainLoop);
                break;
            }
            case STATE_WALLPAPERS: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(13),super.mainLoop.getWidth()/2,9,2);
                super.mainLoop.drawHLine(12,0,super.mainLoop.getWidth());
                wallpaperMenu.draw(super.mainLoop);
                break;
            }
            case STATE_WALLPAPERTEXT:
            case STATE_NEWWALLPAPER: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(10),super.mainLoop.getWidth()/2,9,2);
                super.mainLoop.setColor(0x00FFFFFF);
                super.mainLoop.drawHLine(12,0,super.mainLoop.getWidth());
                wallpaperPanel.draw(super.mainLoop);
                break;
            }
        }
        super.mainLoop.flush();
    }
    /**
     * Reads record 1 in the order saveRecords writes it: the sound flag, five arcade scores, five
     * story scores, the best stage, then the unlock bits. Any failure is caught, including a store
     * that does not exist yet, since it is opened without create. Fields already read keep their
     * loaded values and the rest keep what the caller set.
     */
    private void loadRecords(Records data) {
        RecordStore nvStore=null;
        DataInputStream reader;

        try {
            nvStore=RecordStore.openRecordStore("prefs",false);
            reader=new DataInputStream(new ByteArrayInputStream(nvStore.getRecord(1)));
            data.soundOn=reader.readBoolean();
            for (int j=0;j<(4+1);j++) {
                data.arcadeScores[j]=reader.readInt();
            }
            for (int i=0;i<(4+1);i++) {
                data.storyScores[i]=reader.readInt();
            }
            data.bestLevel=reader.readInt();
            data.unlockFlags=reader.readInt();
            nvStore.closeRecordStore();
        } catch (Exception error) {
            //new user
            if (nvStore!=null) { try { nvStore.closeRecordStore(); } catch (Exception closeError) { } }
        }
    }
    /**
     * Writes the same fields in the same order into a 49-byte record: 1 byte for the boolean plus
     * twelve 4-byte ints. The store is created if it is missing. Any error is swallowed after the
     * store is closed.
     */
    private void saveRecords(Records data) {
        RecordStore nvStore=null;
        ByteArrayOutputStream byteStream;
        DataOutputStream writer;

        try {
            byteStream = new ByteArrayOutputStream();
            writer=new DataOutputStream(byteStream);
            writer.writeBoolean(data.soundOn);
            for (int j=0;j<(4+1);j++) {
                writer.writeInt(data.arcadeScores[j]);
            }
            for (int i=0;i<(4+1);i++) {
                writer.writeInt(data.storyScores[i]);
            }
            writer.writeInt(data.bestLevel);
            writer.writeInt(data.unlockFlags);

            nvStore=RecordStore.openRecordStore("prefs",true);
            if (nvStore.getNumRecords()>0) {
                // A store that already has records gets record 1 replaced; an empty one gets the
                // record added, and record ids in a new store begin at 1, so loadRecords finds it
                // there.
                nvStore.setRecord(1,byteStream.toByteArray(),0,byteStream.size());
            } else {
                nvStore.addRecord(byteStream.toByteArray(),0,byteStream.size());
            }
            nvStore.closeRecordStore();
        } catch (Exception error) {
            if (nvStore!=null) { try { nvStore.closeRecordStore(); } catch (Exception closeError) { } }
        }
    }
}
