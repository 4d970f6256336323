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
    }

    @Test
    public void everyLevelLoadsAndItsScriptRuns() throws Exception {
        boolean[] completed = RescueMissionN73.getLevelCompleted(midlet);
        int[] extras = RescueMissionN73.getExtras(midlet);
        for (int i = 0; i < 10; i++) {
            completed[i] = true;
            extras[i] = i == 8 ? 0 : 100;
        }
        for (int level = 0; level <= 10; level++) {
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
            bot.frames(10);
            Phone.press(Phone.SOFT_RIGHT); //Pause
            for (int i = 0; i < 3; i++) {
                Phone.press(Phone.DOWN);
            }
            Phone.press(Phone.SELECT); //Exit Game
            Phone.waitForMenu(5000);
        }
    }
}
