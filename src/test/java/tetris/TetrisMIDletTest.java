/*
 * Boots the MIDlet in a headless emulator with in-memory record storage, waits for the game screen
 * and stops its animation thread, so each test drives the game alone through keyPressed.
 */
package tetris;

import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

public class TetrisMIDletTest {

  static Tetris game;

  @BeforeClass
  public static void start() throws Exception {
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "tetris.TetrisMIDlet"});
    game = (Tetris) shown(Tetris.class);
    Thread animation = game.animation;
    game.stopAnimation();
    // Waiting for run to exit keeps timed falls out of the board checks.
    animation.join();
  }

  // The emulator shows a screen on its own event thread.
  static Object shown(Class<?> screen) throws Exception {
    Display display = Display.getDisplay(TetrisMIDlet.instance);
    // Polls up to 200 times at 10 ms and returns the current screen even if it never matches.
    for (int i = 0; i < 200 && !screen.isInstance(display.getCurrent()); i++) Thread.sleep(10);
    return display.getCurrent();
  }

  // A bar at the left wall.
  static void bar() {
    // With x at 4 these offsets put the bar in column 0, rows y to y + 3.
    game.px = new int[] {-4, -4, -4, -4};
    game.py = new int[] {0, 1, 2, 3};
  }

  static void press(int action) {
    game.keyPressed(game.getKeyCode(action));
  }

  @Test
  public void startsShowTheGameUntilTheTenthThenExpireQuits() throws Exception {
    Object screen = null;
    for (int start = 2; start < 12; start++) {
      TetrisMIDlet.instance.startApp();
      screen = shown(start < 10 ? Tetris.class : Expire.class);
      assertEquals(start < 10, screen == game);
    }
    assertEquals("10", new String(RecordStore.openRecordStore("Options", false).getRecord(1)));
    ((Expire) screen).keyReleased(-6);
    assertNotNull(TetrisMIDlet.instance);
    ((Expire) screen).keyReleased(-7);
    assertNull(TetrisMIDlet.instance);
  }

  @Test
  public void piecesStopAtWallsAndBlocksFullRowsGoAndAPieceThatDoesNotFitEndsTheGame() {
    game.newGame();
    for (int c = 1; c < 10; c++) game.board[19][c] = true;
    game.board[3][1] = true;
    bar();
    // From y = 1 the bar fills rows 1..4: LEFT hits the wall, RIGHT hits the block at row 3, UP
    // would put all cells in row -3 and is undone, and DOWN moves to y = 2.
    press(LEFT);
    press(RIGHT);
    press(UP);
    press(DOWN);
    assertEquals(-4, game.px[3]);
    assertEquals(2, game.y);
    // The bar lands in rows 16..19 and completes row 19, whose removal shifts the bar to rows
    // 17..19 and the block to row 4.
    press(FIRE);
    assertEquals(1, game.rows);
    assertTrue(game.board[17][0] && game.board[4][1] && !game.board[3][1]);
    // The test expects this cell to keep the piece spawned after the next drop from fitting.
    game.board[1][4] = true;
    bar();
    press(FIRE);
    assertTrue(game.over && game.board[13][0]);
    press(LEFT);
    press(FIRE);
    assertFalse(game.over || game.board[1][4]);
  }

}
