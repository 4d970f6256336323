/*
 * Runs the mission logic of the current level: runCurrentLevel picks one runLevelN by
 * game.levelIndex, and that method reads hero, hostage, terrorist, door and pickup state on the
 * shared RescueMissionCanvas and reacts by switching layers, changing hostage modes, reviving
 * terrorists, unlocking doors, showing help text or ending the level with showMessage. Win paths
 * pass true to showMessage and losing paths pass false. Progress between calls lives in step,
 * which orders each level's sequence, and mark, which holds level-specific extra state. reset
 * clears these, and save and load move step, mark and count through a data stream in one fixed
 * order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class LevelScript
{

    /**
     * Shared game canvas; every level method reads and changes its hero, hostages, terrorists,
     * doors, pickups and current layer directly.
     */
    private RescueMissionCanvas game;
    /**
     * Position in the current level's sequence. Most levels only move it forward by one, but level
     * 1 can jump it back to 2, 5 or 8 when the hero runs out of what that stage needs.
     */
    public int step;
    /**
     * Level-specific extra state: level 7 stores the convoy's health here as the baseline for its
     * next damage check, and level 5 treats 1 as the signal to stop the countdown and look for the
     * win.
     */
    public int mark;
    public int count;

    public LevelScript(RescueMissionCanvas game)
    {
        this.game = game;
    }

    public void reset()
    {
        step = 0;
        mark = 0;
        count = 0;
    }

    /**
     * Writes step, mark and count as three 4-byte ints, 12 bytes in all; load must read them back
     * in the same order. Write errors are swallowed, and the stream is returned so callers can
     * chain further saves.
     */
    public DataOutputStream save(DataOutputStream os)
    {
        try 
        {
            os.writeInt(step);
            os.writeInt(mark);
            os.writeInt(count);
        } 
        catch (Exception e)
        {
        }
        return os;
    }

    public DataInputStream load(DataInputStream is)
    {
        // Clearing first means any field a failed or short read does not reach stays 0 instead of
        // keeping the previous level's value.
        reset();
        try 
        {
            step = is.readInt();
            mark = is.readInt();
            count = is.readInt();
        } 
        catch (Exception e)
        {
        }
        return is;
    }

    /**
     * A levelIndex outside 1 to 11 matches no branch, so the call does nothing.
     */
    public void runCurrentLevel()
    {
        if (game.levelIndex == 1)
            runLevel1();
        else if (game.levelIndex == 2)
            runLevel2();
        else if (game.levelIndex == 3)
            runLevel3();
        else if (game.levelIndex == 4)
            runLevel4();
        else if (game.levelIndex == 5)
            runLevel5();
        else if (game.levelIndex == 6)
            runLevel6();
        else if (game.levelIndex == 7)
            runLevel7();
        else if (game.levelIndex == 8)
            runLevel8();
        else if (game.levelIndex == 9)
            runLevel9();
        else if (game.levelIndex == 10)
            runLevel10();
        else if (game.levelIndex == 11)
            runLevel11();
    }

    public void runLevel11()
    {
        // Step moves to 1 straight after, so the intro text is shown only on the first call.
        if (step == 0)
        {
            game.showHelpText(GameStrings.presidentKeycardTexts[4]);
            step++;
        }
        // Hero death shows the losing message and returns before any layer or win check.
        if (game.hero.dead == 1)
        {
            game.showMessage(GameStrings.presidentKeycardTexts[1], false);
            return;
        }
        // Standing on tile (9, 28) while on layer 0 moves the hero's view to layer 1; nothing here
        // switches back.
        if (game.hero.isAt(9, 28) && game.layer == 0)
            game.layer = 1;
        // Win needs both a row index of 0 or 1 and the key.
        if (game.hero.getTileY() < 2 && game.hero.hasKey)
            game.showMessage(GameStrings.presidentKeycardTexts[0], true);
    }

    public void runLevel10()
    {
        if (step == 0)
        {
            game.showHelpText(GameStrings.presidentKeycardTexts[3]);
            step++;
        }
        // Losing this one hostage fails the level; mode 3 on a hostage is treated as lost in every
        // level here.
        Enemy president = game.hostages[0];
        if (president.mode == 3 || game.hero.dead == 1)
        {
            // Before the losing message, the view is moved to the lost hostage's layer and
            // position.
            if (president.mode == 3)
                game.lookAt(president.level, president.posX, president.posY);
            game.showMessage(GameStrings.presidentKeycardTexts[1], false);
            return;
        }
        if (game.hero.isAt(9, 28) && game.layer == 0)
            game.layer = 1;
        // Within 24 px on both axes and on the same layer: for example, hero at (100, 100) and
        // president at (120, 90) differ by 20 and 10, so mode goes from 0 to 2.
        if (president.mode == 0 && president.level == game.layer && Math.abs(game.hero.posX - president.posX) < 24 && Math.abs(game.hero.posY - president.posY) < 24)
            president.setMode((byte)2);
        // The step == 1 guard, with step moved to 2 below, makes the rescue count and win message
        // fire only once.
        if (president.mode == 1 && president.isAt(0, 19, 0) && step == 1)
        {
            game.addKill(0, 1);
            game.showMessage(GameStrings.presidentKeycardTexts[0], true);
            step++;
            return;
        }
    }

    public void runLevel9()
    {
        // Indexing [5] needs at least six hostages; that one is the final hostage whose rescue
        // wins the level.
        Enemy last = game.hostages[5];
        if (last.mode == 3 || game.hero.dead == 1)
        {
            if (last.mode == 3)
                game.lookAt(last.level, last.posX, last.posY);
            game.showMessage(GameStrings.presidentKeycardTexts[1], false);
            return;
        }
        if (game.hero.isAt(9, 28) && game.layer == 0)
            game.layer = 1;
        for (int j = 0; j < game.hostages.length; j++)
        {
            Enemy ent = game.hostages[j];
            // The if/else below has no braces but belongs to this proximity test, so it only runs
            // for a waiting hostage within 24 px on the current layer.
            if (ent.mode == 0 && ent.level == game.layer && Math.abs(game.hero.posX - ent.posX) < 24 && Math.abs(game.hero.posY - ent.posY) < 24)
                if (ent != last)
                {
                    ent.setMode((byte)2);
                } else
                {
                    // If the hero already holds the key when reaching the final hostage, the level
                    // ends here with the alternative win text.
                    if (game.hero.hasKey)
                    {
                        game.showMessage(GameStrings.presidentKeycardTexts[2], true);
                        return;
                    }
                    // Every kind 1 pickup is set to state 1, which in Piece.setState blanks its
                    // tile, so those pickups leave the map.
                    for (int k = 0; k < game.pickups.length; k++)
                        if (game.pickups[k].kind == 1)
                            game.pickups[k].setState((byte)1);

                    ent.setMode((byte)2);
                    // Each dead terrorist on layer 0 comes back, and each revival is reported
                    // through addKill(1, 0).
                    for (int k = 0; k < game.terrorists.length; k++)
                    {
                        Monster t = game.terrorists[k];
                        if (t.deathState == 1 && t.level == 0)
                        {
                            t.deathState = 0;
                            game.addKill(1, 0);
                        }
                    }

                }
            // Hostages that reach tile (19, 0) on layer 0 while in mode 1 count as rescued; the
            // final hostage ends the level, the others are parked in mode 4.
            if (ent.mode == 1 && ent.isAt(0, 19, 0))
            {
                if (ent == last)
                {
                    game.addKill(0, 1);
                    game.showMessage(GameStrings.presidentKeycardTexts[0], true);
                    return;
                }
                ent.setMode((byte)4);
                game.addKill(0, 1);
            }
        }

    }

    public void runLevel8()
    {
        if (game.hero.dead == 1)
        {
            game.showMessage(GameStrings.stageThreeOutcomeTexts[1], false);
            return;
        }
        // Counts hostages that reached mode 4 during this pass; exactly 3 wins the level.
        int rescued = 0;
        for (int j = 0; j < game.hostages.length; j++)
        {
            Enemy ent = game.hostages[j];
            if (ent.mode == 0)
                if (game.hero.selectedSlot == 3)
                {
                    ent.setMode((byte)2);
                } else
                if (Math.abs(game.hero.posX - ent.posX) < 24 && Math.abs(game.hero.posY - ent.posY) < 24)
                {
                    ent.setMode((byte)2);
                    // Meeting a hostage in person also respawns every terrorist whose death has
                    // expired.
                    for (int k = 0; k < game.terrorists.length; k++)
                    {
                        Monster t = game.terrorists[k];
                        if (t.isDeathExpired())
                        {
                            t.returnHome();
                            game.addKill(1, 0);
                        }
                    }

                }
            // The losing message here does not return, so the loop still goes on to the remaining
            // hostages.
            if (ent.mode == 3)
            {
                game.lookAt(ent.level, ent.posX, ent.posY);
                game.showMessage(GameStrings.stageThreeOutcomeTexts[1], false);
            }
            // posY % 24 > 6 requires the hostage to be at least 7 px into the tile row: posY 295
            // gives 7 and passes, posY 294 gives 6 and does not.
            if (ent.mode == 1 && ent.isAt(0, 12, 0) && ent.posY % 24 > 6)
            {
                ent.setMode((byte)4);
                game.addKill(0, 1);
            }
            if (ent.mode == 4)
                rescued++;
        }

        if (rescued == 3)
            game.showMessage(GameStrings.stageThreeOutcomeTexts[0], true);
    }

    public void runLevel7()
    {
        // Boss-style target; killing it wins, and letting it finish its last route loses.
        Monster convoy = game.terrorists[0];
        if (game.hero.isAt(11, 22) && game.layer == 1)
            game.layer = 0;
        // When the convoy reaches tile (11, 22) on layer 1 it drops to layer 0, matching the
        // hero's switch on the line before.
        if (convoy.isAtCurrentTile(1, 11, 22))
            convoy.level = 0;
        if (game.hero.dead == 1)
        {
            game.showMessage(GameStrings.stageTwoOutcomeTexts[1], false);
            return;
        }
        if (convoy.deathState == 1)
        {
            game.showMessage(GameStrings.stageTwoOutcomeTexts[0], true);
            return;
        }
        // Even steps wait for enough damage, odd steps wait for the current route to finish; each
        // finished route stores the convoy's health in mark as the baseline for the next damage
        // check.
        switch (step)
        {
        // Step 0 runs on the first call: it faces the convoy in direction 2, throws a grenade and
        // starts the first route.
        case 0:
            convoy.direction = 2;
            convoy.throwGrenade();
            convoy.setPathLoop(new int[][] { {
                0, -7
            }, {
                -3, 0
            }
        }, false);
            step++;
            break;

        case 1:
            if (convoy.isPathDone())
            {
                mark = convoy.health;
                step++;
            }
            break;

        case 2:
            // The convoy must lose more than 400 health from the saved baseline: with mark 1000,
            // health 590 is a loss of 410 and advances, health 600 is exactly 400 and waits.
            if (mark - convoy.health > 400)
            {
                convoy.throwGrenade();
                convoy.setPathLoop(new int[][] {
                    {
                        1, 0
                    }, {
                        0, -4
                    }, {
                        -1, 0
                    }, {
                        0, 1
                    }, {
                        1, 0
                    }, {
                        0, 3
                    }, {
                        -4, 0
                    }, {
                        0, -1
                    }, {
                        -3, 0
                    }, {
                        0, 1
                    }, {
                        -2, 0
                    }, {
                        0, -1
                    }, {
                        -1, 0
                    }
                }, false);
                step++;
            }
            break;

        case 3:
            if (convoy.isPathDone())
            {
                mark = convoy.health;
                step++;
            }
            break;

        case 4:
            // Later stages need a loss of more than 300 instead of 400.
            if (mark - convoy.health > 300)
            {
                convoy.throwGrenade();
                convoy.setPathLoop(new int[][] { {
                    0, -3
                }, {
                    3, 0
                }
            }, false);
                step++;
            }
            break;

        case 5:
            if (convoy.isPathDone())
            {
                mark = convoy.health;
                step++;
            }
            break;

        case 6:
            if (mark - convoy.health > 300)
            {
                convoy.throwGrenade();
                convoy.setPathLoop(new int[][] {
                    {
                        0, 3
                    }, {
                        3, 0
                    }, {
                        0, 10
                    }
                }, false);
                step++;
            }
            break;

        case 7:
            if (convoy.isPathDone())
            {
                mark = convoy.health;
                step++;
            }
            break;

        case 8:
            if (mark - convoy.health > 300)
            {
                convoy.throwGrenade();
                convoy.setPathLoop(new int[][] { {
                    3, 0
                }, {
                    0, 8
                }
            }, false);
                step++;
            }
            break;

        case 9:
            // Reaching the end of the last route without the convoy dying loses the level; step
            // stays 9, so the message is requested again on each later call.
            if (convoy.isPathDone())
                game.showMessage(GameStrings.stageTwoOutcomeTexts[1], false);
            break;
        }
    }

    public void runLevel6()
    {
        // Two one-way switches: tile (8, 17) takes layer 1 to 0, and tile (4, 7) takes layer 0 to
        // 2.
        if (game.hero.isAt(8, 17) && game.layer == 1)
            game.layer = 0;
        if (game.hero.isAt(4, 7) && game.layer == 0)
            game.layer = 2;
        // This level uses a 48 px radius, two tiles, instead of 24, and finding the hostage wins
        // at once.
        if (game.hostages[0].mode == 0 && game.hostages[0].level == game.layer && Math.abs(game.hero.posX - game.hostages[0].posX) < 48 && Math.abs(game.hero.posY - game.hostages[0].posY) < 48)
        {
            game.hostages[0].setMode((byte)2);
            game.addKill(0, 1);
            game.showMessage(GameStrings.stageOneOutcomeTexts[0], true);
        }
        // Checked after the win block with no return between, so both messages can be requested in
        // the same call.
        if (game.hero.dead == 1 || game.hostages[0].mode == 3)
            game.showMessage(GameStrings.stageOneOutcomeTexts[1], false);
    }

    public void runLevel5()
    {
        // && binds tighter than ||, so this reads dead || (time up && mark == 0): once mark is 1,
        // running out of time no longer fails the level.
        if (game.hero.dead == 1 || game.getTimeLeft() <= 0 && mark == 0)
        {
            game.showMessage(GameStrings.bombDefuseTexts[6], false);
            return;
        }
        if (mark == 1)
        {
            // Active hostages are those still waiting (mode 0) or following (mode 1).
            int active = 0;
            int aliveT = 0;
            for (int i = 0; i < game.hostages.length; i++)
                if (game.hostages[i].mode == 0 || game.hostages[i].mode == 1)
                    active++;

            // Living terrorists are only counted when some hostage is still active; with none
            // active aliveT stays 0 and the win below fires either way.
            if (active != 0)
            {
                for (int i = 0; i < game.terrorists.length; i++)
                    if (game.terrorists[i].deathState == 0)
                        aliveT++;

            }
            if (aliveT == 0 || active == 0)
                game.showMessage(GameStrings.bombDefuseTexts[5], true);
        }
        // Stair from tile (7, 0) on layer 0 to layer 1: 744 px is 31 rows of 24 px. The view snap
        // and cancelled move stop the hero sliding from the old spot.
        if (game.hero.isAt(7, 0) && game.hero.posY % 24 > 6 && game.layer == 0)
        {
            game.hero.posY -= 744;
            game.hero.cancelMove();
            game.layer = 1;
            game.requestViewSnap();
        }
        if (game.hero.isAt(7, 33) && game.layer == 1)
        {
            // Return stair: 768 px is 32 rows, one row more than the way up.
            game.hero.posY += 768;
            game.hero.cancelMove();
            game.layer = 0;
            game.requestViewSnap();
        }
        for (int j = 0; j < game.hostages.length; j++)
        {
            Enemy ent = game.hostages[j];
            if (ent.mode == 0 && ent.level == game.layer && Math.abs(game.hero.posX - ent.posX) < 24 && Math.abs(game.hero.posY - ent.posY) < 24)
                ent.setMode((byte)2);
            if (ent.mode == 1)
            {
                // Following hostages take the same stair, shifted 768 px up and moved to layer 1,
                // once they are at least 7 px into tile (7, 0).
                if (ent.isAt(0, 7, 0) && ent.posY % 24 > 6)
                {
                    ent.shiftVertical(-768);
                    ent.level = 1;
                }
                if (ent.isAt(1, 9, 0) && ent.posY % 24 > 6)
                {
                    ent.setMode((byte)4);
                    game.addKill(0, 1);
                }
            }
        }

        // Countdown help: each step waits for getTimeLeft to drop to 540 - 60 * step and shows the
        // number 9 - step between the two text pieces, so step 3 fires at 360 and shows 6; step 8
        // at 60 shows a single closing text instead.
        if (mark == 0)
            switch (step)
            {
            case 0:
                if (game.getTimeLeft() <= 540)
                {
                    // The timer is reset only at the first threshold, before the first number is
                    // shown.
                    game.resetTimer();
                    game.showHelpText(GameStrings.bombDefuseTexts[2] + 9 + GameStrings.bombDefuseTexts[3]);
                    step++;
                }
                break;

            case 1:
                if (game.getTimeLeft() <= 480)
                {
                    game.showHelpText(GameStrings.bombDefuseTexts[2] + 8 + GameStrings.bombDefuseTexts[3]);
                    step++;
                }
                break;

            case 2:
                if (game.getTimeLeft() <= 420)
                {
                    game.showHelpText(GameStrings.bombDefuseTexts[2] + 7 + GameStrings.bombDefuseTexts[3]);
                    step++;
                }
                break;

            case 3:
                if (game.getTimeLeft() <= 360)
                {
                    game.showHelpText(GameStrings.bombDefuseTexts[2] + 6 + GameStrings.bombDefuseTexts[3]);
                    step++;
                }
                break;

            case 4:
                if (game.getTimeLeft() <= 300)
                {
                    game.showHelpText(GameStrings.bombDefuseTexts[2] + 5 + GameStrings.bombDefuseTexts[3]);
                    step++;
                }
                break;

            case 5:
                if (game.getTimeLeft() <= 240)
                {
                    game.showHelpText(GameStrings.bombDefuseTexts[2] + 4 + GameStrings.bombDefuseTexts[3]);
                    step++;
                }
                break;

            case 6:
                if (game.getTimeLeft() <= 180)
                {
                    game.showHelpText(GameStrings.bombDefuseTexts[2] + 3 + GameStrings.bombDefuseTexts[3]);
                    step++;
                }
                break;

            case 7:
                if (game.getTimeLeft() <= 120)
                {
                    game.showHelpText(GameStrings.bombDefuseTexts[2] + 2 + GameStrings.bombDefuseTexts[3]);
                    step++;
                }
                break;

            case 8:
                if (game.getTimeLeft() <= 60)
                {
                    game.showHelpText(GameStrings.bombDefuseTexts[4]);
                    step++;
                }
                break;
            }
    }

    public void runLevel4()
    {
        if (game.hero.dead == 1)
        {
            game.showMessage(GameStrings.openDoorsTexts[2], false);
            return;
        }
        // Each call respawns any terrorist whose death has expired and reports it through
        // addKill(1, 0).
        for (int i = 0; i < game.terrorists.length; i++)
        {
            Monster t = game.terrorists[i];
            if (t.isDeathExpired())
            {
                t.returnHome();
                game.addKill(1, 0);
            }
        }

        // The step == 0 guard makes this happen once: every door still locked becomes an unlocked
        // keycard door when the key is first held.
        if (game.hero.hasKey && step == 0)
        {
            for (int i = 0; i < game.doors.length; i++)
                if (game.doors[i].locked)
                {
                    game.doors[i].locked = false;
                    game.doors[i].keyCardDoor = true;
                }

            game.showHelpText(GameStrings.openDoorsTexts[0]);
            step++;
        }
        // Reaching tile (0, 2) wins; no key is checked here.
        if (game.hero.getTileX() == 0 && game.hero.getTileY() == 2)
            game.showMessage(GameStrings.openDoorsTexts[1], true);
    }

    public void runLevel3()
    {
        // Last element of hostages, so the array must not be empty; losing this hostage fails the
        // level.
        Enemy guard = game.hostages[game.hostages.length - 1];
        if (guard.mode == 3 || game.hero.dead == 1)
        {
            if (guard.mode == 3)
                game.lookAt(guard.level, guard.posX, guard.posY);
            game.showMessage(GameStrings.fiveMenBackupTexts[2], false);
            return;
        }
        // Layer switches: tile (2, 18) takes layer 1 to 0, tile (10, 10) takes layer 2 to 1.
        if (game.hero.isAt(2, 18) && game.layer == 1)
            game.layer = 0;
        if (game.hero.isAt(10, 10) && game.layer == 2)
            game.layer = 1;
        for (int i = 0; i < game.hostages.length; i++)
        {
            Enemy h = game.hostages[i];
            if (h.mode == 0 && h.level == game.layer && Math.abs(game.hero.posX - h.posX) < 24 && Math.abs(game.hero.posY - h.posY) < 24)
            {
                h.setMode((byte)2);
                // Meeting the last hostage for the first time brings back the dead terrorists
                // whose home tile is one of five fixed tiles on layer 0, and shows the backup
                // warning once.
                if (h == guard && step == 0)
                {
                    step++;
                    for (int j = 0; j < game.terrorists.length; j++)
                    {
                        Monster t = game.terrorists[j];
                        if ((t.isAtHome(0, 8, 5) || t.isAtHome(0, 9, 10) || t.isAtHome(0, 11, 12) || t.isAtHome(0, 12, 9) || t.isAtHome(0, 14, 4)) && t.deathState == 1)
                        {
                            t.deathState = 0;
                            game.addKill(1, 0);
                        }
                    }

                    game.showHelpText(GameStrings.fiveMenBackupTexts[0]);
                }
            }
            if (h.mode == 1)
            {
                // Following hostages change layer at the same tiles as the hero, so they can
                // follow down to layer 0.
                if (h.isAt(1, 2, 18))
                    h.level = 0;
                if (h.isAt(2, 10, 10))
                    h.level = 1;
                // Each hostage reaching tile (10, 0) on layer 0 is counted as rescued; only the
                // last one ends the level with the win text.
                if (h.isAt(0, 10, 0))
                {
                    h.setMode((byte)4);
                    game.addKill(0, 1);
                    if (h == guard)
                        game.showMessage(GameStrings.fiveMenBackupTexts[1], true);
                }
            }
        }

    }

    public void runLevel2()
    {
        // One-way switch from layer 1 to 0 at tile (14, 16); the hostage on the next line uses the
        // same tile.
        if (game.hero.isAt(14, 16) && game.layer == 1)
            game.layer = 0;
        if (game.hostages[0].isAt(1, 14, 16))
            game.hostages[0].level = 0;
        if (game.hostages[0].mode == 3 || game.hero.dead == 1)
        {
            if (game.hostages[0].mode == 3)
                game.lookAt(game.hostages[0].level, game.hostages[0].posX, game.hostages[0].posY);
            game.showMessage(GameStrings.threeMenBackupTexts[2], false);
            return;
        }
        switch (step)
        {
        case 0:
            // Step 0 tests only layer and distance, not the hostage's mode; meeting the hostage
            // revives the dead terrorists whose homes are three fixed tiles and advances to step
            // 1.
            if (game.hostages[0].level == game.layer && Math.abs(game.hero.posX - game.hostages[0].posX) < 24 && Math.abs(game.hero.posY - game.hostages[0].posY) < 24)
            {
                game.hostages[0].setMode((byte)2);
                for (int i = 0; i < game.terrorists.length; i++)
                {
                    Monster t = game.terrorists[i];
                    if ((t.isAtHome(0, 9, 9) || t.isAtHome(0, 11, 11) || t.isAtHome(0, 13, 9)) && t.deathState == 1)
                    {
                        t.deathState = 0;
                        game.addKill(1, 0);
                    }
                }

                game.showHelpText(GameStrings.threeMenBackupTexts[0]);
                step++;
            }
            break;

        case 1:
            // Reaching tile (0, 12) on layer 0 rescues the hostage and wins; step 2 stops this
            // from repeating.
            if (game.hostages[0].mode != 3 && game.hostages[0].isAt(0, 0, 12))
            {
                game.addKill(0, 1);
                game.showMessage(GameStrings.threeMenBackupTexts[1], true);
                step++;
            }
            break;
        }
    }

    public void runLevel1()
    {
        // Unlike the other levels there is no return here, so the tutorial switch below still runs
        // after the losing message is requested.
        if (game.hostages[0].mode == 3 || game.hero.dead == 1)
        {
            if (game.hostages[0].mode == 3)
                game.lookAt(game.hostages[0].level, game.hostages[0].posX, game.hostages[0].posY);
            game.showMessage(GameStrings.tutorialHintTexts[12], false);
        }
        switch (step)
        {
        case 0:
            game.showHelpText(GameStrings.tutorialHintTexts[0]);
            step++;
            break;

        case 1:
            if (game.hero.getTileY() > 4)
            {
                game.showHelpText(GameStrings.tutorialHintTexts[1]);
                step++;
            }
            break;

        case 2:
            // Needs the hero past column 3 and a nonzero getTotal(0).
            if (game.hero.getTileX() > 3 && game.hero.getTotal(0) > 0)
            {
                game.showHelpText(GameStrings.tutorialHintTexts[2]);
                step++;
            }
            break;

        case 3:
            // t is declared here but its scope is the whole switch block, so cases 6 and 10
            // reassign it rather than redeclare it; each case sets it to 0 before counting.
            int t = 0;
            for (int i = 0; i < game.terrorists.length; i++)
            {
                Monster j = game.terrorists[i];
                // Counts dead terrorists standing on any of three tiles; all three must be dead to
                // open the door at (2, 7) on the current layer.
                if (j.isAtCurrentTile(0, 6, 7) && j.deathState == 1 || j.isAtCurrentTile(0, 8, 6) && j.deathState == 1 || j.isAtCurrentTile(0, 6, 4) && j.deathState == 1)
                    t++;
            }

            if (t == 3)
            {
                for (int i = 0; i < game.doors.length; i++)
                    if (game.doors[i].isAtPosition(game.layer, 2, 7) == true)
                        game.doors[i].locked = false;

                game.showHelpText(GameStrings.tutorialHintTexts[3]);
                step++;
            } else
            if (game.hero.getTotal(0) == 0)
            {
                game.setTileOfLayer(0, 1, 1, 6, (byte)51);
                game.showHelpText(GameStrings.tutorialHintTexts[1]);
                step = 2;
            }
            break;

        case 4:
            if (game.hero.getTileY() > 7 && game.hero.getTileX() < 3)
            {
                game.showHelpText(GameStrings.tutorialHintTexts[4]);
                for (int i = 0; i < game.terrorists.length; i++)
                {
                    Monster j = game.terrorists[i];
                    // Terrorists on the three tiles are revived whatever their death state, each
                    // reported through addKill(1, 0), for the second round.
                    if (j.isAtCurrentTile(0, 6, 7) || j.isAtCurrentTile(0, 8, 6) || j.isAtCurrentTile(0, 6, 4))
                    {
                        j.deathState = 0;
                        game.addKill(1, 0);
                    }
                }

                step++;
            }
            break;

        case 5:
            if (game.hero.getTotal(1) > 0)
                step++;
            break;

        case 6:
            t = 0;
            for (int i = 0; i < game.terrorists.length; i++)
            {
                Monster j = game.terrorists[i];
                if (j.isAtCurrentTile(0, 6, 7) && j.deathState == 1 || j.isAtCurrentTile(0, 8, 6) && j.deathState == 1 || j.isAtCurrentTile(0, 6, 4) && j.deathState == 1)
                    t++;
            }

            if (t == 3)
            {
                for (int i = 0; i < game.doors.length; i++)
                    if (game.doors[i].isAtPosition(game.layer, 2, 10) == true)
                        game.doors[i].locked = false;

                step++;
            } else
            if (game.hero.getTotal(1) == 0)
            {
                game.setTileOfLayer(0, 1, 3, 9, (byte)52);
                game.showHelpText(GameStrings.tutorialHintTexts[4]);
                step = 5;
            }
            break;

        case 7:
            if (game.hero.isAt(2, 11))
            {
                game.showHelpText(GameStrings.tutorialHintTexts[5]);
                step++;
            }
            break;

        case 8:
            if (game.hero.getCharge(2) > 0)
            {
                // The door at (2, 10) opened in step 6 is locked again once getCharge(2) is
                // positive.
                for (int i = 0; i < game.doors.length; i++)
                    if (game.doors[i].isAtPosition(game.layer, 2, 10) == true)
                        game.doors[i].locked = true;

                game.showHelpText(GameStrings.tutorialHintTexts[6]);
                step++;
            }
            break;

        case 9:
            if (game.hero.selectedSlot == 2)
                step++;
            break;

        case 10:
            t = 0;
            for (int i = 0; i < game.terrorists.length; i++)
            {
                Monster j = game.terrorists[i];
                if (j.isAtCurrentTile(0, 2, 17) && j.deathState == 1)
                    t++;
            }

            // A dead terrorist on tile (2, 17) moves on; the health hint is shown only if the hero
            // is hurt, but the step advances either way.
            if (t > 0)
            {
                if (game.hero.health < 100)
                    game.showHelpText(GameStrings.tutorialHintTexts[15]);
                step++;
            } else
            if (game.hero.getTotal(2) == 0)
            {
                game.setTileOfLayer(0, 1, 1, 13, (byte)53);
                game.showHelpText(GameStrings.tutorialHintTexts[5]);
                step = 8;
            }
            break;

        case 11:
            // Waits for full health, exactly 100; the armor hint is skipped if armor is already
            // 100.
            if (game.hero.health == 100)
            {
                if (game.hero.armor < 100)
                    game.showHelpText(GameStrings.tutorialHintTexts[16]);
                step++;
            }
            break;

        case 12:
            if (game.hero.armor == 100)
            {
                for (int i = 0; i < game.doors.length; i++)
                    if (game.doors[i].isAtPosition(game.layer, 9, 12) == true)
                        game.doors[i].locked = false;

                game.showHelpText(GameStrings.tutorialHintTexts[8]);
                step++;
            }
            break;

        case 13:
            if (game.hero.getTileX() > 12 && game.hero.getTileY() > 14)
            {
                game.showHelpText(GameStrings.tutorialHintTexts[9]);
                step++;
            }
            break;

        case 14:
            // Waits for game state 1 with the active speaker's script finished before opening the
            // door at (16, 9) and setting the hostage to mode 2.
            if (game.gameState == 1 && game.activeSpeaker.isScriptDone())
            {
                for (int i = 0; i < game.doors.length; i++)
                    if (game.doors[i].isAtPosition(game.layer, 16, 9) == true)
                        game.doors[i].locked = false;

                game.hostages[0].setMode((byte)2);
                step++;
            }
            break;

        case 15:
            // Same keycard pattern as level 4: every locked door becomes unlocked and marked as a
            // keycard door.
            if (game.hero.hasKey)
            {
                for (int i = 0; i < game.doors.length; i++)
                    if (game.doors[i].locked)
                    {
                        game.doors[i].locked = false;
                        game.doors[i].keyCardDoor = true;
                    }

                game.showHelpText(GameStrings.tutorialHintTexts[10]);
                step++;
            }
            break;

        case 16:
            // Win when the hero is in row 0 or 1 and the hostage is not lost; step 17 matches no
            // case, so the tutorial script then does nothing more.
            if (game.hero.getTileY() < 2 && game.hostages[0].mode != 3)
            {
                game.addKill(0, 1);
                game.showMessage(GameStrings.tutorialHintTexts[11], true);
                step++;
            }
            break;
        }
    }
}
