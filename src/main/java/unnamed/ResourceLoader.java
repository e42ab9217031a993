package unnamed;

public class ResourceLoader {

  private boolean running = false;
  public ResourceCache loader = null;
  private String resourcePath;

  public ResourceLoader(String path) {
    resourcePath = path;
  }

  public int show(ResourceCache res, long msTimeLimit) {
    if(running) return 1;

    running = true;
    loader = res;

    return pumpFor(msTimeLimit);
  }

  public int pumpFor(long msTimeLimit) {
    if(!running) return 1;

    long start = System.currentTimeMillis();
    int loadStatus;
    while((loader.getLoadPercent() != 100) && (System.currentTimeMillis() - start < msTimeLimit)) {
      loadStatus = loader.loadNext(resourcePath);
      if(loadStatus != 0) {
        /* Pass the error on */
        return loadStatus;
      }
    }
    if(loader.getLoadPercent() == 100) {
      running = false;
    }
    return 0;
  }

  public void cancel() {
    if(loader != null) {
      /* Release resources */
      loader.unloadAll();
    }
    running = false;
    loader = null;
  }

  public boolean isLoading() {
    return running;
  }

}
