/*
 * Entry point: the first startApp shows a new HighwayCanvas, which runs the game, and destroyApp
 * ends the MIDlet through notifyDestroyed.
 */
package Racing;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.HighwayCanvas;

public class Main extends MIDlet {
	private Display display;
		
	public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		quit();
	 }
	private void quit() {
	     notifyDestroyed();
	 }
	
	public final void pauseApp() {
		
	}
	
	public final void startApp() throws MIDletStateChangeException {
		// The null check stops a resume after pauseApp from building a second canvas and game
		// thread.
		if(display == null)
		{
	      	display = Display.getDisplay(this);
			HighwayCanvas cCanvas = new HighwayCanvas(this);
			display.setCurrent(cCanvas);
		}
	}
}
