package unnamed;

/**
 * Object script interpreter class 
 */
public class Enemy extends Actor
{
   /** Duration of the current command */
   public int duration;

   /**
    * Point on the inset play-area edge where an off-screen enemy is pinned. It is set only by
    * clampToBounds and is (-1, -1) when wallSide is W_NONE.
    */
   public Point wallPoint;

   /** Number of firing frames reached since the last call to takeShots */
   public int pendingShots;

   /** Current health of this enemy */
   public int health;

   /** Current visual representation */
   public int animState;

   /** Current operation code */
   public int opcode;

   /** Script instructions to be interpreted */
   public short[] script;

   /** Index of current script instruction */
   public int scriptPos;

   /** Position at beginning of a move command */
   public Point moveStart;

   /** Position at end of a move command */
   public Point moveTarget;

   /** Time spent in the current command */
   public int elapsed;

   /** Previous state of opcode for restoring after hit */
   public int previousState;

   /** Elapsed copy for restoring after hit */
   public int savedElapsed;

   /** Duration copy for restoring after hit */
   public int savedDuration;

   /** Set once the enemy has died while its type's kind is 3 */
   private boolean finishedInStage;

   /**
    * One of the W_ constants. draw resets it to W_NONE on every call, so it only describes the
    * last drawn frame.
    */
   public int wallSide;

   /**
    * Health starts at the type's full health, which draw divides by for the bar percentage. The
    * three points are allocated once so later code can mutate them in place.
    */
   public Enemy(int priority, int x, int y, short[] script, EnemyType type)
   {
      // Initialize baseclass
      super(priority, x, y, type);

      // Store script, and setup default state
      this.script = script;
      this.opcode = 0;
      this.duration = 0;
      this.animState = 0;
      this.scriptPos = 0;
      this.health = type.health;
      this.wallPoint = new Point();
      this.moveStart = new Point();
      this.moveTarget = new Point();
      this.finishedInStage = false;
   }

   public void draw(GameCanvas canvas, Point offset)
   {
      Rect r;
      Rect r2;
      Point p, p2, p3;
      int frame;
      int frameWidth;

      // Calculate position of sprite to draw
      p = new Point(offset.posX + this.position.posX,
                    offset.posY + this.position.posY -
                    this.type.sprite.getHeight());

      // Draw sprite
      frame = 0;
      // The sheet holds 8 square frames in a row, so the width is also used as the frame height.
      // For example, a 256-wide sheet gives 32x32 frames.
      frameWidth = this.type.sprite.getWidth() >> 3;  // Divide by number of frames in entity sprite
      // This animState-to-frame mapping must stay identical to the one in hitTest, because the
      // same index selects hitboxes and anchors. The three stand states share frame 4 and the
      // three gunstand states share frame 5.
      switch (this.animState)
      {
         case AS_STAND:
         case AS_STANDFIRE:
         case AS_STAND + 2:
            frame = 4;
            break;
         case AS_GUNSTAND:
         case AS_GUNSTANDFIRE:
         case AS_GUNSTAND + 2:
            frame = 5;
            break;
         case AS_BACKMOVE:
            frame = 2;
            break;
         case AS_BACKMOVE + 1:
            frame = 3;
            break;
         case AS_FORWARDMOVE:
            frame = 1;
            break;
         case AS_FORWARDMOVE + 1:
            frame = 0;
            break;
         case AS_HIT:
            frame = 6;
            break;
         case AS_DEAD:
            frame = 7;
            break;
         default:
            break;
      }
      canvas.drawClipped(this.type.sprite, 
                         new Rect(p.posX, p.posY, frameWidth, frameWidth),
                         new Point(frame * frameWidth, 0));

      // Draw the overlay for firing frames
      if (this.animState == AS_STANDFIRE || this.animState == AS_STAND + 2 || this.animState == AS_GUNSTANDFIRE || this.animState == AS_GUNSTAND + 2)
      {
         EnemyType type = (EnemyType)this.type;
         int frameSize;

         // The flash sheet holds two square frames side by side. The first firing state uses x 0
         // and the second uses x frameSize.
         frameSize = type.flashSprite.getWidth() >> 1;
         switch (this.animState)
         {
            case AS_STANDFIRE:
               canvas.drawClipped(type.flashSprite, 
                                  new Rect(p.posX + type.standFlashOffset.posX, 
                                           p.posY + type.standFlashOffset.posY,
                                           frameSize,
                                           frameSize),
                                  new Point(0, 0));
               break;
            case AS_STAND + 2:
               canvas.drawClipped(type.flashSprite, 
                                  new Rect(p.posX + type.standFlashOffset.posX, 
                                           p.posY + type.standFlashOffset.posY,
                                           frameSize,
                                           frameSize),
                                  new Point(frameSize, 0));
               break;
            case AS_GUNSTANDFIRE:
               canvas.drawClipped(type.flashSprite, 
                                  new Rect(p.posX + type.gunStandFlashOffset.posX, 
                                           p.posY + type.gunStandFlashOffset.posY,
                                           frameSize,
                                           frameSize),
                                  new Point(0, 0));
               break;
            case AS_GUNSTAND + 2:
               canvas.drawClipped(type.flashSprite, 
                                  new Rect(p.posX + type.gunStandFlashOffset.posX, 
                                           p.posY + type.gunStandFlashOffset.posY,
                                           frameSize,
                                           frameSize),
                                  new Point(frameSize, 0));
               break;
         }
      }

      // Calculate position of health bar for this enemy
      r = new Rect(this.type.hitboxes[frame]);
      // The drawn frame's hitbox is moved to the sprite's top-left corner, and the health bar sits
      // 4 px above its top edge.
      r.translate(p.posX, p.posY);
      p2 = r.min.offset(0, -4);
      
      // Draw health meter as a percentage of the type's full health
      int percentLeft=100*health/((EnemyType)this.type).health;
      // The percentage uses integer division: health 3 of 8 gives 37. Once health is 0 or below,
      // both the bar and the marker are hidden.
      if (percentLeft > 0)
         GameLevel.drawProgressBar(canvas,p2.posX, p2.posY,10,2,0xFF0000,percentLeft,true);

      // Check whether the enemy is outside the play area
      r2 = new Rect(0, 19, canvas.getWidth(), canvas.getHeight() - 19);
      // Reset before the check so an enemy that overlaps the area reports no wall side. The area
      // excludes the top 19 px.
      wallSide = W_NONE;
      
      if(!r.intersects(r2))
      {
         // The enemy is fully outside, so it is pinned 7 px inside the edge nearest its centre.
         clampToBounds(r, r2, 7, 7);
      } else
      {
         // Draw the type's marker above the enemy
         if (percentLeft > 0)
         {
            EnemyType type = (EnemyType)this.type;

            if (type.markerSprite != null)     
            {
               // The marker is placed 9 px right of and 15 px above the sprite's top-left corner.
               p3 = new Point(p);
               p3.posY -= 15;
               p3.posX += 9;
               canvas.drawImage(type.markerSprite, p3);
            }
         }
      }
   }

   /**
    * Hits are ignored once dying. Health drops on every hit, but entering O_HIT saves the
    * interrupted command so runScript can resume it once the hit pause ends.
    */
   public void onHit(int damage)
   {
      // Don't register a hit if we're already dead
      if(this.opcode != O_DIE)
      {
         // Subtract health
         this.health -= damage;

         // Save state
         if (this.opcode != O_HIT)
         {
            // Only the first hit of a run saves state. A hit while already in O_HIT keeps the
            // command saved from before.
            this.previousState = this.opcode;
            this.opcode = O_HIT;
            this.savedElapsed = this.elapsed;
            this.savedDuration = duration;

            // A killing first hit still gets the 200-long pause. runScript turns O_HIT into O_DIE
            // when it expires.
            if(this.health <= 0)
            {
               this.elapsed = 0;
               this.duration = 200;
            }
         }

         // A surviving hit restarts the pause, so repeated hits extend it. A killing hit during an
         // existing pause leaves that pause running.
         if(this.health > 0)
         {
            this.elapsed = 0;
            this.duration = 200;
         }

         this.animState = AS_HIT;
      }
   }

   /**
    * Returns the Manhattan distance from pos to the current frame's anchor when pos lies inside
    * the frame's hitbox, otherwise -1. Smaller means closer to the anchor.
    */
   public int hitTest(Point pos)
   {
      Rect r2;
      Rect r;
      Point p;
      int frame;

      // Pick the hit test area for the current animation state
      r = null;
      frame = 0;
      switch (this.animState)
      {
         case AS_STAND:
         case AS_STANDFIRE:
         case AS_STAND + 2:
            r = this.type.hitboxes[4];
            frame = 4;
            break;
         case AS_GUNSTAND:
         case AS_GUNSTANDFIRE:
         case AS_GUNSTAND + 2:
            r = this.type.hitboxes[5];
            frame = 5;
            break;
         case AS_BACKMOVE:
            r = this.type.hitboxes[2];
            frame = 2;
            break;
         case AS_BACKMOVE + 1:
            r = this.type.hitboxes[3];
            frame = 3;
            break;
         case AS_FORWARDMOVE:
            r = this.type.hitboxes[1];
            frame = 1;
            break;
         case AS_FORWARDMOVE + 1:
            r = this.type.hitboxes[0];
            frame = 0;
            break;
         case AS_HIT:
            r = this.type.hitboxes[6];
            frame = 6;
            break;
         case AS_DEAD:
            r = this.type.hitboxes[7];
            frame = 7;
            break;
         default:
            break;
      }

      // Calculate offset of hit test area
      r2 = new Rect(r);
      // Hitboxes are relative to the sprite's top-left corner, placed as in draw but without the
      // screen offset.
      r2.translate(this.position.posX,
                this.position.posY -
                this.type.sprite.getHeight());

      // Perform a hit test
      if (r2.contains(pos))
      {
         // Anchors are relative to position itself, not to the sprite's top edge.
         p = this.type.anchors[frame].offset(this.position.posX,
                                             this.position.posY);
         return Math.abs(p.posX - pos.posX) + Math.abs(p.posY - pos.posY);
      }

      return -1;
   }

   /**
    * Called when the current command's time has run out. Returns true only on O_STOP. Each
    * instruction is an opcode followed by its operands: one for STAND, STANDFIRE, GUNSTAND, STOP
    * and JMP, and two for MOVE.
    */
   public boolean runScript()
   {
      // When the type's kind is 3, a dead enemy stops running its script
      if(this.type.kind == 3)
      {
         // Both branches end in dead being set on the call after O_DIE's time runs out. This flag
         // makes later calls return early for type kind 3.
         if (this.finishedInStage)
            return false;
         if (this.opcode == O_DIE)
            this.finishedInStage = true;
      }
         
      // Check if we're in the hit stage
      if(this.opcode == O_HIT)
      {
         // The restore discards any overshoot carried into elapsed by tick.
         if(this.health > 0)
         {
            // Restore saved state and continue
            this.opcode = this.previousState;
            this.elapsed = this.savedElapsed;
            this.duration = this.savedDuration;
         } else
         {
            // Enter the dead state
            this.opcode = O_DIE;
            this.elapsed = 0;
            this.animState = AS_DEAD;
            // The death animation runs for 3000 before the next call sets dead. O_DIE is never
            // left, so the priority drop below happens once.
            this.duration = 3000;
            
            --this.priority;
         }
      } else if(this.opcode != O_DIE)
      {
         // Check if we need to jump
         if(script[this.scriptPos] == O_JMP)
            scriptPos = script[this.scriptPos + 1];
         
         // Interpret next command
         this.opcode = script[this.scriptPos++];
         // A jump operand is an absolute index into script, and only one jump is followed per
         // call.
         switch (this.opcode)
         {
            case O_STAND:
               this.animState = AS_STAND;
               duration = script[this.scriptPos++];
               break;
            case O_MOVE:
            {
               Point delta;
               EnemyType type;

               // Store the move start and destination positions (script coordinates are scaled by 148/208)
               moveStart.set(position.posX, position.posY);
               // Script coordinates are scaled by 148/208, multiplying first to keep precision:
               // 208 gives 148 and 104 gives 74.
               moveTarget.posX = script[this.scriptPos++] * 148 / 208;
               moveTarget.posY = script[this.scriptPos++] * 148 / 208;
               
               // Calculate how long the move should take
               delta = moveTarget.offset(-moveStart.posX, -moveStart.posY);
               type = (EnemyType)this.type;
               // Duration is distance times the type's delay, in fixed point. A delta of (30, 40)
               // is 50 long, so a delay of 2.0 gives 100.
               this.duration = FixedMath.toInt(FixedMath.mulFixed(FixedMath.sqrtFixed(FixedMath.toFixed(delta.posX * delta.posX + delta.posY * delta.posY)), type.delay));
               if(this.moveTarget.posX < this.moveStart.posX)
                  this.animState = AS_BACKMOVE;
               else
                  this.animState = AS_FORWARDMOVE;
               break;
            }
            case O_STANDFIRE:
               // Starts on the plain stand frame. tick advances it into the firing frames.
               this.animState = AS_STAND;
               this.duration = this.script[this.scriptPos++];
               break;
            case O_GUNSTAND:
               this.animState = AS_GUNSTAND;
               this.duration = this.script[this.scriptPos++];
               break;
            case O_STOP:
               // The operand replaces priority. A zero duration means the next tick with positive
               // elapsed moves on again.
               this.priority = this.script[this.scriptPos++];
               this.duration = 0;
               return true;
            default:
               break;
         }
      } else
      {
         // Mark for deletion
         this.dead = true;
      }

      return false;
   }

   /**
    * Returns true when the script reaches O_STOP. An enemy with no script never changes state
    * here.
    */
   public boolean tick(int dt)
   {
      // Interpret our object's script
      if(this.script != null)
      {
         // Perform a time check
         this.elapsed += dt;
         // The comparison is strict, so elapsed equal to duration still runs the current command.
         // A finished move snaps to its target so fixed-point rounding cannot leave it short. A
         // move interrupted by a hit expires as O_HIT and is not snapped.
         if(this.elapsed > this.duration)
         {
            // Progress to next command
            if (this.opcode == O_MOVE)
               this.position.set(moveTarget.posX, moveTarget.posY);
            // The overshoot carries into the next command, but only one command is advanced per
            // tick.
            this.elapsed -= this.duration;
            this.runScript();

            // Check if we hit a pause
            if(this.opcode == O_STOP)
               return true;
         } else
         {
            // Process current command
            switch (this.opcode)
            {
               case O_MOVE:
               {
                  int keyframe = 200;  // Change keyframe here

                  // Alternate between the two walking frames
                  int currentKeyframe = elapsed/keyframe % 2;
                  // Each walking frame lasts 200: elapsed 0-199 adds 0, and 200-399 adds 1.
                  if(this.moveTarget.posX < this.moveStart.posX)
                     this.animState = AS_BACKMOVE + currentKeyframe;
                  else
                     this.animState = AS_FORWARDMOVE + currentKeyframe;

                  // Interpolate between the move start and destination positions
                  long progress = FixedMath.divFixed(FixedMath.toFixed(elapsed), FixedMath.toFixed(duration));
                  // Progress is elapsed/duration in fixed point and stays within 0..1 here,
                  // because elapsed does not exceed duration in this branch.
                  this.position.posX = moveStart.posX + FixedMath.toInt(FixedMath.mulFixed(progress, FixedMath.toFixed(moveTarget.posX - moveStart.posX)));
                  this.position.posY = moveStart.posY + FixedMath.toInt(FixedMath.mulFixed(progress, FixedMath.toFixed(moveTarget.posY - moveStart.posY)));
                  break;
               }
               case O_STANDFIRE:
               {
                  int keyframe = 200;  // Change keyframe here

                  // Advance animation frame of a standing enemy
                  int currentKeyframe = elapsed/keyframe % 3;
                  // Cycles through AS_STAND, AS_STANDFIRE and AS_STAND+2 every 200, so elapsed 450
                  // gives +2. A shot is counted only on entering the firing frame, at most once
                  // per pass through it. A tick long enough to skip that frame counts no shot.
                  int nextKeyframe = AS_STAND + currentKeyframe;
                  
                  // Count the shot when the firing frame is reached
                  if(this.animState != AS_STANDFIRE &&
                     nextKeyframe == AS_STANDFIRE)
                     ++pendingShots;
                  
                  // Use new animation frame
                  this.animState = nextKeyframe;
                  break;
               }
               case O_GUNSTAND:
               {
                  // Advance animation frame of a firing enemy
                  int keyframe = 200;  // Change keyframe here
                  // Same three-frame cycle and shot rule as O_STANDFIRE, based on AS_GUNSTAND.
                  int currentKeyframe = elapsed/keyframe % 3;
                  int nextKeyframe = AS_GUNSTAND + currentKeyframe;
                  
                  // Count the shot when the firing frame is reached
                  if(this.animState != AS_GUNSTANDFIRE &&
                     nextKeyframe == AS_GUNSTANDFIRE)
                     ++pendingShots;
                  
                  // Use new animation frame
                  this.animState = nextKeyframe;
                  break;
               }
               default:
                  break;
            }
         }
      }
      
      return false;
   }

   public int getOpcode()
   {
      return this.opcode;
   }

   /**
    * Pins the rectangle's centre to the bounds inset by the offsets. A centre beyond two edges
    * goes to the matching inset corner; beyond one edge, only that coordinate is clamped. For
    * example, a centre at (-20, 100) with an offset of 7 and min x 0 gives W_LEFT at (7, 100).
    */
   public void clampToBounds(Rect rect, Rect bounds, int pointOffsetX, int pointOffsetY)
   {
      int centerX, centerY;
      boolean abovePoint, belowPoint, rightPoint, leftPoint;

      centerX = (rect.min.posX + rect.max.posX) / 2;
      centerY = (rect.min.posY + rect.max.posY) / 2;

      // Check which edges of the inset bounds the center of the rectangle lies beyond.
      abovePoint = centerY < bounds.min.posY + pointOffsetY;
      belowPoint = centerY > bounds.max.posY - pointOffsetY;
      leftPoint = centerX < bounds.min.posX + pointOffsetX;
      rightPoint = centerX > bounds.max.posX - pointOffsetX;

      if(abovePoint)
      {
         // Check if we need to clamp to the top left, right, or center.
         if(leftPoint)
         {
            this.wallSide = W_TOP_LEFT;
            wallPoint.set(bounds.min.posX + pointOffsetX,
                                   bounds.min.posY + pointOffsetY);
         } else if(rightPoint)
         {
            this.wallSide = W_TOP_RIGHT;
            wallPoint.set(bounds.max.posX - pointOffsetX,
                                bounds.min.posY + pointOffsetY);
         } else
         {
            wallSide = W_TOP;
            wallPoint.set(centerX, bounds.min.posY + pointOffsetY);
         }
      } else if(belowPoint)
      {
         // Check if we need to clamp to the bottom left, right, or center.
         if(leftPoint)
         {
            this.wallSide = W_BOTTOM_LEFT;
            wallPoint.set(bounds.min.posX + pointOffsetX,
                                bounds.max.posY - pointOffsetY);
         } else if(rightPoint)
         {
            this.wallSide = W_BOTTOM_RIGHT;
            wallPoint.set(bounds.max.posX - pointOffsetX,
                                bounds.max.posY - pointOffsetY);
         } else
         {
            wallSide = W_BOTTOM;
            wallPoint.set(centerX, bounds.max.posY - pointOffsetY);
         }
      } else
      {
         // Check if we need to clamp to the sides
         if(leftPoint)
         {
            this.wallSide = W_LEFT;
            wallPoint.set(bounds.min.posX + pointOffsetX, centerY);
         } else if(rightPoint)
         {
            wallSide = W_RIGHT;
            wallPoint.set(bounds.max.posX - pointOffsetX, centerY);
         } else
         {
            wallSide = W_NONE;
            // (-1, -1) means there is no wall point.
            wallPoint.set(-1, -1);
         }
      }
   }

   /**
    * Returns the shots counted since the last call and clears the count, so each shot is reported
    * once.
    */
   public int takeShots()
   {
      int ret = pendingShots;
      pendingShots = 0;
      return ret;
   }

   // Script opcodes
   private static final int O_STAND        = 0;
   private static final int O_MOVE         = 1;
   static final int O_STANDFIRE            = 2;
   static final int O_GUNSTAND             = 3;
   private static final int O_HIT          = 4;
   static final int O_DIE                  = 5;
   private static final int O_STOP         = 6;
   /**
    * JMP is only recognised at the point runScript reads the next instruction.
    */
   private static final int O_JMP          = 7;

   // Animation states
   private static final int AS_STAND        = 0;
   private static final int AS_STANDFIRE    = 1;
   /**
    * The groups leave gaps for the offsets added elsewhere. Stand and gunstand take three values
    * each, and each move direction takes two for its walking frames. Renumbering must keep these
    * gaps.
    */
   private static final int AS_GUNSTAND     = 3;
   private static final int AS_GUNSTANDFIRE = 4;
   private static final int AS_BACKMOVE     = 6;
   private static final int AS_FORWARDMOVE  = 8;
   private static final int AS_HIT          = 10;
   private static final int AS_DEAD         = 11;

   // Sides of the play area an off-screen enemy is clamped to
   private static final int W_TOP          = 0;
   private static final int W_BOTTOM       = 1;
   private static final int W_LEFT         = 2;
   private static final int W_RIGHT        = 3;
   private static final int W_TOP_RIGHT    = 4;
   private static final int W_BOTTOM_RIGHT = 5;
   private static final int W_BOTTOM_LEFT  = 6;
   private static final int W_TOP_LEFT     = 7;
   /**
    * Not private because other classes compare wallSide against it.
    */
   static final int W_NONE                 = 8;
}
