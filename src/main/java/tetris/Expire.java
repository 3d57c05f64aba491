/*
 * Full-screen canvas shown instead of the game once the start limit is reached: it loads two
 * images when built, draws them at fixed positions, and quits the application when the key with
 * code -7 is released.
 */
package tetris;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Expire extends FullCanvas {

  private Image exp;
  private Image exit;

  public Expire() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {

    try {
      exp = Image.createImage("/res/expired.png");
      exit = Image.createImage("/res/byby.png");
    }
    catch (IOException e) {
      System.out.println("Error in loading images:" + e.toString());
    }

  }

  public void paint(Graphics g) {
    g.drawImage(exp, 0, 0, 0);
    // Anchor 0 is treated as top-left, so this image's corner sits at (73, 50).
    g.drawImage(exit, 73, 50, 0);
  }

  public void keyReleased(int keyCode) {
    // -7 is the right soft key
    if (keyCode == -7) TetrisMIDlet.quitApp();

  }

}
