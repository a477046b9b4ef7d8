/*
 * Follows a launch from the splash canvas to the intro logo on the game canvas. It then checks, by
 * sampled pixels, that a tap leaves the logo and draws the background, grid, cursor, lives and
 * next piece where expected.
 */
package ghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.ui.SplashCanvas;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashGivesWayToTheIntroLogoAndATapShowsTheBoard() throws Exception {
        // Phone.start is not used because it would wait for the game canvas and press FIRE past
        // the logo that this test samples.
        Phone.launch("memory");
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return Phone.current() instanceof SplashCanvas;
            }
        });
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return Phone.current() instanceof GameCanvas;
            }
        });
        Phone.game = Ghost.gameCanvas;
        assertNotNull(Ghost.scoreForm);
        assertEquals(0x1e1e5a, Phone.pixel(Phone.screen(), 120, 120)); // /logo.png

        // (5, 5) is off the board, so this tap only leaves the logo and places nothing.
        Phone.tap(5, 5);
        int[] screen = Phone.screen();
        assertEquals(0x000000, Phone.pixel(screen, 120, 120)); // /back.png under the board
        assertEquals(0xffff00, Phone.pixel(screen, 62, 100)); // a grid line
        assertEquals(0x6e6e6e, Phone.pixel(screen, 54, 39)); // the cursor on cell (1, 1)
        assertEquals(0xe6e6e6, Phone.pixel(screen, 197, 190)); // the third life's skull
        assertEquals(0x8c5028, Phone.pixel(screen, 203, 218)); // the next piece, a wall
    }
}
