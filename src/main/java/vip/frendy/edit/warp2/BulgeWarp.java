/*
 * Makes a bulged copy of a bitmap. Inside a circle of the given radius around (x, y), each output
 * pixel copies a source pixel found by scaling its offset from the centre. With a positive
 * strength the source lies nearer the centre, so that area looks magnified, and pixels outside the
 * circle keep the copied original.
 */
package vip.frendy.edit.warp2;

import android.graphics.Bitmap;

public class BulgeWarp {
	public static Bitmap warp(Bitmap inBmp, int x, int y, int radius, int strength) {
    	int width	= inBmp.getWidth();
        int height	= inBmp.getHeight();

		// Clip the square that bounds the circle to the bitmap, so the loops touch only valid
		// pixels.
		int minX	= (x - radius) < 0 ? 0 : x - radius;
		int minY	= (y - radius) < 0 ? 0 : y - radius;
		int maxX	= (x + radius) >= width ? width -1 : x + radius;
		int maxY	= (y + radius) >= height ? height -1 : y + radius;

		Bitmap outBmp	= inBmp.copy(Bitmap.Config.ARGB_8888, true);

		int radiusSq	= radius * radius;
	    for (int my = minY; my <= maxY; my++) {
        	int yH = my - y;
            for (int mx = minX; mx <= maxX; mx++) {
            	int xW = mx - x;
                double sqDistance = xW * xW + yH * yH;
                if (sqDistance <= radiusSq) {
                	// factor is 1 at the rim, so the edge meets the untouched pixels, and 1 -
                	// strength/100 at the centre; e.g. halfway out (d²/r² = 0.25) with strength 50
                	// it is 1 - 0.75 * 0.5 = 0.625.
                	double factor = 1 - (1.0 - sqDistance / (double)radiusSq) * ((double)strength / 100.0);
                	
                    int sx = (int) (x + factor * xW);
                    int sy = (int) (y + factor * yH);

                    // Clamp the source position in case the scaled offset lands outside the
                    // bitmap.
                    if (sx < 0) {
                        sx = 0;
                    } else if (sx >= width) {
                        sx = width - 1;
                    }

                    if (sy < 0) {
                        sy = 0;
                    } else if (sy >= height) {
                        sy = height - 1;
                    }

                    outBmp.setPixel(mx, my, inBmp.getPixel(sx, sy));
                }
            }
	    }

	    return outBmp;
    }
}
