/*
 * Plays the Keycode level through the bot. It unlocks the level by marking the first nine levels
 * done, fetches the keycard on the upper layer, comes back down the stairs and walks out. It then
 * checks the score, the stored extras and the medal screen.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.dralelio.mobile.RescueMissionN73.Phone;
import com.dralelio.mobile.RescueMissionN73.RescueMissionN73;

public class LastLevelTest {

    @Test
    public void keycodeIsWonWithTheKeycardAndEndsOnTheMedal() throws Exception {
        RescueMissionN73 midlet = Phone.start();
        // With these done, UP from the first level item wraps to Keycode at item 9.
        for (int i = 0; i < 9; i++) {
            ((boolean[]) Phone.get(midlet, "levelCompleted"))[i] = true;
        }
        Phone.press(Phone.SELECT); //Start
        Phone.press(Phone.SELECT); //Select Level
        Phone.press(Phone.UP);
        assertEquals("Keycode", ((String[]) Phone.get(midlet.menu, "items"))[9]);
        Phone.press(Phone.SELECT);
        Bot bot = new Bot(midlet);
        RescueMissionCanvas game = bot.game;
        bot.play();
        // The game numbers this level 11.
        assertEquals(11, game.levelIndex);
        bot.walk(Phone.UP, 28);
        bot.walk(Phone.LEFT, 9);
        // Walking left along row 28 passes the scripted tile that moves the hero to layer 1.
        assertEquals(1, game.layer); //The scripted tile
        bot.walk(Phone.UP, 30);
        bot.walk(Phone.RIGHT, 24);
        Phone.hold(Phone.RIGHT, 300); //The keycard
        assertTrue(game.hero.hasKey);
        bot.walk(Phone.LEFT, 9);
        bot.walk(Phone.DOWN, 28);
        bot.walk(Phone.RIGHT, 11); //Down the stairs
        assertEquals(0, game.layer);
        bot.walk(Phone.RIGHT, 20);
        bot.walk(Phone.DOWN, 1);
        bot.frames(2);
        assertTrue(bot.pendingMessage());
        // The level ends with a pending message whose dismissal leaves the game for the
        // debriefing.
        assertTrue(((Boolean) Phone.get(game, "exitAfterMessage")).booleanValue());

        Phone.press(Phone.SELECT);
        Phone.waitForMenu(5000);
        Phone.press(Phone.SELECT);
        assertEquals(9, Phone.getInt(midlet.menu, "screen"));
        assertTrue(((boolean[]) Phone.get(midlet, "levelCompleted"))[9]);
        // With the keycard, the score stores 5000 in extras[9].
        assertEquals(5000, ((int[]) Phone.get(midlet, "extras"))[9]);
        Phone.press(Phone.SELECT);
        assertEquals(13, Phone.getInt(midlet.menu, "screen")); //The medal
        // Select is ignored on the medal at first; only after 3 seconds does it return to the main
        // menu.
        Phone.press(Phone.SELECT);
        assertEquals(13, Phone.getInt(midlet.menu, "screen"));
        Thread.sleep(3000);
        Phone.press(Phone.SELECT);
        assertEquals(0, Phone.getInt(midlet.menu, "screen"));
    }
}
