/*
 * Checks each job against the live canvas that Phone boots once per JVM. Most tests put a fresh
 * RaceGame on that canvas with Phone.start, press keys through Phone.key or Phone.tap, and wait on
 * private game fields read by reflection. Tests that need a finished race run it off the canvas
 * with Phone.offRace and Phone.stepUntil, which render and update in 100 ms steps. Tests that read
 * or depend on stored progress first call Phone.clearProgress, because the in-memory record store
 * is shared by all tests in the JVM.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.canvas;
import static unnamed.Phone.get;
import static unnamed.Phone.key;
import static unnamed.Phone.num;
import static unnamed.Phone.set;
import static unnamed.Phone.stepUntil;
import static unnamed.Phone.tap;
import static unnamed.Phone.waitFor;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test for each job in ../shared/jobs.md, driven through the canvas keys. */
public class JobsTest {

	/**
	 * Navigation and soft keys are passed as these negative codes; digit keys are passed as their
	 * characters, such as '5'.
	 */
	private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	@Test
	public void job01StartShowsAdThenCoverThenMenuAndResumeKeepsTheGame() throws Exception {
		// Only the first test in the JVM to call canvas() actually boots the emulator, so
		// bootStates always describes that one boot.
		HighwayCanvas c = canvas();
		// Entry 0 is the first state seen (the ad, 9); the loop keeps the last entry with state 8;
		// the final entry is the one added after the boot loop ends, which is state 0 unless 30 s
		// ran out.
		long[] ad = Phone.bootStates.get(0);
		long[] cover = null;
		for (long[] s : Phone.bootStates) {
			if (s[0] == 8) cover = s;
		}
		long[] menu = Phone.bootStates.get(Phone.bootStates.size() - 1);
		assertEquals(9, ad[0]);
		assertNotNull("no cover", cover);
		assertEquals(0, menu[0]);
		// Times are ms since the canvas appeared, so with the ad at 0 and the cover first seen at
		// 4000, the ad lasted 4000 ms and passes.
		assertTrue("ad too short", cover[1] - ad[1] >= 3900);
		assertTrue("cover too short", menu[1] - cover[1] >= 3900);

		RaceGame g = c.game;
		// Calling startApp again acts as a resume: the same canvas must stay current, and it must
		// keep the same game object.
		MIDletBridge.getMIDletAccess(Phone.midlet).startApp();
		assertSame(c, Display.getDisplay(Phone.midlet).getCurrent());
		assertSame(g, c.game);
	}

	@Test
	public void job02MainMenuWrapsAndOpensItems() throws Exception {
		// Phone.start gives a game reset to the main menu, so menuIndex begins at 0.
		RaceGame g = Phone.start();
		// LEFT wraps 0 to 4 and RIGHT wraps 4 back to 0; '6' moves right like RIGHT, and UP moves
		// left.
		key(LEFT, () -> num(g, "menuIndex") == 4);
		key(RIGHT, () -> num(g, "menuIndex") == 0);
		key('6', () -> num(g, "menuIndex") == 1);
		key(UP, () -> num(g, "menuIndex") == 0);
		// '5' selects like SELECT, so item 0 opens level choice (state 2); SOFT_RIGHT goes back to
		// the menu (state 0).
		key('5', () -> g.state == 2);
		key(SOFT_RIGHT, () -> g.state == 0);
		key(DOWN, () -> num(g, "menuIndex") == 1);
		// SOFT_LEFT also selects, so on item 1 it opens the high scores (state 3).
		key(SOFT_LEFT, () -> g.state == 3);
	}

	@Test
	public void job03LevelChoiceOffersUnlockedLevelsAndStartsTheRace() throws Exception {
		// Cleared progress stores unlocked level 0, so only level 1 can be chosen.
		Phone.clearProgress();
		RaceGame g = Phone.start();
		key(SELECT, () -> g.state == 2);
		tap(RIGHT);
		// The sleep gives a locked move time to happen; the index must still be 0.
		Thread.sleep(600);
		assertEquals("level 2 is locked", 0, num(g, "menuIndex"));
		key(SELECT, () -> g.state == 6);
		// Level 1 has 2 sirens, a 4000 distance goal, 7 cars and 800 dollars.
		assertRace(g, 1, 2, 4000, 7, 800);

		Phone.clearProgress();
		RaceGame g3 = Phone.start();
		set(g3, "unlockedLevel", (byte) 2);
		// With unlockedLevel 2, three levels are open, so LEFT from 0 wraps to index 2, which is
		// level 3.
		key(SELECT, () -> g3.state == 2);
		key(LEFT, () -> num(g3, "menuIndex") == 2);
		key(SELECT, () -> g3.state == 6);
		assertRace(g3, 3, 5, 15000, 25, 3000);
	}

	@Test
	public void job04RaceKeysStartSteerAndEndWithAScore() throws Exception {
		RaceGame g = race(1);
		// The first key only acknowledges the start, so targetSteer stays 0.
		tap(RIGHT);
		assertEquals("the first key only starts the race", 0, g.targetSteer);
		assertFalse((Boolean) get(g, "awaitingStart"));
		// With arrowControls on (the first-run setting, see job 11), RIGHT steers by 100 and '2'
		// sets targetSpeed to -85.
		canvas().keyPressed(RIGHT);
		assertEquals(100, g.targetSteer);
		waitFor(() -> num(g, "playerX") > 95, 5000);
		canvas().keyReleased(RIGHT);
		assertEquals(0, g.targetSteer);
		canvas().keyPressed('2');
		assertEquals(-85, g.targetSpeed);
		canvas().keyReleased('2');
		assertEquals(0, g.targetSpeed);

		// In the other layout, '6' steers right and '5' steers left. Releasing one key while the
		// other is held keeps the held key's direction.
		g.arrowControls = false;
		canvas().keyPressed('6');
		assertEquals(100, g.targetSteer);
		canvas().keyPressed('5');
		assertEquals(-100, g.targetSteer);
		canvas().keyReleased('6');
		assertEquals("release of 6 keeps the left motion", -100, g.targetSteer);
		canvas().keyReleased('5');
		canvas().keyPressed('1');
		assertEquals(-85, g.targetSpeed);
		canvas().keyReleased('1');
		canvas().keyPressed('4');
		assertEquals(85, g.targetSpeed);
		canvas().keyReleased('4');
		// '9' uses a siren, so level 1's 2 sirens become 1.
		tap('9');
		assertEquals(1, num(g, "sirensLeft"));

		// The off-canvas race gets no keys, so it runs until hits or fuel end it. The score stored
		// at newScoreIndex must equal bonusScore plus distance plus dollarCount.
		RaceGame off = Phone.offRace(1);
		stepUntil(off, () -> num(off, "newScoreIndex") != -1);
		assertTrue(num(off, "hitCount") >= RaceGame.maxHits || (Boolean) get(off, "outOfFuel"));
		int score = num(off, "bonusScore") + num(off, "distance") + num(off, "dollarCount");
		assertEquals(score, ((int[]) get(off, "highScores"))[num(off, "newScoreIndex")]);
	}

	@Test
	public void job05PauseOpensTheMenuAndContinueResumesTheSameRace() throws Exception {
		RaceGame g = race(1);
		// This tap only starts the race; the distance then grows on its own.
		tap('2');
		waitFor(() -> num(g, "distance") > 0, 5000);
		// SOFT_RIGHT pauses at once (state 1), with no wait needed.
		tap(SOFT_RIGHT);
		assertEquals(1, g.state);
		int distance = num(g, "distance");
		// Continuing must keep the race: the distance must not drop below the paused value, and it
		// must keep rising.
		key(SELECT, () -> g.state == 6);
		assertTrue(num(g, "distance") >= distance);
		waitFor(() -> num(g, "distance") > distance, 5000);
	}

	@Test
	public void job06NameEntryTypesAndSavesAnEightLetterName() throws Exception {
		Phone.clearProgress();
		RaceGame g = Phone.offRace(1);
		// The race runs off the canvas until results show a rank. The game is then moved onto the
		// canvas so that its keys reach it.
		stepUntil(g, () -> g.resultsShown() && num(g, "newScoreIndex") != -1);
		int rank = num(g, "newScoreIndex");
		int score = ((int[]) get(g, "highScores"))[rank];
		canvas().game = g;
		tap('0');
		assertEquals(10, g.state);

		// SELECT with an empty name must leave name entry open (state 10).
		tap(SELECT);
		Thread.sleep(300);
		assertEquals("an empty name is not saved", 10, g.state);
		// Each tap is a different key, so each one commits the letter before it, giving the first
		// letter of keys 2 to 9.
		for (char k = '2'; k <= '9'; k++) {
			tap(k);
		}
		// The last pending letter reaches playerName only after a later commit, so the test polls
		// for it instead of asserting at once.
		waitFor(() -> "adgjmptw".equals(get(g, "playerName")), 3000);
		// SOFT_LEFT saves the name and goes to level choice. A fresh store load must then show the
		// name and score at the rank.
		key(SOFT_LEFT, () -> g.state == 2);

		HighwayStore s = new HighwayStore();
		s.load();
		assertEquals("adgjmptw", s.getNames()[rank]);
		assertEquals(score, s.getScores()[rank]);
	}

	@Test
	public void job07HighScoresShowTheStoredTable() throws Exception {
		Phone.clearProgress();
		HighwayStore s = new HighwayStore();
		s.load();
		int[] scores = {900, 500, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		// The table is stored with first rank 4. Names shorter than eight letters come back padded
		// with '\0' to eight, so "bob" reads as "bob\0\0\0\0\0".
		s.saveRanking(4, scores, new String[] {"ann", "bob", "", "", "", "", "", "", "", "", ""});
		RaceGame g = Phone.start();
		key(RIGHT, () -> num(g, "menuIndex") == 1);
		key(SELECT, () -> g.state == 3);
		Thread.sleep(100);
		assertEquals(4, num(g, "firstRank"));
		assertArrayEquals(scores, (int[]) get(g, "highScores"));
		assertEquals("bob\0\0\0\0\0", ((String[]) get(g, "highScoreNames"))[1]);
		key(SOFT_RIGHT, () -> g.state == 0);
	}

	@Test
	public void job08OptionsToggleLayoutAndSetVolume() throws Exception {
		Phone.clearProgress();
		RaceGame g = Phone.start();
		// Three LEFT presses go 0 to 4, 3 and 2, which is the options item; it opens as state 4.
		key(LEFT, () -> num(g, "menuIndex") == 4);
		key(LEFT, () -> num(g, "menuIndex") == 3);
		key(LEFT, () -> num(g, "menuIndex") == 2);
		key(SELECT, () -> g.state == 4);
		// SELECT on the first options item turns arrowControls off.
		key(SELECT, () -> !g.arrowControls);
		key(RIGHT, () -> num(g, "menuIndex") == 1);
		// The test waits for index 4 after SELECT on item 1; after that, LEFT and RIGHT change the
		// volume: 4 to 5, 6, then back to 5.
		key(SELECT, () -> num(g, "menuIndex") == 4);
		key(RIGHT, () -> num(g, "volume") == 5);
		key(RIGHT, () -> num(g, "volume") == 6);
		key(LEFT, () -> num(g, "volume") == 5);
		key(SOFT_RIGHT, () -> g.state == 0);
		// Leaving options returns to the menu with the options item still chosen, and both
		// settings are already stored.
		assertEquals(2, num(g, "menuIndex"));
		HighwayStore s = new HighwayStore();
		s.load();
		assertFalse(s.hasArrowControls());
		assertEquals(5, s.getVolume());
	}

	@Test
	public void job09HelpScrollsTwoRowsWithinItsBounds() throws Exception {
		RaceGame g = Phone.start();
		// UP twice goes 0 to 4 to 3, which is help (state 5); each DOWN or UP moves the scroll by
		// two rows.
		key(UP, () -> num(g, "menuIndex") == 4);
		key(UP, () -> num(g, "menuIndex") == 3);
		key(SELECT, () -> g.state == 5);
		key(DOWN, () -> num(g, "helpScrollIndex") == 2);
		key(UP, () -> num(g, "helpScrollIndex") == 0);
		set(g, "helpScrollIndex", 66);
		key(DOWN, () -> num(g, "helpScrollIndex") == 67);
		key(SOFT_RIGHT, () -> g.state == 0);
	}

	@Test
	public void job11ProgressSurvivesARestart() throws Exception {
		canvas();
		// bootGame was read at boot, before any test wrote progress, so it holds first-run values:
		// level 0, arrows, volume 4, rank 1, zero scores.
		RaceGame first = Phone.bootGame;
		assertEquals(0, num(first, "unlockedLevel"));
		assertTrue(first.arrowControls);
		assertEquals(4, num(first, "volume"));
		assertEquals(1, num(first, "firstRank"));
		assertArrayEquals(new int[11], (int[]) get(first, "highScores"));

		RaceGame g = Phone.start();
		// Level 1 has every goal done and level 2 has only its middle goal. reset((byte) 0) is the
		// step that stores these values.
		byte[][] stars = {{1, 1, 1}, {0, 1, 0}, {0, 0, 0}};
		set(g, "completion", stars);
		set(g, "volume", (byte) 2);
		g.arrowControls = false;
		g.reset((byte) 0);
		String[] names = {"zed", "", "", "", "", "", "", "", "", "", ""};
		int[] scores = {1234, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		HighwayStore s = new HighwayStore();
		s.load();
		s.saveRanking(7, scores, names);

		// A new game's init loads the stored progress. Level 2 is unlocked because level 1's first
		// two goals are done, while level 2's are not.
		RaceGame again = new RaceGame();
		again.init();
		assertEquals(1, num(again, "unlockedLevel"));
		assertArrayEquals(stars, (byte[][]) get(again, "completion"));
		assertFalse(again.arrowControls);
		assertEquals(2, num(again, "volume"));
		assertEquals(7, num(again, "firstRank"));
		assertArrayEquals(scores, (int[]) get(again, "highScores"));
		assertEquals("zed\0\0\0\0\0", ((String[]) get(again, "highScoreNames"))[0]);
	}

	@Test
	public void job12AHitIsReportedOnceForTheVibration() throws Exception {
		RaceGame g = race(2);
		// Level 2 gives up to 20 s for a collision; the test waits until a hit is counted and
		// hitFlag is cleared again.
		tap('0');
		waitFor(() -> num(g, "hitCount") > 0 && !(Boolean) get(g, "hitFlag"), 20000);
		// Once the flag is cleared, consumeHit must report nothing, so each hit vibrates only
		// once.
		assertFalse(g.consumeHit());
		assertNotNull(get(g, "collisionPlayer"));
	}

	/**
	 * Compares all five values as one array, so a failure shows every value together.
	 */
	private static void assertRace(RaceGame g, int level, int sirens, int distance, int cars, int dollars) {
		assertArrayEquals(new int[] {level, sirens, distance, cars, dollars}, new int[] {num(g, "level"), num(g, "sirensLeft"),
				num(g, "distanceGoal"), num(g, "crashGoal"), num(g, "dollarGoal")});
	}

	/** A race at the given level on the canvas, waiting for its first key. */
	private static RaceGame race(int level) throws Exception {
		// startLevel is called on the game already on the canvas, so the loop sets playing; the
		// first key is still awaited.
		RaceGame g = Phone.start();
		g.startLevel(level);
		waitFor(() -> (Boolean) get(g, "playing"), 5000);
		return g;
	}
}
