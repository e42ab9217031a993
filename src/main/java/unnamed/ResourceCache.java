package unnamed;

/**
 * A collection of resources: Images, text strings, etc.
 */
public abstract class ResourceCache
{
   /**
    * Describes a single resource
    */
   public static class ResourceEntry
   {
      /**
       * Constructor
       * @param container The ResourceCache that this entry will belong to.
       */
      public ResourceEntry(ResourceCache container)
      {
         this.owner = container;
         this.path = null;
         this.sprite = new Sprite();
      }

      public final ResourceCache owner;
      public String path;
      public Sprite sprite;
   }

   public ResourceEntry[] entries = null;

   /** Number of resources described in this collection */
   public int total = 0;

   /**
    * Entries 0 to loaded-1 are loaded. Loading only proceeds in array order.
    */
   public int loaded = 0;

   /** Releaes the resource data for all loaded resources in the collection */
   public void unloadAll()
   {
      // Only loaded entries are cleared, and loading starts again from entry 0.
      for(int i = 0; i < this.loaded; ++i)
      {
         this.entries[i].sprite.clearImage();
      }
      this.loaded = 0;
   }

   public abstract Sprite getResource(int resNum);

   public int loadNext(String baseUrl)
   {
      // Precondition: loaded must be below total, otherwise the array index is out of range. The
      // counter advances only on a 0 result, so a failed entry is retried on the next call.
      int ret = this.entries[this.loaded].sprite.loadImage(this.entries[this.loaded].path, baseUrl);
      if (ret == 0)
         this.loaded++;
      return ret;
   }

   public int getLoadPercent()
   {
      // 4 of 9 loaded gives 44. An empty cache reports 100.
      if (total > 0)
         return (loaded * 100)/total;
      return 100;
   }
}
