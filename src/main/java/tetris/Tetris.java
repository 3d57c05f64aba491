/*
 * Runs a falling-block game on a full-screen canvas: a 20 by 10 board of settled cells plus one
 * active piece held as four offsets around x, y. Keys and a thread ticking every 500 ms both drive
 * move, turn and fall; fall settles a stuck piece, clears full rows and spawns the next, and a
 * spawn that does not fit ends the game until FIRE.
 */
package tetris;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Tetris extends FullCanvas implements Runnable {

  static Tetris instance;
  // Four cells a piece, as x + 1 and y around the cell it turns on.
  final static String PIECES = "00102030102011210010201110200111001011210010202100102001";

  boolean[][] board;
  int[] px = new int[4], py = new int[4];
  int x, y, rows;
  boolean over;
  Thread animation;

  public Tetris() {
    instance = this;
    newGame();
  }

  void newGame() {
    board = new boolean[20][10];
    rows = 0;
    newPiece();
  }

  void newPiece() {
    // Each piece takes 8 characters, two per cell, so k starts at 0, 8, ... or 48.
    for (int i = 0, k = new Random().nextInt(7) * 8; i < 4; i++, k += 2) {
      px[i] = PIECES.charAt(k) - '1';
      py[i] = PIECES.charAt(k + 1) - '0';
    }
    x = 4;
    y = 1; // room to turn
    // A new piece that already overlaps settled cells ends the game.
    over = !move(0, 0);
  }

  // Only onto free cells of the board.
  boolean move(int dx, int dy) {
    for (int i = 0; i < 4; i++) {
      int c = x + dx + px[i], r = y + dy + py[i];
      if (c < 0 || c > 9 || r < 0 || r > 19 || board[r][c]) return false;
    }
    x += dx;
    y += dy;
    return true;
  }

  void turn() {
    for (int i = 0; i < 4; i++) {
      int c = px[i];
      // Turns each offset a quarter: (1, 0) becomes (0, 1), then (-1, 0), (0, -1) and back to (1,
      // 0), so four turns change nothing.
      px[i] = -py[i];
      py[i] = c;
    }
  }

  // A piece that can fall no further settles.
  synchronized void fall() {
    if (over || move(0, 1)) return;
    for (int i = 0; i < 4; i++) board[y + py[i]][x + px[i]] = true;
    for (int r = 0; r < 20; r++) {
      int n = 0;
      for (int c = 0; c < 10; c++) if (board[r][c]) n++;
      if (n == 10) {
        rows++;
        // Shifts the row references 0..r-1 down one, overwriting full row r; rows 0 and 1 then
        // share one array, so row 0 needs a fresh one.
        System.arraycopy(board, 0, board, 1, r);
        board[0] = new boolean[10];
      }
    }
    newPiece();
  }

  protected synchronized void keyPressed(int keyCode) {
    // -7 is the right soft key
    if (keyCode == -7) TetrisMIDlet.quitApp();
    int action = getGameAction(keyCode);
    if (over) {
      if (action == FIRE) newGame();
    }
    else if (action == LEFT) move(-1, 0);
    else if (action == RIGHT) move(1, 0);
    else if (action == UP) {
      turn();
      // Three more quarter turns undo the one that did not fit.
      if (!move(0, 0)) for (int i = 0; i < 3; i++) turn(); // back
    }
    else if (action == DOWN) fall();
    else if (action == FIRE) {
      while (move(0, 1));
      fall();
    }
    repaint();
  }

  protected void showNotify() {
    animation = new Thread(this);
    animation.start();
  }

  public void stopAnimation() {
    animation = null;
  }

  public void run() {
    // Ends once stopAnimation clears animation or showNotify starts a newer thread.
    while (animation == Thread.currentThread()) {
      try {
        Thread.sleep(500);
      }
      catch (InterruptedException e) {
      }
      fall();
      repaint();
    }
  }

  public void paint(Graphics g) {
    // The canvas is split into 17 cell widths across and 22 down; a 176 by 208 screen gives
    // min(10, 9) = 9.
    int s = Math.min(getWidth() / 17, getHeight() / 22);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(0xffffff);
    g.fillRect(s, s, 10 * s, 20 * s);
    g.drawString("Rows " + rows, 11 * s + 2, s, 0);
    if (over) g.drawString("Game over", 11 * s + 2, 3 * s, 0);
    g.setColor(0);
    for (int r = 0; r < 20; r++)
      for (int c = 0; c < 10; c++)
        if (board[r][c]) g.fillRect((c + 1) * s, (r + 1) * s, s - 1, s - 1);
    for (int i = 0; i < 4; i++) g.fillRect((x + px[i] + 1) * s, (y + py[i] + 1) * s, s - 1, s - 1);
  }

}
