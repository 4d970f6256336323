/*
 * Test helper used by every test. start boots or restarts the MIDlet under MicroEmulator and waits
 * until its menu is the current screen. press and hold feed key events through the emulator's
 * display access, waitFor polls a condition against a time limit, and get and getInt read private
 * fields by reflection. start must come first, since the other methods reach the running MIDlet
 * through MIDletBridge.
 */
package com.dralelio.mobile.RescueMissionN73;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Runs the MIDlet in MicroEmulator's headless phone and presses its keys. */
public class Phone {

    /**
     * Negative codes for the soft and arrow keys. Number keys are passed as their characters, so
     * '5' is 53.
     */
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;

    /** Starts the MIDlet as MicroEmulator starts it and waits for the main menu. */
    public static RescueMissionN73 start() throws Exception {
        // The first call boots the headless emulator with a resizable 240 by 320 device and the
        // game as its MIDlet; later calls restart the MIDlet in that same emulator.
        if (MIDletBridge.getMicroEmulator() == null) {
            Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "240", "320",
                RescueMissionN73.class.getName()});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        waitForMenu(20000);
        return RescueMissionN73.getInstance();
    }

    /** Waits for the MIDlet's menu screen to be shown. */
    public static void waitForMenu(long millis) throws Exception {
        waitFor("the menu", new Condition() {
            public boolean met() {
                RescueMissionN73 m = RescueMissionN73.getInstance();
                // Needs both the instance and its menu, so it stays false while the MIDlet is
                // quitting or not yet built.
                return m != null && m.menu != null && current() == m.menu;
            }
        }, millis);
    }

    public static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    public static void press(int keyCode) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        // Gives the MIDlet 60 ms to handle the key before the next event.
        Thread.sleep(60);
    }

    /** Holds a key down for the given time, as a player walks. */
    public static void hold(int keyCode, long millis) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        Thread.sleep(millis);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Thread.sleep(60);
    }

    public interface Condition {
        boolean met() throws Exception;
    }

    /**
     * Checks the condition every 20 ms. It is checked at least once even when millis is 0, and
     * once the time has passed an AssertionError naming what was awaited ends the wait.
     */
    public static void waitFor(String what, Condition c, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!c.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Reads a field that the game keeps private. */
    public static Object get(Object o, String name) throws Exception {
        // Starts at the object's own class and climbs the superclasses, so inherited private
        // fields are found too; if no class declares the name, the NoSuchFieldException reaches
        // the caller.
        Class c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }

    public static int getInt(Object o, String name) throws Exception {
        // Accepts any numeric field type alike, through Number.
        return ((Number) get(o, name)).intValue();
    }
}
