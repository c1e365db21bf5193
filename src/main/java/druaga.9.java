import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class druaga
extends MIDlet
{
   public GameScreen             screen;
   public static int             stage;
   public static int             level;
   public long                   lastFrameTime;
   public long                   frameStartTime;
   public long                   elapsedTime;
   public long                   elapsed;
   public static boolean         exitRequested = false;

   //---------------------------------------------------------------------------
   class GameScreen
   extends TileScreen
   implements Runnable
   {
      public Image          logoImage;
      public Image          tileImage;
      public Image          backgroundImage;
      public int            frame;
      public boolean        paused;
      public boolean        paused2;
      public boolean        gameOver;
      public int            cursorX;
      public int            cursorY;
      public int            timer;
      public int            bonus;
      public String[]       helpLines;

      public MidiPlayer     resources;
      public Font           font;

      public byte[][] chunkBlocks;

      /**
       * Entries dir*2 and dir*2 + 1 are the x and y steps for direction dir (0..3). Callers scale
       * them: enemies move 4 per call and the boss 8.
       */
      public int[] configData;

      /**
       * Rows from 0x89 on, chosen by slot 6 and indexed by frame, give the hit length along the
       * direction.
       */
      public int[][] enemyTables;

      /**
       * Each entry is a list of frames. Each frame is a list of triples: sprite base, offset and
       * distance.
       */
      public int[][][] animationFrames;

      /**
       * Holds records of 16 ints, with object idx at idx*16. Slot 0 is nonzero while the object
       * exists, 1 and 2 are its position, 3 its direction (low two bits), 7 its state and 8 a
       * counter. Fixed indices such as 0xae3 and 0xaf3 are used directly as flags.
       */
      public int[] objectStates;

      public int[] gameVars;

      //-------------------------------------------------------------------------
      public void updateEnemy( ScaledGraphics sg,int idx,int x,int y )
      {
         switch (objectStates[idx * 16 + 7])  {
         case 0:
            randomizePosition( idx );
            objectStates[idx * 16 + 3] = 2;
            // Example: slot 5 = 5 gives 10. With the post-decrement check below, the wait lasts 11
            // calls.
            objectStates[idx * 16 + 8] = (objectStates[idx * 16 + 5] * 4) / 2;
            objectStates[idx * 16 + 7] = 1;
            return;

         case 1:
            // After the wait, slot 8 is −1 and is reused as the animation counter when drawing.
            if (objectStates[idx * 16 + 8]-- == 0) {
               objectStates[idx * 16 + 7] = 2;
            }
            return;

         case 2:
            if (updateTimer( idx,checkTouchItem( idx ) )) {
               objectStates[0xae9] = 1;
               return;
            }
            if (isOnGrid( idx )) {
               if (alignDirection( idx )) {
                  if (!canPlace(objectStates[idx * 16 + 1],objectStates[idx * 16 + 2],objectStates[idx * 16 + 3] & 3)) {
                     // Replaces the low two direction bits with a random value and keeps the upper
                     // bits.
                     objectStates[idx * 16 + 3] = (objectStates[idx * 16 + 3] & 0xFC) + randomRange( 0,3 );
                     turnSprite( idx,1 );
                  }
               }
               else {
                  steerSprite( idx );
               }
            }
            objectStates[idx * 16 + 1] += (((configData[0 + objectStates[idx * 16 + 3] * 2] * 2) * 2));
            objectStates[idx * 16 + 2] += (((configData[0 + objectStates[idx * 16 + 3] * 2 + 1] * 2) * 2));
            break;
         }
         // Only state 2 and unlisted states reach this line. The frame advances every 2 calls and
         // cycles through 4.
         drawSprite( sg,58 + objectStates[idx * 16 + 6],(objectStates[idx * 16 + 8]++ >> 1) & 3,x,y );
      }

      //-------------------------------------------------------------------------
      private void drawEnemySprite( ScaledGraphics sg,int baseIdx,int offset,int idx,int x,int y )
      {
         // Sprite numbers are spaced 84 per direction and 12 per offset. Example: direction 1,
         // base 2, offset 3 gives 84 + 2 + 36 = 122.
         int idx2 = objectStates[idx * 16 + 3] * 84 + (baseIdx + offset * 12);
         // Base values below 4 draw one sprite. Higher ones draw two adjacent sprites chosen by
         // slot 9.
         if (baseIdx < 4)  {
            drawSprite( sg,63,idx2,x,y );
         }
         else  {
            drawSprite( sg,63,idx2 + objectStates[idx * 16 + 9] * 2,x,y );
            drawSprite( sg,63,idx2 + objectStates[idx * 16 + 9] * 2 + 1,x,y );
         }
      }

      //-------------------------------------------------------------------------
      public void updateMonster( ScaledGraphics sg,int idx,int x,int y )
      {
         int i;
         int offs = 0;

         switch (objectStates[idx * 16 + 7])  {
         case 0:
            int limit;
            int r;
            int i1 = 0;
            if ((objectStates[idx * 16 + 3] & 1) != 0)  {
               limit = 6;
            }
            else  {
               limit = 3;
            }
            do {
               // Probes 24, 48, 72… units ahead until bit 0 of the result clears or the limit is
               // reached. Odd directions allow 6 probes, even ones 3.
               r = openDirections( objectStates[idx * 16 + 1] + configData[0 + objectStates[idx * 16 + 3] * 2] * (i1 + 1) * 3 * 8,objectStates[idx * 16 + 2] + configData[0 + objectStates[idx * 16 + 3] * 2 + 1] * (i1 + 1) * 3 * 8,objectStates[idx * 16 + 3] );
               i1++;
            }
            while ((r & 1) != 0 && i1 < limit);
            // A full run of 3 on an even direction picks entry 6 instead of 2, so animationFrames
            // needs at least 7 entries. A full run of 6 gives entry 5.
            if (limit == 3 && i1 == 3)  {
               objectStates[idx * 16 + 6] = 6;
            }
            else  {
               objectStates[idx * 16 + 6] = i1 - 1;
            }
            // The remaining bits of the last probe select the sprite pair that drawEnemySprite
            // adds through slot 9.
            objectStates[idx * 16 + 9] = r >> 1;
            objectStates[idx * 16 + 8] = 4;
            objectStates[idx * 16 + 7] = 1;
            break;

         case 1:
            // With the pre-decrement, a counter of 4 queues the action on the 4th call.
            if (--objectStates[idx * 16 + 8] == 0)  {
               queueAction( 5 );
               objectStates[idx * 16 + 7] = 2;
            }
            break;

         case 2:
            if (objectStates[idx * 16 + 8] < 2 * animationFrames[objectStates[idx * 16 + 6]].length - 1)  {
               i1 = objectStates[idx * 16 + 6];
               // The frame index rises from 0 to length − 1 and falls back. The counter steps by
               // 2, so with 4 frames the counter values 0, 2, 4, 6 draw frames 0, 2, 2, 0, and the
               // phase ends at 8.
               i = animationFrames[objectStates[idx * 16 + 6]].length - 1 - Math.abs( objectStates[idx * 16 + 8] - (animationFrames[i1].length - 1) );
               for (int idx2 = 0;idx2 < animationFrames[objectStates[idx * 16 + 6]][i].length;idx2 += 3)  {
                  // The offset is turned 90 degrees from travel: x uses the y step and y uses the
                  // x step. By precedence the distance is k + 16 here and k + 8 in state −1.
                  drawEnemySprite( sg,animationFrames[objectStates[idx * 16 + 6]][i][idx2],animationFrames[objectStates[idx * 16 + 6]][i][idx2 + 1],idx,x - configData[0 + objectStates[idx * 16 + 3] * 2 + 1] * (animationFrames[objectStates[idx * 16 + 6]][i][idx2 + 2] + 2 * 8),y + configData[0 + objectStates[idx * 16 + 3] * 2] * (animationFrames[objectStates[idx * 16 + 6]][i][idx2 + 2] + 2 * 8) );
               }
               int xStart = 0;
               int xEnd = 0;
               int yStart = 0;
               int yEnd = 0;
               if ((objectStates[idx * 16 + 3] & 1) != 0)  {
                  xStart = objectStates[idx * 16 + 1] - 4;
                  xEnd = objectStates[idx * 16 + 1] + 4;
                  yStart = objectStates[idx * 16 + 2];
                  // The hit strip is 8 wide across the travel direction and as long as the table
                  // value along it. The swap keeps start ≤ end when the step is negative.
                  yEnd = objectStates[idx * 16 + 2] + configData[0 + objectStates[idx * 16 + 3] * 2 + 1] * enemyTables[0x89 + objectStates[idx * 16 + 6]][i];
                  if (yStart > yEnd)  {
                     int temp = yStart;
                     yStart = yEnd;
                     yEnd = temp;
                  }
               }
               else  {
                  yStart = objectStates[idx * 16 + 2] - 4;
                  yEnd = objectStates[idx * 16 + 2] + 4;
                  xStart = objectStates[idx * 16 + 1];
                  xEnd = objectStates[idx * 16 + 1] + configData[0 + objectStates[idx * 16 + 3] * 2] * enemyTables[0x89 + objectStates[idx * 16 + 6]][i];
                  if (xStart > xEnd)  {
                     int temp = xStart;
                     xStart = xEnd;
                     xEnd = temp;
                  }
               }
               // On a hit the counter stops advancing, and state −1 keeps drawing the frame that
               // was reached.
               if (xStart <= gameVars[33] && xEnd >= gameVars[33] && (yStart <= gameVars[34] && yEnd >= gameVars[34]) && objectStates[0xaff] != 3)  {
                  gameVars[43] = 0;
                  clearExceptTwo( idx,objectStates[idx * 16 + 10] );
                  objectStates[idx * 16 + 7] = -1;
               }
               else  {
                  objectStates[idx * 16 + 8] += 2;
               }
            }
            else  {
               objectStates[idx * 16 + 8] = 4;
               objectStates[idx * 16 + 7] = 3;
            }
            break;

         case 3:
            // Four calls after the strike ends, the object clears slot 0 and is gone.
            if (--objectStates[idx * 16 + 8] == 0)  {
               objectStates[idx * 16 + 0] = 0;
            }
            break;

         case -1:
            i = animationFrames[objectStates[idx * 16 + 6]].length - 1 - Math.abs( objectStates[idx * 16 + 8] - (animationFrames[objectStates[idx * 16 + 6]].length - 1) );
            for (int idx2 = 0;idx2 < animationFrames[objectStates[idx * 16 + 6]][i].length;idx2 += 3)  {
               drawEnemySprite( sg,animationFrames[objectStates[idx * 16 + 6]][i][idx2],animationFrames[objectStates[idx * 16 + 6]][i][idx2 + 1],idx,x - configData[0 + objectStates[idx * 16 + 3] * 2 + 1] * (animationFrames[objectStates[idx * 16 + 6]][i][idx2 + 2] + 1 * 8),y + configData[0 + objectStates[idx * 16 + 3] * 2] * (animationFrames[objectStates[idx * 16 + 6]][i][idx2 + 2] + 1 * 8) );
            }
            break;
         }
      }

      //-------------------------------------------------------------------------
      // Bit 0: current direction open, bit 1: direction + 1 open, bit 2: direction - 1 open
      public int getOpenDirections( int idx )
      {
         int result = 0;
         int x = objectStates[idx * 16 + 1];
         int y = objectStates[idx * 16 + 2];
         int dir = objectStates[idx * 16 + 3];
         if (canPlace( x,y,dir & 3 ))  {
            if (openDirections( objectStates[idx * 16 + 1] + configData[0 + dir * 2] * (1 * 3) * 8,objectStates[idx * 16 + 2] + configData[0 + dir * 2 + 1] * (1 * 3) * 8,dir ) != 0)  {
               result |= (1 << 0);
            }
         }
         // The & 3 wraps the turn, so 3 + 1 gives 0 and 0 − 1 gives 3.
         dir = (objectStates[idx * 16 + 3] + 1) & 3;
         if (canPlace( x,y,dir ))  {
            if (openDirections( objectStates[idx * 16 + 1] + configData[0 + dir * 2] * (1 * 3) * 8,objectStates[idx * 16 + 2] + configData[0 + dir * 2 + 1] * (1 * 3) * 8,dir ) != 0)  {
               result |= (1 << 1);
            }
         }
         dir = (objectStates[idx * 16 + 3] - 1) & 3;
         if (canPlace( x,y,dir ))  {
            if (openDirections( objectStates[idx * 16 + 1] + configData[0 + dir * 2] * (1 * 3) * 8,objectStates[idx * 16 + 2] + configData[0 + dir * 2 + 1] * (1 * 3) * 8,dir ) != 0)  {
               result |= (1 << 2);
            }
         }
         return result;
      }

      //-------------------------------------------------------------------------
      public void updatePlayer( ScaledGraphics sg,int idx,int x,int y )
      {
         int idx2 = 0;
         int idx3 = 0;
         int phase = 0;
         int idx4 = 1;
         int dir = objectStates[idx * 16 + 3];
         int psIdx = objectStates[idx * 16 + 9];
         boolean terminate = false;
         // When the target point is within 72 units on both axes and these flags hold, states 1 to
         // 3 and movement in state 4 are frozen. Counters, the timer check and drawing still run.
         if (Math.abs( gameVars[33] - objectStates[idx * 16 + 1] ) <= 72 && Math.abs( gameVars[34] - objectStates[idx * 16 + 2] ) <= 72 && objectStates[idx * 16 + 6] == 0 && objectStates[0xafe] != 0)  {
            terminate = true;
         }

         switch (objectStates[idx * 16 + 7])  {
         case 0:
            randomizePosition( idx );
            objectStates[idx * 16 + 3] = 2;
            // The cooldown is r × 2 + 8, so r = 7 gives 22 and r = 14 gives 36. It counts down
            // once per call, in state 4 only.
            objectStates[idx * 16 + 10] = ((randomRange( 7,14 ) * 4 + 2 * 2 * 4) / 2);
            objectStates[idx * 16 + 8] = 0;
            objectStates[idx * 16 + 7] = 2;
            objectStates[idx * 16 + 13] = 0;
            return;

         case 1:
            if (terminate)  {
               break;
            }
            idx4 = objectStates[idx * 16 + 8] = objectStates[idx * 16 + 8] + 2;
            idx4 = idx4 >> 3;
            // The counter steps by 2 from 0, so it hits 28 exactly on the 14th call. An odd
            // starting value would never match.
            if (objectStates[idx * 16 + 8] == (4 * 7))  {
               if (objectStates[idx * 16 + 13] == 1)  {
                  if (alignDirection( idx ))  {
                     placePiece( objectStates[idx * 16 + 1],objectStates[idx * 16 + 2],objectStates[idx * 16 + 3] );
                  }
                  else  {
                     objectStates[idx * 16 + 13] = 0;
                  }
               }
               if (objectStates[idx * 16 + 13] == 0)  {
                  int r = getOpenDirections( idx );
                  // Turn preference is direction + 1, then straight, then direction − 1, then
                  // reverse. When straight is open and the cooldown has run out, a child is
                  // spawned instead.
                  if ((r & 2) == 2)  {
                     objectStates[idx * 16 + 3] = (objectStates[idx * 16 + 3] + 1) & 3;
                  }
                  else  {
                     if ((r & 1) == 1)  {
                        if (objectStates[idx * 16 + 10] <= 0)  {
                           objectStates[idx * 16 + 15] = spawn( 24,objectStates[idx * 16 + 1],objectStates[idx * 16 + 2],objectStates[idx * 16 + 3] );
                           // The child stores its parent's index in its slot 10. State 3 waits for
                           // the child's slot 0 to drop to 0.
                           objectStates[objectStates[idx * 16 + 15] * 16 + 10] = idx;
                           objectStates[idx * 16 + 10] = ((randomRange( 7,14 ) * 4 + 2 * 2 * 4) / 2);
                           objectStates[idx * 16 + 7] = 3;
                           break;
                        }
                     }
                     else  {
                        if ((r & 4) == 4)  {
                           objectStates[idx * 16 + 3] = (objectStates[idx * 16 + 3] - 1) & 3;
                        }
                        else  {
                           objectStates[idx * 16 + 3] = (objectStates[idx * 16 + 3] + 2) & 3;
                        }
                     }
                  }
                  // This is reached after a turn. Here the cooldown is reset to a fixed 44 rather
                  // than a random value.
                  if (objectStates[idx * 16 + 10] <= 0)  {
                     objectStates[idx * 16 + 15] = spawn( 24,objectStates[idx * 16 + 1],objectStates[idx * 16 + 2],objectStates[idx * 16 + 3] );
                     objectStates[objectStates[idx * 16 + 15] * 16 + 10] = idx;
                     objectStates[idx * 16 + 10] = 44;
                     objectStates[idx * 16 + 7] = 3;
                     break;
                  }
               }
               objectStates[idx * 16 + 8] = 0;
               objectStates[idx * 16 + 7] = 4;
            }
            break;

         case 2:
            if (terminate)  {
               break;
            }
            // Slot 13 becomes 1 when the object shares a row or column with the target point.
            // Placement toward it is tried only in that case.
            if (objectStates[idx * 16 + 1] != gameVars[33] && objectStates[idx * 16 + 2] != gameVars[34])  {
               objectStates[idx * 16 + 13] = 0;
            }
            else  {
               objectStates[idx * 16 + 13] = 1;
            }
            objectStates[idx * 16 + 7] = 1;
            objectStates[idx * 16 + 8] = 0;
            break;

         case 3:  // Wait until the spawned object is gone
            if (terminate)  {
               break;
            }
            if (objectStates[objectStates[idx * 16 + 15] * 16 + 0] == 0)  {
               objectStates[idx * 16 + 8] = 0;
               objectStates[idx * 16 + 7] = 4;
            }
            break;

         case 4:
            idx3 = objectStates[idx * 16 + 8] & 3;
            idx2 = idx3 & 1;
            // The object moves only on calls where gameVars[9] is odd, 4 units per step.
            if ((gameVars[9] & 1) != 0)  {
               objectStates[idx * 16 + 8]++;
               if (terminate)  {
                  break;
               }
               objectStates[idx * 16 + 1] += (((configData[0 + dir * 2] * 2) * 2));
               objectStates[idx * 16 + 2] += (((configData[0 + dir * 2 + 1] * 2) * 2));
               if (objectStates[idx * 16 + 1] < 0 || objectStates[idx * 16 + 2] < 0)  {
                  if (objectStates[idx * 16 + 1] < 0)  {
                     objectStates[idx * 16 + 1] = 0;
                  }
                  else if (objectStates[idx * 16 + 2] < 0)  {
                     objectStates[idx * 16 + 2] = 0;
                  }
                  objectStates[idx * 16 + 13] = 0;
                  objectStates[idx * 16 + 7] = 2;
               }
               if (isOnGrid( idx ))  {
                  if (objectStates[idx * 16 + 13] == 1)  {
                     // Direction pointing towards the target on the same row or column
                     int facing = -1;
                     if (objectStates[idx * 16 + 1] == gameVars[33])  {
                        // Bit 8 of the difference, masked to nine bits, is set when the difference
                        // is negative, as long as it lies within ±255. Example: y − target y = −16
                        // gives 0x1F0 and bit 8 = 1, so facing is 3; +16 gives 0x010 and facing 1.
                        // Odd facings mean the object shares the target's x.
                        facing = (((objectStates[idx * 16 + 2] - gameVars[34]) & 0x1FF) >>> 8) * 2 + 1;
                     }
                     // When both coordinates match, this second test wins and facing comes out 0.
                     if (objectStates[idx * 16 + 2] == gameVars[34])  {
                        facing = (((objectStates[idx * 16 + 1] - gameVars[33]) & 0x1FF) >>> 8) * 2;
                     }
                     if (objectStates[idx * 16 + 3] == facing)  {
                        placePiece( objectStates[idx * 16 + 1],objectStates[idx * 16 + 2],objectStates[idx * 16 + 3] );
                        break;
                     }
                     objectStates[idx * 16 + 13] = 0;
                     objectStates[idx * 16 + 7] = 2;
                     break;
                  }
                  // Off the target lines, it keeps going until a +1 turn opens or the way ahead
                  // closes. On a target line it goes to state 2, which sets slot 13.
                  if (objectStates[idx * 16 + 1] != gameVars[33] && objectStates[idx * 16 + 2] != gameVars[34])  {
                     int r = getOpenDirections( idx );
                     if ((r & 2) == 2)  {
                        objectStates[idx * 16 + 7] = 2;
                     }
                     else if ((r & 1) != 1)  {
                        objectStates[idx * 16 + 7] = 2;
                     }
                  }
                  else  {
                     objectStates[idx * 16 + 7] = 2;
                  }
               }
            }
            objectStates[idx * 16 + 10]--;
            // The leg phase flips every 24 counts of slot 8.
            if ((objectStates[idx * 16 + 8] / 24 & 1) != 0)  {
               phase = idx2;
            }
            break;
         }
         // A true result sets the flag and returns before drawing, so nothing is shown this call.
         if (updateTimer( idx,checkBump( idx ) ))  {
            objectStates[0xae3] = 1;
            return;
         }
         // The direction may have changed above
         dir = objectStates[idx * 16 + 3];
         int offs = idx4 + dir * 14;
         if (objectStates[idx * 16 + 7] == 3)  {
            // In state 3, even directions show a single frame that alternates every 4 counts.
            if ((objectStates[idx * 16 + 3] & 1) == 0)  {
               drawSprite( sg,52 + psIdx,dir * 14 + 8 + ((objectStates[idx * 16 + 8] >> 2) & 1),x,y );
               return;
            }
            offs = (dir * 14 + 8);
            phase = 0;
            idx3 = 0;
            idx2 = 1;
         }
         int idx5 = idx3 + (dir * 14 + 10);
         int idx6 = phase + (dir * 14 + 4);
         int idx7 = idx2 + (dir * 14 + 6);
         // Frame sets are 14 apart per direction. Direction 0 draws the body first and the others
         // draw it last, which reverses the layering.
         switch (dir)  {
         case 0:
            drawSprite( sg,52 + psIdx,offs,x,y );
            drawSprite( sg,52 + psIdx,idx5,x,y );
            drawSprite( sg,52 + psIdx,idx6,x,y );
            drawSprite( sg,52 + psIdx,idx7,x,y );
            break;

         default:
            drawSprite( sg,52 + psIdx,idx7,x,y );
            drawSprite( sg,52 + psIdx,idx6,x,y );
            drawSprite( sg,52 + psIdx,idx5,x,y );
            drawSprite( sg,52 + psIdx,offs,x,y );
            break;
         }
      }

      //-------------------------------------------------------------------------
      public void updateExit( ScaledGraphics sg,int idx,int x,int y )
      {
         switch (objectStates[idx * 16 + 7])  {
         case 0:
            drawSprite( sg,62,0,x,y );
            if ((objectStates[0xaf3] & (1 << 0)) != 0)  {
               objectStates[idx * 16 + 7] = 1;
            }
            break;

         case 1:
            if (updateTimer( idx,checkItemPickup( idx ) ))  {
               objectStates[0xaf3] |= (1 << 1);
               break;
            }
            if (objectStates[idx * 16 + 1] == gameVars[33] && objectStates[idx * 16 + 2] == gameVars[34])  {
               objectStates[idx * 16 + 7] = 2;
               queueAction( 12 );
               objectStates[0xafc] = 4;
               selectItem( 6 );
            }
            drawSprite( sg,62,1,x,y );
            break;

         case 2:
            // Drains gameVars[43] by 4 per call, so a value of 100 takes 25 calls. State 3 draws
            // nothing.
            gameVars[43] -= 4;
            if (gameVars[43] <= 0)  {
               gameVars[43] = 0;
               objectStates[0xaf3] |= (1 << 1);
               objectStates[0xafc] = 0;
               objectStates[idx * 16 + 7] = 3;
            }
            break;
         }
      }

      //-------------------------------------------------------------------------
      public void updateBoss( ScaledGraphics sg,int idx,int x,int y )
      {
         int idx2 = (gameVars[9] >> 1) & 1;
         // While gameVars[25] is 1, the field is reset every call and the boss is not drawn.
         if (gameVars[25] == 1)  {
            gameVars[32] = -1;
            clearUnlocked();
            resetFlags();
            updateHud();
         }
         else  {
            switch (objectStates[idx * 16 + 7])  {
            case 0:
               // The boss waits for three spawned objects in turn, each ending when its slot 0
               // drops to 0. States 0 to 6 return before drawing, so the boss is not shown until
               // state 8.
               objectStates[idx * 16 + 6] = spawnFlagged( 28 );
               objectStates[objectStates[idx * 16 + 6] * 16 + 6] = 2;
               objectStates[idx * 16 + 7] = 1;
               return;

            case 1:
               if (objectStates[objectStates[idx * 16 + 6] * 16 + 0] == 0)  {
                  objectStates[idx * 16 + 7] = 2;
               }
               return;

            case 2:
               objectStates[idx * 16 + 6] = spawnFlagged( 16 );
               objectStates[objectStates[idx * 16 + 6] * 16 + 6] = 5;
               objectStates[idx * 16 + 7] = 3;
               return;

            case 3:
               if (objectStates[objectStates[idx * 16 + 6] * 16 + 0] == 0)  {
                  objectStates[idx * 16 + 7] = 4;
               }
               return;

            case 4:
               objectStates[idx * 16 + 6] = spawnFlagged( 23 );
               objectStates[objectStates[idx * 16 + 6] * 16 + 6] = 1;
               objectStates[idx * 16 + 7] = 5;
               return;

            case 5:
               if (objectStates[objectStates[idx * 16 + 6] * 16 + 0] == 0)  {
                  objectStates[idx * 16 + 7] = 6;
               }
               return;

            case 6:
               randomizePosition( idx );
               objectStates[idx * 16 + 3] = 2;
               objectStates[idx * 16 + 7] = 8;
               return;

            case 8:
               if (alignDirection( idx ))  {
                  if (!canPlace(objectStates[idx * 16 + 1],objectStates[idx * 16 + 2],objectStates[idx * 16 + 3] & 3))  {
                     // The shake starts only when the way ahead is blocked and bit 0 of the probe
                     // is clear.
                     if ((openDirections( objectStates[idx * 16 + 1],objectStates[idx * 16 + 2],objectStates[idx * 16 + 3] & 3 ) & 1) == 0)  {
                        objectStates[idx * 16 + 8] = 4;
                        objectStates[idx * 16 + 7] = 10;
                        break;
                     }
                  }
               }
               else  {
                  steerSprite( idx );
               }
               objectStates[idx * 16 + 7] = 9;
               break;

            case 9:
               if (updateTimer( idx,checkAttack( idx ) ))  {
                  queueAction( 10 );
                  return;
               }
               objectStates[idx * 16 + 1] += (((configData[0 + objectStates[idx * 16 + 3] * 2] * 4) * 2));
               objectStates[idx * 16 + 2] += (((configData[0 + objectStates[idx * 16 + 3] * 2 + 1] * 4) * 2));
               if (isOnGrid( idx ))  {
                  objectStates[idx * 16 + 7] = 8;
                  // Fires only on grid points, when randomRange(0,1) returns 0.
                  if (randomRange( 0,1 ) == 0)  {
                     fireBullet( idx,1 );
                  }
               }
               break;

            case 10:
               // The shake uses a fixed frame. Elsewhere the frame toggles with bit 1 of
               // gameVars[9].
               idx2 = 0;
               if (updateTimer( idx,checkAttack( idx ) ))  {
                  queueAction( 10 );
                  return;
               }
               // This is a post-decrement. Starting from 4, the old values 4, 3, 2, 1, 0 all move.
               // The new value's low bit gives steps of +24, −24, +24, −24, +24 along the
               // direction. State 8 resumes once the counter has reached −1.
               if (objectStates[idx * 16 + 8]-- < 0)  {
                  objectStates[idx * 16 + 7] = 8;
                  break;
               }
               objectStates[idx * 16 + 1] += ((configData[0 + objectStates[idx * 16 + 3] * 2] * ((48 * (objectStates[idx * 16 + 8] & 1)) - 24)));
               objectStates[idx * 16 + 2] += ((configData[0 + objectStates[idx * 16 + 3] * 2 + 1] * ((48 * (objectStates[idx * 16 + 8] & 1)) - 24)));
               break;
            }
            drawSprite( sg,61,objectStates[idx * 16 + 3] * 2 + idx2,x,y );
         }
      }

   }
}
