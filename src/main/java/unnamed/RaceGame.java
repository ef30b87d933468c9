/*
 * Runs a four-lane driving game for a 240×320 MIDP screen. One object holds every screen's data,
 * loads its images, bitmap fonts and MIDI sounds, advances the simulation in update and draws in
 * render. The byte field state picks the branch that both update and render run, and the public
 * press, release, typeKey and steering methods only set flags or targets that the next update
 * reads. Positions are kept in thousandths of a pixel in the Scaled fields and speeds in pixels
 * per second. A fixed oblique projection maps road coordinates to the screen. Level progress,
 * settings and an eleven-row score table are loaded from and saved to a HighwayStore.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Every screen lives in this one object: update and render each branch on state, so a new screen
 * needs a branch in both and a state value no other branch uses.
 */
public final class RaceGame{

	/**
	 * Shared source for every random choice; each use takes Math.abs of nextInt and then a
	 * remainder, such as % 4 for a lane from 0 to 3.
	 */
	private Random random;
	/**
	 * requestStart sets startRequested when a level is picked on the level screen. The next render
	 * of the loading screen (state 7) turns it into startConfirmed, and reset clears both.
	 */
	public boolean startRequested;
	public boolean startConfirmed;
	/**
	 * Stays true while no closure has been released onto the road; the back end of a closure
	 * starts moving only once this is false, which happens when the closure warning ends.
	 */
	private boolean closureIdle;
	/**
	 * Level number from 1 to 3 chosen on the level screen; startLevel puts it back to 0.
	 */
	public byte levelChoice;
	private long stripeTimer;
	/**
	 * outOfFuel and tasksDone choose which end message render shows during the first 2000 ms after
	 * the run ends.
	 */
	private boolean outOfFuel;
	private boolean tasksDone;
	/**
	 * Set by startLevel when all three goals of the level are already done. The start prompt then
	 * differs, and passing the goals again does not end the run.
	 */
	private boolean freeMode;
	/**
	 * Row of the score table taken by this run's total, or -1 before insertion. It stays -1 when
	 * the total beats no row, and name entry then returns straight to the level screen.
	 */
	private int newScoreIndex;
	/**
	 * Shared animation frame 0, 1 or 2 for the road stripes and both roadside strips; it steps
	 * every 70 ms.
	 */
	private int frame;
	/**
	 * Points for destroyed cars by type: 70 for types 0 and 1, 100 for 2 and 3, 50 for 4, 150 for
	 * 5 and 250 for 6.
	 */
	private int bonusScore;
	/**
	 * Rank printed beside the top score row; row i shows firstRank + i.
	 */
	private int firstRank;
	private int[] highScores;
	private int cursorPos;
	/**
	 * Only render in state 6 sets this and only reset clears it, so the driving branch of update
	 * does nothing until a driving frame has been drawn.
	 */
	private boolean playing;
	/**
	 * True from startLevel until acknowledgeStart. Meanwhile update only animates the road and
	 * advances messageTimer, which blinks the start prompt.
	 */
	private boolean awaitingStart;
	private String[] highScoreNames;
	private Image leftSideImage;
	private Image rightSideImage;
	private Image[] stripeImages;
	private Image[] boomImages;
	private Image sideSparks;
	private Image frontSparks;
	private Image carsImage;
	private Image[] trafficImages;
	private Image fuelBonusImage;
	private Image healBonusImage;
	private Image sirenImage;
	private Image sirenLightImage;
	private Image sirenBonusImage;
	private Image dollars100Image;
	private Image dollars300Image;
	private Image dollars500Image;
	private Image coneImage;
	private Image noWayImage;
	private Image closedImage;
	private Image fuelIndicator;
	private Image healthIndicator;
	private Image carsIcon;
	private Image dollarsIcon;
	private Image digitsImage;
	private Image fuelSign;
	private Image healSign;
	private Image sirenSign;
	private Image dollarSign;
	private Image menuBackground;
	private Image menuHighscores;
	private Image newGameLogo;
	private Image highscoresLogo;
	private Image optionsLogo;
	private Image controlsLogo;
	private Image soundLogo;
	private Image helpLogo;
	private Image exitLogo;
	private Image newGameLogoSelected;
	private Image highscoresLogoSelected;
	private Image optionsLogoSelected;
	private Image controlsLogoSelected;
	private Image soundLogoSelected;
	private Image helpLogoSelected;
	private Image exitLogoSelected;
	private Image leftArrow;
	private Image rightArrow;
	private Image firstGoal;
	private Image secondGoal;
	private Image thirdGoal;
	private Image firstLevelIcon;
	private Image secondLevelIcon;
	private Image thirdLevelIcon;
	private Image newGameText;
	private Image levelText;
	private Image continueText;
	private Image highscoresText;
	private Image optionsText;
	private Image controlsText;
	private Image soundText;
	private Image helpText;
	private Image exitText;
	private Image helpMenu;
	private Image controlsMenu;
	private Image titleImage;
	private Image coverImage;
	private Image adImage;
	private Image arrowUp;
	private Image arrowDown;
	private Image arrowLeft;
	private Image arrowRight;
	private Image fireIcon;
	private Image soundMenu;
	private Image soundMenuLow;
	private Image soundBarOff;
	private Image soundBarOn;
	private Image star;
	private Image starEmpty;
	private Image cursorImage;
	private Image helpScroll;
	/**
	 * Six MIDI players. Every effect stops all six before starting its own, so at most one sound
	 * plays at a time.
	 */
	private Player menuPlayer;
	private Player sirenPlayer;
	private Player collisionPlayer;
	private Player explosionPlayer;
	private Player bonusPlayer;
	private Player repairPlayer;
	/**
	 * playerX and playerY are whole pixels copied from the Scaled fields (thousandths) after each
	 * move. prevPlayerXScaled keeps the x from before the latest move, and car collisions use it
	 * to tell a head-on hit from a side hit.
	 */
	private int playerX;
	private int prevPlayerXScaled;
	private int playerY;
	private int playerXScaled;
	private int playerYScaled;
	/**
	 * steer and speed are the player's sideways and forward velocities in pixels per second. Each
	 * update eases them toward targetSteer and targetSpeed by elapsed/5.
	 */
	private int steer;
	private int speed;
	public int targetSteer;
	public int targetSpeed;
	public static int playerWidth;
	public static int playerHeight;
	public static int bottomMargin;
	/**
	 * Four traffic slots, each made for lane i when it spawns. carLane follows a car once it
	 * settles exactly on another lane's centre.
	 */
	private boolean[] carActive;
	private boolean[] carYielding;
	private boolean[] carChangingLane;
	private int[] carX;
	private int[] carY;
	private int[] carType;
	private int[] carXScaled;
	private int[] carYScaled;
	private int[] carSpeed;
	private int[] carVelocityX;
	/**
	 * Speed remembered for a lane, so that a new car or a car changing into it can match the
	 * traffic there; 0 means no speed is known.
	 */
	private int[] laneSpeed;
	private int[] carLane;
	/**
	 * Per car type 0 to 6: hit-box width and height in road pixels, and the offsets that line the
	 * sprite up with that box.
	 */
	private int[] typeWidth;
	private int[] typeHeight;
	private int[] typeOffsetX;
	private int[] typeOffsetY;
	/**
	 * Five entries: car slots 0 to 3, and 4 for the player's car. render draws them in this order,
	 * so later entries cover earlier ones.
	 */
	private int[] drawOrder;
	private int hitCount;
	/**
	 * Cell 0 to 7 of the player-car sheet, four columns by two rows of 49×56. Each cell shows a
	 * mix of up to three damage marks, and a health pickup returns it to 0.
	 */
	private byte carsFrame;
	/**
	 * Hits that end the run: 4, or 5 once the third goal of the second level is done. A type-6 car
	 * counts as two hits.
	 */
	public static int maxHits;
	public static int boomFrames;
	public static int boomSpeed;
	/**
	 * Two explosion slots and four slots each for side and front sparks. Their X fields are whole
	 * pixels and their Y fields thousandths, and each slot animates on its own timer.
	 */
	private int[] boomFrame;
	private int[] boomX;
	private int[] boomY;
	private int[] boomOffsetX;
	private int[] boomOffsetY;
	private long[] boomTimer;
	private boolean[] boomActive;
	private int[] sideSparkFrame;
	private int[] sideSparkX;
	private int[] sideSparkY;
	private long[] sideSparkTimer;
	private boolean[] sideSparkActive;
	private int[] frontSparkFrame;
	private int[] frontSparkX;
	private int[] frontSparkY;
	private long[] frontSparkTimer;
	private boolean[] frontSparkActive;
	/**
	 * Metres travelled, in thousandths; it grows by 42 per ms, so distance rises by 42 per second.
	 */
	private int distanceScaled;
	private int distance;
	private int distanceGoal;
	private int crashCount;
	private int crashGoal;
	private int dollarCount;
	private int dollarGoal;
	/**
	 * Drains 2 per ms, so a 60000 tank lasts 30 s. A fuel pickup adds 30000, which is 15 s, up to
	 * fuelCapacity.
	 */
	private int fuelLevel;
	private int fuelCapacity;
	private boolean inProgress;
	/**
	 * Side of the square hit box shared by all four pickup kinds.
	 */
	public static int pickupSize;
	/**
	 * Fuel, health, siren and money pickups each use the same set of fields. The lane is -1 while
	 * none is pending, then a warning phase blinks a sign, then the pickup falls at 210 pixels per
	 * second. An idle pickup is parked at y 210.
	 */
	private int fuelX;
	private int fuelY;
	private int fuelYScaled;
	private boolean fuelSignOn;
	private boolean fuelWarning;
	private boolean fuelBlocked;
	private boolean fuelSpawned;
	private int fuelLane;
	private int fuelSpawnTimer;
	private int fuelSignTimer;
	private int fuelSpeed;
	private int healthX;
	private int healthY;
	private int healthYScaled;
	private boolean healthSignOn;
	private boolean healthWarning;
	private boolean healthBlocked;
	private boolean healthSpawned;
	private int healthLane;
	private int healthSpawnTimer;
	private int healthSignTimer;
	private int healthSpeed;
	private int sirenBonusX;
	private int sirenBonusY;
	private int sirenBonusYScaled;
	private boolean sirenBonusSignOn;
	private boolean sirenBonusWarning;
	private boolean sirenBonusBlocked;
	private boolean sirenBonusSpawned;
	private int sirenBonusLane;
	private int sirenBonusSpawnTimer;
	private int sirenBonusSignTimer;
	private int sirenBonusSpeed;
	private int moneyX;
	private int moneyY;
	private int moneyYScaled;
	private boolean moneySignOn;
	private boolean moneyWarning;
	private boolean moneyBlocked;
	private boolean moneySpawned;
	private int moneyLane;
	private int moneySpawnTimer;
	private int moneySignTimer;
	private int moneySpeed;
	/**
	 * Value of the current money pickup: 100, 300 or 500. It also picks which image is drawn.
	 */
	private int moneyAmount;
	/**
	 * Lane closures happen only when level > 2. closedLane is 0, 3 or -1, and the front and back
	 * ends fall separately. closureTimer counts from the warning until it passes closureDuration,
	 * which releases the back end.
	 */
	private long closureSpawnTimer;
	private long closureTimer;
	private long closureDuration;
	private long closedSignTimer;
	private int closedLane;
	/**
	 * On the first level one slot never spawns: the lane of the last removed car, or a random one
	 * when none is set.
	 */
	private int emptyLane;
	private int closureFrontY;
	private int closureBackY;
	private int closureFrontYScaled;
	private int closureBackYScaled;
	private int closureFrontSpeed;
	private int closureBackSpeed;
	private boolean closedSignOn;
	private boolean closureWarning;
	private boolean closureSpawned;
	private boolean closureBlocked;
	/**
	 * Random 0 to 14, rolled each update while the front end is past y 200. It shifts where the
	 * cone row starts.
	 */
	private int coneJitter;
	/**
	 * Pickup and closure rolls run only after more than 700 ms have built up here.
	 */
	private int spawnCheckTimer;
	public static int maxSirens;
	/**
	 * Sirens left, capped at maxSirens, which startLevel sets to 2, 3 or 5.
	 */
	private int sirensLeft;
	/**
	 * True from useSiren until a car ahead is made to yield or 2000 ms pass.
	 */
	private boolean sirenSounding;
	/**
	 * Milliseconds since the last siren, pinned at 2001 when idle. Below 2000 the roof light is
	 * drawn and useSiren refuses. Name entry reuses it as the cursor blink clock.
	 */
	private long sirenTimer;
	/**
	 * reset and startLevel set this, and every driving update clears it. The first cars of a run
	 * get staggered heights, and name entry redraws its table only while it is set.
	 */
	private boolean initialSpawn;
	private int sirenLightFrame;
	private long sirenLightTimer;
	/**
	 * Set by every collision between the player's car and traffic; consumeHit reads and clears it.
	 */
	private boolean hitFlag;
	/**
	 * Screen selector: 0 main menu with no run, 1 main menu with a paused run, 2 level select, 3
	 * score table, 4 controls and sound, 5 help, 6 driving, 7 loading, 8 and 9 timed full-screen
	 * images, 10 name entry.
	 */
	public byte state;
	/**
	 * Selected item. Its range depends on state, and on the options screen the value 4 means the
	 * volume bar is being edited.
	 */
	private byte menuIndex;
	/**
	 * Time of the last menu step. Menus act only once more than 490 ms have passed, and the press
	 * methods backdate this by 500 ms so a fresh press acts on the next update.
	 */
	private long inputTime;
	/**
	 * Flags set by the press methods. Each press clears the others, so only one direction or
	 * action counts at a time.
	 */
	private boolean leftHeld;
	private boolean rightHeld;
	private boolean upHeld;
	private boolean downHeld;
	private boolean selectPressed;
	private boolean backPressed;
	private boolean clearPressed;
	/**
	 * Set when Exit is chosen on the main menu.
	 */
	public boolean exitRequested;
	/**
	 * Which control layout the options screen shows; it is saved with the other settings.
	 */
	public boolean arrowControls;
	private long splashTimer;
	private BitmapFont font;
	private BitmapFont smallFont;
	private BitmapFont helpFont;
	/**
	 * Multi-tap state. lastKey is the key of the pending character or -1, keyStreak counts repeats
	 * of that key, keyChar is the pending character, and keyPending shows it is displayed and
	 * waiting to be committed.
	 */
	private byte lastKey;
	private byte keyStreak;
	private char keyChar;
	private boolean keyPending;
	private String playerName;
	/**
	 * Volume step from 0 to 7. Players get volume*100/7, so step 5 gives level 71.
	 */
	private byte volume;
	/**
	 * Highest selectable level index, 0, 1 or 2; reset derives it from completion.
	 */
	private byte unlockedLevel;
	/**
	 * completion[level-1][goal] becomes 1 once that goal is reached; goal 0 is distance, 1
	 * destroyed cars and 2 dollars. The first two goals of a level unlock the next, and the third
	 * gives a perk.
	 */
	private byte[][] completion;
	private HighwayStore store;
	private int level;
	/**
	 * HUD page: 0 distance, 1 destroyed cars, 2 dollars. It changes every 2000 ms.
	 */
	private byte hudPage;
	private long hudTimer;
	/**
	 * Shared clock. It blinks the start prompt, times the end-of-run screens, and on name entry
	 * times the 1000 ms multi-tap commit.
	 */
	private long messageTimer;
	private boolean gameOver;
	/**
	 * Each goal message shows for 2000 ms after its goal is reached, then its flag turns off.
	 * dollarMsgOn also decides whether drawing the level screen restarts a level.
	 */
	private boolean distanceMsgOn;
	private boolean crashMsgOn;
	private boolean dollarMsgOn;
	private long distanceMsgTimer;
	private long crashMsgTimer;
	private long dollarMsgTimer;
	/**
	 * Help text in 80 rows: helpTitles holds a heading or "", and helpLines holds the body row at
	 * the same index.
	 */
	private String[] helpTitles;
	private String[] helpLines;
	private int helpScrollIndex;

	/**
	 * Draws n from the digit strip, where digit d sits 7·d pixels in, and advances 8 pixels per
	 * digit; the return value is 8 times the number of digits drawn. When centered is set, x is
	 * moved left by half of 7 times the digit count.
	 */
	private int drawNumber(Graphics g, int n, int x, int y, boolean centered) {
		int mult = 0; 
		int abbreviate = n;
		int endSave=0;
		if (centered) {
			// Counts digits: the first p greater than n ends the loop. For n = 123 it stops at p =
			// 1000 with mult 3, so endSave = 21/2 = 10. For n = 0 it stops at once and there is no
			// shift.
			for (int p = 1; p<=100000; p *= 10) {
				if (abbreviate % p == abbreviate) {
					endSave = (mult * 7) / 2;
					break;
				} else {
					mult++;
				}
			}
			// mult is reused below as the running x advance.
			mult = 0;
		}
		
		// Walks place values from 100000 down. The n >= p test skips leading zeros but keeps inner
		// ones, and the n == 0 case still draws one 0. For n = 305 it draws 3, 0 and 5 and returns
		// 24.
		for(int p = 100000; p > 0; p /= 10) {
			if(n >= p || (n == 0 && p == 1)) {
				// Clips to one 7×10 cell and draws the whole strip shifted left by 7 times the
				// digit, so only that digit shows. abbreviate holds n without its higher places,
				// so abbreviate/p is the current digit.
				g.setClip(x - endSave + mult, y, 7, 10);
				g.drawImage(digitsImage, x - endSave + mult - 7 * (abbreviate / p), y, 20);
				mult += 8;
			}
			abbreviate = n % p;
		}
		
		// Restores the full-screen clip that every later draw relies on.
		g.setClip(0, 0, 240, 320);

		return mult;
	}
	
	/**
	 * Fills the help text, reads saved data, then loads images, fonts and sounds. A missing image
	 * throws RuntimeException; a sound failure is swallowed, leaving that player and every later
	 * one unset.
	 */
	public final void init() {
		helpTitles = new String[80];
		helpLines = new String[80]; 
		// Headings sit at 0, 13, 52 and 66 and every other title is "", so a heading appears only
		// where a help section starts.
		helpTitles[0] = "\u043f\u0440\u0430\u0432\u0438\u043b\u0430 \u0438\u0433\u0440\u044bp"; //правила игрыp
		for (int i = 1; i < 80; i++) {
			helpTitles[i] = "";
		}
		
		helpTitles[13] = "\u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438"; //настройки
		helpTitles[52] = "\u0438\u043d\u0442\u0435\u0440\u0444\u0435\u0439\u0441p"; //интерфейсp
		helpTitles[66] = "\u043f\u0440\u043e\u0445\u043e\u0436\u0434\u0435\u043d\u0438\u0435p"; //прохождениеp
		
		// Rows that hold "" in both arrays give blank spacing on the help screen.
		helpLines[0] = ""; 
		
		helpLines[1] = "\u0432\u044b \u0443\u043f\u0440\u0430\u0432\u043b\u044f\u0435\u0442\u0435 \u0441\u043f\u043e\u0440\u0442\u0438\u0432\u043d\u044b\u043c \u0430\u0432v"; //вы управляете спортивным авv
		
		helpLines[2] = "\u0442\u043e\u043c\u043e\u0431\u0438\u043b\u0435\u043cs  \u0434\u0432\u0438\u0436\u0443\u0449\u0438\u043c\u0441\u044f  \u0441"; //томобилемs  движущимся  с
		
		helpLines[3] = "\u043e\u0433\u0440\u043e\u043c\u043d\u043e\u0439 \u0441\u043a\u043e\u0440\u043e\u0441\u0442\u044c\u044e \u043f\u043e \u0448\u043e\u0441\u0441\u0435r"; //огромной скоростью по шоссеr
		
		helpLines[4] = "\u043f\u043e\u043b\u044c\u0437\u0443\u044f\u0441\u044c \u043a\u043b\u0430\u0432\u0438\u0448\u0430\u043c\u0438 \u0443\u043f\u0440\u0430\u0432\u043b\u0435v"; //пользуясь клавишами управлеv
		
		helpLines[5] = "\u043d\u0438\u044fs \u0432\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u043e\u0431\u044a\u0435\u0437\u0436\u0430\u0442\u044c \u0438"; //нияs вы должны объезжать и
		
		helpLines[6] = "\u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0430\u0442\u044c \u0434\u0440\u0443\u0433\u0438\u0435 \u043c\u0430\u0448\u0438\u043d\u044bs \u0430"; //уничтожать другие машиныs а
		
		helpLines[7] = "\u0442\u0430\u043a\u0436\u0435 \u0441\u043e\u0431\u0438\u0440\u0430\u0442\u044c \u0431\u043e\u043d\u0443\u0441\u044br \u0432\u044b"; //также собирать бонусыr вы
		
		helpLines[8] = "\u043c\u043e\u0436\u0435\u0442\u0435 \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c\u0441\u044f \u0441\u0438\u0440\u0435\u043d\u043e\u0439s"; //можете пользоваться сиренойs
		
		helpLines[9] = "\u0447\u0442\u043e\u0431\u044b \u0434\u0440\u0443\u0433\u0438\u0435 \u043c\u0430\u0448\u0438\u043d\u044b \u043e\u0441\u0432\u043e\u0431\u043ev"; //чтобы другие машины освобоv
		
		helpLines[10] = "\u0434\u0438\u043b\u0438 \u043f\u043e\u043b\u043e\u0441\u0443r  \u0432\u044b\u0431\u0440\u0430\u0442\u044c \u043f\u043e\u0434\u0445\u043ev"; //дили полосуr  выбрать подхоv
		
		helpLines[11] = "\u0434\u044f\u0449\u0435\u0435  \u0432\u0430\u043c  \u0443\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435  \u0432\u044b"; //дящее  вам  управление  вы
		
		helpLines[12] = "\u043c\u043e\u0436\u0435\u0442\u0435   \u0432   \u043f\u0443\u043d\u043a\u0442\u0435   \u043c\u0435\u043d\u044e"; //можете   в   пункте   меню
		
		helpLines[13] = "            r \u0447\u0435\u043c \u0434\u0430\u043b\u044c\u0448\u0435 \u0432\u044b"; //            r чем дальше вы
		
		helpLines[14] = "\u043f\u0440\u043e\u0435\u0434\u0435\u0442\u0435s \u0442\u0435\u043c \u0431\u043e\u043b\u044c\u0448\u0435 \u043e\u0447\u043a\u043e\u0432 \u0432\u044b"; //проедетеs тем больше очков вы
		
		helpLines[15] = "\u043d\u0430\u0431\u0435\u0440\u0435\u0442\u0435r \u043d\u0430 \u043f\u0435\u0440\u0432\u043e\u043c \u0443\u0440\u043e\u0432\u043d\u0435 \u0443"; //наберетеr на первом уровне у
		
		helpLines[16] = "\u0432\u0430\u0441 \u043c\u043e\u0436\u0435\u0442 \u0431\u044b\u0442\u044c \u043c\u0430\u043a\u0441\u0438\u043c\u0443\u043c h"; //вас может быть максимум h
		
		helpLines[17] = "\u0441\u0438\u0440\u0435\u043d\u044bs \u043d\u0430 \u0432\u0442\u043e\u0440\u043e\u043c v is \u043d\u0430"; //сиреныs на втором v is на
		
		helpLines[18] = "\u0442\u0440\u0435\u0442\u044c\u0435\u043c v kr"; //третьем v kr
		helpLines[19] = "";
		helpLines[20] = "\u0432\u044b \u043c\u043e\u0436\u0435\u0442\u0435 \u0441\u0442\u0430\u043b\u043a\u0438\u0432\u0430\u0442\u044c \u0430\u0432\u0442\u043e\u043c\u043ev"; //вы можете сталкивать автомоv
		
		helpLines[21] = "\u0431\u0438\u043b\u0438 t\u043a\u0440\u043e\u043c\u0435 \u0433\u0440\u0443\u0437\u043e\u0432\u044b\u0445u \u0441 \u043f\u043ev"; //били tкроме грузовыхu с поv
		
		helpLines[22] = "\u043b\u043e\u0441\u044bs \u0431\u043e\u043a\u043e\u0432\u044b\u043c \u0443\u0434\u0430\u0440\u043e\u043cr \u043d\u043e \u043f\u0440\u0438"; //лосыs боковым ударомr но при
		
		helpLines[23] = "\u043a\u0430\u0436\u0434\u043e\u043c \u0441\u0442\u043e\u043b\u043a\u043d\u043e\u0432\u0435\u043d\u0438\u0438 \u0432\u044b \u043f\u043e\u0432v"; //каждом столкновении вы повv
		
		helpLines[24] = "\u0440\u0435\u0436\u0434\u0430\u0435\u0442\u0435  \u0441\u0432\u043e\u0439  \u0430\u0432\u0442\u043e\u043c\u043e\u0431\u0438\u043b\u044cr"; //реждаете  свой  автомобильr
		
		helpLines[25] = "\u0435\u0441\u043b\u0438 \u0432\u044b \u0441\u0442\u043e\u043b\u043a\u043d\u0435\u0442\u0435 \u0434\u0440\u0443\u0433\u043e\u0439 \u0430\u0432v"; //если вы столкнете другой авv
		
		helpLines[26] = "\u0442\u043e\u043c\u043e\u0431\u0438\u043b\u044c \u0441 \u0434\u043e\u0440\u043e\u0433\u0438 \u0438\u043b\u0438 \u0441\u0442\u043e\u043b\u043av"; //томобиль с дороги или столкv
		
		helpLines[27] = "\u043d\u0435\u0442\u0435 \u0434\u0432\u0430  \u0430\u0432\u0442\u043e\u043c\u043e\u0431\u0438\u043b\u044f  \u043c\u0435\u0436\u0434\u0443"; //нете два  автомобиля  между
		
		helpLines[28] = "\u0441\u043e\u0431\u043e\u0439s  \u0442\u043e  \u043e\u043d\u0438  \u0432\u0437\u043e\u0440\u0432\u0443\u0442\u0441\u044fr \u0437\u0430"; //собойs  то  они  взорвутсяr за
		
		helpLines[29] = "\u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0435\u043d\u0438\u0435 \u0430\u0432\u0442\u043e\u043c\u043e\u0431\u0438\u043b\u0435\u0439 \u0434\u0430v"; //уничтожение автомобилей даv
		
		helpLines[30] = "\u044e\u0442\u0441\u044f \u0434\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c\u043d\u044b\u0435 \u043e\u0447\u043a\u0438r"; //ются дополнительные очкиr
		
		helpLines[31] = "";
		
		helpLines[32] = "\u0435\u0441\u043b\u0438 \u0432\u044b \u0441\u0438\u043b\u044c\u043d\u043e \u043f\u043e\u0432\u0440\u0435\u0434\u0438\u0442\u0435 \u0432\u0430v"; //если вы сильно повредите ваv
		
		helpLines[33] = "\u0448\u0443 \u043c\u0430\u0448\u0438\u043d\u0443  \u0438\u043b\u0438  \u0443 \u0432\u0430\u0441  \u043a\u043e\u043dv"; //шу машину  или  у вас  конv
		
		helpLines[34] = "\u0447\u0438\u0442\u0441\u044f \u0442\u043e\u043f\u043b\u0438\u0432\u043es \u0432\u0430\u0448\u0430 \u043c\u0430\u0448\u0438\u043d\u0430"; //чится топливоs ваша машина
		
		helpLines[35] = "\u0432\u0437\u043e\u0440\u0432\u0435\u0442\u0441\u044fr  \u0441\u043e\u0431\u0438\u0440\u0430\u0439\u0442\u0435 \u0431\u043e\u043d\u0443\u0441\u044bs"; //взорветсяr  собирайте бонусыs
		
		helpLines[36] = "\u0447\u0442\u043e\u0431\u044b \u0440\u0435\u043c\u043e\u043d\u0442\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u0432\u0430\u0448\u0443 \u043c\u0430v"; //чтобы ремонтировать вашу маv
		
		helpLines[37] = "\u0448\u0438\u043d\u0443s \u0437\u0430\u043f\u0440\u0430\u0432\u043b\u044f\u0442\u044c \u0442\u043e\u043f\u043b\u0438\u0432\u043es \u043f\u043ev"; //шинуs заправлять топливоs поv
		
		helpLines[38] = "\u043f\u043e\u043b\u043d\u044f\u0442\u044c \u0437\u0430\u043f\u0430\u0441 \u0441\u0438\u0440\u0435\u043dr \u0432\u044b \u0442\u0430\u043a\u0436\u0435"; //полнять запас сиренr вы также
		
		helpLines[39] = "\u043c\u043e\u0436\u0435\u0442\u0435  \u0437\u0430\u0440\u0430\u0431\u043e\u0442\u0430\u0442\u044c  \u0434\u043e\u043f\u043e\u043b\u043d\u0438v"; //можете  заработать  дополниv
		
		helpLines[40] = "\u0442\u0435\u043b\u044c\u043d\u044b\u0435 \u043e\u0447\u043a\u0438s \u0441\u043e\u0431\u0438\u0440\u0430\u044f  \u0434\u0435\u043d\u044cv"; //тельные очкиs собирая  деньv
		
		helpLines[41] = "\u0433\u0438r \u043f\u0435\u0440\u0435\u0434  \u0442\u0435\u043c  \u043a\u0430\u043a  \u0432\u044b\u043f\u0430\u0434\u0435\u0442"; //гиr перед  тем  как  выпадет
		
		helpLines[42] = "\u0431\u043e\u043d\u0443\u0441s \u0438\u0433\u0440\u0430 \u0443\u043a\u0430\u0436\u0435\u0442  \u043c\u0438\u0433\u0430\u044e\u0449\u0438\u043c"; //бонусs игра укажет  мигающим
		
		helpLines[43] = "\u0438\u043d\u0434\u0438\u043a\u0430\u0442\u043e\u0440\u043e\u043cs \u043d\u0430  \u043a\u0430\u043a\u043e\u0439 \u043f\u043e\u043b\u043e\u0441\u0435"; //индикаторомs на  какой полосе
		
		helpLines[44] = "\u043e\u043d  \u043f\u043e\u044f\u0432\u0438\u0442\u0441\u044fr  \u0447\u0442\u043e\u0431\u044b \u0432\u0437\u044f\u0442\u044c \u0431\u043ev"; //он  появитсяr  чтобы взять боv
		
		helpLines[45] = "\u043d\u0443\u0441 \u0432\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u043a\u043e\u0441\u043d\u0443\u0442\u044c\u0441\u044f \u0435\u0433\u043er"; //нус вы должны коснуться егоr
		
		helpLines[46] = "\u043e\u0434\u043d\u0430 \u0438\u0437  \u043f\u043e\u043b\u043e\u0441  \u0448\u043e\u0441\u0441\u0435 \u043c\u043e\u0436\u0435\u0442"; //одна из  полос  шоссе может
		
		helpLines[47] = "\u0431\u044b\u0442\u044c \u043d\u0430 \u043d\u0435\u043a\u043e\u0442\u043e\u0440\u043e\u0435 \u0432\u0440\u0435\u043c\u044f \u043f\u0435\u0440\u0435v"; //быть на некоторое время переv
		
		helpLines[48] = "\u043a\u0440\u044b\u0442\u043e\u0439 \u0434\u043b\u044f \u0440\u0435\u043c\u043e\u043d\u0442\u0430s \u043e \u0447\u0435\u043c \u0432\u044b"; //крытой для ремонтаs о чем вы
		
		helpLines[49] = "\u0442\u0430\u043a\u0436\u0435  \u0431\u0443\u0434\u0435\u0442\u0435  \u043f\u0440\u0435\u0434\u0443\u043f\u0440\u0435\u0436\u0434\u0435\u043d\u044b"; //также  будете  предупреждены
		
		helpLines[50] = "\u0438\u043d\u0434\u0438\u043a\u0430\u0442\u043e\u0440\u043e\u043cr"; //индикаторомr
		helpLines[51] = "";
		helpLines[52] = "";
		
		helpLines[53] = "\u0432 \u043d\u0438\u0436\u043d\u0435\u043c \u043b\u0435\u0432\u043e\u043c \u0443\u0433\u043b\u0443 \u0440\u0430\u0441\u043f\u043e\u043b\u043ev"; //в нижнем левом углу располоv
		
		helpLines[54] = "\u0436\u0435\u043d\u044b  \u0438\u043d\u0434\u0438\u043a\u0430\u0442\u043e\u0440\u044b  \u0442\u043e\u043f\u043b\u0438\u0432\u0430 \u0438"; //жены  индикаторы  топлива и
		
		helpLines[55] = "\u043f\u043e\u0432\u0440\u0435\u0436\u0434\u0435\u043d\u0438\u044fs  \u0441\u043b\u0435\u0434\u0438\u0442\u0435 \u0437\u0430 \u043d\u0438v"; //поврежденияs  следите за ниv
		
		helpLines[56] = "\u043c\u0438r \u0432 \u0432\u0435\u0440\u0445\u043d\u0435\u043c \u043b\u0435\u0432\u043e\u043c \u0443\u0433\u043b\u0443 \u0440\u0430\u0441v"; //миr в верхнем левом углу расv
		
		helpLines[57] = "\u043f\u043e\u043b\u043e\u0436\u0435\u043d\u0430  \u0432\u0430\u0448\u0430 \u0441\u0442\u0430\u0442\u0438\u0441\u0442\u0438\u043a\u0430  \u0432"; //положена  ваша статистика  в
		
		helpLines[58] = "\u0432\u0438\u0434\u0435 \u0438\u043d\u0434\u0438\u043a\u0430\u0442\u043e\u0440\u043e\u0432p \u043f\u0440\u043e\u0439\u0434\u0435\u043d\u043d\u0430\u044f"; //виде индикаторовp пройденная
		
		helpLines[59] = "\u0434\u0438\u0441\u0442\u0430\u043d\u0446\u0438\u044fs  \u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0435\u043d\u043d\u044b\u0435 \u043c\u0430v"; //дистанцияs  уничтоженные маv
		
		helpLines[60] = "\u0448\u0438\u043d\u044b \u0438 \u0441\u043e\u0431\u0440\u0430\u043d\u043d\u044b\u0435 \u0434\u0435\u043d\u044c\u0433\u0438r \u044d\u0442\u0438"; //шины и собранные деньгиr эти
		
		helpLines[61] = "\u0438\u043d\u0434\u0438\u043a\u0430\u0442\u043e\u0440\u044b   \u0441\u043c\u0435\u043d\u044f\u044e\u0442   \u0434\u0440\u0443\u0433"; //индикаторы   сменяют   друг
		
		helpLines[62] = "\u0434\u0440\u0443\u0433\u0430r  \u0447\u0443\u0442\u044c \u043d\u0438\u0436\u0435 \u0443\u043a\u0430\u0437\u0430\u043d\u043e \u043a\u043ev"; //другаr  чуть ниже указано коv
		
		helpLines[63] = "\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e \u0441\u0438\u0440\u0435\u043ds  \u043a\u043e\u0442\u043e\u0440\u044b\u0435 \u0432\u044b"; //личество сиренs  которые вы
		
		helpLines[64] = "\u043c\u043e\u0436\u0435\u0442\u0435 \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044cr"; //можете использоватьr
		
		helpLines[65] = "";
		
		helpLines[66] = "";
		
		helpLines[67] = "\u043d\u0430 \u043a\u0430\u0436\u0434\u043e\u043c \u0443\u0440\u043e\u0432\u043d\u0435  \u0432\u0430\u043c \u0431\u0443\u0434\u0443\u0442"; //на каждом уровне  вам будут
		
		helpLines[68] = "\u043f\u0440\u0435\u0434\u043b\u043e\u0436\u0435\u043d\u044b \u0442\u0440\u0438  \u0437\u0430\u0434\u0430\u043d\u0438\u044fr  \u0437\u0430"; //предложены три  заданияr  за
		
		helpLines[69] = "\u0432\u044b\u043f\u043e\u043b\u043d\u0435\u043d\u0438\u0435 \u0437\u0430\u0434\u0430\u043d\u0438\u0439 \u0432\u044b \u043f\u043e\u043b\u0443v"; //выполнение заданий вы полуv
		
		helpLines[70] = "\u0447\u0430\u0435\u0442\u0435 \u0437\u0432\u0435\u0437\u0434\u043e\u0447\u043a\u0438r  \u043f\u0435\u0440\u0432\u044b\u0435 \u0434\u0432\u0435"; //чаете звездочкиr  первые две
		
		helpLines[71] = "\u0437\u0432\u0435\u0437\u0434\u043e\u0447\u043a\u0438  \u043e\u0442\u043a\u0440\u044b\u0432\u0430\u044e\u0442 \u0441\u043b\u0435\u0434\u0443\u044ev"; //звездочки  открывают следуюv
		
		helpLines[72] = "\u0449\u0438\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044cs \u0442\u0440\u0435\u0442\u044c\u044f \u0434\u0430\u0435\u0442 \u0434\u043ev"; //щий уровеньs третья дает доv
		
		helpLines[73] = "\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c\u043d\u044b\u0439 \u0431\u043e\u043d\u0443\u0441r \u043d\u0430 \u043f\u0435\u0440\u0432\u043e\u043c"; //полнительный бонусr на первом
		
		helpLines[74] = "\u0443\u0440\u043e\u0432\u043d\u0435  v  \u0443\u0432\u0435\u043b\u0438\u0447\u0438\u0432\u0430\u0435\u0442 \u043e\u0431\u044a\u0435\u043c"; //уровне  v  увеличивает объем
		
		helpLines[75] = "\u0431\u0435\u043d\u0437\u043e\u0431\u0430\u043a\u0430s \u043d\u0430 \u0432\u0442\u043e\u0440\u043e\u043c v \u0434\u0435\u043b\u0430\u0435\u0442"; //бензобакаs на втором v делает
		
		helpLines[76] = "\u0432\u0430\u0448\u0443  \u043c\u0430\u0448\u0438\u043d\u0443  \u043f\u0440\u043e\u0447\u043d\u0435\u0435r  \u0447\u0442\u043e\u0431\u044b"; //вашу  машину  прочнееr  чтобы
		
		helpLines[77] = "\u043f\u0440\u043e\u0439\u0442\u0438  \u0438\u0433\u0440\u0443s \u0432\u044b  \u0434\u043e\u043b\u0436\u043d\u044b \u043f\u043ev"; //пройти  игруs вы  должны поv
		
		helpLines[78] = "\u043b\u0443\u0447\u0438\u0442\u044c \u0432\u0441\u0435 \u0437\u0432\u0435\u0437\u0434\u043e\u0447\u043a\u0438 \u043d\u0430 \u043a\u0430\u0436v"; //лучить все звездочки на кажv
		
		helpLines[79] = "\u0434\u043e\u043c \u0443\u0440\u043e\u0432\u043d\u0435r"; //дом уровнеr
		
		// Saved data is read first because the control layout and the sound volumes below come
		// from it.
		store = new HighwayStore();
		store.load();
		unlockedLevel = store.getLevel();
		completion = store.getGrid();
		highScores = store.getScores();
		highScoreNames = store.getNames();
		firstRank = store.getFirstRank();
		
		// The loading screen shows while the splash images load, and then state 9 shows adImage.
		state = 7;

		try {
			coverImage = Image.createImage("/cover.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			adImage = Image.createImage("/reclama.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}	
		// splashTimer runs two 4000 ms images: state 9, then state 8, then reset(0) opens the main
		// menu.
		splashTimer = 0;
		
		state = 9;
		
		font = new BitmapFont("Shrift.png", 0);
		smallFont = new BitmapFont("Shrift1.png", 1);
		helpFont = new BitmapFont("Shrift2.png", 2);
		
		try {
			digitsImage = Image.createImage("/nums1.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}

		arrowControls = store.hasArrowControls();
		exitRequested = false; 
		volume = store.getVolume();
		// Placeholder only; startLevel sets maxSirens per level.
		maxSirens = 3;		
		// Above 2000 means no siren is active, so the roof light stays off.
		sirenTimer = 2001; 
		pickupSize = 26;
		boomSpeed = 100;
		boomFrames = 5;
		random = new Random();
		carActive = new boolean[4];
		carYielding = new boolean[4];
		carChangingLane = new boolean[4];
		carX = new int[4];
		carY = new int[4];
		carXScaled = new int[4];
		carYScaled = new int[4];
		carSpeed = new int[4];
		// Cars start parked above the road at y -180 (-180000 thousandths) with no speed.
		for (int i = 0; i < 4; i++) {
			carY[i] = -180;
			carYScaled[i] = -180000;
			carSpeed[i] = 0;
		}
		carVelocityX = new int[4];
		laneSpeed = new int[4];
		carLane = new int[4];
		carType = new int[4];
		typeWidth = new int[7];
		typeHeight = new int[7];
		typeOffsetX = new int[7];
		typeOffsetY = new int[7];
		drawOrder = new int[5];
		bottomMargin = 56;
		playerWidth = 24;
		playerHeight = 50;
		stripeImages = new Image[3];
		// boomFrames is set just above, so these arrays get five entries.
		boomImages = new Image[boomFrames];
		trafficImages = new Image[7];
		boomFrame = new int[2];
		boomTimer = new long[2];
		boomX = new int[2];
		boomY = new int[2];	
		boomOffsetX = new int[boomFrames];
		boomOffsetY = new int[boomFrames];
		boomActive = new boolean[2];
		// Per-frame offsets that line each explosion image up with the point the explosion was
		// placed at.
		boomOffsetX[0] = 49;
		boomOffsetY[0] = 57;
		boomOffsetX[1] = 26;
		boomOffsetY[1] = 34;
		boomOffsetX[2] = 10;
		boomOffsetY[2] = 4;
		boomOffsetX[3] = 0;
		boomOffsetY[3] = 0;		
		boomOffsetX[4] = 27;
		boomOffsetY[4] = 27;
		sideSparkFrame = new int[4];
		sideSparkTimer = new long[4];
		sideSparkX = new int[4];
		sideSparkY = new int[4];
		sideSparkActive = new boolean[4];
		frontSparkFrame = new int[4];
		frontSparkTimer = new long[4];
		frontSparkX = new int[4];
		frontSparkY = new int[4];
		frontSparkActive = new boolean[4];
		
		try {
			menuBackground = Image.createImage("/menuBackgr.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			menuHighscores = Image.createImage("/menuHighscores.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			titleImage = Image.createImage("/highwayRush.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			newGameLogo = Image.createImage("/newGame_logo.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			highscoresLogo = Image.createImage("/highscores_logo.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			controlsLogo = Image.createImage("/controls_logo.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			soundLogo = Image.createImage("/sound_logo.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			optionsLogo = Image.createImage("/options_logo.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			helpLogo = Image.createImage("/help_logo.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			exitLogo = Image.createImage("/exit_logo.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			newGameLogoSelected = Image.createImage("/newGame_logo1.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			highscoresLogoSelected = Image.createImage("/highscores_logo1.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			controlsLogoSelected = Image.createImage("/controls_logo1.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			soundLogoSelected = Image.createImage("/sound_logo1.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			optionsLogoSelected = Image.createImage("/options_logo1.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			helpLogoSelected = Image.createImage("/help_logo1.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			exitLogoSelected = Image.createImage("/exit_logo1.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			leftArrow = Image.createImage("/left_arrow.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			rightArrow = Image.createImage("/right_arrow.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			firstLevelIcon = Image.createImage("/first1.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			secondLevelIcon = Image.createImage("/second1.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			thirdLevelIcon = Image.createImage("/third1.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			firstGoal = Image.createImage("/first.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			secondGoal = Image.createImage("/second.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			thirdGoal = Image.createImage("/third.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			newGameText = Image.createImage("/newGame.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			levelText = Image.createImage("/Level.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			continueText = Image.createImage("/continue.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			highscoresText = Image.createImage("/highscores.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			optionsText = Image.createImage("/options.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			controlsText = Image.createImage("/controls.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			soundText = Image.createImage("/sound.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			helpText = Image.createImage("/help.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			exitText = Image.createImage("/exit.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			helpMenu = Image.createImage("/HelpMenu.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			controlsMenu = Image.createImage("/ControlsMenu.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			arrowUp = Image.createImage("/arr_up.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			arrowDown = Image.createImage("/arr_down.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			arrowLeft = Image.createImage("/arr_left.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			arrowRight = Image.createImage("/arr_right.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			fireIcon = Image.createImage("/fire.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			soundMenu = Image.createImage("/soundMenu.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			soundMenuLow = Image.createImage("/soundMenu_l.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			soundBarOff = Image.createImage("/soundBarNS.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			soundBarOn = Image.createImage("/soundBarS.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			star = Image.createImage("/star.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			starEmpty = Image.createImage("/star_l.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			cursorImage = Image.createImage("/pos.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			helpScroll = Image.createImage("/helpScroll.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			boomImages[0] = Image.createImage("/boom0.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			boomImages[1] = Image.createImage("/boom1.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			boomImages[2] = Image.createImage("/boom2.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			boomImages[3] = Image.createImage("/boom3.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			boomImages[4] = Image.createImage("/boom4.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			sideSparks = Image.createImage("/iskri_side.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			frontSparks = Image.createImage("/iskri_front.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			carsImage = Image.createImage("/cars.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			trafficImages[0] = Image.createImage("/traffic_small.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			trafficImages[1] = Image.createImage("/traffic_small3.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			trafficImages[2] = Image.createImage("/traffic_small4.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			trafficImages[3] = Image.createImage("/traffic_small1.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			trafficImages[4] = Image.createImage("/traffic_small2.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			trafficImages[5] = Image.createImage("/traffic_ven.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}	
		try {
			trafficImages[6] = Image.createImage("/traffic_big.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			fuelBonusImage = Image.createImage("/fuel_bonus.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			healBonusImage = Image.createImage("/heal_bonus.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			sirenImage = Image.createImage("/migalka.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			sirenLightImage = Image.createImage("/migLight.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			sirenBonusImage = Image.createImage("/migalka_bonus.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			dollars100Image = Image.createImage("/dollars100.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			dollars300Image = Image.createImage("/dollars300.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			dollars500Image = Image.createImage("/dollars500.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			coneImage = Image.createImage("/kolpak.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			noWayImage = Image.createImage("/noWay.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			closedImage = Image.createImage("/closed.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			fuelIndicator = Image.createImage("/fuelInd.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			healthIndicator = Image.createImage("/healthInd.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			carsIcon = Image.createImage("/carsIm.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			dollarsIcon = Image.createImage("/dollarsIm.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			fuelSign = Image.createImage("/fuel_sign.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			healSign = Image.createImage("/healSign.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			sirenSign = Image.createImage("/migalkaSign.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			dollarSign = Image.createImage("/dollar_sign.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
	
		// Each sound is created from a MIDI resource, prefetched and realized, then given
		// volume*100/7 if it offers a VolumeControl.
		try {
			menuPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Menu.mid"), "audio/midi");
			menuPlayer.prefetch();
			menuPlayer.realize();
			VolumeControl menuVolume; 
			if ( ( menuVolume = (VolumeControl) menuPlayer.getControl( "VolumeControl" ) ) != null ) {
				menuVolume.setLevel(volume*100/7);
			}
		
			sirenPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Syren.mid"), "audio/midi");
			sirenPlayer.prefetch();
			sirenPlayer.realize();
			VolumeControl sirenVolume;
			if ( ( sirenVolume = (VolumeControl) sirenPlayer.getControl( "VolumeControl" ) ) != null ) {
				sirenVolume.setLevel(volume*100/7);
			}	

			collisionPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Collision.mid"), "audio/midi");
			collisionPlayer.prefetch();
			collisionPlayer.realize();
			VolumeControl collisionVolume; 
			if ( ( collisionVolume = (VolumeControl) collisionPlayer.getControl( "VolumeControl" ) ) != null ) {
				collisionVolume.setLevel(volume*100/7);
			}	
		
			explosionPlayer = Manager.createPlayer(getClass().getResourceAsStream("/Explosion.mid"), "audio/midi");
			explosionPlayer.prefetch();
			explosionPlayer.realize();
			VolumeControl explosionVolume; 
			if ( ( explosionVolume = (VolumeControl) explosionPlayer.getControl( "VolumeControl" ) ) != null ) {
				explosionVolume.setLevel(volume*100/7);
			}	
		
			repairPlayer = Manager.createPlayer(getClass().getResourceAsStream("/repair.mid"), "audio/midi");
			repairPlayer.prefetch();
			repairPlayer.realize();
			VolumeControl repairVolume; 
			if ( ( repairVolume = (VolumeControl) repairPlayer.getControl( "VolumeControl" ) ) != null ) {
				repairVolume.setLevel(volume*100/7);
			}	
		
			bonusPlayer = Manager.createPlayer(getClass().getResourceAsStream("/bouns.mid"), "audio/midi");
			bonusPlayer.prefetch();
			bonusPlayer.realize();
			VolumeControl bonusVolume; 
			if ( ( bonusVolume = (VolumeControl) bonusPlayer.getControl( "VolumeControl" ) ) != null ) {
				bonusVolume.setLevel(volume*100/7);
			}	
	
		} catch (IOException e) {
		
		} catch (MediaException e) {
		} 
        System.gc();       
	}		

	/**
	 * Returns to the menus from anywhere. It stops all sounds, drops the splash images, recomputes
	 * unlocks and saves them with the settings, clears input, and then switches to state i.
	 */
	public final void reset(byte i) {
		startConfirmed = false;
		startRequested = false;
		state = 7;
		// The splash images are needed only before the first menu, so they are released here for
		// the collector.
		coverImage = null;
    	adImage = null;
        System.gc();

		try{
			menuPlayer.stop();
			sirenPlayer.stop();
			collisionPlayer.stop();
			explosionPlayer.stop();
			bonusPlayer.stop();
			repairPlayer.stop();
		} catch (MediaException e) {
		}

		// With dollarMsgOn cleared, drawing the level screen does not start a level.
		dollarMsgOn = false;
		sirenTimer = 0;
		initialSpawn = true;
		
		// Stops driving updates until render draws state 6 again.
		playing = false;
		
		messageTimer = 0;
		
		// A level is unlocked by both of the first two goals of the one before it. Level 1 gives
		// index 1 and level 2 gives index 2, checked in that order so the higher one wins.
		// Progress reaches the store only here and in the options back action.
		if (completion[0][0] == 1 && completion[0][1] == 1) unlockedLevel = 1;
		if (completion[1][0] == 1 && completion[1][1] == 1) unlockedLevel = 2;
		store.save(unlockedLevel, completion, arrowControls, volume);

		state = 7;
		menuIndex = 0;
		leftHeld = false;
		rightHeld = false;
		upHeld = false;
		downHeld = false;
		selectPressed = false;
		backPressed = false;
		clearPressed = false;
		// The state 7 assignments above are overwritten; the screen that follows is state i.
		state = i;

	}
	
	/**
	 * Prepares a run of level levelNum, from 1 to 3: it clears every counter, pickup, closure and
	 * car, applies earned perks, loads that level's scenery and goals, and ends in state 6 waiting
	 * for acknowledgeStart. It always returns true.
	 */
	public final boolean startLevel(int levelNum) {
		state = 7;

		levelChoice = 0;
		outOfFuel = false;
		tasksDone = false;
		
		// freeMode holds only when all three goals of this level are done.
		if (completion[levelNum-1][0] == 0 || completion[levelNum-1][1] == 0 || completion[levelNum-1][2] == 0) freeMode = false;
		else freeMode = true;
		
		sirenTimer = 2001;
		newScoreIndex = -1;
		// The goal messages start switched on, so each appears the first time its goal is reached
		// in this run.
		distanceMsgOn = true;
		crashMsgOn = true;
		dollarMsgOn = true;
		distanceMsgTimer = 0;
		crashMsgTimer = 0;
		dollarMsgTimer = 0;
		gameOver = false;
		hudPage = 0;
		level = levelNum;
	    
	    state = 7;
		hitFlag = false;
		sirenLightTimer = 0;
		sirenLightFrame = 0;
		sirenSounding = false;
		closureIdle = true;
		spawnCheckTimer = 0;
		initialSpawn = true;
		
		// Pickups are parked at y 210, past the 200 cutoff, so update frees their lanes and render
		// draws them below the screen.
		fuelLane = -1;
		fuelWarning = false;
		fuelSpawnTimer = 0;
		fuelSignTimer = 0;
		fuelSpeed = 0;
		fuelSignOn = false;
		fuelBlocked = false;
		fuelSpawned = false;
		fuelX = 0;
		fuelY = 210;
		fuelYScaled = 210000;
		
		healthLane = -1;
		healthWarning = false;
		healthSpawnTimer = 0;
		healthSignTimer = 0;
		healthSpeed = 0;
		healthSignOn = false;
		healthBlocked = false;
		healthSpawned = false;
		healthX = 0;
		healthY = 210;
		healthYScaled = 210000;
		
		sirenBonusLane = -1;
		sirenBonusWarning = false;
		sirenBonusSpawnTimer = 0;
		sirenBonusSignTimer = 0;
		sirenBonusSpeed = 0;
		sirenBonusSignOn = false;
		sirenBonusBlocked = false;
		sirenBonusSpawned = false;
		sirenBonusX = 0;
		sirenBonusY = 210;
		sirenBonusYScaled = 210000;
		
		moneyLane = -1;
		moneyWarning = false;
		moneySpawnTimer = 0;
		moneySignTimer = 0;
		moneySpeed = 0;
		moneySignOn = false;
		moneyBlocked = false;
		moneySpawned = false;
		moneyX = 0;
		moneyY = 210;
		moneyYScaled = 210000;
		moneyAmount = 100;
		
		closureSpawnTimer = 0;
		closureTimer = 0;
		closureDuration = 0;
		closedLane = -1;
		emptyLane = -1;
		closureFrontY = 210;
		closureBackY = 210;
		closureFrontYScaled = 210000;
		closureBackYScaled = 210000;
		closureFrontSpeed = 0;
		closureBackSpeed = 0;
		closedSignOn = false;
		closureWarning = false;
		closureSpawned = false;
		closureBlocked = false;
		coneJitter = 0;
		// Perks: the third goal of the first level raises the tank from 60000 to 75000, which is
		// 37.5 s instead of 30 s.
		if (completion[0][2] == 1) fuelCapacity = 75000;
		else fuelCapacity = 60000;
		fuelLevel = fuelCapacity;
		if (completion[1][2] == 1) maxHits = 5;
		else maxHits = 4;
		bonusScore = 0;
		inProgress = true;
		hitCount = 0;
		carsFrame = 0;
		carActive[0] = false;
		carActive[1] = false;
		carActive[2] = false;
		carActive[3] = false;
		carYielding[0] = false;
		carYielding[1] = false;
		carYielding[2] = false;
		carYielding[3] = false;
		carChangingLane[0] = false;
		carChangingLane[1] = false;
		carChangingLane[2] = false;
		carChangingLane[3] = false;

		// Zero lane speeds make the first cars of the run pick random speeds.
		laneSpeed[0] = 0;
		laneSpeed[1] = 0;
		laneSpeed[2] = 0;
		laneSpeed[3] = 0;
		carLane[0] = 0;
		carLane[1] = 1;
		carLane[2] = 2;
		carLane[3] = 3;
		typeWidth[0] = 26;
		typeHeight[0] = 47;
		typeWidth[1] = 26;
		typeHeight[1] = 47;
		typeWidth[2] = 25;
		typeHeight[2] = 50;
		typeWidth[3] = 25;
		typeHeight[3] = 50;
		typeWidth[4] = 26;
		typeHeight[4] = 47;
		typeWidth[5] = 32;
		typeHeight[5] = 63;
		typeWidth[6] = 33;
		typeHeight[6] = 73;
		typeOffsetX[0] = 8;
		typeOffsetX[1] = 8;
		typeOffsetX[2] = 8;
		typeOffsetX[3] = 8;
		typeOffsetX[4] = 8;
		typeOffsetX[5] = 14;
		typeOffsetX[6] = 30;
		typeOffsetY[0] = -2;
		typeOffsetY[1] = -2;
		typeOffsetY[2] = -3;
		typeOffsetY[3] = -3;
		typeOffsetY[4] = -2;
		typeOffsetY[5] = -2;
		typeOffsetY[6] = 15;
		// Player's car (4) sits between slots 2 and 3 until the first driving update rebuilds the
		// order.
		drawOrder[0] = 0;
		drawOrder[1] = 1;
		drawOrder[2] = 2;
		drawOrder[3] = 4;
		drawOrder[4] = 3;
		steer = 0;
		targetSteer = 0;
		speed = 0;
		targetSpeed = 0;
		// The player starts at x 90 and y 40. prevPlayerXScaled is given the same x, in
		// thousandths, by the first update.
		playerX = 90;
		prevPlayerXScaled = 90;
		playerY = 40;
		playerXScaled = 90000;
		playerYScaled = 40000;
		frame = 0;
		boomFrame[0] = 0;
		boomFrame[1] = 0;
		sideSparkFrame[0] = 0;
		sideSparkFrame[1] = 0;
		sideSparkFrame[2] = 0;
		sideSparkFrame[3] = 0;
		frontSparkFrame[0] = 0;
		frontSparkFrame[1] = 0;
		frontSparkFrame[2] = 0;
		frontSparkFrame[3] = 0;
		boomActive[0] = false;
		boomActive[1] = false;
		sideSparkActive[0] = false;
		sideSparkActive[1] = false;
		sideSparkActive[2] = false;
		sideSparkActive[3] = false;
		frontSparkActive[0] = false;
		frontSparkActive[1] = false;
		frontSparkActive[2] = false;
		frontSparkActive[3] = false;
		distanceScaled = 0;
		distance = 0;
		dollarCount = 0;
		crashCount = 0;
		// Clearing the previous scenery before loading the new one lets the collector free it.
		leftSideImage = null;
		rightSideImage = null;
		stripeImages[0] = null;
		stripeImages[1] = null;
		stripeImages[2] = null;
		System.gc(); 

		// Scenery and goals by level. Level 1: 2 sirens, 4000 m, 7 cars, 800 dollars. Level 2: 3,
		// 9000, 15, 1500. Any other value: 5, 15000, 25, 3000.
		if (levelNum == 1) {
	
		try {
			leftSideImage = Image.createImage("/CountryLeft.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			rightSideImage = Image.createImage("/CountryRight.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			stripeImages[0] = Image.createImage("/CountryStripe1.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			stripeImages[1] = Image.createImage("/CountryStripe2.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			stripeImages[2] = Image.createImage("/CountryStripe3.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		
		maxSirens = 2;
	    sirensLeft = maxSirens;
		distanceGoal = 4000;
		crashGoal = 7;	
		dollarGoal = 800;
		
		} else if (levelNum == 2) {
		try {
			leftSideImage = Image.createImage("/SnowLeft.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			rightSideImage = Image.createImage("/snowRight.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			stripeImages[0] = Image.createImage("/SnowStripe1.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			stripeImages[1] = Image.createImage("/SnowStripe2.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			stripeImages[2] = Image.createImage("/SnowStripe3.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}	
		
		maxSirens = 3;
		sirensLeft = maxSirens;
		distanceGoal = 9000;
		crashGoal = 15;	
		dollarGoal = 1500;
	
		} else {
		try {
			leftSideImage = Image.createImage("/StoneLeft.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			rightSideImage = Image.createImage("/StoneRight.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			stripeImages[0] = Image.createImage("/StoneStripe1.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			stripeImages[1] = Image.createImage("/StoneStripe2.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		try {
			stripeImages[2] = Image.createImage("/StoneStripe3.png");
		} catch(IOException io) {
			throw new RuntimeException("Unable to load Image: " + io);
		}
		
		maxSirens = 5;
		sirensLeft = maxSirens;
		distanceGoal = 15000;
		crashGoal = 25;	
		dollarGoal = 3000;
		}
		hudTimer = 0;
		// The run waits for acknowledgeStart before anything moves.
		awaitingStart = true;
		state = 6;
		return true;
	}

	/**
	 * Draws the screen for the current state. Some branches also change state: state 6 sets
	 * playing, the score table is updated at the results stage, state 2 may start a level, and
	 * state 7 confirms a start request.
	 */
	public final void render(Graphics g) {

		// States 0 and 1 share the main menu; only item 0's caption differs (new game or
		// continue). Anchor 20 is TOP|LEFT throughout.
		if (state == 0 || state == 1) {

			g.drawImage(menuBackground, 0, 0, 20);
			g.drawImage(newGameLogoSelected, 19, 254, 20);
			g.drawImage(highscoresLogoSelected, 64, 253, 20);
			g.drawImage(optionsLogoSelected, 107, 253, 20);
			g.drawImage(helpLogoSelected, 154, 255, 20);
			g.drawImage(exitLogoSelected, 199, 254, 20);
			g.drawImage(leftArrow, 7, 232, 20);
			g.drawImage(rightArrow, 217, 232, 20);
			g.drawImage(titleImage, 0, 14, 20);

			font.drawText(g, "\u0432\u044b\u0431\u043e\u0440", 1, 305, false);	
			
			// The highlighted item is drawn a second time with its larger icon and caption, on top
			// of the row of small icons.
			if (menuIndex == 0) {
				g.drawImage(newGameLogo, 9, 245, 20);
				if (state == 0) {
					g.drawImage(newGameText, 72, 296, 20);
				} else {
					g.drawImage(continueText, 67, 296, 20);
				} 				
				
			} else if (menuIndex == 1) {
				g.drawImage(highscoresText, 83, 296, 20);
				g.drawImage(highscoresLogo, 54, 245, 20);
				
			} else if (menuIndex == 2) {
				g.drawImage(optionsLogo, 99, 245, 20);
				g.drawImage(optionsText, 76, 293, 20);
				
			} else if (menuIndex == 3) {
				g.drawImage(helpText, 84, 296, 20);
				g.drawImage(helpLogo, 144, 245, 20);
				
			} else {
				g.drawImage(exitLogo, 189, 245, 20);
				g.drawImage(exitText, 92, 296, 20);
			}

		} else if (state == 6) {
			
			// Marks that a driving frame has been drawn, which lets update start moving the game.
			playing = true;
			
			if (level == 1) {
				g.setColor(98, 89, 59);
			} else if (level == 2) {
				g.setColor(102, 117, 117);
			} else {
				g.setColor(90, 91, 83);
			}
			g.fillRect(0, 0, 240, 320);

			// The roadside sheets hold three frames side by side, 125 and 100 pixels wide; the
			// clip shows the frame picked by frame.
			g.setClip(0, 0, 125, 245);
			g.drawImage(leftSideImage, 0 - 125 * frame, 0, 20);
			
			g.setClip(140, 125, 100, 195);
			g.drawImage(rightSideImage, 140 - 100 * frame, 125, 20);
			
			g.setClip(0, 0, 240, 320);
			g.drawImage(stripeImages[frame], 1, 0, 20);
			g.drawImage(stripeImages[frame], 50, 0, 20);
			g.drawImage(stripeImages[frame], 98, 0, 20);
			
			// Projection used below: screen x = road x - y/2 + offset, screen y = 175 - (120 -
			// x)·50/120 + y. Moving x from 0 to 120 lowers a point by 50 pixels.
			int laneShift = 0;
			// A lane-0 closure is drawn before the traffic, so cars cover its cones and front
			// sign.
			if (closedLane == 0) {
				laneShift = 40;
				int coneY;
				// While the front end is on the road, the cone row starts 10 pixels behind it.
				// Once the front has passed 200, the row starts at 220 plus jitter. Cones go every
				// 15 pixels back to 25 past the back end.
				if (closureFrontY < 201) {
					coneY = closureFrontY - 10;
				} else {
					coneY = (220 + coneJitter);
				}
				while (coneY > closureBackY + 25) {
					g.drawImage(coneImage, -(coneY * 25) / 50 + 40 + 50, 134 + coneY - 2, 20);
					coneY -= 15;
				} 
				g.drawImage(noWayImage, -(closureFrontY * 25) / 50 + 50, 134 + closureFrontY + 2, 20);
			}
			
			// drawOrder decides overlap: entries drawn later cover those drawn earlier.
			for (int i = 0; i < 5; i++) {
				if (drawOrder[i] == 4) {
					if (!gameOver) {
						// The player's sprite is clipped to one 49×56 cell, and the sheet is
						// offset by column carsFrame % 4 and row carsFrame / 4; frame 6 is column
						// 2, row 1. It is hidden once the run has ended.
						g.setClip(-(playerY * 25) / 50 + playerX + 25, 175 - (120 - playerX) * 50 / 120 + playerY, 49, 56);
						g.drawImage(carsImage, -(playerY * 25) / 50 + playerX + 25 - 49 * (carsFrame % 4), 175 - (120 - playerX) * 50 / 120 + playerY - 56 * (carsFrame / 4), 20);
						g.setClip(0, 0, 240, 320);
					}
				} else if (carActive[drawOrder[i]]) {
				// Traffic sprites use the per-type offsets, so a larger sprite still lines up with
				// its hit box.
				g.drawImage(trafficImages[carType[drawOrder[i]]], -(carY[drawOrder[i]] * 25) / 50 + 38 + carX[drawOrder[i]] - typeOffsetX[carType[drawOrder[i]]], 175 - (120 - carX[drawOrder[i]]) * 50 / 120 + carY[drawOrder[i]] - typeOffsetY[carType[drawOrder[i]]], 20);
				}
			}
			
			if (closedLane == 0) {
				g.drawImage(noWayImage, -(closureBackY * 25) / 50 + 50, 134 + closureBackY + 2, 20);
			}
			
			// This branch also runs when no lane is closed. Both ends are then parked at 210,
			// which puts the signs at y 327, below the 320-pixel screen, and the cone loop (220 +
			// jitter against 235) draws nothing.
			if (closedLane != 0) {
				int coneY;
				if (closureFrontY < 201) {
					coneY = closureFrontY - 10;
				} else {
					coneY = (220 + coneJitter);
				}
				while (coneY > closureBackY + 25) {
					g.drawImage(coneImage, -(coneY * 25) / 50 + 40 * closedLane + laneShift + 42, 175 - (75 - 30 * closedLane) * 50 / 90 + coneY - 2, 20);
					coneY -= 15;
				}
				
				g.drawImage(noWayImage, -(closureFrontY * 25) / 50 + 55 + 40 * closedLane - 16, 175 - (75 - 30 * closedLane) * 50 / 90 + closureFrontY, 20);
				
				g.drawImage(noWayImage, -(closureBackY * 25) / 50 + 55 + 40 * closedLane - 16, 175 - (75 - 30 * closedLane) * 50 / 90 + closureBackY, 20);
			}
			
			// Explosion positions are in thousandths for y, and the projection uses 120 -
			// playerWidth = 96 as its span.
			for (int i = 0; i < 2; i++) {
				if (boomActive[i]) {
					g.drawImage(boomImages[boomFrame[i]], -(boomY[i] * 25) / 50000 + boomX[i] + boomOffsetX[boomFrame[i]] + 10, 175 - (120 - playerWidth - boomX[i]) * 50 / (120 - playerWidth) + boomY[i] / 1000 + boomOffsetY[boomFrame[i]], 20);
				}
			}
				
			// Spark sheets hold two frames, 42×60 for side sparks and 35×17 for front sparks; the
			// clip shows the current one.
			for (int i = 0; i < 4; i++) {
				if (sideSparkActive[i]) {
					g.setClip(-(sideSparkY[i] * 25) / 50000 + sideSparkX[i], 175 - (120 - playerWidth/2 - sideSparkX[i]) * 50 / (120 - playerWidth/2) + sideSparkY[i] / 1000, 42, 60);
					g.drawImage(sideSparks, -(sideSparkY[i] * 25)/50000 + sideSparkX[i] - 42 * sideSparkFrame[i], 175 - (120 - playerWidth/2 - sideSparkX[i]) * 50 / (120 - playerWidth/2) + sideSparkY[i] / 1000, 20); 
				}
			}
			
			for (int i = 0; i < 4; i++) {
				if (frontSparkActive[i]) {
					g.setClip(-(frontSparkY[i] * 25) / 50000 + frontSparkX[i], 175 - (120 - playerWidth/2 - frontSparkX[i]) * 50 / (120 - playerWidth/2) + frontSparkY[i] / 1000, 35, 17);
					g.drawImage(frontSparks, -(frontSparkY[i] * 25)/50000 + frontSparkX[i] - 35 * frontSparkFrame[i], 175 - (120 - playerWidth/2 - frontSparkX[i]) * 50 / (120 - playerWidth/2) + frontSparkY[i] / 1000, 20);
				}
			}
			
			g.setClip(0, 0, 240, 320);
			
			// Warning sign slots: lanes 0 to 2 along the top at x 120, 168 and 216, and lane 3 at
			// (216, 106).
			if (fuelSignOn) {
				int signX;
				int signY;
				if (fuelLane == 0) {
					signX = 120;
					signY = 10;
				} else if (fuelLane == 1) {
					signX = 168;
					signY = 10;
				} else if (fuelLane == 2) {
					signX = 216;
					signY = 10;
				} else {
					signX = 216;
					signY = 106;
				}
				g.drawImage(fuelSign, signX, signY, 20);
			}
			
			if (healthSignOn) {
				int signX;
				int signY;
				if (healthLane == 0) {
					signX = 120;
					signY = 10;
				} else if (healthLane == 1) {
					signX = 168;
					signY = 10;
				} else if (healthLane == 2) {
					signX = 216;
					signY = 10;
				} else {
					signX = 216;
					signY = 106;
				}
				g.drawImage(healSign, signX, signY, 20);
			}
			
			if (sirenBonusSignOn) {
				int signX;
				int signY;
				if (sirenBonusLane == 0) {
					signX = 120;
					signY = 10;
				} else if (sirenBonusLane == 1) {
					signX = 168;
					signY = 10;
				} else if (sirenBonusLane == 2) {
					signX = 216;
					signY = 10;
				} else {
					signX = 216;
					signY = 106;
				}
				g.drawImage(sirenSign, signX, signY, 20);
			}
			
			// A closure sign uses the lane-0 slot for lane 0 and the lane-3 slot otherwise.
			if (closedSignOn) {
				int signX;
				int signY;
				if (closedLane == 0) {
					signX = 120;
					signY = 10;
				} else {
					signX = 216;
					signY = 106;
				}
				g.drawImage(closedImage, signX, signY, 20);
			}
			
			if (moneySignOn) {
				int signX;
				int signY;
				if (moneyLane == 0) {
					signX = 120;
					signY = 10;
				} else if (moneyLane == 1) {
					signX = 168;
					signY = 10;
				} else if (moneyLane == 2) {
					signX = 216;
					signY = 10;
				} else {
					signX = 216;
					signY = 106;
				}
				g.drawImage(dollarSign, signX, signY, 20);
			}
			
			// Pickups are always drawn. A parked one lands below the screen; fuel at lane-0 x 10
			// and y 210 gives 175 - 44 + 210 = 341.
			g.drawImage(fuelBonusImage, -(fuelY * 25) / 50 + fuelX + 48, 175 - (120 - pickupSize - fuelX) * 50 / (120 - pickupSize) + fuelY, 20);
			
			g.drawImage(healBonusImage, -(healthY * 25) / 50 + healthX + 45, 175 - (120 - pickupSize - healthX) * 50 / (120 - pickupSize) + healthY, 20);
			
			g.drawImage(sirenBonusImage, -(sirenBonusY * 25) / 50 + sirenBonusX + 48, 175 - (120 - pickupSize - sirenBonusX) * 50 / (120 - pickupSize) + sirenBonusY + 6, 20);		

			if (moneyAmount == 100) {
				g.drawImage(dollars100Image, -(moneyY * 25) / 50 + moneyX + 37, 175 - (120 - pickupSize - moneyX) * 50 / (120 - pickupSize) + moneyY + 6, 20);
			}
			if (moneyAmount == 300) {
				g.drawImage(dollars300Image, -(moneyY * 25) / 50 + moneyX + 37, 175 - (120 - pickupSize - moneyX) * 50 / (120 - pickupSize) + moneyY + 6, 20);
			}
			if (moneyAmount == 500) {
				g.drawImage(dollars500Image, -(moneyY * 25) / 50 + moneyX + 37, 175 - (120 - pickupSize - moneyX) * 50 / (120 - pickupSize) + moneyY + 6, 20);
			}
				
			// HUD: sirens left, one rotating statistic, the roof light and the fuel and health
			// bars.
			if (!gameOver) {
				g.drawImage(sirenImage, 6, 25, 20);
				smallFont.drawText(g, "x", 25, 21, false);
				drawNumber(g, sirensLeft, 38, 23, false);
				
				if (hudPage == 0) {
					int width = drawNumber(g, distance, 9, 5, false);
					smallFont.drawText(g, "m", width + 15, 3, false);
				} else if (hudPage == 1) {
					int width = drawNumber(g, crashCount, 9, 5, false);
					g.drawImage(carsIcon, width + 13, 4, 20);
				} else {
					int width = drawNumber(g, dollarCount, 9, 5, false);
					g.drawImage(dollarsIcon, width + 16, 3, 20);
				}
				
				// The roof light alternates two 20-pixel-wide frames for 2000 ms after a siren.
				if (sirenTimer < 2000) {
					g.setClip(-(playerY * 25) / 50 + playerX + 33, 175 - (120 - playerX) * 50 / 120 + playerY + 16, 19, 21);
					g.drawImage(sirenLightImage, -(playerY * 25) / 50 + playerX + 33 - 20 * sirenLightFrame, 175 - (120 - playerX) * 50 / 120 + playerY + 16, 20);
				}

				g.setClip(0, 0, 240, 320);
				// Bar widths: fuel is 74·fuelLevel/fuelCapacity, so 30000 of 60000 gives 37;
				// health is 74·(maxHits - hitCount)/maxHits, so 1 hit of 4 gives 55.
				g.setColor(142, 179, 197);
				g.fillRect(5, 296, 74, 6);
				g.fillRect(5, 309, 74, 6);
				g.setColor(236, 0, 0);
				g.fillRect(5, 309, 74 * (maxHits - hitCount)/maxHits, 6);
				g.setColor(8, 63, 188);
				g.fillRect(5, 296, (74 * fuelLevel) /fuelCapacity, 6);
				g.setColor(0, 0, 0);
				g.drawRect(5, 296, 74, 6);
				g.drawRect(5, 309, 74, 6);
				g.drawImage(fuelIndicator, 82, 294, 20);
				g.drawImage(healthIndicator, 82, 308, 20);
				
				font.drawText(g, "\u043c\u0435\u043d\u044e", 205, 305, false);
			} else if (messageTimer <= 2000) {
				if (outOfFuel) font.drawText(g, "\u0443 \u0432\u0430\u0441 \u043a\u043e\u043d\u0447\u0438\u043b\u043e\u0441\u044c \u0442\u043e\u043f\u043b\u0438\u0432\u043e", 120, 154, true);
				if (tasksDone) font.drawText(g, "\u0432\u044b \u0432\u044b\u043f\u043e\u043b\u043d\u0438\u043b\u0438 \u0432\u0441\u0435 \u0437\u0430\u0434\u0430\u043d\u0438\u044f", 120, 154, true);
			}
			
			// The prompt is visible when messageTimer % 400 > 200, so it blinks 200 ms on and 200
			// ms off.
			if (awaitingStart == true) {
				if ((messageTimer % 400) > 200) {
					if (freeMode) {
						font.drawText(g, "\u0441\u0432\u043e\u0431\u043e\u0434\u043d\u0430\u044f \u0438\u0433\u0440\u0430", 120, 270, true);
					} else {
						font.drawText(g, "\u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u043b\u044e\u0431\u0443\u044e \u043a\u043b\u0430\u0432\u0438\u0448\u0443", 120, 270, true);
					}
				}
			}
			
			if (distance >= distanceGoal && distanceMsgOn) {
				font.drawText(g, "\u0432\u044b \u043f\u0440\u043e\u0448\u043b\u0438 \u0434\u0438\u0441\u0442\u0430\u043d\u0446\u0438\u044e", 120, 250, true);
			}
			if (crashCount >= crashGoal && crashMsgOn) {
				font.drawText(g, "\u0432\u044b \u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u043b\u0438 \u043c\u0430\u0448\u0438\u043d\u044b", 120, 265, true);
			}
			if (dollarCount >= dollarGoal && dollarMsgOn) {
				font.drawText(g, "\u0432\u044b \u0441\u043e\u0431\u0440\u0430\u043b\u0438 \u043d\u0443\u0436\u043d\u0443\u044e \u0441\u0443\u043c\u043c\u0443", 120, 280, true);
			}
			
			// After 2000 ms the results appear. The name-entry fields are cleared on every frame
			// here, so name entry always starts empty.
			if (gameOver){
				if (messageTimer > 2000) {		
					lastKey = -1;
					keyStreak = 0;
					playerName = "";
					cursorPos = 0;
					keyPending = false;
					font.drawText(g, "\u043c\u0435\u0442\u0440\u043e\u0432", 50,  40, true);
					font.drawText(g, "\u043f\u0440\u043e\u0439\u0434\u0435\u043d\u043ep", 50,  60, true);
					font.drawText(g, "\u043c\u0430\u0448\u0438\u043d", 50,  100, true);
					font.drawText(g, "\u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0435\u043d\u043ep", 50, 120, true);
					font.drawText(g, "\u0434\u0435\u043d\u0435\u0433", 50, 160, true);
					font.drawText(g, "\u0441\u043e\u0431\u0440\u0430\u043d\u043ep", 50, 180, true);
					
					// Distance points scale by level: ×1, ×1.5 or ×2. 9000 m on level 2 gives
					// 13500.
					int distanceScore;
					if (level == 1) {
						distanceScore = distance;
					} else if (level == 2) {
						distanceScore = (distance * 15) / 10;
					} else {
						distanceScore = (distance * 2);
					}
					drawNumber(g, distanceScore, 210, 52, true);
					drawNumber(g, distance, 150, 52, true);
					drawNumber(g, dollarCount, 210, 172, true);
					drawNumber(g, dollarCount, 150, 172, true);
					drawNumber(g, crashCount, 150, 112, true);
					drawNumber(g, bonusScore, 210, 112, true);
					// Total = car points + distance points + dollars. This same sum is compared
					// with the score table below.
					drawNumber(g, bonusScore + distanceScore + dollarCount, 160, 242, false);
					if (distance >= distanceGoal) {
						g.drawImage(star, 110, 46, 20);
					}
					if (crashCount >= crashGoal) {
						g.drawImage(star, 110, 106, 20);
					}
					if (dollarCount >= dollarGoal) {
						g.drawImage(star, 110, 166, 20);
					}
					font.drawText(g, "\u043e\u0447\u043a\u0438p", 210, 20, true);
					font.drawText(g, "\u0438\u0442\u043e\u0433\u043ep", 80, 240, true);

					// After 3000 ms the total is inserted once; a newScoreIndex other than -1
					// blocks a second insertion.
					if (messageTimer > 3000) {
						if (newScoreIndex == -1) {
							// Finds the first row the total beats and shifts that row and the ones
							// below down by one, dropping row 10. The row's name is left as the
							// previous occupant's until name entry replaces it.
							for (int i = 0; i < 11; i++) {
								if (bonusScore + distanceScore + dollarCount > highScores[i]) {
									for (int j = 10; j > i; j--) {		
										highScores[j] = highScores[j - 1];
										highScoreNames[j] = highScoreNames[j - 1];
									}
									highScores[i] = bonusScore + distanceScore + dollarCount;
									newScoreIndex = i;
									break;
								}
							}
						}

						if ((messageTimer % 400) > 200) {
							font.drawText(g, "\u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u043b\u044e\u0431\u0443\u044e \u043a\u043b\u0430\u0432\u0438\u0448\u0443", 120, 290, true);
						}
					}
						
				}			
			}

		} else if (state == 5) { 
		
			g.drawImage(menuBackground, 0, 0, 20);
			g.drawImage(helpMenu, 6, 5, 20);

			g.drawImage(helpText, 84, 296, 20);
			// Scrollbar y = 23 + index·3.5, so the largest index, 67, puts it at 257.
			g.drawImage(helpScroll, 217, 23 + (this.helpScrollIndex * 35) / 10, 20);	
		
			int i = 0;
			// Shows up to 15 rows, 18 pixels apart, starting at helpScrollIndex; a heading and its
			// body row share a slot.
			for (int j = this.helpScrollIndex; j < helpTitles.length; j++) {	  
				font.drawText(g, helpTitles[j], 20, 10 + (i * 18), false);
				helpFont.drawText(g, helpLines[j], 20, 13 + (i * 18), false);
				i++;

				if (i == 15) {
					break;
				}	
			}
			
			font.drawText(g, "\u043d\u0430\u0437\u0430\u0434", 202, 305, false);	
			
		} else if (state == 4) {
			
			g.drawImage(menuBackground, 0, 0, 20);
			
			g.drawImage(controlsLogoSelected, 84, 254, 20);
			g.drawImage(soundLogoSelected, 135, 255, 20);

			g.drawImage(leftArrow, 7, 232, 20);
			g.drawImage(rightArrow, 217, 232, 20);

			font.drawText(g, "\u043d\u0430\u0437\u0430\u0434", 202, 305, false);	
			font.drawText(g, "\u0432\u044b\u0431\u043e\u0440", 1, 305, false);	
			
			// Item 0 shows the key layout that matches arrowControls; any other index shows the
			// volume bar.
			if (menuIndex == 0) {
			
				g.drawImage(controlsText, 72, 296, 20);
				g.drawImage(controlsMenu, 72, 66, 20);
				g.drawImage(controlsLogo, 74, 245, 20);
				
				if (!arrowControls) {
					g.drawImage(arrowUp, 83, 105, 20);
					g.drawImage(arrowDown, 83, 127, 20);
					g.drawImage(arrowLeft, 113, 128, 20);
					g.drawImage(arrowRight, 145, 128, 20);
					g.drawImage(fireIcon, 144, 148, 20);
				} else {
					g.drawImage(arrowUp, 115, 107, 20);
					g.drawImage(arrowDown, 115, 149, 20);
					g.drawImage(arrowLeft, 83, 128, 20);
					g.drawImage(arrowRight, 146, 128, 20);
					g.drawImage(fireIcon, 113, 127, 20);
					g.drawImage(arrowUp, 115, 68, 20);
					g.drawImage(arrowDown, 115, 91, 20);
					g.drawImage(arrowLeft, 101, 80, 20);
					g.drawImage(arrowRight, 127, 80, 20);
					g.drawImage(fireIcon, 113, 79, 20);
				}

			} else {
				
				g.drawImage(soundText, 100, 296, 20);
				g.drawImage(soundLogo, 125, 245, 20);
				
				// Index 4 means the bar is being edited and is drawn highlighted.
				if (menuIndex == 4) {
					g.drawImage(soundMenu, 47, 113, 20);
				} else {
					g.drawImage(soundMenuLow, 47, 113, 20);
				}
				
				font.drawText(g, "\u0443\u0440\u043e\u0432\u0435\u043d\u044a", 52, 123, false);	
				
				for (int i = 0; i < volume; i++) {
					if (menuIndex == 4) {
						g.drawImage(soundBarOn, 114 + i * 10, 118, 20);
					} else {
						g.drawImage(soundBarOff, 114 + i * 10, 118, 20);
					}
				}
			}
			
		} else if (state == 3) {
				
			g.drawImage(menuBackground, 0, 0, 20);
			g.drawImage(menuHighscores, 3,  28, 20);
			g.drawImage(highscoresText, 83, 296, 20);
			
			font.drawText(g, "\u043d\u0430\u0437\u0430\u0434", 202, 305, false);	
			
			font.drawText(g, "\u043c\u0435\u0441\u0442\u043e", 27, 31, true);
			font.drawText(g, "\u043e\u0447\u043a\u0438", 89, 31, true);
			font.drawText(g, "\u0438\u043c\u044f", 178, 31, true);
	
			// Rows with a score of 0 show only their rank.
			for (int i = 0; i < 11; i++) {
				drawNumber(g, firstRank + i, 27, 50 + i * 17, true);
				if (highScores[i] != 0) {
					drawNumber(g, highScores[i], 89, 50 + i * 17, true);
					smallFont.drawText(g, highScoreNames[i], 178, 48 + i * 17, true);
				}
			}
			
		} else if (state == 8) {
			
			g.drawImage(coverImage, 0, 0, 20);
			
		} else if (state == 2) { 
			
			g.drawImage(menuBackground, 0, 0, 20);
			g.drawImage(levelText, 85, 296, 20);
			g.drawImage(leftArrow, 7, 232, 20);
			g.drawImage(rightArrow, 217, 232, 20);
			g.drawImage(firstLevelIcon, 63, 254, 20);
			
			// Icons for the second and third levels appear only once unlocked.
			if (unlockedLevel > 0) {
				g.drawImage(secondLevelIcon, 110, 254, 20);
			}
			if (unlockedLevel > 1) {
				g.drawImage(thirdLevelIcon, 158, 254, 20);
			}
			
			font.drawText(g, "\u043d\u0430\u0437\u0430\u0434", 202, 305, false);	
			font.drawText(g, "\u0441\u0442\u0430\u0440\u0442", 1, 305, false);	
			
			// Stars show the three goal flags of the highlighted level.
			for (int i = 0; i < 3; i++) {
				if (completion[menuIndex][i] == 0) {
					g.drawImage(starEmpty, 29, 40 + (i * 36), 20);
				} else {
					g.drawImage(star, 29, 40 + (i * 36), 20);
				}
			}
						
			if (menuIndex == 0) {	
			
				g.drawImage(firstGoal, 51, 245, 20);
				font.drawText(g, "\u043f\u0440\u043e\u0435\u0445\u0430\u0442\u044a jfff \u043c\u0435\u0442\u0440\u043e\u0432", 136, 45, true);
				font.drawText(g, "\u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c m \u043c\u0430\u0448\u0438\u043d", 136, 81, true);
				font.drawText(g, "\u0441\u043e\u0431\u0440\u0430\u0442\u044c nff \u0434\u043e\u043b\u043b\u0430\u0440\u043e\u0432", 136, 118, true);
				if (completion[0][0] == 1 && completion[0][1] == 1) {
					font.drawText(g, "\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d \u0441\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c", 120, 180, true);
				}
				if (completion[0][2] == 1) {
					font.drawText(g, "\u0443\u0432\u0435\u043b\u0438\u0447\u0435\u043d \u043e\u0431\u044c\u0435\u043c \u0431\u0435\u043d\u0437\u043e\u0431\u0430\u043a\u0430", 120, 200, true);
				}
				
			}
			if (menuIndex == 1) {
						
				g.drawImage(secondGoal, 98, 245, 20);
				font.drawText(g, "\u043f\u0440\u043e\u0435\u0445\u0430\u0442\u044a offf \u043c\u0435\u0442\u0440\u043e\u0432", 136, 45, true);
				font.drawText(g, "\u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c gk \u043c\u0430\u0448\u0438\u043d", 136, 81, true);
				font.drawText(g, "\u0441\u043e\u0431\u0440\u0430\u0442\u044c gkff \u0434\u043e\u043b\u043b\u0430\u0440\u043e\u0432", 136, 118, true);
				
				if (completion[1][0] == 1 && completion[1][1] == 1) {
					font.drawText(g, "\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d \u0441\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c", 120, 180, true);
				}
				if (completion[1][2] == 1) {
					font.drawText(g, "\u0443\u0432\u0435\u043b\u0438\u0447\u0435\u043d\u0430 \u043f\u0440\u043e\u0447\u043d\u043e\u0441\u0442\u044c \u0430\u0432\u0442\u043e\u043c\u043e\u0431\u0438\u043b\u044f", 120, 200, true);
				}
			}
			if (menuIndex == 2) {

				g.drawImage(thirdGoal, 145, 245, 20);
				font.drawText(g, "\u043f\u0440\u043e\u0435\u0445\u0430\u0442\u044a gkfff \u043c\u0435\u0442\u0440\u043e\u0432", 136, 45, true);
				font.drawText(g, "\u0443\u043d\u0438\u0447\u0442\u043e\u0436\u0438\u0442\u044c hk \u043c\u0430\u0448\u0438\u043d", 136, 81, true);
				font.drawText(g, "\u0441\u043e\u0431\u0440\u0430\u0442\u044c ifff \u0434\u043e\u043b\u043b\u0430\u0440\u043e\u0432", 136, 118, true);
				
				// Completion needs all nine goal flags.
				boolean gameCompleted = true;
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						if (completion[i][j] == 0) gameCompleted = false;
					}
				}
				
				if (gameCompleted) {
					font.drawText(g, "\u0432\u044b \u043f\u0440\u043e\u0448\u043b\u0438 \u0438\u0433\u0440\u0443", 120, 190, true);
				}
			}
			
			// While dollarMsgOn is still set, drawing this screen shows a loading message and
			// starts level menuIndex + 1 right away. startLevel sets the flag, and only the dollar
			// goal's 2000 ms message or reset clears it.
			if (dollarMsgOn) {
				g.drawImage(menuBackground, 0, 0, 20);
				font.drawText(g, "\u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0430 r r r", 88, 105, true);
			    selectPressed = false;
				startLevel(menuIndex + 1);
			}
		} else if (state == 9) {
			
			g.drawImage(adImage, 0, 0, 20);
		
		} else if (state == 10) {
			
			// The background and table are drawn only while initialSpawn is set, which reset sets
			// and each driving update clears.
			if (initialSpawn) {
				g.drawImage(menuBackground, 0, 0, 20);
				g.drawImage(menuHighscores, 3, 28, 20);
				if (playerName.length() > 0) {
					font.drawText(g, "\u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044a", 1, 305, false);
				}
				font.drawText(g, "\u0443\u0431\u0440\u0430\u0442\u044a", 196, 305, false);
				font.drawText(g, "\u043c\u0435\u0441\u0442\u043e", 27, 31, true);
				font.drawText(g, "\u043e\u0447\u043a\u0438", 89, 31, true);
				font.drawText(g, "\u0438\u043c\u044f", 178, 31, true);
				font.drawText(g, "\u0432\u0432\u0435\u0434\u0438\u0442\u0435 \u0438\u043c\u044f \u0438\u0433\u0440\u043e\u043a\u0430", 120, 290, true);
		
				for (int i = 0; i < 11; i++) {	
					drawNumber(g, firstRank + i, 27, 50 + i * 17, true);
					if (highScores[i] != 0) {
						drawNumber(g, highScores[i], 89, 50 + i * 17, true);
						// The row being named is skipped so the typed name can be drawn in its
						// place.
						if (i != newScoreIndex) {
							smallFont.drawText(g, highScoreNames[i], 178, 48 + i * 17, true);
						}	
					} 
				}
			}
			
			// Shows the pending multi-tap character at the cursor as long as the name has room
			// below 8 characters.
			String shownName;
			if (keyPending && playerName.length() < 8) {
				shownName = playerName.substring(0, cursorPos) + keyChar + playerName.substring(cursorPos, playerName.length());
			} else {
				shownName = playerName;
			}
		
			// The cursor x comes from what drawText returns for the centred name plus measureText
			// of the name up to cursorPos.
			int halfWidth = smallFont.drawText(g, shownName, 178, 48 + (newScoreIndex * 17), true);
			
			if ((sirenTimer % 400) > 200) {
				g.drawImage(cursorImage, 178 - halfWidth + smallFont.measureText(shownName, cursorPos), 59 + (newScoreIndex * 17), 20);
			}
			
		} else if (state == 7) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 320);
			font.drawText(g, "\u0437\u0430\u0433\u0440\u0443\u0437\u043a\u0430rrr", 120, 156, true);
			
			// The loading screen has been drawn by the time the request is confirmed.
			if (startRequested) {
				startConfirmed = true;
			}
			
		} 

	}

	/**
	 * Advances the current screen by elapsed milliseconds. In state 6 it runs the whole simulation
	 * in a fixed order; in menu states it reads the input flags.
	 */
	public final void update(long elapsed) {
		// Caps a step at 100 ms. A 2000 ms stall advances the game by only 100 ms, so a pickup at
		// 210 px/s moves at most 21 pixels in one call.
		if (elapsed > 100L) {
			elapsed = 100L;
		}
		if (state == 6) {
			if (!playing) {
				return;
			}
			stripeTimer += elapsed;
			if (stripeTimer > 70L) {
				stripeTimer -= 70L;
				frame++;
				if (frame == 3) {
					frame = 0;
				}
			}
			// Before the start is acknowledged only the road animates.
			if (awaitingStart) {
				messageTimer += elapsed;
				return;
			}
			// After the end, traffic and effects keep running for the results screen, while the
			// collision and pickup checks skip the player.
			if (gameOver) {
				messageTimer += elapsed;
			}
			// Goal flags are set in memory at once; they are saved when reset runs.
			if (distance >= distanceGoal && distanceMsgOn) {
				completion[level - 1][0] = 1;
				distanceMsgTimer += elapsed;
				if (distanceMsgTimer > 2000L) {
					distanceMsgOn = false;
				}
			}
			if (crashCount >= crashGoal && crashMsgOn) {
				completion[level - 1][1] = 1;
				crashMsgTimer += elapsed;
				if (crashMsgTimer > 2000L) {
					crashMsgOn = false;
				}
			}
			if (dollarCount >= dollarGoal && dollarMsgOn) {
				completion[level - 1][2] = 1;
				dollarMsgTimer += elapsed;
				if (dollarMsgTimer > 2000L) {
					dollarMsgOn = false;
				}
			}
			hudTimer += elapsed;
			if (hudTimer >= 2000L) {
				hudTimer -= 2000L;
				hudPage++;
				if (hudPage > 2) {
					hudPage = 0;
				}
			}
			sirenLightTimer += elapsed;
			if (sirenLightTimer > 200L) {
				sirenLightTimer -= 200L;
				sirenLightFrame++;
				if (sirenLightFrame == 2) {
					sirenLightFrame = 0;
				}
			}
			// The siren times out after 2000 ms and is pinned at 2001 so that useSiren's > 2000
			// test passes.
			sirenTimer += elapsed;
			if (sirenTimer > 2000L) {
				sirenSounding = false;
				sirenTimer = 2001L;
			}
			fuelSpawnTimer += elapsed;
			healthSpawnTimer += elapsed;
			sirenBonusSpawnTimer += elapsed;
			moneySpawnTimer += elapsed;
			closureSpawnTimer += elapsed;
			// closureTimer advances only after a closure warning has set it to 1.
			if (closureTimer > 0L) {
				closureTimer += elapsed;
			}
			spawnCheckTimer += elapsed;
			// Roll for new pickups and lane closures; a lane already taken blocks the roll until the next check
			if (spawnCheckTimer > 700) {
				// Parses as (roll && lane == -1) || blocked, so a blocked pickup rolls a new lane
				// on the next check. The chance grows with waiting time: after 20 s,
				// fuelSpawnTimer/100 = 200, a 20% roll.
				if (Math.abs(random.nextInt()) % 1000 < fuelSpawnTimer / 100 && fuelLane == -1 || fuelBlocked) {
					fuelSpawnTimer = 0;
					fuelLane = Math.abs(random.nextInt()) % 4;
					// The lane must not be closed or used by another pickup. Otherwise the pickup
					// is marked blocked and its lane goes back to -1.
					if (closedLane != fuelLane && fuelLane != healthLane && fuelLane != sirenBonusLane && moneyLane != fuelLane) {
						fuelBlocked = false;
					} else {
						fuelBlocked = true;
						fuelLane = -1;
					}
				}
				// Health grows eight times slower: after 40 s, 40000/800 = 50, a 5% roll.
				if (Math.abs(random.nextInt()) % 1000 < healthSpawnTimer / 800 && healthLane == -1 || healthBlocked) {
					healthSpawnTimer = 0;
					healthLane = Math.abs(random.nextInt()) % 4;
					if (healthLane != fuelLane && closedLane != healthLane && healthLane != sirenBonusLane && moneyLane != healthLane) {
						healthBlocked = false;
					} else {
						healthBlocked = true;
						healthLane = -1;
					}
				}
				// Siren pickups: after 60 s, 60000/1200 = 50, a 5% roll.
				if (Math.abs(random.nextInt()) % 1000 < sirenBonusSpawnTimer / 1200 && sirenBonusLane == -1 || sirenBonusBlocked) {
					sirenBonusSpawnTimer = 0;
					sirenBonusLane = Math.abs(random.nextInt()) % 4;
					if (sirenBonusLane != fuelLane && sirenBonusLane != healthLane && closedLane != sirenBonusLane && moneyLane != sirenBonusLane) {
						sirenBonusBlocked = false;
					} else {
						sirenBonusBlocked = true;
						sirenBonusLane = -1;
					}
				}
				if (Math.abs(random.nextInt()) % 1000 < moneySpawnTimer / 100 && moneyLane == -1 || moneyBlocked) {
					moneySpawnTimer = 0;
					moneyLane = Math.abs(random.nextInt()) % 4;
					if (moneyLane != fuelLane && moneyLane != healthLane && closedLane != moneyLane && moneyLane != sirenBonusLane) {
						moneyBlocked = false;
						// Remainder 0, 1 or 2 is turned into 100, 300 or 500 with equal chances.
						moneyAmount = Math.abs(random.nextInt()) % 3;
						if (moneyAmount == 0) {
							moneyAmount = 100;
						}
						if (moneyAmount == 1) {
							moneyAmount = 300;
						}
						if (moneyAmount == 2) {
							moneyAmount = 500;
						}
					} else {
						moneyBlocked = true;
						moneyLane = -1;
					}
				}
				// Due after (roll % 10)·1000 + 25000 ms, which is 25 to 34 s since the last roll,
				// and only when level > 2. It picks lane 0 or 3 with equal chance.
				if ((Math.abs(random.nextInt()) % 10 * 1000 + 25000 < closureSpawnTimer && closedLane == -1 || closureBlocked) && level > 2) {
					closureSpawnTimer = 0L;
					if (Math.abs(random.nextInt()) % 2 == 1) {
						closedLane = 0;
					} else {
						closedLane = 3;
					}
					if (closedLane != fuelLane && closedLane != healthLane && closedLane != sirenBonusLane && closedLane != moneyLane) {
						closureBlocked = false;
					} else {
						closureBlocked = true;
						closedLane = -1;
					}
					// Both ends are set back above the road even when the roll was blocked.
					closureFrontY = -220;
					closureBackY = -220;
					closureFrontYScaled = -220000;
					closureBackYScaled = -220000;
					closureFrontSpeed = 0;
					closureBackSpeed = 0;
				}
				spawnCheckTimer = 0;
			}
			// Starts a pickup once: it is placed at x = 10 + 40·lane and y -220 with speed 0
			// during its warning. spawned stops a repeat until the pickup passes y 200.
			if (!fuelWarning && fuelLane >= 0 && !fuelSpawned) {
				fuelWarning = true;
				fuelSignTimer = 0;
				fuelX = 10 + 40 * fuelLane;
				fuelY = -220;
				fuelYScaled = -220000;
				fuelSpeed = 0;
				fuelSpawned = true;
			}
			if (!healthWarning && healthLane >= 0 && !healthSpawned) {
				healthWarning = true;
				healthSignTimer = 0;
				healthX = 10 + 40 * healthLane;
				healthY = -220;
				healthYScaled = -220000;
				healthSpeed = 0;
				healthSpawned = true;
			}
			if (!sirenBonusWarning && sirenBonusLane >= 0 && !sirenBonusSpawned) {
				sirenBonusWarning = true;
				sirenBonusSignTimer = 0;
				sirenBonusX = 10 + 40 * sirenBonusLane;
				sirenBonusY = -220;
				sirenBonusYScaled = -220000;
				sirenBonusSpeed = 0;
				sirenBonusSpawned = true;
			}
			if (!moneyWarning && moneyLane >= 0 && !moneySpawned) {
				moneyWarning = true;
				moneySignTimer = 0;
				moneyX = 10 + 40 * moneyLane;
				moneyY = -220;
				moneyYScaled = -220000;
				moneySpeed = 0;
				moneySpawned = true;
			}
			// A closure waits until the car slot with the closed lane's index is inactive. Its
			// duration of 5000 to 9000 ms counts from here, so it includes the 2000 ms warning.
			if (!closureWarning && closedLane >= 0 && !carActive[closedLane] && !closureSpawned) {
				closureWarning = true;
				closedSignTimer = 0L;
				closureTimer = 1L;
				closureDuration = (5 + Math.abs(random.nextInt()) % 5) * 1000;
				closureFrontY = -220;
				closureBackY = -220;
				closureFrontYScaled = -220000;
				closureBackYScaled = -220000;
				closureFrontSpeed = 0;
				closureBackSpeed = 0;
				closureSpawned = true;
			}
			// The sign is lit during the first 200 ms of each 400 ms. After 2000 ms the warning
			// ends and the pickup starts falling at 210 px/s.
			fuelSignTimer += elapsed;
			if (fuelWarning) {
				if (fuelSignTimer % 400 > 200) {
					fuelSignOn = false;
				} else {
					fuelSignOn = true;
				}
				if (fuelSignTimer > 2000) {
					fuelSignTimer = 0;
					fuelWarning = false;
					fuelSignOn = false;
					fuelSpeed = 210;
				}
			}
			healthSignTimer += elapsed;
			if (healthWarning) {
				if (healthSignTimer % 400 > 200) {
					healthSignOn = false;
				} else {
					healthSignOn = true;
				}
				if (healthSignTimer > 2000) {
					healthSignTimer = 0;
					healthWarning = false;
					healthSignOn = false;
					healthSpeed = 210;
				}
			}
			sirenBonusSignTimer += elapsed;
			if (sirenBonusWarning) {
				if (sirenBonusSignTimer % 400 > 200) {
					sirenBonusSignOn = false;
				} else {
					sirenBonusSignOn = true;
				}
				if (sirenBonusSignTimer > 2000) {
					sirenBonusSignTimer = 0;
					sirenBonusWarning = false;
					sirenBonusSignOn = false;
					sirenBonusSpeed = 210;
				}
			}
			moneySignTimer += elapsed;
			if (moneyWarning) {
				if (moneySignTimer % 400 > 200) {
					moneySignOn = false;
				} else {
					moneySignOn = true;
				}
				// The money warning lasts only 1000 ms.
				if (moneySignTimer > 1000) {
					moneySignTimer = 0;
					moneyWarning = false;
					moneySignOn = false;
					moneySpeed = 210;
				}
			}
			closedSignTimer += elapsed;
			if (closureWarning) {
				if (closedSignTimer % 400L > 200L) {
					closedSignOn = false;
				} else {
					closedSignOn = true;
				}
				// The front end starts falling, and clearing closureIdle lets the back end follow
				// once closureTimer passes closureDuration. With a 7000 ms duration the back
				// starts 5000 ms later, 1050 pixels behind.
				if (closedSignTimer > 2000L) {
					closedSignTimer = 0L;
					closureWarning = false;
					closedSignOn = false;
					closureFrontSpeed = 210;
					coneJitter = 0;
					closureIdle = false;
				}
			}
			// Moves each falling object in thousandths; 210 px/s for 40 ms adds 8400, which is 8.4
			// pixels.
			fuelYScaled += fuelSpeed * elapsed;
			fuelY = fuelYScaled / 1000;
			healthYScaled += healthSpeed * elapsed;
			healthY = healthYScaled / 1000;
			sirenBonusYScaled += sirenBonusSpeed * elapsed;
			sirenBonusY = sirenBonusYScaled / 1000;
			moneyYScaled += moneySpeed * elapsed;
			moneyY = moneyYScaled / 1000;
			closureFrontYScaled += closureFrontSpeed * elapsed;
			closureBackYScaled += closureBackSpeed * elapsed;
			closureFrontY = closureFrontYScaled / 1000;
			closureBackY = closureBackYScaled / 1000;
			if (closureFrontY > 200) {
				coneJitter = Math.abs(random.nextInt()) % 15;
			}
			// A pickup is taken when its top or bottom edge lies strictly inside the player's
			// height and the x ranges overlap. Because 26 < 50, any deeper overlap puts one end
			// inside. Parking it at 210 lets the cleanup below free its lane in the same call.
			if ((fuelYScaled > playerYScaled && fuelYScaled < playerYScaled + playerHeight * 1000 || fuelYScaled + pickupSize * 1000 > playerYScaled && fuelYScaled + pickupSize * 1000 < playerYScaled + playerHeight * 1000) && !gameOver
					&& fuelX < playerX + playerWidth && fuelX + pickupSize > playerX) {
				try {
					menuPlayer.stop();
					sirenPlayer.stop();
					collisionPlayer.stop();
					explosionPlayer.stop();
					bonusPlayer.stop();
					repairPlayer.stop();
					bonusPlayer.start();
				} catch (MediaException e) {}
				fuelLevel += 30000;
				if (fuelLevel > fuelCapacity) {
					fuelLevel = fuelCapacity;
				}
				fuelSpeed = 0;
				fuelY = 210;
				fuelYScaled = 210000;
			}
			if ((healthYScaled > playerYScaled && healthYScaled < playerYScaled + playerHeight * 1000 || healthYScaled + pickupSize * 1000 > playerYScaled && healthYScaled + pickupSize * 1000 < playerYScaled + playerHeight * 1000) && !gameOver
					&& healthX < playerX + playerWidth && healthX + pickupSize > playerX) {
				try {
					menuPlayer.stop();
					sirenPlayer.stop();
					collisionPlayer.stop();
					explosionPlayer.stop();
					bonusPlayer.stop();
					repairPlayer.stop();
					repairPlayer.start();
				} catch (MediaException e) {}
				// A health pickup clears all hits and removes the damage marks.
				hitCount = 0;
				carsFrame = 0;
				healthSpeed = 0;
				healthY = 210;
				healthYScaled = 210000;
			}
			if ((sirenBonusYScaled > playerYScaled && sirenBonusYScaled < playerYScaled + playerHeight * 1000 || sirenBonusYScaled + pickupSize * 1000 > playerYScaled && sirenBonusYScaled + pickupSize * 1000 < playerYScaled + playerHeight * 1000) && !gameOver
					&& sirenBonusX < playerX + playerWidth && sirenBonusX + pickupSize > playerX) {
				try {
					menuPlayer.stop();
					sirenPlayer.stop();
					collisionPlayer.stop();
					explosionPlayer.stop();
					bonusPlayer.stop();
					repairPlayer.stop();
					bonusPlayer.start();
				} catch (MediaException e) {}
				sirensLeft++;
				if (sirensLeft > maxSirens) {
					sirensLeft = maxSirens;
				}
				sirenBonusSpeed = 0;
				sirenBonusY = 210;
				sirenBonusYScaled = 210000;
			}
			if ((moneyYScaled > playerYScaled && moneyYScaled < playerYScaled + playerHeight * 1000 || moneyYScaled + pickupSize * 1000 > playerYScaled && moneyYScaled + pickupSize * 1000 < playerYScaled + playerHeight * 1000) && !gameOver
					&& moneyX < playerX + playerWidth && moneyX + pickupSize > playerX) {
				try {
					menuPlayer.stop();
					sirenPlayer.stop();
					collisionPlayer.stop();
					explosionPlayer.stop();
					bonusPlayer.stop();
					repairPlayer.stop();
					bonusPlayer.start();
				} catch (MediaException e) {}
				dollarCount += moneyAmount;
				moneySpeed = 0;
				moneyY = 210;
				moneyYScaled = 210000;
			}
			// Checks the player against the closed lane's band, closedLane·40 to +35. Meeting the
			// front sign within the player's top 38 pixels sets hitCount to maxHits, which ends
			// the run at the end of this call. Running alongside the cones costs one hit and
			// pushes the player 13 pixels away from the closed lane.
			if (playerX < closedLane * 40 + 35 && playerX + playerWidth > closedLane * 40 && closedLane != -1 && closureSpawned && !gameOver) {
				if (closureFrontY + 27 > playerY && closureFrontY + 27 < playerY + 38) {
					hitCount = maxHits;
				} else if (closureFrontY >= playerY + 3 && closureBackY < playerY + playerHeight) {
					try {
						menuPlayer.stop();
						sirenPlayer.stop();
						collisionPlayer.stop();
						explosionPlayer.stop();
						bonusPlayer.stop();
						repairPlayer.stop();
						collisionPlayer.start();
					} catch (MediaException e) {}
					hitCount++;
					if (closedLane == 3) {
						playerXScaled -= 13000;
						steer = 0;
					} else {
						playerXScaled += 13000;
						steer = 0;
					}
				}
			}
			for (int i = 0; i < 4; i++) {
				if (carActive[i]) {
					// A car reaching the closure is destroyed and counts toward the crash goal and
					// car points.
					if (carX[i] < closedLane * 40 + 30 && carX[i] + typeWidth[carType[i]] > closedLane * 40 + 5 && closedLane != -1 && closureSpawned && closureFrontY + 27 > carY[i]
							&& closureBackY < carY[i] + typeHeight[carType[i]]) {
						try {
							menuPlayer.stop();
							sirenPlayer.stop();
							collisionPlayer.stop();
							explosionPlayer.stop();
							bonusPlayer.stop();
							repairPlayer.stop();
							explosionPlayer.start();
						} catch (MediaException e) {}
						crashCount++;
						carActive[i] = false;
						carYielding[i] = false;
						// On the first level the destroyed car's lane becomes the one kept empty.
						if (level == 1) {
							emptyLane = carLane[i];
						}
						laneSpeed[i] = 0;
						if (carType[i] == 0) {
							bonusScore += 70;
						} else if (carType[i] == 1) {
							bonusScore += 70;
						} else if (carType[i] == 2) {
							bonusScore += 100;
						} else if (carType[i] == 3) {
							bonusScore += 100;
						} else if (carType[i] == 4) {
							bonusScore += 50;
						} else if (carType[i] == 5) {
							bonusScore += 150;
						} else if (carType[i] == 6) {
							bonusScore += 250;
						}
						// The explosion takes the first free of two slots; when both are busy none
						// is shown.
						for (int j = 0; j < 2; j++) {
							if (!boomActive[j]) {
								boomTimer[j] = 0L;
								boomActive[j] = true;
								boomFrame[j] = 0;
								boomX[j] = carX[i] - 50;
								boomY[j] = carY[i] * 1000 - 30000;
								break;
							}
						}
					}
					// Cars pushed off the road count as destroyed. A lane-0 car pushed left would
					// only stop at x -30, so it is destroyed at x -11 first.
					if (carX[i] < -10 || carX[i] + typeWidth[carType[i]] > 170) {
						try {
							menuPlayer.stop();
							sirenPlayer.stop();
							collisionPlayer.stop();
							explosionPlayer.stop();
							bonusPlayer.stop();
							repairPlayer.stop();
							explosionPlayer.start();
						} catch (MediaException e) {}
						crashCount++;
						carActive[i] = false;
						carYielding[i] = false;
						if (level == 1) {
							emptyLane = carLane[i];
						}
						laneSpeed[i] = 0;
						if (carType[i] == 0) {
							bonusScore += 70;
						} else if (carType[i] == 1) {
							bonusScore += 70;
						} else if (carType[i] == 2) {
							bonusScore += 100;
						} else if (carType[i] == 3) {
							bonusScore += 100;
						} else if (carType[i] == 4) {
							bonusScore += 50;
						} else if (carType[i] == 5) {
							bonusScore += 150;
						} else if (carType[i] == 6) {
							bonusScore += 250;
						}
						for (int j = 0; j < 2; j++) {
							if (!boomActive[j]) {
								boomTimer[j] = 0L;
								boomActive[j] = true;
								boomFrame[j] = 0;
								boomX[j] = carX[i] - 50;
								boomY[j] = carY[i] * 1000 - 30000;
								break;
							}
						}
					}
				}
			}
			// Pickups past y 200 release their lanes for new rolls.
			if (fuelY > 200) {
				fuelLane = -1;
				fuelSpeed = 0;
				fuelSpawned = false;
			}
			if (healthY > 200) {
				healthLane = -1;
				healthSpeed = 0;
				healthSpawned = false;
			}
			if (sirenBonusY > 200) {
				sirenBonusLane = -1;
				sirenBonusSpeed = 0;
				sirenBonusSpawned = false;
			}
			if (moneyY > 200) {
				moneyLane = -1;
				moneySpeed = 0;
				moneySpawned = false;
			}
			if (closureFrontY > 200) {
				closureFrontY = 210;
				closureFrontYScaled = 210000;
				closureFrontSpeed = 0;
			}
			// When the back end passes 200 the closure is over and the lane opens again.
			if (closureBackY > 200) {
				closedLane = -1;
				closureBackY = 210;
				closureBackYScaled = 210000;
				closureBackSpeed = 0;
				closureSpawned = false;
				closureIdle = true;
			}
			if (closureTimer > closureDuration && closedLane >= 0 && !closureIdle) {
				closureBackSpeed = 210;
			}
			// Fuel burns even after the end, but distance stops counting once gameOver is set.
			fuelLevel -= elapsed * 2L;
			distanceScaled += elapsed * 42L;
			if (!gameOver) {
				distance = distanceScaled / 1000;
			}
			// An explosion advances a frame every 80 ms or more and frees its slot after the fifth
			// frame; meanwhile it drifts down at 100 px/s.
			for (int i = 0; i < 2; i++) {
				boomTimer[i] += elapsed;
				if (boomTimer[i] > 80L) {
					boomTimer[i] = 0L;
					boomFrame[i]++;
					if (boomFrame[i] == boomFrames) {
						boomActive[i] = false;
					}
				}
				boomY[i] += boomSpeed * elapsed;
			}
			// Sparks have two frames and then free their slot.
			for (int i = 0; i < 4; i++) {
				sideSparkTimer[i] += elapsed;
				if (sideSparkTimer[i] > 80L) {
					sideSparkTimer[i] = 0L;
					sideSparkFrame[i]++;
					if (sideSparkFrame[i] == 2) {
						sideSparkActive[i] = false;
					}
				}
				sideSparkY[i] += boomSpeed * elapsed;
			}
			for (int i = 0; i < 4; i++) {
				frontSparkTimer[i] += elapsed;
				if (frontSparkTimer[i] > 80L) {
					frontSparkTimer[i] = 0L;
					frontSparkFrame[i]++;
					if (frontSparkFrame[i] == 2) {
						frontSparkActive[i] = false;
					}
				}
				frontSparkY[i] += boomSpeed * elapsed;
			}
			// Eases toward the target by elapsed/5 per call, so 40 ms moves 8 units. A call under
			// 5 ms gives a step of 0 and changes nothing.
			if (steer < targetSteer) {
				steer += elapsed / 5L;
				if (steer >= targetSteer) {
					steer = targetSteer;
				}
			} else if (steer > targetSteer) {
				steer -= elapsed / 5L;
				if (steer <= targetSteer) {
					steer = targetSteer;
				}
			}
			if (speed < targetSpeed) {
				speed += elapsed / 5L;
				if (speed >= targetSpeed) {
					speed = targetSpeed;
				}
			} else if (speed > targetSpeed) {
				speed -= elapsed / 5L;
				if (speed <= targetSpeed) {
					speed = targetSpeed;
				}
			}
			// The first level keeps one lane slot free at all times.
			if (level == 1 && emptyLane == -1) {
				emptyLane = Math.abs(random.nextInt()) % 4;
			}
			// Refills every inactive slot outside the closed lane and the empty lane, placing it
			// at its own lane's centre.
			for (int i = 0; i < 4; i++) {
				if (!carActive[i] && i != closedLane && i != emptyLane) {
					carLane[i] = i;
					carActive[i] = true;
					// Types: 90% a small type 0 to 4, 5% a middle roll (3 on level 1, else 5) and
					// 5% a top roll (3, 5 or 6 by level). Type 6 therefore appears only on the
					// third level.
					int roll = Math.abs(random.nextInt()) % 100;
					int retry = 1;
					if (roll < 90) {
						// small cars: pick a type no other car currently uses
						while (retry != 0) {
							// There are five small types and only three other slots, so a free
							// type always exists and the loop ends. Inactive slots' old types also
							// count as taken.
							carType[i] = Math.abs(random.nextInt()) % 5;
							retry = 0;
							for (int j = 0; j < 4; j++) {
								if (carType[i] == carType[j] && i != j) {
									retry = 1;
								}
							}
						}
					} else if (roll < 95) {
						if (level < 2) {
							carType[i] = 3;
						} else {
							carType[i] = 5;
						}
					} else if (level < 2) {
						carType[i] = 3;
					} else if (level < 3) {
						carType[i] = 5;
					} else {
						carType[i] = 6;
					}
					carVelocityX[i] = 0;
					// A new car reuses its lane's speed when one is known, otherwise it gets 35 to
					// 84 px/s.
					if (laneSpeed[i] != 0) {
						carSpeed[i] = laneSpeed[i];
					} else {
						carSpeed[i] = 35 + Math.abs(random.nextInt()) % 50;
						laneSpeed[i] = carSpeed[i];
					}
					carX[i] = 10 + 40 * i;
					carXScaled[i] = carX[i] * 1000;
					// At the start of a run the cars spread from -220 to -319 so they do not
					// arrive together.
					if (initialSpawn) {
						carY[i] = -220 - Math.abs(random.nextInt()) % 100;
						carYScaled[i] = carY[i] * 1000;
					} else {
						carY[i] = -220;
						carYScaled[i] = carY[i] * 1000;
					}
					prevPlayerXScaled = playerXScaled;
				}
				carXScaled[i] += carVelocityX[i] * elapsed;
				carYScaled[i] += carSpeed[i] * elapsed;
				// A car is removed once its projected top passes y 340, below the screen.
				if (175 - (120 - typeWidth[carType[i]] - carX[i]) * 50 / (120 - typeWidth[carType[i]]) + carYScaled[i] / 1000 > 340) {
					carActive[i] = false;
					carYielding[i] = false;
					if (level == 1) {
						emptyLane = carLane[i];
					}
				}
				carX[i] = carXScaled[i] / 1000;
				carY[i] = carYScaled[i] / 1000;
				// Sideways movement stops at a neighbouring lane's centre. A lane-2 car at x 90
				// pushed left stops at 50 with no sideways speed, and its lane-change and yield
				// flags are cleared.
				if (carX[i] <= 10 + 40 * (carLane[i] - 1)) {
					carXScaled[i] = (10 + 40 * (carLane[i] - 1)) * 1000;
					carVelocityX[i] = 0;
					carChangingLane[i] = false;
					carYielding[i] = false;
				}
				if (carX[i] >= 10 + 40 * (carLane[i] + 1)) {
					carXScaled[i] = (10 + 40 * (carLane[i] + 1)) * 1000;
					carVelocityX[i] = 0;
					carChangingLane[i] = false;
					carYielding[i] = false;
				}
				// The x test uses thousandths and the y test whole pixels. The run must not have
				// ended.
				if (carActive[i] && carXScaled[i] < playerXScaled + playerWidth * 1000 && carXScaled[i] + typeWidth[carType[i]] * 1000 > playerXScaled && !gameOver
						&& carY[i] < playerY + playerHeight && carY[i] + typeHeight[carType[i]] > playerY) {
					try {
						menuPlayer.stop();
						sirenPlayer.stop();
						collisionPlayer.stop();
						explosionPlayer.stop();
						bonusPlayer.stop();
						repairPlayer.stop();
						collisionPlayer.start();
					} catch (MediaException e) {}
					// overlapping already before this frame's move: a front or rear hit, otherwise a side hit
					if (carXScaled[i] <= prevPlayerXScaled + playerWidth * 1000 && carXScaled[i] + typeWidth[carType[i]] * 1000 >= prevPlayerXScaled) {
						// The player is higher on screen than the car. Damage mark A is added
						// (frames 0→1, 2→5, 3→6, 4→7), sparks go at the player's bottom edge, the
						// player is thrown up 14 pixels and its speed drops to 0.
						if (playerY < carY[i]) {
							hitCount++;
							if (carType[i] == 6) {
								hitCount++;
							}
							if (carsFrame == 0) {
								carsFrame = 1;
							} else if (carsFrame == 2) {
								carsFrame = 5;
							} else if (carsFrame == 3) {
								carsFrame = 6;
							} else if (carsFrame == 4) {
								carsFrame = 7;
							}
							for (int j = 0; j < 4; j++) {
								if (!frontSparkActive[j]) {
									frontSparkTimer[j] = 0L;
									frontSparkActive[j] = true;
									frontSparkFrame[j] = 0;
									frontSparkX[j] = playerX + 35;
									frontSparkY[j] = playerY * 1000 + playerHeight * 1000 - 30000;
								}
							}
							playerYScaled -= 14000;
							speed = 0;
							hitFlag = true;
							// continue skips the side-hit checks for this car.
							continue;
						}
						// The player is lower on screen. There is no new damage mark; the player
						// is pushed down 20 pixels and the car up 14, and the car slows by 15 but
						// not below 10.
						hitCount++;
						if (carType[i] == 6) {
							hitCount++;
						}
						for (int j = 0; j < 4; j++) {
							if (!frontSparkActive[j]) {
								frontSparkTimer[j] = 0L;
								frontSparkActive[j] = true;
								frontSparkFrame[j] = 0;
								frontSparkX[j] = playerX + 35;
								frontSparkY[j] = playerY * 1000 - 30000;
							}
						}
						playerYScaled += 20000;
						carYScaled[i] -= 14000;
						carSpeed[i] -= 15;
						if (carSpeed[i] < 10) {
							carSpeed[i] = 10;
						}
						speed = 0;
						hitFlag = true;
						continue;
					}
					// Side hits take their direction from steer. With steer at 0 the sound plays
					// but nothing else happens. Steering left adds mark C (0→3, 1→6, 2→4, 5→7).
					if (steer < 0) {
						hitCount++;
						if (carType[i] == 6) {
							hitCount++;
						}
						if (carsFrame == 0) {
							carsFrame = 3;
						} else if (carsFrame == 1) {
							carsFrame = 6;
						} else if (carsFrame == 2) {
							carsFrame = 4;
						} else if (carsFrame == 5) {
							carsFrame = 7;
						}
						for (int j = 0; j < 4; j++) {
							if (!sideSparkActive[j]) {
								sideSparkTimer[j] = 0L;
								sideSparkActive[j] = true;
								sideSparkFrame[j] = 0;
								sideSparkX[j] = playerX + 10;
								sideSparkY[j] = playerY * 1000 - 18000;
							}
						}
						// The player bounces 8 pixels back. Cars other than types 5 and 6 are
						// shoved 14 pixels left, drift left at 70 px/s and take the left lane's
						// speed when it is known.
						playerXScaled += 8000;
						if (carType[i] != 6 && carType[i] != 5) {
							carXScaled[i] -= 14000;
							carVelocityX[i] = -70;
							if (carLane[i] > 0 && laneSpeed[carLane[i] - 1] != 0) {
								carSpeed[i] = laneSpeed[carLane[i] - 1];
							}
						}
						steer = 0;
						hitFlag = true;
					}
					// Mirror image for steering right, which adds mark B (0→2, 1→5, 3→4, 6→7).
					if (steer > 0) {
						hitCount++;
						if (carType[i] == 6) {
							hitCount++;
						}
						if (carsFrame == 0) {
							carsFrame = 2;
						} else if (carsFrame == 1) {
							carsFrame = 5;
						} else if (carsFrame == 3) {
							carsFrame = 4;
						} else if (carsFrame == 6) {
							carsFrame = 7;
						}
						for (int j = 0; j < 4; j++) {
							if (!sideSparkActive[j]) {
								sideSparkTimer[j] = 0L;
								sideSparkActive[j] = true;
								sideSparkFrame[j] = 0;
								sideSparkX[j] = playerX + 30;
								sideSparkY[j] = playerY * 1000 - 18000;
							}
						}
						playerXScaled -= 8000;
						if (carType[i] != 6 && carType[i] != 5) {
							carXScaled[i] += 14000;
							carVelocityX[i] = 70;
							if (carLane[i] < 3 && laneSpeed[carLane[i] + 1] != 0) {
								carSpeed[i] = laneSpeed[carLane[i] + 1];
							}
						}
						steer = 0;
						hitFlag = true;
					}
				}
			}
			// Saved before the move and read by the next call's collision checks and draw
			// ordering.
			prevPlayerXScaled = playerXScaled;
			playerXScaled += steer * elapsed;
			playerYScaled += speed * elapsed;
			// Keeps x between 0 and 136000, so the car's right edge stays at or left of 160.
			if (playerXScaled < 0) {
				playerXScaled = 0;
			}
			if (playerXScaled > 160000 - playerWidth * 1000) {
				playerXScaled = 160000 - playerWidth * 1000;
			}
			// Keeps the projected top of the car between 0 and 320 - 56 = 264. At x 90 the slope
			// term is 6·50/96 = 3, so y can reach 264 - 172 = 92.
			if (175 - (120 - playerWidth - playerXScaled / 1000) * 50 / (120 - playerWidth) + playerYScaled / 1000 > 320 - bottomMargin) {
				playerYScaled = (320 - bottomMargin - 175 + (120 - playerWidth - playerXScaled / 1000) * 50 / (120 - playerWidth)) * 1000;
			}
			if (175 - (120 - playerWidth - playerXScaled / 1000) * 50 / (120 - playerWidth) + playerYScaled / 1000 < 0) {
				playerYScaled = (-175 + (120 - playerWidth - playerXScaled / 1000) * 50 / (120 - playerWidth)) * 1000;
			}
			playerX = playerXScaled / 1000;
			playerY = playerYScaled / 1000;
			// Only cars exactly at a lane centre count. A stalled car (speed at most 5, including
			// -10 braking) takes the speed of the previous car found in that lane, or 10 to 59 at
			// random. Because this step runs before the yield step, a braking car moves back for
			// one call and is then given a new speed.
			for (int lane = 0; lane < 4; lane++) {
				int laneVelocity = 0;
				for (int j = 0; j < 4; j++) {
					if (carX[j] == 10 + 40 * lane && carActive[j]) {
						if (carSpeed[j] <= 5) {
							if (laneVelocity <= 5) {
								carSpeed[j] = 10 + Math.abs(random.nextInt()) % 50;
							} else {
								carSpeed[j] = laneVelocity;
							}
						}
						laneVelocity = carSpeed[j];
						carLane[j] = lane;
						carChangingLane[j] = false;
					}
				}
				laneSpeed[lane] = laneVelocity;
			}
			// Two overlapping cars are both destroyed: crashCount rises by 2, both earn points,
			// and one explosion appears at car i. Both become inactive, so the mirrored pair is
			// not counted again.
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) {
					if (carActive[i] && carActive[j] && i != j && carXScaled[i] < carXScaled[j] + typeWidth[carType[j]] * 1000
							&& carXScaled[i] + typeWidth[carType[i]] * 1000 > carXScaled[j] && carY[i] < carY[j] + typeHeight[carType[j]]
							&& carY[i] + typeHeight[carType[i]] > carY[j]) {
						try {
							menuPlayer.stop();
							sirenPlayer.stop();
							collisionPlayer.stop();
							explosionPlayer.stop();
							bonusPlayer.stop();
							repairPlayer.stop();
							explosionPlayer.start();
						} catch (MediaException e) {}
						crashCount += 2;
						carActive[i] = false;
						carActive[j] = false;
						if (level == 1) {
							emptyLane = carLane[i];
						}
						carYielding[i] = false;
						carYielding[j] = false;
						laneSpeed[i] = 0;
						if (carType[i] == 0) {
							bonusScore += 70;
						} else if (carType[i] == 1) {
							bonusScore += 70;
						} else if (carType[i] == 2) {
							bonusScore += 100;
						} else if (carType[i] == 3) {
							bonusScore += 100;
						} else if (carType[i] == 4) {
							bonusScore += 50;
						} else if (carType[i] == 5) {
							bonusScore += 150;
						} else if (carType[i] == 6) {
							bonusScore += 250;
						}
						if (carType[j] == 0) {
							bonusScore += 70;
						} else if (carType[j] == 1) {
							bonusScore += 70;
						} else if (carType[j] == 2) {
							bonusScore += 100;
						} else if (carType[j] == 3) {
							bonusScore += 100;
						} else if (carType[j] == 4) {
							bonusScore += 50;
						} else if (carType[j] == 5) {
							bonusScore += 150;
						} else if (carType[j] == 6) {
							bonusScore += 250;
						}
						for (int slot = 0; slot < 2; slot++) {
							if (!boomActive[slot]) {
								boomTimer[slot] = 0L;
								boomActive[slot] = true;
								boomFrame[slot] = 0;
								boomX[slot] = carX[i] - 40;
								boomY[slot] = carY[i] * 1000 - 30000;
								break;
							}
						}
					}
				}
			}
			// Every active car overlapping the player's x and higher on screen yields in the first
			// call that finds one, and then the siren stops looking.
			if (sirenSounding) {
				for (int i = 0; i < 4; i++) {
					if (carActive[i] && carX[i] < playerX + playerWidth && carX[i] + typeWidth[carType[i]] > playerX && carY[i] < playerY) {
						carYielding[i] = true;
						sirenSounding = false;
					}
				}
			}
			// A car ahead that heard the siren moves to a free neighbouring lane, or brakes if both are taken
			for (int i = 0; i < 4; i++) {
				// Lane 0, or lane 1 when lane 0 is closed, can only move right. Lane 3, or lane 2
				// when lane 3 is closed, can only move left. Other lanes look both ways. A
				// neighbour counts only when it sits exactly at that lane's centre within 10
				// pixels vertically. The check repeats every call until the car starts moving.
				if (!carChangingLane[i] && carYielding[i]) {
					if (carLane[i] != 0 && (closedLane != 0 || carLane[i] != 1)) {
						if (carLane[i] != 3 && (closedLane != 3 || carLane[i] != 2)) {
							int right = -1;
							for (int j = 0; j < 4; j++) {
								if (carX[j] == 10 + 40 * (carLane[i] + 1)) {
									right = j;
								}
							}
							if (right != -1) {
								// The right side is taken, so the left side decides: if it is also
								// taken, the car brakes to -10.
								if (carY[right] + typeHeight[carType[right]] + 10 >= carY[i] && carY[right] <= carY[i] + typeHeight[carType[i]] + 10) {
									int left = -1;
									for (int j = 0; j < 4; j++) {
										if (carX[j] == 10 + 40 * (carLane[i] - 1)) {
											left = j;
										}
									}
									if (left != -1) {
										if (carY[left] + typeHeight[carType[left]] + 10 >= carY[i] && carY[left] <= carY[i] + typeHeight[carType[i]] + 10) {
											carSpeed[i] = -10;
											continue;
										}
										carSpeed[i] = laneSpeed[carLane[i] - 1];
										carVelocityX[i] = -70;
										carChangingLane[i] = true;
										continue;
									}
									carVelocityX[i] = -70;
									carChangingLane[i] = true;
									continue;
								}
								// A right-hand car exists but is not close, so the right stays
								// open. If the left is taken the car goes right; if not, it picks
								// a side at random.
								int left = -1;
								for (int j = 0; j < 4; j++) {
									if (carX[j] == 10 + 40 * (carLane[i] - 1)) {
										left = j;
									}
								}
								if (left != -1) {
									if (carY[left] + typeHeight[carType[left]] + 10 >= carY[i] && carY[left] <= carY[i] + typeHeight[carType[i]] + 10) {
										carSpeed[i] = laneSpeed[carLane[i] + 1];
										carVelocityX[i] = 70;
										carChangingLane[i] = true;
										continue;
									}
									if (Math.abs(random.nextInt()) % 2 == 1) {
										carSpeed[i] = laneSpeed[carLane[i] + 1];
										carVelocityX[i] = 70;
										carChangingLane[i] = true;
										continue;
									}
									carSpeed[i] = laneSpeed[carLane[i] - 1];
									carVelocityX[i] = -70;
									carChangingLane[i] = true;
									continue;
								}
								if (Math.abs(random.nextInt()) % 2 == 1) {
									carVelocityX[i] = 70;
									carChangingLane[i] = true;
									continue;
								}
								carVelocityX[i] = -70;
								carChangingLane[i] = true;
								continue;
							}
							// No car sits in the right lane. The left side is checked the same
							// way, and if both are free the car picks a side at random.
							int left = -1;
							for (int j = 0; j < 4; j++) {
								if (carX[j] == 10 + 40 * (carLane[i] - 1)) {
									left = j;
								}
							}
							if (left != -1) {
								if (carY[left] + typeHeight[carType[left]] + 10 >= carY[i] && carY[left] <= carY[i] + typeHeight[carType[i]] + 10) {
									carVelocityX[i] = 70;
									carChangingLane[i] = true;
									continue;
								}
								if (Math.abs(random.nextInt()) % 2 == 1) {
									carSpeed[i] = laneSpeed[carLane[i] + 1];
									carVelocityX[i] = 70;
									carChangingLane[i] = true;
									continue;
								}
								carSpeed[i] = laneSpeed[carLane[i] - 1];
								carVelocityX[i] = -70;
								carChangingLane[i] = true;
								continue;
							}
							if (Math.abs(random.nextInt()) % 2 == 1) {
								carVelocityX[i] = 70;
								carChangingLane[i] = true;
								continue;
							}
							carVelocityX[i] = -70;
							carChangingLane[i] = true;
							continue;
						}
						// The right side is unavailable: the car goes left, or brakes if the left
						// neighbour is close.
						int left = -1;
						for (int j = 0; j < 4; j++) {
							if (carX[j] == 10 + 40 * (carLane[i] - 1)) {
								left = j;
							}
						}
						if (left != -1) {
							if (carY[left] + typeHeight[carType[left]] + 10 >= carY[i] && carY[left] <= carY[i] + typeHeight[carType[i]] + 10) {
								carSpeed[i] = -10;
								continue;
							}
							carSpeed[i] = laneSpeed[carLane[i] - 1];
							carVelocityX[i] = -70;
							carChangingLane[i] = true;
							continue;
						}
						carVelocityX[i] = -70;
						carChangingLane[i] = true;
						continue;
					}
					// The left side is unavailable: the car goes right, or brakes if the right
					// neighbour is close.
					int right = -1;
					for (int j = 0; j < 4; j++) {
						if (carX[j] == 10 + 40 * (carLane[i] + 1)) {
							right = j;
						}
					}
					if (right != -1) {
						if (carY[right] + typeHeight[carType[right]] + 10 >= carY[i] && carY[right] <= carY[i] + typeHeight[carType[i]] + 10) {
							carSpeed[i] = -10;
							continue;
						}
						carSpeed[i] = laneSpeed[carLane[i] + 1];
						carVelocityX[i] = 70;
						carChangingLane[i] = true;
					} else {
						carVelocityX[i] = 70;
						carChangingLane[i] = true;
					}
				}
			}
			// Groups the slots by lane in ascending order, so cars in lanes drawn lower on screen
			// come later and cover the others.
			int count = 0;
			for (int lane = 0; lane < 4; lane++) {
				for (int j = 0; j < 4; j++) {
					if (carLane[j] == lane) {
						drawOrder[count] = j;
						count++;
					}
				}
			}
			drawOrder[4] = 4;
			// insert the player's car (4) before the first car it must be drawn under
			for (int pos = 0; pos < 4; pos++) {
				// The player is drawn under the first car lying wholly to its right, or under the
				// first car that overlaps it in x and is lower on screen.
				if (prevPlayerXScaled / 1000 + playerWidth < carX[drawOrder[pos]]) {
					for (int j = 4; j > pos; j--) {
						drawOrder[j] = drawOrder[j - 1];
					}
					drawOrder[pos] = 4;
					break;
				}
				if (prevPlayerXScaled / 1000 < carX[drawOrder[pos]] + typeWidth[carType[drawOrder[pos]]] && playerY < carY[drawOrder[pos]]) {
					for (int j = 4; j > pos; j--) {
						drawOrder[j] = drawOrder[j - 1];
					}
					drawOrder[pos] = 4;
					break;
				}
			}
			// The run ends on too many hits or an empty tank. An explosion appears at the player's
			// car and the siren light is switched off.
			if ((hitCount >= maxHits || fuelLevel <= 0) && !gameOver) {
				try {
					menuPlayer.stop();
					sirenPlayer.stop();
					collisionPlayer.stop();
					explosionPlayer.stop();
					bonusPlayer.stop();
					repairPlayer.stop();
					explosionPlayer.start();
				} catch (MediaException e) {}
				if (fuelLevel <= 0) {
					outOfFuel = true;
				}
				inProgress = false;
				gameOver = true;
				messageTimer = 0L;
				sirenTimer = 2001L;
				for (int j = 0; j < 2; j++) {
					if (!boomActive[j]) {
						boomTimer[j] = 0L;
						boomActive[j] = true;
						boomFrame[j] = 0;
						boomX[j] = playerX - 50;
						boomY[j] = playerY * 1000 - 30000;
						break;
					}
				}
			}
			// Every goal must be exceeded, not just met, and this does not apply on the third
			// level or in free mode. This ending has no explosion.
			if (distance > distanceGoal && crashCount > crashGoal && dollarCount > dollarGoal && !gameOver && level != 3 && !freeMode) {
				tasksDone = true;
				inProgress = false;
				gameOver = true;
				messageTimer = 0L;
				sirenTimer = 2001L;
			}
			initialSpawn = false;
			return;
		}
		// Main menu. backPressed is dropped on every call, so Back does nothing here.
		if (state == 0 || state == 1) {
			backPressed = false;
			if (System.currentTimeMillis() - inputTime > 490L) {
				// A held direction wins over select: left or up steps back, right or down steps
				// forward, wrapping through 0 to 4.
				if (!leftHeld && !upHeld) {
					if (!rightHeld && !downHeld) {
						// Items: 4 exit, 3 help, 2 options, 1 scores, 0 continue the paused run or
						// open level select.
						if (selectPressed) {
							if (menuIndex == 4) {
								state = 7;
								System.gc();
								exitRequested = true;
							} else if (menuIndex == 3) {
								state = 5;
								helpScrollIndex = 0;
								selectPressed = false;
								backPressed = false;
							} else if (menuIndex == 2) {
								state = 4;
								selectPressed = false;
								backPressed = false;
								menuIndex = 0;
							} else if (menuIndex == 1) {
								state = 3;
								selectPressed = false;
								backPressed = false;
							} else {
								if (inProgress) {
									state = 6;
								} else {
									state = 2;
								}
								selectPressed = false;
								backPressed = false;
								menuIndex = 0;
							}
						}
					} else {
						menuIndex++;
						if (menuIndex > 4) {
							menuIndex = 0;
						}
					}
				} else {
					menuIndex--;
					if (menuIndex < 0) {
						menuIndex = 4;
					}
				}
				// Any direction press or select starts a new 490 ms wait.
				inputTime = System.currentTimeMillis();
			}
		} else if (state == 2) {
			if (System.currentTimeMillis() - inputTime > 490L) {
				if (backPressed) {
					if (inProgress) {
						state = 1;
					} else {
						state = 0;
					}
					backPressed = false;
					selectPressed = false;
					menuIndex = 0;
				} else if (selectPressed) {
					selectPressed = false;
					state = 7;
					levelChoice = (byte) (menuIndex + 1);
					requestStart();
				} else if (!leftHeld && !upHeld) {
					if (rightHeld || downHeld) {
						menuIndex++;
						if (menuIndex > unlockedLevel) {
							menuIndex = 0;
						}
					}
				} else {
					menuIndex--;
					if (menuIndex < 0) {
						menuIndex = unlockedLevel;
					}
				}
				inputTime = System.currentTimeMillis();
			}
		} else if (state == 3) {
			// The score screen leaves on Back at once, without the 490 ms wait.
			if (backPressed) {
				if (inProgress) {
					state = 1;
				} else {
					state = 0;
				}
				backPressed = false;
				selectPressed = false;
			}
		} else if (state == 4) {
			if (System.currentTimeMillis() - inputTime > 490L) {
				// Leaving options saves the settings and applies the volume to the five effect
				// players; the menu player already follows each change. menuIndex 2 highlights
				// Options on the main menu.
				if (backPressed) {
					if (inProgress) {
						state = 1;
					} else {
						state = 0;
					}
					backPressed = false;
					selectPressed = false;
					menuIndex = 2;
					store.save(unlockedLevel, completion, arrowControls, volume);
					VolumeControl sirenVolume;
					if ((sirenVolume = (VolumeControl) sirenPlayer.getControl("VolumeControl")) != null) {
						sirenVolume.setLevel(volume * 100 / 7);
					}
					VolumeControl collisionVolume;
					if ((collisionVolume = (VolumeControl) collisionPlayer.getControl("VolumeControl")) != null) {
						collisionVolume.setLevel(volume * 100 / 7);
					}
					VolumeControl explosionVolume;
					if ((explosionVolume = (VolumeControl) explosionPlayer.getControl("VolumeControl")) != null) {
						explosionVolume.setLevel(volume * 100 / 7);
					}
					VolumeControl repairVolume;
					if ((repairVolume = (VolumeControl) repairPlayer.getControl("VolumeControl")) != null) {
						repairVolume.setLevel(volume * 100 / 7);
					}
					VolumeControl bonusVolume;
					if ((bonusVolume = (VolumeControl) bonusPlayer.getControl("VolumeControl")) != null) {
						bonusVolume.setLevel(volume * 100 / 7);
					}
				} else if (selectPressed) {
					// Item 0 toggles the control layout and item 1 enters volume editing
					// (menuIndex 4). Select while editing returns to item 1.
					if (menuIndex == 0) {
						arrowControls = !arrowControls;
						selectPressed = false;
						backPressed = false;
					} else if (menuIndex == 1) {
						selectPressed = false;
						backPressed = false;
						menuIndex = 4;
					} else {
						backPressed = false;
						selectPressed = false;
						menuIndex = 1;
					}
				} else if (menuIndex < 3) {
					if (!leftHeld && !upHeld) {
						if (rightHeld || downHeld) {
							menuIndex++;
							if (menuIndex > 1) {
								menuIndex = 0;
							}
						}
					} else {
						menuIndex--;
						if (menuIndex < 0) {
							menuIndex = 1;
						}
					}
				} else if (!leftHeld && !upHeld) {
					if (rightHeld || downHeld) {
						volume++;
						if (volume > 7) {
							volume = 7;
						}
						VolumeControl menuVolume;
						if ((menuVolume = (VolumeControl) menuPlayer.getControl("VolumeControl")) != null) {
							menuVolume.setLevel(volume * 100 / 7);
						}
						try {
							menuPlayer.stop();
							menuPlayer.start();
						} catch (MediaException e) {}
					}
				} else {
					volume--;
					if (volume < 0) {
						volume = 0;
					}
					VolumeControl menuVolume;
					if ((menuVolume = (VolumeControl) menuPlayer.getControl("VolumeControl")) != null) {
						menuVolume.setLevel(volume * 100 / 7);
					}
					try {
						menuPlayer.stop();
						menuPlayer.start();
					} catch (MediaException e) {}
				}
				inputTime = System.currentTimeMillis();
			}
		} else if (state == 5) {
			// Back works at once here, and the return skips the scroll step.
			if (backPressed) {
				if (inProgress) {
					state = 1;
				} else {
					state = 0;
				}
				backPressed = false;
				selectPressed = false;
				return;
			}
			// Scrolls two rows per step, clamped to 0..67, which is 80 - 13.
			if (System.currentTimeMillis() - inputTime > 490L) {
				if (upHeld) {
					helpScrollIndex -= 2;
					if (helpScrollIndex < 0) {
						helpScrollIndex = 0;
					}
				} else if (downHeld) {
					helpScrollIndex += 2;
					if (helpScrollIndex > helpTitles.length - 13) {
						helpScrollIndex = helpTitles.length - 13;
					}
				}
				inputTime = System.currentTimeMillis();
			}
		} else if (state == 8) {
			splashTimer += elapsed;
			if (splashTimer >= 4000L) {
				// After 4000 ms on the cover, reset releases both splash images and opens the main
				// menu.
				reset((byte) 0);
			}
		} else if (state == 9) {
			splashTimer += elapsed;
			if (splashTimer >= 4000L) {
				splashTimer = 0L;
				state = 8;
			}
		} else if (state == 10) {
			sirenTimer += elapsed;
			// A total that entered no row sends the player straight back to the level screen, on
			// the level just played.
			if (newScoreIndex == -1) {
				backPressed = false;
				selectPressed = false;
				menuIndex = (byte) (level - 1);
				state = 2;
			}
			if (System.currentTimeMillis() - inputTime > 490L) {
				if (leftHeld || upHeld) {
					cursorPos--;
					if (cursorPos < 0) {
						cursorPos = 0;
					}
				}
				if (rightHeld || downHeld) {
					cursorPos++;
					if (cursorPos > playerName.length()) {
						cursorPos = playerName.length();
					}
				}
				// Clear deletes the character before the cursor only when nothing is pending;
				// otherwise it just drops the pending character.
				if (clearPressed) {
					if (!keyPending && cursorPos != 0) {
						cursorPos--;
						playerName = playerName.substring(0, cursorPos) + playerName.substring(cursorPos + 1, playerName.length());
					}
					keyPending = false;
					lastKey = -1;
				}
				inputTime = System.currentTimeMillis();
			}
			// a pending multi-tap character is committed after a second without another press
			if (keyPending) {
				// releaseKey resets messageTimer, so the 1000 ms count starts from the last key
				// release.
				messageTimer += elapsed;
				if (messageTimer > 1000L && playerName.length() < 8) {
					messageTimer = 0L;
					playerName = playerName.substring(0, cursorPos) + keyChar + playerName.substring(cursorPos, playerName.length());
					keyPending = false;
					lastKey = -1;
					cursorPos++;
				}
				// At 8 characters no character can stay pending.
				if (playerName.length() > 7) {
					keyPending = false;
				}
			}
			// Select needs a non-empty name. The name goes into the row this run took, and the
			// table is saved.
			if (selectPressed && playerName.length() > 0) {
				highScoreNames[newScoreIndex] = playerName;
				store.saveRanking(firstRank, highScores, highScoreNames);
				backPressed = false;
				selectPressed = false;
				menuIndex = (byte) (level - 1);
				state = 2;
			}
		}
	}

	/**
	 * Ignored after the run ends, so the wreck cannot be steered.
	 */
	public final void setTargetSteer(int value) {
		if (!gameOver) {
			targetSteer = value;
		}
	}

	public final void setTargetSpeed(int value) {
		if (!gameOver) {
			targetSpeed = value;
		}
	}

	/**
	 * Works only with sirens left, no siren active in the last 2000 ms, and the run still going.
	 */
	public final void useSiren() {
		if (sirensLeft > 0 && sirenTimer > 2000L && !gameOver) {
			try {
				menuPlayer.stop();
				sirenPlayer.stop();
				collisionPlayer.stop();
				explosionPlayer.stop();
				bonusPlayer.stop();
				repairPlayer.stop();
				sirenPlayer.start();
			} catch (MediaException e) {}
			sirensLeft--;
			sirenSounding = true;
			sirenTimer = 0L;
		}
	}

	/**
	 * One-shot read of the collision flag: it returns true once per collision burst and then
	 * clears.
	 */
	public final boolean consumeHit() {
		if (hitFlag) {
			hitFlag = false;
			return true;
		}
		return false;
	}

	/**
	 * Backdating by 500 ms passes the 490 ms menu test on the next update, so a press acts at
	 * once, and holding the key then repeats every 490 ms.
	 */
	public final void pressRight() {
		inputTime = System.currentTimeMillis() - 500L;
		leftHeld = false;
		rightHeld = true;
		upHeld = false;
		downHeld = false;
		selectPressed = false;
		backPressed = false;
		clearPressed = false;
	}

	public final void pressLeft() {
		inputTime = System.currentTimeMillis() - 500L;
		leftHeld = true;
		rightHeld = false;
		upHeld = false;
		downHeld = false;
		selectPressed = false;
		backPressed = false;
		clearPressed = false;
	}

	public final void pressUp() {
		inputTime = System.currentTimeMillis() - 500L;
		leftHeld = false;
		rightHeld = false;
		upHeld = true;
		downHeld = false;
		selectPressed = false;
		backPressed = false;
		clearPressed = false;
	}

	public final void pressDown() {
		inputTime = System.currentTimeMillis() - 500L;
		leftHeld = false;
		rightHeld = false;
		upHeld = false;
		downHeld = true;
		selectPressed = false;
		backPressed = false;
		clearPressed = false;
	}

	public final void releaseRight() {
		rightHeld = false;
	}

	public final void releaseLeft() {
		leftHeld = false;
	}

	public final void releaseUp() {
		upHeld = false;
	}

	public final void releaseDown() {
		downHeld = false;
	}

	/**
	 * Select does not backdate inputTime, so on the timed screens it waits for the rest of the 490
	 * ms window.
	 */
	public final void pressSelect() {
		leftHeld = false;
		rightHeld = false;
		upHeld = false;
		downHeld = false;
		selectPressed = true;
		backPressed = false;
		clearPressed = false;
	}

	/**
	 * Back acts at once on the score and help screens; level select and options wait for the 490
	 * ms window.
	 */
	public final void pressBack() {
		backPressed = true;
		leftHeld = false;
		rightHeld = false;
		upHeld = false;
		downHeld = false;
		selectPressed = false;
		clearPressed = false;
	}

	public final void pressClear() {
		inputTime = System.currentTimeMillis() - 500L;
		backPressed = false;
		leftHeld = false;
		rightHeld = false;
		upHeld = false;
		downHeld = false;
		selectPressed = false;
		clearPressed = true;
	}

	public final void releaseClear() {
		clearPressed = false;
	}

	/**
	 * True from the same 3000 ms point at which render inserts the score and shows the final
	 * prompt.
	 */
	public final boolean resultsShown() {
		if (gameOver && messageTimer > 3000L) {
			return true;
		}
		return false;
	}

	public final boolean isGameOver() {
		if (gameOver) {
			return true;
		}
		return false;
	}

	// Multi-tap name entry: repeated presses of the same key cycle its characters
	public final void typeKey(byte key) {
		selectPressed = false;
		if (playerName.length() == 8) {
			keyPending = false;
			return;
		}
		keyPending = true;
		// Another press of the same key replaces the pending character with the next one in that
		// key's cycle.
		if (this.lastKey == key) {
			keyStreak++;
			if (this.lastKey == 1) {
				if (keyStreak > 7) {
					keyStreak = 0;
				}
				if (keyStreak == 7) {
					keyChar = '1';
				} else {
					keyChar = (char) (10 + keyStreak);
				}
			} else if (this.lastKey == 2) {
				if (keyStreak > 3) {
					keyStreak = 0;
				}
				if (keyStreak == 3) {
					keyChar = '2';
				} else {
					keyChar = (char) (97 + keyStreak);
				}
			} else if (this.lastKey == 3) {
				if (keyStreak > 3) {
					keyStreak = 0;
				}
				if (keyStreak == 3) {
					keyChar = '3';
				} else {
					keyChar = (char) (100 + keyStreak);
				}
			} else if (this.lastKey == 4) {
				if (keyStreak > 3) {
					keyStreak = 0;
				}
				if (keyStreak == 3) {
					keyChar = '4';
				} else {
					keyChar = (char) (103 + keyStreak);
				}
			} else if (this.lastKey == 5) {
				if (keyStreak > 3) {
					keyStreak = 0;
				}
				if (keyStreak == 3) {
					keyChar = '5';
				} else {
					keyChar = (char) (106 + keyStreak);
				}
			} else if (this.lastKey == 6) {
				if (keyStreak > 3) {
					keyStreak = 0;
				}
				if (keyStreak == 3) {
					keyChar = '6';
				} else {
					keyChar = (char) (109 + keyStreak);
				}
			} else if (this.lastKey == 7) {
				if (keyStreak > 4) {
					keyStreak = 0;
				}
				if (keyStreak == 4) {
					keyChar = '7';
				} else {
					keyChar = (char) (112 + keyStreak);
				}
			} else if (this.lastKey == 8) {
				if (keyStreak > 3) {
					keyStreak = 0;
				}
				if (keyStreak == 3) {
					keyChar = '8';
				} else {
					keyChar = (char) (116 + keyStreak);
				}
			} else if (this.lastKey == 9) {
				if (keyStreak > 4) {
					keyStreak = 0;
				}
				if (keyStreak == 4) {
					keyChar = '9';
				} else {
					keyChar = (char) (119 + keyStreak);
				}
			} else if (this.lastKey == 0) {
				if (keyStreak > 1) {
					keyStreak = 0;
				}
				if (keyStreak == 1) {
					keyChar = '0';
				} else {
					keyChar = '\u0011';
				}
			}
		} else {
			// keyPending was set just above, so whether a character is committed here rests on
			// lastKey, which becomes -1 after a commit or a clear.
			if (this.lastKey != -1 && playerName.length() < 8 && keyPending) {
				playerName = playerName.substring(0, cursorPos) + keyChar + playerName.substring(cursorPos, playerName.length());
				cursorPos++;
			}
			keyStreak = 0;
			if (key == 1) {
				keyChar = '\n';
			} else if (key == 2) {
				keyChar = 'a';
			} else if (key == 3) {
				keyChar = 'd';
			} else if (key == 4) {
				keyChar = 'g';
			} else if (key == 5) {
				keyChar = 'j';
			} else if (key == 6) {
				keyChar = 'm';
			} else if (key == 7) {
				keyChar = 'p';
			} else if (key == 8) {
				keyChar = 't';
			} else if (key == 9) {
				keyChar = 'w';
			} else if (key == 0) {
				keyChar = '\u0011';
			}
		}
		// Remembered so the next press can tell a repeat from a new key, and so releaseKey can
		// match it.
		this.lastKey = key;
	}

	/**
	 * Releasing the key last typed restarts the 1000 ms commit timer.
	 */
	public final void releaseKey(byte key) {
		// messageTimer is the commit clock only while a character is pending.
		if (lastKey == key) {
			messageTimer = 0L;
		}
	}

	/**
	 * Returns whether the run was waiting. Resetting messageTimer restarts the end-of-run timings
	 * from zero.
	 */
	public final boolean acknowledgeStart() {
		if (awaitingStart) {
			awaitingStart = false;
			messageTimer = 0L;
			return true;
		}
		return false;
	}

	/**
	 * Stops the car's controls and sounds and opens the main menu with item 0 highlighted.
	 * inProgress stays true, so the menu offers continue and item 0 returns to state 6.
	 */
	public final void pauseGame() {
		targetSteer = 0;
		targetSpeed = 0;
		state = 1;
		menuIndex = 0;
		try {
			menuPlayer.stop();
			sirenPlayer.stop();
			collisionPlayer.stop();
			explosionPlayer.stop();
			bonusPlayer.stop();
			repairPlayer.stop();
		} catch (MediaException e) {
		}
	}

	private void requestStart() {
		startRequested = true;
	}

}
