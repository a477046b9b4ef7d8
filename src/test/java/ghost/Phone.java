package ghost;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless host, as the phone does, and hands
 * keys, taps, commands and paints to it through the host's display.
 */
class Phone {

    static GameCanvas game;

    /** Starts the MIDlet with its record stores kept in "memory" or in "file"s. */
    static void launch(String recordStores) {
        // The system class loader lets tests read the MIDlet's own statics, such as
        // Ghost.gameCanvas.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", recordStores, "ghost.Ghost"});
    }

    /** Starts the MIDlet, waits for the game canvas and leaves its intro logo. */
    static GameCanvas start() throws InterruptedException {
        return start("memory");
    }

    static GameCanvas start(String recordStores) throws InterruptedException {
        // Cleared first, so the wait cannot pass on a canvas from an earlier launch.
        Ghost.gameCanvas = null;
        launch(recordStores);
        waitFor(new Condition() {
            public boolean met() {
                return Ghost.gameCanvas != null && current() == Ghost.gameCanvas;
            }
        });
        game = Ghost.gameCanvas;
        press(Canvas.FIRE);
        return game;
    }

    interface Condition {
        boolean met();
    }

    static void waitFor(Condition condition) throws InterruptedException {
        // Up to 300 polls 50 ms apart, about 15 seconds.
        for (int i = 0; i < 300 && !condition.met(); i++)
            Thread.sleep(50);
        assertTrue("timed out", condition.met());
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        // Null while no MIDlet is running, as after an exit.
        return MIDletBridge.getMIDletAccess() == null ? null : display().getCurrent();
    }

    /** Presses the key that the device maps to a game action such as Canvas.UP. */
    static void press(int gameAction) throws InterruptedException {
        // Key codes differ from device to device, so the canvas maps the action.
        key(game.getKeyCode(gameAction));
    }

    static void key(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        flush();
    }

    static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        flush();
    }

    /** Tap on the centre of a 1-based board cell. */
    static void tapCell(int col, int row) throws InterruptedException {
        // Cells are 16 pixels, and 8 reaches the centre: column 3 is at originX + 40.
        tap(game.originX + (col - 1) * 16 + 8, game.originY + (row - 1) * 16 + 8);
    }

    static void command(String label, int type) throws InterruptedException {
        // A fresh Command with this label and type goes to whatever screen is current.
        display().commandAction(new Command(label, type, 1), current());
        flush();
    }

    /** Waits until the host has handled every event put before this call, and those they put. */
    static void flush() throws InterruptedException {
        // Twice: events put while the first batch is handled queue behind the first marker, so a
        // second marker waits for them too.
        drain();
        drain();
    }

    static void drain() throws InterruptedException {
        final boolean[] done = {false};
        // callSerially runs after the events already queued, so this run marks them handled.
        display().getDisplay().callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            // Checked under the lock, so a marker that has already run is not waited for.
            if (!done[0])
                done.wait(5000);
            assertTrue("the host handles no more events", done[0]);
        }
    }

    /** Paints the current screen as the host does and returns its pixels, 240x255. */
    static int[] screen() {
        Image image = Image.createImage(240, 255);
        display().paint(image.getGraphics());
        int[] pixels = new int[240 * 255];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 255);
        return pixels;
    }

    static int pixel(int[] screen, int x, int y) {
        // Drops the alpha byte so colours compare as 0xRRGGBB.
        return screen[y * 240 + x] & 0xffffff;
    }

    /** Colour at the centre of a 1-based board cell. */
    static int cellColour(int col, int row) {
        return pixel(screen(), game.originX + (col - 1) * 16 + 8, game.originY + (row - 1) * 16 + 8);
    }
}
