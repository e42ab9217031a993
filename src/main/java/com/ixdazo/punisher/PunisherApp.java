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
import unnamed.InfoScreen;
import unnamed.LevelData;
import unnamed.LogoScreen;
import unnamed.MersenneTwister;
import unnamed.Menu;
import unnamed.Point;
import unnamed.Rect;
import unnamed.ResourceCache;
import unnamed.Sprite;
import unnamed.TextBox;

public class PunisherApp extends GameMidlet {
    private final static int STATE_INIT = 0;
    private final static int STATE_SPLASH = 1;
    private final static int STATE_CARBONMIDI = 2;
    private final static int STATE_CARBONLOGO = 3;
    private final static int STATE_CARBONFLASH = 4;
    private final static int STATE_MENU = 5;
    private final static int STATE_HELP = 6;
    private final static int STATE_INFO = 7;
    private final static int STATE_PLAY = 8;
    private final static int STATE_STAGESELECT = 9;
    private final static int STATE_GAMEOVER = 10;
    private final static int STATE_WINNER = 11;
    private final static int STATE_SCORELIST = 12;
    private final static int STATE_BESTSCORES = 13;
    private final static int STATE_NORECORDS = 14;
    private final static int STATE_PAUSED = 15;
    private final static int STATE_SETTINGS = 16;
    private final static int STATE_BESTPLAYERS = 17;
    private final static int STATE_NEWBEST = 18;
    private final static int STATE_ACHIEVEMENT = 19;
    private class Records {
        public boolean soundOn;
        public int scores[];
        public int bestScores[];
        public int bestLevel;
        public int unlockFlags;

        public Records() {
            scores = new int[4+1];
            bestScores = new int[4+1];
        }
    }

    private InfoScreen textResources;
    private LogoScreen imageBank;
    private LevelData assets;
    private Menu mainMenu;
    private Menu pauseMenu;
    private Menu optionsMenu;
    private Menu levelMenu;
    private Menu scoreMenu;
    private TextBox splashPanel;
    private TextBox helpPanel;
    private TextBox infoPanel;
    private TextBox resultPanel;
    private int state=STATE_INIT;
    private int previousState;
    private MersenneTwister clock;
    private int stateTimer=0;
    private Records records;
    private Game gameBoard;
    private boolean hasNewRecord=false;

    public PunisherApp() {
        textResources=new InfoScreen();
        imageBank=new LogoScreen();
        assets=new LevelData();
        mainMenu=new Menu();
        pauseMenu=new Menu();
        optionsMenu=new Menu();
        levelMenu=new Menu();
        scoreMenu=new Menu();
        splashPanel=new TextBox();
        helpPanel=null;
        infoPanel=new TextBox();
        resultPanel=new TextBox();
        clock=new MersenneTwister();
        records=new Records();
        gameBoard=new Game(assets,clock);
        initGame();
    }
    public int initGame() {
        int result=super.mainLoop.show();
        if (result!=0) { return result; }

        //initialize MIDlet
        super.mainLoop.setClearColor(0);

        //initialize gameplay
        clock.setSeed(System.currentTimeMillis());

        //initialize text
        assets.font.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        splashPanel.setText(textResources.getLabel(2),assets.font);
        splashPanel.m_bounds.setBounds(2,14,super.mainLoop.getWidth()-4,super.mainLoop.getHeight()-15);
        splashPanel.m_alignment=0;
        splashPanel.m_scrollbarWidth=0;
        return 0;
    }
    public void resetRecords() {
        for (int i=0;i<(4+1);i++) {
            records.scores[i]=0;
            records.bestScores[i]=0;
        }
        records.bestLevel=0;
        records.unlockFlags=0;
        hasNewRecord=false;
    }
    public void onStart() {
        records.soundOn=true;
        resetRecords();

        super.mainLoop.start();
        //load settings
        loadRecords(records);
        super.paused=records.soundOn;
    }
    public void onDestroy() {
        gameBoard.dispose();

        //compare scores
        if (gameBoard.storyMode) {
            if (gameBoard.stage>records.bestLevel) { records.bestLevel=gameBoard.stage; }
        }

        //release memory
        assets.sprites.unloadAll();
        if (imageBank!=null) { imageBank.unloadAll(); }
        textResources.unloadAll();

        //save records
        saveRecords(records);
    }
    public void onPause() {
        if ((state==STATE_PLAY) && (gameBoard.board!=null) && (gameBoard.board.isLoaded()==true)) {
            setState(STATE_PAUSED);
        }
    }
    public void onResume() { }
    public boolean onKeyPressed(int key) {
        //while loading, only key 14 is handled
        if (super.resourceManager.isLoading()==true) {
            if (key==14) {
                switch (state) {
                    case STATE_SPLASH:
                    case STATE_CARBONMIDI:
                    case STATE_CARBONLOGO:
                    case STATE_CARBONFLASH: {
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
                case STATE_CARBONMIDI:
                case STATE_CARBONLOGO:
                case STATE_CARBONFLASH:
                case STATE_MENU: {
                    try { this.destroyApp(true); } catch (MIDletStateChangeException error) { };
                    this.notifyDestroyed();
                    break;
                }
                case STATE_HELP:
                case STATE_BESTPLAYERS: {
                    setState(STATE_SETTINGS);
                    break;
                }
                case STATE_PLAY: {
                    setState(STATE_PAUSED);
                    break;
                }
                case STATE_INFO: {
                    setState(this.previousState);
                    break;
                }
                case STATE_GAMEOVER: 
                case STATE_WINNER: {
                    if (hasNewRecord==true) {
                        resultPanel.setText(assets.sprites.getLabel(16),assets.font);
                        setState(STATE_NEWBEST);
                    } else {
                        if (gameBoard.storyMode==true) { setState(STATE_BESTSCORES); }
                        else { setState(STATE_SCORELIST); }
                        this.previousState=STATE_MENU;
                    }
                    break;
                }
                case STATE_SETTINGS: {
                    setState(STATE_MENU);
                    break;
                }
                case STATE_ACHIEVEMENT: {
                    setState(STATE_BESTPLAYERS);
                    break;
                }
                case STATE_PAUSED: {
                    setState(STATE_PLAY);
                    break;
                }
                case STATE_NEWBEST: {
                    if (gameBoard.storyMode==true) { setState(STATE_BESTSCORES); }
                    else { setState(STATE_SCORELIST); }
                    this.previousState=STATE_MENU;
                    break;
                }
                default: {
                    setState(this.previousState);
                    break;
                }
            }
            return true;
        }
        switch (state) {
            case STATE_SPLASH: {
                if (splashPanel.handleKey(key)==false) {
                    super.resourceManager.show(imageBank,0);
                }
                break;
            }
            case STATE_CARBONMIDI: {
                setState(STATE_CARBONLOGO);
                break;
            }
            case STATE_CARBONLOGO: {
                setState(STATE_CARBONFLASH);
                break;
            }
            case STATE_CARBONFLASH: {
                setState(STATE_MENU);
                break;
            }
            case STATE_MENU: {
                if (key==17) { key=15; } else if (key==18) { key=16; }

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
                        imageBank.unloadAll();
                        this.hasNewRecord=false;
                        if (records.bestLevel>0) { setState(STATE_STAGESELECT); }
                        else {
                            gameBoard.start(super.resourceManager,true,0);
                            setState(STATE_PLAY);
                        }
                        break;
                    }
                    case 0: {
                        imageBank.unloadAll();
                        gameBoard.start(super.resourceManager,false,0);
                        this.hasNewRecord=false;
                        setState(STATE_PLAY);
                        break;
                    }
                    case 4: {
                        setState(STATE_INFO);
                        break;
                    }
                }
                break;
            }
            case STATE_HELP: {
                if (helpPanel.handleKey(key)==false) {
                    setState(STATE_SETTINGS);
                }
                break;
            }
            case STATE_INFO: {
                if (infoPanel.handleKey(key)==false) {
                    setState(this.previousState);
                }
                break;
            }
            case STATE_PLAY: {
                gameBoard.handleKey(key);
                break;
            }
            case STATE_STAGESELECT: {
                if (key==17) { key=15; } else if (key==18) { key=16; }

                switch (levelMenu.handleKey(key)) {
                    case -1: { break; }
                    case 31: {
                        gameBoard.start(super.resourceManager,true,0);
                        setState(STATE_PLAY);
                        break;
                    }
                    case 32: {
                        gameBoard.start(super.resourceManager,true,1);
                        setState(STATE_PLAY);
                        break;
                    }
                    case 33: {
                        gameBoard.start(super.resourceManager,true,2);
                        setState(STATE_PLAY);
                        break;
                    }
                    case 34: {
                        gameBoard.start(super.resourceManager,true,3);
                        setState(STATE_PLAY);
                        break;
                    }
                    case 35: {
                        gameBoard.start(super.resourceManager,true,4);
                        setState(STATE_PLAY);
                        break;
                    }
                    case 36: {
                        gameBoard.start(super.resourceManager,true,5);
                        setState(STATE_PLAY);
                        break;
                    }
                    case 37: {
                        gameBoard.start(super.resourceManager,true,6);
                        setState(STATE_PLAY);
                        break;
                    }
                    case 38: {
                        gameBoard.start(super.resourceManager,true,7);
                        setState(STATE_PLAY);
                        break;
                    }
                }
                break;
            }
            case STATE_GAMEOVER:
            case STATE_NORECORDS:
            case STATE_WINNER: {
                if (hasNewRecord==true) {
                    resultPanel.setText(assets.sprites.getLabel(16),assets.font);
                    setState(STATE_NEWBEST);
                } else {
                    if (gameBoard.storyMode==true) { setState(STATE_BESTSCORES); }
                    else { setState(STATE_SCORELIST); }
                    this.previousState=STATE_MENU;
                }
                break;
            }
            case STATE_SCORELIST: {
                if ((this.previousState==STATE_MENU)) {
                    if ((key==13) || (key==5)) {
                        setState(STATE_MENU);
                    }
                } else {
                    if ((key==13) || (key==5)) {
                        setState(this.previousState);
                    } else if ((key==17) || (key==18)) {
                        setState(STATE_BESTSCORES);
                    }
                }
                break;
            }
            case STATE_BESTSCORES: {
                if ((this.previousState==STATE_MENU)) {
                    if ((key==13) || (key==5)) {
                        setState(STATE_MENU);
                    }
                } else {
                    if ((key==13) || (key==5)) {
                        setState(this.previousState);
                    } else if ((key==17) || (key==18)) {
                        setState(STATE_SCORELIST);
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
                    case 7: {
                        if (gameBoard.storyMode==true) {
                            if (gameBoard.stage>records.bestLevel) { records.bestLevel=gameBoard.stage; }
                            saveRecords(records);
                        }
                        gameBoard.dispose();
                        setState(STATE_MENU);
                        break;
                    }
                    case 4: {
                        setState(STATE_INFO);
                        break;
                    }
                }
                break;
            }
            case STATE_SETTINGS: {
                if (key==17) { key=15; } else if (key==18) { key=16; }

                switch (optionsMenu.handleKey(key)) {
                    case -1: { break; }
                    case 2: {
                        this.previousState=STATE_SETTINGS;
                        setState(STATE_SCORELIST);
                        break;
                    }
                    case 11: {
                        setState(STATE_MENU);
                        break;
                    }
                    case 9: {
                        setState(STATE_HELP);
                        break;
                    }
                    case 10: {
                        setState(STATE_BESTPLAYERS);
                        break;
                    }
                    case 8: {
                        resetRecords();
                        saveRecords(records);
                        setState(STATE_NORECORDS);
                        break;
                    }
                }
                break;
            }
            case STATE_BESTPLAYERS: {
                if (key==17) { key=15; } else if (key==18) { key=16; }

                switch (scoreMenu.handleKey(key)) {
                    case -1: { break; }
                    case 14: {
                        resultPanel.setText(assets.sprites.getLabel(17),assets.font);
                        resultPanel.m_alignment=0;
                        setState(STATE_ACHIEVEMENT);
                        break;
                    }
                    case 15: {
                        resultPanel.setText(assets.sprites.getLabel(18),assets.font);
                        resultPanel.m_alignment=0;
                        setState(STATE_ACHIEVEMENT);
                        break;
                    }
                    case 12: {
                        setState(STATE_SETTINGS);
                        break;
                    }
                }
                break;
            }
            case STATE_ACHIEVEMENT: {
                if (resultPanel.handleKey(key)==false) {
                    setState(STATE_BESTPLAYERS);
                }
                break;
            }
            case STATE_NEWBEST: {
                if (resultPanel.handleKey(key)==false) {
                    if (gameBoard.storyMode==true) { setState(STATE_BESTSCORES); }
                    else { setState(STATE_SCORELIST); }
                    this.previousState=STATE_MENU;
                }
                break;
            }
        }
        return true;
    }
    public void onKeyReleased(int key) {
        //ignore keys while loading
        if (super.resourceManager.isLoading()==true) { return; }

        if (state==STATE_PLAY) {
            gameBoard.releaseKey(key);
        }
    }
    public void onProgress(int key) {
        //ignore keys while loading
        if (super.resourceManager.isLoading()==true) { return; }

        if (state==STATE_PLAY) {
            gameBoard.pressKey(key);
        }
    }
    public void onCacheLoaded(ResourceCache cache) {
        if (cache==null) { return; }

        if (cache==imageBank) {
            if ((imageBank.getLoadPercent()==100) && (assets.sprites.getLoadPercent()!=100)) {
                setState(STATE_CARBONMIDI);
                super.resourceManager.show(assets.sprites,0);
            }
        } else if (cache==gameBoard.finalScene) {
            //nothing to do for the final scene
        } else if (cache==assets.sprites) {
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

                infoPanel.setText(assets.sprites.getLabel(28),assets.font);
                infoPanel.m_bounds.setBounds(2,14,super.mainLoop.getWidth()-4,super.mainLoop.getHeight()-15);
                infoPanel.m_alignment=0;
                infoPanel.m_scrollbarGutter=0x00FFFFFF;

                resultPanel.m_bounds.setBounds(2,14,super.mainLoop.getWidth()-4,super.mainLoop.getHeight()-15);
                resultPanel.m_alignment=2;
                resultPanel.m_scrollbarGutter=0x00FFFFFF;
                return;
            }
        } else {
            if (gameBoard.board.isLoaded()==true) {
                gameBoard.board.parseLevel(gameBoard.storyMode);
            }
        }
    }
    private void drawProgress(ResourceCache cache) {
        Rect bounds=new Rect();

        super.mainLoop.clearScreen();
        super.mainLoop.setColor(0x00FFFFFF);
        assets.font.drawString(super.mainLoop,textResources.getLabel(0),super.mainLoop.getWidth()/2,super.mainLoop.getHeight()-44,2);
        assets.font.drawString(super.mainLoop,textResources.getLabel(3),super.mainLoop.getWidth()-3,super.mainLoop.getHeight()-5,1);

        bounds.setBounds(super.mainLoop.getWidth()/2-30,super.mainLoop.getHeight()-40,60,10);
        super.mainLoop.setClip(bounds);
        if (cache!=null) {
            bounds.setSize((60*cache.getLoadPercent())/100,10);
            super.mainLoop.fillRect(bounds);
        }
        super.mainLoop.flush();
    }
    public void onFrame(long deltaTime) {
        if (state==STATE_INIT) {
            setState(STATE_SPLASH);
        } else {
            switch (state) {
                case STATE_SPLASH: {
                    stateTimer-=deltaTime;
                    if (stateTimer<=0) {
                        if (splashPanel.tryScrollDown()==true) {
                            super.resourceManager.show(imageBank,0);
                        } else {
                            stateTimer=500;
                        }
                    }
                    break;
                }
                case STATE_CARBONFLASH: {
                    stateTimer-=deltaTime;
                    if (stateTimer<=0) {
                        setState(STATE_MENU);
                    }
                    break;
                }
                case STATE_CARBONMIDI: {
                    stateTimer-=deltaTime;
                    if (stateTimer<=0) {
                        setState(STATE_CARBONLOGO);
                    }
                    break;
                }
                case STATE_CARBONLOGO: {
                    stateTimer-=deltaTime;
                    if (stateTimer<=0) {
                        setState(STATE_CARBONFLASH);
                    }
                    break;
                }
                case STATE_PLAY: {
                    if (gameBoard.update((int)deltaTime)==true) {
                        if (gameBoard.storyMode==true) {
                            //player scores
                            for (int i=0;i<(4+1);i++) {
                                if (gameBoard.score>records.bestScores[i]) {
                                    for (int j=(4-1);j>=i;j--) {
                                        records.bestScores[j+1]=records.bestScores[j];
                                    }
                                    records.bestScores[i]=gameBoard.score;
                                    break;
                                }
                            }
                            //best level
                            if (gameBoard.stage>records.bestLevel) { records.bestLevel=gameBoard.stage; }
                            //secret unlocked
                            if ((gameBoard.stage>7) && ((records.unlockFlags & 0x02)==0)) {
                                records.unlockFlags|=0x02;
                                hasNewRecord=true;
                            }
                        } else {
                            //player scores
                            for (int i=0;i<(4+1);i++) {
                                if (gameBoard.score>records.scores[i]) {
                                    for (int j=(4-1);j>=i;j--) {
                                        records.scores[j+1]=records.scores[j];
                                    }
                                    records.scores[i]=gameBoard.score;
                                    break;
                                }
                            }
                            //secret unlocked
                            if ((gameBoard.score>20000) && ((records.unlockFlags & 0x01)==0)) {
                                records.unlockFlags|=0x01;
                                hasNewRecord=true;
                            }
                        }

                        //save records
                        saveRecords(records);
                        gameBoard.dispose();//release memory
                        if (gameBoard.storyMode==true) {
                            setState(STATE_WINNER);
                        } else {
                            setState(STATE_GAMEOVER);
                        }
                    }
                    break;
                }
            }
        }
    }
    public void setState(int newState) {
        switch (newState) {
            case STATE_SPLASH: {
                stateTimer=500;
                break;
            }
            case STATE_CARBONFLASH:
            case STATE_CARBONMIDI:
            case STATE_CARBONLOGO: {
                splashPanel=null;
                stateTimer=2000;
                break;
            }
            case STATE_MENU: {
                if (imageBank.getLoadPercent()!=100) {
                    super.resourceManager.show(imageBank,0);
                }
                mainMenu.selected=0;
                break;
            }
            case STATE_HELP: {
                helpPanel=new TextBox();
                helpPanel.setText(assets.sprites.getLabel(30),assets.font);
                helpPanel.m_bounds.setBounds(2,14,super.mainLoop.getWidth()-4,super.mainLoop.getHeight()-15);
                helpPanel.m_alignment=2;
                helpPanel.m_scrollbarGutter=0x00FFFFFF;
                break;
            }
            case STATE_INFO: {
                infoPanel.resetScroll();
                break;
            }
            case STATE_NEWBEST:
            case STATE_ACHIEVEMENT: {
                resultPanel.resetScroll();
                break;
            }
            case STATE_STAGESELECT: {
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
                gameBoard.clearKeys();
                pauseMenu.selected=0;
                break;
            }
            case STATE_SETTINGS: {
                helpPanel=null;
                optionsMenu.selected=0;
                break;
            }
            case STATE_BESTPLAYERS: {
                int numRows=0;
                if ((records.unlockFlags & 0x01)!=0) { numRows++; }
                if ((records.unlockFlags & 0x02)!=0) { numRows++; }
                scoreMenu.setup(numRows+1,assets.font);
                numRows=0;
                if ((records.unlockFlags & 0x01)!=0) { scoreMenu.addItem(assets.sprites.getLabel(14),new Point(10,25+numRows*10),14); numRows++; }
                if ((records.unlockFlags & 0x02)!=0) { scoreMenu.addItem(assets.sprites.getLabel(15),new Point(10,25+numRows*10),15); numRows++; }
                scoreMenu.addItem(assets.sprites.getLabel(12),new Point(10,25+numRows*10),12); numRows++;
                scoreMenu.wrap=true;
                break;
            }
        }
        //score screens keep the state they were opened from
        if ((newState!=STATE_BESTSCORES) && (newState!=STATE_SCORELIST)) {
            this.previousState=this.state;
            this.state=newState;
        } else {
            this.state=newState;
        }
    }
    public void drawTop(Sprite image) {
        if (image==null) { return; }

        super.mainLoop.drawImage(image,super.mainLoop.getBounds().centerOffset(image.getWidth(),image.getHeight()));
    }
    public void drawCentered(Sprite image) {
        Rect bounds;

        if (image==null) { return; }

        bounds=super.mainLoop.getBounds();
        bounds.setSize(bounds.getWidth(),bounds.getHeight()/2);
        super.mainLoop.drawImage(image,bounds.centerOffset(image.getWidth(),image.getHeight()));
    }
    //renders the next frame
    public void render() {
        if (super.resourceManager.isLoading()==true) {
            drawProgress(super.resourceManager.loader);
            return;
        }
        if (this.state!=STATE_PLAY) { super.mainLoop.clearScreen(); }

        switch (state) {
            case STATE_SPLASH: {
                assets.font.drawString(super.mainLoop,textResources.getLabel(1),super.mainLoop.getWidth()/2,9,2);
                super.mainLoop.setColor(0x00FFFFFF);
                super.mainLoop.drawHLine(12,0,super.mainLoop.getWidth());
                splashPanel.draw(super.mainLoop);
                break;
            }
            case STATE_CARBONMIDI: {
                drawTop(imageBank.getResource(0));
                break;
            }
            case STATE_CARBONLOGO: {
                drawTop(imageBank.getResource(1));
                break;
            }
            case STATE_CARBONFLASH: {
                drawTop(imageBank.getResource(2));
                break;
            }
            case STATE_MENU: {
                drawCentered(imageBank.getResource(0));
                mainMenu.draw(super.mainLoop);
                break;
            }
            case STATE_HELP: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(29),super.mainLoop.getWidth()/2,9,2);
                super.mainLoop.setColor(0x00FFFFFF);
                super.mainLoop.drawHLine(12,0,super.mainLoop.getWidth());
                helpPanel.draw(super.mainLoop);
                break;
            }
            case STATE_INFO: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(27),super.mainLoop.getWidth()/2,9,2);
                super.mainLoop.setColor(0x00FFFFFF);
                super.mainLoop.drawHLine(12,0,super.mainLoop.getWidth());
                infoPanel.draw(super.mainLoop);
                break;
            }
            case STATE_PLAY: {
                gameBoard.paint(super.mainLoop);
                break;
            }
            case STATE_STAGESELECT: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(1),super.mainLoop.getWidth()/2,9,2);
                super.mainLoop.drawHLine(12,0,super.mainLoop.getWidth());
                levelMenu.draw(super.mainLoop);
                break;
            }
            case STATE_WINNER:
            case STATE_GAMEOVER: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(20),super.mainLoop.getWidth()/2,10,2);
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(21),super.mainLoop.getWidth()/2,30,2);
                String resultString=""+gameBoard.score;
                assets.font.drawString(super.mainLoop,resultString,super.mainLoop.getWidth()/2,50,2);
                break;
            }
            //records
            case STATE_SCORELIST: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(23),super.mainLoop.getWidth()/2,10,2);
                //display list of records
                for (int i=0;i<(4+1);i++) {
                    String resultString=""+records.scores[i];
                    assets.font.drawString(super.mainLoop,resultString,super.mainLoop.getWidth()/2,30+10*i,2);
                }
                if (this.previousState==STATE_SETTINGS) {
                    assets.font.drawString(super.mainLoop,assets.sprites.getLabel(22),super.mainLoop.getWidth()/2,super.mainLoop.getHeight()-14,2);
                    assets.font.drawString(super.mainLoop,assets.sprites.getLabel(26),super.mainLoop.getWidth()/2,super.mainLoop.getHeight()-4,2);
                }
                break;
            }
            case STATE_BESTSCORES: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(24),super.mainLoop.getWidth()/2,10,2);
                //display list of records
                for (int i=0;i<(4+1);i++) {
                    String resultString=""+records.bestScores[i];
                    assets.font.drawString(super.mainLoop,resultString,super.mainLoop.getWidth()/2,30+10*i,2);
                }
                if (this.previousState==STATE_SETTINGS) {
                    assets.font.drawString(super.mainLoop,assets.sprites.getLabel(22),super.mainLoop.getWidth()/2,super.mainLoop.getHeight()-14,2);
                    assets.font.drawString(super.mainLoop,assets.sprites.getLabel(25),super.mainLoop.getWidth()/2,super.mainLoop.getHeight()-4,2);
                }
                break;
            }
            case STATE_NORECORDS: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(19),super.mainLoop.getWidth()/2,super.mainLoop.getHeight()/2,2);
                break;
            }
            case STATE_PAUSED: {
                pauseMenu.draw(super.mainLoop);
                break;
            }
            case STATE_SETTINGS: {
                drawCentered(imageBank.getResource(0));
                optionsMenu.draw(super.mainLoop);
                break;
            }
            case STATE_BESTPLAYERS: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(13),super.mainLoop.getWidth()/2,9,2);
                super.mainLoop.drawHLine(12,0,super.mainLoop.getWidth());
                scoreMenu.draw(super.mainLoop);
                break;
            }
            case STATE_ACHIEVEMENT:
            case STATE_NEWBEST: {
                assets.font.drawString(super.mainLoop,assets.sprites.getLabel(10),super.mainLoop.getWidth()/2,9,2);
                super.mainLoop.setColor(0x00FFFFFF);
                super.mainLoop.drawHLine(12,0,super.mainLoop.getWidth());
                resultPanel.draw(super.mainLoop);
                break;
            }
        }
        super.mainLoop.flush();
    }
    private void loadRecords(Records data) {
        RecordStore nvStore=null;
        DataInputStream reader;

        try {
            nvStore=RecordStore.openRecordStore("prefs",false);
            reader=new DataInputStream(new ByteArrayInputStream(nvStore.getRecord(1)));
            data.soundOn=reader.readBoolean();
            for (int j=0;j<(4+1);j++) {
                data.scores[j]=reader.readInt();
            }
            for (int i=0;i<(4+1);i++) {
                data.bestScores[i]=reader.readInt();
            }
            data.bestLevel=reader.readInt();
            data.unlockFlags=reader.readInt();
            nvStore.closeRecordStore();
        } catch (Exception error) {
            //new user
            if (nvStore!=null) { try { nvStore.closeRecordStore(); } catch (Exception closeError) { } }
        }
    }
    private void saveRecords(Records data) {
        RecordStore nvStore=null;
        ByteArrayOutputStream byteStream;
        DataOutputStream writer;

        try {
            byteStream = new ByteArrayOutputStream();
            writer=new DataOutputStream(byteStream);
            writer.writeBoolean(data.soundOn);
            for (int j=0;j<(4+1);j++) {
                writer.writeInt(data.scores[j]);
            }
            for (int i=0;i<(4+1);i++) {
                writer.writeInt(data.bestScores[i]);
            }
            writer.writeInt(data.bestLevel);
            writer.writeInt(data.unlockFlags);

            nvStore=RecordStore.openRecordStore("prefs",true);
            if (nvStore.getNumRecords()>0) {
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
