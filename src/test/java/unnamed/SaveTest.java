/*
 * Plays level 1 to test the pause menu. Pausing freezes the frame counter, Save Game stores the
 * game, a save that finds no space keeps the earlier one, Restart Level puts the hero back at the
 * start, and Exit Game returns to the menu. Continue then brings back the saved position, layer,
 * ammunition and enemies. The emulator's record store is replaced with an in-memory one whose free
 * space the static flag can cut to 0.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

import com.dralelio.mobile.RescueMissionN73.Phone;
import com.dralelio.mobile.RescueMissionN73.RescueMissionN73;

public class SaveTest {

    /** Whether the phone's record storage is full. */
    private static boolean full;

    @Test
    public void pauseMenuSavesRestartsExitsAndContinueRestoresTheSavedGame() throws Exception {
        RescueMissionN73 midlet = Phone.start();
        ((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(new MemoryRecordStoreManager() {
            public int getSizeAvailable(RecordStoreImpl store) {
                return full ? 0 : super.getSizeAvailable(store);
            }
        });
        ((boolean[]) Phone.get(midlet, "levelCompleted"))[0] = true;
        Phone.press(Phone.SELECT); //Start
        Phone.press(Phone.SELECT); //Select Level
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT); //Easy Task
        Bot bot = new Bot(midlet);
        RescueMissionCanvas game = bot.game;
        bot.play();
        assertEquals(2, game.levelIndex);
        bot.pauseMenu(1); //Save Game, to be saved over up the stairs
        bot.waitRunning();
        bot.walk(Phone.RIGHT, 14); //Up the stairs
        assertEquals(1, game.layer);

        //Pause and continue
        Phone.press(Phone.SOFT_RIGHT);
        int frames = game.frameCount;
        Thread.sleep(400);
        // While paused, the frame count must not move for 400 ms; select then resumes.
        assertEquals(frames, game.frameCount);
        Phone.press(Phone.SELECT);
        bot.frames(2);

        bot.pauseMenu(1); //Save Game
        assertTrue(game.hasSavedGame());
        // Position and pistol total at the moment of the save, to compare after Continue.
        int x = game.hero.posX, y = game.hero.posY, pistol = game.hero.getTotal(0);
        Thread.sleep(300);
        bot.waitRunning();
        bot.walk(Phone.LEFT, 12);
        // One shot uses a pistol round, so the count restored later shows that the save came
        // before it.
        bot.key(Phone.SELECT);
        assertEquals(pistol - 1, game.hero.getTotal(0));

        full = true; //A save that fails keeps the old one and does not say "game saved"
        bot.pauseMenu(1);
        // savingFrames stays 0 when the save fails, so no saved message is shown.
        assertEquals(0, Phone.getInt(game, "savingFrames"));
        full = false;
        bot.waitRunning();

        bot.pauseMenu(2); //Restart Level
        bot.waitRunning();
        assertEquals(0, game.layer);
        assertEquals(11, bot.tileX());
        assertEquals(0, bot.tileY());

        bot.pauseMenu(3); //Exit Game
        Phone.waitForMenu(5000);
        assertEquals(0, Phone.getInt(midlet.menu, "screen"));
        Phone.press(Phone.SELECT);
        // A saved game adds Continue as the first of three Start items.
        assertEquals(3, ((String[]) Phone.get(midlet.menu, "items")).length);
        Phone.press(Phone.SELECT); //Continue
        bot.waitRunning();
        assertEquals(2, game.levelIndex);
        assertEquals(1, game.layer);
        assertEquals(x, game.hero.posX);
        assertEquals(y, game.hero.posY);
        assertEquals(pistol, game.hero.getTotal(0));
        // The restored level has 13 terrorists and one hostage.
        assertEquals(13, game.terrorists.length);
        assertEquals(1, game.hostages.length);
    }
}
