package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Player2 {
  private RescueMissionCanvas world;
  // x and y steps of the eight directions
  public static final byte[][] directionOffsets =
      { { 0, 1, 0, -1, 1, 1, -1, -1 },
       { -1, 0, 1, 0, -1, 1, 1, -1 } };
  public int moveSteps;
  private int animFrame;
  private static final byte[] animFrames = { 0, 1, 2, 3, 4, 5, 6, 7 };
  public static final int[][] offsetTable =
      { { 10, 10, -2 - 5, -7 - 2 },
       { -12, 8, 8, -7 - 2 } };
  private Enemy target;
  public Trap interactTarget;
  public int posX, posY;
  public int direction;
  public int hunger;
  public int thirst;
  private int coins;
  public int selectedSlot;
  private int[] slotCharge = new int[4];
  private int[] slotStock = new int[4];
  public boolean hasKey;
  public boolean hasAmulet;
  public byte doomed;
  public byte actionCooldown;
  private byte shotTimer;
  private byte healTimer;
  private byte useTimer;
  private byte starveTimer;
  public boolean reachedExit;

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

  public void reset() {
    moveSteps = 0;
    hunger = 100;
    thirst = 100;
    coins = 0;
    animFrame = 1;
    actionCooldown = 0;
    shotTimer = 0;
    starveTimer = 0;
    healTimer = 0;
    useTimer = 0;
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
    hasAmulet = false;
    doomed = 0;
    reachedExit = false;
  }

  public DataOutputStream saveState(DataOutputStream out) {
    try {
      out.writeInt(posX);
      out.writeInt(posY);
      out.writeInt(direction);
      out.writeInt(hunger);
      out.writeInt(thirst);
      out.writeInt(coins);
      out.writeInt(selectedSlot);
      for(int i = 0; i < slotCharge.length; ++i) {
        out.writeInt(slotCharge[i]);
        out.writeInt(slotStock[i]);
      }
      out.writeBoolean(hasKey);
      out.writeBoolean(hasAmulet);
      out.writeByte(doomed);
      out.writeByte(actionCooldown);
      out.writeByte(shotTimer);
      out.writeByte(healTimer);
      out.writeByte(useTimer);
      out.writeByte(starveTimer);
      out.writeBoolean(reachedExit);
    }
    catch(Exception ignored) {
    }

    return out;
  }

  public DataInputStream loadState(DataInputStream in) {
    reset();
    try {
      posX = in.readInt();
      posY = in.readInt();
      direction = in.readInt();
      hunger = in.readInt();
      thirst = in.readInt();
      coins = in.readInt();
      selectedSlot = in.readInt();
      for(int i = 0; i < slotCharge.length; ++i) {
        slotCharge[i] = in.readInt();
        slotStock[i] = in.readInt();
      }
      hasKey = in.readBoolean();
      hasAmulet = in.readBoolean();
      doomed = in.readByte();
      actionCooldown = in.readByte();
      shotTimer = in.readByte();
      healTimer = in.readByte();
      useTimer = in.readByte();
      starveTimer = in.readByte();
      reachedExit = in.readBoolean();
    }
    catch(Exception ignored) {
    }

    return in;
  }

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
    return actionCooldown == 0 && shotTimer == 0 && healTimer == 0 && useTimer == 0 && starveTimer == 0;
  }

  public void beginRecharge() {
    if(selectedSlot == 2) {
      return;
    }
    if(!isStill() || slotStock[selectedSlot] == 0) {
      return;
    }
    if(this.slotCharge[selectedSlot] < 10) {
      healTimer = 6;
      if(selectedSlot == 1) {
        healTimer *= 2;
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
    return world.getLevelPixelHeight() / 24 - posY / 24 - 1;
  }

  public int getFrame() {
    return animFrames[animFrame];
  }

  public void attack(int to) {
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
        useTimer = 4;
        if(world.levelIndex == 4) {
          int ttx = doorAt.posX;
          int tty = doorAt.posY;
          for(int ii = 0; ii < world.terrorists.length; ++ii) {
            Monster monster = world.terrorists[ii];
            int ttx0 = monster.getHomeTileX();
            int tty0 = monster.getHomeTileY();
            if(ttx == ttx0 && Math.abs(tty - tty0) < 3 || tty == tty0 && Math.abs(ttx - ttx0) < 3) {
              monster.alive = false;
              return;
            }
          }
        }
      }
    }
  }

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
    byte set = world.getTile(1, sx, sy);
    byte deco = world.getTile(2, sx, sy);
    if((set == 110 || set == 111) && deco != 0) {
      for(int i = 0; i < world.doors.length; ++i) {
        if(world.doors[i].isAtTile(world.layer, sx, sy) && !world.doors[i].triggered) {
          interactTarget = world.doors[i];
          return 2;
        }
      }
    }
    if(set == 86) {
      return 1;
    }
    return -1;
  }

  public void performAction() {
    if(!isStill()) {
      return;
    }
    if(slotCharge[selectedSlot] > 0) {
      slotCharge[selectedSlot]--;
      if(selectedSlot == 3) {
        actionCooldown = 3;
        world.spawnGrenade(world.layer, posX, posY, 0, 0, 0, (byte) 2, true);
      } else if(selectedSlot == 2) {
        startShot();
      } else {
        actionCooldown = 3;
        world.spawnGrenade(world.layer, posX + directionOffsets[0][direction] * 24 / 2, posY +
            directionOffsets[1][direction] * 24 / 2, directionOffsets[0][direction] * 5,
            directionOffsets[1][direction] * 5, 0, (byte) 0, (byte) (selectedSlot + 1), true);
      }
      if(slotStock[selectedSlot] == 0 && slotCharge[selectedSlot] == 0) {
        advanceSlot();
      }
    } else {
      beginRecharge();
    }
  }

  public boolean isCoolingDown() {
    return actionCooldown > 0;
  }

  public void startShot() {
    shotTimer = 6;
  }

  public boolean isShooting() {
    return shotTimer > 0;
  }

  public int getShotFrame() {
    return (6 - shotTimer) / 2;
  }

  public boolean isRecharging() {
    return healTimer > 0;
  }

  public int getRechargeFrame() {
    if(selectedSlot == 1) {
      return (12 - healTimer) / 4;
    }
    return (6 - healTimer) / 2;
  }

  public boolean isUsing() {
    return useTimer > 0;
  }

  public int getUseFrame() {
    return (4 - useTimer) / 2;
  }

  public boolean isStarving() {
    return starveTimer > 0 || doomed == 1;
  }

  public int getStarveFrame() {
    if(starveTimer > 0) {
      return (4 - starveTimer) / 1;
    }
    return 17 - 14;
  }

  public void decayNeeds(int by) {
    if(selectedSlot == 3) {
      return;
    }
    int loss0 = 6;
    int loss1 = 2;
    if(thirst > 0) {
      thirst -= loss0;
      if(thirst < 5) {
        thirst = 0;
      }
    } else {
      loss1 = 8;
    }
    hunger -= loss1;
    if(hunger <= 5) {
      hunger = 0;
      if(starveTimer == 0 && doomed != 1) {
        starveTimer = 4;
        world.playSound(3);
      }
    }
  }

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

  public void tryMove() {
    if(targetX < 8 + 4) {
      targetX = 8 + 4;
    }
    if(targetY < 8 + 4) {
      targetY = 8 + 4;
    }
    if(targetX > world.getLevelPixelWidth() - (8 + 4)) {
      targetX = world.getLevelPixelWidth() - (8 + 4);
    }
    if(targetY > world.getLevelPixelHeight() - (8 + 4)) {
      targetY = world.getLevelPixelHeight() - (8 + 4);
    }
    byte follow;
    if(selectedSlot != 3) {
      follow = world.getTile(2, targetX + directionOffsets[0][direction] * moveSteps / 1, targetY + directionOffsets[1][direction] * moveSteps / 1);
// collision
      if(follow == 100) {
        if(direction == 1 && moveSteps > 0) {
          follow = world.getTile(2, targetX + directionOffsets[0][direction] *
              moveSteps / 1, targetY - 24);
// a stair tile above leads to another layer instead of blocking
          if(follow == 120) {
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
      if(directionOffsets[1][direction] * moveSteps != 0 && (targetX != posX || targetY != posY)) {
        follow = world.getTile(2, targetX + 8 / 2, targetY + directionOffsets[1][direction] * moveSteps);
        byte next1 = world.getTile(2, targetX - 8 / 2, targetY + directionOffsets[1][direction] * moveSteps);
        if(follow == 100 || next1 == 100) {
          targetX = posX;
          targetY = posY;
        }
      }
      if(directionOffsets[0][direction] * moveSteps != 0 && (targetX != posX || targetY != posY)) {
        follow = world.getTile(2, targetX + directionOffsets[0][direction] * moveSteps, targetY + 8 / 2);
        byte next1 = world.getTile(2, targetX + directionOffsets[0][direction] * moveSteps, targetY - 8 / 2);
        if(follow == 100 || next1 == 100) {
          targetX = posX;
          targetY = posY;
        }
      }
    }
  }

  public void update() {
    if(actionCooldown > 0) {
      actionCooldown--;
    }
    if(shotTimer > 0) {
      shotTimer--;
      if(shotTimer == 0) {
        world.spawnGrenade(world.layer, posX + directionOffsets[0][direction] * 24 / 2, posY +
            directionOffsets[1][direction] * 24 / 2, directionOffsets[0][direction] * 3,
            directionOffsets[1][direction] * 3, 0, (byte) 1, true);
        if(slotStock[2] > 0) {
          slotStock[2]--;
          slotCharge[2] = 1;
        }
      }
    }
    if(healTimer > 0) {
      healTimer--;
      if(healTimer == 0) {
        int cCount = 10 - slotCharge[selectedSlot];
        if(cCount > slotStock[selectedSlot]) {
          cCount = slotStock[selectedSlot];
        }
        slotCharge[selectedSlot] += cCount;
        slotStock[selectedSlot] -= cCount;
      }
    }
    if(useTimer > 0) {
      useTimer--;
    }
    if(starveTimer > 0) {
      starveTimer--;
      if(starveTimer == 0) {
        doomed = 1;
      }
    }
    if(doomed == 1) {
      return;
    }
    if(moveSteps > 0) {
      targetX = posX + directionOffsets[0][direction] * moveSteps;
      targetY = posY + directionOffsets[1][direction] * moveSteps;
      tryMove();
      if(selectedSlot != 3) {
        if(targetX == posX && targetY == posY) {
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
      byte itm = world.getTile(1, sx, sy);
      if(itm > 50 && itm < 60) {
        if(itm == 54) {
          reachedExit = true;
        } else {
          int slot = itm - 51;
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
      if(itm >= 81 && itm <= 85) {
        for(int i = 0; i < world.pickups.length; ++i) {
          Piece piece = world.pickups[i];
          if(piece.matchesCell(world.layer, sx, sy)) {
            switch(piece.kind) {
              case 0:
                if(hunger < 100) {
                  hunger = 100;
                  piece.setState((byte) 1);
                }
                break;
              case 1:
                hasKey = true;
                piece.setState((byte) 1);
                break;
              case 2:
                if(thirst < 100) {
                  thirst = 100;
                  piece.setState((byte) 1);
                }
                break;
              case 3:
                hasAmulet = true;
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
