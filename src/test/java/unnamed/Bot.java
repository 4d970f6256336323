package unnamed;

import com.dralelio.mobile.RescueMissionN73.Phone;
import com.dralelio.mobile.RescueMissionN73.RescueMissionN73;

/** Plays the game canvas with the phone's keys, as a player would. */
public class Bot {

    public final RescueMissionCanvas game;

    public Bot(RescueMissionN73 midlet) throws Exception {
        game = (RescueMissionCanvas) Phone.get(midlet, "game");
    }

    /** From a briefing: fire, and wait for the level to run. */
    public void play() throws Exception {
        Phone.press(Phone.SELECT);
        waitRunning();
    }

    public void waitRunning() throws Exception {
        Phone.waitFor("the level to run", new Phone.Condition() {
            public boolean met() {
                return Phone.current() == game && game.isRunning();
            }
        }, 5000);
    }

    public boolean pendingMessage() throws Exception {
        return ((Boolean) Phone.get(game, "pendingMessage")).booleanValue();
    }

    /** Waits a number of game frames, dismissing the hint lines that come up. */
    public void frames(int n) throws Exception {
        // Counts frames, not time. The deadline allows 2 s plus 300 ms per frame, so 10 frames
        // must come within 5 s.
        int end = game.frameCount + n;
        long deadline = System.currentTimeMillis() + 2000 + 300 * n;
        while (game.frameCount < end) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the game loop stopped");
            }
            dismiss();
            Thread.sleep(20);
        }
    }

    public void dismiss() throws Exception {
        // State 2 shows a hint. Hints are dismissed only while no end-of-level message is pending,
        // so that message is left for the test.
        while (game.gameState == 2 && !pendingMessage()) {
            Phone.press(Phone.SELECT);
        }
    }

    public int tileX() {
        return game.hero.getTileX();
    }

    public int tileY() {
        return game.hero.getTileY();
    }

    /**
     * Within 6 px either side of a 24-px tile's centre. For tile 3, that is pixels 78 to 90.
     */
    private boolean centred(int pos, int tile) {
        return pos >= tile * 24 + 6 && pos <= tile * 24 + 18;
    }

    /** Holds a direction key until the hero stands in column x (LEFT, RIGHT) or row y (UP, DOWN). */
    public void walk(int key, int tile) throws Exception {
        boolean horizontal = key == Phone.LEFT || key == Phone.RIGHT;
        int lastPos = -1, still = 0;
        while (true) {
            dismiss();
            int pos = horizontal ? game.hero.posX : game.hero.posY;
            // Rows count from the bottom. On a level 40 tiles high, row 5 is pixel row 34.
            int target = horizontal ? tile : game.getLevelPixelHeight() / 24 - tile - 1;
            if (centred(pos, target)) {
                return;
            }
            if (pendingMessage()) {
                return; //The level ended
            }
            // More than 20 holds in a row without any movement means something blocks the way.
            still = pos == lastPos ? still + 1 : 0;
            if (still > 20) {
                throw new AssertionError("the hero is stuck at " + tileX() + "," + tileY() + " on layer " + game.layer);
            }
            lastPos = pos;
            Phone.hold(key, 100);
        }
    }

    /** Walks to a tile: first along the row, then along the column. */
    public void goTo(int x, int y) throws Exception {
        walk(x < tileX() ? Phone.LEFT : Phone.RIGHT, x);
        walk(y < tileY() ? Phone.DOWN : Phone.UP, y);
    }

    /** Turns the hero to a direction key without leaving the tile. */
    public void face(int key, int direction) throws Exception {
        // Each press of the key turns the hero. Loops until the hero faces the given direction.
        while (game.hero.direction != direction) {
            dismiss();
            Phone.press(key);
        }
    }

    /** Pauses with the right soft key and picks an item of the pause menu. */
    public void pauseMenu(int item) throws Exception {
        dismiss();
        Phone.press(Phone.SOFT_RIGHT);
        // Items count from 0: 1 is Save Game, 2 Restart Level, 3 Exit Game.
        for (int i = 0; i < item; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.SELECT);
    }

    public void key(int keyCode) throws Exception {
        dismiss();
        // Waits for the hero to stand still, so the key acts on a standing hero and not one still
        // finishing a step.
        while (!game.hero.isStill()) {
            Thread.sleep(20);
        }
        Phone.press(keyCode);
    }
}
