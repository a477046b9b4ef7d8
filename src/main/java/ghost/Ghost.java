/*
 * Starts the game. The constructor shows an animated loading screen and hands construction of the
 * game canvas and name form to a background thread, which then switches the display to the canvas.
 * The static fields let the other classes reach the MIDlet, canvas and form, and exit shuts the
 * application down.
 */
package ghost;

import app.ui.SplashCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 主类
 */
public class Ghost extends MIDlet implements Runnable {

    public static Ghost instance; // 引用
    public static GameCanvas gameCanvas; // 游戏画布
    public static NameEntryForm scoreForm; // 输入名字表单
    private SplashCanvas loadingCanvas; // 装载界面画布
    private volatile Thread loaderThread = null; // 线程

    public Ghost() {
        instance = this;
        loadingCanvas = new SplashCanvas(100, 1, 10, 0, 0, "游戏装载中...");
        loaderThread = new Thread(this);
        Display.getDisplay(this).setCurrent(loadingCanvas);
        loadingCanvas.startAnimation();
        loaderThread.start();
    }

    public void run() {
        // 分配资源
        gameCanvas = new GameCanvas(this);
        scoreForm = new NameEntryForm();
        // The loading animation ends only after both screens exist.
        loadingCanvas.finishAnimation();
        loaderThread = null;
        // 显示游戏
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public static void exit() {
        // 关闭程序
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
