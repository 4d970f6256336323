/*
 * Drives one enemy soldier. spawn and reset set its home position and starting stats, and setPath
 * lays out a patrol route. update runs once per tick: it counts down action timers, walks the
 * route, reacts to the hero or to hostages in mode 1, and fires projectiles through the canvas.
 * Timed actions (shooting, throwing, opening a door, dying) are byte counters, and while any of
 * them is nonzero isFree is false, so movement, turning and new actions wait. Positions are in
 * pixels with 24-pixel tiles, tile rows are counted from the bottom of the level, and save and
 * load handle the same fields in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Monster {
    private RescueMissionCanvas game;
    /**
     * Row 0 holds x steps and row 1 y steps for directions 0 to 7: 0 up, 1 right, 2 down, 3 left,
     * 4 up-right, 5 down-right, 6 down-left, 7 up-left, with y growing downward.
     */
    public static final byte[][] DIRECTIONS = {new byte[]{0, 1, 0, -1, 1, 1, -1, -1}, new byte[]{-1, 0, 1, 0, -1, 1, 1, -1}};
    public int speed;
    private int animFrame;
    /**
     * Walk cycle; update wraps animFrame back to 0 after index 7.
     */
    private static final byte[] FRAMES = {0, 1, 2, 3, 4, 5, 6, 7};
    public static final int[][] OFFSETS = {new int[]{10, 10, -7, -9}, new int[]{-12, 8, 8, -9}};
    public int direction;
    public int level;
    public int pixelX;
    public int pixelY;
    /**
     * Home position from spawn, restored by returnHome and tested by isAtHome.
     */
    private int homeLevel = 0;
    private int homeX = 0;
    private int homeY = 0;
    private int limit;
    public int health;
    private int waitTicks;
    private int extraCounter;
    private int[] cooldowns = new int[2];
    /**
     * 1 once the dying countdown has finished; update then skips all movement and combat for this
     * monster.
     */
    public byte deathState;
    private byte shootTicks;
    private byte throwTicks;
    private byte fearTicks;
    private byte doorTicks;
    private byte dieTicks;
    private int[][] waypoints;
    private int waypointIndex;
    private boolean chasing;
    private boolean loopPath;
    /**
     * Wall-clock time of death in milliseconds, read by isDeathExpired; 0 means not yet dead.
     */
    private long deathTime;
    public boolean respawns;
    private byte difficulty;

    public Monster(RescueMissionCanvas canvas) {
        this.game = canvas;
    }

    /**
     * Sets both the current and the home position. difficulty is assigned before reset runs
     * because reset derives health from it.
     */
    public void spawn(int level, int x, int y, byte difficulty) {
        this.level = level;
        this.pixelX = x;
        this.pixelY = y;
        this.homeLevel = level;
        this.homeX = x;
        this.homeY = y;
        this.difficulty = difficulty;
        reset();
    }

    public void reset() {
        this.speed = 0;
        // Health scales with difficulty (0 gives 100, 1 gives 200); levelIndex 7 overrides it with
        // 4000.
        this.health = 100 * (this.difficulty + 1);
        if (this.game.levelIndex == 7) {
            this.health = 4000;
        }
        this.limit = 99;
        this.waitTicks = 0;
        this.animFrame = 1;
        this.shootTicks = 0;
        this.throwTicks = 0;
        this.cooldowns[0] = 100;
        this.cooldowns[1] = 100;
        this.deathState = 0;
        this.chasing = false;
        this.deathTime = 0L;
        this.respawns = true;
    }

    public void setPath(int[][] deltas) {
        setPathLoop(deltas, true);
    }

    // Converts relative tile steps into absolute pixel waypoints
    public void setPathLoop(int[][] deltas, boolean loop) {
        // Each delta is added to the previous waypoint, starting from the current pixel position:
        // from (48, 96), deltas {2,0} then {0,-1} give (96, 96) and then (96, 72).
        int startX = this.pixelX;
        int startY = this.pixelY;
        this.waypoints = new int[deltas.length][2];
        for (int i = 0; i < deltas.length; i++) {
            this.waypoints[i][0] = startX + deltas[i][0] * 24;
            this.waypoints[i][1] = startY + deltas[i][1] * 24;
            startX = this.waypoints[i][0];
            startY = this.waypoints[i][1];
        }
        this.waypointIndex = 0;
        this.loopPath = loop;
    }

    /**
     * The write order here is the format load reads back. Waypoints are stored as a count, then
     * x,y pairs, then the index, or as a single 0 when there is no route. Write errors are printed
     * and the stream is returned anyway.
     */
    public DataOutputStream save(DataOutputStream stream) {
        try {
            stream.writeInt(this.direction);
            stream.writeInt(this.level);
            stream.writeInt(this.pixelX);
            stream.writeInt(this.pixelY);
            stream.writeInt(this.homeLevel);
            stream.writeInt(this.homeX);
            stream.writeInt(this.homeY);
            stream.writeInt(this.limit);
            stream.writeInt(this.health);
            stream.writeInt(this.waitTicks);
            stream.writeInt(this.extraCounter);
            for (int i = 0; i < this.cooldowns.length; i++) {
                stream.writeInt(this.cooldowns[i]);
            }
            stream.writeByte(this.deathState);
            stream.writeByte(this.shootTicks);
            stream.writeByte(this.throwTicks);
            stream.writeByte(this.fearTicks);
            stream.writeByte(this.doorTicks);
            stream.writeByte(this.dieTicks);
            if (this.waypoints != null) {
                stream.writeInt(this.waypoints.length);
                for (int i2 = 0; i2 < this.waypoints.length; i2++) {
                    for (int j = 0; j < this.waypoints[i2].length; j++) {
                        stream.writeInt(this.waypoints[i2][j]);
                    }
                }
                stream.writeInt(this.waypointIndex);
            } else {
                stream.writeInt(0);
            }
            stream.writeBoolean(this.chasing);
            stream.writeBoolean(this.loopPath);
            stream.writeLong(this.deathTime);
            stream.writeBoolean(this.respawns);
            stream.writeByte(this.difficulty);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * reset runs first, so fields not reached because of a read error keep their reset values;
     * read errors are swallowed. The waypoint index is read only after a nonzero count, matching
     * save's no-route case.
     */
    public DataInputStream load(DataInputStream stream) {
        reset();
        try {
            this.direction = stream.readInt();
            this.level = stream.readInt();
            this.pixelX = stream.readInt();
            this.pixelY = stream.readInt();
            this.homeLevel = stream.readInt();
            this.homeX = stream.readInt();
            this.homeY = stream.readInt();
            this.limit = stream.readInt();
            this.health = stream.readInt();
            this.waitTicks = stream.readInt();
            this.extraCounter = stream.readInt();
            for (int i = 0; i < this.cooldowns.length; i++) {
                this.cooldowns[i] = stream.readInt();
            }
            this.deathState = stream.readByte();
            this.shootTicks = stream.readByte();
            this.throwTicks = stream.readByte();
            this.fearTicks = stream.readByte();
            this.doorTicks = stream.readByte();
            this.dieTicks = stream.readByte();
            int wpLen = stream.readInt();
            if (wpLen > 0) {
                this.waypoints = new int[wpLen][2];
                for (int i2 = 0; i2 < this.waypoints.length; i2++) {
                    for (int j = 0; j < this.waypoints[i2].length; j++) {
                        this.waypoints[i2][j] = stream.readInt();
                    }
                }
                this.waypointIndex = stream.readInt();
            }
            this.chasing = stream.readBoolean();
            this.loopPath = stream.readBoolean();
            this.deathTime = stream.readLong();
            this.respawns = stream.readBoolean();
            this.difficulty = stream.readByte();
        } catch (Exception e) {
        }
        return stream;
    }

    public void returnHome() {
        this.level = this.homeLevel;
        this.pixelX = this.homeX;
        this.pixelY = this.homeY;
        this.waypointIndex = 0;
        this.deathState = 0;
    }

    /**
     * True more than four seconds after death, and only for a monster that respawns and has
     * actually died.
     */
    public boolean isDeathExpired() {
        if (this.respawns && this.deathTime != 0 && this.deathState == 1 && System.currentTimeMillis() - this.deathTime > 4000L) {
            return true;
        }
        return false;
    }

    public boolean isFree() {
        return !(this.shootTicks != 0 || this.throwTicks != 0 || this.fearTicks != 0 || this.doorTicks != 0 || this.dieTicks != 0 || this.deathState == 1);
    }

    public boolean isAtHome(int level, int tileX, int tileY) {
        if (level != this.homeLevel || tileX != getHomeTileX() || tileY != getHomeTileY()) {
            return false;
        }
        return true;
    }

    public boolean isAtCurrentTile(int level, int tileX, int tileY) {
        if (level != this.level || tileX != getTileX() || tileY != getTileY()) {
            return false;
        }
        return true;
    }

    public int getTileX() {
        return this.pixelX / 24;
    }

    public int getTileY() {
        // Rows count from the bottom: in a 240-pixel-high level (10 rows), pixelY 30 lies in row 1
        // from the top and yields 10 - 1 - 1 = 8.
        return (this.game.getLevelPixelHeight() / 24) - (this.pixelY / 24) - 1;
    }

    public int getHomeTileX() {
        return this.homeX / 24;
    }

    public int getHomeTileY() {
        return (this.game.getLevelPixelHeight() / 24) - (this.homeY / 24) - 1;
    }

    public int getFrameValue() {
        return FRAMES[this.animFrame];
    }

    /**
     * Ignored while busy. Straight moves get speed 3 and diagonals 2, so a diagonal step covers 2
     * pixels on each axis; on levelIndex 7 these scale by 3/2, to 4 and 3.
     */
    public void setDirection(int dir) {
        if (!isFree()) {
            return;
        }
        this.direction = dir;
        if (DIRECTIONS[0][dir] == 0 || DIRECTIONS[1][dir] == 0) {
            this.speed = 3;
        } else {
            this.speed = 2;
        }
        if (this.game.levelIndex == 7) {
            this.speed = (this.speed * 3) / 2;
        }
    }

    public boolean isShooting() {
        return this.shootTicks > 0;
    }

    public boolean isThrowing() {
        return this.throwTicks > 0;
    }

    /**
     * throwTicks runs from 6 down to 1, giving frames 0, 0, 1, 1, 2, 2.
     */
    public int getThrowFrame() {
        return (4 - (this.throwTicks - 2)) / 2;
    }

    public boolean isOpeningDoor() {
        return this.doorTicks > 0;
    }

    /**
     * doorTicks 4 down to 1 gives frames 0, 0, 1, 1.
     */
    public int getOpenDoorFrame() {
        return (4 - this.doorTicks) / 2;
    }

    public boolean isDying() {
        return this.dieTicks > 0 || this.deathState == 1;
    }

    /**
     * dieTicks 4 down to 1 gives frames 0 to 3, and a finished death stays on frame 3.
     */
    public int getDieFrame() {
        return this.dieTicks > 0 ? 4 - this.dieTicks : 3;
    }

    /**
     * Health is clamped at 0. The dieTicks and deathState guard makes the kill count and the death
     * sound happen once, even if more hits land while dying.
     */
    public void takeDamage(int amount) {
        this.health -= amount;
        if (this.health <= 0) {
            this.health = 0;
            if (this.dieTicks == 0 && this.deathState != 1) {
                this.dieTicks = 4;
                this.game.addKill(0, 0);
                this.game.playSound(3);
            }
        }
    }

    /**
     * Checks the point half a tile ahead in the facing direction. If probeDoor finds a door there,
     * its timeout is shortened and any exception from that call is printed; doorTicks is set
     * either way, which freezes update for four ticks.
     */
    public void openDoorAhead() {
        int checkX = this.pixelX + ((DIRECTIONS[0][this.direction] * 24) / 2);
        int checkY = this.pixelY + ((DIRECTIONS[1][this.direction] * 24) / 2);
        if (probeDoor() == 2) {
            Trap door = this.game.findDoor(this.level, checkX, checkY);
            try {
                door.setShortTimeout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.doorTicks = 4;
        }
    }

    public void throwGrenade() {
        this.throwTicks = 6;
    }

    /**
     * Returns 2 when the point half a tile ahead has object tile 110 or 111 over a nonzero block
     * tile and one of the doors sits on that tile. Otherwise, or while busy, it returns -1.
     */
    public byte probeDoor() {
        if (!isFree()) {
            return -1;
        }
        int checkX = this.pixelX + ((DIRECTIONS[0][this.direction] * 24) / 2);
        int checkY = this.pixelY + ((DIRECTIONS[1][this.direction] * 24) / 2);
        byte objectTile = this.game.getTileOfLayer(this.level, 1, checkX, checkY);
        byte blockTile = this.game.getTileOfLayer(this.level, 2, checkX, checkY);
        if ((objectTile == 110 || objectTile == 111) && blockTile != 0) {
            for (int i = 0; i < this.game.doors.length; i++) {
                if (this.game.doors[i].isAtTile(this.level, checkX, checkY)) {
                    return 2;
                }
            }
        }
        return -1;
    }

    /**
     * A missing route never counts as done. A route is done once waypointIndex has passed its end,
     * which update does only for non-looping routes.
     */
    public boolean isPathDone() {
        if (this.waypoints == null || this.waypointIndex < this.waypoints.length) {
            return false;
        }
        return true;
    }

    /**
     * Action counters tick first. This lets a throw release its projectile on the tick throwTicks
     * reaches 0, and lets an active door counter return before dying, patrol or combat are
     * handled.
     */
    public void update() {
        int range;
        if (this.shootTicks > 0) {
            this.shootTicks--;
        }
        if (this.throwTicks > 0) {
            this.throwTicks--;
            if (this.throwTicks == 0) {
                // The delayed throw starts half a tile ahead and moves 3 pixels per tick along the
                // facing direction, passing 1 as its last argument where shots pass 0.
                this.game.spawnGrenade(this.level, this.pixelX + ((DIRECTIONS[0][this.direction] * 24) / 2), this.pixelY + ((DIRECTIONS[1][this.direction] * 24) / 2), DIRECTIONS[0][this.direction] * 3, DIRECTIONS[1][this.direction] * 3, 0, (byte) 1);
            }
        }
        if (this.fearTicks > 0) {
            this.fearTicks--;
        }
        if (this.doorTicks > 0) {
            this.doorTicks--;
            return;
        }
        if (this.dieTicks > 0) {
            this.dieTicks--;
            if (this.dieTicks == 0) {
                // Death becomes final when dieTicks runs out, and the timestamp starts the respawn
                // delay.
                this.deathState = 1;
                this.deathTime = System.currentTimeMillis();
            }
        }
        if (this.deathState == 1) {
            return;
        }
        if (!isFree()) {
            return;
        }
        // Patrol steering runs only while the monster stands still and has a route; on levelIndex
        // 4 and 7 it also runs while chasing. A waypoint counts as reached within 3 pixels. The x
        // gap is closed first, and the monster turns vertical once x is within 3 pixels.
        if ((!this.chasing || this.game.levelIndex == 7 || this.game.levelIndex == 4) && this.speed == 0 && this.waypoints != null) {
            if (this.waypointIndex < this.waypoints.length) {
                if (Math.abs(this.waypoints[this.waypointIndex][0] - this.pixelX) < 3 && Math.abs(this.waypoints[this.waypointIndex][1] - this.pixelY) < 3) {
                    if (this.waypointIndex < this.waypoints.length - 1) {
                        this.waypointIndex++;
                    } else if (this.loopPath) {
                        this.waypointIndex = 0;
                    } else {
                        // On a non-looping route, stepping past the last index marks the path done
                        // and ends this tick.
                        this.waypointIndex++;
                        return;
                    }
                }
                if (Math.abs(this.waypoints[this.waypointIndex][0] - this.pixelX) < 3) {
                    if (this.waypoints[this.waypointIndex][1] < this.pixelY) {
                        setDirection(0);
                    } else {
                        setDirection(2);
                    }
                } else if (this.waypoints[this.waypointIndex][0] < this.pixelX) {
                    setDirection(3);
                } else {
                    setDirection(1);
                }
            } else if (this.loopPath) {
                this.waypointIndex = 0;
            } else {
                this.waypointIndex = this.waypoints.length;
            }
        }
        // The hero is spotted within 3 tiles (72 px) on both axes, or 6 tiles (144 px) on
        // levelIndex 7, when on this level and selectedSlot is not 3. Spotting the hero stops
        // movement except on levelIndex 4 and 7.
        int targetX = this.game.hero.posX;
        int targetY = this.game.hero.posY;
        this.chasing = false;
        int aimX = 0;
        int aimY = 0;
        if (this.game.levelIndex == 7) {
            range = 6;
        } else {
            range = 3;
        }
        if (this.game.hero.selectedSlot != 3 && this.game.layer == this.level && Math.abs(targetX - this.pixelX) < 24 * range && Math.abs(targetY - this.pixelY) < 24 * range) {
            if (this.game.levelIndex != 4 && this.game.levelIndex != 7) {
                this.speed = 0;
            }
            this.chasing = true;
            aimX = targetX;
            aimY = targetY;
        }
        if (this.game.levelIndex != 7) {
            // An active hostage in mode 1 within 72 pixels also stops the monster and replaces the
            // aim point; with several, the last one in the array wins.
            for (int h = 0; h < this.game.hostages.length; h++) {
                if (this.game.hostages[h].level == this.level && this.game.hostages[h].canAct() && this.game.hostages[h].mode == 1 && Math.abs(this.game.hostages[h].posX - this.pixelX) < 72 && Math.abs(this.game.hostages[h].posY - this.pixelY) < 72) {
                    this.speed = 0;
                    this.chasing = true;
                    aimX = this.game.hostages[h].posX;
                    aimY = this.game.hostages[h].posY;
                }
            }
        }
        // Movement is clamped to 12 pixels inside the level edges. The wall probe looks one more
        // step ahead and one pixel lower; tile 100 there cancels the move and tries to open a
        // door.
        if (this.speed > 0) {
            int newX = this.pixelX + (DIRECTIONS[0][this.direction] * this.speed);
            int newY = this.pixelY + (DIRECTIONS[1][this.direction] * this.speed);
            if (newX < 12) {
                newX = 12;
            }
            if (newY < 12) {
                newY = 12;
            }
            if (newX > this.game.getLevelPixelWidth() - 12) {
                newX = this.game.getLevelPixelWidth() - 12;
            }
            if (newY > this.game.getLevelPixelHeight() - 12) {
                newY = this.game.getLevelPixelHeight() - 12;
            }
            if (this.game.getTile(2, newX + (DIRECTIONS[0][this.direction] * this.speed), newY + (DIRECTIONS[1][this.direction] * this.speed) + 1) == 100) {
                newX = this.pixelX;
                newY = this.pixelY;
                openDoorAhead();
            }
            this.pixelX = newX;
            this.pixelY = newY;
            this.animFrame++;
            if (this.animFrame >= FRAMES.length) {
                this.animFrame = 0;
            }
            // Stopping at the current waypoint lets the patrol block pick the next one on a later
            // tick.
            if (this.waypoints != null && this.waypointIndex < this.waypoints.length && Math.abs(this.waypoints[this.waypointIndex][0] - this.pixelX) < 3 && Math.abs(this.waypoints[this.waypointIndex][1] - this.pixelY) < 3) {
                this.speed = 0;
            }
            if (this.waypoints != null && this.waypointIndex >= this.waypoints.length) {
                this.speed = 0;
            }
        } else {
            // Standing still, the monster turns toward the aim point. Within 12 pixels on x it
            // faces straight up or down, within 12 on y straight left or right, otherwise the
            // matching diagonal. With no target the aim stays at (0, 0).
            if (Math.abs(aimX - this.pixelX) < 12) {
                if (aimY < this.pixelY) {
                    this.direction = 0;
                } else {
                    this.direction = 2;
                }
            } else if (Math.abs(aimY - this.pixelY) < 12) {
                if (aimX < this.pixelX) {
                    this.direction = 3;
                } else {
                    this.direction = 1;
                }
            } else if (aimX < this.pixelX && aimY < this.pixelY) {
                this.direction = 7;
            } else if (aimX > this.pixelX && aimY < this.pixelY) {
                this.direction = 4;
            } else if (aimX >= this.pixelX || aimY <= this.pixelY) {
                this.direction = 5;
            } else {
                this.direction = 6;
            }
        }
        if (this.game.levelIndex != 7) {
            for (int h = 0; h < this.game.hostages.length; h++) {
                // nextInt() % 3 can be negative but equals 0 about one time in three, so each
                // nearby hostage in mode 1 is fired on in roughly a third of ticks. The two tiles
                // ahead in the current facing must be below 100 before the monster turns and
                // fires.
                if (this.game.hostages[h].level == this.level && this.game.hostages[h].canAct() && this.game.hostages[h].mode == 1 && Math.abs(this.game.hostages[h].posX - this.pixelX) < 72 && Math.abs(this.game.hostages[h].posY - this.pixelY) < 72 && this.game.random.nextInt() % 3 == 0) {
                    byte tile1 = this.game.getTileOfLayer(this.level, 2, this.pixelX + (DIRECTIONS[0][this.direction] * 24), this.pixelY + (DIRECTIONS[1][this.direction] * 24));
                    byte tile2 = this.game.getTileOfLayer(this.level, 2, this.pixelX + ((DIRECTIONS[0][this.direction] * 24) * 2), this.pixelY + ((DIRECTIONS[1][this.direction] * 24) * 2));
                    if (tile1 < 100 && tile2 < 100) {
                        int targetHX = this.game.hostages[h].posX;
                        int targetHY = this.game.hostages[h].posY;
                        if (Math.abs(targetHX - this.pixelX) < 12) {
                            if (targetHY < this.pixelY) {
                                this.direction = 0;
                            } else {
                                this.direction = 2;
                            }
                        } else if (Math.abs(targetHY - this.pixelY) < 12) {
                            if (targetHX < this.pixelX) {
                                this.direction = 3;
                            } else {
                                this.direction = 1;
                            }
                        } else if (targetHX < this.pixelX && targetHY < this.pixelY) {
                            this.direction = 7;
                        } else if (targetHX > this.pixelX && targetHY < this.pixelY) {
                            this.direction = 4;
                        } else if (targetHX >= this.pixelX || targetHY <= this.pixelY) {
                            this.direction = 5;
                        } else {
                            this.direction = 6;
                        }
                        // A shot sets 5 ticks of shooting pose and sends a projectile at 5 pixels
                        // per tick; returning here skips any shot at the hero this tick.
                        this.shootTicks = 5;
                        this.game.spawnGrenade(this.level, this.pixelX + ((DIRECTIONS[0][this.direction] * 24) / 2), this.pixelY + ((DIRECTIONS[1][this.direction] * 24) / 2), DIRECTIONS[0][this.direction] * 5, DIRECTIONS[1][this.direction] * 5, 0, (byte) 0);
                        return;
                    }
                }
            }
        }
        boolean mayShoot = true;
        // On levelIndex 4 and 7 the monster holds fire until its route is finished.
        if ((this.game.levelIndex == 7 || this.game.levelIndex == 4) && !isPathDone()) {
            mayShoot = false;
            this.chasing = false;
        }
        // Firing at the hero also needs levelIndex above 1, gameState 0 and the same one-in-three
        // roll. On levelIndex 4 and 7 the wall check ahead is skipped.
        if (mayShoot && this.game.hero.selectedSlot != 3 && this.game.layer == this.level && this.game.levelIndex > 1 && this.game.gameState == 0 && Math.abs(targetX - this.pixelX) < 24 * range && Math.abs(targetY - this.pixelY) < 24 * range && this.game.random.nextInt() % 3 == 0) {
            byte tile1 = this.game.getTileOfLayer(this.level, 2, this.pixelX + (DIRECTIONS[0][this.direction] * 24), this.pixelY + (DIRECTIONS[1][this.direction] * 24));
            byte tile2 = this.game.getTileOfLayer(this.level, 2, this.pixelX + ((DIRECTIONS[0][this.direction] * 24) * 2), this.pixelY + ((DIRECTIONS[1][this.direction] * 24) * 2));
            if ((tile1 < 100 && tile2 < 100) || this.game.levelIndex == 7 || this.game.levelIndex == 4) {
                // Difficulty 1 monsters throw instead of shooting on every fourth frame; the
                // projectile appears when throwTicks runs out.
                if (this.difficulty == 1 && this.game.frameCount % 4 == 0) {
                    this.throwTicks = 6;
                    return;
                }
                this.shootTicks = 5;
                this.game.spawnGrenade(this.level, this.pixelX + ((DIRECTIONS[0][this.direction] * 24) / 2), this.pixelY + ((DIRECTIONS[1][this.direction] * 24) / 2), DIRECTIONS[0][this.direction] * 5, DIRECTIONS[1][this.direction] * 5, 0, (byte) 0);
            }
        }
    }
}
