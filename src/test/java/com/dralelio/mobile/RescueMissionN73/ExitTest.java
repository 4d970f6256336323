/*
 * Checks the two ways the Exit screen ends the MIDlet in the headless phone. Left alone, it quits
 * after at least 4 seconds; a select press quits it within half a second. Between the two, the
 * MIDlet is started again in the same emulator to show that sound, turned off in Options and
 * confirmed with Done, stays off.
 */
package com.dralelio.mobile.RescueMissionN73;

import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {

    /**
     * UP from the first main-menu item wraps to the last one, which must open screen 5, so callers
     * must have item 0 selected.
     */
    private static void openExit() throws Exception {
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        assertEquals(5, Phone.getInt(RescueMissionN73.getInstance().menu, "screen"));
    }

    @Test
    public void optionsSavedOnLeavingThemAreThereAfterExitAndStartingAgain() throws Exception {
        RescueMissionN73 midlet = Phone.start();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT); //Sound off
        Phone.press(Phone.SOFT_LEFT); //Done: saved
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);

        //Exit quits by itself after 4 seconds
        long start = System.currentTimeMillis();
        openExit();
        // Still running at 3 seconds shows that it does not quit early.
        Thread.sleep(3000);
        assertSame(midlet, RescueMissionN73.getInstance());
        Phone.waitFor("the MIDlet to quit", new Phone.Condition() {
            public boolean met() {
                return RescueMissionN73.getInstance() == null;
            }
        }, 5000);
        assertTrue(System.currentTimeMillis() - start >= 4000);

        midlet = Phone.start();
        assertFalse(midlet.isMusicOn());

        //Fire quits at once
        openExit();
        Phone.press(Phone.SELECT);
        Phone.waitFor("the MIDlet to quit", new Phone.Condition() {
            public boolean met() {
                return RescueMissionN73.getInstance() == null;
            }
        }, 500);
    }
}
