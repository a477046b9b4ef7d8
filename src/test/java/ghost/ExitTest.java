/*
 * Checks that both the EXIT command and the menu's last item end the MIDlet. Each test compares
 * the host's current MIDlet with Ghost.instance before and after the action.
 */
package ghost;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    static void assertEnded(MIDlet midlet) throws Exception {
        // Gives the host time to end the MIDlet before the current one is compared.
        Thread.sleep(500);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void exitCommandEndsTheMidlet() throws Exception {
        Phone.start();
        MIDlet midlet = Ghost.instance;
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        Phone.command("退出", Command.EXIT);
        assertEnded(midlet);
    }

    @Test
    public void exitMenuItemEndsTheMidlet() throws Exception {
        Phone.start();
        MIDlet midlet = Ghost.instance;
        Phone.command("菜单", Command.OK);
        Phone.press(Canvas.UP); // 退出游戏, the last item
        // Phone.press is not used here because its key release and flush would come after the host
        // has already stopped.
        Phone.display().keyPressed(Phone.game.getKeyCode(Canvas.FIRE)); // the host stops with it
        assertEnded(midlet);
    }
}
