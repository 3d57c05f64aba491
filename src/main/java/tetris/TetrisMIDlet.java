/*
 * Launch-counting entry point that keeps the number of starts in a record store and shows the
 * expiry canvas instead of the game once the count reaches the limit. startApp reads and bumps the
 * counter before choosing a screen. quitApp stops the game's animation through the static Tetris
 * instance, then ends the MIDlet through the static self-reference set in the constructor.
 */
package tetris;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class TetrisMIDlet extends MIDlet {
  Tetris displayable = new Tetris();
  static int startCounter =0;
  final static int maxStartCount=10;
  final static String expireMsg="Limited edition Expired!";
  static TetrisMIDlet instance;

  public TetrisMIDlet() {
    instance = this;
  }

  public void startApp() {
    retrieveOptionsFromDatabase();

    // The counter stops growing at maxStartCount, so with a limit of 10, launches one to nine show
    // the game, and the tenth and every later launch show Expire.
    if (startCounter != maxStartCount) {
      Display.getDisplay(this).setCurrent(displayable);
    }
    else {
      Expire expire = new Expire();
      Display.getDisplay(this).setCurrent(expire);
    }
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
  }

  public static void quitApp() {
    Tetris.instance.stopAnimation();
    instance.destroyApp(true);
    instance.notifyDestroyed();
    instance = null;
  }

//RecordStore Implementation for disabling the game with a counter

  public final static String OPTIONS_DATABASE = "Options";

  public static void retrieveOptionsFromDatabase() {

    RecordStore rs = null;
    try {
      // Open up the record store
      rs = RecordStore.openRecordStore(OPTIONS_DATABASE, true);

      // Check for previous record
      if (rs.getNumRecords() > 0) {
        // Record 1 holds the count as decimal text; if parsing fails, the generic catch runs and
        // startCounter keeps its earlier value.
        startCounter =Integer.parseInt(new String(rs.getRecord(1)));
            if (startCounter != maxStartCount) {
              startCounter++;
              String stream= new Integer(startCounter).toString();
              rs.setRecord(1, stream.getBytes(), 0, stream.length());
            }

          }  else {
        // First time - assign sensible values
        startCounter =1;
        String stream= new Integer(startCounter).toString();
        rs.addRecord(stream.getBytes(), 0, stream.length());
       }

    }
    catch(RecordStoreNotFoundException r) {
      // Should never get here!
      System.out.println("Record store not found!");
    }
    catch(Exception e)
    {
      System.out.println("Error:"+e.toString());
    }

    finally {
      // rs stays null when opening failed, so only an opened store is closed.
      if (rs != null) {
        try {
          rs.closeRecordStore();

        }
        catch (Exception ee) {
        }
      }
    }
  }
  
}
