/*
 * Base MIDlet that runs the game's lifecycle and per-frame update, and leaves the behaviour to
 * subclass hooks. The platform's startApp, pauseApp and destroyApp calls are forwarded to onStart
 * or onResume, onPause and onDestroy, and the first startApp also launches the canvas thread.
 * update measures elapsed time and drives the resource loader until it finishes. After that it
 * hands each frame to onFrame, and it ends the MIDlet once state leaves both RUNNING and
 * LOAD_FAILED.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * MIDlet shell for the game.
 */
public abstract class GameMidlet extends MIDlet
{
   /**
    * update compares this against RUNNING and LOAD_FAILED; any other value destroys the MIDlet on
    * the next update.
    */
   public int state;
   public ResourceLoader resourceManager;
   public GameCanvas mainLoop;
   public int mode;
   public boolean soundOn;
   private boolean exitRequested;
   /**
    * Separates the first startApp from later resumes after a pause, so the canvas thread is
    * started only once.
    */
   private boolean firstStart;
   private long lastTickTime;

   public GameMidlet()
   {
      String resUrl;

      firstStart = true;
      resUrl = this.getAppProperty("RES-Url");
      if(resUrl == null)
         resUrl = "";
      state = RUNNING;
      exitRequested = false;
      mode = 0;
      mainLoop = new GameCanvas(this);
      resourceManager = new ResourceLoader(resUrl);
   }

   public void startApp()
         throws MIDletStateChangeException
   {
      if(firstStart)
      {
         firstStart = false;
         lastTickTime = System.currentTimeMillis();
         new Thread(mainLoop).start();
         onStart();
      } else
      {
         onResume();
      }
   }

   public abstract void onStart();

   public abstract void onResume();

   public void pauseApp()
   {
      onPause();
   }

   public abstract void onPause();

   public void destroyApp(boolean unconditional) throws MIDletStateChangeException
   {
      onDestroy();
   }

   public abstract void onDestroy();

   public abstract boolean onKeyPressed(int key);

   public abstract void onKeyReleased(int key);

   public abstract void onKeyDown(int key);

   public abstract void onCacheLoaded(ResourceCache cache);

   public abstract void onFrame(long dt);

   public void update()
   {
      long now;
      long dt;

      now = System.currentTimeMillis();
      dt = now - lastTickTime;
      lastTickTime = now;
      if((state != RUNNING) && (state != LOAD_FAILED))
      {
         try
         {
            this.destroyApp(true);
         } catch(MIDletStateChangeException e)
         {
         }
         this.notifyDestroyed();
         return;
      }
      if(resourceManager.isLoading())
      {
         state = resourceManager.pumpFor(500);
         onCacheLoaded(resourceManager.cache);
         return;
      }
      // Clamped to 1 so that a zero or backward clock step never reaches onFrame as a non-positive
      // time.
      onFrame(dt > 0 ? dt : 1);
   }

   public abstract void render();

   static final int RUNNING = 0;
   static final int LOAD_FAILED = 5;
}
