/*
 * Shares one MIDlet whose levels are all marked completed with extras of 100, so the level list
 * offers them. One test defuses the bomb on level 4 (the game's level 5) with the action key. The
 * other opens each level from 0 to 10 in turn, lets it run ten frames and, except on levels 0 and
 * 7, expects at least one terrorist to have moved.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dralelio.mobile.RescueMissionN73.Phone;
import com.dralelio.mobile.RescueMissionN73.RescueMissionN73;

public class LevelsTest {

    private static RescueMissionN73 midlet;

    @BeforeClass
    public static void startPhone() throws Exception {
        midlet = Phone.start();
        java.util.Arrays.fill((boolean[]) Phone.get(midlet, "levelCompleted"), true);
        java.util.Arrays.fill((int[]) Phone.get(midlet, "extras"), 100);
    }

    @Test
    public void aBombIsDefusedWithTheActionKeyAgainstTheClock() throws Exception {
        Phone.press(Phone.SELECT); //Start
        Phone.press(Phone.SELECT); //Select Level
        // Four DOWNs from the first item pick level 4.
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.SELECT);
        Bot bot = new Bot(midlet);
        RescueMissionCanvas game = bot.game;
        bot.play();
        assertEquals(5, game.levelIndex);
        bot.walk(Phone.RIGHT, 16);
        bot.walk(Phone.DOWN, 30);
        Phone.hold(Phone.RIGHT, 300); //Up against the bomb
        // '#' is the action key. Against the bomb, it opens a dialog (game state 2) whose first
        // line puts 7 between the two defuse texts.
        bot.key('#');
        assertEquals(2, game.gameState);
        // Reads the tile one column right of column 16's centre, at the hero's height, which must
        // be 87.
        assertEquals(87, game.getTileOfLayer(0, 1, 16 * 24 + 12 + 24, game.hero.posY));
        assertEquals(GameStrings.bombDefuseTexts[0] + 7 + GameStrings.bombDefuseTexts[1],
                ((String[]) Phone.get(game, "dialogLines"))[0]);
        assertTrue(game.getTimeLeft() < 540);
        bot.pauseMenu(3); //Exit Game
        Phone.waitForMenu(5000);
    }

    @Test
    public void everyLevelLoadsAndItsScriptRuns() throws Exception {
        int[] extras = (int[]) Phone.get(midlet, "extras");
        for (int level = 0; level <= 10; level++) {
            // extras[8] is 5000 only for level 9 and 0 otherwise. The press counts rely on level 9
            // then being locked and skipped, so level 10 takes nine presses just as level 9 does.
            extras[8] = level == 9 ? 5000 : 0;
            Phone.press(Phone.SELECT);
            Phone.press(Phone.SELECT); //Select Level
            for (int i = 0; i < (level == 10 ? 9 : level); i++) {
                Phone.press(Phone.DOWN);
            }
            Phone.press(Phone.SELECT);
            assertEquals(level, midlet.getLevelIndex());
            Bot bot = new Bot(midlet);
            bot.play();
            assertEquals(level + 1, bot.game.levelIndex);
            int[] homes = new int[bot.game.terrorists.length];
            for (int i = 0; i < homes.length; i++) {
                // Packs each terrorist's pixel position into one int, x times 10000 plus y, so one
                // comparison shows any move while y stays below 10000.
                homes[i] = bot.game.terrorists[i].pixelX * 10000 + bot.game.terrorists[i].pixelY;
            }
            bot.frames(10);
            // Levels 0 and 7 are exempt from the patrol check.
            if (level != 0 && level != 7) { //Terrorists on patrol
                int moved = 0;
                for (int i = 0; i < homes.length; i++) {
                    if (homes[i] != bot.game.terrorists[i].pixelX * 10000 + bot.game.terrorists[i].pixelY) {
                        moved++;
                    }
                }
                assertTrue("level " + (level + 1), moved > 0);
            }
            // Each level is left through Exit Game, so the next pass starts from the main menu.
            bot.pauseMenu(3); //Exit Game
            Phone.waitForMenu(5000);
        }
    }
}
