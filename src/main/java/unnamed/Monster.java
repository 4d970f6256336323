package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Monster {
    private RescueMissionCanvas game;
    public static final byte[][] DIRECTIONS = {new byte[]{0, 1, 0, -1, 1, 1, -1, -1}, new byte[]{-1, 0, 1, 0, -1, 1, 1, -1}};
    public int mode;
    private int animFrame;
    private static final byte[] FRAMES = {0, 1, 2, 3, 4, 5, 6, 7};
    public static final int[][] OFFSETS = {new int[]{10, 10, -7, -9}, new int[]{-12, 8, 8, -9}};
    public int direction;
    public int level;
    public int pixelX;
    public int pixelY;
    private int homeLevel = 0;
    private int homeX = 0;
    private int homeY = 0;
    private int limit;
    public int health;
    private int waitTicks;
    private int extraCounter;
    private int[] cooldowns = new int[2];
    public byte deathState;
    private byte stunTicks;
    private byte freezeTicks;
    private byte fearTicks;
    private byte shockTicks;
    private byte trapTicks;
    private int[][] waypoints;
    private int waypointIndex;
    private boolean chasing;
    private boolean loopPath;
    private long deathTime;
    public boolean alive;
    private byte difficulty;

    public Monster(RescueMissionCanvas canvas) {
        this.game = canvas;
    }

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
        this.mode = 0;
        this.health = 100 * (this.difficulty + 1);
        if (this.game.levelIndex == 7) {
            this.health = 4000;
        }
        this.limit = 99;
        this.waitTicks = 0;
        this.animFrame = 1;
        this.stunTicks = 0;
        this.freezeTicks = 0;
        this.cooldowns[0] = 100;
        this.cooldowns[1] = 100;
        this.deathState = 0;
        this.chasing = false;
        this.deathTime = 0L;
        this.alive = true;
    }

    public void setPath(int[][] deltas) {
        setPathLoop(deltas, true);
    }

    // Converts relative tile steps into absolute pixel waypoints
    public void setPathLoop(int[][] deltas, boolean loop) {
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
            stream.writeByte(this.stunTicks);
            stream.writeByte(this.freezeTicks);
            stream.writeByte(this.fearTicks);
            stream.writeByte(this.shockTicks);
            stream.writeByte(this.trapTicks);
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
            stream.writeBoolean(this.alive);
            stream.writeByte(this.difficulty);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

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
            this.stunTicks = stream.readByte();
            this.freezeTicks = stream.readByte();
            this.fearTicks = stream.readByte();
            this.shockTicks = stream.readByte();
            this.trapTicks = stream.readByte();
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
            this.alive = stream.readBoolean();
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

    public boolean isDeathExpired() {
        if (this.alive && this.deathTime != 0 && this.deathState == 1 && System.currentTimeMillis() - this.deathTime > 4000L) {
            return true;
        }
        return false;
    }

    public boolean isFree() {
        return (this.stunTicks != 0 || this.freezeTicks != 0 || this.fearTicks != 0 || this.shockTicks != 0 || this.trapTicks != 0 || this.deathState == 1) ? false : true;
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

    public void setDirection(int dir) {
        if (!isFree()) {
            return;
        }
        this.direction = dir;
        if (DIRECTIONS[0][dir] == 0 || DIRECTIONS[1][dir] == 0) {
            this.mode = 3;
        } else {
            this.mode = 2;
        }
        if (this.game.levelIndex == 7) {
            this.mode = (this.mode * 3) / 2;
        }
    }

    public boolean isStunned() {
        return this.stunTicks > 0;
    }

    public boolean isSlowed() {
        return this.freezeTicks > 0;
    }

    public int getSlowAmount() {
        return (4 - (this.freezeTicks - 2)) / 2;
    }

    public boolean isShocked() {
        return this.shockTicks > 0;
    }

    public int getShockAmount() {
        return (4 - this.shockTicks) / 2;
    }

    public boolean isTrapped() {
        return this.trapTicks > 0 || this.deathState == 1;
    }

    public int getTrapDelay() {
        return this.trapTicks > 0 ? (4 - this.trapTicks) / 1 : 3;
    }

    public void takeDamage(int amount) {
        this.health -= amount;
        if (this.health <= 0) {
            this.health = 0;
            if (this.trapTicks == 0 && this.deathState != 1) {
                this.trapTicks = 4;
                this.game.addKill(0, 0);
                this.game.playSound(3);
            }
        }
    }

    public void triggerTrapAhead() {
        int checkX = (this.pixelX + ((DIRECTIONS[0][this.direction] * 24) / 2)) - 0;
        int checkY = (this.pixelY + ((DIRECTIONS[1][this.direction] * 24) / 2)) - 0;
        if (probeTrap() == 2) {
            Trap trap = this.game.findDoor(this.level, checkX, checkY);
            try {
                trap.setShortTimeout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.shockTicks = 4;
        }
    }

    public void freeze() {
        this.freezeTicks = 6;
    }

    public byte probeTrap() {
        if (!isFree()) {
            return -1;
        }
        int checkX = (this.pixelX + ((DIRECTIONS[0][this.direction] * 24) / 2)) - 0;
        int checkY = (this.pixelY + ((DIRECTIONS[1][this.direction] * 24) / 2)) - 0;
        byte groundTile = this.game.getTileOfLayer(this.level, 1, checkX, checkY);
        byte doorTile = this.game.getTileOfLayer(this.level, 2, checkX, checkY);
        if ((groundTile == 110 || groundTile == 111) && doorTile != 0) {
            for (int i = 0; i < this.game.doors.length; i++) {
                if (this.game.doors[i].isAtTile(this.level, checkX, checkY)) {
                    return 2;
                }
            }
        }
        return -1;
    }

    public boolean isPathDone() {
        if (this.waypoints == null || this.waypointIndex < this.waypoints.length) {
            return false;
        }
        return true;
    }

    public void update() {
        int range;
        if (this.stunTicks > 0) {
            this.stunTicks = (byte) (this.stunTicks - 1);
        }
        if (this.freezeTicks > 0) {
            this.freezeTicks = (byte) (this.freezeTicks - 1);
            if (this.freezeTicks == 0) {
                this.game.spawnGrenade(this.level, this.pixelX + ((DIRECTIONS[0][this.direction] * 24) / 2), this.pixelY + ((DIRECTIONS[1][this.direction] * 24) / 2), DIRECTIONS[0][this.direction] * 3, DIRECTIONS[1][this.direction] * 3, 0, (byte) 1);
            }
        }
        if (this.fearTicks > 0) {
            this.fearTicks = (byte) (this.fearTicks - 1);
        }
        if (this.shockTicks > 0) {
            this.shockTicks = (byte) (this.shockTicks - 1);
            return;
        }
        if (this.trapTicks > 0) {
            this.trapTicks = (byte) (this.trapTicks - 1);
            if (this.trapTicks == 0) {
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
        if ((!this.chasing || this.game.levelIndex == 7 || this.game.levelIndex == 4) && this.mode == 0 && this.waypoints != null) {
            if (this.waypointIndex < this.waypoints.length) {
                if (Math.abs(this.waypoints[this.waypointIndex][0] - this.pixelX) < 3 && Math.abs(this.waypoints[this.waypointIndex][1] - this.pixelY) < 3) {
                    if (this.waypointIndex < this.waypoints.length - 1) {
                        this.waypointIndex++;
                    } else if (this.loopPath) {
                        this.waypointIndex = 0;
                    } else {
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
        int targetX = this.game.hero.posX;
        int targetY = this.game.hero.posY;
        this.chasing = false;
        int rangeX = 0;
        int rangeY = 0;
        if (this.game.levelIndex == 7) {
            range = 6;
        } else {
            range = 3;
        }
        if (this.game.hero.selectedSlot != 3 && this.game.layer == this.level && Math.abs(targetX - this.pixelX) < 24 * range && Math.abs(targetY - this.pixelY) < 24 * range) {
            if (this.game.levelIndex != 4 && this.game.levelIndex != 7) {
                this.mode = 0;
            }
            this.chasing = true;
            rangeX = targetX;
            rangeY = targetY;
        }
        if (this.game.levelIndex != 7) {
            for (int h = 0; h < this.game.hostages.length; h++) {
                if (this.game.hostages[h].level == this.level && this.game.hostages[h].canAct() && this.game.hostages[h].mode == 1 && Math.abs(this.game.hostages[h].posX - this.pixelX) < 72 && Math.abs(this.game.hostages[h].posY - this.pixelY) < 72) {
                    this.mode = 0;
                    this.chasing = true;
                    rangeX = this.game.hostages[h].posX;
                    rangeY = this.game.hostages[h].posY;
                }
            }
        }
        if (this.mode > 0) {
            int newX = this.pixelX + (DIRECTIONS[0][this.direction] * this.mode);
            int newY = this.pixelY + (DIRECTIONS[1][this.direction] * this.mode);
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
            if (this.game.getTile(2, newX + (DIRECTIONS[0][this.direction] * this.mode), newY + (DIRECTIONS[1][this.direction] * this.mode) + 1) == 100) {
                newX = this.pixelX;
                newY = this.pixelY;
                triggerTrapAhead();
            }
            this.pixelX = newX;
            this.pixelY = newY;
            this.animFrame++;
            if (this.animFrame >= FRAMES.length) {
                this.animFrame = 0;
            }
            if (this.waypoints != null && this.waypointIndex < this.waypoints.length && Math.abs(this.waypoints[this.waypointIndex][0] - this.pixelX) < 3 && Math.abs(this.waypoints[this.waypointIndex][1] - this.pixelY) < 3) {
                this.mode = 0;
            }
            if (this.waypoints != null && this.waypointIndex >= this.waypoints.length) {
                this.mode = 0;
            }
        } else {
            if (Math.abs(rangeX - this.pixelX) < 12) {
                if (rangeY < this.pixelY) {
                    this.direction = 0;
                } else {
                    this.direction = 2;
                }
            } else if (Math.abs(rangeY - this.pixelY) < 12) {
                if (rangeX < this.pixelX) {
                    this.direction = 3;
                } else {
                    this.direction = 1;
                }
            } else if (rangeX < this.pixelX && rangeY < this.pixelY) {
                this.direction = 7;
            } else if (rangeX > this.pixelX && rangeY < this.pixelY) {
                this.direction = 4;
            } else if (rangeX >= this.pixelX || rangeY <= this.pixelY) {
                this.direction = 5;
            } else {
                this.direction = 6;
            }
        }
        if (this.game.levelIndex != 7) {
            for (int h2 = 0; h2 < this.game.hostages.length; h2++) {
                if (this.game.hostages[h2].level == this.level && this.game.hostages[h2].canAct() && this.game.hostages[h2].mode == 1 && Math.abs(this.game.hostages[h2].posX - this.pixelX) < 72 && Math.abs(this.game.hostages[h2].posY - this.pixelY) < 72 && this.game.random.nextInt() % 3 == 0) {
                    byte tile1 = this.game.getTileOfLayer(this.level, 2, this.pixelX + (DIRECTIONS[0][this.direction] * 24), this.pixelY + (DIRECTIONS[1][this.direction] * 24));
                    byte tile2 = this.game.getTileOfLayer(this.level, 2, this.pixelX + ((DIRECTIONS[0][this.direction] * 24) * 2), this.pixelY + ((DIRECTIONS[1][this.direction] * 24) * 2));
                    if (tile1 < 100 && tile2 < 100) {
                        int targetHX = this.game.hostages[h2].posX;
                        int targetHY = this.game.hostages[h2].posY;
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
                        this.stunTicks = 5;
                        this.game.spawnGrenade(this.level, (this.pixelX + ((DIRECTIONS[0][this.direction] * 24) / 2)) - 0, (this.pixelY + ((DIRECTIONS[1][this.direction] * 24) / 2)) - 0, DIRECTIONS[0][this.direction] * 5, DIRECTIONS[1][this.direction] * 5, 0, (byte) 0);
                        return;
                    }
                }
            }
        }
        boolean fireRateCheck = true;
        if ((this.game.levelIndex == 7 || this.game.levelIndex == 4) && !isPathDone()) {
            fireRateCheck = false;
            this.chasing = false;
        }
        if (fireRateCheck && this.game.hero.selectedSlot != 3 && this.game.layer == this.level && this.game.levelIndex > 1 && this.game.gameState == 0 && Math.abs(targetX - this.pixelX) < 24 * range && Math.abs(targetY - this.pixelY) < 24 * range && this.game.random.nextInt() % 3 == 0) {
            byte tile12 = this.game.getTileOfLayer(this.level, 2, this.pixelX + (DIRECTIONS[0][this.direction] * 24), this.pixelY + (DIRECTIONS[1][this.direction] * 24));
            byte tile22 = this.game.getTileOfLayer(this.level, 2, this.pixelX + ((DIRECTIONS[0][this.direction] * 24) * 2), this.pixelY + ((DIRECTIONS[1][this.direction] * 24) * 2));
            if ((tile12 < 100 && tile22 < 100) || this.game.levelIndex == 7 || this.game.levelIndex == 4) {
                if (this.difficulty == 1 && this.game.frameCount % 4 == 0) {
                    this.freezeTicks = 6;
                    return;
                }
                this.stunTicks = 5;
                this.game.spawnGrenade(this.level, (this.pixelX + ((DIRECTIONS[0][this.direction] * 24) / 2)) - 0, (this.pixelY + ((DIRECTIONS[1][this.direction] * 24) / 2)) - 0, DIRECTIONS[0][this.direction] * 5, DIRECTIONS[1][this.direction] * 5, 0, (byte) 0);
            }
        }
    }
}
