/*
 * Loads one ResourceCache at a time in time-limited slices. load starts a job and pumps once.
 * pumpFor calls loadNext until the cache reports 100 percent or the limit passes. cancel unloads
 * and resets. A return of 1 means no job was accepted or running, and other non-zero values come
 * from loadNext.
 */
package unnamed;

public class ResourceLoader {

  private boolean running = false;
  public ResourceCache cache = null;
  private String baseUrl;

  public ResourceLoader(String path) {
    baseUrl = path;
  }

  public int load(ResourceCache res, long msTimeLimit) {
    if(running) return 1;

    running = true;
    cache = res;

    return pumpFor(msTimeLimit);
  }

  public int pumpFor(long msTimeLimit) {
    if(!running) return 1;

    long start = System.currentTimeMillis();
    int loadStatus;
    // A limit of zero or less loads nothing. On an error return, running stays true, so a later
    // pumpFor retries with the same cache.
    while((cache.getLoadPercent() != 100) && (System.currentTimeMillis() - start < msTimeLimit)) {
      loadStatus = cache.loadNext(baseUrl);
      if(loadStatus != 0) {
        /* Pass the error on */
        return loadStatus;
      }
    }
    if(cache.getLoadPercent() == 100) {
      running = false;
    }
    return 0;
  }

  public void cancel() {
    if(cache != null) {
      /* Release resources */
      cache.unloadAll();
    }
    running = false;
    cache = null;
  }

  public boolean isLoading() {
    return running;
  }

}
