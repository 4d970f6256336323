/*
 * Simulates one scripted non-player character: it walks a chain of waypoints, runs a dialog
 * script, turns toward the hero, opens unlocked doors it bumps into and plays a dying countdown.
 * The mode byte drives update. Mode 2 picks a heading toward the current waypoint through
 * setFacing, which switches to mode 1, and mode 1 steps toward that waypoint until within 3
 * pixels, then returns to mode 2. Mode 0 only turns to face the hero, and mode 3 is the final
 * state after the die countdown. Positions are in pixels at 24 per tile, and every map lookup goes
 * through the shared RescueMissionCanvas.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Enemy {
  private RescueMissionCanvas world;
  // x and y steps of the eight directions
  public static final byte[][] directionOffsets =
      { { 0, 1, 0, -1, 1, 1, -1, -1 },
       { -1, 0, 1, 0, -1, 1, 1, -1 } };
  /**
   * Index into animFrames, cycled 0 to 7 by each walking step and set back to 1 when movement
   * stops.
   */
  private int animFrame;
  private static final byte[] animFrames = { 0, 1, 2, 3, 4, 5, 6, 7 };
  /**
   * Speaker bytes parallel to scriptLines; scriptIndex starts at -1, so the first advanceScript
   * selects entry 0.
   */
  private byte[] script;
  private String[] scriptLines;
  private int scriptIndex;
  public int facing;
  public int level;
  public int posX;
  public int posY;
  /**
   * Counts 4 down to 0 in update once hp reaches zero; mode becomes 3 when it hits zero.
   */
  private byte dieTimer;
  public byte mode;
  private int hp;
  /**
   * Absolute pixel targets built by setWaypoints; waypointIndex only moves forward and stops at
   * the last entry.
   */
  private int[][] waypoints;
  private int waypointIndex;
  /**
   * Base pixels per axis per tick: 2 for straight headings, 1 for diagonals, 0 when stopped.
   */
  private int stepLength;
  /**
   * Ticks left in the door-opening pose; while above zero, update does nothing else.
   */
  private byte doorTimer;

  public Enemy(RescueMissionCanvas rmController) {
    world = rmController;
  }

  public void placeAt(int level0, int x0, int y0, int facing0) {
    level = level0;
    posX = x0;
    posY = y0;
    facing = facing0;
    reset();
  }

  /**
   * Position, level, facing, mode and waypoints are kept.
   */
  public void reset() {
    stepLength = 0;
    hp = 100;
    animFrame = 1;
    scriptIndex = -1;
    script = null;
    scriptLines = null;
    doorTimer = 0;
    dieTimer = 0;
  }

  /**
   * Deltas are in tiles and chained, each relative to the previous waypoint: from (48,48) the
   * deltas {1,0},{0,-2} give (72,48) and then (72,0). Must run before saveState, shiftVertical or
   * update in modes 1 or 2, which read waypoints.length.
   */
  public void setWaypoints(int[][] deltas) {
    int x = posX;
    int y = posY;
    waypoints = new int[deltas.length][2];
    for(int i = 0; i < deltas.length; ++i) {
      waypoints[i][0] = x + deltas[i][0] * 24;
      waypoints[i][1] = y + deltas[i][1] * 24;
      x = waypoints[i][0];
      y = waypoints[i][1];
    }
    waypointIndex = 0;
  }

  /**
   * The field order must match loadState; script data, animFrame and doorTimer are not written.
   * Write errors are swallowed, and the stream is returned for chaining.
   */
  public DataOutputStream saveState(DataOutputStream out) {
    try {
      out.writeInt(facing);
      out.writeInt(level);
      out.writeInt(posX);
      out.writeInt(posY);
      out.writeByte(dieTimer);
      out.writeByte(mode);
      out.writeInt(hp);
      out.writeInt(waypoints.length);
      for(int i = 0; i < waypoints.length; ++i) {
        for(int j = 0; j < waypoints[i].length; ++j) {
          out.writeInt(waypoints[i][j]);
        }
      }
      out.writeInt(waypointIndex);
      out.writeInt(stepLength);
    }
    catch(Exception ignored) {
    }

    return out;
  }

  public DataInputStream loadState(DataInputStream in) {
    // Resetting first gives unsaved fields their defaults; if a read fails partway, the later
    // fields keep those values.
    reset();
    try {
      facing = in.readInt();
      level = in.readInt();
      posX = in.readInt();
      posY = in.readInt();
      dieTimer = in.readByte();
      mode = in.readByte();
      hp = in.readInt();
      waypoints = new int[in.readInt()][2];
      for(int i = 0; i < waypoints.length; ++i) {
        for(int j = 0; j < waypoints[i].length; ++j) {
          waypoints[i][j] = in.readInt();
        }
      }
      waypointIndex = in.readInt();
      stepLength = in.readInt();
    }
    catch(Exception ignored) {
    }

    return in;
  }

  public void setScript(byte[] speakers, String[] lines) {
    script = speakers;
    scriptLines = lines;
  }

  /**
   * With a script of three entries, this is true while scriptIndex is -1, 0 or 1, and only in mode
   * 0.
   */
  public boolean hasNextCommand() {
    return mode == 0 && script != null && scriptIndex < script.length - 1;
  }

  public boolean isScriptDone() {
    return script != null && scriptIndex == script.length - 1;
  }

  public void rewindScript() {
    if(mode != 0) {
      return;
    }
    scriptIndex = -1;
  }

  public void advanceScript() {
    if(scriptIndex < script.length - 1) {
      scriptIndex++;
    }
  }

  /**
   * Needs advanceScript to have run at least once, since scriptIndex starts at -1.
   */
  public byte currentSpeaker() {
    if(scriptIndex < script.length) {
      return script[scriptIndex];
    }
    return 0;
  }

  public String currentLine() {
    if(scriptIndex < scriptLines.length) {
      return scriptLines[scriptIndex];
    }
    return null;
  }

  public boolean canAct() {
    return doorTimer == 0 && dieTimer == 0 && mode != 3;
  }

  /**
   * Only waypoints not yet reached move, so passed ones keep their old y.
   */
  public void shiftVertical(int deltaY) {
    posY += deltaY;
    for(int i = waypointIndex; i < waypoints.length; ++i) {
      waypoints[i][1] += deltaY;
    }
  }

  public boolean isAt(int lvl, int rx, int ry) {
    return lvl == level && rx == getTileX() && ry == getTileY();
  }

  public int getTileX() {
    return posX / 24;
  }

  /**
   * Rows count from the bottom of the level: with a level 240 pixels high (10 rows), posY 30 gives
   * 10 - 1 - 1 = 8.
   */
  public int getTileY() {
    return world.getLevelPixelHeight() / 24 - posY / 24 - 1;
  }

  public int getFrame() {
    return animFrames[animFrame];
  }

  public void setMode(byte mode0) {
    mode = mode0;
    if(mode == 2) {
      resetMoves();
    }
  }

  /**
   * Also switches to mode 1. Because update adds frameCount % 2, a straight walk alternates 2 and
   * 3 pixels per tick.
   */
  public void setFacing(int direction) {
    facing = direction;
    setMode((byte) 1);
    if(directionOffsets[0][direction] == 0 || directionOffsets[1][direction] == 0) {
      stepLength = 2;
    } else {
      stepLength = 1;
    }
  }

  public void resetMoves() {
    stepLength = 0;
    animFrame = 1;
  }

  public boolean isDying() {
    return dieTimer > 0 || mode == 3;
  }

  /**
   * While dying, dieTimer runs from 4 to 1, giving frames 0 to 3; afterwards frame 3 is held.
   */
  public int getDieFrame() {
    if(dieTimer > 0) {
      return 4 - dieTimer;
    }
    return 3;
  }

  /**
   * hp clamps at 0, and the countdown and sound 3 start only once, even if more hits arrive while
   * dying or dead.
   */
  public void damage(int by) {
    hp -= by;
    if(hp <= 0) {
      hp = 0;
      if(dieTimer == 0 && mode != 3) {
        dieTimer = 4;
        world.playSound(3);
      }
    }
  }

  /**
   * Probes half a tile ahead; for facing 1 at posX 100 that is x 112.
   */
  public void openDoorAhead() {
    int sx = posX + directionOffsets[0][facing] * 24 / 2;
    int sy = posY + directionOffsets[1][facing] * 24 / 2;
    if(probeDoor() == 2) {
      world.findDoor(level, sx, sy);
      doorTimer = 4;
    }
  }

  public byte probeDoor() {
    if(!canAct()) {
      return -1;
    }
    int sx = posX + directionOffsets[0][facing] * 24 / 2;
    int sy = posY + directionOffsets[1][facing] * 24 / 2;
    byte objectTile = world.getTileOfLayer(level, 1, sx, sy);
    byte blockTile = world.getTileOfLayer(level, 2, sx, sy);
    // Tile 110 or 111 on layer 1, with anything on layer 2, marks a door cell; only a door there
    // that is unlocked and not a key card door yields 2.
    if((objectTile == 110 || objectTile == 111) && blockTile != 0) {
      for(int i = 0; i < world.doors.length; ++i) {
        if(world.doors[i].isAtTile(level, sx, sy) && !world.doors[i].locked && !world.doors[i].keyCardDoor) {
          return 2;
        }
      }
    }
    return -1;
  }

  public boolean isOpeningDoor() {
    return doorTimer > 0;
  }

  /**
   * doorTimer reads 4 down to 1 during the pose, giving frames 0, 0, 1, 1.
   */
  public int getOpenDoorFrame() {
    return (4 - doorTimer) / 2;
  }

  public void update() {
    // The door pose pauses everything, the die countdown included.
    if(doorTimer > 0) {
      doorTimer--;
      return;
    }
    if(dieTimer > 0) {
      dieTimer--;
      if(dieTimer == 0) {
        mode = 3;
      }
    }
    if(mode == 3) {
      return;
    }
    if(!canAct()) {
      return;
    }
    // The heading is vertical once x is within 3 pixels, otherwise horizontal, so legs are
    // axis-aligned. setFacing switches to mode 1, so the step below runs in this same tick.
    if(mode == 2 && waypointIndex < waypoints.length) {
      if(Math.abs(waypoints[waypointIndex][0] - posX) < 3 && Math.abs(waypoints[waypointIndex][1] - posY) < 3 &&
          waypointIndex < waypoints.length - 1) {
        waypointIndex++;
      }
      if(Math.abs(waypoints[waypointIndex][0] - posX) < 3) {
        if(waypoints[waypointIndex][1] < posY) {
          setFacing(0);
        } else {
          setFacing(2);
        }
      } else if(waypoints[waypointIndex][0] < posX) {
        setFacing(3);
      } else {
        setFacing(1);
      }
    }
    if(mode == 1 && waypointIndex < waypoints.length) {
      // Reaching the waypoint goes back to mode 2, which stops movement until a new heading is
      // chosen.
      if(Math.abs(waypoints[waypointIndex][0] - posX) < 3 && Math.abs(waypoints[waypointIndex][1] - posY) < 3) {
        setMode((byte) 2);
      } else if(stepLength > 0) {
// update location
        int moveX = posX + directionOffsets[0][facing] * (stepLength + world.frameCount % 2);
        int moveY = posY + directionOffsets[1][facing] * (stepLength + world.frameCount % 2);
        if(moveX < 12) {
          moveX = 12;
        }
        if(moveY < 12) {
          moveY = 12;
        }
        if(moveX > world.getLevelPixelWidth() - 12) {
          moveX = world.getLevelPixelWidth() - 12;
        }
        if(moveY > world.getLevelPixelHeight() - 12) {
          moveY = world.getLevelPixelHeight() - 12;
        }
        // The collision probe looks stepLength pixels past the new position, or six times that on
        // level index 1.
        int stepOffs = 1;
        if(world.levelIndex == 1) {
          stepOffs = 6;
        }
        if(world.getTileOfLayer(level, 2, moveX + directionOffsets[0][facing] * stepLength * stepOffs, moveY + directionOffsets[1][facing] * stepLength * stepOffs + 1) == 100) {
          // Moving right into a blocking tile with tile 120 one row up counts as stairs, and the
          // step is kept. On level index 6, layer 0 goes to 1 and layer 2 goes to 0; from index 9
          // upward the layer decreases, otherwise it increases.
          if(facing == 1 && stepLength > 0 && world.getTileOfLayer(level, 2, moveX + 5, moveY - 24) == 120) {
            if(world.levelIndex == 6) {
              if(level == 0) {
                level = 1;
              } else if(level == 2) {
                level = 0;
              }
            } else if(world.levelIndex >= 9) {
              level--;
            } else {
              level++;
            }
          } else {
            // When blocked, the character stays put, stops in mode 2 and tries the door ahead.
            moveX = posX;
            moveY = posY;
            setMode((byte) 2);
            openDoorAhead();
          }
        }
        posX = moveX;
        posY = moveY;
        animFrame++;
        if(animFrame >= animFrames.length) {
          animFrame = 0;
        }
      }
    }
    // Within 12 pixels on one axis, the character faces straight along the other; otherwise it
    // faces the diagonal toward the hero, so a hero up and to the left gives 7.
    if(mode == 0) {
      int px = world.hero.posX;
      int py = world.hero.posY;
      if(Math.abs(px - posX) < 12) {
        if(py < posY) {
          facing = 0;
        } else {
          facing = 2;
        }
      } else if(Math.abs(py - posY) < 12) {
        if(px < posX) {
          facing = 3;
        } else {
          facing = 1;
        }
      } else if(px < posX && py < posY) {
        facing = 7;
      } else if(px > posX && py < posY) {
        facing = 4;
      } else if(px < posX && py > posY) {
        facing = 6;
      } else {
        facing = 5;
      }
      if(world.gameState != 1) {
        facing = 0;
      }
    }
  }
}
