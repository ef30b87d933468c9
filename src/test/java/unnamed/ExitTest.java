/*
 * Opens the main menu's last item (index 4, reached by LEFT wrapping from 0) and selects it, then
 * checks the MIDlet leaves the emulator and the canvas loop stops.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static unnamed.Phone.key;
import static unnamed.Phone.num;
import static unnamed.Phone.waitFor;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 10 in a JVM of its own, since it ends the MIDlet. */
public class ExitTest {

	@Test
	public void job10ExitEndsTheMidletAndItsGameLoop() throws Exception {
		HighwayCanvas c = Phone.canvas();
		RaceGame g = c.game;
		key(-3, () -> num(g, "menuIndex") == 4);
		key(-5, () -> g.exitRequested);
		waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Racing.Main), 5000);
		waitFor(() -> !c.running, 5000);
		// Checking again after a pause confirms the loop stays stopped rather than only pausing.
		Thread.sleep(200);
		assertFalse(c.running);
	}
}
