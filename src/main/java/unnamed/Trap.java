/*
 * Models a timed door on one tile. State 0 is closed, with block-layer tile 100 set; state 1 opens
 * over five ticks; state 2 stays open with the tile cleared; state 3 closes over five ticks and
 * then restores the tile. update advances the states each tick, setState starts the open timer,
 * and setShortTimeout shortens it. posX and posY are tile coordinates with rows counted from the
 * bottom.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Trap {
    private RescueMissionCanvas game;
    public byte state;
    public int posX;
    public int posY;
    private int level;
    /**
     * Opening progress from 0 to 5: it rises while opening and falls while closing.
     */
    private int count;
    public boolean keyCardDoor;
    public boolean locked;
    private long startTime;
    /**
     * Open duration in milliseconds: 5000 by default, 2000 after setShortTimeout.
     */
    private long delay = 5000;

    public Trap(RescueMissionCanvas canvas) {
        this.game = canvas;
    }

    public void init(int level, int x, int y) {
        this.level = level;
        this.posX = x;
        this.posY = y;
        reset();
    }

    public void reset() {
        this.state = 0;
        this.count = 0;
        this.game.setTileOfLayer(this.level, 2, this.posX, this.posY, (byte) 100);
        this.startTime = System.currentTimeMillis();
        this.keyCardDoor = false;
    }

    public DataOutputStream save(DataOutputStream stream) {
        try {
            stream.writeByte(this.state);
            stream.writeInt(this.level);
            stream.writeInt(this.posX);
            stream.writeInt(this.posY);
            stream.writeInt(this.count);
            stream.writeBoolean(this.locked);
            stream.writeBoolean(this.keyCardDoor);
            return stream;
        } catch (Exception e) {
            return stream;
        }
    }

    public DataInputStream load(DataInputStream stream) {
        // reset runs with the fields held before loading, so it writes tile 100 at the old
        // position.
        reset();
        try {
            this.state = stream.readByte();
            this.level = stream.readInt();
            this.posX = stream.readInt();
            this.posY = stream.readInt();
            this.count = stream.readInt();
            this.locked = stream.readBoolean();
            this.keyCardDoor = stream.readBoolean();
            return stream;
        } catch (Exception e) {
            return stream;
        }
    }

    public boolean isAvailable() {
        // A keycard door is available only on odd frames; any other door always is.
        return !this.keyCardDoor || this.game.frameCount % 2 == 1;
    }

    public boolean isAtPosition(int level, int x, int y) {
        if (this.level == level && this.posX == x && this.posY == y) {
            return true;
        }
        return false;
    }

    public boolean isAtTile(int level, int x, int y) {
        if (this.level == level && this.posX == toTileX(x) && this.posY == toFlippedTileY(y)) {
            return true;
        }
        return false;
    }

    public int toTileX(int pixel) {
        return pixel / 24;
    }

    // Tile row counted from the bottom of the level
    public int toFlippedTileY(int pixel) {
        return (this.game.getLevelPixelHeight() / 24) - (pixel / 24) - 1;
    }

    /**
     * Maps count 0 to 5 onto animation frames 0 to 2.
     */
    public int getCount() {
        return this.count / 2;
    }

    /**
     * Entering state 1 restores the 5000 ms delay, so a short timeout set before opening starts is
     * overwritten. Entering state 2 starts the open timer.
     */
    public void setState(byte state) {
        this.state = state;
        if (this.state == 1) {
            this.delay = 5000L;
        }
        if (this.state == 2) {
            this.startTime = System.currentTimeMillis();
        }
    }

    public void setShortTimeout() {
        this.delay = 2000L;
    }

    public void update() {
        if (this.state == 1) {
            this.count++;
            // On the fifth opening tick the blocking tile is removed and the open timer starts.
            if (this.count == 5) {
                this.game.setTileOfLayer(this.level, 2, this.posX, this.posY, (byte) 0);
                setState((byte) 2);
            }
        } else if (this.state == 2) {
            if (System.currentTimeMillis() - this.startTime > this.delay) {
                setState((byte) 3);
            }
        } else if (this.state == 3) {
            boolean doorClear = true;
            // Closing pauses while the hero or any hostage in mode 1 stands on the door tile or
            // the row just below it, and resumes once both are clear.
            if (this.game.hero.getTileX() == this.posX && (this.game.hero.getTileY() == this.posY || this.game.hero.getTileY() + 1 == this.posY)) {
                doorClear = false;
            }
            for (int i = 0; i < this.game.hostages.length; i++) {
                if (this.game.hostages[i].mode == 1 && this.game.hostages[i].getTileX() == this.posX && (this.game.hostages[i].getTileY() == this.posY || this.game.hostages[i].getTileY() + 1 == this.posY)) {
                    doorClear = false;
                }
            }
            if (doorClear) {
                this.count--;
                if (this.count == 0) {
                    this.game.setTileOfLayer(this.level, 2, this.posX, this.posY, (byte) 100);
                    setState((byte) 0);
                }
            }
        }
    }
}
