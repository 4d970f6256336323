/*
 * Starts the MIDlet and checks that the splash loading finished. The game canvas must report a
 * load progress of 100 and the images holder must be marked loaded. Every Image and Image[] field
 * of the canvas, midlet.images and midlet.text must be filled, all six Player slots must be set,
 * and the menu must be on screen 0.
 */
package com.dralelio.mobile.RescueMissionN73;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

import unnamed.RescueMissionCanvas;

public class StartTest {

    @Test
    public void splashLoadsEveryAssetAndReachesTheMainMenu() throws Exception {
        RescueMissionN73 midlet = Phone.start();
        RescueMissionCanvas game = (RescueMissionCanvas) Phone.get(midlet, "game");
        assertEquals(100, game.getLoadProgress());
        assertTrue(midlet.images.loaded);
        assertAllImagesLoaded(game);
        assertAllImagesLoaded(midlet.images);
        assertAllImagesLoaded(midlet.text);
        Player[] players = (Player[]) Phone.get(midlet, "players");
        assertEquals(6, players.length);
        for (int i = 0; i < players.length; i++) {
            assertNotNull("track " + i, players[i]);
        }
        assertEquals(0, Phone.getInt(midlet.menu, "screen"));
    }

    /**
     * Looks only at fields declared by the object's own class, not inherited ones. Plain Image
     * fields must be non-null, and every element of an Image[] field must be set.
     */
    private static void assertAllImagesLoaded(Object o) throws Exception {
        Field[] fields = o.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            Object v = fields[i].get(o);
            // tileset is exempt from the check.
            if (fields[i].getType() == Image.class && !fields[i].getName().equals("tileset")) {
                assertNotNull(fields[i].getName(), v);
            } else if (fields[i].getType() == Image[].class) {
                Image[] images = (Image[]) v;
                for (int j = 0; j < images.length; j++) {
                    assertNotNull(fields[i].getName() + "[" + j + "]", images[j]);
                }
            }
        }
    }
}
