/*
 * Runs a top-down, tile-based mission game on a full-screen canvas: loadAssets reads every image,
 * loadLevel or loadGame builds the map layers and the actor arrays, and a thread running run calls
 * updateGame and then repaint about every 120 ms. Key callbacks steer the hero, step through
 * conversations and text boxes, or drive the pause menu, while saveGame and loadGame write and
 * read the whole state as one record store entry. loadAssets must run before any level is loaded,
 * since loading reads levelBackgrounds, viewOrigins, hero, the projectile pool and missionStatus.
 * The loading flag and busyStartTime gate everything through isRunning: while a level is built or
 * saved, and for 2 seconds afterwards, the loop skips updates, keys are ignored and paint shows
 * only the splash screen. paint, the tile accessors and the actors share the tiles array, indexed
 * [layer][plane][column][row] with rows stored bottom-up.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import com.dralelio.mobile.RescueMissionN73.RescueMissionN73;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * FullCanvas provides the whole screen, with the bottom 50 pixels kept for the interface strip;
 * run is the frame loop that loadLevel and loadGame start on a new thread when none exists.
 */
public class RescueMissionCanvas extends FullCanvas implements Runnable {

    /**
     * Static, so every canvas shares the one MIDlet; set in the constructor and used for sound,
     * text drawing, key mapping, save records and for switching screens once run ends.
     */
    public static RescueMissionN73 midlet;
    /**
     * Created by loadLevel or loadGame only while it is null; exitGame sets it back to null so the
     * next load starts a fresh loop thread.
     */
    private Thread gameThread;
    /**
     * run clears it on entry and leaves its loop at the next frame boundary after exitGame sets
     * it.
     */
    private boolean stopRequested;

    /**
     * Counts calls to updateGame that got past the isRunning check; nothing here resets it.
     */
    public int frameCount;

    /**
     * While set, run skips updateGame, key presses drive only the pause menu, and getTimeLeft
     * stops adding running time. isRunning clears it when a busy window ends.
     */
    private boolean paused;
    /**
     * Start, end and length of the last frame in milliseconds; run subtracts the length from 120
     * to get the sleep.
     */
    private long frameStartTime;
    private long frameEndTime;
    private long frameDuration;

    /**
     * Map data as [layer][plane][column][row]; rows are stored bottom-up, so screen row r of a map
     * with h rows sits at index h - r - 1. Plane 0 holds tileset indexes; plane 1 holds object
     * codes (100 drawn over actors, 110/111 doors, 51-59 weapons, 61-68 terrorists, 71-78
     * hostages, 81-87 items); plane 2 starts as a copy of plane 1 with weapon and most item codes
     * replaced by 100.
     */
    private byte[][][][] tiles;

    /**
     * Map size in 24-pixel tiles, indexed by levelIndex like the other per-level tables; levels 9
     * to 11 share one size, matching the map files they share in loadLevel.
     */
    public static final int[] levelWidths = {
        22, 21, 21, 21, 28, 21, 25, 23, 26, 30, 30, 30
    };
    public static final int[] levelHeights = {
        23, 21, 21, 21, 30, 34, 30, 25, 30, 39, 39, 39
    };
    /**
     * Number of map layers per level, which sets the first dimension of tiles; each layer number
     * also selects the file suffix in loadLevelLayer.
     */
    public static final int[] levelLayerCounts = {
        1, 1, 2, 3, 1, 2, 3, 2, 1, 2, 2, 2
    };
    /**
     * Hero start tile per level; loadLevel turns it into the tile centre, so column 1, row 20
     * gives pixel (36, 492).
     */
    public static final int[] startColumns = {
        0, 1, 11, 10, 0, 8, 21, 14, 13, 20, 22, 20
    };
    public static final int[] startRows = {
        0, 20, 20, 20, 1, 2, 29, 18, 5, 37, 33, 37
    };

    /**
     * Screen position of the map's top-left pixel: a map point (x, y) is drawn at (offsetX + x,
     * offsetY + y). clampView keeps both at or below zero whenever the map is larger than the
     * view.
     */
    private int offsetX;
    private int offsetY;
    /**
     * For each facing direction, the screen point where the camera places the hero; built by
     * loadAssets from spriteLayout.
     */
    private int[][] viewOrigins;
    /**
     * Fractions of the view size: [axis][0] holds numerators and [axis][1] denominators, one
     * column per direction in directionNames order. Facing Top (0) gives x = 1/2, y = 3/4 of the
     * view; facing Right (1) gives x = 1/4, y = 1/2, so the hero sits toward the edge behind him
     * and more of the map shows ahead.
     */
    private static final byte[][][] spriteLayout = {
        {
            {1, 1, 1, 3, 1, 1, 3, 3}, {2, 4, 2, 4, 4, 4, 4, 4}
        }, {
            {3, 1, 1, 1, 3, 1, 1, 3}, {4, 2, 4, 2, 4, 4, 4, 4}
        }
    };
    /**
     * Centre of the play area above the 50-pixel interface strip; the camera uses it instead of
     * viewOrigins while weapon slot 3 is selected.
     */
    private int[] cameraCenter;
    /**
     * Created once in loadAssets; loadLevel and loadGame change its state rather than replacing
     * it.
     */
    public Player2 hero;
    /**
     * Index into every per-level table; newGame sets it from the MIDlet's level index plus one,
     * and levelBackgroundIndex is read with levelIndex - 1.
     */
    public int levelIndex;
    /**
     * 0 is normal play, 1 a conversation driven by activeSpeaker, 2 the text box showing
     * dialogLines, during which updateGame freezes the world and the mission timer stands still.
     */
    public int gameState;

    /**
     * Text wrapped to the screen width by showHelpText; the box shows two lines starting at
     * dialogLineIndex.
     */
    private String[] dialogLines;

    /**
     * First visible line of the text box; keyPressed keeps it between 0 and dialogLines.length -
     * 2.
     */
    private int dialogLineIndex;

    public Random random;

    private Image[] levelBackgrounds;
    /**
     * Picks one of the three tilesets in levelBackgrounds; read with levelIndex - 1, unlike the
     * other per-level tables.
     */
    private static final int[] levelBackgroundIndex = {
        0, 1, 2, 0, 0, 1, 2, 0, 1, 1, 1, 1
    };
    private Image tileset;
    /**
     * The order fixes the direction numbers used throughout: 0 Top, 1 Right, 2 Bottom, 3 Left,
     * then the diagonals 4 to 7. Image file names are built from these strings.
     */
    private static final String[] directionNames = {
        "Top", "Right", "Bottom", "Left", "TopRight", "BottomRight", "BottomLeft", "TopLeft"
    };
    private Image heroStandImage;
    /**
     * One animation strip per direction; frames are stacked vertically in 24-pixel rows and chosen
     * by shifting the image up under a 24-by-24 clip.
     */
    private Image[] heroRunImages = new Image[directionNames.length];
    private Image heroShootImage;
    private Image[] heroGrenadeImages = new Image[directionNames.length];
    private Image heroReloadImage;
    private Image heroOpenDoorImage;
    private Image heroDieImage;
    private Image terroristStandImage;
    private Image terroristDieImage;
    private Image terroristOpenDoorImage;
    private Image[] terroristRunImages = new Image[directionNames.length];
    private Image[] terroristGrenadeImages = new Image[directionNames.length];
    private Image hostageCrouchImage;
    private Image hostageDieImage;
    private Image hostageStandImage;
    private Image hostageOpenDoorImage;
    private Image[] hostageRunImages = new Image[directionNames.length];
    private Image characterShadow;
    /**
     * The index is the weapon slot (hero.selectedSlot); slot 3 also switches to the scope overlay
     * and the centred camera.
     */
    private static final String[] weaponNames = {
        "Pistol", "MachineGun", "Grenade", "Sniper"
    };
    /**
     * Interface icons indexed by weapon slot.
     */
    private Image[] weaponImages;
    /**
     * Map images for weapon pickups, indexed by the plane-1 code minus 51.
     */
    private Image[] weaponFlashImages;
    private Image ammoImage;
    private Image greenBarImage;
    private Image redBarImage;
    private Image actionImage;
    private Image grenadeFlyImage;
    private Image doorTopImage;
    private Image doorLeftImage;
    private Image frameTopImage;
    private Image frameLeftImage;
    private Image frameRightImage;
    private Image interfaceImage;
    private Image dialogImage;
    /**
     * Rebuilt by loadLevel and loadGame; their lengths come from counting map codes or from the
     * save record.
     */
    public Trap[] doors;
    public Monster[] terrorists;
    public Enemy[] hostages;
    public Piece[] pickups;
    /**
     * Fixed pool of 20 projectile slots, allocated in the constructor and filled in loadAssets;
     * spawnGrenade takes the first idle one.
     */
    public Arrow[] grenades;
    /**
     * Set by showDialog; keyPressed advances its script, and paint shows its current speaker and
     * line while gameState is 1.
     */
    public Enemy activeSpeaker;
    private static final String[] pauseMenuItems = {
        "Continue", "Save Game", "Restart Level", "Exit Game"
    };
    /**
     * Highlighted entry in pauseMenuItems; keyPressed wraps it at both ends and pauseGame resets
     * it to 0.
     */
    private int pauseMenuIndex;
    /**
     * True while a level is built or saved; isRunning is false then, so run neither updates nor
     * draws the world and keys are ignored.
     */
    public boolean loading;
    public LevelScript missionStatus;
    private Image scrollImage;
    /**
     * Which quarter of scrollImage the text box shows; set by updateScrollFrame.
     */
    private int scrollFrame;
    private Image grenadeExplosionImage;
    private Image healthImage;
    private Image protectionImage;
    private Image keyCardImage;
    private Image documentImage;
    private Image weaponBoxImage;
    private Image bombActiveImage;
    private Image bombDiffusedImage;
    private Image sniperScreenImage;
    private Image reloadingImage;
    private Image lifeBarImage;

    /**
     * Set by showMessage and cleared by loadLevel and loadGame; while set, confirming the text box
     * ends the loop and run opens the debriefing instead of a menu.
     */
    private boolean pendingMessage;
    /**
     * Passed on to showDebriefing by run after the loop ends.
     */
    private boolean exitAfterMessage;
    /**
     * Map layer the hero is on; getTile, setTile and findDoor(x, y) use it, and paint draws it
     * unless lookAt has pointed the camera elsewhere.
     */
    public int layer;
    /**
     * Set by exitGame; after the loop ends, run opens the main menu when true and the other menu
     * otherwise.
     */
    private boolean toMainMenu;

    /**
     * Expected and completed image loads, read by getLoadProgress.
     */
    private int totalAssets;
    private int loadedAssets;

    /**
     * [2][2] counters changed only through addKill and zeroed by loadLevel; loadLevel fills row 1
     * with the number of terrorists (column 0) and hostages (column 1) it places.
     */
    private int[][] enemyKillCounts;

    /**
     * Mission time in seconds indexed by levelIndex, written as minutes times 60 where given that
     * way: 240 for level 1, 9 * 60 = 540 for level 5.
     */
    private int[] levelTimeLimits;

    /**
     * Start of the current running stretch; time is banked into elapsedMillis when the timer stops
     * (pause, text box, end of run) and timerStart is reset when it restarts.
     */
    private long timerStart;
    /**
     * Mission milliseconds banked so far; while the timer runs the live total is elapsedMillis
     * plus now minus timerStart.
     */
    private long elapsedMillis;

    /**
     * When true the camera follows the hero; lookAt clears it and points the camera at
     * targetX/targetY on targetLayer. loadLevel and loadGame set it again.
     */
    private boolean atSpawn;
    private int targetX;
    private int targetY;
    private int targetLayer;
    /**
     * One-shot request from requestViewSnap: the next updateGame jumps straight to the camera goal
     * instead of scrolling toward it.
     */
    private boolean skipViewSmoothing;

    /**
     * Overlay shown on top of the text box on level 1 before mission step 2, when a key did
     * nothing in the box; helpLines holds the hint wrapped by newGame.
     */
    private boolean showingHelp;
    private String[] helpLines;

    /**
     * Set by drawPlayer when it paints the shooting pose; paint reads it straight afterwards to
     * end a pistol cooldown.
     */
    private boolean shotDrawn;

    /**
     * Frames left to show the "game saved" banner; set to 20 after a successful save and counted
     * down in updateGame. While above zero the splash screen reads "Saving".
     */
    private int savingFrames;
    /**
     * Start of the 2-second busy window after a load or save, 0 when none; isRunning returns false
     * until it has passed.
     */
    private long busyStartTime;

    public RescueMissionCanvas(RescueMissionN73 m) {
        // Only tables and counters are set here; images, the hero, the projectile objects and the
        // camera anchors come from loadAssets.
        enemyKillCounts = new int[2][2];
        levelTimeLimits = new int[]{
            0, 240, 5 * 60, 7 * 60, 6 * 60, 9 * 60, 6 * 60, 6 * 60, 6 * 60, 6 * 60, 6 * 60, 6 * 60, 6 * 60
        };
        showingHelp = false;
        frameCount = 0;
        frameStartTime = 0;
        frameEndTime = 0;
        frameDuration = 0;
        // Only the array is made here; loadAssets fills its 20 slots.
        grenades = new Arrow[20];
        savingFrames = 0;
        busyStartTime = 0;
        midlet = m;
    }

    // <editor-fold defaultstate="collapsed" desc="loadAssets">
    public void loadAssets() {
        // Expected image count for the progress percentage: 3 tilesets + 16 hero strips + 12
        // single hero, terrorist and hostage images + 16 terrorist strips + 8 hostage strips + 1
        // shadow + 8 weapon images + 24 item and interface images = 88, one for each increment
        // below.
        totalAssets = 3 + 2 * heroRunImages.length + 12 + 2 * terroristRunImages.length + hostageRunImages.length + 1 + 2 * weaponNames.length + 24;
        loadedAssets = 0;
        // All loads share one try, so the first image that fails stops the rest; the trace is
        // printed and setup continues, with the counter short of the total and the later fields
        // left null.
        try {
            levelBackgrounds = new Image[3];
            levelBackgrounds[0] = Image.createImage("/levels/Factory_level.png");
            loadedAssets++;
            levelBackgrounds[1] = Image.createImage("/levels/Mansion_level.png");
            loadedAssets++;
            levelBackgrounds[2] = Image.createImage("/levels/Hotel_level.png");
            loadedAssets++;
            // Each pass loads the run and grenade strips for one direction name, e.g.
            // "/hero/Hero_run_TopRight.png" for index 4.
            for (int i = 0; i < heroRunImages.length; i++) {
                heroRunImages[i] = Image.createImage("/hero/Hero_run_" + directionNames[i] + ".png");
                loadedAssets++;
                heroGrenadeImages[i] = Image.createImage("/hero/Hero_Grenade_" + directionNames[i] + ".png");
                loadedAssets++;
            }
            heroStandImage = Image.createImage("/hero/Hero_stand.png");
            loadedAssets++;
            heroShootImage = Image.createImage("/hero/Hero_shoot.png");
            loadedAssets++;
            heroReloadImage = Image.createImage("/hero/Hero_reload.png");
            loadedAssets++;
            heroOpenDoorImage = Image.createImage("/hero/Hero_OpenDoor_Top.png");
            loadedAssets++;
            heroDieImage = Image.createImage("/hero/Hero_die.png");
            loadedAssets++;
            terroristStandImage = Image.createImage("/terrorist/Terrorist_stand.png");
            loadedAssets++;
            terroristDieImage = Image.createImage("/terrorist/Terrorist_die.png");
            loadedAssets++;
            terroristOpenDoorImage = Image.createImage("/terrorist/Terrorist_OpenDoor_Top.png");
            loadedAssets++;
            for (int i = 0; i < terroristRunImages.length; i++) {
                terroristRunImages[i] = Image.createImage("/terrorist/Terrorist_run_" + directionNames[i] + ".png");
                loadedAssets++;
                terroristGrenadeImages[i] = Image.createImage("/terrorist/Terrorist_Grenade_" + directionNames[i] + ".png");
                loadedAssets++;
            }
            hostageCrouchImage = Image.createImage("/hostage/Hostage_crouch.png");
            loadedAssets++;
            hostageDieImage = Image.createImage("/hostage/Hostage_die.png");
            loadedAssets++;
            hostageStandImage = Image.createImage("/hostage/Hostage_stand.png");
            loadedAssets++;
            hostageOpenDoorImage = Image.createImage("/hostage/Hostage_OpenDoor_Top.png");
            loadedAssets++;
            // Bounded by heroRunImages.length, which equals hostageRunImages.length since both are
            // sized from directionNames.
            for (int i = 0; i < heroRunImages.length; i++) {
                hostageRunImages[i] = Image.createImage("/hostage/Hostage_run_" + directionNames[i] + ".png");
                loadedAssets++;
            }
            characterShadow = Image.createImage("/item/Character_shadow.png");
            loadedAssets++;
            weaponImages = new Image[weaponNames.length];
            weaponFlashImages = new Image[weaponNames.length];
            // Pickup images carry an "f" prefix on the same weapon name, e.g. "/item/fSniper.png"
            // for slot 3.
            for (int i = 0; i < weaponImages.length; i++) {
                weaponImages[i] = Image.createImage("/item/" + weaponNames[i] + ".png");
                loadedAssets++;
                weaponFlashImages[i] = Image.createImage("/item/f" + weaponNames[i] + ".png");
                loadedAssets++;
            }
            grenadeFlyImage = Image.createImage("/item/grenade_fly.png");
            loadedAssets++;
            doorTopImage = Image.createImage("/door/Door_Top.png");
            loadedAssets++;
            doorLeftImage = Image.createImage("/door/Door_Left.png");
            loadedAssets++;
            frameTopImage = Image.createImage("/item/frame_top.png");
            loadedAssets++;
            frameLeftImage = Image.createImage("/item/frame_left.png");
            loadedAssets++;
            frameRightImage = Image.createImage("/item/frame_right.png");
            loadedAssets++;
            interfaceImage = Image.createImage("/item/interface.png");
            loadedAssets++;
            dialogImage = Image.createImage("/item/dialog.png");
            loadedAssets++;
            ammoImage = Image.createImage("/item/ammo.png");
            loadedAssets++;
            greenBarImage = Image.createImage("/item/green_bar.png");
            loadedAssets++;
            redBarImage = Image.createImage("/item/red_bar.png");
            loadedAssets++;
            actionImage = Image.createImage("/item/action.png");
            loadedAssets++;
            scrollImage = Image.createImage("/item/scroll.png");
            loadedAssets++;
            grenadeExplosionImage = Image.createImage("/item/grenade_explosion.png");
            loadedAssets++;
            healthImage = Image.createImage("/item/health.png");
            loadedAssets++;
            protectionImage = Image.createImage("/item/protection.png");
            loadedAssets++;
            keyCardImage = Image.createImage("/item/key_card.png");
            loadedAssets++;
            documentImage = Image.createImage("/item/document.png");
            loadedAssets++;
            weaponBoxImage = Image.createImage("/item/weapon_box.png");
            loadedAssets++;
            bombActiveImage = Image.createImage("/item/bomb_active.png");
            loadedAssets++;
            bombDiffusedImage = Image.createImage("/item/bomb_diffused.png");
            loadedAssets++;
            sniperScreenImage = Image.createImage("/item/sniper_screen.png");
            loadedAssets++;
            reloadingImage = Image.createImage("/item/reloading.png");
            loadedAssets++;
            lifeBarImage = Image.createImage("/item/life_bar.png");
            loadedAssets++;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Turns each spriteLayout fraction into pixels, multiplying before dividing to keep
        // integer precision. On a 240 by 320 canvas the play area is 270 high, so facing Right
        // gives (1 * 240 / 4, 1 * 270 / 2) = (60, 135).
        viewOrigins = new int[2][spriteLayout[0][0].length];
        for (int i = 0; i < viewOrigins[0].length; i++) {
            viewOrigins[0][i] = spriteLayout[0][0][i] * getWidth() / spriteLayout[0][1][i];
            viewOrigins[1][i] = spriteLayout[1][0][i] * (getHeight() - 50) / spriteLayout[1][1][i];
        }
        // Centre of the same play area, (120, 135) on a 240 by 320 canvas.
        cameraCenter = new int[2];
        cameraCenter[0] = getWidth() / 2;
        cameraCenter[1] = (getHeight() - 50) / 2;
        // One hero, one set of projectile objects and one mission script are created here and
        // reused by every later level load.
        hero = new Player2(this);
        for (int i = 0; i < grenades.length; i++) {
            grenades[i] = new Arrow(this);
        }
        missionStatus = new LevelScript(this);
        random = new Random();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="playSound">
    public void playSound(int sound) {
        // Plays through the MIDlet's music player; the number is passed on unchanged.
        midlet.playMusic(sound);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="addKill">
    public void addKill(int t, int i) {
        // t and i must each be 0 or 1, the sizes of enemyKillCounts; other values throw
        // ArrayIndexOutOfBoundsException.
        enemyKillCounts[t][i]++;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getKills">
    public int getKills(int t, int i) {
        // Same index rules as addKill.
        return enemyKillCounts[t][i];
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getElapsedSeconds">
    public int getElapsedSeconds() {
        // Uses banked time only, so the stretch since timerStart is left out while the timer runs;
        // integer division drops the partial second, 59,999 ms giving 59.
        return (int) (elapsedMillis / 1000L);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getTimeLeft">
    public int getTimeLeft() {
        // When paused or in the text box the time is already banked, and adding now - timerStart
        // would count it twice. Example: limit 240, 30,000 ms banked, 15,000 ms since timerStart
        // gives 240 - 45 = 195. The result goes negative once the limit is passed.
        long e = (paused || gameState == 2) ? elapsedMillis : elapsedMillis + System.currentTimeMillis() - timerStart;
        return (int) ((long) levelTimeLimits[levelIndex] - (e / 1000L));
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="formatTimeLeft">
    public String formatTimeLeft() {
        // Negative time shows as zero. Minutes and seconds are joined by a dot with seconds padded
        // to two digits: 125 gives "2.05", 600 gives "10.00".
        int seconds = getTimeLeft();
        if (seconds < 0) {
            seconds = 0;
        }
        String result = "" + (seconds / 60) + ".";
        int remainder = seconds % 60;
        if (remainder < 10) {
            result += "0" + remainder;
        } else {
            result += remainder;
        }
        return result;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getRemainingTime">
    public int getRemainingTime() {
        // Unlike getTimeLeft it never goes below zero and reads banked time only, so it is exact
        // once the timer has been stopped.
        int elapsed = getElapsedSeconds();
        if (elapsed >= levelTimeLimits[levelIndex]) {
            return 0;
        }
        return levelTimeLimits[levelIndex] - elapsed;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getBonusScore">
    public int getBonusScore() {
        int bonus = 0;
        // Level bonuses: 100 for the document on levels 2 and 3, 100 each for document and key
        // card on level 4, 100 per kind-5 pickup with non-zero state on level 5, 100 for reaching
        // the exit on level 7, 5000 for the key card on levels 9 and 11; other levels give 0.
        if (levelIndex == 2 && hero.hasDocument) {
            bonus += 100;
        } else if (levelIndex == 3 && hero.hasDocument) {
            bonus += 100;
        } else if (levelIndex == 4) {
            if (hero.hasDocument) {
                bonus += 100;
            }
            if (hero.hasKey) {
                bonus += 100;
            }
        } else if (levelIndex == 5) {
            // Counts every matching pickup, so two such pieces give 200.
            for (int i = 0; i < pickups.length; i++) {
                Piece it = pickups[i];
                if (it.kind == 5 && it.state != 0) {
                    bonus += 100;
                }
            }
        } else if (levelIndex == 7) {
            if (hero.reachedExit) {
                bonus += 100;
            }
        } else if (levelIndex == 9) {
            if (hero.hasKey) {
                bonus += 5000;
            }
        } else if (levelIndex == 11) {
            if (hero.hasKey) {
                bonus += 5000;
            }
        }
        return bonus;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getLoadProgress">
    public int getLoadProgress() {
        try {
            // Before loadAssets runs totalAssets is 0 and the division throws ArithmeticException,
            // which is reported as 0 percent. Example: 44 of 88 loaded gives 50.
            return loadedAssets * 100 / totalAssets;
        } catch (Exception e) {
            return 0;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="setClipRect">
    public void setClipRect(Graphics g, int x, int y, int x2, int y2) {
        // The last two arguments are width and height, not a second corner. Setting the clip and
        // then intersecting it with the same rectangle leaves exactly that rectangle, discarding
        // any earlier clip.
        g.setClip(x, y, x2, y2);
        g.clipRect(x, y, x2, y2);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="resetClip">
    public void resetClip(Graphics g) {
        // Opens the clip to the whole canvas, interface strip included.
        setClipRect(g, 0, 0, getWidth(), getHeight());
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="paint">
    public void paint(Graphics g) {
        // Until isRunning is true (during a load or save and the 2-second window after it) only
        // the splash screen is drawn, so level arrays being rebuilt are not read here.
        if (!isRunning()) {
            try {
                resetClip(g);
                g.setColor(0x000000);
                // The fill uses a fixed 320-pixel height rather than getHeight().
                g.fillRect(0, 0, getWidth(), 320);
                // The clip is a band half the caption's height; the draw at minus half height
                // places the caption's lower half there, then the draw at 0 places its upper half
                // on top.
                setClipRect(g, 0, 0, getWidth(), midlet.images.caption.getHeight() / 2);
                g.drawImage(midlet.images.caption, 0, 0 - midlet.images.caption.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(midlet.images.caption, 0, 0, Graphics.TOP | Graphics.LEFT);
                resetClip(g);
                g.drawImage(midlet.images.logo, getWidth() / 2, 95, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(midlet.images.bar, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                // savingFrames is above zero only after a successful save, which selects the
                // "Saving" label during that save's busy window.
                if (savingFrames > 0) {
                    midlet.text.drawText(g, "Saving", getWidth() / 2, 175, (byte) 1, (byte) 0);
                } else {
                    midlet.text.drawText(g, "Loading", getWidth() / 2, 175, (byte) 1, (byte) 0);
                }
                resetClip(g);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            resetClip(g);
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            // lookAt can show another layer; tiles, doors and actors are then drawn for
            // targetLayer, and the hero only when that layer equals his own.
            int drawLayer = layer;
            if (!atSpawn) {
                drawLayer = targetLayer;
            }
            // First pass, the ground: plane-0 columns give tx, and ty counts rows from the top of
            // the screen, flipped into storage order. Tiles whose plane-1 code is 100 are skipped
            // here and drawn in the row pass below, over the actors.
            for (int tx = 0; tx < tiles[drawLayer][0].length; tx++) {
                for (int ty = 0; ty < tiles[drawLayer][0][tx].length; ty++) {
                    int mapX = offsetX + 24 * tx;
                    int mapY = offsetY + 24 * ty;
                    // Only tiles overlapping the play area are drawn: a tile at x = -23 still
                    // shows one column of pixels, while anything at or below getHeight() - 50
                    // would fall under the interface.
                    if (mapX > -24 && mapY > -24) {
                        if (mapX < getWidth() && mapY < getHeight() - 50) {
                            if (tiles[drawLayer][1][tx][tiles[drawLayer][1][tx].length - ty - 1] != 100) {
                                byte val = tiles[drawLayer][0][tx][tiles[drawLayer][0][tx].length - ty - 1];
                                setClipRect(g, mapX, mapY, 24, 24);
                                // The tileset is ten tiles wide, so tile index 23 is column 3, row
                                // 2 at source (72, 48); shifting the whole image by that amount
                                // under a 24-by-24 clip shows just that tile.
                                int rx = (val % 10) * 24;
                                int ry = (val / 10) * 24;
                                g.drawImage(tileset, mapX - rx, mapY - ry, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                }
            }
            resetClip(g);
            // Queried once per frame; the value picks the row of the action icon and takes part
            // below in hiding the key card icon.
            byte usage = hero.probeAction();
            boolean drawKey = true;
            // Second pass, one screen row at a time from the top. The long comparison reduces to
            // ty == (y + 7) / 24, so an actor at y = 40 belongs to row 1. Actors are drawn before
            // their row's code-100 tiles, doors and items, so those cover actors in the same row,
            // while actors of lower rows are drawn later and cover them.
            for (int ty = 0; ty < levelHeights[levelIndex]; ty++) {
                for (int i = 0; i < terrorists.length; i++) {
                    if (levelHeights[levelIndex] - ty - 1 == levelHeights[levelIndex] - ((terrorists[i].pixelY + 7) / 24) - 1) {
                        drawTerrorist(g, terrorists[i], drawLayer);
                    }
                }
                for (int i = 0; i < hostages.length; i++) {
                    if (levelHeights[levelIndex] - ty - 1 == levelHeights[levelIndex] - ((hostages[i].posY + 7) / 24) - 1) {
                        drawHostage(g, hostages[i], drawLayer);
                    }
                }
                if (levelHeights[levelIndex] - ty - 1 == levelHeights[levelIndex] - ((hero.posY + 7) / 24) - 1) {
                    if (drawLayer == layer) {
                        drawPlayer(g);
                        // Hostages and terrorists just below the hero (under 12 pixels across,
                        // under 24 down) are drawn again right after him so they overlap him; this
                        // comes in addition to their regular draw in their own row.
                        for (int i = 0; i < hostages.length; i++) {
                            Enemy h = hostages[i];
                            if (Math.abs(h.posX - hero.posX) < 12
                                    && Math.abs(h.posY - hero.posY) < 24
                                    && h.posY > hero.posY) {
                                drawHostage(g, h, drawLayer);
                            }
                        }
                        for (int i = 0; i < terrorists.length; i++) {
                            Monster m = terrorists[i];
                            if (Math.abs(m.pixelX - hero.posX) < 12
                                    && Math.abs(m.pixelY - hero.posY) < 24
                                    && m.pixelY > hero.posY) {
                                drawTerrorist(g, m, drawLayer);
                            }
                        }
                    }
                }
                resetClip(g);
                for (int tx = 0; tx < levelWidths[levelIndex]; tx++) {
                    int mapX = offsetX + 24 * tx;
                    int mapY = offsetY + 24 * ty;
                    if (mapX <= -24 || mapY <= -24) {
                        continue;
                    }
                    if (mapX >= getWidth() || mapY >= getHeight() - 50) {
                        continue;
                    }
                    // Same flip as in the ground pass, written with the level height, which equals
                    // the column length of the tile arrays.
                    byte obst = tiles[drawLayer][1][tx][levelHeights[levelIndex] - ty - 1];
                    if (obst == 100) {
                        byte val = tiles[drawLayer][0][tx][levelHeights[levelIndex] - ty - 1];
                        setClipRect(g, mapX, mapY, 24, 24);
                        int rx = (val % 10) * 24;
                        int ry = (val / 10) * 24;
                        g.drawImage(tileset, mapX - rx, mapY - ry, Graphics.TOP | Graphics.LEFT);
                    } else {
                        // 110 draws with doorTopImage and 111 with doorLeftImage. Every door in
                        // the list is tested against this tile, so the checks inside run once per
                        // door for each door tile.
                        if (obst == 110 || obst == 111) {
                            for (int i = 0; i < doors.length; i++) {
                                boolean show = false;
                                // The door is drawn in every case; these checks only clear
                                // drawKey, which happens when the action probe returned 2 and the
                                // door being tested is the hero's interactTarget and reports
                                // itself unavailable.
                                boolean forceHide = usage == 2
                                        && !doors[i].isAvailable();
                                if (!forceHide) {
                                    show = true;
                                }
                                if (!show && doors[i] != hero.interactTarget) {
                                    show = true;
                                }
                                // an unavailable target door hides the key card icon but is still drawn
                                if (!show) {
                                    drawKey = false;
                                    show = true;
                                }
                                if (show) {
                                    if (doors[i].isAtPosition(drawLayer, tx, levelHeights[levelIndex] - ty - 1)) {
                                        if (obst == 110) {
                                            // Top-door frames are 28 pixels tall and start 2
                                            // pixels above the tile; getCount picks the frame, so
                                            // count 2 shifts the strip up 56 pixels.
                                            setClipRect(g, mapX, mapY - 2, 24, 28);
                                            g.drawImage(doorTopImage, mapX, mapY - 28 * doors[i].getCount() - 2, Graphics.TOP | Graphics.LEFT);
                                        } else {
                                            // Left-door frames are 27 by 48 and reach one tile
                                            // above; count 1 moves the strip up 24 * 1 * 2 + 24 =
                                            // 72 pixels.
                                            setClipRect(g, mapX - 3, mapY - 24, 27, 48);
                                            g.drawImage(doorLeftImage, mapX - 3, mapY - 24 * doors[i].getCount() * 2 - 24, Graphics.TOP | Graphics.LEFT);
                                            // With the door in a non-zero state, mode-1 hostages,
                                            // terrorists and the hero standing in this row are
                                            // drawn again so they appear over the door leaf.
                                            if (doors[i].state != 0) {
                                                for (int k = 0; k < hostages.length; k++) {
                                                    if (hostages[k].level == drawLayer) {
                                                        if (hostages[k].mode == 1) {
                                                            if (levelHeights[levelIndex] - ty - 1 == levelHeights[levelIndex] - ((hostages[k].posY + 7) / 24) - 1) {
                                                                drawHostage(g, hostages[k], drawLayer);
                                                            }
                                                        }
                                                    }
                                                }
                                                for (int k = 0; k < terrorists.length; k++) {
                                                    if (terrorists[k].level == drawLayer) {
                                                        if (levelHeights[levelIndex] - ty - 1 == levelHeights[levelIndex] - ((terrorists[k].pixelY + 7) / 24) - 1) {
                                                            drawTerrorist(g, terrorists[k], drawLayer);
                                                        }
                                                    }
                                                }
                                                if (levelHeights[levelIndex] - ty - 1 == levelHeights[levelIndex] - ((hero.posY + 7) / 24) - 1) {
                                                    if (drawLayer == layer) {
                                                        drawPlayer(g);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Codes 51 to 59 are weapon pickups drawn from weaponFlashImages[code
                            // - 51], so code 51 uses the image loaded for "Pistol".
                            if (obst > 50 && obst < 60) {
                                resetClip(g);
                                g.drawImage(weaponFlashImages[obst - 51], mapX + 12, mapY + 3, Graphics.HCENTER | Graphics.VCENTER);
                            } else if (obst == 81) {
                                // Items are centred on the tile horizontally; health, key card and
                                // document are centred 3 pixels below the tile top, the others on
                                // the tile centre.
                                resetClip(g);
                                g.drawImage(healthImage, mapX + 12, mapY + 3, Graphics.HCENTER | Graphics.VCENTER);
                            } else if (obst == 82) {
                                resetClip(g);
                                g.drawImage(keyCardImage, mapX + 12, mapY + 3, Graphics.HCENTER | Graphics.VCENTER);
                            } else if (obst == 83) {
                                resetClip(g);
                                g.drawImage(protectionImage, mapX + 12, mapY + 12, Graphics.HCENTER | Graphics.VCENTER);
                            } else if (obst == 84) {
                                resetClip(g);
                                g.drawImage(documentImage, mapX + 12, mapY + 3, Graphics.HCENTER | Graphics.VCENTER);
                            } else if (obst == 85) {
                                resetClip(g);
                                g.drawImage(weaponBoxImage, mapX + 12, mapY + 12, Graphics.HCENTER | Graphics.VCENTER);
                            } else if (obst == 86) {
                                resetClip(g);
                                g.drawImage(bombActiveImage, mapX + 12, mapY + 12, Graphics.HCENTER | Graphics.VCENTER);
                            } else if (obst == 87) {
                                resetClip(g);
                                g.drawImage(bombDiffusedImage, mapX + 12, mapY + 12, Graphics.HCENTER | Graphics.VCENTER);
                            }
                        }
                    }
                }
            }
            int groundY = getHeight() - interfaceImage.getHeight();
            resetClip(g);
            g.setColor(0xFFFF00);
            // Only kind-1 projectiles are drawn. State 2 plays the explosion strip, one 24-pixel
            // frame per getAge step (age 3 shifts it up 72); state 1 draws a 3-pixel dark dot at
            // the ground position and the flying sprite raised above it by getArcHeight.
            for (int i = 0; i < grenades.length; i++) {
                if (grenades[i].kind == 1) {
                    if (grenades[i].state == 2) {
                        int x = offsetX + grenades[i].posX - 12;
                        int y = offsetY + grenades[i].posY - 12;
                        setClipRect(g, x, y, 24, 24);
                        g.drawImage(grenadeExplosionImage, x, y - grenades[i].getAge() * 24, Graphics.TOP | Graphics.LEFT);
                    } else if (grenades[i].state == 1) {
                        int sx = offsetX + grenades[i].posX;
                        int sy = offsetY + grenades[i].posY;
                        resetClip(g);
                        g.setColor(0x000000);
                        g.fillArc(sx - 1, sy - 1, 3, 3, 0, 360);
                        g.drawImage(grenadeFlyImage, sx, sy - grenades[i].getArcHeight(), Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
            }
            resetClip(g);
            // In slot 3 the scope overlay and a 40-pixel black band under it stand in for the hero
            // sprite, which drawPlayer skips.
            if (hero.selectedSlot == 3) {
                g.drawImage(sniperScreenImage, 6, 6, Graphics.TOP | Graphics.LEFT);
                g.setColor(0x000000);
                g.fillRect(0, 6 + sniperScreenImage.getHeight(), getWidth(), 40);
            }
            // Frame and interface go on after the world so they cover map tiles that spill past
            // the play area.
            g.drawImage(frameTopImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(frameLeftImage, 0, frameTopImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawImage(frameRightImage, getWidth(), frameTopImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
            g.drawImage(interfaceImage, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            g.setColor(0xFFFFFF);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
            // DirectGraphics is needed for the translucent ARGB fills and the vertically flipped
            // frame image below.
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            // Level 5 shows the countdown only while the mission script's mark is still 0.
            if (levelIndex == 5 && missionStatus.mark == 0) {
                midlet.drawOutlinedString(g, formatTimeLeft(), getWidth() - 5, 5, Graphics.TOP | Graphics.RIGHT, 0x333333);
            }
            if (levelIndex == 7) {
                resetClip(g);
                g.drawImage(lifeBarImage, 4, 4, Graphics.TOP | Graphics.LEFT);
                setClipRect(g, 8, 0, getWidth(), getHeight());
                // Level 7 bar for terrorists[0]: health out of 4000 scaled to 57 pixels and slid
                // left under a clip starting at x = 8, so 2000 health hides 28 pixels.
                g.drawImage(redBarImage, 8 - (4000 - terrorists[0].health) * 57 / 4000, 4, Graphics.TOP | Graphics.LEFT);
                resetClip(g);
            }
            // Conversation box: the speaker's name in yellow, then the current line centred in the
            // box.
            if (gameState == 1 && activeSpeaker != null && activeSpeaker.currentLine() != null) {
                g.drawImage(dialogImage, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                g.setColor(0xFFFF00);
                g.drawString(GameStrings.speakerNames[activeSpeaker.currentSpeaker()] + ":", 12, 277, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xFFFFFF);
                g.drawString(activeSpeaker.currentLine(), dialogImage.getWidth() / 2 + 3, 293, Graphics.TOP | Graphics.HCENTER);
            } else if (gameState == 2) {
                // Text box: the scroll indicator is the quarter of scrollImage chosen by
                // scrollFrame, followed by up to two lines from dialogLineIndex.
                g.drawImage(dialogImage, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                setClipRect(g, 225, 283, scrollImage.getWidth() / 4, scrollImage.getHeight());
                g.drawImage(scrollImage, 225 - scrollImage.getWidth() / 4 * scrollFrame, 283, Graphics.TOP | Graphics.LEFT);
                resetClip(g);
                g.setColor(0xFFFFFF);
                for (int i = 0; i < 2; i++) {
                    int idx = dialogLineIndex + i;
                    if (idx < dialogLines.length) {
                        g.drawString(dialogLines[idx], getWidth() / 2 - 5, 277 + i * 16, Graphics.TOP | Graphics.HCENTER);
                    }
                }
                if (showingHelp) {
                    int by = 55;
                    // 0x99000000 is black with alpha 0x99, so the map shows through the help
                    // panel.
                    fillQuad(g, 4, by + 4 + 25, getWidth() - 4, by + 118 - 4, 0x99000000);
                    dg.drawImage(frameTopImage, 0, by + 25, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_VERTICAL);
                    g.drawImage(frameTopImage, 0, by + 118, Graphics.BOTTOM | Graphics.LEFT);
                    g.setColor(0xFFFFFF);
                    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    for (int i = 0; i < helpLines.length; i++) {
                        g.drawString(helpLines[i], getWidth() / 2, by + 43 + i * 18, Graphics.TOP | Graphics.HCENTER);
                    }
                }
            } else {
                // Ammo and weapon are drawn only while the selected slot has charge or stock left.
                if (hero.getSlotCharge() > 0 || hero.getSlotStock() > 0) {
                    setClipRect(g, 102, 298, 8, 8);
                    if (!hero.isCoolingDown()) {
                        // One of eight 8-pixel frames chosen from the charge: (10 - charge) * 7 /
                        // 10 gives frame 0 at charge 10, 4 at charge 4 and 7 at charge 0.
                        g.drawImage(ammoImage, 102 - ((10 - hero.getSlotCharge()) * 7 / 10) * 8, 298, Graphics.TOP | Graphics.LEFT);
                    }
                    // The pistol's cooldown ends once its shooting pose has been painted, so each
                    // pistol shot shows for one drawn frame; game state is changed here, inside
                    // paint.
                    if (hero.isCoolingDown() && hero.selectedSlot == 0 && shotDrawn) {
                        hero.actionCooldown = 0;
                    }
                    resetClip(g);
                    g.drawImage(weaponImages[hero.selectedSlot], 107, 279, Graphics.TOP | Graphics.LEFT);
                    if (!hero.isReloading()) {
                        // While reloading, the shot count gives way to a banner at the top of the
                        // screen.
                        midlet.drawOutlinedString(g, "" + hero.getSlotShots(), 161, 310, Graphics.BOTTOM | Graphics.RIGHT, 0x333333);
                    } else {
                        g.drawImage(reloadingImage, getWidth() / 2, 4, Graphics.TOP | Graphics.HCENTER);
                        g.setColor(0xFFFFFF);
                        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        g.drawString("reloading", getWidth() / 2, 10, Graphics.TOP | Graphics.HCENTER);
                    }
                }
                // Health and armour, each 0 to 100, are scaled to 78 pixels and slid left under a
                // clip starting at x = 11; health 50 slides the red bar 39 pixels.
                setClipRect(g, 11, 0, getWidth(), getHeight());
                g.drawImage(redBarImage, 11 - (100 - hero.health) * 78 / 100, 279, Graphics.TOP | Graphics.LEFT);
                g.drawImage(greenBarImage, 11 - (100 - hero.armor) * 78 / 100, 299, Graphics.TOP | Graphics.LEFT);
                // The action icon is a column of 11-pixel rows; usage selects the row, so 2 shows
                // the row starting at y = 298.
                setClipRect(g, 196, 276 + usage * 11, 44, 11);
                g.drawImage(actionImage, 196, 276, Graphics.TOP | Graphics.LEFT);
                resetClip(g);
                if (hero.hasKey && drawKey) {
                    g.drawImage(keyCardImage, 186, 284, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (hero.hasDocument) {
                    // The document moves 16 pixels down whenever the hero has a key card, even if
                    // the card icon is hidden this frame.
                    g.drawImage(documentImage, 186, 284 + (hero.hasKey ? 16 : 0), Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            if (paused) {
                int by = 55;
                // Pause panel with four entries 21 pixels apart; the selected one is white and the
                // rest greyish blue.
                fillQuad(g, 4, by + 4, getWidth() - 4, by + 138 - 4, 0x99000000);
                dg.drawImage(frameTopImage, 0, by, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_VERTICAL);
                g.drawImage(frameTopImage, 0, by + 30, Graphics.TOP | Graphics.LEFT);
                g.drawImage(frameTopImage, 0, by + 138, Graphics.BOTTOM | Graphics.LEFT);
                g.setColor(0xFFFFFF);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.drawString("Pause", 20, by + 11, Graphics.TOP | Graphics.LEFT);
                for (int i = 0; i < pauseMenuItems.length; i++) {
                    g.setColor(pauseMenuIndex == i ? 0xFFFFFF : 0x6B8CAD);
                    g.drawString(pauseMenuItems[i], 45, by + 43 + i * 21, Graphics.TOP | Graphics.LEFT);
                }
            }
            if (savingFrames > 0) {
                // The banner image is drawn twice, each copy clipped to one half of the screen and
                // shifted 6 pixels outward, widening it by 12 pixels.
                setClipRect(g, 0, 0, getWidth() / 2, getHeight());
                g.drawImage(reloadingImage, getWidth() / 2 - 6, 4, Graphics.TOP | Graphics.HCENTER);
                setClipRect(g, getWidth() / 2, 0, getWidth() / 2, getHeight());
                g.drawImage(reloadingImage, getWidth() / 2 + 6, 4, Graphics.TOP | Graphics.HCENTER);
                resetClip(g);
                g.setColor(0xFFFFFF);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString("game saved", getWidth() / 2, 10, Graphics.TOP | Graphics.HCENTER);
            }
        } catch (Exception e) {
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="fillQuad">
    public void fillQuad(Graphics g, int x, int y, int dx, int dy, int argb) {
        // The arguments are two corners, (x, y) and (dx, dy), not a size; the four points go round
        // the rectangle and fillPolygon honours the alpha byte of argb.
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        int[] cx = new int[4];
        cx[0] = x;
        cx[1] = dx;
        cx[2] = dx;
        cx[3] = x;
        int[] cy = new int[4];
        cy[0] = y;
        cy[1] = y;
        cy[2] = dy;
        cy[3] = dy;
        dg.fillPolygon(cx, 0, cy, 0, 4, argb);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="drawPlayer">
    private void drawPlayer(Graphics g) {
        // In slot 3 the hero is not drawn; paint's scope overlay replaces him.
        if (hero.selectedSlot == 3) {
            return;
        }
        // The sprite is 24 by 24 with the hero's point 12 pixels from its left and 16 from its
        // top, so he stands 4 pixels below the sprite centre.
        int sx = offsetX + hero.posX - 12;
        int sy = offsetY + hero.posY - 4 - 12;
        // Reset on every call; only the shooting overlay below sets it.
        shotDrawn = false;
        g.setClip(sx, sy, 24, 24);
        // dead == 1 only drops the shadow; the dying strip is chosen separately through isDying.
        if (hero.dead != 1) {
            g.drawImage(characterShadow, sx, sy, Graphics.TOP | Graphics.LEFT);
        }
        // Poses are checked in priority order: dying, throwing, reloading, opening a door, then
        // standing or running. Frames are 24-pixel rows, so dying frame 2 shifts the strip up 48.
        if (hero.isDying()) {
            g.drawImage(heroDieImage, sx, sy - hero.getDieFrame() * 24, Graphics.TOP | Graphics.LEFT);
        } else if (hero.isThrowing()) {
            g.drawImage(heroGrenadeImages[hero.direction], sx, sy - hero.getThrowFrame() * 24, Graphics.TOP | Graphics.LEFT);
        } else if (hero.isReloading()) {
            g.drawImage(heroReloadImage, sx, sy - hero.getReloadFrame() * 24, Graphics.TOP | Graphics.LEFT);
        } else if (hero.isOpeningDoor()) {
            g.drawImage(heroOpenDoorImage, sx, sy - hero.getOpenDoorFrame() * 24, Graphics.TOP | Graphics.LEFT);
        } else {
            // Standing uses the direction as the frame row of one shared strip; running uses the
            // direction's own strip and the step frame.
            if (hero.moveSteps == 0) {
                g.drawImage(heroStandImage, sx, sy - hero.direction * 24, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(heroRunImages[hero.direction], sx, sy - hero.getFrame() * 24, Graphics.TOP | Graphics.LEFT);
            }
            // The shooting overlay goes over the stand or run frame, and shotDrawn tells paint it
            // was shown.
            if (hero.isCoolingDown()) {
                g.drawImage(heroShootImage, sx, sy - hero.direction * 24, Graphics.TOP | Graphics.LEFT);
                shotDrawn = true;
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="drawTerrorist">
    private void drawTerrorist(Graphics g, Monster h, int drawLayer) {
        // Only terrorists on the drawn layer are painted.
        if (h.level != drawLayer) {
            return;
        }
        int sx = offsetX + h.pixelX;
        int sy = offsetY + h.pixelY;
        sx -= 12;
        sy -= 4;
        sy -= 12;
        // Sprites fully off screen are skipped; up to 24 pixels past the left or top edge still
        // counts as visible.
        if (sx < -24 || sx > getWidth()) {
            return;
        }
        if (sy < -24 || sy > getHeight()) {
            return;
        }
        g.setClip(sx, sy, 24, 24);
        // deathState 1 drops the shadow.
        if (h.deathState != 1) {
            g.drawImage(characterShadow, sx, sy, Graphics.TOP | Graphics.LEFT);
        }
        // Same priority as the hero without reloading; speed 0 selects the standing strip, and the
        // hero's shooting image doubles as the terrorist's shooting overlay.
        if (h.isDying()) {
            g.drawImage(terroristDieImage, sx, sy - h.getDieFrame() * 24, Graphics.TOP | Graphics.LEFT);
        } else if (h.isThrowing()) {
            g.drawImage(terroristGrenadeImages[h.direction], sx, sy - h.getThrowFrame() * 24, Graphics.TOP | Graphics.LEFT);
        } else {
            if (h.isOpeningDoor()) {
                g.drawImage(terroristOpenDoorImage, sx, sy - h.getOpenDoorFrame() * 24, Graphics.TOP | Graphics.LEFT);
            } else {
                if (h.speed == 0) {
                    g.drawImage(terroristStandImage, sx, sy - h.direction * 24, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(terroristRunImages[h.direction], sx, sy - h.getFrameValue() * 24, Graphics.TOP | Graphics.LEFT);
                }
                if (h.isShooting()) {
                    g.drawImage(heroShootImage, sx, sy - h.direction * 24, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="drawHostage">
    private void drawHostage(Graphics g, Enemy h, int drawLayer) {
        if (h.level != drawLayer) {
            return;
        }
        // Mode 4 hostages are not drawn at all, and mode 3 ones are drawn without a shadow.
        if (h.mode == 4) {
            return;
        }
        int sx = offsetX + h.posX;
        int sy = offsetY + h.posY;
        sx -= 12;
        sy -= 4;
        sy -= 12;
        if (sx < -24 || sx > getWidth()) {
            return;
        }
        if (sy < -24 || sy > getHeight()) {
            return;
        }
        g.setClip(sx, sy, 24, 24);
        if (h.mode != 3) {
            g.drawImage(characterShadow, sx, sy, Graphics.TOP | Graphics.LEFT);
        }
        if (h.isDying()) {
            g.drawImage(hostageDieImage, sx, sy - h.getDieFrame() * 24, Graphics.TOP | Graphics.LEFT);
        } else if (h.mode == 0) {
            if (gameState == 1) {
                g.drawImage(hostageStandImage, sx, sy - h.facing * 24, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(hostageCrouchImage, sx, sy - h.facing * 24, Graphics.TOP | Graphics.LEFT);
            }
        } else if (h.isOpeningDoor()) {
            g.drawImage(hostageOpenDoorImage, sx, sy - h.getOpenDoorFrame() * 24, Graphics.TOP | Graphics.LEFT);
        } else if (h.mode == 1) {
            g.drawImage(hostageRunImages[h.facing], sx, sy - h.getFrame() * 24, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(hostageStandImage, sx, sy - h.facing * 24, Graphics.TOP | Graphics.LEFT);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getTile">
    public byte getTile(int plane, int x, int y) {
        try {
            // Pixel to tile on the hero's layer: column x / 24, row flipped with the column
            // length. With 21 rows, y = 50 gives row 2, stored at 21 - 2 - 1 = 18. Any exception,
            // such as a point outside the map, gives 0; Java division truncates toward zero, so x
            // from -23 to -1 still lands in column 0.
            return tiles[this.layer][plane][x / 24][tiles[this.layer][plane][0].length - y / 24 - 1];
        } catch (Exception e) {
            return 0;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getTileOfLayer">
    public byte getTileOfLayer(int lyr, int plane, int x, int y) {
        try {
            // Same lookup on a chosen layer, but outside the map it returns 100, the code paint
            // draws over actors.
            return tiles[lyr][plane][x / 24][tiles[lyr][plane][0].length - y / 24 - 1];
        } catch (Exception e) {
        }
        return 100;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="setTile">
    public void setTile(int plane, int x, int y, byte val) {
        try {
            // Same conversion on the hero's layer; writes outside the map are dropped.
            tiles[this.layer][plane][x / 24][tiles[this.layer][plane][0].length - y / 24 - 1] = val;
        } catch (Exception e) {
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="setTileOfLayer">
    public void setTileOfLayer(int lyr, int plane, int x, int y, byte v) {
        try {
            // Takes tile indexes in storage order, not pixels: x is the column and y the stored,
            // bottom-up row.
            tiles[lyr][plane][x][y] = v;
        } catch (Exception e) {
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="pauseGame">
    public void pauseGame() {
        // Ignored while already paused or in the text box, both of which have already banked the
        // running time.
        if (paused || gameState == 2) {
            return;
        }
        // The menu always opens on "Continue".
        pauseMenuIndex = 0;
        paused = true;
        // Banks the running stretch; keyPressed restarts timerStart when the menu closes.
        elapsedMillis += System.currentTimeMillis() - timerStart;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="keyPressed">
    public void keyPressed(int keyCode) {
        // Maps the raw code to a game action; besides the standard actions, 101 to 107 stand for
        // diagonals and extra buttons.
        int action = midlet.menu.mapKey(keyCode);
        if (!isRunning()) {
            return;
        }
        // Key code -7 opens the pause menu; in the text box pauseGame refuses, so only timerStart
        // moves.
        if (keyCode == -7) {
            if (!paused) {
                if (gameState == 2) {
                    timerStart = System.currentTimeMillis();
                }
                pauseGame();
            }
        }
        // While paused every key goes to the menu and nothing reaches the game. UP from entry 0
        // wraps to 3, DOWN from 3 to 0.
        if (paused) {
            if (action == UP) {
                pauseMenuIndex = (pauseMenuIndex > 0) ? pauseMenuIndex - 1 : pauseMenuItems.length - 1;
            } else if (action == DOWN) {
                pauseMenuIndex = (pauseMenuIndex < pauseMenuItems.length - 1) ? pauseMenuIndex + 1 : 0;
            } else if (action == FIRE) {
                // savingFrames ends non-zero only after a successful save; that keeps paused set,
                // so the menu stays until isRunning ends the 2-second busy window and unpauses the
                // game.
                savingFrames = 0;
                switch (pauseMenuIndex) {
                    case 0:
                        // continue
                        break;
                    case 1:
                        // save
                        savingFrames = 20;
                        if (saveGame()) {
                            savingFrames = 20;
                        }
                        break;
                    case 2:
                        // restart level
                        loadLevel();
                        break;
                    case 3:
                        // exit
                        exitGame(true);
                        break;
                }
                // Any other outcome closes the menu and restarts the mission timer.
                if (savingFrames == 0) {
                    paused = false;
                    timerStart = System.currentTimeMillis();
                }
            }
            return;
        }
        // Text box: FIRE or key code -6 closes it and restarts the timer, unless a message from
        // showMessage is pending, in which case the game ends.
        if (gameState == 2) {
            boolean handled = false;
            if (keyCode == -6 || action == FIRE) {
                if (pendingMessage) {
                    exitGame(false);
                    return;
                }
                gameState = 0;
                timerStart = System.currentTimeMillis();
                handled = true;
            }
            // Scrolling works only with more than two lines; with 5 lines dialogLineIndex moves
            // between 0 and 3.
            if (dialogLines.length > 2) {
                if (action == UP) {
                    if (dialogLineIndex > 0) {
                        dialogLineIndex--;
                        handled = true;
                    }
                }
                if (action == DOWN) {
                    if (dialogLineIndex < dialogLines.length - 2) {
                        dialogLineIndex++;
                        handled = true;
                    }
                }
                updateScrollFrame();
            }
            // Any key hides the help overlay; on level 1 before mission step 2 it returns when the
            // key neither closed nor scrolled the box.
            showingHelp = false;
            if (!handled) {
                if (levelIndex == 1 && missionStatus.step < 2) {
                    showingHelp = true;
                }
            }
            return;
        }
        // In a conversation each key advances the script. At its end the script is rewound: FIRE
        // keeps the conversation open to start over, any other key returns to play, and since
        // gameState is then 0 the same key also moves or acts below.
        if (gameState == 1) {
            if (activeSpeaker.hasNextCommand()) {
                activeSpeaker.advanceScript();
            } else {
                activeSpeaker.rewindScript();
                if (action != FIRE) {
                    gameState = 0;
                }
            }
        }
        // Evaluated before the key is handled, so the check at the end compares the weapon slot
        // before and after.
        boolean showTutorialHint = (levelIndex == 1
                && missionStatus.step == 9
                && missionStatus.mark == 0
                && hero.selectedSlot != 2);
        if (gameState == 0) {
            if (action == UP) {
                hero.walk(0);
            } else if (action == DOWN) {
                hero.walk(2);
            } else if (action == LEFT) {
                hero.walk(3);
            } else if (action == RIGHT) {
                hero.walk(1);
            } else if (action == 102) {
                hero.walk(4);
            } else if (action == 104) {
                hero.walk(5);
            } else if (action == 103) {
                hero.walk(6);
            } else if (action == 101) {
                hero.walk(7);
            } else if (action == FIRE) {
                hero.fire();
            } else if (action == 105) {
                hero.reload();
            } else if (action == 107) {
                hero.advanceSlot();
                if (showTutorialHint && hero.selectedSlot != 2) {
                    hero.advanceSlot();
                }
            } else if (action == 106 || keyCode == -6) {
                hero.interact();
            }
        }
        // Shows tutorial text 14 once: mark becomes 1, so the condition fails from then on. It
        // fires after any key during step 9 that leaves the slot away from 2.
        if (showTutorialHint && hero.selectedSlot != 2) {
            missionStatus.mark = 1;
            hero.cancelMove();
            showHelpText(GameStrings.tutorialHintTexts[14]);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="keyRepeated">
    public void keyRepeated(int keyCode) {
        if (!isRunning()) {
            return;
        }
        int action = midlet.menu.mapKey(keyCode);
        if (gameState == 0) {
            // Only slot 1 fires on a held FIRE key; the other weapons need separate presses.
            if (hero.selectedSlot == 1) {
                if (action == FIRE) {
                    hero.fire();
                }
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="keyReleased">
    public void keyReleased(int keyCode) {
        if (!isRunning()) {
            return;
        }
        if (paused) {
            return;
        }
        // Releasing any key stops the hero's movement, unless paused or not running.
        hero.cancelMove();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="exitGame">
    public void exitGame(boolean flag) {
        // Only requests the stop: run finishes its current frame, banks the time and opens the
        // next screen. Clearing gameThread lets a later load start a new loop thread.
        toMainMenu = flag;
        stopRequested = true;
        gameThread = null;
        System.gc();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="loadLevelLayer">
    public byte[][] loadLevelLayer(int level, int layer, int variant, int width, int height) {
        // Builds the resource name from map number, plane and layer: map 3, plane 1, layer 2 reads
        // "/levels/level3_1_2.dat", and layer 0 drops the last suffix ("level3_1"). loadLevel
        // passes level heights as width and widths as height, so each stored line is one column.
        if (variant == 0) {
            return readLevelFile(level + "_" + layer, width, height);
        }
        return readLevelFile(level + "_" + layer + "_" + variant, width, height);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="readLevelFile">
    public byte[][] readLevelFile(String name, int width, int height) {
        byte[][] result = null;
        try {
            // getResourceAsStream returns null for a missing file, and the failure then surfaces
            // at the first read.
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/levels/level" + name + ".dat"));
            System.gc();
            // The file holds height lines of width bytes each, read in order with no header.
            result = new byte[height][width];
            for (int i = 0; i < height; i++) {
                in.readFully(result[i]);
            }
            in.close();
        } catch (Exception e) {
            // Failures are printed; if the array was already made it comes back with the bytes
            // read so far and zeros after, otherwise null.
            System.out.println(e);
        }
        return result;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="newGame">
    public void newGame() {
        // The help hint is wrapped 60 pixels narrower than the screen.
        helpLines = midlet.wrapText(
                "Press &5 or the Navipad to stop the text in the bottom line.",
                Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), getWidth() - 60);
        // levelIndex is the MIDlet's level index plus one; loadGame reverses this with
        // setLevelIndex(levelIndex - 1).
        levelIndex = midlet.getLevelIndex() + 1;
        loadLevel();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="showDialog">
    public void showDialog(Enemy speaker) {
        // Starting a new conversation rewinds the script; a call during a conversation keeps the
        // speaker's place. One step is advanced either way.
        if (gameState != 1) {
            speaker.rewindScript();
        }
        gameState = 1;
        activeSpeaker = speaker;
        speaker.advanceScript();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="showMessage">
    public void showMessage(String text, boolean exitGame) {
        // With exitGame set, music 4 starts and run later passes the flag to showDebriefing.
        pendingMessage = true;
        exitAfterMessage = exitGame;
        if (exitGame) {
            midlet.playMusic(4);
        }
        showHelpText(text);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="showHelpText">
    public void showHelpText(String text) {
        // Stops the hero, wraps the text 30 pixels narrower than the screen and banks the running
        // time; keyPressed restarts the timer when the box is closed.
        hero.cancelMove();
        dialogLines = midlet.wrapText(text,
                Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), getWidth() - 30);
        dialogLineIndex = 0;
        updateScrollFrame();
        // gameState 2 freezes world updates in updateGame and timer reading in getTimeLeft.
        gameState = 2;
        showingHelp = false;
        elapsedMillis += System.currentTimeMillis() - timerStart;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="updateScrollFrame">
    public void updateScrollFrame() {
        // Frame 3 means no scrolling (two lines or fewer), 1 the top, 0 the middle, 2 the bottom.
        // With 5 lines, index 0 gives 1, indexes 1 and 2 give 0, index 3 gives 2.
        if (dialogLines.length <= 2) {
            scrollFrame = 3;
        } else if (dialogLineIndex == 0) {
            scrollFrame = 1;
        } else if (dialogLineIndex < dialogLines.length - 2) {
            scrollFrame = 0;
        } else {
            scrollFrame = 2;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="loadLevel">
    public void loadLevel() {
        // loading keeps paint and the loop away from the arrays being rebuilt; clearing
        // busyStartTime drops any earlier busy window.
        loading = true;
        busyStartTime = 0;
        paused = false;
        pendingMessage = false;
        for (int i = 0; i < enemyKillCounts.length; i++) {
            for (int j = 0; j < enemyKillCounts[i].length; j++) {
                enemyKillCounts[i][j] = 0;
            }
        }
        // Levels 7 and 10 start on layer 1.
        layer = 0;
        if (levelIndex == 7 || levelIndex == 10) {
            layer = 1;
        }
        tileset = levelBackgrounds[levelBackgroundIndex[levelIndex - 1]];
        tiles = new byte[levelLayerCounts[levelIndex]][3][][];
        // Levels above 9 reuse the map files of map 9, and the tables give levels 9 to 11 the same
        // size to match.
        int area = levelIndex;
        if (area > 9) {
            area = 9;
        }
        for (int t = 0; t < tiles.length; t++) {
            // Planes 1 and 2 both load the same plane-1 file, giving two separate arrays with
            // equal contents; plane 2 is then marked in the first pass.
            tiles[t][0] = loadLevelLayer(area, 0, t, levelHeights[levelIndex], levelWidths[levelIndex]);
            tiles[t][1] = loadLevelLayer(area, 1, t, levelHeights[levelIndex], levelWidths[levelIndex]);
            tiles[t][2] = loadLevelLayer(area, 1, t, levelHeights[levelIndex], levelWidths[levelIndex]);
        }
        // Centre of the start tile, e.g. column 14, row 18 on level 7 gives (348, 444).
        hero.placeAt(startColumns[levelIndex] * 24 + 12,
                startRows[levelIndex] * 24 + 12, 0);
        // Every level except 1 and 8 starts with 30 for slot 0, 30 for slot 1 and 3 for slot 2.
        if (levelIndex == 2 || levelIndex == 3 || levelIndex == 4
                || levelIndex == 5 || levelIndex == 6 || levelIndex == 7
                || levelIndex == 9 || levelIndex == 10 || levelIndex == 11
                || levelIndex == 12) {
            hero.addCharge(0, 30);
            hero.addCharge(1, 30);
            hero.addCharge(2, 3);
        }
        // Level 8 gives only slot 3 when the MIDlet reports the bonus unlocked, otherwise the
        // usual set.
        if (levelIndex == 8) {
            if (midlet.isBonusUnlocked()) {
                hero.addCharge(3, 30);
            } else {
                hero.addCharge(0, 30);
                hero.addCharge(1, 30);
                hero.addCharge(2, 3);
            }
        }
        if (levelIndex == 1) {
            // Level 1 starts with half health and no armour.
            hero.health = 50;
            hero.armor = 0;
        }
        // First pass counts each object kind so the arrays can be sized before they are filled,
        // and records terrorist and hostage totals in enemyKillCounts row 1. Levels 10 and above
        // take no hostages from the map.
        int tc = 0;
        int mc = 0;
        int ec = 0;
        int pc = 0;
        for (int t = 0; t < tiles.length; t++) {
            for (int i = 0; i < tiles[t][1].length; i++) {
                for (int j = 0; j < tiles[t][1][i].length; j++) {
                    if (tiles[t][1][i][j] == 110 || tiles[t][1][i][j] == 111) {
                        tc++;
                    }
                    if (tiles[t][1][i][j] >= 61 && tiles[t][1][i][j] <= 68) {
                        addKill(1, 0);
                        mc++;
                    }
                    if (tiles[t][1][i][j] >= 71 && tiles[t][1][i][j] <= 78 && levelIndex < 10) {
                        addKill(1, 1);
                        ec++;
                    }
                    if (tiles[t][1][i][j] >= 81 && tiles[t][1][i][j] <= 86) {
                        pc++;
                    }
                    // Plane 2 gets 100 on weapon codes 51 to 59 and item codes 81 to 89 except 83
                    // and 85; plane 1 keeps the codes.
                    if ((tiles[t][1][i][j] > 50 && tiles[t][1][i][j] < 60)
                            || (tiles[t][1][i][j] > 80 && tiles[t][1][i][j] < 90
                            && tiles[t][1][i][j] != 83 && tiles[t][1][i][j] != 85)) {
                        tiles[t][2][i][j] = 100;
                    }
                }
            }
        }
        // Level 10's single hostage is placed by hand below, so one slot is added; one pickup slot
        // is removed to match the key card that the second pass hands straight to the hero.
        if (levelIndex == 10) {
            addKill(1, 1);
            ec++;
            pc--;
        }
        // Level 1 gets one extra slot for the piece created beside its health tile in the second
        // pass.
        if (levelIndex == 1) {
            pc++;
        }
        doors = new Trap[tc];
        int ti = 0;
        terrorists = new Monster[mc];
        int mi = 0;
        hostages = new Enemy[ec];
        int ei = 0;
        pickups = new Piece[pc];
        int pi = 0;
        // The second pass walks the tiles in the same order, so each index ends at its array
        // length.
        for (int t = 0; t < tiles.length; t++) {
            for (int i = 0; i < tiles[t][1].length; i++) {
                for (int j = 0; j < tiles[t][1][i].length; j++) {
                    if (tiles[t][1][i][j] == 110 || tiles[t][1][i][j] == 111) {
                        doors[ti] = new Trap(this);
                        doors[ti].init(t, i, j);
                        // Level 1 locks every door; level 4 locks every door except those at the
                        // four listed layer-0 tiles.
                        if (levelIndex == 1) {
                            doors[ti].locked = true;
                        }
                        if (levelIndex == 4) {
                            if (!doors[ti].isAtPosition(0, 0, 2)
                                    && !doors[ti].isAtPosition(0, 24, 7)
                                    && !doors[ti].isAtPosition(0, 26, 13)
                                    && !doors[ti].isAtPosition(0, 17, 21)) {
                                doors[ti].locked = true;
                            }
                        }
                        ti++;
                    }
                    if (tiles[t][1][i][j] >= 61 && tiles[t][1][i][j] <= 68) {
                        // Spawns at the tile centre, turning the stored row back into a top-down
                        // pixel y: stored row 20 of 21 gives (21 - 20 - 1) * 24 + 12 = 12. The
                        // last argument is the code minus 61, so 0 to 7.
                        terrorists[mi] = new Monster(this);
                        terrorists[mi++].spawn(t, i * 24 + 12,
                                (levelHeights[levelIndex] - j - 1) * 24 + 12,
                                (byte) (tiles[t][1][i][j] - 61));
                    }
                    if (tiles[t][1][i][j] >= 71 && tiles[t][1][i][j] <= 78 && levelIndex < 10) {
                        hostages[ei] = new Enemy(this);
                        // Placed the same way, with the code minus 71 as the last argument.
                        hostages[ei].placeAt(t, i * 24 + 12,
                                (levelHeights[levelIndex] - j - 1) * 24 + 12,
                                tiles[t][1][i][j] - 71);
                        // Every waypoint pair here has one zero value. Level 1 hostages also get
                        // their speech script, which loadGame attaches again after a restore.
                        if (levelIndex == 1) {
                            hostages[ei].setWaypoints(new int[][]{
                                {-2, 0}, {0, 6}, {-1, 0}, {0, 11}
                            });
                            hostages[ei++].setScript(GameStrings.hostageSpeechSpeakers, GameStrings.hostageSpeechTexts);
                        } else if (levelIndex == 2) {
                            hostages[ei++].setWaypoints(new int[][]{
                                {-13, 0}, {0, -5}, {2, 0}, {0, 2}, {11, 0}, {0, -4}, {-7, 0}, {0, 6},
                                {-5, 0}, {0, 2}, {-2, 0}, {0, -4}, {-4, 0}
                            });
                        } else if (levelIndex == 3) {
                            // On levels 3, 5, 8 and 9 the route depends on the starting tile
                            // tested with isAt; a hostage on any other tile gets the single step
                            // {1, 0}.
                            Enemy h = hostages[ei];
                            if (h.isAt(0, 1, 8)) {
                                h.setWaypoints(new int[][]{
                                    {1, 0}, {0, 3}, {4, 0}, {0, -4}, {4, 0}, {0, 10}
                                });
                            } else if (h.isAt(0, 5, 8)) {
                                h.setWaypoints(new int[][]{
                                    {1, 0}, {0, -1}, {4, 0}, {0, 10}
                                });
                            } else if (h.isAt(0, 8, 18)) {
                                h.setWaypoints(new int[][]{
                                    {3, 0}, {0, 4}, {-1, 0}, {0, 14}
                                });
                            } else if (h.isAt(0, 14, 18)) {
                                h.setWaypoints(new int[][]{
                                    {-3, 0}, {0, 4}, {-1, 0}, {0, 14}
                                });
                            } else if (h.isAt(0, 15, 11)) {
                                h.setWaypoints(new int[][]{
                                    {3, 0}, {0, 8}, {-8, 0}, {0, 3}
                                });
                            } else if (h.isAt(0, 15, 9)) {
                                h.setWaypoints(new int[][]{
                                    {3, 0}, {0, 6}, {-8, 0}, {0, 3}
                                });
                            } else if (h.isAt(1, 2, 2)) {
                                h.setWaypoints(new int[][]{
                                    {0, -5}, {5, 0}, {0, -8}, {-1, 0}, {0, -3}, {-5, 0},
                                    {0, 3}, {5, 0}, {0, 1}, {4, 0}, {0, 14}
                                });
                            } else if (h.isAt(1, 3, 2)) {
                                h.setWaypoints(new int[][]{
                                    {0, -5}, {4, 0}, {0, -8}, {-1, 0}, {0, -3}, {-5, 0},
                                    {0, 3}, {5, 0}, {0, 1}, {4, 0}, {0, 14}
                                });
                            } else if (h.isAt(1, 4, 2)) {
                                h.setWaypoints(new int[][]{
                                    {0, -5}, {3, 0}, {0, -8}, {-1, 0}, {0, -3}, {-5, 0},
                                    {0, 3}, {5, 0}, {0, 1}, {4, 0}, {0, 14}
                                });
                            } else if (h.isAt(1, 4, 12)) {
                                h.setWaypoints(new int[][]{
                                    {0, 2}, {3, 0}, {0, -5}, {-1, 0}, {0, -3}, {-5, 0},
                                    {0, 3}, {5, 0}, {0, 1}, {4, 0}, {0, 14}
                                });
                            } else if (h.isAt(1, 15, 18)) {
                                h.setWaypoints(new int[][]{
                                    {0, 4}, {-8, 0}, {0, -1}, {-1, 0}, {0, -3}, {-5, 0},
                                    {0, 3}, {5, 0}, {0, 1}, {4, 0}, {0, 14}
                                });
                            } else if (h.isAt(1, 18, 1)) {
                                h.setWaypoints(new int[][]{
                                    {0, -3}, {-5, 0}, {0, -3}, {-6, 0}, {0, -8}, {-1, 0}, {0, -3},
                                    {-5, 0}, {0, 3}, {5, 0}, {0, 1}, {4, 0}, {0, 14}
                                });
                            } else if (h.isAt(2, 10, 1)) {
                                h.setWaypoints(new int[][]{
                                    {0, -6}, {1, 0}, {0, -3}, {-2, 0}, {0, 3}, {-2, 0}, {0, -8}, {-1, 0},
                                    {0, -3}, {-5, 0}, {0, 3}, {5, 0}, {0, 1}, {4, 0}, {0, 14}
                                });
                            } else {
                                h.setWaypoints(new int[][]{
                                    {1, 0}
                                });
                            }
                            ei++;
                        } else if (levelIndex == 5) {
                            Enemy h = hostages[ei];
                            if (h.isAt(0, 5, 11)) {
                                h.setWaypoints(new int[][]{
                                    {0, -2}, {-4, 0}, {0, 11}, {6, 0}, {0, 4}, {5, 0}, {0, 14}, {-3, 0}, {0, 16}
                                });
                            } else if (h.isAt(0, 1, 31)) {
                                h.setWaypoints(new int[][]{
                                    {0, 5}, {5, 0}, {0, 11}, {-1, 0}, {0, 2}, {-4, 0}, {0, 11}, {6, 0}, {0, 4}, {5, 0},
                                    {0, 14}, {-3, 0}, {0, 16}
                                });
                            } else if (h.isAt(0, 19, 31)) {
                                h.setWaypoints(new int[][]{
                                    {0, 6}, {-11, 0}, {0, 11}, {3, 0}, {0, 12}, {-4, 0}, {0, 4}, {5, 0}, {0, 14}, {-3, 0}, {0, 16}
                                });
                            } else if (h.isAt(0, 19, 9)) {
                                h.setWaypoints(new int[][]{
                                    {0, -3}, {-6, 0}, {0, -2}, {-2, 0}, {0, 12}, {-4, 0}, {0, 4}, {5, 0}, {0, 14}, {-3, 0}, {0, 16}
                                });
                            } else if (h.isAt(1, 6, 22)) {
                                h.setWaypoints(new int[][]{
                                    {0, 7}, {3, 0}, {0, 16}
                                });
                            } else if (h.isAt(1, 19, 24)) {
                                h.setWaypoints(new int[][]{
                                    {0, 5}, {-5, 0}, {0, 3}, {-5, 0}, {0, 16}
                                });
                            } else if (h.isAt(1, 1, 2)) {
                                h.setWaypoints(new int[][]{
                                    {0, -3}, {8, 0}, {0, 5}
                                });
                            } else if (h.isAt(1, 19, 2)) {
                                h.setWaypoints(new int[][]{
                                    {0, -3}, {-10, 0}, {0, 5}
                                });
                            } else {
                                h.setWaypoints(new int[][]{
                                    {1, 0}
                                });
                            }
                            ei++;
                        } else if (levelIndex == 6) {
                            // Levels 6 and 7 give every hostage a single {0, 0} step.
                            hostages[ei++].setWaypoints(new int[][]{{0, 0}});
                        } else if (levelIndex == 7) {
                            hostages[ei++].setWaypoints(new int[][]{{0, 0}});
                        } else if (levelIndex == 8) {
                            Enemy h = hostages[ei];
                            if (h.isAt(0, 1, 27)) {
                                h.setWaypoints(new int[][]{
                                    {3, 0}, {0, 3}, {-3, 0}, {0, 6}, {3, 0}, {0, 4}, {2, 0}, {0, 11},
                                    {4, 0}, {0, -9}, {2, 0}, {0, 15}
                                });
                            } else if (h.isAt(0, 12, 27)) {
                                h.setWaypoints(new int[][]{
                                    {0, 3}, {12, 0}, {0, 20}, {-7, 0}, {0, -8}, {-5, 0}, {0, 15}
                                });
                            } else if (h.isAt(0, 24, 27)) {
                                h.setWaypoints(new int[][]{
                                    {-3, 0}, {0, 3}, {3, 0}, {0, 20}, {-7, 0}, {0, -8}, {-5, 0}, {0, 15}
                                });
                            } else {
                                h.setWaypoints(new int[][]{
                                    {1, 0}
                                });
                            }
                            ei++;
                        } else if (levelIndex == 9) {
                            Enemy h = hostages[ei];
                            if (h.isAt(1, 1, 36)) {
                                h.setWaypoints(new int[][]{
                                    {2, 0}, {0, 24}, {11, 0}, {0, -9}, {-8, 0}, {0, -6}, {3, 0}, {0, -1}, {1, 0}, {0, 2}, {4, 0}, {0, 13},
                                    {5, 0}, {0, 13}
                                });
                            } else if (h.isAt(1, 1, 27)) {
                                h.setWaypoints(new int[][]{
                                    {2, 0}, {0, 15}, {11, 0}, {0, -9}, {-8, 0}, {0, -6}, {3, 0}, {0, -1}, {1, 0}, {0, 2}, {4, 0}, {0, 13},
                                    {5, 0}, {0, 13}
                                });
                            } else if (h.isAt(1, 1, 21)) {
                                h.setWaypoints(new int[][]{
                                    {2, 0}, {0, 9}, {11, 0}, {0, -9}, {-8, 0}, {0, -6}, {3, 0}, {0, -1}, {1, 0}, {0, 2}, {4, 0}, {0, 13},
                                    {5, 0}, {0, 13}
                                });
                            } else if (h.isAt(1, 1, 18)) {
                                h.setWaypoints(new int[][]{
                                    {2, 0}, {0, 6}, {11, 0}, {0, -9}, {-8, 0}, {0, -6}, {3, 0}, {0, -1}, {1, 0}, {0, 2}, {4, 0}, {0, 13},
                                    {5, 0}, {0, 13}
                                });
                            } else if (h.isAt(1, 1, 15)) {
                                h.setWaypoints(new int[][]{
                                    {2, 0}, {0, 3}, {11, 0}, {0, -9}, {-7, 0}, {0, -6}, {2, 0}, {0, -1}, {1, 0}, {0, 2}, {4, 0}, {0, 13},
                                    {5, 0}, {0, 13}
                                });
                            } else if (h.isAt(1, 26, 15)) {
                                h.setWaypoints(new int[][]{
                                    {-2, 0}, {0, 3}, {4, 0}, {0, -23}, {-12, 0}, {0, 9}, {-1, 0}, {0, 5}, {-8, 0}, {0, -6},
                                    {2, 0}, {0, -1}, {1, 0}, {0, 2}, {4, 0}, {0, 13}, {5, 0}, {0, 13}
                                });
                            } else if (h.isAt(1, 20, 5)) {
                                h.setWaypoints(new int[][]{
                                    {4, 0}, {0, -3}, {2, 0}, {0, -4}, {2, 0}, {0, -23}, {-12, 0}, {0, 9}, {-1, 0}, {0, 5}, {-8, 0}, {0, -6},
                                    {2, 0}, {0, -1}, {1, 0}, {0, 2}, {4, 0}, {0, 13}, {5, 0}, {0, 13}
                                });
                            } else {
                                h.setWaypoints(new int[][]{
                                    {1, 0}
                                });
                            }
                            ei++;
                        }
                    }
                    if (tiles[t][1][i][j] >= 81 && tiles[t][1][i][j] <= 86) {
                        // Level 10's key card tile is cleared from planes 1 and 2 and given to the
                        // hero at once.
                        if (levelIndex == 10 && tiles[t][1][i][j] == 82) {
                            tiles[t][1][i][j] = 0;
                            tiles[t][2][i][j] = 0;
                            hero.hasKey = true;
                        } else if (levelIndex != 1 || tiles[t][1][i][j] != 83) {
                            pickups[pi] = new Piece(this);
                            pickups[pi++].configure(t, i, j, (byte) (tiles[t][1][i][j] - 81));
                            // On level 1 each health tile (81) also produces a kind-2 piece, the
                            // kind an 83 tile would give, 3 columns right and 2 stored rows lower,
                            // which is 2 rows further down the screen.
                            if (levelIndex == 1 && tiles[t][1][i][j] == 81) {
                                pickups[pi] = new Piece(this);
                                pickups[pi++].configure(t, i + 3, j - 2, (byte) 2);
                            }
                        }
                    }
                }
            }
        }
        if (levelIndex == 10) {
            // The level 10 hostage stands on layer 1 at column 20, stored row 5: x = 20 * 24 + 12
            // = 492, y = (39 - 5 - 1) * 24 + 12 = 804, with its kind taken from that tile's code.
            hostages[0] = new Enemy(this);
            hostages[0].placeAt(1, 492,
                    (levelHeights[levelIndex] - 5 - 1) * 24 + 12,
                    tiles[1][1][20][5] - 71);
            hostages[0].setWaypoints(new int[][]{
                {4, 0}, {0, -3}, {2, 0}, {0, -4}, {2, 0}, {0, -23}, {-12, 0}, {0, 9}, {-1, 0}, {0, 5}, {-8, 0}, {0, -6},
                {2, 0}, {0, -1}, {1, 0}, {0, 2}, {4, 0}, {0, 13}, {5, 0}, {0, 13}
            });
        }
        // Terrorist patrols chosen by level and starting tile; every leg pair has one zero value.
        // Terrorists on unlisted tiles, and all of those on levels 1, 7 and 8, get no route here.
        for (int i = 0; i < terrorists.length; i++) {
            Monster m = terrorists[i];
            if (levelIndex == 2) {
                if (m.isAtCurrentTile(0, 9, 9)) {
                    m.setPath(new int[][]{
                        {0, 2}, {0, -2}
                    });
                } else if (m.isAtCurrentTile(0, 11, 11)) {
                    m.setPath(new int[][]{
                        {0, 4}, {0, -4}
                    });
                } else if (m.isAtCurrentTile(0, 13, 9)) {
                    m.setPath(new int[][]{
                        {0, 2}, {0, -2}
                    });
                } else if (m.isAtCurrentTile(0, 7, 4)) {
                    m.setPath(new int[][]{
                        {-4, 0}, {0, 2}, {4, 0}, {0, -2}
                    });
                } else if (m.isAtCurrentTile(0, 15, 4)) {
                    m.setPath(new int[][]{
                        {0, 2}, {5, 0}, {0, -2}, {-5, 0}
                    });
                } else if (m.isAtCurrentTile(0, 2, 12)) {
                    m.setPath(new int[][]{
                        {0, 3}, {0, -3}
                    });
                } else if (m.isAtCurrentTile(0, 17, 10)) {
                    m.setPath(new int[][]{
                        {0, 2}, {0, -2}
                    });
                } else if (m.isAtCurrentTile(0, 9, 16)) {
                    m.setPath(new int[][]{
                        {1, 0}, {-1, 0}
                    });
                } else if (m.isAtCurrentTile(0, 11, 16)) {
                    m.setPath(new int[][]{
                        {0, 2}, {0, -2}
                    });
                } else if (m.isAtCurrentTile(0, 18, 19)) {
                    m.setPath(new int[][]{
                        {-4, 0}, {4, 0}
                    });
                } else if (m.isAtCurrentTile(1, 7, 12)) {
                    m.setPath(new int[][]{
                        {4, 0}, {-4, 0}
                    });
                } else if (m.isAtCurrentTile(1, 5, 8)) {
                    m.setPath(new int[][]{
                        {0, -3}, {0, 3}
                    });
                } else if (m.isAtCurrentTile(1, 11, 9)) {
                    m.setPath(new int[][]{
                        {-4, 0}, {4, 0}
                    });
                }
            } else if (levelIndex == 3) {
                if (m.isAtCurrentTile(0, 1, 12)) {
                    m.setPath(new int[][]{
                        {3, 0}, {0, 1}, {-3, 0}, {0, -1}
                    });
                } else if (m.isAtCurrentTile(0, 8, 5)) {
                    m.setPath(new int[][]{
                        {3, 0}, {0, 3}, {-3, 0}, {0, -3}
                    });
                } else if (m.isAtCurrentTile(0, 9, 10)) {
                    m.setPath(new int[][]{
                        {0, 3}, {0, -3}
                    });
                } else if (m.isAtCurrentTile(0, 11, 12)) {
                    m.setPath(new int[][]{
                        {0, 6}, {0, -6}
                    });
                } else if (m.isAtCurrentTile(0, 12, 9)) {
                    m.setPath(new int[][]{
                        {0, 3}, {0, -3}
                    });
                } else if (m.isAtCurrentTile(0, 14, 4)) {
                    m.setPath(new int[][]{
                        {0, 2}, {0, -2}
                    });
                } else if (m.isAtCurrentTile(0, 8, 17)) {
                    m.setPath(new int[][]{
                        {2, 0}, {-2, 0}
                    });
                } else if (m.isAtCurrentTile(0, 12, 17)) {
                    m.setPath(new int[][]{
                        {2, 0}, {-2, 0}
                    });
                } else if (m.isAtCurrentTile(0, 19, 17)) {
                    m.setPath(new int[][]{
                        {0, 3}, {0, -3}
                    });
                } else if (m.isAtCurrentTile(0, 17, 10)) {
                    m.setPath(new int[][]{
                        {0, 2}, {0, -2}
                    });
                }
            } else if (levelIndex == 4) {
                if (m.isAtCurrentTile(0, 5, 29)) {
                    // Level 4 uses setPathLoop with a single leg and false instead of setPath.
                    m.setPathLoop(new int[][]{
                        {0, 3}
                    }, false);
                } else if (m.isAtCurrentTile(0, 10, 28)) {
                    m.setPathLoop(new int[][]{
                        {0, 3}
                    }, false);
                } else if (m.isAtCurrentTile(0, 15, 29)) {
                    m.setPathLoop(new int[][]{
                        {0, 3}
                    }, false);
                } else if (m.isAtCurrentTile(0, 27, 27)) {
                    m.setPathLoop(new int[][]{
                        {-2, 0}
                    }, false);
                } else if (m.isAtCurrentTile(0, 5, 23)) {
                    m.setPathLoop(new int[][]{
                        {0, 3}
                    }, false);
                } else if (m.isAtCurrentTile(0, 8, 22)) {
                    m.setPathLoop(new int[][]{
                        {0, 3}
                    }, false);
                } else if (m.isAtCurrentTile(0, 13, 22)) {
                    m.setPathLoop(new int[][]{
                        {0, 3}
                    }, false);
                } else if (m.isAtCurrentTile(0, 21, 23)) {
                    m.setPathLoop(new int[][]{
                        {3, 0}
                    }, false);
                } else if (m.isAtCurrentTile(0, 27, 21)) {
                    m.setPathLoop(new int[][]{
                        {-2, 0}
                    }, false);
                } else if (m.isAtCurrentTile(0, 1, 20)) {
                    m.setPathLoop(new int[][]{
                        {3, 0}
                    }, false);
                } else if (m.isAtCurrentTile(0, 1, 16)) {
                    m.setPathLoop(new int[][]{
                        {3, 0}
                    }, false);
                } else if (m.isAtCurrentTile(0, 12, 14)) {
                    m.setPathLoop(new int[][]{
                        {0, -3}
                    }, false);
                } else if (m.isAtCurrentTile(0, 1, 12)) {
                    m.setPathLoop(new int[][]{
                        {3, 0}
                    }, false);
                } else if (m.isAtCurrentTile(0, 17, 11)) {
                    m.setPathLoop(new int[][]{
                        {-3, 0}
                    }, false);
                } else if (m.isAtCurrentTile(0, 21, 12)) {
                    m.setPathLoop(new int[][]{
                        {0, -4}
                    }, false);
                } else if (m.isAtCurrentTile(0, 5, 9)) {
                    m.setPathLoop(new int[][]{
                        {0, -3}
                    }, false);
                } else if (m.isAtCurrentTile(0, 4, 6)) {
                    m.setPathLoop(new int[][]{
                        {0, 3}
                    }, false);
                } else if (m.isAtCurrentTile(0, 8, 6)) {
                    m.setPathLoop(new int[][]{
                        {0, 3}
                    }, false);
                } else if (m.isAtCurrentTile(0, 13, 6)) {
                    m.setPathLoop(new int[][]{
                        {0, -4}
                    }, false);
                } else if (m.isAtCurrentTile(0, 23, 3)) {
                    m.setPathLoop(new int[][]{
                        {-3, 0}
                    }, false);
                } else if (m.isAtCurrentTile(0, 14, 0)) {
                    m.setPathLoop(new int[][]{
                        {0, -3}
                    }, false);
                } else if (m.isAtCurrentTile(0, 18, 0)) {
                    m.setPathLoop(new int[][]{
                        {0, -4}
                    }, false);
                }
            } else if (levelIndex == 5) {
                if (m.isAtCurrentTile(0, 1, 30)) {
                    m.setPath(new int[][]{
                        {0, 4}, {0, -4}
                    });
                } else if (m.isAtCurrentTile(0, 2, 29)) {
                    m.setPath(new int[][]{
                        {0, 2}, {0, -2}
                    });
                } else if (m.isAtCurrentTile(0, 5, 26)) {
                    m.setPath(new int[][]{
                        {6, 0}, {-6, 0}
                    });
                } else if (m.isAtCurrentTile(0, 13, 22)) {
                    m.setPath(new int[][]{
                        {0, -6}, {0, 6}
                    });
                } else if (m.isAtCurrentTile(0, 5, 14)) {
                    m.setPath(new int[][]{
                        {5, 0}, {-5, 0}
                    });
                } else if (m.isAtCurrentTile(0, 5, 3)) {
                    m.setPath(new int[][]{
                        {6, 0}, {-6, 0}
                    });
                } else if (m.isAtCurrentTile(0, 11, 2)) {
                    m.setPath(new int[][]{
                        {-6, 0}, {6, 0}
                    });
                } else if (m.isAtCurrentTile(1, 12, 31)) {
                    m.setPath(new int[][]{
                        {0, 1}, {0, -1}
                    });
                } else if (m.isAtCurrentTile(1, 5, 16)) {
                    m.setPath(new int[][]{
                        {7, 0}, {-7, 0}
                    });
                } else if (m.isAtCurrentTile(1, 1, 3)) {
                    m.setPath(new int[][]{
                        {0, -2}, {0, 2}
                    });
                } else if (m.isAtCurrentTile(1, 3, 3)) {
                    m.setPath(new int[][]{
                        {0, -1}, {0, 1}
                    });
                } else if (m.isAtCurrentTile(1, 5, 4)) {
                    m.setPath(new int[][]{
                        {8, 0}, {-8, 0}
                    });
                } else if (m.isAtCurrentTile(1, 14, 9)) {
                    m.setPath(new int[][]{
                        {0, 6}, {0, -6}
                    });
                }
            } else if (levelIndex == 6) {
                if (m.isAtCurrentTile(0, 9, 1)) {
                    m.setPath(new int[][]{
                        {5, 0}, {-5, 0}
                    });
                } else if (m.isAtCurrentTile(0, 16, 13)) {
                    m.setPath(new int[][]{
                        {0, 10}, {0, -10}
                    });
                } else if (m.isAtCurrentTile(0, 22, 10)) {
                    m.setPath(new int[][]{
                        {0, 4}, {-5, 0}, {0, -4}, {5, 0}
                    });
                } else if (m.isAtCurrentTile(0, 23, 11)) {
                    m.setPath(new int[][]{
                        {0, 6}, {-7, 0}, {0, -6}, {7, 0}
                    });
                } else if (m.isAtCurrentTile(0, 23, 20)) {
                    m.setPath(new int[][]{
                        {0, 5}, {0, -5}
                    });
                } else if (m.isAtCurrentTile(0, 20, 22)) {
                    m.setPath(new int[][]{
                        {-4, 0}, {0, 3}, {4, 0}, {0, -3}
                    });
                } else if (m.isAtCurrentTile(0, 14, 26)) {
                    m.setPath(new int[][]{
                        {0, 3}, {0, -3}
                    });
                } else if (m.isAtCurrentTile(0, 9, 23)) {
                    m.setPath(new int[][]{
                        {2, 0}, {0, -3}, {-2, 0}, {0, 3}
                    });
                } else if (m.isAtCurrentTile(0, 2, 23)) {
                    m.setPath(new int[][]{
                        {3, 0}, {-3, 0}
                    });
                } else if (m.isAtCurrentTile(1, 2, 7)) {
                    m.setPath(new int[][]{
                        {0, 2}, {5, 0}, {0, -2}, {-5, 0}
                    });
                } else if (m.isAtCurrentTile(1, 12, 5)) {
                    m.setPath(new int[][]{
                        {0, -3}, {0, 3}
                    });
                } else if (m.isAtCurrentTile(1, 12, 10)) {
                    m.setPath(new int[][]{
                        {0, -3}, {0, 3}
                    });
                } else if (m.isAtCurrentTile(1, 12, 19)) {
                    m.setPath(new int[][]{
                        {8, 0}, {-8, 0}
                    });
                } else if (m.isAtCurrentTile(1, 4, 20)) {
                    m.setPath(new int[][]{
                        {13, 0}, {-13, 0}
                    });
                } else if (m.isAtCurrentTile(1, 4, 26)) {
                    m.setPath(new int[][]{
                        {0, 2}, {0, -2}
                    });
                } else if (m.isAtCurrentTile(1, 14, 26)) {
                    m.setPath(new int[][]{
                        {0, 2}, {0, -2}
                    });
                } else if (m.isAtCurrentTile(1, 20, 26)) {
                    m.setPath(new int[][]{
                        {-2, 0}, {0, 4}, {2, 0}, {0, -4}
                    });
                }
            } else if (levelIndex >= 9) {
                // Levels 9 to 11 share this route list as they share the map files.
                if (m.isAtCurrentTile(0, 3, 14)) {
                    m.setPath(new int[][]{
                        {2, 0}, {0, 9}, {-2, 0}, {0, -9}
                    });
                } else if (m.isAtCurrentTile(0, 7, 5)) {
                    m.setPath(new int[][]{
                        {9, 0}, {-9, 0}
                    });
                } else if (m.isAtCurrentTile(0, 8, 14)) {
                    m.setPath(new int[][]{
                        {0, 7}, {0, -7}
                    });
                } else if (m.isAtCurrentTile(0, 26, 7)) {
                    m.setPath(new int[][]{
                        {0, -8}, {0, 8}
                    });
                } else if (m.isAtCurrentTile(0, 28, 7)) {
                    m.setPath(new int[][]{
                        {0, -8}, {0, 8}
                    });
                } else if (m.isAtCurrentTile(0, 2, 34)) {
                    m.setPath(new int[][]{
                        {0, 18}, {0, -18}
                    });
                } else if (m.isAtCurrentTile(0, 5, 35)) {
                    m.setPath(new int[][]{
                        {17, 0}, {-17, 0}
                    });
                } else if (m.isAtCurrentTile(0, 24, 35)) {
                    m.setPath(new int[][]{
                        {0, 17}, {0, -17}
                    });
                } else if (m.isAtCurrentTile(1, 13, 9)) {
                    m.setPath(new int[][]{
                        {-8, 0}, {8, 0}
                    });
                } else if (m.isAtCurrentTile(1, 12, 1)) {
                    m.setPath(new int[][]{
                        {5, 0}, {0, -4}, {-5, 0}, {0, 4}
                    });
                } else if (m.isAtCurrentTile(1, 17, 11)) {
                    m.setPath(new int[][]{
                        {0, -10}, {3, 0}, {0, 10}, {-3, 0}
                    });
                } else if (m.isAtCurrentTile(1, 19, 9)) {
                    m.setPath(new int[][]{
                        {0, -10}, {3, 0}, {0, 10}, {-3, 0}
                    });
                }
            }
        }
        // Projectiles left from an earlier level are cleared.
        for (int i = 0; i < grenades.length; i++) {
            grenades[i].reset();
        }
        missionStatus.reset();
        gameState = 0;
        // The camera jumps to the hero's facing anchor without scrolling and is then kept inside
        // the map.
        offsetX = viewOrigins[0][hero.direction] - hero.posX;
        offsetY = viewOrigins[1][hero.direction] - hero.posY;
        clampView();
        // A new loop thread starts only when the reference is empty, i.e. before the first load or
        // after exitGame.
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
        // Mission time starts from zero; the busy window set below holds the game for 2 seconds,
        // and isRunning restarts timerStart when it ends.
        timerStart = System.currentTimeMillis();
        elapsedMillis = 0L;
        atSpawn = true;
        loading = false;
        busyStartTime = System.currentTimeMillis();
        savingFrames = 0;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="hasSavedGame">
    public boolean hasSavedGame() {
        try {
            // Opening with createIfNecessary false throws when the store is missing, which reads
            // as false.
            RecordStore t = RecordStore.openRecordStore("RM_Save", false);
            t.closeRecordStore();
            t = null;
            System.gc();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="deleteSavedGame">
    public void deleteSavedGame() {
        // Checks first so a missing store is not reported as an error.
        if (hasSavedGame()) {
            try {
                RecordStore.deleteRecordStore("RM_Save");
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="saveGame">
    public boolean saveGame() {
        boolean saved = false;
        // loading blocks the loop and paint while the state is written.
        loading = true;
        busyStartTime = 0;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteOut);
            // Record layout, read back in the same order by loadGame: level, layer, every stored
            // column of every plane and layer, the four kill counters, banked time, then hero,
            // doors, terrorists, hostages and pickups (each list preceded by its length) and the
            // mission script.
            out.writeInt(levelIndex);
            out.writeInt(layer);
            for (int t = 0; t < tiles.length; t++) {
                for (int i = 0; i < tiles[t].length; i++) {
                    for (int j = 0; j < tiles[t][i].length; j++) {
                        // write(byte[]) writes one whole stored column.
                        out.write(tiles[t][i][j]);
                    }
                }
            }
            for (int i = 0; i < enemyKillCounts.length; i++) {
                for (int j = 0; j < enemyKillCounts[i].length; j++) {
                    out.writeInt(enemyKillCounts[i][j]);
                }
            }
            // While the pause menu is open the running time has already been banked, so this value
            // is current.
            out.writeLong(elapsedMillis);
            // Each object's save method returns the stream to continue with.
            DataOutputStream dataOut = hero.saveState(out);
            dataOut.writeInt(doors.length);
            for (int i = 0; i < doors.length; i++) {
                dataOut = doors[i].save(dataOut);
            }
            dataOut.writeInt(terrorists.length);
            for (int i = 0; i < terrorists.length; i++) {
                dataOut = terrorists[i].save(dataOut);
            }
            dataOut.writeInt(hostages.length);
            for (int i = 0; i < hostages.length; i++) {
                dataOut = hostages[i].saveState(dataOut);
            }
            dataOut.writeInt(pickups.length);
            for (int i = 0; i < pickups.length; i++) {
                dataOut = pickups[i].save(dataOut);
            }
            dataOut = missionStatus.save(dataOut);
            byte[] byteData = byteOut.toByteArray();
            dataOut.close();
            byteOut.close();
            // Written through the MIDlet under "RM_Save"; saved becomes true only if nothing
            // threw.
            midlet.writeRecord("RM_Save", byteData);
            saved = true;
            dataOut = null;
            byteData = null;
            out = null;
            byteOut = null;
            System.gc();
        } catch (Exception e) {
            System.out.println(e);
        }
        // Whatever happened, a 2-second busy window starts and savingFrames is cleared; keyPressed
        // sets it to 20 afterwards on success.
        loading = false;
        busyStartTime = System.currentTimeMillis();
        savingFrames = 0;
        return saved;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="loadGame">
    public void loadGame() {
        // Same gating as loadLevel; any pending message and banner are dropped.
        loading = true;
        busyStartTime = 0;
        pendingMessage = false;
        savingFrames = 0;
        try {
            RecordStore t = RecordStore.openRecordStore("RM_Save", false);
            DataInputStream in = null;
            byte[] byteData = null;
            ByteArrayInputStream byteIn = null;
            // Only record 1 is read.
            byteData = t.getRecord(1);
            byteIn = new ByteArrayInputStream(byteData);
            in = new DataInputStream(byteIn);
            levelIndex = in.readInt();
            // Keeps the MIDlet's index in step, the reverse of newGame's plus one.
            midlet.setLevelIndex(levelIndex - 1);
            layer = in.readInt();
            tileset = levelBackgrounds[levelBackgroundIndex[levelIndex - 1]];
            // Allocated at full size from the tables, so the record must match those sizes; each
            // column is filled with read(byte[]).
            tiles = new byte[levelLayerCounts[levelIndex]][3][levelWidths[levelIndex]][levelHeights[levelIndex]];
            for (int t2 = 0; t2 < tiles.length; t2++) {
                for (int i = 0; i < tiles[t2].length; i++) {
                    for (int j = 0; j < tiles[t2][i].length; j++) {
                        in.read(tiles[t2][i][j]);
                    }
                }
            }
            for (int i = 0; i < enemyKillCounts.length; i++) {
                for (int j = 0; j < enemyKillCounts[i].length; j++) {
                    enemyKillCounts[i][j] = in.readInt();
                }
            }
            elapsedMillis = in.readLong();
            DataInputStream dataIn = hero.loadState(in);
            int s = dataIn.readInt();
            doors = new Trap[s];
            for (int i = 0; i < doors.length; i++) {
                doors[i] = new Trap(this);
                dataIn = doors[i].load(dataIn);
            }
            s = dataIn.readInt();
            terrorists = new Monster[s];
            for (int i = 0; i < terrorists.length; i++) {
                terrorists[i] = new Monster(this);
                dataIn = terrorists[i].load(dataIn);
            }
            s = dataIn.readInt();
            hostages = new Enemy[s];
            for (int i = 0; i < hostages.length; i++) {
                hostages[i] = new Enemy(this);
                dataIn = hostages[i].loadState(dataIn);
                // Speech scripts are not part of the record, so level 1 hostages get theirs again
                // here.
                if (levelIndex == 1) {
                    hostages[i].setScript(GameStrings.hostageSpeechSpeakers, GameStrings.hostageSpeechTexts);
                }
            }
            s = dataIn.readInt();
            pickups = new Piece[s];
            for (int i = 0; i < pickups.length; i++) {
                pickups[i] = new Piece(this);
                dataIn = pickups[i].load(dataIn);
            }
            dataIn = missionStatus.load(dataIn);
            dataIn.close();
            dataIn = null;
            byteIn.close();
            byteIn = null;
            t.closeRecordStore();
            t = null;
            byteData = null;
            in = null;
            dataIn = null;
            System.gc();
        } catch (Exception e) {
            // Failures are printed and the rest of the method still runs on whatever was restored.
            System.out.println(e);
        }
        // Projectiles are not saved; they all start idle.
        for (int i = 0; i < grenades.length; i++) {
            grenades[i].reset();
        }
        gameState = 0;
        // Camera set up the same way as in loadLevel.
        offsetX = viewOrigins[0][hero.direction] - hero.posX;
        offsetY = viewOrigins[1][hero.direction] - hero.posY;
        clampView();
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
        // elapsedMillis comes from the record, so the countdown continues where the save left it.
        timerStart = System.currentTimeMillis();
        atSpawn = true;
        loading = false;
        busyStartTime = System.currentTimeMillis();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="lookAt">
    public void lookAt(int viewLayer, int x, int y) {
        // Centres the play area on map point (x, y) of viewLayer and jumps there on the next
        // update; loadLevel and loadGame return the camera to the hero.
        targetLayer = viewLayer;
        targetX = x;
        targetY = y;
        atSpawn = false;
        requestViewSnap();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="findDoor">
    public Trap findDoor(int x, int y) {
        // Searches the hero's layer.
        return findDoor(layer, x, y);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="findDoor">
    public Trap findDoor(int lyr, int x, int y) {
        // Pixel to tile with the bottom-up flip: on a 21-row map, y = 100 gives 21 - 4 - 1 = 16.
        int tileX = x / 24;
        int tileY = getLevelPixelHeight() / 24 - y / 24 - 1;
        // the first door on that tile is opened and returned
        for (int i = 0; i < doors.length; i++) {
            if (doors[i].isAtPosition(lyr, tileX, tileY)) {
                doors[i].setState((byte) 1);
                return doors[i];
            }
        }
        // When no door is on the tile nothing changes and null comes back.
        return null;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getLevelPixelWidth">
    public int getLevelPixelWidth() {
        // Map width in pixels, e.g. 22 tiles give 528.
        return levelWidths[levelIndex] * 24;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getLevelPixelHeight">
    public int getLevelPixelHeight() {
        // Map height in pixels, e.g. 39 tiles give 936.
        return levelHeights[levelIndex] * 24;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="clampView">
    public void clampView() {
        // Offsets run from -(map size - view size) to 0, the vertical limit using the play area
        // height getHeight() - 50. A 528-pixel map on a 240-pixel screen allows offsetX from -288
        // to 0.
        if (offsetX > 0) {
            offsetX = 0;
        }
        if (offsetY > 0) {
            offsetY = 0;
        }
        // This check runs last, so when the map is narrower than the view the offset ends positive
        // and the map's right edge meets the screen's right edge.
        if (offsetX < -(levelWidths[levelIndex] * 24 - getWidth())) {
            offsetX = -(levelWidths[levelIndex] * 24 - getWidth());
        }
        if (offsetY < -(levelHeights[levelIndex] * 24 - (getHeight() - 50))) {
            offsetY = -(levelHeights[levelIndex] * 24 - (getHeight() - 50));
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="spawnGrenade">
    public void spawnGrenade(int lvl, int px, int pz, int vx, int vz, int dly, byte exp) {
        // Defaults to subtype 1, not thrown by the player.
        spawnGrenade(lvl, px, pz, vx, vz, dly, exp, (byte) 1, false);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="spawnGrenade">
    public void spawnGrenade(int lvl, int px, int pz, int vx, int vz, int dly, byte exp, boolean playerGrenade) {
        // Defaults to subtype 1.
        spawnGrenade(lvl, px, pz, vx, vz, dly, exp, (byte) 1, playerGrenade);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="spawnGrenade">
    public void spawnGrenade(int lvl, int px, int pz, int vx, int vz, int dly, byte exp, byte subtype, boolean playerGrenade) {
        // Takes the lowest idle slot; with all 20 busy the request is dropped without notice.
        int free = -1;
        for (int i = 0; i < grenades.length && free == -1; i++) {
            if (grenades[i].isIdle()) {
                free = i;
            }
        }
        if (free >= 0) {
            grenades[free].launch(lvl, px, pz, vx, vz, dly, exp, subtype, playerGrenade);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="requestViewSnap">
    public void requestViewSnap() {
        // Consumed by the next updateGame.
        skipViewSmoothing = true;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="updateGame">
    public void updateGame() {
        if (!isRunning()) {
            return;
        }
        frameCount++;
        // Banner countdown: 20 frames of about 120 ms each, roughly 2.4 seconds.
        if (savingFrames > 0) {
            savingFrames--;
        }
        // With the text box open the world is frozen and only the camera moves.
        if (gameState != 2) {
            // Runs hero, terrorists, hostages, doors, pickups, projectiles, then the mission
            // script, which therefore sees this frame's state.
            hero.update();
            int i = 0;
            for (i = 0; i < terrorists.length; i++) {
                terrorists[i].update();
            }
            for (i = 0; i < hostages.length; i++) {
                hostages[i].update();
            }
            for (i = 0; i < doors.length; i++) {
                doors[i].update();
            }
            for (i = 0; i < pickups.length; i++) {
                pickups[i].tick();
            }
            for (i = 0; i < grenades.length; i++) {
                grenades[i].update();
            }
            missionStatus.runCurrentLevel();
        }
        // These locals shadow the fields of the same name and hold the previous offsets, the point
        // the camera scrolls from.
        int targetX = offsetX;
        int targetY = offsetY;
        // New camera goal: the hero's facing anchor, the play-area centre in slot 3, or the lookAt
        // point.
        if (atSpawn) {
            if (hero.selectedSlot == 3) {
                offsetX = cameraCenter[0] - hero.posX;
                offsetY = cameraCenter[1] - hero.posY;
            } else {
                offsetX = viewOrigins[0][hero.direction] - hero.posX;
                offsetY = viewOrigins[1][hero.direction] - hero.posY;
            }
        } else {
            offsetX = getWidth() / 2 - this.targetX;
            offsetY = (getHeight() - 50) / 2 - this.targetY;
        }
        // In slot 3 the view may go past the map edges.
        if (hero.selectedSlot != 3) {
            clampView();
        }
        boolean scrolling = false;
        if (skipViewSmoothing) {
            skipViewSmoothing = false;
        } else {
            // Without a snap, the camera moves from the old offset toward the goal by at most v
            // pixels per axis each frame (16 in slot 3) and lands exactly once within v. Old -100,
            // goal -140, v 8 gives -108.
            int loops = 1;
            int v = 8;
            if (hero.selectedSlot == 3) {
                v += v;
            }
            for (int i = 0; i < loops; i++) {
                if (Math.abs(targetX - offsetX) > v) {
                    if (targetX < offsetX) {
                        targetX += v;
                    } else {
                        targetX -= v;
                    }
                    scrolling = true;
                } else {
                    targetX = offsetX;
                }
                if (Math.abs(targetY - offsetY) > v) {
                    if (targetY < offsetY) {
                        targetY += v;
                    } else {
                        targetY -= v;
                    }
                    scrolling = true;
                } else {
                    targetY = offsetY;
                }
            }
            offsetX = targetX;
            offsetY = targetY;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="isRunning">
    public boolean isRunning() {
        // Besides answering, this ends the busy window once 2 seconds have passed: it unpauses and
        // restarts the timer, which also closes a pause menu left open by a save.
        if (busyStartTime > 0 && System.currentTimeMillis() - busyStartTime > 2000L) {
            busyStartTime = 0;
            paused = false;
            timerStart = System.currentTimeMillis();
        }
        // Running only when not loading and no busy window is active.
        return !loading && busyStartTime == 0;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="resetTimer">
    public void resetTimer() {
        // Restarts the running stretch without banking, so time since the last timerStart is not
        // counted.
        timerStart = System.currentTimeMillis();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="run">
    public void run() {
        // Cleared on entry; exitGame sets it to end the loop.
        stopRequested = false;
        boolean wasActive = false;
        while (!stopRequested) {
            frameStartTime = System.currentTimeMillis();
            // Updates and auto-pausing happen only while running; a repaint is requested every
            // frame, which shows the splash screen during loads.
            if (isRunning()) {
                if (!paused) {
                    updateGame();
                }
                // Pauses once the canvas stops being shown after it had been shown, such as when
                // another screen covers it.
                if (!isShown() && wasActive) {
                    pauseGame();
                }
                wasActive = isShown();
            }
            repaint();
            // serviceRepaints waits for paint to finish, so the frame time includes drawing.
            serviceRepaints();
            frameEndTime = System.currentTimeMillis();
            frameDuration = frameEndTime - frameStartTime;
            // Aims at 120 ms frames: a 100 ms frame sleeps 20 ms, and anything over 115 ms still
            // sleeps 5.
            long delay = 120L - frameDuration;
            if (delay < 5) {
                delay = 5;
            }
            try {
                Thread.sleep(delay);
            } catch (Exception e) {
            }
        }

        // Banks the final running stretch before handing over to the next screen.
        elapsedMillis += System.currentTimeMillis() - timerStart;
        // A pending message leads to the debriefing, an exit from the pause menu to the main menu,
        // and anything else to the other menu.
        if (pendingMessage) {
            midlet.showDebriefing(exitAfterMessage);
        } else if (toMainMenu) {
            midlet.showMainMenu();
        } else {
            midlet.showMenu();
        }
    }
    // </editor-fold>
}
