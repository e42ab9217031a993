/*
 * Lists nine image paths and creates one ResourceEntry for each, in path order; getResource
 * returns the sprite held by the entry at that index.
 */
package unnamed;

public class Level8ResourceCache extends ResourceCache
{
	private static final String imagePaths[] =
	{
		"/res/level8/Background1.png",
		"/res/level8/Background2.png",
		"/res/level8/Car1.png",
		"/res/level8/Car2.png",
		"/res/level8/Car3.png",
		"/res/level8/Car4.png",
		"/res/level8/Car5.png",
		"/res/level8/Car6.png",
		"/res/level8/Limo.png"
	};

	public Level8ResourceCache()
	{
		total	= imagePaths.length;
		entries	= new ResourceEntry [total];

		for (int i = 0; i < total; i++)
		{
			entries[i] = new ResourceEntry(this);
			entries[i].path = imagePaths[i];
		}
	}

	public Sprite getResource(int id)
	{
		return entries[id].sprite;
	}
}
