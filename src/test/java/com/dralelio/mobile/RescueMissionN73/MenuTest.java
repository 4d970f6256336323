/*
 * Drives the main menu and its sub-screens with key presses and checks them through private fields
 * read by Phone: screen, selected, items, wrappedLines and itemStyles on the menu, and options,
 * levelCompleted and extras on the MIDlet. One MIDlet is started for the whole class, so state
 * carries from test to test. atMainMenu requires each test to begin on screen 0 with item 0
 * selected, which is why tests end with presses that walk the selection back. Some tests write
 * straight into the MIDlet's arrays to unlock levels instead of playing them.
 */
package com.dralelio.mobile.RescueMissionN73;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    /**
     * Shared by every test in the class.
     */
    private static RescueMissionN73 midlet;

    @BeforeClass
    public static void startPhone() throws Exception {
        midlet = Phone.start();
    }

    /**
     * JUnit does not fix the order of tests, so each test must leave the menu here for the next
     * one.
     */
    @Before
    public void atMainMenu() throws Exception {
        assertEquals(0, screen());
        assertEquals(0, selected());
    }

    private static int screen() throws Exception {
        return Phone.getInt(midlet.menu, "screen");
    }

    private static int selected() throws Exception {
        return Phone.getInt(midlet.menu, "selected");
    }

    private static String[] items() throws Exception {
        return (String[]) Phone.get(midlet.menu, "items");
    }

    /**
     * Joins the menu's current wrapped lines with newlines, so a test can search the whole text
     * with indexOf.
     */
    private static String text() throws Exception {
        String[] lines = (String[]) Phone.get(midlet.menu, "wrappedLines");
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            b.append(lines[i]).append('\n');
        }
        return b.toString();
    }

    /**
     * From item 0, UP wraps to item 4 and DOWN wraps back to 0. SOFT_RIGHT on item 2 opens Options
     * as select would. SOFT_LEFT returns to the main menu with item 2 still selected, so the two
     * UPs restore item 0.
     */
    @Test
    public void mainMenuSelectionWrapsAndOpensItsScreens() throws Exception {
        Phone.press(Phone.UP);
        assertEquals(4, selected());
        Phone.press(Phone.DOWN);
        assertEquals(0, selected());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(3, screen()); //Options
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(0, screen());
        assertEquals(2, selected());
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
    }

    /**
     * Screen 2 holds two entries. The second (screen 10) lists the current key bindings; the first
     * shows a long text that must wrap inside the screen and scroll one line per press.
     */
    @Test
    public void helpTabsShowTheBoundKeysAndScroll() throws Exception {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(2, screen());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(10, screen());
        String keys = text();
        assertTrue(keys, keys.indexOf("Press the 5 key") >= 0);
        assertTrue(keys, keys.indexOf("Press the 0 key") >= 0);
        assertTrue(keys, keys.indexOf("Press the # for") >= 0);
        assertTrue(keys, keys.indexOf("Press the * key") >= 0);
        // Every & placeholder must have been replaced by a key; substituteKeys, in the rebinding
        // test, shows that replacement.
        assertEquals(-1, keys.indexOf('&'));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(2, screen());
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        String[] lines = (String[]) Phone.get(midlet.menu, "wrappedLines");
        assertTrue(lines.length > 11);
        for (int i = 0; i < lines.length; i++) {
            // Each wrapped line must fit the menu width less a 10-pixel margin, measured with the
            // same byte argument 1 that wrapping uses.
            assertTrue(lines[i], midlet.text.textWidth(lines[i], (byte) 1) < midlet.menu.getWidth() - 10);
        }
        //Text that ends with a space keeps its last line
        assertEquals(1, midlet.text.wrapText("Go now ", midlet.menu.getWidth() - 10, (byte) 1).length);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // Two DOWN presses scroll the text by two lines, and UP scrolls back by one.
        assertEquals(2, Phone.getInt(midlet.menu, "scrollOffset"));
        Phone.press(Phone.UP);
        assertEquals(1, Phone.getInt(midlet.menu, "scrollOffset"));
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(0, screen());
        // The Help entry was opened from item 1, so one UP restores item 0.
        Phone.press(Phone.UP);
    }

    @Test
    public void soundTogglesAndDefaultRestoresTheOptions() throws Exception {
        // The test holds the live options array, so it sees every later change without reading the
        // field again.
        byte[] options = (byte[]) Phone.get(midlet, "options");
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.DOWN);
        // Item 1 of Options toggles sound on each select; its label reads "Sound Off" when off and
        // "Sound " when on.
        Phone.press(Phone.SELECT);
        assertFalse(midlet.isMusicOn());
        assertEquals("Sound Off", items()[1]);
        Phone.press(Phone.SELECT);
        assertTrue(midlet.isMusicOn());
        assertEquals("Sound ", items()[1]);
        // This third select turns sound off again, so the check after Default shows that Default
        // turns it back on.
        Phone.press(Phone.SELECT);
        //Rebind Up to the 5 key, then restore the defaults
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        // Screen 12 lists one control per item. Select on item 0 waits for a key, and '5' stores
        // the value 8 in options[0].
        assertEquals(12, screen());
        Phone.press(Phone.SELECT);
        Phone.press('5');
        assertEquals(8, options[0]);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(3, screen());
        // UP from the first Options item wraps to Default, which resets every options[i] to i,
        // turns sound on and returns to the main menu.
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        assertEquals(0, screen());
        assertTrue(midlet.isMusicOn());
        for (int i = 0; i < options.length; i++) {
            assertEquals(i, options[i]);
        }
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
    }

    @Test
    public void rebindingAKeySwapsItWithTheControlThatHadItAndTheGameObeys() throws Exception {
        byte[] options = (byte[]) Phone.get(midlet, "options");
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        assertEquals(12, screen());
        Phone.press(Phone.DOWN);
        assertEquals(1, selected()); //Down
        Phone.press(Phone.SELECT);
        // After select on a control, the menu waits for the next key instead of moving the
        // selection.
        assertTrue(((Boolean) Phone.get(midlet.menu, "rebinding")).booleanValue());
        Phone.press('5');
        // '5' was held by control 8, so the two bindings swap. Down takes Fire's value 8, and Fire
        // takes Down's old value 1, which puts Fire on the 8 key.
        assertEquals(8, options[1]);
        assertEquals(1, options[8]); //Fire now on 8
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(0, screen());
        // After the swap, the placeholder &5 comes out as 8.
        assertEquals("x8", midlet.substituteKeys("x&5"));

        //The game canvas obeys the new keys
        ((boolean[]) Phone.get(midlet, "levelCompleted"))[0] = false;
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press('8'); //Start
        Phone.press('8'); //Play the Training
        final unnamed.RescueMissionCanvas game = (unnamed.RescueMissionCanvas) Phone.get(midlet, "game");
        Phone.waitFor("the game", new Phone.Condition() {
            public boolean met() {
                return Phone.current() == game && game.gameState == 2; //The first hint
            }
        }, 5000);
        // Hints are dismissed with fire, which is now the 8 key.
        while (game.gameState == 2) {
            Phone.press('8');
        }
        Phone.press('5');
        // '5' now means Down, so the hero turns to direction 2.
        assertEquals(2, game.hero.direction);
        // Exit Game is the fourth pause item; the menu must come back within 5 seconds.
        new unnamed.Bot(midlet).pauseMenu(3); //Exit Game
        Phone.waitForMenu(5000);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.UP);
        // UP from the first Options item wraps to Default, which gives Down its value 1 back.
        Phone.press(Phone.SELECT); //Default
        assertEquals(1, options[1]);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
    }

    @Test
    public void creditsShowAndGoBack() throws Exception {
        // Two UPs from item 0 reach item 3, and the '5' key acts as select there, opening screen
        // 4.
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press('5');
        assertEquals(4, screen());
        Phone.press(Phone.SOFT_LEFT);
        // SOFT_LEFT does nothing on this screen; only SOFT_RIGHT goes back.
        assertEquals(4, screen());
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(0, screen());
        // Two DOWNs wrap the selection from 3 back to 0.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
    }

    @Test
    public void startGoesToTheTrainingBriefingUntilTrainingIsDone() throws Exception {
        // With the Training not completed, Start goes straight to its briefing (screen 6) for
        // level 0.
        Phone.press(Phone.SELECT);
        assertEquals(6, screen());
        assertEquals(0, midlet.getLevelIndex());
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(0, screen());

        // Marking levels 0 to 2 as done makes Start open screen 1, whose first item leads to the
        // level list on screen 8.
        boolean[] completed = (boolean[]) Phone.get(midlet, "levelCompleted");
        int[] extras = (int[]) Phone.get(midlet, "extras");
        completed[0] = true;
        completed[1] = true;
        completed[2] = true;
        Phone.press(Phone.SELECT);
        assertEquals(1, screen());
        assertEquals(2, items().length); //No saved game: no Continue
        Phone.press(Phone.SELECT);
        assertEquals(8, screen());
        // Style 7 marks an item that can be picked and style 9 a locked one that the selection
        // skips, as the presses below show.
        byte[] styles = (byte[]) Phone.get(midlet.menu, "itemStyles");
        assertEquals(7, styles[2]);
        assertEquals(9, styles[3]); //Bonus level without the extras of level 3
        assertEquals(7, styles[4]);
        assertEquals(9, styles[5]);
        assertEquals("Keycode", items()[9]);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // DOWN goes 0, 1, 2, then past locked item 3 to item 4.
        assertEquals(4, selected()); //Skipped the locked bonus level
        Phone.press(Phone.DOWN);
        assertEquals(0, selected()); //Wrapped past the locked levels
        Phone.press(Phone.UP);
        assertEquals(4, selected());
        Phone.press(Phone.SELECT);
        assertEquals(6, screen());
        assertEquals(4, midlet.getLevelIndex());
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(8, screen());
        // Giving level 2 its extras unlocks item 3 the next time the list is built.
        extras[2] = 100;
        // SOFT_LEFT on the level list returns straight to the main menu, so two selects rebuild
        // the list.
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        assertEquals(7, ((byte[]) Phone.get(midlet.menu, "itemStyles"))[3]);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(0, screen());
    }

    @Test
    public void newCampaignWarnsThenErasesOrCancels() throws Exception {
        boolean[] completed = (boolean[]) Phone.get(midlet, "levelCompleted");
        completed[0] = true;
        // Stores the completed Training, so levelsExist is true before the erase.
        midlet.saveLevels();
        Phone.press(Phone.SELECT);
        // Item 1 of screen 1 asks for confirmation on screen 11. SOFT_RIGHT cancels back to screen
        // 1, while SOFT_LEFT erases progress in memory and in storage and opens the Training
        // briefing.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals(11, screen());
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(1, screen());
        Phone.press(Phone.SELECT);
        assertEquals(11, screen());
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(6, screen());
        assertFalse(completed[0]);
        assertFalse(midlet.levelsExist());
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(0, screen());
    }

    /**
     * Skips play by setting the result directly. The game's levelIndex counts from 1 and the
     * MIDlet's from 0, and the hero's document and keycard flags decide which level follows.
     * showDebriefing(true) opens screen 7, select shows the score on screen 9, and the last select
     * moves on from it.
     */
    private static void winLevel(int levelIndex, boolean document, boolean keycard) throws Exception {
        unnamed.RescueMissionCanvas game = (unnamed.RescueMissionCanvas) Phone.get(midlet, "game");
        game.levelIndex = levelIndex + 1;
        game.hero.hasDocument = document;
        game.hero.hasKey = keycard;
        midlet.setLevelIndex(levelIndex);
        midlet.showDebriefing(true);
        assertEquals(7, screen());
        Phone.press(Phone.SELECT);
        assertEquals(9, screen());
        Phone.press(Phone.SELECT);
    }

    @Test
    public void aWonScoreLeadsToTheNextBriefingAndTheBonusLevelsOnlyWithTheirExtras() throws Exception {
        // Winning level 2 without the document skips level 3. Winning it with the document stores
        // 100 in extras[2] and leads to level 3. Level 8 leads to 10 without the keycard and to 9
        // with it, and winning level 9 ends on the medal.
        winLevel(2, false, false);
        assertEquals(6, screen());
        assertEquals(4, midlet.getLevelIndex()); //Bonus level skipped
        winLevel(2, true, false);
        assertEquals(3, midlet.getLevelIndex());
        assertEquals(100, ((int[]) Phone.get(midlet, "extras"))[2]);
        winLevel(8, false, false);
        assertEquals(10, midlet.getLevelIndex());
        winLevel(8, false, true);
        assertEquals(9, midlet.getLevelIndex());
        winLevel(9, false, false);
        assertEquals(13, screen()); //The medal after the last level
        // The medal screen ignores select for a while, as the last-level test shows, so the test
        // waits 3 seconds first.
        Thread.sleep(3000);
        Phone.press(Phone.SELECT);
        assertEquals(0, screen());
        // Clears the progress this test wrote, since later tests share the MIDlet.
        java.util.Arrays.fill((boolean[]) Phone.get(midlet, "levelCompleted"), false);
        java.util.Arrays.fill((int[]) Phone.get(midlet, "extras"), 0);
    }
}
