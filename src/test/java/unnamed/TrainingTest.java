/*
 * Plays the Training level, entered from the first Start, through its scripted steps with the bot.
 * The steps are pistol and targets, reload, the door the script unlocks, machine-gun targets,
 * grenades, health and armour, talking to the hostage, the keycard and the exit. The script's
 * progress is checked through missionStatus.step after each stage. The test ends by checking the
 * debriefing and score screens, the record for level 0 written to the RM_Levels store, and that
 * the next briefing is for level 1.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.dralelio.mobile.RescueMissionN73.Phone;
import com.dralelio.mobile.RescueMissionN73.RescueMissionN73;

public class TrainingTest {

    @Test
    public void trainingIsWonThroughItsScriptAndScored() throws Exception {
        RescueMissionN73 midlet = Phone.start();
        Phone.press(Phone.SELECT); //Start: the Training briefing
        Bot bot = new Bot(midlet);
        RescueMissionCanvas game = bot.game;
        bot.play();
        assertEquals(1, game.levelIndex);
        // Two frames let the script begin before any move.
        bot.frames(2);

        bot.walk(Phone.UP, 5);
        Phone.hold(Phone.UP, 300); //Pistol from the table
        // The pistol comes with 30 rounds in total.
        assertEquals(30, game.hero.getTotal(0));
        bot.walk(Phone.RIGHT, 4);
        assertEquals(3, game.missionStatus.step);
        //Three targets, one shot each
        int[] rows = {7, 6, 4};
        for (int i = 0; i < rows.length; i++) {
            bot.walk(rows[i] < bot.tileY() ? Phone.DOWN : Phone.UP, rows[i]);
            bot.face(Phone.RIGHT, 1);
            bot.key(Phone.SELECT);
            bot.frames(6);
        }
        // Three shots leave 27 of 30.
        assertEquals(27, game.hero.getTotal(0));
        bot.key('0'); //Reload
        bot.frames(8);
        // After reloading, the pistol's charge holds 10.
        assertEquals(10, game.hero.getCharge(0));
        bot.frames(2);
        assertEquals(4, game.missionStatus.step);

        //The door it unlocked opens with the action key
        bot.walk(Phone.UP, 7);
        bot.walk(Phone.LEFT, 3);
        Phone.hold(Phone.LEFT, 300); //Up against the door
        bot.key('#');
        bot.frames(6);
        // Tile 0 at the left edge of column 2 and the bottom pixel of row 7, counted from the
        // bottom, shows that the door opened.
        assertEquals(0, game.getTileOfLayer(0, 2, 2 * 24, game.getLevelPixelHeight() - 7 * 24 - 1));
        bot.walk(Phone.UP, 8);
        bot.walk(Phone.LEFT, 1); //Targets stand up again
        bot.walk(Phone.RIGHT, 3);
        Phone.hold(Phone.UP, 300); //Machine gun
        // Picking up the machine gun selects slot 1.
        assertEquals(1, game.hero.selectedSlot);
        bot.walk(Phone.RIGHT, 4);
        // From row 8, each target row lies below the hero, so DOWN is used every time.
        for (int i = 0; i < rows.length; i++) {
            bot.walk(Phone.DOWN, rows[i]);
            bot.face(Phone.RIGHT, 1);
            bot.key(Phone.SELECT);
            bot.frames(6);
        }
        bot.frames(2);
        assertEquals(7, game.missionStatus.step);

        bot.walk(Phone.UP, 11);
        bot.walk(Phone.LEFT, 2);
        bot.walk(Phone.UP, 13);
        Phone.hold(Phone.LEFT, 300); //Grenades
        bot.frames(2);
        assertEquals(9, game.missionStatus.step);
        // '*' moves the selection to slot 2, the grenades.
        bot.key('*');
        assertEquals(2, game.hero.selectedSlot);
        bot.walk(Phone.UP, 15);
        bot.key(Phone.SELECT); //Throw at the target above
        // A thrown grenade needs more frames than a shot before the script reaches step 11.
        bot.frames(30);
        assertEquals(11, game.missionStatus.step);

        bot.walk(Phone.RIGHT, 4);
        bot.walk(Phone.UP, 16);
        Phone.hold(Phone.RIGHT, 300); //Health
        assertEquals(100, game.hero.health);
        bot.walk(Phone.DOWN, 14);
        bot.walk(Phone.RIGHT, 7);
        Phone.hold(Phone.RIGHT, 300); //Armour
        assertEquals(100, game.hero.armor);
        bot.frames(2);
        assertEquals(13, game.missionStatus.step);

        bot.walk(Phone.RIGHT, 13);
        bot.walk(Phone.UP, 17);
        bot.walk(Phone.RIGHT, 18);
        bot.face(Phone.RIGHT, 1);
        bot.key('#'); //Talk to the hostage
        // The action key, facing the hostage, opens a dialog (game state 1); select is pressed
        // frame by frame until the hostage's mode leaves 0.
        assertEquals(1, game.gameState);
        Enemy hostage = game.hostages[0];
        while (hostage.mode == 0) {
            Phone.press(Phone.SELECT);
            bot.frames(1);
        }
        bot.walk(Phone.LEFT, 12);
        bot.walk(Phone.DOWN, 5);
        Phone.hold(Phone.DOWN, 300); //Key card
        assertTrue(game.hero.hasKey);
        bot.walk(Phone.RIGHT, 13);
        bot.walk(Phone.DOWN, 1);
        bot.frames(2);
        assertTrue(bot.pendingMessage());
        assertEquals(1, game.getKills(0, 1));

        Phone.press(Phone.SELECT);
        Phone.waitForMenu(5000);
        assertEquals(7, Phone.getInt(midlet.menu, "screen"));
        Phone.press(Phone.SELECT);
        assertEquals(9, Phone.getInt(midlet.menu, "screen"));
        assertTrue(((boolean[]) Phone.get(midlet, "levelCompleted"))[0]);
        RecordStore rs = RecordStore.openRecordStore("RM_Levels", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        rs.closeRecordStore();
        // Record 1 holds level 0's completion flag first, then its score.
        assertTrue(in.readBoolean());
        assertEquals(7, game.getKills(0, 0)); //Three targets twice, the grenade target
        // The score is kills times 10, plus 100, plus the time left: here 70 + 100 + the remaining
        // time.
        assertEquals(7 * 10 + 100 + game.getRemainingTime(), in.readInt());
        Phone.press(Phone.SELECT);
        assertEquals(6, Phone.getInt(midlet.menu, "screen"));
        assertEquals(1, midlet.getLevelIndex()); //The next briefing
    }
}
