/*
 * Serves fixed text labels by index and holds no image entries, since its path list is empty.
 */
package unnamed;

public class InfoResourceCache extends ResourceCache
{
	/**
	 * getLabel returns these in array order, four in all.
	 */
	private static final String labels[] =
	{
			"Loading...",
			"Legal",
			"(C)2004 Acme Games, Acme Mobile and their respective logos are trademarks and/or registered trademarks of Acme Games Corp. All Rights Reserved.||"
			+ "NOVA COMICS, THE PUNISHER and all related characters and the distinctive likenesses thereof are trademarks of Nova Comics Holdings Ltd., and are used with permission. "
			+ "Copyright (C) 2004 Nova Comics Holdings Ltd. All rights reserved. www.comics.example. Licensed by Nova Comics Holdings Ltd.||"
			+ "(C) 2004 Sample Movie Fund Two LLC, Sample Movie Fund Three LLC, and Crafted Pictures LLC. All Rights Reserved.||"
			+ "PUNISHER character name and likeness:  TM & (C) 2004 Nova Comics Holdings Ltd.  All Rights Reserved.||"
			+ "Illustration. (C) 2004 - Jane Doe",
					"Back"
	};

	private static final String emptyList[] = new String[0];
	
	public InfoResourceCache()
	{
		total	= emptyList.length;
		entries	= new ResourceEntry[total];

		// With an empty path list this loop creates no entries.
		for (int i = 0; i < total; i++)
		{
			entries[i] = new ResourceEntry(this);
			entries[i].path = emptyList[i];
		}
	}

	public Sprite getResource(int id)
	{
		return entries[id].sprite;
	}

	public String getLabel(int id)
	{
		return labels[id];
	}
}
