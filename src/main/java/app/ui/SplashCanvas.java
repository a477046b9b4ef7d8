/*
 * Splash screen in phases. First a centered image is shown, and the timer task's first run sleeps
 * two seconds before leaving that phase. The screen is then cleared to white and the box and logo
 * images are drawn once. After that, each 500 ms tick advances a progress block by step pixels and
 * shifts its color. The timer thread and the caller share progress, isFirst and currentColor.
 * finishAnimation blocks until progress reaches the end of the bar and then stops the timer.
 */
package app.ui;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas {

    /**
     * Starts at 3 and drops as each loaded image is drawn once; images that failed to load never
     * decrement it.
     */
    public int pendingImages;
    private Image logoImage;
    private Image boxImage;
    private Image firstImage;

    private int scale;

    private int redStep;
    private int greenStep;
    private int blueStep;
    private int colorStep;

    private int background;
    private volatile int progress;
    private int currentColor;

    public int barWidth;
    public int barHeight;
    private int barX;
    private int barY;

    private Font font;
    private String message;
    public int borderColor;
    public int progressColor;
    public int step;
    private int spare;

    private Timer timer;
    private ProgressTask progressTask;
    private boolean isFirst;
    private boolean clear;

    public SplashCanvas(int width, int height, int step, int border, int fill, String title) {
        progress = 0;
        spare = 0;

        background = 0xffffff;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        message = "";
        timer = new Timer();
        progressTask = new ProgressTask(this);

        isFirst = true;
        clear = true;
        pendingImages = 3;

        barWidth = width;
        barHeight = height;
        this.step = step;
        // Starts one step below zero, so the first advancing tick brings it to 0.
        progress = -this.step;

        borderColor = (border == 0) ? 0x626466 : border;
        progressColor = (fill == 0) ? 0xab9d : fill;
        message = (title.equals("")) ? "Loading......" : title;

        initLayout();

        loadImages();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private void initLayout() {
        // Number of steps across the bar, so step must be between 1 and barWidth or the color
        // divisions below divide by zero.
        this.scale = barWidth / step;

        // Per-channel distance from the fill color to 0xddefef. For the default 0x00ab9d this
        // gives 221, 68 and 82; with 10 steps that is 22, 6 and 8 per tick, packed into colorStep.
        int r = (0xdd - ((progressColor & 0xff0000) >> 16));
        int g = (0xef - ((progressColor & 0xff00) >> 8));
        int b = (0xef - (progressColor & 0xff));

        this.redStep = r / scale;
        this.greenStep = g / scale;
        this.blueStep = b / scale;

        this.colorStep = (redStep << 16) + (greenStep << 8) + (blueStep);

        currentColor = progressColor;

        this.barX = (getWidth() - barWidth) / 2;
        this.barY = (getHeight() / 2) + 30;
    }

    protected void paint(Graphics g) {
        if (isFirst) {
            if (firstImage != null) {
                g.drawImage(firstImage, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                this.pendingImages--;
            }
            firstImage = null;
            return;
        }

        if (clear) {
            g.setColor(background);
            g.fillRect(0, 0, getWidth(), getHeight());

            clear = false;
            // Clearing takes its own pass; the extra repaint draws the images and bar on the next
            // one.
            repaint();
            return;
        }

        if (boxImage != null) {
            g.drawImage(boxImage, 0, 0, Graphics.LEFT | Graphics.TOP);

            boxImage = null;
            this.pendingImages--;
        }
        if (logoImage != null) {
            g.drawImage(logoImage, getWidth() / 2, (getHeight() / 2) + 10, Graphics.VCENTER | Graphics.HCENTER);

            logoImage = null;
            this.pendingImages--;
        }

        g.setColor(borderColor);
        g.drawRect(barX - 1, barY - 1, barWidth + 1, barHeight + 1);

        if (progress < 0) {
            progress = 0;
        }
        g.setColor(currentColor);
        // Only the segment at the current offset is filled; earlier segments are not redrawn here.
        g.fillRect(barX + progress, barY, step, barHeight);

    }

    private void loadImages() {
        // A failure stops loading at that point, leaving later images null; paint skips null
        // images.
        try {
            this.logoImage = Image.createImage("/res/logo.png");
            this.boxImage = Image.createImage("/res/box.png");
            this.firstImage = Image.createImage("/res/first.png");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAnimation() {
        // First run after 500 ms and every 500 ms after that; a TimerTask can be scheduled only
        // once, so this must be called only once.
        timer.schedule(progressTask, 500, 500);
    }

    public void finishAnimation() {
        while (progress < barWidth - step) ;

        progressTask.cancel();
        timer.cancel();

        progressTask = null;
        timer = null;

        logoImage = null;
        boxImage = null;
        firstImage = null;
        System.gc();
    }

    //计步，改颜色
    private static class ProgressTask extends TimerTask {

        private final SplashCanvas splash;

        public ProgressTask(SplashCanvas splash) {
            this.splash = splash;
        }

        public void run() {
            if (splash.isFirst) {
                try {
                    // Sleeps on the timer thread, which delays later ticks. If interrupted,
                    // isFirst stays true and the first phase is retried on the next tick.
                    Thread.sleep(2 * 1000);
                    splash.isFirst = false;
                    splash.repaint();
                    return;
                } catch (Exception e) {
                    ;
                }
            } else {
                // Adds the packed per-channel step, moving the fill color toward 0xddefef as
                // progress moves right.
                splash.currentColor += splash.colorStep;
                splash.progress += splash.step;
                splash.repaint();
            }
            splash.repaint();
        }
    }

}
