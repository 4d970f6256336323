/*
 * Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves.
 * DirectGraphics: flipped image drawing and translucent polygon fills on top of a MIDP Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {

    public static final int FLIP_VERTICAL = 16384;

    private Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        if (manipulation == FLIP_VERTICAL) {
            g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR_ROT180, x, y, anchor);
        } else {
            g.drawImage(img, x, y, anchor);
        }
    }

    // Fills the polygon with argb, blended over what is drawn by its alpha
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argb) {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i < nPoints; i++) {
            minX = Math.min(minX, xPoints[i] + xOffset);
            maxX = Math.max(maxX, xPoints[i] + xOffset);
            minY = Math.min(minY, yPoints[i] + yOffset);
            maxY = Math.max(maxY, yPoints[i] + yOffset);
        }
        int w = maxX - minX, h = maxY - minY;
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] pixels = new int[w * h];
        for (int py = 0; py < h; py++) {
            // Even-odd rule at the pixel centres, in doubled coordinates
            int cy = 2 * (minY + py) + 1;
            for (int px = 0; px < w; px++) {
                int cx = 2 * (minX + px) + 1;
                boolean inside = false;
                for (int i = 0, j = nPoints - 1; i < nPoints; j = i++) {
                    int xi = 2 * (xPoints[i] + xOffset), yi = 2 * (yPoints[i] + yOffset);
                    int xj = 2 * (xPoints[j] + xOffset), yj = 2 * (yPoints[j] + yOffset);
                    if ((yi > cy) != (yj > cy)
                            && cx < xi + (long) (xj - xi) * (cy - yi) / (yj - yi)) {
                        inside = !inside;
                    }
                }
                if (inside) {
                    pixels[py * w + px] = argb;
                }
            }
        }
        g.drawRGB(pixels, 0, w, minX, minY, w, h, true);
    }
}
