/*
 * Checks RaceGame's rules, HighwayStore's record layouts and BitmapFont widths directly, mostly by
 * calling methods rather than pressing keys. game() clears stored progress before init, so every
 * game starts from first-run values. results() and goalsPassed() set private fields by reflection,
 * then advance the game with render, update or Phone.step so that it acts on them.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.get;
import static unnamed.Phone.num;
import static unnamed.Phone.set;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules the jobs rest on. */
public class RulesTest {

	private static RaceGame game() throws Exception {
		// Clearing first matters because init loads from the shared store.
		Phone.clearProgress();
		RaceGame g = new RaceGame();
		g.init();
		return g;
	}

	@Test
	public void storeKeepsScoresRankStartAndNamesInItsByteLayouts() throws Exception {
		Phone.clearProgress();
		HighwayStore s = new HighwayStore();
		s.load();
		int[] scores = new int[11];
		scores[0] = 70000;
		scores[10] = 255;
		String[] names = {"abcdefghij", "x", "", "", "", "", "", "", "", "", ""};
		s.saveRanking(1000, scores, names);
		byte[][] grid = {{1, 0, 0}, {0, 0, 0}, {0, 1, 0}};
		s.save((byte) 2, grid, false, (byte) 7);

		// The bytes are read straight from the record store. First rank 1000 is two big-endian
		// bytes, 3*256+232. The score 70000 takes three bytes, 1*65536+17*256+112.
		RecordStore rs = RecordStore.openRecordStore("HighwayRData", false);
		assertArrayEquals(new byte[] {3, (byte) 232}, rs.getRecord(3));
		byte[] ranks = rs.getRecord(4);
		assertArrayEquals(new byte[] {1, 17, 112}, new byte[] {ranks[0], ranks[1], ranks[2]});
		// Record 5 holds the first name cut to eight ISO-8859-1 bytes.
		assertEquals("abcdefgh", new String(rs.getRecord(5), "ISO-8859-1"));
		assertEquals(1, rs.getRecord(1)[8]);
		// Record 2 holds the layout as 0 for false, then the volume 7.
		assertArrayEquals(new byte[] {0, 7}, rs.getRecord(2));

		HighwayStore again = new HighwayStore();
		again.load();
		assertEquals(1000, again.getFirstRank());
		assertArrayEquals(scores, again.getScores());
		assertEquals("abcdefgh", again.getNames()[0]);
		// Names shorter than eight come back padded with '\0'.
		assertEquals("x\0\0\0\0\0\0\0", again.getNames()[1]);
		assertEquals(2, again.getLevel());
		assertArrayEquals(grid, again.getGrid());
		assertFalse(again.hasArrowControls());
		assertEquals(7, again.getVolume());
	}

	@Test
	public void multiTapCyclesLettersThenDigitAndCommitsOnAnotherKey() throws Exception {
		RaceGame g = game();
		set(g, "playerName", "");
		set(g, "lastKey", (byte) -1);
		// Key 7 cycles p, q, r, s, then the digit, then wraps to p. The pending letter stays out
		// of playerName until a different key commits it.
		char[] seven = {'p', 'q', 'r', 's', '7', 'p'};
		for (char c : seven) {
			g.typeKey((byte) 7);
			assertEquals(c, ((Character) get(g, "keyChar")).charValue());
		}
		char[] two = {'a', 'b', 'c', '2', 'a'};
		for (char c : two) {
			g.typeKey((byte) 2);
			assertEquals(c, ((Character) get(g, "keyChar")).charValue());
		}
		assertEquals("p", get(g, "playerName"));
		// The 'a' that key 2 left pending after five presses is committed by key 9, which starts a
		// pending 'w'.
		g.typeKey((byte) 9);
		assertEquals("pa", get(g, "playerName"));
		assertEquals('w', ((Character) get(g, "keyChar")).charValue());

		set(g, "playerName", "abcdefgh");
		// With eight letters already, the key is refused and nothing is left pending.
		g.typeKey((byte) 3);
		assertFalse("a full name takes no key", (Boolean) get(g, "keyPending"));
	}

	@Test
	public void nameEntryMovesTheCursorAndClearDeletesLeftOfIt() throws Exception {
		RaceGame g = game();
		// State 10 is name entry, with the cursor at the end of "abc".
		g.reset((byte) 10);
		set(g, "newScoreIndex", 0);
		set(g, "playerName", "abc");
		set(g, "cursorPos", 3);
		set(g, "keyPending", false);
		g.pressLeft();
		g.update(10);
		g.releaseLeft();
		assertEquals(2, num(g, "cursorPos"));
		// Clear deletes the letter left of the cursor: from "abc" with the cursor at 2, 'b' goes,
		// leaving "ac" with the cursor at 1.
		g.pressClear();
		g.update(10);
		assertEquals("ac", get(g, "playerName"));
		assertEquals(1, num(g, "cursorPos"));
	}

	@Test
	public void resetUnlocksALevelOnlyAfterTheFirstTwoGoalsOfTheOneBefore() throws Exception {
		// completion[level][goal]: goals 0 and 2 of level 1 are not enough; adding goal 1 unlocks
		// the next level.
		RaceGame g = game();
		byte[][] stars = (byte[][]) get(g, "completion");
		stars[0][0] = 1;
		stars[0][2] = 1;
		g.reset((byte) 0);
		assertEquals(0, num(g, "unlockedLevel"));
		stars[0][1] = 1;
		g.reset((byte) 0);
		assertEquals(1, num(g, "unlockedLevel"));
		stars[1][0] = 1;
		stars[1][1] = 1;
		g.reset((byte) 0);
		assertEquals(2, num(g, "unlockedLevel"));
		// reset also stores the unlocked level.
		HighwayStore s = new HighwayStore();
		s.load();
		assertEquals(2, s.getLevel());
	}

	@Test
	public void resultsInsertTheScoreAboveTheFirstEntryItBeatsWithTiesBelow() throws Exception {
		int[] table = {5000, 1500, 1500, 900, 0, 0, 0, 0, 0, 0, 0};
		// The score lands below the equal 1500 entries at index 3. The lower entries shift down by
		// one, and the last one drops off.
		RaceGame g = results(1, 1500, table);
		assertEquals(3, num(g, "newScoreIndex"));
		assertArrayEquals(new int[] {5000, 1500, 1500, 1500, 900, 0, 0, 0, 0, 0, 0}, (int[]) get(g, "highScores"));

		// The score is more than the distance alone, so level 2 with 1001 ranks at 1, and level 3
		// with 3000 takes the top.
		assertEquals(1, num(results(2, 1001, table), "newScoreIndex"));
		assertEquals(0, num(results(3, 3000, table), "newScoreIndex"));

		int[] full = {9000, 9000, 9000, 9000, 9000, 9000, 9000, 9000, 9000, 9000, 9000};
		// No entry is beaten, so newScoreIndex stays -1, and leaving name entry goes straight to
		// level choice.
		RaceGame none = results(1, 100, full);
		assertEquals(-1, num(none, "newScoreIndex"));
		none.reset((byte) 10);
		none.update(10);
		assertEquals("no rank goes to level choice", 2, none.state);
	}

	@Test
	public void raceEndsOnAllGoalsOnlyOnLevelsOneAndTwoOutsideFreeMode() throws Exception {
		// Passing all goals sets tasksDone on levels 1 and 2. On level 3, or once level 1's row is
		// full (free mode), the race does not end.
		assertTrue((Boolean) get(goalsPassed(1, false), "tasksDone"));
		assertTrue((Boolean) get(goalsPassed(2, false), "tasksDone"));
		assertFalse(goalsPassed(3, false).isGameOver());
		assertFalse(goalsPassed(1, true).isGameOver());
	}

	@Test
	public void fontWidthsFollowEachTypesTable() throws Exception {
		Phone.canvas();
		BitmapFont big = new BitmapFont("Shrift.png", 0);
		BitmapFont small = new BitmapFont("Shrift1.png", 1);
		BitmapFont help = new BitmapFont("Shrift2.png", 2);
		assertEquals(7 + 9 + 8 + 7, big.measureText("04 f", 4));
		assertEquals(8 + 8 + 5 + 8 + 11, small.measureText("10\n w", 5));
		assertEquals(0, small.measureText("\0", 1));
		assertEquals(6 + 9 + 6 + 6, help.measureText("06 v", 4));
		// drawText's result for "10" is 8, not the 16 that measureText gives for the same two
		// characters.
		assertEquals(8, small.drawText(Image.createImage(240, 320).getGraphics(), "10", 120, 0, true));
	}

	/** A game whose race at level has ended with the given distance score and results shown. */
	private static RaceGame results(int level, int distance, int[] table) throws Exception {
		Phone.clearProgress();
		// gameOver, the timer and distance are set directly; the ranking is then read after one
		// render.
		RaceGame g = Phone.offRace(level);
		set(g, "highScores", table.clone());
		set(g, "gameOver", true);
		set(g, "messageTimer", 3001L);
		set(g, "distance", distance);
		g.render(Image.createImage(240, 320).getGraphics());
		return g;
	}

	private static RaceGame goalsPassed(int level, boolean free) throws Exception {
		RaceGame g = game();
		// A full row 0 in completion is what makes level 1 run in free mode.
		if (free) {
			set(g, "completion", new byte[][] {{1, 1, 1}, {0, 0, 0}, {0, 0, 0}});
		}
		g.startLevel(level);
		g.acknowledgeStart();
		// The first step starts the race running. The counters are then set one past each goal,
		// with distanceScaled at 1000 per distance unit. The second step lets the game check the
		// goals.
		Phone.step(g, 1);
		set(g, "distanceScaled", (num(g, "distanceGoal") + 1) * 1000);
		set(g, "crashCount", num(g, "crashGoal") + 1);
		set(g, "dollarCount", num(g, "dollarGoal") + 1);
		Phone.step(g, 1);
		return g;
	}
}
