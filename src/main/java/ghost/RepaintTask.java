/*
 * Timer task that repaints the game canvas once per tick, spinning first while the canvas is busy
 * or its game is over.
 */
package ghost;

import java.util.TimerTask;

// 定时器
class RepaintTask extends TimerTask {

    GameCanvas canvas;

    public RepaintTask(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        while (canvas.busy || canvas.gameOver) ;
        canvas.repaint();
    }
}
