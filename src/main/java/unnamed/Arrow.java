/*
 * Simulates one reusable projectile as a small state machine: state 0 is idle, state 1 is in
 * flight, and state 2 is a six-tick burst before the projectile goes idle again. launch puts it in
 * flight and update advances it once per tick. Kinds 0 and 2 finish their whole flight inside one
 * update by stepping along their velocity until they strike a wall tile, a terrorist, a hostage or
 * the hero. Other kinds move one step per tick and burst after travelling 48 pixels or touching a
 * wall tile, damaging everything within 48 pixels. All tile lookups, actors and sounds come from
 * the shared RescueMissionCanvas.
 */
package unnamed;

public class Arrow {
    private RescueMissionCanvas canvas;
    /**
     * 0 means idle and reusable, 1 in flight, 2 bursting; only reset, launch and update change it.
     */
    public byte state;
    public int level;
    public int posX;
    public int posY;
    private int startX;
    private int startY;
    private int velX;
    private int velY;
    /**
     * Ticks to wait after launch before the first move; while it is positive, update counts it
     * down and does nothing else.
     */
    private int delay;
    public byte kind;
    /**
     * Counts ticks spent in state 2; reaching 6 frees the projectile.
     */
    private byte age;
    private byte damage;
    private boolean fromPlayer;

    public Arrow(RescueMissionCanvas canvas) {
        this.canvas = canvas;
    }

    public void reset() {
        this.state = 0;
    }

    public boolean isIdle() {
        return this.state == 0;
    }

    public int getAge() {
        return this.age;
    }

    /**
     * Records (x, y) as the origin that getArcHeight and the 48-pixel burst range measure from.
     * Kind 1 launches silently, a player shot with damage 2 plays sound 1, and every other shot
     * plays sound 0.
     */
    public void launch(int level, int x, int y, int velX, int velY, int delay, byte kind, byte damage, boolean fromPlayer) {
        this.state = 1;
        this.age = 0;
        this.startX = x;
        this.startY = y;
        this.level = level;
        this.posX = x;
        this.posY = y;
        this.velX = velX;
        this.velY = velY;
        this.delay = delay;
        this.kind = kind;
        this.damage = damage;
        this.fromPlayer = fromPlayer;
        if (kind != 1) {
            if (!fromPlayer || damage != 2) {
                this.canvas.playSound(0);
            } else {
                this.canvas.playSound(1);
            }
        }
    }

    /**
     * Uses the distance travelled along x, or along y when the shot moves purely vertically. Under
     * 12 pixels the result is 12; from 12 on it is 12 - dist/4, so 12 gives 9, 20 gives 7 and 48
     * gives 0.
     */
    public int getArcHeight() {
        int dist = Math.abs(this.startX - this.posX);
        if (dist == 0) {
            dist = Math.abs(this.startY - this.posY);
        }
        if (dist < 12) {
            return 12;
        }
        return 12 - (dist / 4);
    }

    public void update() {
        if (this.state == 2) {
            this.age++;
            if (this.age >= 6) {
                this.state = 0;
            }
        } else if (this.state == 1) {
            if (this.delay > 0) {
                this.delay--;
                return;
            }
            this.posX += this.velX;
            this.posY += this.velY;
            // Leaving the level bounds on any side frees the projectile without a burst.
            if (this.posX < 0) {
                this.state = 0;
                return;
            }
            if (this.posY < 0) {
                this.state = 0;
                return;
            }
            if (this.posX > this.canvas.getLevelPixelWidth()) {
                this.state = 0;
                return;
            }
            if (this.posY > this.canvas.getLevelPixelHeight()) {
                this.state = 0;
                return;
            }
            byte collTile = this.canvas.getTileOfLayer(this.level, 2, this.posX, this.posY);
            // Kinds 0 and 2 travel instantly until they hit something; other kinds explode
            if (this.kind == 0 || this.kind == 2) {
                // Kind 2 doubles the multiplier, so a player shot with damage 1 deals 100 as kind
                // 0 and 200 as kind 2.
                int multiplier = this.damage;
                if (this.kind == 2) {
                    multiplier *= 2;
                }
                // Each pass tests the current point against walls, terrorists, hostages and the
                // hero, in that order, so the first match ends the flight and later targets are
                // untouched.
                while (this.state != 0) {
                    byte tile = this.canvas.getTileOfLayer(this.level, 2, this.posX, this.posY);
                    if (tile == 100 || tile == 110 || tile == 111) {
                        this.state = 0;
                        return;
                    }
                    // For kind 2 the box becomes 18/2 = 9 pixels across and 18 vertically once a
                    // live terrorist on this level is tested; the hero test below reuses collRange
                    // as this loop leaves it.
                    int collRange = 12;
                    for (int i = 0; i < this.canvas.terrorists.length; i++) {
                        if (this.canvas.terrorists[i].deathState == 0 && this.canvas.terrorists[i].level == this.level) {
                            int xDiv = 1;
                            int yDiv = 1;
                            if (this.kind == 2) {
                                collRange = 18;
                                xDiv = 2;
                                yDiv = 1;
                            }
                            if (Math.abs(this.canvas.terrorists[i].pixelX - this.posX) < collRange / xDiv && Math.abs(this.canvas.terrorists[i].pixelY - this.posY) < collRange / yDiv) {
                                // Only player shots hurt terrorists; an enemy shot that reaches a
                                // terrorist still stops there.
                                if (this.fromPlayer) {
                                    // On levelIndex 1 a terrorist standing on tile (2, 17) of
                                    // level 0 takes no damage and a hint is shown instead.
                                    if (this.canvas.levelIndex == 1 && this.canvas.terrorists[i].isAtCurrentTile(0, 2, 17)) {
                                        this.canvas.showHelpText(GameStrings.tutorialHintTexts[17]);
                                    } else {
                                        this.canvas.terrorists[i].takeDamage(100 * multiplier);
                                    }
                                    // On levelIndex 5, the first multiplier-1 hit that leaves a
                                    // terrorist alive sets missionStatus.count to 1, so this hint
                                    // appears only once.
                                    if (this.canvas.levelIndex == 5 && this.canvas.missionStatus.count == 0 && multiplier == 1 && this.canvas.terrorists[i].health > 0) {
                                        this.canvas.missionStatus.count = 1;
                                        this.canvas.showHelpText(GameStrings.bombDefuseTexts[8]);
                                    }
                                }
                                this.state = 0;
                                return;
                            }
                        }
                    }
                    for (int i2 = 0; i2 < this.canvas.hostages.length; i2++) {
                        if (this.canvas.hostages[i2].canAct() && this.canvas.hostages[i2].level == this.level && Math.abs(this.canvas.hostages[i2].posX - this.posX) < 12 && Math.abs(this.canvas.hostages[i2].posY - this.posY) < 12) {
                            this.canvas.hostages[i2].damage(100 * multiplier);
                            this.state = 0;
                            return;
                        }
                    }
                    // A direct hit on the hero always costs 10, whatever the multiplier.
                    if (this.canvas.hero.selectedSlot != 3 && this.canvas.gameState == 0 && this.canvas.layer == this.level && Math.abs(this.canvas.hero.posX - this.posX) < collRange && Math.abs(this.canvas.hero.posY - this.posY) < collRange) {
                        this.canvas.hero.takeHit(10);
                        this.state = 0;
                        return;
                    }
                    this.posX += this.velX;
                    this.posY += this.velY;
                    // A zero velocity would never advance, so the loop ends here.
                    if (this.velX == 0 && this.velY == 0) {
                        this.state = 0;
                        return;
                    }
                }
                return;
            }
            // Two burst triggers are checked: being more than 48 pixels from the origin on either
            // axis, or sitting on tile 100, 110 or 111. Both can fire in one tick, which plays
            // sound 2 twice.
            if (Math.abs(this.startX - this.posX) > 48 || Math.abs(this.startY - this.posY) > 48) {
                this.state = 2;
                this.canvas.playSound(2);
            }
            if (collTile == 100 || collTile == 110 || collTile == 111) {
                this.state = 2;
                this.canvas.playSound(2);
            }
            // Area damage is dealt only on the tick the burst starts; later state-2 ticks just age
            // the projectile. It hits everyone within 48 pixels on both axes, whoever fired: 200
            // to terrorists and hostages, and 50 to the hero under the same conditions as a direct
            // hit.
            if (this.state == 2) {
                for (int i3 = 0; i3 < this.canvas.terrorists.length; i3++) {
                    if (this.canvas.terrorists[i3].deathState == 0 && this.canvas.terrorists[i3].level == this.level && Math.abs(this.canvas.terrorists[i3].pixelX - this.posX) < 48 && Math.abs(this.canvas.terrorists[i3].pixelY - this.posY) < 48) {
                        this.canvas.terrorists[i3].takeDamage(200);
                    }
                }
                for (int i4 = 0; i4 < this.canvas.hostages.length; i4++) {
                    if (this.canvas.hostages[i4].canAct() && this.canvas.hostages[i4].level == this.level && Math.abs(this.canvas.hostages[i4].posX - this.posX) < 48 && Math.abs(this.canvas.hostages[i4].posY - this.posY) < 48) {
                        this.canvas.hostages[i4].damage(200);
                    }
                }
                if (this.canvas.hero.selectedSlot != 3 && this.canvas.gameState == 0 && this.canvas.layer == this.level && Math.abs(this.canvas.hero.posX - this.posX) < 48 && Math.abs(this.canvas.hero.posY - this.posY) < 48) {
                    this.canvas.hero.takeHit(50);
                }
            }
        }
    }
}
