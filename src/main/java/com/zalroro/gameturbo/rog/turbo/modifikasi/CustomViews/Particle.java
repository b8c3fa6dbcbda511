/*
 * A single rising circle for a particle effect: the caller builds it, calls update and draw each
 * frame, and when isOutOfBounds is true calls reset to reuse it. It drifts sideways on a random
 * sine wave and grows until it reaches its random maximum radius.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.CustomViews;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Particle {

    public boolean dead = false;
    private float x, y;
    private float radius, maxRadius;
    private Paint paint;

    // below are variables used to add some randomness
    // to the movement and size of balls
    private int step;
    private double amplitude;
    private double frequency;
    private double drift;

    public Particle(int width, int height, int nav, int color) {
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        reset(true, width, height, nav);
    }

    public static int randomInt(int min, int max) {
        // Returns a value from min up to max minus one, for example 15 to 39 for randomInt(15,
        // 40).
        return (int) (Math.ceil(Math.random() * 1E6) % (max - min)) + min;
    }

    public void update(int height, float density) {
        // With a radius of 10 this moves up by about 4.6 px per update.
        double inc = 2 * Math.log(radius); // bigger balls rise faster
        y -= inc; // baloon moving upward
        x += (amplitude * Math.sin(frequency * (step++ * inc))) + drift; // some jiggling for effect (a sine wave)  
        if (radius < maxRadius) {
            // Growth slows as the radius increases: for a height of 1920, a radius of 10 and a
            // maxRadius of 30, 30 / (8 * 10) adds 0.375.
            radius += maxRadius / (height / 240f * radius); // balloon grows
            if (radius > maxRadius) {
                radius = maxRadius;
            }
        }
    }

    public void draw(Canvas canvas) {
    	canvas.drawCircle(x, y, radius, paint);
    }

    public void reset(boolean bottom, int width, int height, int navBarHeight) {
        // On the first start it is placed anywhere between the nav value and the height; on reuse
        // it starts within 10 px of the bottom edge.
        y = bottom ? randomInt(navBarHeight, height) : height + randomInt(0, 21) - 10;
        x = randomInt(0, width);
        radius = 10;
        maxRadius = randomInt(15, 40);
        paint.setAlpha(randomInt(50, 50));
        dead = false;

        // these are just for random jiggling effects
        step = 0;
        amplitude = 3 * Math.random();
        frequency = 2 * Math.random();
        drift = Math.random() - .5f;        
    }
    
    public boolean isOutOfBounds(int width, int height, int notbarHeight) {
		// Also true once the top of the circle reaches notbarHeight, so particles are recycled
		// before they rise into that strip.
		return y + radius <= -20 || y - radius >= height || x + radius <= 0 || x - radius >= width || y - radius <= notbarHeight;
	}
}
