package ghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    static GameCanvas game;

    @BeforeClass
    public static void startGame() throws Exception {
        // One MIDlet serves every test, so each test leaves the game current and the menu cursor
        // on 返回游戏.
        game = Phone.start();
    }

    static void openMenu() throws Exception {
        Phone.command("菜单", Command.OK);
        assertSame(game.menu, Phone.current());
    }

    @Test
    public void listMovesWrapsPicksAndGoesBack() throws Exception {
        openMenu();
        Phone.command("返回", Command.EXIT);
        assertSame(game, Phone.current());

        // 难度 is the third item: down twice, then FIRE cycles 低/中/高.
        openMenu();
        Phone.press(Canvas.DOWN);
        // RIGHT steps down like DOWN, so these two presses are the "down twice".
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        // Together with the next steps this shows the cycle runs 4, 5, 6 and back to 4.
        assertEquals(5, GameCanvas.difficulty);
        Phone.command("选择", Command.OK);
        assertEquals(6, GameCanvas.difficulty);
        // A tap on the highlighted row picks it.
        int lineHeight = Font.getDefaultFont().getHeight() + 2;
        // The centre of the third row, taking the rows as starting 25 pixels down and spaced a
        // font height plus 2 apart.
        Phone.tap(20, 20 + 5 + 2 * lineHeight + lineHeight / 2);
        assertEquals(4, GameCanvas.difficulty);

        // Two ups reach the first item, the third wraps to the last; LEFT and UP then reach 排行榜.
        Phone.press(Canvas.UP);
        Phone.press(Canvas.UP);
        Phone.press(Canvas.UP);
        // LEFT steps up like UP: from 退出游戏 to the item above, then UP reaches 排行榜.
        Phone.press(Canvas.LEFT);
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        assertSame(game, Phone.current());
        assertTrue(game.showRanking);

        // 返回游戏 is the first item: down from the last wraps to it.
        openMenu();
        // The menu keeps its cursor on 排行榜 between openings, so three downs pass the last item.
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertSame(game, Phone.current());
        assertFalse(game.showRanking);
    }

    @Test
    public void textPagesScrollAndLeave() throws Exception {
        openMenu();
        // Counted from 返回游戏, where each test leaves the cursor.
        for (int i = 0; i < 3; i++)
            Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE); // 游戏帮助
        int[] top = Phone.screen();
        // Taps on a text page pick no item: the second one would pick 返回游戏.
        Phone.tap(20, 30);
        Phone.tap(20, 30);
        // Same pixels: neither tap scrolled the page or picked an item.
        assertTrue(Arrays.equals(top, Phone.screen()));
        Phone.press(Canvas.DOWN);
        assertFalse(Arrays.equals(top, Phone.screen()));
        Phone.press(Canvas.UP);
        assertTrue(Arrays.equals(top, Phone.screen()));
        Phone.command("回游戏", Command.EXIT);
        assertSame(game, Phone.current());

        openMenu();
        // The cursor is still on 游戏帮助, so two more downs reach 客服信息.
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        int[] list = Phone.screen();
        Phone.press(Canvas.FIRE); // 客服信息
        assertFalse(Arrays.equals(list, Phone.screen()));
        Phone.command("回菜单", Command.BACK);
        // BACK restores the list with its cursor unchanged.
        assertTrue(Arrays.equals(list, Phone.screen()));
        // Back to 返回游戏, where the other tests start.
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.command("返回", Command.EXIT);
    }

    @Test
    public void newGameAfterGameOverRedrawsTheBoard() throws Exception {
        for (int i = 0; i < 4; i++)
            Phone.key(Canvas.KEY_NUM9);
        assertTrue(game.gameOver);
        Thread.sleep(1000);
        Phone.press(Canvas.FIRE); // score 0 does not rank: the menu opens
        assertSame(game.menu, Phone.current());
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE); // 重新游戏
        assertSame(game, Phone.current());
        assertFalse(game.gameOver);
        assertEquals(3, game.lives);

        // A later scheduled time shows the repaint timer runs again after the restart.
        long last = game.repaintTask.scheduledExecutionTime();
        Thread.sleep(1000);
        assertTrue("the board is repainted again", game.repaintTask.scheduledExecutionTime() > last);
        openMenu();
        // Puts the cursor back on 返回游戏 for the other tests.
        Phone.press(Canvas.UP);
        Phone.command("返回", Command.EXIT);
    }
}
