/*
 * Models the player's character: pixel position, health and armor, four weapon slots and short
 * action timers, all advanced one tick at a time by update. Input methods such as walk, fire,
 * reload and interact only start an action, and they refuse while isStill is false. update then
 * counts timers down, finishes reloads and throws, and moves the character by moveSteps each tick
 * through tryMove, which clamps to the level and checks layer 2 tiles. Walking also collects items
 * from layer 1 tiles just ahead. Map queries, projectile spawns, doors, hostages and enemies all
 * come from the shared RescueMissionCanvas.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Player2 {
  private RescueMissionCanvas world;
  // x and y steps of the eight directions
  public static final byte[][] directionOffsets =
      { { 0, 1, 0, -1, 1, 1, -1, -1 },
       { -1, 0, 1, 0, -1, 1, 1, -1 } };
  /**
   * Pixels per axis per tick while moving: 6 straight, 4 diagonal, doubled in slot 3. update moves
   * every tick while this is above 0, and cancelMove clears it.
   */
  public int moveSteps;
  private int animFrame;
  private static final byte[] animFrames = { 0, 1, 2, 3, 4, 5, 6, 7 };
  public static final int[][] offsetTable =
      { { 10, 10, -7, -9 },
       { -12, 8, 8, -9 } };
  /**
   * Hostage found by the last probeAction that returned 0; interact opens its dialog.
   */
  private Enemy target;
  public Trap interactTarget;
  public int posX, posY;
  public int direction;
  public int health;
  public int armor;
  private int coins;
  public int selectedSlot;
  /**
   * Rounds ready per slot, filled to 10 by reloads and pickups, or to 1 for slot 2; slotStock
   * holds the reserve these fills draw from.
   */
  private int[] slotCharge = new int[4];
  private int[] slotStock = new int[4];
  public boolean hasKey;
  public boolean hasDocument;
  /**
   * Set to 1 when the die countdown ends; update then stops moving the character.
   */
  public byte dead;
  /**
   * Tick countdowns; isStill requires every one of them to be zero, so any running timer blocks
   * new actions.
   */
  public byte actionCooldown;
  private byte throwTimer;
  private byte reloadTimer;
  private byte doorTimer;
  private byte dieTimer;
  public boolean reachedExit;

  /**
   * Candidate position for the current step, which tryMove may reset before update commits it.
   */
  private int targetX, targetY;

  public Player2(RescueMissionCanvas controller) {
    world = controller;
  }

  public void placeAt(int x, int y, int direction0) {
    posX = x;
    posY = y;
    direction = direction0;
    reset();
  }

  /**
   * Position and direction are kept.
   */
  public void reset() {
    moveSteps = 0;
    health = 100;
    armor = 100;
    coins = 0;
    animFrame = 1;
    actionCooldown = 0;
    throwTimer = 0;
    dieTimer = 0;
    reloadTimer = 0;
    doorTimer = 0;
    slotCharge[0] = 0;
    slotCharge[1] = 0;
    slotCharge[2] = 0;
    slotCharge[3] = 0;
    slotStock[0] = 0;
    slotStock[1] = 0;
    slotStock[2] = 0;
    slotStock[3] = 0;
    selectedSlot = 0;
    hasKey = false;
    hasDocument = false;
    dead = 0;
    reachedExit = false;
  }

  /**
   * The field order must match loadState. moveSteps, animFrame and the probe targets are not
   * written, so a loaded player starts standing still. Write errors are swallowed.
   */
  public DataOutputStream saveState(DataOutputStream out) {
    try {
      out.writeInt(posX);
      out.writeInt(posY);
      out.writeInt(direction);
      out.writeInt(health);
      out.writeInt(armor);
      out.writeInt(coins);
      out.writeInt(selectedSlot);
      for(int i = 0; i < slotCharge.length; ++i) {
        out.writeInt(slotCharge[i]);
        out.writeInt(slotStock[i]);
      }
      out.writeBoolean(hasKey);
      out.writeBoolean(hasDocument);
      out.writeByte(dead);
      out.writeByte(actionCooldown);
      out.writeByte(throwTimer);
      out.writeByte(reloadTimer);
      out.writeByte(doorTimer);
      out.writeByte(dieTimer);
      out.writeBoolean(reachedExit);
    }
    catch(Exception ignored) {
    }

    return out;
  }

  public DataInputStream loadState(DataInputStream in) {
    // Resetting first gives unsaved fields their defaults; a failed read leaves the later fields
    // at those defaults.
    reset();
    try {
      posX = in.readInt();
      posY = in.readInt();
      direction = in.readInt();
      health = in.readInt();
      armor = in.readInt();
      coins = in.readInt();
      selectedSlot = in.readInt();
      for(int i = 0; i < slotCharge.length; ++i) {
        slotCharge[i] = in.readInt();
        slotStock[i] = in.readInt();
      }
      hasKey = in.readBoolean();
      hasDocument = in.readBoolean();
      dead = in.readByte();
      actionCooldown = in.readByte();
      throwTimer = in.readByte();
      reloadTimer = in.readByte();
      doorTimer = in.readByte();
      dieTimer = in.readByte();
      reachedExit = in.readBoolean();
    }
    catch(Exception ignored) {
    }

    return in;
  }

  /**
   * Cycles 0, 1, 2 and back to 0, because it wraps at length - 1. Slot 3 is entered only through
   * addCharge and is left alone here. While any slot has reserve, it recurses past slots with
   * neither charge nor reserve.
   */
  public void advanceSlot() {
    if(selectedSlot == 3) {
      return;
    }
    selectedSlot++;
    if(selectedSlot >= slotCharge.length - 1) {
      selectedSlot = 0;
    }
    int adds = 0;
    for(int i = 0; i < slotStock.length; ++i) {
      adds += slotStock[i];
    }
    if(adds > 0 && slotCharge[selectedSlot] == 0 && slotStock[selectedSlot] == 0) {
      advanceSlot();
    }
  }

  public int getSlotCharge() {
    return slotCharge[selectedSlot];
  }

  public int getSlotStock() {
    return slotStock[selectedSlot];
  }

  /**
   * Reserve as a count of shots, rounded up: 25 in slot 0 gives 2 + 1 = 3, while in slot 2 each
   * unit is one shot.
   */
  public int getSlotShots() {
    int munitionsPerShot = 10;
    if(selectedSlot == 2) {
      munitionsPerShot = 1;
    }
    return slotStock[selectedSlot] / munitionsPerShot + (slotStock[selectedSlot] % munitionsPerShot > 0 ? 1 : 0);
  }

  public int getCharge(int si) {
    return slotCharge[si];
  }

  public int getTotal(int si) {
    return slotStock[si] + slotCharge[si];
  }

  public boolean isStill() {
    return actionCooldown == 0 && throwTimer == 0 && reloadTimer == 0 && doorTimer == 0 && dieTimer == 0;
  }

  /**
   * Only starts a 6-tick timer, or 12 ticks for slot 1; update moves the rounds when the timer
   * ends. Nothing happens for slot 2, for a full charge of 10 or for an empty reserve.
   */
  public void reload() {
    if(selectedSlot == 2) {
      return;
    }
    if(!isStill() || slotStock[selectedSlot] == 0) {
      return;
    }
    if(this.slotCharge[selectedSlot] < 10) {
      reloadTimer = 6;
      if(selectedSlot == 1) {
        reloadTimer *= 2;
      }
    }
  }

  public boolean isAt(int rx, int ry) {
    return rx == getTileX() && ry == getTileY();
  }

  public int getTileX() {
    return posX / 24;
  }

  public int getTileY() {
    // Rows count from the bottom: a level 240 pixels high with posY 30 gives row 8.
    return world.getLevelPixelHeight() / 24 - posY / 24 - 1;
  }

  public int getFrame() {
    return animFrames[animFrame];
  }

  /**
   * Movement then repeats every update until cancelMove.
   */
  public void walk(int to) {
    if(!isStill()) {
      return;
    }
    direction = to;
    if(directionOffsets[0][to] == 0 || directionOffsets[1][to] == 0) {
      moveSteps = 6;
    } else {
      moveSteps = 4;
    }
    if(selectedSlot == 3) {
      moveSteps *= 2;
    }
    // Tutorial guard: on level index 1 before mission step 6, with nothing loaded in slot 1,
    // walking in direction 0 toward an unlocked door cancels the move and shows hint 13.
    if(world.levelIndex == 1 && this.getCharge(1) == 0) {
      if(world.missionStatus.step < 6) {
        if(to == 0) {
          if(probeAction() == 2) {
            cancelMove();
            world.showHelpText(GameStrings.tutorialHintTexts[13]);
          }
        }
      }
    }
  }

  public void cancelMove() {
    moveSteps = 0;
    animFrame = 1;
  }

  /**
   * Each probeAction call re-evaluates the cell half a tile ahead, and each match is handled in
   * turn: 0 opens the dialog, 1 sets pickups in that cell to state 1, 2 opens the door there.
   */
  public void interact() {
    int sx = posX + directionOffsets[0][direction] * 24 / 2;
    int sy = posY + directionOffsets[1][direction] * 24 / 2;
    if(probeAction() == 0) {
      world.showDialog(target);
    }
    if(probeAction() == 1) {
      for(int i = 0; i < world.pickups.length; ++i) {
        Piece itemAt = world.pickups[i];
        if(itemAt.matchesCell(world.layer, sx, sy)) {
          itemAt.setState((byte) 1);
        }
      }
    }
    if(probeAction() == 2) {
      Trap doorAt = world.findDoor(sx, sy);
      if(doorAt != null) {
        doorTimer = 4;
        // On level index 4, opening a door stops the first terrorist whose home lies within 3 of
        // the door, on the same row or column, from respawning.
        if(world.levelIndex == 4) {
          int doorX = doorAt.posX;
          int doorY = doorAt.posY;
          for(int i = 0; i < world.terrorists.length; ++i) {
            Monster monster = world.terrorists[i];
            int homeX = monster.getHomeTileX();
            int homeY = monster.getHomeTileY();
            if(doorX == homeX && Math.abs(doorY - homeY) < 3 || doorY == homeY && Math.abs(doorX - homeX) < 3) {
              monster.respawns = false;
              return;
            }
          }
        }
      }
    }
  }

  /**
   * Probes half a tile ahead in priority order. A hostage within 24 pixels, on this layer, in mode
   * 0 and with script left gives 0; an unlocked door cell gives 2; tile 86 gives 1. Key card doors
   * are not excluded here. Slot 3 or any running timer gives -1.
   */
  public byte probeAction() {
    if(!isStill()) {
      return -1;
    }
    if(selectedSlot == 3) {
      return -1;
    }
    int sx = posX + directionOffsets[0][direction] * 24 / 2;
    int sy = posY + directionOffsets[1][direction] * 24 / 2;
    for(int i = 0; i < world.hostages.length; ++i) {
      if(world.hostages[i].level != world.layer) {
        continue;
      }
      if(world.hostages[i].mode != 0) {
        continue;
      }
      if(!world.hostages[i].hasNextCommand()) {
        continue;
      }
      if(Math.abs(world.hostages[i].posX - sx) < 24 && Math.abs(world.hostages[i].posY - sy) < 24) {
        target = world.hostages[i];
        return 0;
      }
    }
    byte objectTile = world.getTile(1, sx, sy);
    byte blockTile = world.getTile(2, sx, sy);
    if((objectTile == 110 || objectTile == 111) && blockTile != 0) {
      for(int i = 0; i < world.doors.length; ++i) {
        if(world.doors[i].isAtTile(world.layer, sx, sy) && !world.doors[i].locked) {
          interactTarget = world.doors[i];
          return 2;
        }
      }
    }
    if(objectTile == 86) {
      return 1;
    }
    return -1;
  }

  public void fire() {
    if(!isStill()) {
      return;
    }
    // A shot spends one charge; with nothing loaded, the trigger tries to reload instead.
    if(slotCharge[selectedSlot] > 0) {
      slotCharge[selectedSlot]--;
      if(selectedSlot == 3) {
        actionCooldown = 3;
        // Slot 3 spawns at the player's own position with zero offsets.
        world.spawnGrenade(world.layer, posX, posY, 0, 0, 0, (byte) 2, true);
      } else if(selectedSlot == 2) {
        // Slot 2 only starts the throw; update spawns the projectile when throwTimer ends.
        startThrow();
      } else {
        actionCooldown = 3;
        // Slots 0 and 1 spawn half a tile ahead, passing five times the direction offsets and a
        // type of slot + 1.
        world.spawnGrenade(world.layer, posX + directionOffsets[0][direction] * 24 / 2, posY +
            directionOffsets[1][direction] * 24 / 2, directionOffsets[0][direction] * 5,
            directionOffsets[1][direction] * 5, 0, (byte) 0, (byte) (selectedSlot + 1), true);
      }
      // A slot with neither charge nor reserve is switched away from.
      if(slotStock[selectedSlot] == 0 && slotCharge[selectedSlot] == 0) {
        advanceSlot();
      }
    } else {
      reload();
    }
  }

  public boolean isCoolingDown() {
    return actionCooldown > 0;
  }

  public void startThrow() {
    throwTimer = 6;
  }

  public boolean isThrowing() {
    return throwTimer > 0;
  }

  /**
   * throwTimer reads 6 down to 1 while throwing, giving frames 0 to 2.
   */
  public int getThrowFrame() {
    return (6 - throwTimer) / 2;
  }

  public boolean isReloading() {
    return reloadTimer > 0;
  }

  /**
   * The 12-tick reload of slot 1 is divided by 4, so it gives the same frames 0 to 2.
   */
  public int getReloadFrame() {
    if(selectedSlot == 1) {
      return (12 - reloadTimer) / 4;
    }
    return (6 - reloadTimer) / 2;
  }

  public boolean isOpeningDoor() {
    return doorTimer > 0;
  }

  public int getOpenDoorFrame() {
    return (4 - doorTimer) / 2;
  }

  public boolean isDying() {
    return dieTimer > 0 || dead == 1;
  }

  public int getDieFrame() {
    if(dieTimer > 0) {
      return 4 - dieTimer;
    }
    return 3;
  }

  /**
   * Slot 3 ignores hits. Otherwise each hit costs 6 armor and 2 health while armor lasts, or 8
   * health without armor; armor 10 drops to 4 and clamps to 0. Health of 5 or less becomes 0 and
   * starts the countdown and sound 3 once.
   */
  public void takeHit(int by) {
    if(selectedSlot == 3) {
      return;
    }
    int armorLoss = 6;
    int healthLoss = 2;
    if(armor > 0) {
      armor -= armorLoss;
      if(armor < 5) {
        armor = 0;
      }
    } else {
      healthLoss = 8;
    }
    health -= healthLoss;
    if(health <= 5) {
      health = 0;
      if(dieTimer == 0 && dead != 1) {
        dieTimer = 4;
        world.playSound(3);
      }
    }
  }

  /**
   * Slots other than 2 are topped up to 10 from the reserve: addCharge(0, 30) with 4 loaded leaves
   * charge 10 and reserve 24. Slot 2 moves one unit into a charge of 1, and adding to slot 3 also
   * selects it.
   */
  public void addCharge(int to, int amount) {
    slotStock[to] += amount;
    if(to != 2 && slotCharge[to] < 10) {
      slotStock[to] -= 10 - slotCharge[to];
      slotCharge[to] = 10;
    }
    if(to == 2) {
      slotStock[to]--;
      slotCharge[to] = 1;
    }
    if(to == 3) {
      selectedSlot = 3;
    }
  }

  /**
   * Clamps the candidate to half a tile inside the level. Unless slot 3 is selected, it then tests
   * layer 2 one further step ahead; tile 100 blocks and resets the candidate to the current
   * position.
   */
  public void tryMove() {
    if(targetX < 12) {
      targetX = 12;
    }
    if(targetY < 12) {
      targetY = 12;
    }
    if(targetX > world.getLevelPixelWidth() - 12) {
      targetX = world.getLevelPixelWidth() - 12;
    }
    if(targetY > world.getLevelPixelHeight() - 12) {
      targetY = world.getLevelPixelHeight() - 12;
    }
    byte tile;
    if(selectedSlot != 3) {
      tile = world.getTile(2, targetX + directionOffsets[0][direction] * moveSteps, targetY + directionOffsets[1][direction] * moveSteps);
// collision
      if(tile == 100) {
        // Moving right into a wall with tile 120 one row up climbs stairs, and the early return
        // keeps the step. The layer rules match the enemy's: on level index 6, layer 0 goes to 1
        // and layer 2 goes to 0; from index 9 upward the layer decreases, otherwise it increases.
        if(direction == 1 && moveSteps > 0) {
          tile = world.getTile(2, targetX + directionOffsets[0][direction] *
              moveSteps, targetY - 24);
// a stair tile above leads to another layer instead of blocking
          if(tile == 120) {
            if(world.levelIndex == 6) {
              if(world.layer == 0) {
                world.layer = 1;
              } else if(world.layer == 2) {
                world.layer = 0;
              }
            } else {
              if(world.levelIndex >= 9) {
                world.layer--;
              } else {
                world.layer++;
              }
            }
            return;
          }
        }
        targetX = posX;
        targetY = posY;
      }
      // Probes 4 pixels either side of the path, so a vertical step blocked at either corner is
      // refused; steps already refused skip this test.
      if(directionOffsets[1][direction] * moveSteps != 0 && (targetX != posX || targetY != posY)) {
        tile = world.getTile(2, targetX + 4, targetY + directionOffsets[1][direction] * moveSteps);
        byte otherTile = world.getTile(2, targetX - 4, targetY + directionOffsets[1][direction] * moveSteps);
        if(tile == 100 || otherTile == 100) {
          targetX = posX;
          targetY = posY;
        }
      }
      if(directionOffsets[0][direction] * moveSteps != 0 && (targetX != posX || targetY != posY)) {
        tile = world.getTile(2, targetX + directionOffsets[0][direction] * moveSteps, targetY + 4);
        byte otherTile = world.getTile(2, targetX + directionOffsets[0][direction] * moveSteps, targetY - 4);
        if(tile == 100 || otherTile == 100) {
          targetX = posX;
          targetY = posY;
        }
      }
    }
  }

  public void update() {
    // Timers count down independently, before the dead check, so a running reload or throw still
    // finishes.
    if(actionCooldown > 0) {
      actionCooldown--;
    }
    if(throwTimer > 0) {
      throwTimer--;
      if(throwTimer == 0) {
        // The throw is released half a tile ahead with three times the direction offsets, and slot
        // 2 reloads one unit from reserve if any is left.
        world.spawnGrenade(world.layer, posX + directionOffsets[0][direction] * 24 / 2, posY +
            directionOffsets[1][direction] * 24 / 2, directionOffsets[0][direction] * 3,
            directionOffsets[1][direction] * 3, 0, (byte) 1, true);
        if(slotStock[2] > 0) {
          slotStock[2]--;
          slotCharge[2] = 1;
        }
      }
    }
    if(reloadTimer > 0) {
      reloadTimer--;
      if(reloadTimer == 0) {
        // Moves min(10 - charge, reserve): with 3 loaded and 4 in reserve, 4 move, leaving 7 and
        // 0.
        int count = 10 - slotCharge[selectedSlot];
        if(count > slotStock[selectedSlot]) {
          count = slotStock[selectedSlot];
        }
        slotCharge[selectedSlot] += count;
        slotStock[selectedSlot] -= count;
      }
    }
    if(doorTimer > 0) {
      doorTimer--;
    }
    if(dieTimer > 0) {
      dieTimer--;
      if(dieTimer == 0) {
        dead = 1;
      }
    }
    if(dead == 1) {
      return;
    }
    if(moveSteps > 0) {
      targetX = posX + directionOffsets[0][direction] * moveSteps;
      targetY = posY + directionOffsets[1][direction] * moveSteps;
      tryMove();
      if(selectedSlot != 3) {
        if(targetX == posX && targetY == posY) {
          // A blocked diagonal tries to slide: first the vertical part alone, then the horizontal
          // part, each at two thirds of the step (4 * 2 / 3 = 2 pixels).
          if(!(directionOffsets[0][direction] == 0 || directionOffsets[1][direction] == 0)) {
            targetX = posX;
            targetY = posY + directionOffsets[1][direction] * moveSteps * 2 / 3;
            tryMove();
            if(targetX == posX && targetY == posY) {
              targetX = posX + directionOffsets[0][direction] * moveSteps * 2 / 3;
              targetY = posY;
              tryMove();
            }
          }
        }
        // Living terrorists on the same layer within 12 pixels of the candidate block the step.
        for(int i = 0; i < world.terrorists.length; ++i) {
          if(world.terrorists[i].deathState != 0) {
            continue;
          }
          if(world.terrorists[i].level != world.layer) {
            continue;
          }
          if(Math.abs(world.terrorists[i].pixelX - targetX) < 12 && Math.abs(world.terrorists[i].pixelY - targetY) < 12) {
            targetX = posX;
            targetY = posY;
          }
        }
      }
      posX = targetX;
      posY = targetY;
      animFrame++;
      if(animFrame >= animFrames.length) {
        animFrame = 0;
      }
      // cell just ahead in the walking direction
      int sx = posX + directionOffsets[0][direction] * 17;
      int sy = posY + directionOffsets[1][direction] * 17;
      byte item = world.getTile(1, sx, sy);
      // Tiles 51 to 59 are consumed on contact, and 54 flags the exit. Tiles 51, 52 and 53 add 30
      // to slots 0, 1 and 2; slot 2 keeps 9 in reserve and loads 1. Slots 0 and 1 top up to 10 and
      // become selected, so tile 52 on an empty slot 1 leaves 10 loaded and 20 in reserve.
      if(item > 50 && item < 60) {
        if(item == 54) {
          reachedExit = true;
        } else {
          int slot = item - 51;
          slotStock[slot] += 30;
          if(slot == 2) {
            slotStock[slot] -= 30 - 9;
            slotCharge[slot] = 1;
          } else if(slotCharge[slot] < 10) {
            slotStock[slot] -= 10 - slotCharge[slot];
            slotCharge[slot] = 10;
          }
          if(slot != 2) {
            selectedSlot = slot;
          }
        }
        world.setTile(1, sx, sy, (byte) 0);
      }
      // Pickups in the cell act by kind. Health and armor are taken only when below 100, otherwise
      // the piece stays; kind 4 adds 10 reserve to slots 0 and 1. Taken pieces get state 1, while
      // the tile itself is left.
      if(item >= 81 && item <= 85) {
        for(int i = 0; i < world.pickups.length; ++i) {
          Piece piece = world.pickups[i];
          if(piece.matchesCell(world.layer, sx, sy)) {
            switch(piece.kind) {
              case 0:
                if(health < 100) {
                  health = 100;
                  piece.setState((byte) 1);
                }
                break;
              case 1:
                hasKey = true;
                piece.setState((byte) 1);
                break;
              case 2:
                if(armor < 100) {
                  armor = 100;
                  piece.setState((byte) 1);
                }
                break;
              case 3:
                hasDocument = true;
                piece.setState((byte) 1);
                break;
              case 4:
                slotStock[0] += 10;
                slotStock[1] += 10;
                piece.setState((byte) 1);
                break;
            }
          }
        }
      }
    }
  }
}
