/*
 * Holds one on-screen object: its sprite type, position, draw priority and links in a doubly
 * linked list walked through getNext. Each tick either slides it toward x = 0 or runs down a
 * lifetime timer that marks it dead. position is the sprite's bottom-left corner, so draw and
 * hitTest both subtract the sprite height to reach its top edge.
 */
package unnamed;

public class Actor
{
	public int priority;
	public int timer;
	public boolean sliding;
	public Entity type;
	public int frame;
	public Point position;
	public boolean dead;
	
	public Actor next, prev;

	private Point offset;
	
	public Actor(int zorder, int x, int y, Entity spriteType)
	{
		type		= spriteType;
		position	= new Point(x, y);
		priority	= zorder;
		next		= null;
		prev		= null;
		dead		= false;
		offset		= new Point(0, 0);
		// -1 means no lifetime; tick only counts down other values.
		timer		= -1;
		sliding		= false;
		frame		= 0;
	}
	
	public boolean tick(int elapsedFrames)
	{
		if (sliding)
		{
			if (position.posX != 0)
			{
				// The distance grows with elapsed frames, so slide speed does not depend on frame
				// rate; the clamp below stops the actor exactly at 0.
				int dist = FixedMath.toInt(FixedMath.mulFixed(4662, FixedMath.toFixed(elapsedFrames)));
				position.posX -= dist;
				if (position.posX < 0) position.posX = 0;
			}
		}
		else
		{
			if (timer != -1)
			{
				timer -= elapsedFrames;
				if (timer <= 0) dead = true;
			}
		}

		return false;
	}
	
	public void onHit(int severity)
	{
	}
	
	public Actor getNext()
	{
		return next;
	}

	public int getKind()
	{
		return type.kind;
	}
	
	public void draw(GameCanvas canvas, Point offset)
	{
		Point where = new Point(offset.posX + position.posX,
								offset.posY + position.posY - type.sprite.getHeight());
		
		switch (type.kind)
		{
			case 2:	// overlay centred on the base image
			{
				Sprite src = type.sprite;
				canvas.drawImage(src, where);
				// Centres altSprite on the base image: a 20-wide base and a 10-wide overlay give x
				// = 5.
				int x = (src.getWidth() - type.altSprite.getWidth()) / 2;
				int y = (src.getHeight() - type.altSprite.getHeight()) / 2;
				canvas.drawImage(type.altSprite, where.offset(x, y));
				break;
			}
			
			case 4:	// 5x5 cell picked by frame
			{
				// Frame n selects source column 5n, so frame 1 draws pixels 5 to 9 of the strip
				// into the 5x5 box.
				canvas.drawClipped(type.sprite,
								   new Rect(where.posX - 2,where.posY + 3, 5, 5),
								   new Point(frame * 5, 0));
				break;
			}
			
			default:
			{
				canvas.drawImage(type.sprite, where);
				break;
			}
		}
	}

	public int hitTest(Point pos)
	{
		if (!dead)
		{
			for (int i = 0; i < type.hitboxCount; i++)
			{
				Rect hitBox = new Rect(type.hitboxes[i]);
				hitBox.translate(position.posX, position.posY - type.sprite.getHeight());
				
				if (hitBox.contains(pos))
				{
					// Records where inside the sprite the point landed, measured from the sprite's
					// top-left corner.
					offset.posX = pos.posX - position.posX;
					offset.posY = pos.posY - (position.posY - type.sprite.getHeight());
					return 1;
				}
			}
			return -1;
		}
		return -1;
	}
}
