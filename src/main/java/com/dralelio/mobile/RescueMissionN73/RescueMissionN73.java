/*
 * Runs a mobile game shell: the constructor loads the MIDI players, the bitmap font, the shared
 * menu images, the saved level results and the key/music options. startApp then shows a
 * SplashScreen. Its thread starts a loader thread that builds the MenuScreen and the game canvas.
 * When loading ends, the splash shows its images and hands the display to the menu. MenuScreen is
 * a state machine keyed by a screen number: setScreen builds each screen's items, action codes and
 * soft key captions, paint draws by screen, and keyPressed dispatches on the screen and on the
 * selected item's action code. All parts share the options array, the per-level
 * completion/score/extras arrays persisted in "RM_Levels", and the game canvas, so menu and game
 * must exist before any show/start method is called.
 */
package com.dralelio.mobile.RescueMissionN73;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.BitmapFont;
import unnamed.GameStrings;
import unnamed.RescueMissionCanvas;

/**
 * One MIDlet instance drives everything; the inner canvases read its fields directly and reach it
 * statically through getInstance.
 */
public class RescueMissionN73 extends MIDlet {

    /**
     * Assigned first thing in the constructor and cleared by quit, so getInstance returns null
     * after the MIDlet has been destroyed.
     */
    private static RescueMissionN73 instance;
    /**
     * Stays null until the splash loader thread creates it, which is why the splash paint checks
     * it before reading load progress.
     */
    private RescueMissionCanvas game;
    /**
     * Built from this MIDlet in the constructor; every menu label, list item and wrapped text is
     * drawn and measured through it.
     */
    public BitmapFont text;
    /**
     * Created in the constructor; if any image fails to load, the remaining fields stay null and
     * its loaded flag stays false.
     */
    public MenuImages images; //For the "shared" images
    /**
     * Created by the splash loader thread, so showMenu, startGame, getLevelIndex and the rest
     * would dereference null before loading finishes.
     */
    public MenuScreen menu;
    //Current and total scores for each level completed
    private boolean[] levelCompleted = new boolean[10];
    /**
     * Both arrays are indexed by level slot 0–9. A win writes that round's total into scores and
     * its bonus into extras. Nonzero extras unlock paths: extras[2] opens slot 3, extras[8]
     * decides what slot 9 plays, and extras[6] answers isBonusUnlocked.
     */
    private int[] scores = new int[10], extras = new int[10];
    /**
     * Slot of the level whose score screen is showing; set when screen 9 is entered and used as
     * the upper bound of the running total.
     */
    private int currentLevel;
    /**
     * The constructor sets this to 1, so failed option loads and resets fill in the identity
     * mapping; only the value 2 switches both paths to copying defaultOptions.
     */
    public byte resetMode = 0;
    /**
     * Entries 0–11 each hold an index into keyCodes for the action keyActions[i]; entry 12 is the
     * music flag. With the identity defaults options[0] is 0, so UP is bound to KEY_NUM2, and
     * options[12] is 12, so music is on.
     */
    private byte[] options = new byte[13];
    private static final byte[] defaultOptions = {};
    //Button actions
    public static final int[] keyCodes = {Canvas.KEY_NUM2, Canvas.KEY_NUM8, Canvas.KEY_NUM4, Canvas.KEY_NUM6,
                Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_NUM7, Canvas.KEY_NUM9,
                Canvas.KEY_NUM5, Canvas.KEY_NUM0, Canvas.KEY_POUND, Canvas.KEY_STAR},
            keyActions = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, 101, 102, 103, 104,
                Canvas.FIRE, 105, 106, 107};
    //The names of key codes
    public static final String[] keyNames = {"2", "8", "4", "6", "1", "3", "7", "9", "5", "0", "#", "*"};
    /**
     * Resource names read as "/midi/<name>.mid" in this order; playMusic indexes players by the
     * same positions, so 5 is the "title" track started after the splash.
     */
    private static final String[] trackNames = {"fire", "machine_gun", "explosion", "kill", "victory", "title"};
    /**
     * Parallel to trackNames; an entry stays null if loading stopped before reaching it.
     */
    private Player[] players = new Player[trackNames.length];

    //Whether or not MIDlet has started
    private boolean started = false;

    /**
     * The order matters: instance is set before the font is built from it, and resetMode is set to
     * 1 before loadOptions so a missing options store falls back to the identity bindings.
     */
    public RescueMissionN73() {

        instance = this;
        resetMode = 1;

        // Music is loaded before anything else; one failing track aborts the loop, so the players
        // after it stay null.
        loadMusic();
        text = new BitmapFont(instance);

        images = new MenuImages();
        // With no "RM_Levels" store yet, the arrays keep their initial false/zero values, which
        // locks every level slot but the first.
        loadLevels();
        loadOptions();
    }

    /**
     * The platform may call startApp again after a pause; the started flag makes sure the splash
     * and its loading run only once.
     */
    public void startApp() {

        if (!started) {
            // The local reference is dropped right after the thread starts; the display and the
            // running thread keep the splash alive.
            SplashScreen splash = new SplashScreen();
            Display.getDisplay(this).setCurrent(splash);
            splash.startThread();
            splash = null;
            System.gc();
            started = true;
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Static so menu code can end the MIDlet without holding a reference; after this returns,
     * getInstance gives null.
     */
    public static void quit() {

        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    /**
     * Each player is realized and prefetched up front so that a later start() has little to do;
     * any exception stops the loop and is only printed.
     */
    public void loadMusic() { //Loads all music tracks

        try {
            for (int i = 0; i < players.length; i++) {
                // Tracks are bundled resources, so every trackNames entry needs a matching .mid
                // file on the class path.
                InputStream is = getClass().getResourceAsStream("/midi/" + trackNames[i] + ".mid");
                players[i] = Manager.createPlayer(is, "audio/midi");
                players[i].realize();
                players[i].prefetch();
                is = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An index of -1 only stops every track, which the main menu uses when an item is chosen; an
     * index of 0–5 stops all tracks, then starts that one from where it is.
     */
    public void playMusic(int index) { //Starts a background music track

        // With music off the method returns before stopping anything.
        if (!isMusicOn()) {
            return;
        }

        // Stop errors are swallowed so that a failing stop cannot keep the requested track from
        // starting.
        try {
            //Turn off all tracks
            for (int i = 0; i < players.length; i++) {
                players[i].stop();
            }
        } catch (Exception e) {
        }
        try {
            // Negative indices mean stop only; a non-negative index must be below players.length
            // or the array access throws.
            if (index >= 0) {
                // Under MMAPI, realize and prefetch on a player already in that state return at
                // once, so these calls only matter if the player fell back to an earlier state.
                players[index].realize();
                players[index].prefetch();
                players[index].start();
            }
        } catch (MediaException e) {
        }
    }

    /**
     * Any positive byte counts as on; toggleMusic flips between 0 and 1, while the identity
     * defaults leave 12 here, which also reads as on.
     */
    public boolean isMusicOn() {
        return options[12] > 0;
    }

    /**
     * Each '&' and the single character after it form a token. For 5, 0, # and * the token becomes
     * the name of the key now bound to actions 8, 9, 10 or 11. Any other character is kept and
     * only the '&' is dropped. With defaults, "Press &5" becomes "Press 5"; if options[8] is 9, it
     * becomes "Press 0". The loop ends because each pass removes one '&' and key names contain
     * none.
     */
    public String substituteKeys(String s) { //Handles parsing of &[Key] into literal key

        while (s.indexOf("&") >= 0) {
            //Find next instance
            int i = s.indexOf("&");
            // Precondition: every '&' must be followed by a character, otherwise substring runs
            // past the end and throws.
            String key = s.substring(i + 1, i + 2);
            //Select the correct key number
            if (key.indexOf("5") == 0) {
                key = keyNames[options[8]];
            } else if (key.indexOf("0") == 0) {
                key = keyNames[options[9]];
            } else if (key.indexOf("#") == 0) {
                key = keyNames[options[10]];
            } else if (key.indexOf("*") == 0) {
                key = keyNames[options[11]];
            }
            // Rebuilds the string around the two-character token, so the next indexOf finds the
            // following '&'.
            s = s.substring(0, i) + key + s.substring(i + 2);
        }

        return s;
    }

    /**
     * Reads the 13 option bytes from record 1 of "RM_Options". Any failure (no store on first run,
     * a short record, a read error) ends in the catch, which overwrites options with defaults.
     */
    private void loadOptions() {

        //Loads options
        RecordStore rs = null;

        try {
            // Passing false means the store is not created, so on first launch this throws and the
            // defaults are used.
            rs = RecordStore.openRecordStore("RM_Options", false);
            ByteArrayInputStream bais;
            DataInputStream dis;

            byte[] b = rs.getRecord(1);
            bais = new ByteArrayInputStream(b);
            dis = new DataInputStream(bais);
            //Load
            for (int i = 0; i < options.length; i++) {
                options[i] = dis.readByte();
            }

            dis.close();
            bais.close();
            rs.closeRecordStore();
            rs = null;
            bais = null;
            dis = null;
            b = null;
            System.gc();

        } catch (Exception r) {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (RecordStoreException e) {
            }
            if (resetMode == 2) {
                //If options are being reset, load defaults
                System.arraycopy(defaultOptions, 0, options, 0, options.length);
            } else {
                // Identity defaults: action i is bound to keyCodes[i] and the music flag gets 12,
                // which isMusicOn treats as on.
                for (int i = 0; i < options.length; i++) {
                    options[i] = (byte) i;
                }
            }
        }

    }

    /**
     * Serializes the 13 option bytes and hands them to writeRecord; failures are printed and the
     * in-memory options stay as they are.
     */
    public void saveOptions() {

        //Saves the settings into a record store
        try {
            //Create the output streams
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            //Write to stream
            for (int i = 0; i < options.length; i++) {
                dos.writeByte(options[i]);
            }
            //Convert to a byte array
            byte[] b = baos.toByteArray();
            //Close the streams
            dos.close();
            baos.close();
            // The stream is closed before writing the bytes out.
            writeRecord("RM_Options", b);
            dos = null;
            baos = null;
            b = null;
            System.gc();
        } catch (Exception err) {
            System.out.println(err);
        }
    }

    /**
     * Reads ten entries of boolean, int, int (9 bytes each, 90 in all) from record 1 of
     * "RM_Levels". A failure is only printed, so entries read before the error keep their new
     * values.
     */
    private void loadLevels() {

        //Loads levels and their current scores
        try {
            RecordStore rs = RecordStore.openRecordStore("RM_Levels", false);
            ByteArrayInputStream bais;
            DataInputStream dis;

            byte[] b = rs.getRecord(1);
            bais = new ByteArrayInputStream(b);
            dis = new DataInputStream(bais);
            //Load
            for (int i = 0; i < 10; i++) {
                // Field order must match saveLevels exactly or the values shift into the wrong
                // arrays.
                levelCompleted[i] = dis.readBoolean();
                scores[i] = dis.readInt();
                extras[i] = dis.readInt();
            }

            dis.close();
            bais.close();
            rs.closeRecordStore();
            rs = null;
            bais = null;
            dis = null;
            b = null;
            System.gc();
        } catch (Exception er) {
            System.out.println(er);
        }
    }

    /**
     * Only tests for the store: opening without create throws when it is absent, and that
     * exception becomes false.
     */
    public boolean levelsExist() {
        //Check if level scores exist
        try {
            RecordStore rs = RecordStore.openRecordStore("RM_Levels", false);
            rs.closeRecordStore();
            rs = null;
            System.gc();
        } catch (Exception e) {
            //Catch if it can't find the save
            return false;
        }
        //Otherwise return true
        return true;
    }

    /**
     * Removes only the persistent store; the caller on the new-campaign screen clears the
     * in-memory arrays itself.
     */
    public void deleteLevels() {
        //If they exist, delete
        if (levelsExist()) {
            try {
                RecordStore.deleteRecordStore("RM_Levels");
            } catch (Exception er) {
                System.out.println(er);
            }
        }
    }

    /**
     * Writes all ten slots in the same boolean, int, int order that loadLevels reads, replacing
     * the whole saved record on each call.
     */
    public void saveLevels() {

        //Saves the settings into a record store
        try {
            //Create the output streams
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            //Write to stream
            for (int i = 0; i < 10; i++) {
                dos.writeBoolean(levelCompleted[i]);
                dos.writeInt(scores[i]);
                dos.writeInt(extras[i]);
            }
            //Convert to a byte array
            byte[] b = baos.toByteArray();
            //Close the streams
            dos.close();
            baos.close();
            writeRecord("RM_Levels", b);
            dos = null;
            baos = null;
            b = null;
            System.gc();
        } catch (Exception err) {
            System.out.println(err);
        }
    }

    /**
     * Opening with create=true makes the store on first save; its first added record gets ID 1,
     * which setRecord and the loaders then address. The finally closes the store even if writing
     * throws, and the exception still reaches the caller, which prints it.
     */
    public void writeRecord(String name, byte[] b) throws RecordStoreException {
        //Overwrites the first record in place, so the old one stays if writing fails
        RecordStore rs = RecordStore.openRecordStore(name, true);
        try {
            if (rs.getNumRecords() == 0) {
                rs.addRecord(b, 0, b.length);
            } else {
                rs.setRecord(1, b, 0, b.length);
            }
        } finally {
            rs.closeRecordStore();
        }
    }

    /**
     * Stops the menu animation loop before the game canvas takes the display, then resets the game
     * and shows it.
     */
    public void startGame() {

        menu.stopThread();
        game.newGame();
        Display.getDisplay(this).setCurrent(game);
    }

    /**
     * Same hand-off as startGame, but the game restores its saved state instead of starting over.
     */
    public void continueGame() {

        menu.stopThread();
        game.loadGame();
        Display.getDisplay(this).setCurrent(game);
    }

    /**
     * Nonzero extras in slot 6 count as unlocked; this decides whether slot 7's debrief adds its
     * last paragraph.
     */
    public boolean isBonusUnlocked() {

        return extras[6] > 0;
    }

    /**
     * Graphics.fillRect has no alpha, so the rectangle is drawn as a four-point polygon through
     * DirectGraphics, whose color argument is ARGB. The corners go (x1,y1), (x2,y1), (x2,y2),
     * (x1,y2); for 0x77000000 the alpha byte 0x77 gives black at about 47% cover.
     */
    public void fillQuad(Graphics g, int x1, int y1, int x2, int y2, int argb) {

        //Fills the area between two corners with a translucent color
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        int[] xs = new int[4];
        xs[0] = x1;
        xs[1] = x2;
        xs[2] = x2;
        xs[3] = x1;
        int[] ys = new int[4];
        ys[0] = y1;
        ys[1] = y1;
        ys[2] = y2;
        ys[3] = y2;
        dg.fillPolygon(xs, 0, ys, 0, 4, argb);
    }

    /**
     * Draws the text four times in the outline color at the diagonal one-pixel offsets, then once
     * in the caller's color on top, and leaves that color set on g.
     */
    public void drawOutlinedString(Graphics g, String s, int x, int y, int anchor, int outlineColor) {

        int color = g.getColor();
        //Draw the outline at the four diagonal offsets
        g.setColor(outlineColor);
        g.drawString(s, x - 1, y - 1, anchor);
        g.drawString(s, x + 1, y - 1, anchor);
        g.drawString(s, x - 1, y + 1, anchor);
        g.drawString(s, x + 1, y + 1, anchor);
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    /**
     * setClip replaces the clip and clipRect intersects it with the same rectangle, so the result
     * is exactly the given rectangle.
     */
    public void setClipRect(Graphics g, int x, int y, int width, int height) {

        g.setClip(x, y, width, height);
        g.clipRect(x, y, width, height);
    }

    /**
     * The full-screen clip is fixed at 240×320 rather than taken from the canvas size.
     */
    public void resetClip(Graphics g) {

        setClipRect(g, 0, 0, 240, 320);
    }

    /**
     * Keeps whatever screen the menu was on; the animation thread starts before the menu becomes
     * current.
     */
    public void showMenu() {

        menu.startThread();
        Display.getDisplay(this).setCurrent(menu);
    }

    /**
     * Resets the menu to screen 0 with the first item highlighted before showing it.
     */
    public void showMainMenu() {

        menu.setScreen((byte) 0);
        menu.selected = 0;
        menu.startThread();
        Display.getDisplay(this).setCurrent(menu);
    }

    /**
     * setWon builds the debrief text from the game's current counters, so this must be called
     * after the round has ended and before the game is reset.
     */
    public void showDebriefing(boolean won) {

        menu.setWon(won);
        menu.startThread();
        Display.getDisplay(this).setCurrent(menu);
    }

    /**
     * levelIndex lives in the menu, so the menu must exist before this is called.
     */
    public int getLevelIndex() {

        return menu.levelIndex;
    }

    public void setLevelIndex(int levelIndex) {

        menu.levelIndex = levelIndex;
    }

    /**
     * Has two phases on one thread. The first is a 100 ms repaint loop showing the loading screen,
     * which starts the asset loader once and ends when the loader calls stopThread. The second
     * shows each splash image for up to splashDelay ms, ending early on a key press. It then shows
     * the menu and starts the title track.
     */
    public class SplashScreen extends FullCanvas implements Runnable {

        //Whether or not assets are loaded
        private int loadState = -1;
        /**
         * Set by stopThread from the loader thread and read by the splash loop, which ends once it
         * sees true.
         */
        private boolean stopped;
        private Thread thread;
        //How many ticks have elapsed
        private long ticks;

        /**
         * When a splash image is loaded it is drawn alone; otherwise the loading view shows the
         * caption, logo, bar, a darkened progress band and "Loading".
         */
        public void paint(Graphics g) {

            try {
                resetClip(g);

                //Clear screen
                g.setColor(0x0);
                // Clears a band the canvas's width wide and 320 pixels tall.
                g.fillRect(0, 0, getWidth(), 320);

                if (splashImage != null) {
                    g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                } else {
                    if (images.loaded) {
                        //Draw the "shared" images
                        setClipRect(g, 0, 0, getWidth(), images.caption.getHeight() / 2);
                        // Inside the clip, which is half the caption's height, the caption is
                        // drawn once shifted up by half its height and then again at the top.
                        g.drawImage(images.caption, 0, 0 - images.caption.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(images.caption, 0, 0, Graphics.TOP | Graphics.LEFT);
                        resetClip(g);
                        g.drawImage(images.logo, getWidth() / 2, 95, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(images.bar, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                        //Draw the progress bar
                        if (game != null) { //Asset load progress
                            // Progress is treated as a percentage of the width. At 40% on a
                            // 240-pixel screen, i is 96, and the overlay darkens x 96–240, so the
                            // undimmed part grows as loading proceeds.
                            int i = game.getLoadProgress() * getWidth() / 100;
                            fillQuad(g, i, 95, getWidth(), 100, 0x77000000);
                        } else {
                            //Totally grey
                            fillQuad(g, 0, 95, getWidth(), 100, 0x77000000);
                        }
                    }
                    // Drawn even when the images failed, so the loading text still appears.
                    text.drawText(g, "Loading", getWidth() / 2, 175, (byte) 1, (byte) 0);
                    resetClip(g);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sets the stop flag on the old loop, if any, before replacing its thread reference with a
         * new one.
         */
        public void startThread() {

            if (thread != null) {
                stopThread();
                thread = null;
            }

            thread = new Thread(this);
            thread.start();
        }

        public void stopThread() {

            stopped = true;
        }

        /**
         * Holding the monitor is required to notify; this wakes the timed wait in run so a key
         * press skips the current splash image.
         */
        public void keyPressed(int keyCode) {
            synchronized (this) {    //Wake up the wait() method.
                notify();
            }
        }

        /**
         * Resets the flag so the loop runs until the loader thread calls stopThread.
         */
        public void run() {

            stopped = false;
            while (!stopped) {

                ticks++;
                //Update the animation and flush graphics
                repaint();
                serviceRepaints();
                //Pause at least 100 ms
                try {
                    Thread.currentThread().sleep(100);
                } catch (Exception e) {
                }

                // Moving loadState from -1 to 0 makes the loader start only once, on the first
                // pass after the 100 ms sleep.
                if (loadState == -1 && images != null) {
                    loadState = 0;
                    //Start loading 'shared' assets of MenuScreen and game
                    new Thread() {
                        public void run() {

                            images.unload();

                            menu = new MenuScreen();
                            // getInstance is used because this code sits in an anonymous class
                            // inside an inner class; the game gets the MIDlet itself.
                            game = new RescueMissionCanvas(getInstance());

                            game.loadAssets();

                            // This is the enclosing SplashScreen's stopThread, which ends the
                            // loading loop and moves run on to the splash images.
                            stopThread();
                        }
                    }.start();
                }
            }

            //Run the splash screen
            //Free memory used in loading
            System.gc();
            // An image that fails to load leaves splashImage null, so that entry is skipped
            // without a pause.
            for (int i = 0; i < splashPaths.length; i++) {
                try {
                    splashImage = Image.createImage(splashPaths[i]);
                } catch (IOException ioe) {
                }

                if (splashImage != null) {
                    repaint();
                    serviceRepaints();
                    //Wait until the delay ends or a key is pressed
                    synchronized (this) {
                        try {
                            // Returns after splashDelay (2000 ms) or earlier when keyPressed calls
                            // notify.
                            this.wait(splashDelay);
                        } catch (InterruptedException ie) {
                        }
                    }
                    // Cleared after each image, so the next one starts from null.
                    splashImage = null;
                }
            }

            // The menu is on screen 0 from its constructor, and track 5 is the title music, played
            // only if the music flag is on.
            showMenu();
            playMusic(5);
        }
        //Paths of splash screen images
        private String[] splashPaths = {"/logo.png", "/splash.png"};
        //Amount of time to display each image
        private int splashDelay = 2000;
        //Currently loaded splash image
        private Image splashImage;
    } //End splash screen

    /**
     * Screen numbers are 0 main, 1 mode, 2 help, 3 options, 4 credits, 5 exit, 6 briefing, 7
     * debriefing, 8 level select, 9 score, 10 help text, 11 new campaign warning, 12 controls and
     * 13 medal. itemStyles holds one action code per item, which keyPressed switches on; code 9
     * marks a locked row. itemArrows picks the two soft-key captions.
     */
    public class MenuScreen extends FullCanvas implements Runnable {

        /**
         * Result of the last round, set through setWon. It picks victory or defeat text, decides
         * whether the score screen saves results, and decides where Continue leads.
         */
        private boolean won;
        /**
         * Read by paint, keyPressed and the run loop to choose drawing, input handling and the
         * exit timeout.
         */
        private int screen; //Current screen
        /**
         * Null on the text-only screens, which turns off both list drawing and the UP/DOWN/FIRE
         * list handling.
         */
        private String[] items;
        //Arrows: the left and right soft key captions, rows of button_captions.png
        //(0 select, 1 back, 2 erase, 3 cancel, 4 toggle), -1 for none
        private byte[] itemStyles, itemArrows;
        /**
         * Index into items. On screen 10 it instead picks the help tab text, carried over from
         * screen 2.
         */
        private int selected; //Current selected item
        /**
         * Set by screens 6, 7, 10 and 13; the panels show 11 lines at a time starting at
         * scrollOffset.
         */
        private String[] wrappedLines;
        /**
         * Kept in the range 0 to wrappedLines.length − 11 by the UP/DOWN handlers; reset to 0
         * whenever new text is wrapped.
         */
        private int scrollOffset = 0;
        /**
         * Ranges over 0–10. Value 10 is the alternate level that level-select row 9 plays when
         * extras[8] is 0, and its results are stored in slot 9.
         */
        public int levelIndex;
        /**
         * Counts frames only while the menu is shown; paint uses it modulo 40 for the caption
         * sweep.
         */
        private long animTicks;
        private boolean stopped;
        private Thread thread;
        /**
         * Set when screens 5 and 13 are entered; it times the automatic exit after 4 s and the 3 s
         * key lockout on the medal screen.
         */
        private long stateTime = 0;
        //For the controls screen
        private boolean rebinding = false;

        /**
         * Screen 0 setup needs neither game nor levelIndex, so the menu can be built before the
         * game canvas exists.
         */
        public MenuScreen() {

            setScreen((byte) 0);
        }

        /**
         * Only flips the flag and relabels the option; playback is not started or stopped here. On
         * the options screen item 1 becomes the label plus either an empty suffix or "Off".
         */
        public void toggleMusic() {

            options[12] = options[12] > 0 ? (byte) 0 : (byte) 1;
            if (screen == 3) {
                items[1] = GameStrings.optionsLabels[1] + " " + (isMusicOn() ? "" : "Off");
            }
        }

        /**
         * action is the controls row, so row i edits options[i]. If the key is already on this row
         * nothing changes. Otherwise the row holding the key swaps bindings with this one. Example
         * with defaults: row 0 (UP on index 0, KEY_NUM2) gets KEY_NUM8, which row 1 holds; old and
         * index are both 1, so UP moves to 8 and DOWN to 2. Swapping keeps entries 0–11 a
         * permutation if they started as one.
         */
        public void rebindKey(byte action, int keyCode) {

            //Rebinds keys
            if (keyCodes[options[action]] == keyCode) {
                return; //No change
            }

            //Search for an instance of the key being already bound
            int old = -1;
            // Stops before entry 12 so the music flag is never treated as a key binding.
            for (int i = 0; i < options.length - 1; i++) {
                if (keyCodes[options[i]] == keyCode) {
                    old = i;
                }
            }
            //Search for new key index
            int index = 0;
            // Finds the keyCodes position of the pressed key; with duplicates absent, at most one
            // position matches.
            for (int i = 0; i < keyCodes.length; i++) {
                if (keyCodes[i] == keyCode) {
                    index = i;
                }
            }

            // With no other row bound to the key nothing is written, so each key stays bound to
            // exactly one action.
            if (old >= 0) { //If already bound, then swap
                byte temp = options[action];
                options[action] = (byte) index;
                options[old] = temp;
            }
        }

        /**
         * Stores the screen number, then builds that screen's items, action codes and caption
         * rows. Most screens also reset text, scroll or selection, so callers that want a
         * particular highlight set selected after this returns.
         */
        public void setScreen(byte screen) {

            this.screen = screen;

            switch (screen) {
                case 0: //Main menu
                    // Action codes 0–4 lead to screens 1–5. Caption {-1, 0} means no left caption
                    // and row 0 on the right.
                    setItems(new String[]{"Start", "Help", "Options", "Credits", "Exit"},
                            new byte[]{0, 1, 2, 3, 4},
                            new byte[]{-1, 0});
                    refresh();
                    break;
                case 1: //Mode menu
                    // Until slot 0 is completed the mode menu is skipped and level 0's briefing
                    // opens directly; the recursive call leaves screen set to 6.
                    if (!levelCompleted[0]) {
                        levelIndex = 0;
                        setScreen((byte) 6);
                    } else if (game.hasSavedGame()) {
                        setItems(new String[]{"Continue", "Select Level", "New Campaign"},
                                new byte[]{5, 6, 10},
                                new byte[]{1, 0});
                        refresh();
                    } else {
                        setItems(new String[]{"Select Level", "New Campaign"},
                                new byte[]{6, 10},
                                new byte[]{1, 0});
                        refresh();
                    }
                    break;
                case 2: //Help menu
                    // Both tabs use action 8, which opens screen 10; the selected index then
                    // chooses which intro text is shown.
                    setItems(new String[]{GameStrings.menuTabNames[0], GameStrings.menuTabNames[1]},
                            new byte[]{8, 8},
                            new byte[]{1, 0});
                    selected = 0;
                    refresh();
                    break;
                case 3: //Options menu
                    // Actions 12, 11 and 14 open controls, toggle music and reset options. The
                    // right caption row 4 is swapped for row 0 in drawPanel unless item 1 is
                    // selected.
                    setItems(new String[]{
                                GameStrings.optionsLabels[0],
                                GameStrings.optionsLabels[1] + " " + (isMusicOn() ? "" : "Off"),
                                GameStrings.optionsLabels[2]},
                            new byte[]{12, 11, 14},
                            new byte[]{1, 4});
                    selected = 0;
                    refresh();
                    break;
                case 4: //Credits
                    // Credits have no list; the credits text comes from a fixed array in paint.
                    setItems(null,
                            null,
                            new byte[]{-1, 1});
                    refresh();
                    break;
                case 5: //Exit screen
                    // The exit screen has no captions, and stateTime starts the 4-second automatic
                    // quit checked in run.
                    setItems(null,
                            null,
                            null);
                    refresh();
                    stateTime = System.currentTimeMillis();
                    break;
                case 6: //Briefing menu
                    setItems(null,
                            null,
                            new byte[]{1, 0});
                    // Wraps to the width minus 10, so levelIndex must index briefingTexts; with no
                    // list, only the text panel and captions show.
                    wrappedLines = text.wrapText(GameStrings.briefingTexts[levelIndex], getWidth() - 10, (byte) 1);
                    scrollOffset = 0;
                    refresh();
                    break;
                // The debrief text is built from level-specific pieces chosen from the game's
                // counters and hero flags; on defeat one of two texts is chosen per level.
                case 7: //Debriefing menu
                    setItems(null,
                            null,
                            new byte[]{-1, 0});
                    //Choose the appropriate debrief message
                    String s = "";
                    if (won) { //Victory text
                        switch (levelIndex) {
                            case 0:
                                s = GameStrings.reinstateTexts[0];
                                break;
                            case 1:
                                // getKills(0, n) and getKills(1, n) are the two numbers shown as
                                // "x : y" on the score screen; equal values add the first
                                // paragraph here.
                                if (game.getKills(0, 0) == game.getKills(1, 0)) {
                                    s = GameStrings.conspiracyDebriefTexts[0] + "\n";
                                }
                                s += GameStrings.conspiracyDebriefTexts[1];
                                if (game.hero.hasDocument) {
                                    s += "\n" + GameStrings.conspiracyDebriefTexts[2];
                                }
                                // A remaining time of exactly 0 adds an extra paragraph after a
                                // blank line.
                                if (game.getRemainingTime() == 0) {
                                    s += "\n\n" + GameStrings.conspiracyDebriefTexts[3];
                                }
                                break;
                            case 2:
                                if (game.getKills(0, 0) == game.getKills(1, 0)) {
                                    s = GameStrings.ceoDebriefTexts[0] + "\n";
                                }

                                if (game.getKills(0, 1) == game.getKills(1, 1)) {
                                    s += GameStrings.ceoDebriefTexts[1];
                                } else {
                                    s += GameStrings.ceoDebriefTexts[2];
                                }

                                if (game.hero.hasDocument) {
                                    s += "\n" + GameStrings.ceoDebriefTexts[3];
                                }
                                if (game.getRemainingTime() == 0) {
                                    s += "\n\n" + GameStrings.ceoDebriefTexts[4];
                                }
                                break;
                            case 3:
                                if (game.getKills(0, 0) == game.getKills(1, 0)) {
                                    s = GameStrings.factoryDebriefTexts[0] + "\n";
                                } else {
                                    s += GameStrings.factoryDebriefTexts[1];
                                }
                                if (game.hero.hasDocument) {
                                    s += "\n" + GameStrings.factoryDebriefTexts[2];
                                }
                                if (game.getRemainingTime() == 0) {
                                    s += "\n\n" + GameStrings.factoryDebriefTexts[3];
                                }
                                break;
                            case 4:
                                if (game.getKills(0, 0) == game.getKills(1, 0)) {
                                    s += GameStrings.defuseDebriefTexts[0] + "\n";
                                }

                                if (game.getKills(0, 1) == game.getKills(1, 1)) {
                                    s += GameStrings.defuseDebriefTexts[1] + "\n";

                                }
                                s += GameStrings.defuseDebriefTexts[2];
                                break;
                            case 5:
                                if (game.getKills(0, 0) == game.getKills(1, 0)) {
                                    s = GameStrings.copSearchDebriefTexts[0] + "\n";
                                }

                                s += GameStrings.copSearchDebriefTexts[1];
                                if (game.getRemainingTime() == 0) {
                                    s += "\n\n" + GameStrings.copSearchDebriefTexts[2];
                                }
                                break;
                            case 6:
                                s += GameStrings.copKilledDebriefTexts[0];

                                if (game.hero.reachedExit) {
                                    s += "\n" + GameStrings.copKilledDebriefTexts[2];
                                }
                                if (game.getRemainingTime() == 0) {
                                    s += "\n\n" + GameStrings.copKilledDebriefTexts[3];
                                }
                                break;
                            case 7:
                                if (game.getKills(0, 0) == game.getKills(1, 0)) {
                                    s = GameStrings.senatorsDebriefTexts[0] + "\n";
                                }

                                s += GameStrings.senatorsDebriefTexts[1];
                                // The last paragraph is added only while the bonus is still
                                // locked.
                                if (game.getRemainingTime() == 0 && !isBonusUnlocked()) {
                                    s += "\n\n" + GameStrings.senatorsDebriefTexts[2];
                                }
                                break;
                            case 8:
                                s += GameStrings.finalDebriefTexts[4];
                                //Terrorist deaths
                                if (game.getKills(0, 0) == game.getKills(1, 0)) {
                                    s += GameStrings.finalDebriefTexts[0] + "\n";
                                }

                                if (game.getKills(0, 1) == game.getKills(1, 1)) {
                                    s += GameStrings.finalDebriefTexts[1];
                                }

                                if (game.hero.hasKey) {
                                    s += "\n" + GameStrings.finalDebriefTexts[2];
                                }
                                if (game.getRemainingTime() == 0) {
                                    s += "\n\n" + GameStrings.finalDebriefTexts[3];
                                }
                                break;
                            case 9:
                                s = GameStrings.finalDebriefTexts[5];
                                break;
                            case 10:
                                s = GameStrings.finalDebriefTexts[6];
                                break;
                        }
                    } else {//Defeat
                        switch (levelIndex) {
                            case 0:
                                // Mode 3 of the first hostage picks the first of the two defeat
                                // texts.
                                if (game.hostages[0].mode == 3) {
                                    s = GameStrings.failureTexts[0];
                                } else {
                                    s = GameStrings.failureTexts[1];
                                }
                                break;
                            case 1:
                                if (game.hostages[0].mode == 3) {
                                    s = GameStrings.hostageFailureTexts[0];
                                } else {
                                    s = GameStrings.hostageFailureTexts[1];
                                }
                                break;
                            case 2:
                                // Level 2 checks the last hostage in the array instead of the
                                // first.
                                if (game.hostages[game.hostages.length - 1].mode == 3) {
                                    s = GameStrings.ceoFailureTexts[0];
                                } else {
                                    s = GameStrings.ceoFailureTexts[1];
                                }
                                break;
                            case 3:
                                s = GameStrings.deathTexts[0];
                                break;
                            case 4:
                                // Each of these defeat cases picks between two texts by whether
                                // hero.dead equals 1.
                                if (game.hero.dead != 1) {
                                    s = GameStrings.factoryFailureTexts[0];
                                } else {
                                    s = GameStrings.factoryFailureTexts[1];
                                }
                                break;
                            case 5:
                                if (game.hostages[0].mode == 3) {
                                    s = GameStrings.hostageDeathTexts[0];
                                } else {
                                    s = GameStrings.hostageDeathTexts[1];
                                }
                                break;
                            case 6:
                                if (game.hero.dead != 1) {
                                    s = GameStrings.civiliansDiedTexts[0];
                                } else {
                                    s = GameStrings.civiliansDiedTexts[1];
                                }
                                break;
                            case 7:
                                if (game.hero.dead != 1) {
                                    s = GameStrings.senatorDeathTexts[0];
                                } else {
                                    s = GameStrings.civiliansDiedTexts[1];
                                }
                                break;
                            case 8:
                            case 9:
                            case 10:
                                if (game.hero.dead != 1) {
                                    s = GameStrings.presidentDeathTexts[0];
                                } else {
                                    s = GameStrings.presidentDeathTexts[1];
                                }
                                break;
                        }
                    }
                    //Wrap the message
                    wrappedLines = null;
                    // The finished message is wrapped to the width minus 10 and shown from its
                    // first line.
                    wrappedLines = text.wrapText(s, getWidth() - 10, (byte) 1);
                    scrollOffset = 0;
                    refresh();
                    break;
                case 8: //Level select
                    // Unlock rules per slot: slot 0 is always open; slots 1–2 need the previous
                    // slot completed; slot 3 needs extras[2] > 0; slot 4 needs slot 2 completed,
                    // skipping slot 3; later slots need the previous slot completed. Completing
                    // slots 0–2 with extras[2] = 0 opens 0, 1, 2 and 4, while 3 stays on action 9.
                    String[] items = new String[10];
                    byte[] styles = new byte[10];
                    for (int i = 0; i < 10; i++) {
                        items[i] = GameStrings.levelNames[i];
                        //Locked by default
                        styles[i] = 9;
                        if (i == 0) //Make first level available
                        {
                            styles[i] = 7;
                        } else if (i < 3) {
                            if (levelCompleted[i - 1]) {
                                styles[i] = 7;
                            }
                        } else if (i == 3) { //Bonus level, unlocked by extras of the previous level
                            if (extras[i - 1] > 0) {
                                styles[i] = 7;
                            }
                        } else if (i == 4) {
                            if (levelCompleted[i - 2]) {
                                styles[i] = 7;
                            }
                        } else if (levelCompleted[i - 1]) {
                            styles[i] = 7;
                        }
                    }
                    // Without extras in slot 8, row 9 is labeled as level 10; choosing it then
                    // sets levelIndex to 10.
                    if (extras[8] == 0) {
                        items[9] = GameStrings.levelNames[10];
                    }
                    setItems(items,
                            styles,
                            new byte[]{1, 0});
                    // The highlight starts on the current level.
                    selected = levelIndex;
                    refresh();
                    break;
                case 9: //Score menu
                    // Level 10 shares slot 9 with level 9, so both write the same completion,
                    // score and extras entry.
                    int ind = levelIndex;
                    if (ind == 10) {
                        ind--; //Level 10 is stored in the last slot
                    }
                    //Set current level index
                    currentLevel = ind;
                    // Only a win records results, and the new total replaces the slot's old score
                    // even when lower. Example: 5 kills, 2 saved, 80 time, 0 bonus gives 50 + 200
                    // + 80 + 0 = 330.
                    if (won) {
                        int kills = game.getKills(0, 0) * 10,
                                save = game.getKills(0, 1) * 100,
                                time = game.getRemainingTime(),
                                bonus = game.getBonusScore();

                        //Record the level as completed with its score
                        levelCompleted[ind] = true;
                        //Set saved total score
                        scores[ind] = kills + save + time + bonus;
                        // The bonus stored here is what later unlocks slot 3, selects the slot-9
                        // level, and sets the bonus flag, so a win with zero bonus can close those
                        // paths again.
                        extras[ind] = bonus;

                        // Saved right away, so results survive even if the player quits from the
                        // score screen.
                        saveLevels();
                    }
                    setItems(null,
                            null,
                            new byte[]{-1, 0});
                    refresh();
                    break;
                case 10: //Help text
                    setItems(null,
                            null,
                            new byte[]{1, -1});
                    wrappedLines = null;
                    // selected still holds the tab chosen on the help menu, which picks the intro
                    // text.
                    wrappedLines = text.wrapText(GameStrings.introTexts[selected], getWidth() - 10, (byte) 1);
                    scrollOffset = 0;
                    refresh();
                    break;
                case 11: //New campaign warning screen
                    setItems(null,
                            null,
                            new byte[]{2, 3});
                    break;
                case 12: //Controls menu
                    rebinding = false;
                    // One row per control name with action 13; drawPanel shows
                    // keyNames[options[i]] beside row i, so each row maps to the binding at the
                    // same index.
                    items = new String[GameStrings.controlNames.length];
                    styles = new byte[GameStrings.controlNames.length];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = GameStrings.controlNames[i];
                        styles[i] = 13;
                    }
                    setItems(items,
                            styles,
                            new byte[]{1, 0});
                    selected = 0;
                    refresh();
                    break;
                // No list and no captions; only the medal artwork and this message are drawn,
                // after stateTime starts the 3 s key lockout.
                case 13: //Award medal
                    setItems(null,
                            null,
                            null);
                    stateTime = System.currentTimeMillis();
                    wrappedLines = text.wrapText("You have received a medal for your accomplishments", getWidth() - (2 * 10), (byte) 1);
                    break;
            }
        }

        /**
         * The flag must be set before setScreen(7) because the debrief text is chosen from it.
         */
        public void setWon(boolean won) {
            this.won = won;
            setScreen((byte) 7);
        }

        /**
         * All three are replaced together so a screen never keeps a stale list or caption from the
         * previous one.
         */
        private void setItems(String[] items, byte[] itemStyles, byte[] itemArrows) {

            this.items = items;
            this.itemStyles = itemStyles;
            this.itemArrows = itemArrows;
        }

        /**
         * Exceptions are swallowed so one bad frame does not end the animation thread.
         */
        public void paint(Graphics g) {

            try {
                //Clear screen
                resetClip(g);
                g.setColor(0x0);
                g.fillRect(0, 0, getWidth(), getHeight());

                // The medal screen has its own layout and returns early, skipping the caption
                // panel and soft keys.
                if (screen == 13) { //Victory screen
                    g.drawImage(images.victoryScreen,
                            getWidth() / 2, 70,
                            Graphics.TOP | Graphics.HCENTER);
                    //Show the caption
                    g.setColor(0xa65f41);
                    g.fillRect(2, 11, 100, 2);
                    // In a 40-frame cycle, frames 0–11 step the sweep 11 px from x = 2. It is
                    // drawn only while x < 94, which holds for frames 0–8 (frame 8 is x = 90,
                    // frame 9 would be 101).
                    int ind = (int) (animTicks % 40);
                    if (ind < 12) {
                        int col = 2 + ind * 11;
                        if (col < 94) {
                            g.drawImage(images.captionAnim, col, 11, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    //Show what it is you won
                    for (int i = 0; i < GameStrings.resultLabels.length; i++) {
                        text.drawText(g, GameStrings.resultLabels[i],
                                getWidth() - 5, 5 + 20 * i,
                                (byte) 2, (byte) 0);
                    }

                    if (wrappedLines != null) {
                        // The text block is anchored to the bottom. Three lines on a 320-pixel
                        // screen give offs = 320 − 36 − 30 = 254, so lines sit at 254, 266 and
                        // 278.
                        int offs = getHeight() - 12 * wrappedLines.length - 30;
                        for (int i = 0; i < wrappedLines.length; i++) {
                            text.drawText(g, wrappedLines[i].trim(), getWidth() - 5, offs + i * 12,
                                    (byte) 2, (byte) 1);
                        }
                    }
                    return;
                }
                //Draw the "shared" images
                setClipRect(g, 0, 0, getWidth(), images.caption.getHeight() / 2);
                g.drawImage(images.caption, 0, 0 - images.caption.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(images.caption, 0, 0, Graphics.TOP | Graphics.LEFT);

                //Caption animation
                int ind = (int) (animTicks % 40);
                // Frames 0–11 step 14 px from x = 2, clamped at 150: frame 10 is at 142 and frame
                // 11 would be 156, so it is drawn at 150.
                if (ind < 12) {
                    int col = 2 + ind * 14;
                    if (col > 150) {
                        col = 150;
                    }
                    g.drawImage(images.captionAnim, col, 11, Graphics.TOP | Graphics.LEFT);
                }

                //Draw screens images
                resetClip(g);
                // Only screen 0 passes no title, which leaves room for six list rows instead of
                // five.
                switch (screen) {
                    case 0: //Main menu
                        drawCaption(g, null);
                        break;
                    case 1: //Mode
                        drawCaption(g, "Start");
                        break;
                    case 2: //Help
                        drawCaption(g, "Help");
                        break;
                    case 3: //Options
                        drawCaption(g, "Options");
                        break;
                    case 4: //Credits
                        drawCaption(g, "Credits");
                        break;
                    case 5: //Exit screen
                        drawCaption(g, "Exit");
                        break;
                    case 6: //Briefing
                        drawCaption(g, "Briefing");
                        break;
                    case 7: //Debriefing
                        drawCaption(g, "Debriefing");
                        break;
                    case 8: //Level 
                        drawCaption(g, "Select Level");
                        break;
                    case 9: //Score
                        drawCaption(g, "Score");
                        break;
                    case 10: //String array display
                        drawCaption(g, "Help");
                        break;
                    case 11: //New campaign
                        drawCaption(g, "New Campaign");
                        break;
                    case 12: //Controls
                        drawCaption(g, GameStrings.optionsLabels[0]);
                        break;
                }
                resetClip(g);

                if (screen == 11) { //New campaign warning        
                    // Warning lines start 60 px below the caption and use 22 px per line.
                    int offs = images.caption.getHeight() / 2 + 5;
                    offs += 60;
                    for (int i = 0; i < GameStrings.eraseWarningTexts.length; i++) {
                        text.drawText(g, GameStrings.eraseWarningTexts[i], getWidth() / 2,
                                offs + i * 22,
                                (byte) 1, (byte) 1);
                    }
                    resetClip(g);
                }

                if (screen == 10) { //String array
                    // The menu image stacks three row styles, each a third of its height. Clipping
                    // to one row and shifting the image up by b thirds shows only style b. With a
                    // 90-px image, b = 2 draws at y − 60 + 1 and shows image rows 60–89.
                    int y = images.caption.getHeight() / 2,
                            cH = images.menu.getHeight() / 3 + 3, //Selection height 
                            b = 2; //Number of rows before last row        

                    y += cH + 1;
                    resetClip(g);
                    g.setColor(0x3e6792);
                    setClipRect(g, 0, y + 1, getWidth(), images.menu.getHeight() / 3);
                    g.drawImage(images.menu, 0, y - (images.menu.getHeight() / 3) * b + 1, Graphics.TOP | Graphics.LEFT);
                    resetClip(g);

                    text.drawText(g, GameStrings.menuTabNames[selected], 15, y + 5 + 4, (byte) 0, (byte) 0);
                    resetClip(g);

                    //Draw the selection line!
                    g.setColor(0x3e6792);
                    g.drawLine(0, y + cH - 1, getWidth(), y + cH - 1);

                    int listY = y + cH + 6; //List Y position

                    if (wrappedLines != null) {
                        // Eleven lines per page at 14 px spacing, starting at scrollOffset; lines
                        // past the end are skipped.
                        for (int i = 0; i < 11; i++) {
                            if (i + scrollOffset < wrappedLines.length) {
                                text.drawText(g, wrappedLines[i + scrollOffset],
                                        10, listY + i * 14,
                                        (byte) 0, (byte) 1);
                            }
                        }
                        resetClip(g);

                        // The arrows image is clipped to its left half at the top of the text and
                        // to its right half at the last page; in between both halves show.
                        if (wrappedLines.length > 11) {
                            int sY = getHeight() - 16;
                            if (scrollOffset == 0) {
                                setClipRect(g, 0, sY, getWidth() / 2, cH);
                            } else if (scrollOffset == (wrappedLines.length - 11)) {
                                setClipRect(g, getWidth() / 2, sY, getWidth() / 2, cH);
                            }
                            g.drawImage(images.menuArrows, getWidth() / 2, sY, Graphics.TOP | Graphics.HCENTER);
                        }
                    }

                    resetClip(g);
                }

                if (screen == 4) { //Credits
                    // Credits lines are drawn with 14 px spacing.
                    int y = images.caption.getHeight() / 2,
                            cH = images.menu.getHeight() / 3 + 4, //Selection height        
                            b = 2; //Number of rows before last row   
                    y += cH + 6;
                    for (int i = 0; i < GameStrings.creditsTexts.length; i++) {
                        text.drawText(g, GameStrings.creditsTexts[i],
                                10, y + i * 14 + 5,
                                (byte) 0, (byte) 1);
                    }
                    resetClip(g);
                }

                // Briefing and debriefing share this header and text layout, and both scroll 11
                // lines per page like screen 10.
                if (screen == 6 || screen == 7) { //Briefings/Debriefings
                    int y = images.caption.getHeight() / 2,
                            cH = images.menu.getHeight() / 3 + 3, //Selection height 
                            b = 2; //Number of rows before last row        

                    y += cH + 1;
                    resetClip(g);
                    g.setColor(0x3e6792);
                    setClipRect(g, 0, y + 1, getWidth(), images.menu.getHeight() / 3);
                    g.drawImage(images.menu, 0, y - (images.menu.getHeight() / 3) * b + 1, Graphics.TOP | Graphics.LEFT);
                    resetClip(g);

                    if (screen == 7) { //For failure or success
                        if (won) {
                            // The text area is tinted translucent green after a win and red after
                            // a defeat, alpha 0x66.
                            fillQuad(g, 0, y + 1 + 26 + 8, getWidth(), getHeight() - 22, 0x6600aa00);
                        } else {
                            fillQuad(g, 0, y + 1 + 26 + 8, getWidth(), getHeight() - 22, 0x66aa0000);
                        }
                    }
                    // The face image is right-aligned to the screen edge at the top of the header
                    // row.
                    g.drawImage(images.face, getWidth() - 0, y - cH + 0, Graphics.RIGHT | Graphics.TOP);
                    text.drawText(g, GameStrings.levelNames[levelIndex], 10, y + 5 + 4, (byte) 0, (byte) 0);
                    resetClip(g);

                    //Draw the selection line!
                    g.setColor(0x3e6792);
                    g.drawLine(0, y + cH - 1, getWidth(), y + cH - 1);

                    int listY = y + cH + 6; //List Y position

                    if (wrappedLines != null) {
                        for (int i = 0; i < 11; i++) {
                            if (i + scrollOffset < wrappedLines.length) {
                                text.drawText(g, wrappedLines[i + scrollOffset],
                                        10, listY + i * 14,
                                        (byte) 0, (byte) 1);
                            }
                        }
                        resetClip(g);

                        if (wrappedLines.length > 11) {
                            int sY = getHeight() - 16;
                            if (scrollOffset == 0) {
                                setClipRect(g, 0, sY, getWidth() / 2, cH);
                            } else if (scrollOffset == (wrappedLines.length - 11)) {
                                setClipRect(g, getWidth() / 2, sY, getWidth() / 2, cH);
                            }
                            g.drawImage(images.menuArrows, getWidth() / 2, sY, Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                    resetClip(g);
                }

                // Points are recomputed from the game counters with the same weights as setScreen
                // case 9, kills ×10 and saves ×100; on a defeat the time points are shown as 0.
                if (screen == 9) { //Score
                    int y = images.caption.getHeight() / 2,
                            cH = images.menu.getHeight() / 3 + 3, //Selection height 
                            b = 2; //Number of rows before last row        

                    y += cH + 1;
                    resetClip(g);
                    g.setColor(0x3e6792);
                    setClipRect(g, 0, y + 1, getWidth(), images.menu.getHeight() / 3);
                    g.drawImage(images.menu, 0, y - (images.menu.getHeight() / 3) * b + 1, Graphics.TOP | Graphics.LEFT);
                    resetClip(g);

                    //Draw the image and name of the level
                    g.drawImage(images.face, getWidth() - 0, y - cH + 0, Graphics.RIGHT | Graphics.TOP);
                    text.drawText(g, GameStrings.levelNames[levelIndex], 10, y + 5 + 4, (byte) 0, (byte) 0);

                    //Draw the selection line!
                    g.setColor(0x3e6792);
                    g.drawLine(0, y + cH - 1, getWidth(), y + cH - 1);

                    int listY = y + cH + 4; //List Y position
                    int killPoints = game.getKills(0, 0) * 10,
                            savePoints = game.getKills(0, 1) * 100,
                            time = game.getRemainingTime(),
                            bonus;

                    if (!won) {
                        time = 0;
                    }

                    bonus = game.getBonusScore();
                    text.drawText(g, "Killed Terr.", 2, listY, (byte) 0, (byte) 1);
                    text.drawText(g, ":", 92, listY, (byte) 0, (byte) 1);

                    text.drawText(g, game.getKills(0, 0) + "", 135, listY, (byte) 2, (byte) 1);
                    text.drawText(g, ":", 140, listY, (byte) 2, (byte) 1);
                    text.drawText(g, "" + game.getKills(1, 0), 158, listY, (byte) 2, (byte) 1);

                    text.drawText(g, "" + killPoints, 230, listY, (byte) 2, (byte) 1);
                    listY += 12;

                    text.drawText(g, "Saved Host.", 2, listY, (byte) 0, (byte) 1);
                    text.drawText(g, ":", 92, listY, (byte) 0, (byte) 1);

                    text.drawText(g, game.getKills(0, 1) + "", 135, listY, (byte) 2, (byte) 1);
                    text.drawText(g, ":", 140, listY, (byte) 2, (byte) 1);
                    text.drawText(g, "" + game.getKills(1, 1), 158, listY, (byte) 2, (byte) 1);

                    text.drawText(g, "" + savePoints, 230, listY, (byte) 2, (byte) 1);
                    listY += 12;

                    text.drawText(g, "Time", 2, listY, (byte) 0, (byte) 1);
                    text.drawText(g, ":", 92, listY, (byte) 0, (byte) 1);
                    // Elapsed time is shown as minutes, a dot, then zero-padded seconds: 125 s
                    // becomes "2", ".", "05".
                    int seconds = game.getElapsedSeconds();
                    int sec = seconds % 60;
                    String secondsString = sec < 10 ? "0" + sec : "" + sec;

                    text.drawText(g, (seconds / 60) + "", 135, listY, (byte) 2, (byte) 1);
                    text.drawText(g, ".", 140, listY, (byte) 2, (byte) 1);
                    text.drawText(g, "" + secondsString, 158, listY, (byte) 2, (byte) 1);

                    text.drawText(g, "" + time, 230, listY, (byte) 2, (byte) 1);
                    listY += 12;

                    text.drawText(g, "Extras", 2, listY, (byte) 0, (byte) 1);
                    text.drawText(g, "" + bonus, 230, listY, (byte) 2, (byte) 1);


                    int total = savePoints + killPoints + time + bonus;
                    listY += 14;
                    text.drawText(g, "Score", 2, listY, (byte) 0, (byte) 1);
                    text.drawText(g, "" + total, 230, listY, (byte) 2, (byte) 1);

                    // The running total adds slots 0 through currentLevel. After a win the slot
                    // already holds this round's total. After a defeat the stored value is swapped
                    // for this round's total for display only. Example: slots 300, 400 and 0,
                    // defeat with total 150 at slot 2 gives m = 850 and a Subtotal of 700.
                    int m = 0;
                    for (int i = 0; i <= currentLevel; i++) {
                        m += scores[i];
                    }
                    if (!won) {
                        m = m - scores[currentLevel] + total;
                    }
                    listY += 12;
                    text.drawText(g, "Subtotal", 2, listY, (byte) 0, (byte) 1);
                    text.drawText(g, "" + (m - total), 230, listY, (byte) 2, (byte) 1);

                    listY += 12;
                    text.drawText(g, "Total", 2, listY, (byte) 0, (byte) 1);

                    text.drawText(g, "" + m, 230, listY, (byte) 2, (byte) 1);

                    resetClip(g);

                    //Overlay a translucent tint over the totals
                    fillQuad(g, 140, 186, getWidth(), 223, 0x66000033);
                    g.setColor(0x778899);
                    g.drawLine(0, 135, getWidth(), 135);
                    g.drawLine(0, 186, getWidth(), 186);
                    g.drawLine(170, 139, 170, 223);

                    g.drawImage(images.crossline, 167, 183, Graphics.TOP | Graphics.LEFT);
                }

                if (screen == 5) { //Exit screen
                    // The promo lines use the same offsets as the warning screen, starting 60 px
                    // under the caption with 22 px spacing.
                    g.drawImage(images.bar, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);

                    int offs = images.caption.getHeight() / 2 + 5;
                    offs += 60;
                    for (int i = 0; i < GameStrings.promoTexts.length; i++) {
                        text.drawText(g, GameStrings.promoTexts[i], getWidth() / 2,
                                offs + i * 22,
                                (byte) 1, (byte) 1);
                    }
                    resetClip(g);
                }

            } catch (Exception e) {
            }
        }

        /**
         * Every titled screen uses the same dark-blue translucent header tint.
         */
        private void drawCaption(Graphics g, String title) {
            drawPanel(g, title, 0x66000033);
        }

        /**
         * Draws from top to bottom: the header row (if titled), the visible list rows, the
         * soft-key captions, then the scroll arrows or the digit strip, resetting the clip between
         * parts.
         */
        private void drawPanel(Graphics g, String title, int color) {

            int y = images.caption.getHeight() / 2,
                    cH = images.menu.getHeight() / 3 + 4, //Selection height
                    b = 1; //Number of rows before last row                

            resetClip(g);
            g.setColor(0x3e6792);
            g.drawLine(0, y, getWidth(), y);

            //Draw caption
            if (title != null) {
                // The header uses image row style 1, clipped to one row three pixels below the
                // line.
                setClipRect(g, 0, y + 3, getWidth(), images.menu.getHeight() / 3);
                g.drawImage(images.menu, 0, y + 3 - (images.menu.getHeight() / 3) * b, Graphics.TOP | Graphics.LEFT);
                text.drawText(g, title, 35, y + 7 + 4, (byte) 0, (byte) 0);
                resetClip(g);
                //Overlay a translucent tint over it
                fillQuad(g, 0, y + 1, getWidth(), y + images.menu.getHeight() / 3 + 3, color);
                g.setColor(0x73859a);
                g.drawLine(0, y, getWidth(), y);
                g.drawLine(0, y + cH, getWidth(), y + cH);
                y += cH;
            }
            //Draw items
            if (items != null) {
                // At most six rows show, five under a title. The window scrolls so the selection
                // is the last visible row. With ten levels and a title, selected 7 shows rows 3–7,
                // and selected 2 shows rows 0–4.
                int start = 0,
                        end = items.length,
                        max = 6; //Max items
                //Remove one for the caption
                if (title != null) {
                    max--;
                }

                //Scroll the list so the selection stays visible
                if (items.length > max) {
                    if (selected >= max) {
                        start = (selected - max) + 1;
                        end = selected + 1;
                    } else {
                        end = max;
                    }
                }

                for (int i = start; i < end; i++) {
                    //Draw the button image
                    int b2 = i == selected ? 1 : 2;
                    setClipRect(g, 0, y + 1, getWidth(), images.menu.getHeight() / 3);
                    g.drawImage(images.menu, 0, y + 1 - (images.menu.getHeight() / 3) * b2 + 1, Graphics.TOP | Graphics.LEFT);

                    //Slide over so that more text can fit
                    int offs = 35;
                    if (screen == 1 || screen == 2 || screen == 8) {
                        offs = 20;
                    }
                    if (screen == 3 || screen == 12) { //Options or controls
                        offs = 20;
                    }
                    //Use the other text style if it doesn't fit
                    int textWidth = text.textWidth(items[i], (byte) 0);
                    if ((textWidth + offs < getWidth() && screen != 12)
                            || (textWidth + offs < getWidth() - 26 && screen == 12)) { //Draw text normally
                        text.drawText(g, items[i], offs, y + 6 + 0 + 4, (byte) 0, (byte) 0);
                    } else {
                        text.drawText(g, items[i], offs, y + 9 + 1 + 4, (byte) 0, (byte) 1);
                    }

                    if (screen == 12) {
                        // Row i shows the name of the key bound to action i, at x = offs + 170.
                        text.drawText(g, keyNames[options[i]] + "", offs + 170, y + 6 + 4, (byte) 1, (byte) 0);
                        if (rebinding && i == selected) { //Draw a highlight
                            resetClip(g);
                            // While rebinding, the key cell of the selected row gets a 30-px-wide
                            // translucent highlight.
                            fillQuad(g, offs + 170 - 15, y + 2, offs + 170 + 15, y + 2 + images.menu.getHeight() / 3, 0x66000033);
                        }
                    }

                    // The clip is reset before the lock overlay so the tint covers the full row.
                    // Action code 9 marks locked level rows.
                    resetClip(g);
                    //If it's styled translucent
                    if (itemStyles[i] == 9) {
                        //Draw it translucent
                        fillQuad(g, 0, y + 1, getWidth(), y + images.menu.getHeight() / 3 + 3, 0x66000066);
                    }

                    // The selected row is framed by two light lines; the others get a dark line
                    // underneath.
                    if (i == selected) {
                        //Draw the selection line!
                        g.setColor(0x73859a);
                        g.drawLine(0, y, getWidth(), y);
                        g.drawLine(0, y + cH, getWidth(), y + cH);
                    } else {
                        //Draw the selection line!
                        g.setColor(0x3e6792);
                        g.drawLine(0, y + cH, getWidth(), y + cH);
                    }

                    y += cH;
                }
            }

            resetClip(g);
            //Draw the soft key captions
            if (itemArrows != null) {
                // buttonCaptions stacks five captions, so cH is a fifth of its height. Each
                // caption is clipped to one row and shifted up by row × cH, centered 34 px from
                // each edge.
                g.drawImage(images.buttons, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                y = getHeight() - 17;
                cH = images.buttonCaptions.getHeight() / 5;
                setClipRect(g, 0, y, getWidth(), cH);
                if (itemArrows[0] != -1) {
                    g.drawImage(images.buttonCaptions, 34, y - cH * itemArrows[0], Graphics.TOP | Graphics.HCENTER);
                }
                if (itemArrows[1] != -1) {
                    byte b2 = itemArrows[1];
                    // On the options screen the right caption shows row 4 only while the music
                    // item (1) is selected; otherwise it shows row 0.
                    if (screen == 3 && b2 == 4 && selected != 1) {
                        b2 = 0;
                    }

                    g.drawImage(images.buttonCaptions, getWidth() - 34, y - cH * b2, Graphics.TOP | Graphics.HCENTER);
                }
            }

            // When captions were drawn, y and cH now describe the soft-key bar, so the arrows or
            // digits land there instead of under the list.
            if (items != null && items.length > 1) {
                // While rebinding, the digits strip replaces the arrows to show which keys are
                // accepted.
                if (screen == 12 && rebinding) {
                    resetClip(g);
                    g.drawImage(images.menuDigits,
                            getWidth() / 2, y + 2,
                            Graphics.TOP | Graphics.HCENTER);
                } else {
                    // Only the right half of the arrows shows on the first item and only the left
                    // half on the last; in between both halves show.
                    if (selected == 0) {
                        setClipRect(g, 0, y, getWidth() / 2, cH);
                    } else if (selected == items.length - 1) {
                        setClipRect(g, getWidth() / 2, y, getWidth() / 2, cH);
                    }

                    g.drawImage(images.menuArrows, getWidth() / 2, y + 1, Graphics.TOP | Graphics.HCENTER);
                }
            }

            resetClip(g);
        }

        public void refresh() {
        }

        /**
         * Starts from the platform game action, then lets the first action whose bound key matches
         * override it. With defaults, KEY_NUM1 is found at position 4 and becomes action 101.
         * After UP is rebound to KEY_NUM8, pressing 8 gives UP. Keys outside keyCodes keep
         * getGameAction's result.
         */
        public int mapKey(int keyCode) {

            int action = getGameAction(keyCode);
            //Map certain keys
            for (int i = 0; i < keyActions.length; i++) {
                if (keyCode == keyCodes[options[i]]) {
                    action = keyActions[i];
                    break;
                }
            }

            return action;
        }

        /**
         * Screen-specific checks run first and most of them return. Only input that falls through
         * reaches the list handling at the end, which works on whatever items the current screen
         * holds.
         */
        public void keyPressed(int keyCode) {

            int action = mapKey(keyCode);
            // Keys are ignored for the first 3 s of the medal screen; after that any key returns
            // to the main menu.
            if (screen == 13) { //After 3 seconds, go back to menu
                if (System.currentTimeMillis() - stateTime > 3000) {
                    setScreen((byte) 0);
                    selected = 0;
                }
                return;
            }

            if (screen == 5) { //Exit screen
                // Stopping the thread makes run call quit, because the screen is still 5.
                if (action == FIRE) { //Exit now
                    stopThread();
                }
                return;
            }

            if (screen == 4) { //Credits menu  
                // FIRE or key code -7 goes back, but key code -6 never does, even if it maps to
                // FIRE.
                if (!(keyCode == -6) && (action == FIRE || keyCode == -7)) { //Back
                    setScreen((byte) 0);
                }
                return;
            } //Not Credits menu?

            if (screen == 11) { //New campaign warning
                // Wipes the saved game, the level store and the in-memory arrays, then opens level
                // 0's briefing as a new campaign.
                if (keyCode == -6) { //Wipe saves
                    game.deleteSavedGame();
                    deleteLevels();
                    for (int i = 0; i < 10; i++) {
                        levelCompleted[i] = false;
                        scores[i] = 0;
                        extras[i] = 0;
                    }
                    levelIndex = 0;
                    setScreen((byte) 6);
                } else if (action == FIRE || keyCode == -7) { //Cancel
                    setScreen((byte) 1);
                }
                return;
            }

            // Leaving options saves them and returns to the main menu with Options highlighted.
            if (screen == 3 && keyCode == -6) { //Done
                saveOptions();
                setScreen((byte) 0);
                selected = 2; //Options
                refresh();
                return;
            }

            if (screen == 12) { //Controls menu
                if (keyCode == -6) { //Done
                    // Leaving controls saves the bindings and returns to the options list with its
                    // first item highlighted.
                    saveOptions();
                    setScreen((byte) 3);
                    selected = 0; //Toggle controls
                    return;
                } else if (rebinding && ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == KEY_STAR || keyCode == KEY_POUND)) {
                    //Only accept digits or * and #
                    rebinding = false;
                    // While rebinding, only digits, * and # are accepted; the selected row is the
                    // action index, and other keys fall through to list navigation.
                    rebindKey((byte) (selected), keyCode);
                    return;
                }
            }

            // No return here, so the key also reaches the list handling below, now working on the
            // main menu items.
            if (screen == 1 && keyCode == -6) { //Back
                setScreen((byte) 0);
                selected = 0; //Start
                refresh();
            }

            if (screen == 2 && keyCode == -6) { //Back
                setScreen((byte) 0);
                selected = 1; //Help
                refresh();
            }

            if (screen == 8 && keyCode == -6) { //Back
                setScreen((byte) 0);
                selected = 0; //Start
                return;
            }

            if (screen == 10) { //String array
                if (keyCode == -6) {
                    // setScreen(2) resets selected to 0, so it is saved and restored to keep the
                    // tab just read highlighted.
                    int sel = selected;
                    setScreen((byte) 2);
                    selected = sel;
                    return;
                } else if (wrappedLines != null && wrappedLines.length > 11) {
                    if (action == UP) {
                        // Scrolling stays within 0 to wrappedLines.length − 11 and only happens
                        // when the text is longer than one 11-line page.
                        scrollOffset = scrollOffset > 0 ? scrollOffset - 1 : 0;
                        refresh();
                    } else if (action == DOWN) {
                        scrollOffset = scrollOffset < wrappedLines.length - 11 ? scrollOffset + 1 : wrappedLines.length - 11;
                        refresh();
                    }
                }
            }

            if (screen == 6) { //Briefings
                if (keyCode == -6) {
                    // Before the first completion the mode and level menus were skipped, so back
                    // goes to the main menu; otherwise it goes to level select, with level 10
                    // highlighted as row 9.
                    if (!levelCompleted[0]) {
                        //Back to start menu
                        setScreen((byte) 0);
                        selected = 0; //Start
                    } else {
                        setScreen((byte) 8);
                        selected = levelIndex; //Select level
                        if (selected == 10) { //Corrects the index discrepancy between levelIndex and selected
                            selected--;
                        }
                    }
                    return;
                } else if (action == FIRE || keyCode == -7) { //Play game
                    // Stops this loop; startGame stops it again and switches to the game with the
                    // current levelIndex.
                    stopThread();
                    startGame();
                } else if (wrappedLines != null && wrappedLines.length > 11) {
                    if (action == UP) {
                        scrollOffset = scrollOffset > 0 ? scrollOffset - 1 : 0;
                        refresh();
                    } else if (action == DOWN) {
                        scrollOffset = scrollOffset < wrappedLines.length - 11 ? scrollOffset + 1 : wrappedLines.length - 11;
                        refresh();
                    }
                }
            }

            if (screen == 7) { //Debriefings
                // Going to the score screen is what records a win, since setScreen(9) saves the
                // results.
                if (action == FIRE || keyCode == -7) { //Score
                    setScreen((byte) 9);
                    return;
                } else if (wrappedLines != null && wrappedLines.length > 11) {
                    if (action == UP) {
                        scrollOffset = scrollOffset > 0 ? scrollOffset - 1 : 0;
                        refresh();
                    } else if (action == DOWN) {
                        scrollOffset = scrollOffset < wrappedLines.length - 11 ? scrollOffset + 1 : wrappedLines.length - 11;
                        refresh();
                    }
                }
            }

            if (screen == 9) { //Score menu
                // Key code -6 does nothing on the score screen, so results can only be left
                // through Continue.
                if (keyCode == -6) {
                    return;
                } else if (action == FIRE || keyCode == -7) { //Continue
                    // Moves to the next level and skips slot 3 without extras[2]. Index 10 is
                    // bumped to 11, so finishing level 9 ends the campaign. Index 9 without
                    // extras[8] becomes 10, so finishing level 8 leads to level 10. Once
                    // levelIndex reaches levelNames.length the medal screen follows.
                    if (won) { //Go to the next level and the briefing menu                          
                        levelIndex++;
                        //Skip the bonus level if it isn't unlocked
                        if (levelIndex == 3 && extras[2] == 0) {
                            levelIndex++;
                        }
                        if (levelIndex == 10) {
                            levelIndex++;
                        }
                        //Without extras on level 8, play level 10 instead of 9
                        if (levelIndex == 9 && extras[8] == 0) {
                            levelIndex++;
                        }

                        if (levelIndex < GameStrings.levelNames.length) {
                            setScreen((byte) 6);
                        } else {
                            setScreen((byte) 13);
                        }
                    } else {
                        setScreen((byte) 0);
                        selected = 0; //Start
                        refresh();
                    }
                    return;
                }
            }

            // Generic list handling for screens with items; text-only screens have items null and
            // skip it.
            if (items != null) {
                if (action == UP) {

                    // UP wraps from the top to the last item and then moves up past locked rows.
                    // The skip loop does not wrap, so item 0 must never be action 9, which holds
                    // for every list built here.
                    selected = selected > 0 ? selected - 1 : items.length - 1;

                    //Skip locked items
                    while (itemStyles[selected] == 9) {
                        selected--;
                    }

                    refresh();
                } else if (action == DOWN) {
                    // DOWN wraps to 0 and keeps stepping past locked rows, wrapping as needed.
                    selected = selected < items.length - 1 ? selected + 1 : 0;
                    //Skip locked items
                    while (itemStyles[selected] == 9) {
                        selected++;
                        if (selected >= items.length) {
                            selected = 0;
                        }
                    }
                    refresh();
                } else if ((action == FIRE && keyCode != -6) || keyCode == -7) {
                    //Leaving the main menu stops the music
                    if (screen == 0) {
                        // Any choice on the main menu stops the title music, if music is on.
                        playMusic(-1);
                    }
                    //Set a new screen based on the selection
                    switch (itemStyles[selected]) {
                        // The selected item's action code, not its position, decides what happens.
                        case 0: //Mode
                            setScreen((byte) 1);
                            break;
                        case 1: //Help
                            setScreen((byte) 2);
                            break;
                        case 2: //Options
                            setScreen((byte) 3);
                            break;
                        case 3: //Credits
                            setScreen((byte) 4);
                            break;
                        case 4: //Exit screen
                            setScreen((byte) 5);
                            break;
                        case 5: //Continue
                            continueGame();
                            break;
                        case 6: //Level select
                            setScreen((byte) 8);
                            // Overrides the levelIndex highlight set by setScreen(8) so the list
                            // opens at the top.
                            selected = 0;
                            break;
                        case 7: //Level select item            
                            // Row 9 plays level 10 when extras[8] is 0, matching the label set on
                            // the level select screen.
                            levelIndex = selected;
                            //Correct index for bonus 2
                            if (levelIndex == 9 && extras[8] == 0) {
                                levelIndex++;
                            }

                            setScreen((byte) 6);
                            break;
                        case 8: //String array                        
                            setScreen((byte) 10);
                            break;
                        case 10: //New campaign
                            setScreen((byte) 11);
                            break;
                        case 11: //Toggle                                                
                            toggleMusic();
                            break;
                        case 12: //Controls                                                          
                            setScreen((byte) 12);
                            break;
                        case 13: //Control select                 
                            // A second press cancels; while it is on, the next digit, * or #
                            // rebinds the row.
                            rebinding = !rebinding;
                            break;
                        case 14: //Reset defaults                                                
                            // Uses the same default rule as loadOptions, then saves and returns to
                            // the main menu with Options highlighted.
                            if (resetMode == 2) {
                                System.arraycopy(defaultOptions, 0, options, 0, options.length);
                            } else {
                                for (int i = 0; i < options.length; i++) {
                                    options[i] = (byte) i;
                                }
                            }

                            saveOptions();
                            setScreen((byte) 0);
                            selected = 2; //Options
                            break;
                    }
                }
            }
        }

        public void showNotify() {
        }

        /**
         * Sets the old loop's stop flag, then starts a fresh thread on the same runnable.
         */
        public void startThread() {

            if (thread != null) {
                stopThread();
                thread = null;
            }

            thread = new Thread(this);
            thread.start();
        }

        public void stopThread() {

            stopped = true;
        }

        /**
         * Repaints every 25 ms or so while shown. On the exit screen it stops by itself after 4 s;
         * the stateTime > 0 check skips this until screen 5 has set the time.
         */
        public void run() {

            stopped = false;
            while (!stopped) {
                if (isShown()) {
                    animTicks++;
                    //Update the animation and flush graphics
                    repaint();
                    serviceRepaints();
                }
                //Pause at least 25 ms
                try {
                    Thread.currentThread().sleep(25);
                } catch (Exception e) {
                }
                //After 4 seconds, exit the game automatically
                if (screen == 5 && stateTime > 0 && System.currentTimeMillis() - stateTime > 4000) {//If the exit screen
                    stopThread();
                }
            }

            if (screen == 5) {
                // The loop only ends on screen 5 through the timeout or FIRE; any other stop (such
                // as starting the game) just ends the thread.
                getInstance().quit();
            }
        }
    } //End menu screen

    /**
     * Holds the images shared by the splash and menu screens; the menu paint code assumes they all
     * loaded, while the splash checks the loaded flag.
     */
    public class MenuImages {

        public Image caption,
                logo,
                bar,
                buttons,
                menu,
                buttonCaptions,
                menuArrows,
                menuDigits,
                face,
                captionAnim,
                crossline,
                victoryScreen;
        //Whether or not the images are loaded
        public boolean loaded = false;

        /**
         * All twelve images load in order in one try, so the first failure leaves it and the later
         * fields null.
         */
        public MenuImages() {
            try {
                caption = Image.createImage("/menu/caption.png");
                logo = Image.createImage("/menu/logo.png");
                bar = Image.createImage("/menu/bar.png");
                //The regular button image
                buttons = Image.createImage("/menu/buttons.png");
                //The menu icons
                menu = Image.createImage("/menu/menu.png");
                //The button captions
                buttonCaptions = Image.createImage("/menu/button_captions.png");
                //The left/right buttons
                menuArrows = Image.createImage("/menu/menu_arrows.png");
                //Numbers
                menuDigits = Image.createImage("/menu/menu_digits.png");
                face = Image.createImage("/menu/face.png");
                captionAnim = Image.createImage("/menu/caption_anim.png");
                crossline = Image.createImage("/menu/crossline.png");
                victoryScreen = Image.createImage("/menu/victoryscreen.png");

                loaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void unload() {
        }
    }

    /**
     * Word-wraps text to a pixel width with an LCDUI Font after replacing key tokens. Pieces end
     * after a space or hyphen, which stays with the piece, or at a newline, which forces a line
     * break. Pieces join a line while the combined width stays below pImageWidth. Example: if only
     * "ab " fits, "ab cd" gives "ab " and "cd". A piece wider than the limit is never split.
     */
    public String[] wrapText(String pString, Font pFont, int pImageWidth) {

        pString = substituteKeys(pString);
        String pCurrentString = "";
        String pParagraph = "";
        int pPosition = 0;
        int p3 = 0;
        int pNextLineBreak = 0;
        boolean lineBreak = false;

        Vector pLines = new Vector();

        int p = 0;
        pNextLineBreak = pString.indexOf("\n", p);
        // p3 tracks the next hyphen so hyphens can serve as break points alongside spaces.
        p3 = pString.indexOf('-', p);


        while (p < pString.length()) {
            pPosition = pString.indexOf(' ', p);

            // A hyphen before the next space wins as the break point, and p3 moves on to the
            // following hyphen.
            if ((p3 > -1) && ((pPosition == -1) || (p3 < pPosition))) {
                pPosition = p3;
                p3 = pString.indexOf('-', pPosition + 1);
            }

            // A break before the next newline takes the space or hyphen into the piece; otherwise
            // the newline or the string's end closes the piece and forces a new line.
            if ((pPosition > 0) && ((pNextLineBreak == -1) || (pPosition < pNextLineBreak))) {
                pPosition += 1;
            } else if ((pNextLineBreak > -1) && ((pPosition == -1) || (pNextLineBreak < pPosition))) {
                pPosition = pNextLineBreak;
                lineBreak = true;
            } else {
                pPosition = pString.length();
                lineBreak = true;
            }


            pParagraph = pString.substring(p, pPosition);

            // The strict < means a piece that lands exactly on the limit moves to the next line.
            if ((pFont.stringWidth(pCurrentString + pParagraph) < pImageWidth)) {
                pCurrentString = pCurrentString + pParagraph;
            } else {
                pLines.addElement(new String(pCurrentString));
                pCurrentString = pParagraph;
            }


            if (lineBreak) {
                // Skips over the newline character and finds the next one, so the following line
                // starts fresh.
                p = ++pPosition;
                pLines.addElement(new String(pCurrentString));
                pNextLineBreak = pString.indexOf("\n", p);
                pCurrentString = "";
                lineBreak = false;
                continue;
            }
            p = pPosition;
        }

        // Copies the Vector into a String array for the callers' indexed access.
        String[] pReturn = new String[pLines.size()];
        pLines.copyInto(pReturn);
        return pReturn;
    }

    /**
     * Returns null before the constructor runs and after quit.
     */
    public static RescueMissionN73 getInstance() {
        return instance;
    }
}
