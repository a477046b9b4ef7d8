/*
 * Runs a tile-placing puzzle on a 9 × 8 grid. Key and pointer handlers move a cursor and drop the
 * queued piece, canPlace decides whether the move is legal from the four neighbours, and
 * checkLineClear marks full rows or columns as clearing. A java.util.Timer calls repaint every 300
 * ms, and paint both draws and advances state, since drawBoard turns clearing cells into gold once
 * fireTimer has counted down. The board and pieceIds arrays, score, lives, nextPiece and the
 * splash, ranking, busy and gameOver flags are shared by the UI callbacks, the menu callbacks and
 * the timer task. resetBoard must run before the first paint, and resetRound starts the next level
 * while keeping the score.
 */
package ghost;

import app.ui.MenuActionListener;
import app.ui.MenuCanvas;
import app.ui.RecordStore;
import app.ui.Sprite;

import java.util.Date;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏画布
 */
class GameCanvas extends Canvas implements CommandListener, MenuActionListener {

    Image backgroundImage; // 背景图像
    Sprite beadSprite; // 珠子
    Sprite skullSprite; // 鬼脸
    Sprite cursorSprite; // 光标
    Sprite goldSprite; // 金币
    Sprite wallSprite; // 墙砖
    Sprite fireSprite; // 泡沫
    /**
     * Indexed [column][row]. Columns 1-9 and rows 1-8 are in play; index 0 and the last index form
     * a border that stays empty, so neighbour lookups in canPlace stay inside the array. A bead
     * value v carries two traits, v / 6 and v % 6, which canPlace compares.
     */
    byte[][] pieceIds = new byte[11][10]; // 各位置的图形，>=0为珠子，-1为骷髅，-2为墙砖，-3为空
    /**
     * State 2 lasts until drawBoard finds fireTimer at 0. The cell then becomes gold (0) and its
     * pieceIds entry becomes -3.
     */
    byte[][] board = new byte[11][10]; // 各棋盘位置状态：-1空，0金砖，1已放置，2消除中
    /**
     * Volatile because RepaintTask reads it on the Timer thread; while it is set, the task does
     * not repaint.
     */
    volatile boolean gameOver = false; // 游戏结束
    boolean levelComplete; // 过关
    /**
     * Counts placements onto empty (-1) cells only. Only a reset sets a cell back to -1, so
     * reaching 72 = 9 × 8 means every cell has been filled once, and that ends the level.
     */
    int placedCount = 0; // 已放置到盘面上的棋子数量
    public int score = 0; // 总得分
    /**
     * Drawn as that many skulls. A loss at 0 makes it -1 and ends the game, so three losses are
     * allowed and the fourth ends it.
     */
    int lives = 3; // 生命
    int originX = 0; // 棋盘起始位置
    int originY = 0; //
    int screenWidth = 240; // 屏幕宽度
    int screenHeight = 255; // 屏幕高度
    int cursorCol = 1; // 光标列[1-9]
    int cursorRow = 1; // 光标行[1-8]
    MenuCanvas menu; // 菜单画布
    /**
     * Static, so it survives resetBoard and resetRound. It sets the bead range (6 × difficulty
     * values), the per-piece score 5 × (difficulty − 3) and the shown level difficulty − 3.
     */
    static int difficulty = 4; // 难度级别4-6
    Ghost midlet; // 主类引用
    Random random; // 随机生成珠子
    byte nextPiece = -2; // -2墙砖，-1鬼脸，>=0珠子
    Date startTime; // 开始时间，用作随机种子
    Timer timer; // 定时重绘
    RepaintTask repaintTask; //
    /**
     * drawBoard decrements it once per paint and converts clearing cells when it reaches 0. Every
     * key press or touch sets it back to 3.
     */
    int fireTimer = 3; // 消除动画计时3次
    /**
     * Volatile for the same reason as gameOver. It is set while the menu is shown and cleared when
     * the menu reports index -1.
     */
    volatile boolean busy = false; // 菜单显示时暂停重绘
    RecordStore scores = new RecordStore("hs"); // 排行表
    boolean splash = true; // 介绍画面标志
    boolean showRanking = false; // 显示榜单
    Image logoImage;
    Image gameOverImage;
    Image nextImage;


    /**
     * 主窗口
     *
     * @param midlet
     */
    GameCanvas(Ghost midlet) {

        // 初始化参数
        this.midlet = midlet;

        // 接口
        this.addCommand(new Command("菜单", Command.OK, 1));
        this.addCommand(new Command("退出", Command.EXIT, 1));
        String menuItems[] = {"返回游戏", "重新游戏", "难度：低", "游戏帮助", "排行榜",
                "客服信息", "退出游戏"};
        menu = new MenuCanvas(Ghost.instance, this, this, menuItems);
        this.setCommandListener(this);

        // 读取资源
        try {
            // An exception here is swallowed, which leaves the failing image and every later one
            // in this block null.
            backgroundImage = Image.createImage("/back.png");
            beadSprite = Sprite.create(Image.createImage("/pic.png"), 0, 0, 96, 96, 16, 16);
            skullSprite = Sprite.create(Image.createImage("/kulou.png"), 0, 0, 44, 16, 11, 16);
            goldSprite = Sprite.create(Image.createImage("/gold.png"), 0, 0, 16, 16, 16, 16);
            wallSprite = Sprite.create(Image.createImage("/wall.png"), 0, 0, 16, 16, 16, 16);
            fireSprite = Sprite.create(Image.createImage("/fire.png"), 0, 0, 48, 16, 16, 16);
            cursorSprite = Sprite.create(Image.createImage("/rec.png"), 0, 0, 18, 18, 18, 18);
            nextImage = Image.createImage("/next.png");
            gameOverImage = Image.createImage("/over.png");
            logoImage = Image.createImage("/logo.png");
        } catch (Exception e) {
        }

        // 初始化棋盘
        resetBoard();

        // 启动定时重绘
        timer = new Timer();
        // Scheduled only after resetBoard, so the first tick, which runs with zero delay, paints
        // an initialised board. Ticks then repeat every 300 ms.
        repaintTask = new RepaintTask(this);
        timer.schedule(repaintTask, 0, 300);
    }

    /**
     * 处理命令
     *
     * @param command
     * @param displayable
     */
    public void commandAction(Command command, Displayable displayable) {
        // EXIT quits the MIDlet and OK opens the menu.
        if (command.getCommandType() == Command.EXIT) Ghost.exit();
        if (command.getCommandType() == Command.OK) menu.show();
    }

    /**
     * 画板面
     *
     * @param g
     */
    public void paint(Graphics g) {

        // splash
        if (splash) {
            // The splash and ranking screens replace the whole board view and return early.
            g.drawImage(logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            return;
        }

        // display ranking
        if (showRanking) {
            drawRanking(g);
            return;
        }

        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // Both branches draw the same board; game over only adds the centred over.png overlay on a
        // full-screen clip.
        if (gameOver == false) {
            drawGrid(g);
            drawHud(g);
            drawBoard(g);
            drawCursor(g);
        } else {
            drawGrid(g);
            drawHud(g);
            drawBoard(g);
            drawCursor(g);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        // The level-complete overlay goes on top of whatever the branches above drew.
        if (levelComplete) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.drawImage(nextImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * 处理菜单选择
     *
     * @param idx
     * @param label
     */
    public void onItemSelected(int idx, String label) {

        // 关闭介绍画面
        if (splash) {
            // The first selection after start only dismisses the splash, whatever its index.
            splash = false;
            return;
        }

        switch (idx) {
            case -1:
                // Index -1 clears busy so RepaintTask can repaint again.
                busy = false;
                break;
            case 0:
                showRanking = false;
                menu.goBack();
                break;
            case 1:
                // Restart clears the ranking flag and resets the score, lives and board;
                // difficulty is kept because it is static.
                showRanking = false;
                resetBoard();
                menu.goBack();
                break;
            case 2:
                // Cycles 4 → 5 → 6 → 4 and relabels item 2 to match.
                if (difficulty == 4) {
                    difficulty = 5;
                    menu.setItem(2, "难度：中");
                } else if (difficulty == 5) {
                    difficulty = 6;
                    menu.setItem(2, "难度：高");
                } else if (difficulty == 6) {
                    difficulty = 4;
                    menu.setItem(2, "难度：低");
                }
                menu.repaint();
                break;
            case 3:
                menu.showText("游戏帮助", "依次排列图形，新图形至少有一个相邻的图形与所有相邻图形颜色或图案相同。墙砖可与任何图形相邻，骷髅图可将图案变成金砖，排成一行或一列后，图案变成金砖，全部方块成金砖后，游戏过关。无路可走时点“生命”两字，生命减一。");
                break;
            case 4:
                // The menu is closed before showRanking is set, so the next canvas paint shows the
                // table. Any key press or touch then clears it.
                menu.goBack();
                showRanking = true;
                repaint();
                break;
            case 5:
                menu.showText("客服信息", "客服电话:_(000)12345678__Email:_service@helpdesk.example");
                break;
            case 6:
                Ghost.exit();
                break;
        }
    }

    /**
     * 画排行榜
     *
     * @param g
     */
    void drawRanking(Graphics g) {

        g.setColor(0); // 黑色背景
        g.fillRect(0, 0, screenWidth, screenHeight); // 填充背景
        g.setColor(0xFFFFFF);
        g.setClip(0, 0, screenWidth, screenHeight);

        scores.load();

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("排行榜", screenWidth / 2 - 15, 20, Graphics.TOP | Graphics.LEFT);
        g.drawLine(5, 35, screenWidth - 5, 35);
        // Five rows at 20-pixel spacing from y = 50: rank at x = 5, name at x = 60 and points at x
        // = 170.
        for (int i = 0; i < 5; i++) {
            g.drawString("第 " + (i + 1) + " 名", 5, 50 + i * 20, Graphics.TOP | Graphics.LEFT);
            g.drawString(scores.names[i], 60, 50 + i * 20, Graphics.TOP | Graphics.LEFT);
            g.drawString("" + scores.points[i], 170, 50 + i * 20, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Full reset. It clears every cell, including the border, restores three lives, zeroes the
     * score, puts the board origin at (46, 31) and reseeds the generator from the current time.
     * The first piece of each game is a wall.
     */
    void resetBoard() {
        for (int i = 0; i < 11; i++)
            for (int j = 0; j < 10; j++) {
                board[i][j] = -1;
                pieceIds[i][j] = -3;
            }
        gameOver = false;
        levelComplete = false;
        busy = false;
        this.placedCount = 0;
        lives = 3;
        score = 0;
        originX = 16 * 2 + 14;
        originY = 16 * 2 - 1;
        cursorCol = 1;
        cursorRow = 1;
        nextPiece = -2;
        startTime = new Date();
        random = new Random(startTime.getTime());
    }

    /**
     * Starts the next level. It clears the board, lives and flags like resetBoard but keeps the
     * score and the board origin.
     */
    void resetRound() {
        for (int i = 0; i < 11; i++)
            for (int j = 0; j < 9; j++) {
                board[i][j] = -1;
                pieceIds[i][j] = -3;
            }
        gameOver = false;
        levelComplete = false;
        busy = false;
        this.placedCount = 0;
        lives = 3;
        cursorCol = 1;
        cursorRow = 1;
        nextPiece = -2;
        startTime = new Date();
        random = new Random(startTime.getTime());
    }

    // 生成[min, max)范围内的随机数
    byte randomPiece(int min, int max) {
        // A negative v is folded with -(v + 1), which maps Integer.MIN_VALUE to Integer.MAX_VALUE
        // without overflow, and the remainder is then taken. Example: min -2, max 24 (difficulty
        // 4), v = -7 → 6, 6 % 26 = 6, result 4, a bead.
        int value = random.nextInt();
        if (value < 0) value = -(value + 1);
        return (byte) (min + value % (max - min));
    }

    // 画游标
    void drawCursor(Graphics g) {
        // Column and row are 1-based, so cell (1, 1) sits at the origin, and each cell is 16
        // pixels.
        cursorSprite.draw(g, originX + (cursorCol - 1) * 16, originY + (cursorRow - 1) * 16,
                Graphics.LEFT | Graphics.TOP);
    }

    // 画格线
    void drawGrid(Graphics g) {
        g.setColor(0xFFFF00); // 黄色
        // Only the inner lines are drawn: 8 vertical and 7 horizontal across a 9 × 8 area of
        // 16-pixel cells.
        for (int i = 1; i < 9; i++)
            g.drawLine(originX + i * 16, originY, originX + i * 16, originY + 16 * 8);
        for (int i = 1; i < 8; i++)
            g.drawLine(originX, originY + i * 16, originX + 16 * 9, originY + 16 * i);
    }

    // 画图标及难度
    void drawHud(Graphics g) {
        g.setColor(0xFFFF00);
        // Shows difficulty 4-6 as level 1-3.
        g.drawString(String.valueOf(difficulty - 3), 60, screenHeight - 45, Graphics.LEFT | Graphics.TOP); // 难度
        g.drawString(String.valueOf(score), 60, screenHeight - 70, Graphics.LEFT | Graphics.TOP); // 分数
        // One skull per remaining life, 16 pixels apart, starting at x = 162.
        for (int i = 0; i < lives; i++)
            skullSprite.draw(g, 0, 162 + i * 16, screenHeight - 70, Graphics.LEFT | Graphics.TOP); // 生命
        // The preview follows the nextPiece encoding: a bead frame, an animated skull or a wall.
        if (nextPiece >= 0) {
            beadSprite.setFrame(nextPiece);
            beadSprite.draw(g, screenWidth - 45, screenHeight - 45, Graphics.LEFT | Graphics.TOP); // 新子
        }
        if (nextPiece == -1) // 骷髅
        {
            skullSprite.draw(g, screenWidth - 45, screenHeight - 45, Graphics.LEFT | Graphics.TOP);
            skullSprite.nextFrame();
        }
        if (nextPiece == -2)
            wallSprite.draw(g, screenWidth - 45, screenHeight - 45, Graphics.LEFT | Graphics.TOP);
    }

    // 画棋盘上的图形
    void drawBoard(Graphics g) {
        // Walks only the playable cells 1-9 × 1-8 and changes state while drawing. A clearing cell
        // (2) shows the fire frame and, once fireTimer is 0, becomes gold with no piece.
        for (int i = 1; i <= 9; i++)
            for (int j = 1; j <= 8; j++) {
                if (board[i][j] == 0) // 金砖
                    goldSprite.draw(g, originX + 16 * (i - 1), originY + 16 * (j - 1), Graphics.LEFT | Graphics.TOP);
                if (board[i][j] == 2) {
                    fireSprite.draw(g, originX + 16 * (i - 1), originY + 16 * (j - 1), Graphics.LEFT | Graphics.TOP);
                    if (fireTimer <= 0) {
                        board[i][j] = 0;
                        pieceIds[i][j] = -3;
                    }

                }
                if (board[i][j] == 1) // 已放置
                {
                    // A bead is drawn over a gold tile, and a skull over a wall tile, stepping the
                    // shared skull animation once per skull drawn.
                    if (pieceIds[i][j] >= 0) {
                        goldSprite.draw(g, originX + 16 * (i - 1), originY + 16 * (j - 1), Graphics.LEFT | Graphics.TOP);
                        beadSprite.draw(g, pieceIds[i][j], originX + 16 * (i - 1), originY + 16 * (j - 1), Graphics.LEFT | Graphics.TOP);
                    }
                    if (pieceIds[i][j] == -1) {
                        wallSprite.draw(g, originX + 16 * (i - 1), originY + 16 * (j - 1), Graphics.LEFT | Graphics.TOP);
                        skullSprite.draw(g, originX + 16 * (i - 1), originY + 16 * (j - 1), Graphics.LEFT | Graphics.TOP);
                        skullSprite.nextFrame();
                    }
                    if (pieceIds[i][j] == -2) // 墙砖
                        wallSprite.draw(g, originX + 16 * (i - 1), originY + 16 * (j - 1), Graphics.LEFT | Graphics.TOP);
                }
            }
        // Starting from 3, three paints decrement it and advance the fire frame. The fourth paint
        // finds it at 0 and turns clearing cells gold right after drawing them once more.
        if (fireTimer > 0) {
            fireTimer = fireTimer - 1;
            fireSprite.nextFrame();
        }
    }

    // 检测能否在(i, j)放置新子
    boolean canPlace(int i, int j) {
        boolean hadNeighbor = false; // 是否有已放置的相邻图形
        boolean checks[] = new boolean[8]; // 上下左右四个方向，每个方向两项比较
        boolean sideMatches[] = new boolean[4]; // 各方向是否匹配
        // The order matters here. An occupied or clearing cell rejects everything but a skull, a
        // skull is accepted only on a placed cell, and a wall fits any empty or gold cell without
        // neighbour checks. A skull on any other cell falls through with every side false and is
        // rejected.
        if ((board[i][j] >= 1) & (nextPiece != -1)) return false;
        if ((board[i][j] == 1) & (nextPiece == -1)) return true; // 骷髅放在已有图形上
        if ((board[i][j] != 1) & (nextPiece == -2)) return true; // 墙砖可放在任意未放置的位置

        // A side passes if that neighbour is empty or gold, is a skull or wall, or shares either
        // trait. A placed or clearing neighbour also sets hadNeighbor. The border keeps j - 1, j +
        // 1, i - 1 and i + 1 inside the arrays.
        if (nextPiece >= 0) // 新子为珠子时
        {
            if (j >= 1) // 上方
            {
                if (board[i][j - 1] < 1) // 未放置
                {
                    checks[0] = true;
                    checks[1] = true;
                } else {
                    hadNeighbor = true; // 已放上
                    if (pieceIds[i][j - 1] < 0) // 骷髅或墙砖
                    {
                        checks[0] = true;
                        checks[1] = true;
                    } else {
                        // Example: nextPiece 8 (traits 1, 2) matches 14 (2, 2) through the
                        // remainder and 9 (1, 3) through the quotient, but not 15 (2, 3).
                        checks[0] = nextPiece / 6 == pieceIds[i][j - 1] / 6;
                        checks[1] = nextPiece % 6 == pieceIds[i][j - 1] % 6;
                    }
                }
            }
            if (j <= 8) // 下方
            {
                if (board[i][j + 1] < 1) {
                    checks[2] = true;
                    checks[3] = true;
                } else {
                    hadNeighbor = true; // 已放上
                    if (pieceIds[i][j + 1] < 0) {
                        checks[2] = true;
                        checks[3] = true;
                    } else {
                        checks[2] = nextPiece / 6 == pieceIds[i][j + 1] / 6;
                        checks[3] = nextPiece % 6 == pieceIds[i][j + 1] % 6;
                    }
                }
            }
            if (i >= 1) // 左方
            {
                if (board[i - 1][j] < 1) {
                    checks[4] = true;
                    checks[5] = true;
                } else {
                    hadNeighbor = true;
                    if (pieceIds[i - 1][j] < 0) {
                        checks[4] = true;
                        checks[5] = true;
                    } else {
                        checks[4] = nextPiece / 6 == pieceIds[i - 1][j] / 6;
                        checks[5] = nextPiece % 6 == pieceIds[i - 1][j] % 6;
                    }
                }
            }
            if (i <= 9) // 右方
            {
                // For these states, <= 0 behaves the same as < 1 on the other sides.
                if (board[i + 1][j] <= 0) {
                    checks[6] = true;
                    checks[7] = true;
                } else {
                    hadNeighbor = true;
                    if (pieceIds[i + 1][j] < 0) {
                        checks[6] = true;
                        checks[7] = true;
                    } else {
                        checks[6] = nextPiece / 6 == pieceIds[i + 1][j] / 6;
                        checks[7] = nextPiece % 6 == pieceIds[i + 1][j] % 6;
                    }
                }
            }
        }
        // 任一项相同即视为该方向匹配
        for (int k = 0; k < 4; k++) {
            if (checks[2 * k]) sideMatches[k] = true;
            if (checks[2 * k + 1]) sideMatches[k] = true;
        }
        // All four sides must pass and at least one neighbour must be occupied, so a bead on a
        // cell with no occupied neighbour is rejected.
        if (sideMatches[0] & sideMatches[1] & sideMatches[2] & sideMatches[3] & hadNeighbor == true)
            return true;
        return false;
    }

    // 检查并消除满行、满列
    boolean checkLineClear(int i, int j) {
        boolean fullRow = true, fullColumn = true, result = false;
        // Only the row and column through the cell just placed are checked. A line is full only
        // when every cell in it is placed (1), so a gold or clearing cell breaks it.
        for (int i1 = 1; i1 <= 9; i1++) if (board[i1][j] != 1) fullRow = false;
        for (int j1 = 1; j1 <= 8; j1++) if (board[i][j1] != 1) fullColumn = false;
        if (fullRow == true) // 满行
        {
            // Each full line adds 20 + 5 × (difficulty − 3), for example 25 at difficulty 4. A row
            // and column completed together score twice and share the crossing cell.
            score = score + 20 + 5 * (difficulty - 3);
            for (int i1 = 1; i1 <= 9; i1++)
                board[i1][j] = 2;
            fireTimer = 3;
            result = true;
        }
        if (fullColumn == true) // 满列
        {
            score = score + 20 + 5 * (difficulty - 3);
            for (int j1 = 1; j1 <= 8; j1++)
                board[i][j1] = 2;
            fireTimer = 3;
            result = true;
        }
        return result;
    }

    /**
     * 键盘按键事件
     *
     * @param keyCode
     */
    protected void keyPressed(int keyCode) {

        // The splash and ranking screens consume the key that dismisses them.
        if (splash) {
            splash = false;
            return;
        }
        if (showRanking) {
            showRanking = false;
            return;
        }

        fireTimer = 3;

        int gameAction = getGameAction(keyCode);

        // After a level, any key raises the difficulty, capped at 6, updates the menu label and
        // starts the next round with the score kept.
        if (levelComplete) {
            difficulty++;
            if (difficulty >= 6) {
                difficulty = 6;
            }
            menu.setItem(2, difficulty == 5 ? "难度：中" : "难度：高");
            resetRound();
            return;
        }
        if ((!levelComplete) & gameOver) {
            // After game over, a score above the lowest stored top score opens the name form;
            // otherwise the menu opens with busy set.
            if (score > scores.getLowestTopScore())
                Display.getDisplay(midlet).setCurrent(Ghost.scoreForm); // 输入名字
            else {
                busy = true;
                menu.show();
            }
        }
        if (!levelComplete & !gameOver) {
            // -6 and -7 are treated as the soft keys and open the menu.
            if (keyCode == -7 || keyCode == -6) // 软键
            {
                busy = true;
                menu.show();
            }
            if (keyCode == KEY_NUM9) // 生命减一
            {
                // Giving up a life also draws a new queued piece. The counter reaching -1 ends the
                // game.
                lives--;
                if (lives < 0) gameOver = true;
                nextPiece = randomPiece(-2, 6 * difficulty);
            }
            if (gameAction == Canvas.UP) {
                // Cursor moves wrap around the 9 × 8 grid.
                cursorRow = cursorRow - 1;
                if (cursorRow < 1) cursorRow = 8;
            }
            if (gameAction == Canvas.DOWN) {
                cursorRow = cursorRow + 1;
                if (cursorRow > 8) cursorRow = 1;
            }
            if (gameAction == Canvas.LEFT) {
                cursorCol = cursorCol - 1;
                if (cursorCol < 1) cursorCol = 9;
            }
            if (gameAction == Canvas.RIGHT) {
                cursorCol = cursorCol + 1;
                if (cursorCol > 9) cursorCol = 1;
            }
            // canPlace runs before any state changes. Placing onto an empty cell counts toward the
            // 72 and scores 5 × (difficulty − 3), while placing onto gold neither scores nor
            // counts. A skull then turns its cell into gold with no piece.
            if (gameAction == Canvas.FIRE && canPlace(cursorCol, cursorRow)) {
                if (board[cursorCol][cursorRow] == -1) {
                    placedCount = placedCount + 1;
                    score = score + 5 * (difficulty - 3);
                    if (placedCount == 72) levelComplete = true;
                    board[cursorCol][cursorRow] = 1;
                    pieceIds[cursorCol][cursorRow] = nextPiece;
                } else if (board[cursorCol][cursorRow] == 0) {
                    board[cursorCol][cursorRow] = 1;
                    pieceIds[cursorCol][cursorRow] = nextPiece;
                }
                if (nextPiece == -1) {
                    pieceIds[cursorCol][cursorRow] = -3;
                    board[cursorCol][cursorRow] = 0;
                }
                // A completed line makes the next piece a wall. Otherwise a random value in [-2, 6
                // × difficulty) gives a wall (-2), a skull (-1) or a bead; at difficulty 4 that is
                // 26 values, 24 of them beads.
                if (checkLineClear(cursorCol, cursorRow) == true) nextPiece = -2;
                else nextPiece = randomPiece(-2, 6 * difficulty);
            }
        }
    }

    /**
     * 触摸屏点击事件
     *
     * @param x
     * @param y
     */
    public void pointerPressed(int x, int y) {

        // Mirrors keyPressed for touch, with the same dismissal, level and game-over handling, but
        // uses screen regions in place of keys.
        if (splash) {
            splash = false;
            return;
        }
        if (showRanking) {
            showRanking = false;
            return;
        }

        fireTimer = 3;

        if (levelComplete) {
            difficulty++;
            if (difficulty >= 6) {
                difficulty = 6;
            }
            menu.setItem(2, difficulty == 5 ? "难度：中" : "难度：高");
            resetRound();
            return;
        }
        if ((!levelComplete) & gameOver) {
            if (score > scores.getLowestTopScore())
                Display.getDisplay(midlet).setCurrent(Ghost.scoreForm); // 输入名字
            else {
                busy = true;
                menu.show();
            }
        }
        if (!levelComplete & !gameOver) {
            // Touching the area around the lives label costs a life.
            if (x > 115 && y > 180 && x < 155 && y < 200) // "生命文字区域"
            {
                lives--;
                if (lives < 0) gameOver = true;
                nextPiece = randomPiece(-2, 6 * difficulty);
            }
            if (x > originX && y > originY && x < originX + 16 * 9 && y < originY + 16 * 8) // "盘内"
            {
                // Converts a pixel to a cell. For x = 70 with originX = 46, (70 - 46) / 16 + 1 =
                // 2, so column 2. The strict bounds above keep the result within 1-9 and 1-8.
                cursorCol = (x - originX) / 16 + 1;
                cursorRow = (y - originY) / 16 + 1;
                if (canPlace(cursorCol, cursorRow) == true) {
                    if (board[cursorCol][cursorRow] == -1) {
                        placedCount = placedCount + 1;
                        score = score + 5 * (difficulty - 3);
                        if (placedCount == 72) levelComplete = true;
                        board[cursorCol][cursorRow] = 1;
                        pieceIds[cursorCol][cursorRow] = nextPiece;
                    } else if (board[cursorCol][cursorRow] == 0) {
                        board[cursorCol][cursorRow] = 1;
                        pieceIds[cursorCol][cursorRow] = nextPiece;
                    }
                    if (nextPiece == -1) {
                        pieceIds[cursorCol][cursorRow] = -3;
                        board[cursorCol][cursorRow] = 0;
                    }
                    if (checkLineClear(cursorCol, cursorRow) == true) nextPiece = -2;
                    else nextPiece = randomPiece(-2, 6 * difficulty);
                }
            }
        }
    }
}
