package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** Boots the MIDlet in MicroEmulator once per test JVM and presses keys on its canvas. */
final class Phone {

	static MIDlet midlet;
	static HighwayCanvas canvas;
	static RaceGame bootGame;
	/** Each state the boot went through, with the ms it was first seen after the canvas appeared. */
	static final List<long[]> bootStates = new ArrayList<long[]>();

	static synchronized HighwayCanvas canvas() throws Exception {
		if (canvas == null) {
			new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Racing.Main"})).start();
			waitFor(() -> current() instanceof HighwayCanvas, 60000);
			midlet = MIDletBridge.getCurrentMIDlet();
			canvas = (HighwayCanvas) current();
			bootGame = canvas.game;
			long t0 = System.currentTimeMillis();
			while (bootGame.state != 0 && System.currentTimeMillis() - t0 < 30000) {
				if (bootStates.isEmpty() || bootStates.get(bootStates.size() - 1)[0] != bootGame.state) {
					bootStates.add(new long[] {bootGame.state, System.currentTimeMillis() - t0});
				}
				Thread.sleep(5);
			}
			bootStates.add(new long[] {bootGame.state, System.currentTimeMillis() - t0});
		}
		return canvas;
	}

	/** The MIDlet's current screen, read without making a Display of our own while the MIDlet makes its one. */
	private static Object current() {
		MIDlet m = MIDletBridge.getCurrentMIDlet();
		if (!(m instanceof Racing.Main) || MIDletBridge.getMIDletContext(m) == null) {
			return null;
		}
		DisplayAccess d = MIDletBridge.getMIDletAccess(m).getDisplayAccess();
		return d == null ? null : d.getCurrent();
	}

	/** A new game, initialised as the canvas does it, moved on to the main menu and put on the canvas. */
	static RaceGame start() throws Exception {
		HighwayCanvas c = canvas();
		RaceGame g = new RaceGame();
		g.init();
		g.reset((byte) 0);
		c.game = g;
		return g;
	}

	/** Writes first-run progress: level 1, no stars, layout B, volume 4, ranks from 1, an empty table. */
	static void clearProgress() throws Exception {
		canvas();
		HighwayStore s = new HighwayStore();
		s.load();
		s.save((byte) 0, new byte[3][3], true, (byte) 4);
		String[] names = new String[11];
		java.util.Arrays.fill(names, "");
		s.saveRanking(1, new int[11], names);
	}

	/** Holds key k until the game shows the wanted result, then releases it. */
	static void key(int k, BooleanSupplier until) throws Exception {
		canvas.keyPressed(k);
		waitFor(until, 5000);
		canvas.keyReleased(k);
	}

	static void tap(int k) {
		canvas.keyPressed(k);
		canvas.keyReleased(k);
	}

	static void waitFor(BooleanSupplier until, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!until.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	/** A new game off the canvas whose race at level has had its first key. */
	static RaceGame offRace(int level) {
		RaceGame g = new RaceGame();
		g.init();
		g.startLevel(level);
		g.acknowledgeStart();
		return g;
	}

	/** Runs a race off the canvas for the given number of 100 ms steps. */
	static void step(RaceGame g, int steps) {
		int[] left = {steps};
		stepUntil(g, () -> left[0]-- <= 0);
	}

	/** Runs a race off the canvas in 100 ms steps, drawing each frame as the canvas would, until the condition holds. */
	static void stepUntil(RaceGame g, BooleanSupplier until) {
		Graphics gr = Image.createImage(240, 320).getGraphics();
		for (int i = 0; i < 20000 && !until.getAsBoolean(); i++) {
			g.render(gr);
			g.update(100);
		}
		assertTrue("race did not get there", until.getAsBoolean());
	}

	static Object get(Object o, String name) {
		try {
			Field f = RaceGame.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int num(Object o, String name) {
		return ((Number) get(o, name)).intValue();
	}

	static void set(Object o, String name, Object v) {
		try {
			Field f = RaceGame.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(o, v);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
