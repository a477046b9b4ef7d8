/*
 * Tests the board rules on a live game canvas. Before each test the difficulty is set back to 4
 * and resetBoard clears the board. put then arranges pieces directly, and keys and taps go through
 * Phone. Results are read from the canvas's fields and from colours painted at cell centres. In
 * the comments here, -2 is a wall, -1 a skull, and ids from 0 up are beads with a colour and a
 * pattern.
 */
package ghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {

    /**
     * RGB values expected at a cell centre; Phone.pixel masks off alpha before they are compared.
     */
    static final int WALL = 0x8c5028, GOLD = 0xdcb428, FIRE = 0xe63c14, BEAD = 0x5a96dc;

    static GameCanvas game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = Phone.start();
    }

    @Before
    public void newGame() {
        // difficulty is static and other tests raise it, so it is set back before each fresh
        // board.
        GameCanvas.difficulty = 4;
        game.resetBoard();
    }

    /**
     * Places a piece without going through canPlace or scoring. placedCount is raised so it stays
     * in step with board, as a real placement would keep it.
     */
    void put(int col, int row, int piece) {
        game.board[col][row] = 1;
        game.pieceIds[col][row] = (byte) piece;
        game.placedCount++;
    }

    @Test
    public void arrowsWrapAndFirePlacesTheNextPiece() throws Exception {
        // From the start cursor at (1, 1), LEFT and UP wrap to the last column (9) and last row
        // (8); after the placement, RIGHT and DOWN wrap back to (1, 1).
        Phone.press(Canvas.LEFT);
        Phone.press(Canvas.UP);
        assertEquals(9, game.cursorCol);
        assertEquals(8, game.cursorRow);
        Phone.press(Canvas.FIRE); // the first piece is a wall
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.DOWN);
        assertEquals(1, game.cursorCol);
        assertEquals(1, game.cursorRow);
        assertEquals(5, game.score);
        assertEquals(WALL, Phone.cellColour(9, 8));
    }

    @Test
    public void beadsSkullsAndWallsFollowThePlacementRules() throws Exception {
        // The bead ids in these comments fit colour × 6 + pattern. For example, 7 is colour 1,
        // pattern 1, so bead 0 (colour 0, pattern 0) shares nothing with it.
        put(5, 5, 7); // colour 1, pattern 1
        game.nextPiece = 13; // colour 2, pattern 1
        assertFalse("a bead needs a placed neighbour", game.canPlace(2, 2));
        assertTrue("same pattern", game.canPlace(5, 4));
        game.nextPiece = 8; // colour 1, pattern 2
        assertTrue("same colour", game.canPlace(5, 4));
        game.nextPiece = 0;
        assertFalse("neither", game.canPlace(5, 4));
        put(7, 5, 14); // colour 2, pattern 2
        game.nextPiece = 9; // colour 1, pattern 3
        // (6, 5) touches both 7 and 14. Bead 9 matches 7 by colour but 14 in nothing, while 8
        // shares its colour with 7 and its pattern with 14.
        assertFalse("must match every bead beside it", game.canPlace(6, 5));
        game.nextPiece = 8;
        assertTrue(game.canPlace(6, 5));
        assertFalse("no bead on a placed piece", game.canPlace(5, 5));
        put(5, 6, -2);
        game.nextPiece = 0;
        // (5, 7) borders only the wall at (5, 6), so bead 0 is allowed there despite matching
        // nothing.
        assertTrue("a wall matches any bead", game.canPlace(5, 7));

        game.nextPiece = -2;
        assertTrue(game.canPlace(1, 1));
        assertFalse("a wall only on a cell with no piece", game.canPlace(5, 5));
        game.nextPiece = -1;
        assertFalse("a skull only on a placed piece", game.canPlace(1, 1));
        // The skull goes on the bead at (5, 5): it empties the cell and adds nothing to the score,
        // and the bead at (7, 5) is left as it was.
        game.cursorCol = 5;
        game.cursorRow = 5;
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.DOWN);
        assertEquals(0, game.board[5][5]);
        assertEquals(0, game.score);
        assertEquals(GOLD, Phone.cellColour(5, 5));
        assertEquals(BEAD, Phone.cellColour(7, 5));
    }

    @Test
    public void aTapMovesTheCursorAndPlaces() throws Exception {
        Phone.tapCell(3, 2);
        assertEquals(3, game.cursorCol);
        assertEquals(2, game.cursorRow);
        assertEquals(1, game.board[3][2]);
        Phone.tap(5, 5); // off the board
        assertEquals(3, game.cursorCol);
        assertEquals(1, game.placedCount);
    }

    @Test
    public void aFullRowBurnsToGoldAndDealsAWall() throws Exception {
        for (int col = 2; col <= 9; col++)
            put(col, 1, -2);
        // After resetBoard the cursor is on (1, 1) and the next piece is a wall, as the first test
        // shows.
        Phone.press(Canvas.FIRE); // a wall on (1, 1) fills row 1
        assertEquals(5 + 20 + 5, game.score);
        assertEquals(-2, game.nextPiece);
        // Each screen() call paints once. After three more paints the burning row has turned gold
        // and its cells read 0.
        assertFalse("no piece goes on a burning cell", game.canPlace(1, 1));
        assertEquals(FIRE, Phone.cellColour(5, 1));
        for (int i = 0; i < 3; i++)
            Phone.screen();
        assertEquals(GOLD, Phone.cellColour(5, 1));
        assertEquals(0, game.board[9][1]);
    }

    @Test
    public void nineOrATapOnLivesGivesUpALifeUntilTheGameIsOver() throws Exception {
        Phone.key(Canvas.KEY_NUM9);
        assertEquals(2, game.lives);
        // (130, 190) lies on the lives label, and tapping there costs a life just as key 9 does.
        Phone.tap(130, 190); // the 生命 label
        assertEquals(1, game.lives);
        assertTrue(game.nextPiece >= -2 && game.nextPiece < 6 * 4);
        // The game survives three losses and ends on the fourth.
        Phone.key(Canvas.KEY_NUM9);
        assertFalse(game.gameOver);
        Phone.key(Canvas.KEY_NUM9);
        assertTrue(game.gameOver);
        assertEquals(0xa01e1e, Phone.pixel(Phone.screen(), 120, 127)); // /over.png
    }

    @Test
    public void aFullBoardCompletesTheLevelAndTheNextKeyRaisesTheDifficulty() throws Exception {
        // Every cell is emptied, and placedCount is set to 71, one short of the 9 × 8 = 72 cells.
        // The single FIRE at (1, 1) then completes the level.
        for (int col = 1; col <= 9; col++)
            for (int row = 1; row <= 8; row++)
                game.board[col][row] = 0;
        game.board[1][1] = -1;
        game.placedCount = 71;
        game.score = 100;
        Phone.press(Canvas.FIRE);
        assertTrue(game.levelComplete);
        assertEquals(0x28a03c, Phone.pixel(Phone.screen(), 120, 127)); // /next.png
        Phone.press(Canvas.RIGHT);
        assertFalse(game.levelComplete);
        assertEquals(1, game.cursorCol); // the key only starts the round
        // Leaving the level screen raises difficulty from 4 to 5 and adds 5 to the score of 100.
        assertEquals(5, GameCanvas.difficulty);
        assertEquals(105, game.score);
        assertEquals(-1, game.board[1][1]);

        // A tap also starts the next round, and a difficulty already at 6 stays 6.
        GameCanvas.difficulty = 6;
        game.levelComplete = true;
        Phone.tap(5, 5);
        assertEquals(6, GameCanvas.difficulty);
    }
}
