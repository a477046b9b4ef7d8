/*
 * Runs the game on file-backed record stores so the "hs" table outlives a restart. The tests force
 * a game over at chosen scores to check when the name form opens and that a saved name reaches the
 * ranking. They also check that RecordStore.addEntry keeps the best five in order.
 */
package ghost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ui.RecordStore;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Test;

public class HighScoreTest {

    static GameCanvas game;

    /** Starts the game on an empty "hs" store kept in files, as on a phone. */
    static void startOnEmptyTable() throws Exception {
        game = Phone.start("file");
        try {
            // Deleting after start empties the table; the catch covers a store that does not exist
            // yet.
            javax.microedition.rms.RecordStore.deleteRecordStore("hs");
        } catch (Exception e) {
            // no table yet
        }
    }

    static void gameOverWith(int score) throws Exception {
        game.score = score;
        // Four losses end a fresh game, as PlayTest also shows. FIRE then leaves the game-over
        // screen.
        for (int i = 0; i < 4; i++)
            Phone.key(Canvas.KEY_NUM9);
        Phone.press(Canvas.FIRE);
    }

    @Test
    public void aRankingScoreIsNamedAndKeptAcrossARestart() throws Exception {
        startOnEmptyTable();
        gameOverWith(50);
        assertSame(Ghost.scoreForm, Phone.current());
        Ghost.scoreForm.nameField.setString("Ann");
        Phone.command("保存", Command.OK);
        assertSame(game, Phone.current());
        assertTrue(game.showRanking);
        assertEquals(0x000000, Phone.pixel(Phone.screen(), 230, 250)); // the ranking's black page
        assertEquals("Ann", game.scores.names[0]);
        assertEquals(50, game.scores.points[0]);
        Phone.press(Canvas.FIRE);
        assertTrue(!game.showRanking);

        Phone.command("退出", Command.EXIT);
        Thread.sleep(500);
        game = Phone.start("file");
        Phone.command("菜单", Command.OK);
        for (int i = 0; i < 3; i++)
            Phone.press(Canvas.UP); // 排行榜
        Phone.press(Canvas.FIRE);
        assertTrue(game.showRanking);
        Phone.screen();
        assertArrayEquals(new String[] {"Ann", "", "", "", ""}, game.scores.names);
        assertArrayEquals(new int[] {50, 0, 0, 0, 0}, game.scores.points);
    }

    @Test
    public void onlyAScoreAboveTheFifthOpensTheNameForm() throws Exception {
        startOnEmptyTable();
        // Seven entries go into five rows. 10 falls out when 35 arrives, 35 lands at rank 2 and
        // pushes 30 and 20 down, and 5 never ranks.
        int[] points = {10, 50, 30, 20, 40, 35, 5};
        for (int i = 0; i < points.length; i++)
            new RecordStore("hs").addEntry("p" + points[i], points[i]);
        RecordStore table = new RecordStore("hs");
        table.load();
        assertArrayEquals(new int[] {50, 40, 35, 30, 20}, table.points);
        assertEquals("p35", table.names[2]);

        // 20 only equals the fifth entry, so it does not rank and the menu opens instead of the
        // form.
        gameOverWith(20);
        assertSame("a score equal to the fifth opens the menu", game.menu, Phone.current());
        Phone.command("返回", Command.EXIT);
        // The game is still over after 返回, so a second FIRE checks the new score, which now beats
        // the fifth entry.
        game.score = 21;
        Phone.press(Canvas.FIRE);
        assertSame(Ghost.scoreForm, Phone.current());
    }
}
