/*
 * Plays the Training through the bot until the hero shoots the hostage, then follows the failure
 * debriefing and score screens back to the main menu. It checks that the lost level is not marked
 * completed and that no levels are stored. It also checks that the private currentLevel, first set
 * to 3 by reflection, ends at 0.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

import com.dralelio.mobile.RescueMissionN73.Phone;
import com.dralelio.mobile.RescueMissionN73.RescueMissionN73;

public class DefeatTest {

    @Test
    public void trainingIsLostWhenTheHostageDies() throws Exception {
        RescueMissionN73 midlet = Phone.start();
        Field currentLevel = RescueMissionN73.class.getDeclaredField("currentLevel");
        currentLevel.setAccessible(true);
        currentLevel.setInt(midlet, 3); //Level 4 was the last one won
        Phone.press(Phone.SELECT);
        Bot bot = new Bot(midlet);
        RescueMissionCanvas game = bot.game;
        bot.play();
        bot.walk(Phone.UP, 5);
        Phone.hold(Phone.UP, 300); //Pistol
        int x = game.hero.posX, y = game.hero.posY;
        bot.dismiss();
        // The 3 key walks diagonally up and right: direction 4, with x growing and y shrinking.
        Phone.hold('3', 300); //Up Right
        assertEquals(4, game.hero.direction);
        assertTrue(game.hero.posX > x && game.hero.posY < y);
        bot.walk(Phone.RIGHT, 19);
        bot.walk(Phone.UP, 15);
        bot.face(Phone.UP, 0);
        bot.key(Phone.SELECT); //Shoot the hostage: one shot takes all its health
        bot.frames(8);
        // One shot puts the hostage in mode 3 and leaves a message pending, which ends the level.
        assertEquals(3, game.hostages[0].mode);
        assertTrue(bot.pendingMessage());

        Phone.press(Phone.SELECT);
        Phone.waitForMenu(5000);
        assertEquals(7, Phone.getInt(midlet.menu, "screen"));
        String first = ((String[]) Phone.get(midlet.menu, "wrappedLines"))[0].trim();
        // The first wrapped line, trimmed, must be the start of the first failure text.
        assertTrue(first, GameStrings.failureTexts[0].startsWith(first));
        Phone.press(Phone.SELECT);
        assertEquals(9, Phone.getInt(midlet.menu, "screen"));
        assertEquals(0, Phone.getInt(midlet, "currentLevel")); //The totals sum up to the level lost
        assertFalse(((boolean[]) Phone.get(midlet, "levelCompleted"))[0]);
        assertFalse(midlet.levelsExist());
        Phone.press(Phone.SELECT);
        assertEquals(0, Phone.getInt(midlet.menu, "screen"));
    }
}
