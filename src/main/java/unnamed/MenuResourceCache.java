/*
 * Holds the menu screens' image resources and a fixed table of display text. The constructor
 * builds the image entries from imagePaths, and the base class loads them in index order, so
 * getResource(n) yields the sprite for path n once enough loadNext calls have succeeded. Text
 * needs no loading: getLabel reads textStrings directly, so it works before any image is loaded.
 */
package unnamed;

/**
 *  Container for the menu's images and texts.
 */
public class MenuResourceCache extends ResourceCache
{
   /**
    * Sets total to the path count so the base class's loadNext and getLoadPercent know how many
    * entries to process. Each entry starts with a freshly constructed Sprite and only its path
    * set.
    */
   public MenuResourceCache()
   {
      this.total = imagePaths.length;
      this.entries = new ResourceEntry[total];
      for (int i = 0; i < total; ++i)
      {
         this.entries[i] = new ResourceEntry(this);
         this.entries[i].path = imagePaths[i];
      }
   }

   /**
    * Returns the entry's Sprite object even before its image is loaded, since every entry gets one
    * at construction. An index outside 0 to 15 throws ArrayIndexOutOfBoundsException.
    */
   public Sprite getResource(int resNum)
   {
      return this.entries[resNum].sprite;
   }

   /**
    * Indexes textStrings directly, so the numeric ids that callers pass depend on the table's
    * order: 0 returns the first entry and 5 the sixth. A number past the end throws
    * ArrayIndexOutOfBoundsException.
    */
   public String getLabel(int resNum)
   {
      return textStrings[resNum];
   }

   /**
    * Order is the contract with callers of getLabel: inserting or removing an entry shifts the id
    * of every later string. The table runs through menu labels, notice and instruction texts,
    * score screen captions and credits, then nine short scene titles followed by nine long story
    * passages. Several long entries separate segments with '|' characters, sometimes doubled. They
    * are built by compile-time concatenation, so each still counts as a single entry.
    */
   private static final String[] textStrings =
   {
      "Arcade Mode",
      "Story Mode",
      "View High Scores",
      "Options",
      "Instructions",
      "Exit Game",
      "Resume Game",
      "End Game",
      "Reset High Scores",
      "About",
      "Wallpapers",
      "Return to Main",
      "Return to Options",
      "Available Wallpapers",
      "Ashby",
      "Finale",
      "Congratulations you've unlocked a wallpaper! Go to the Wallpapers menu in the Options menu to install it " +
      "on your phone.",
      "To download your wallpaper:||1) Go to your phone's \"Applications\" menu." +
      "|2) Highlight \"Punisher\"." +
      "|3) Press the \"Options\" button." +
      "|4) Select \"Web Page\"." +
      "|5) When prompted, enter the code \"92024\"." +
      "|Alternatively, you can point your phone's browser to http://www.downloads.example/punisher/",
      "To download your wallpaper:||1) Go to your phone's \"Applications\" menu." +
      "|2) Highlight \"Punisher\"." +
      "|3) Press the \"Options\" button." +
      "|4) Select \"Web Page\"." +
      "|5) When prompted, enter the code \"90005\"." +
      "|Alternatively, you can point your phone's browser to http://www.downloads.example/punisher/",
      "Scores Reset",
      "GAME OVER",
      "Final Score",
      "Press Left/Right to",
      "Arcade High Scores",
      "Story High Scores",
      "view Arcade scores.",
      "view Story scores.",
      "Instructions",
      "Move the cross-hair with 1, 2, 3, 4, 6, 7, 8, and 9, or use the direction pad.|" +
      "|Fire with 5 or Left Softkey.|" +
      "|Change weapons with * and #.|" +
      "|Right Softkey will pause the game.|"+
      "|Additional wallpapers will be unlocked by completing story mode, or scoring.|" +
      "|For Support, Contact Northwind Wireless Support at: Support @northwind.example",
      "About",
      "The Punisher|" +
      "Version 1.0|" +
      "Northwind Wireless Team|" +
      "Director of Product Development:|Alex Morgan||" +
      "Product Manager:|Dana P. Hollis||" +
      "Producer:|Sam Whitaker||" +
      "Assistant Producer:|Casey Brennan||" +
      "Test Lead:|Jordan K. Price||" +
      "Testers:|" +
      "Riley Novak|" +
      "Sidney Ellery|" +
      "Taylor Quinn|" +
      "Jesse Park|" +
      "Drew Harlan|" +
      "Avery Stone||" +
      "Bluefield Studios LLC||" +
      "Programming:|Robin Vale|Kelly Marsh||" +
      "Art:|Pat Corwin||" +
      "Sound:|Skyler Dunn||"+
      "Special Thanks To:|" +
      "Harbor Comics|"+
      "Cedar Pictures/Silverline Media|" +
      "Redbrick Music|" +
      "Reese Calder|" +
      "Blake Fenwick|" +
      "J. Rowan Tate|" +
      "Cameron Ashby|" +
      "Emery Lang|" +
      "Parker Voss",

      "Arms Deal",
      "Castle Property",
      "Pier",
      "Nightclub",
      "Apartment",
      "Upstairs Nightclub",
      "Train Overpass",
      "Car Lot",
      "Final Scene",

      "As undercover FBI agent, Frank Castle, you've arranged for an illegal arms deal to go down at the docks " +
      "with a local scumbag by the name of Micky Duka. Posing as a seedy German named Otto Kreig, you arrive " +
      "at the dock with the Russians and await Micky's arrival. To your surprise, he brings a friend-Bobby Saint, " +
      "son of the town's underground tycoon, Howard Saint. Suddenly, the deal goes bad and bullets start spraying. " +
      "Gun down the crazed dealers before they can shoot you down.",

      "Unknown to you, one of the men you killed at the arms deal was Bobby Saint, the son of Howard Saint. Enraged, " +
      "Howard sends enforcers to kill you at the Castle compound. Thankfully, you're not alone; you've got Frank Sr.'s " +
      "pair of Colt .45's.",

      "Months later, you're enjoying an early retirement (although not early enough) and retreat with your family to " +
      "your father's estate in Puerto Rico. Unfortunately, Howard Saint doesn't think you're quite retired enough - " +
      "you're still breathing. Saint sends Bobby's twin brother, John along with his right-hand henchman, Quentin " +
      "Glass to destroy the Castle family, completely. You must fend off the enforcers before they can extinguish " +
      "you.",

      "Ambushed by Saint's enforcers, your entire family is killed leaving you as the sole survivor. You retreat " +
      "to recover and plan your return. First step -- infiltrate Saint's famous nightspot in search of the " +
      "folks that need their due in punishment.",

      "You rent out a ratty apartment and make sure Saint knows where to find you. You even list yourself " +
      "in the phone book. While building up shop, you encounter some of the incumbent flavor with such " +
      "characters as the gluttonous Mr. Bumpo, the helplessly Gen-Xer Spacker Dave and the dried up, " +
      "drug rehab story named Joan. These people are innocent, though and you have nothing against them. " +
      "But when your new friends get messed with by some more of Saint's goons, it's time for you to step in.",

      "You need to hit Saint where it hurts financially - his nightclub. Howard Saint, although able to " +
      "maintain 'legal' businesses, truly makes his mark in money laundering. The Toro gang, a local " +
      "mob of Cuban gangsters is Saint's main client. Head out for a spin on the town and give those " +
      "money counters something to clean.",

      "You turn the tables on Saint and set up his wife, Livia and best friend Quentin in what seems " +
      "like a sordid love triangle of deceit. Of course, upon hearing about this 'affair', Saint kills " +
      "Quentin then takes Livia out; a sightseeing tour of the local transit. Saint 'drops' " +
      "Livia off--right in front of the train! Time to finish business with the Toro gang...",

      "It's time to administer the final punishment to Howard Saint. You follow him to his car lot " +
      "outside the Saints & Sinners club. Enforcers are crawling all over the place, and the " +
      "man himself arrives in his limo to take matters into his own hands.",

      "You drag Howard's beaten and bloody body to the back of his car and strap him to the bumper " +
      "with your belt. You relate to him the details of your punishment as you toss a present into " +
      "the back seat of the limo. 'I made you kill your friend. I made you kill your wife. And now I've killed you'. " +
      "You walk calmly away and without looking back you squeeze the trigger on the remote detonator of the " +
      "present you left behind...",
   };

   /**
    * Sixteen image paths whose positions are the resource numbers used by getResource; the blank
    * lines only group entries visually and have no effect on indexing. Loading follows this order.
    * If one path fails, loadNext leaves the loaded count at that index and retries the same path
    * on its next call, so every later image stays unloaded until that one succeeds.
    */
   private static final String[] imagePaths =
   {
      "/res/small-skull.png",
      "/res/fire-flash.png",
      "/res/brown_frames_25.png",
      "/res/brown_frames_18.png",
      "/res/brown_frames_13.png",
      "/res/heart.png",
      "/res/arrows.png",
      "/res/bullet_hole1.png",
      "/res/bullet_hole2.png",

      "/res/gun_manual.png",
      "/res/gun_auto.png",
      "/res/gun_shotgun.png",
      "/res/bullet_manual.png",
      "/res/bullet_auto.png",
      "/res/bullet_shotgun.png",

      "/res/crate.png"
   };
}
