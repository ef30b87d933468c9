/*
 * Runs the game on its own thread and forwards painting and keys to a RaceGame. The constructor
 * creates and initialises the game before starting the thread. About every 50 ms the loop starts a
 * pending level, requests a repaint, advances the game by the elapsed milliseconds, vibrates on a
 * hit and stops when the game asks to exit. Key presses and releases arrive on the event thread
 * and are mapped by game.state: 6 for driving, 10 for digit entry through typeKey, and any other
 * state for menu navigation. Both threads read and write the same game object.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Owns the game loop thread, paints through game.render and routes key events by game.state.
 */
public final class HighwayCanvas extends Canvas implements Runnable {
	
	/**
	 * Used to end the MIDlet when the game requests exit.
	 */
	private MIDlet miMidlet;
	/**
	 * Kept only to vibrate the phone on hits.
	 */
	private Display miDisplay;
	public RaceGame game;
	private volatile Thread gameThread;
	
	/**
	 * Set just before each sleep, so the next update sees the sleep plus the start and repaint
	 * steps: about 50 ms or a little more.
	 */
	public long lastFrameTime;
	
	/**
	 * Becomes true when run starts and false only after an exit request.
	 */
	public boolean running;

		public HighwayCanvas(MIDlet midlet)
		{
			miMidlet = midlet;
			miDisplay = Display.getDisplay(miMidlet);
			game = new RaceGame();
			// init runs before the thread starts, so the loop never sees an uninitialised game.
			game.init();
			gameThread = new Thread(this);
			gameThread.start(); 
			setFullScreenMode(true);
		}

		public final void run()
		{
			running = true;
			lastFrameTime = System.currentTimeMillis();
			while(running)
			{				
				// A level starts only here on the loop thread, with state 7 and both flags set,
				// using levelChoice.
				if(game.state == 7 && game.startRequested && game.startConfirmed)
				{
					game.startLevel(game.levelChoice);
				}
				// repaint only queues a paint; game.render runs later through paint.
				repaint();
				// Example: with a 50 ms sleep and 2 ms of other work, update receives 52.
				game.update(System.currentTimeMillis() - lastFrameTime);					
				
				
				if(game.consumeHit())
				{
					// Vibrates for 100 ms for each reported hit.
					miDisplay.vibrate(100);
				}
				
				if(game.exitRequested)
				{
					miMidlet.notifyDestroyed();
					// The loop still sleeps once more before it sees running as false.
					running = false;
				}
				
				lastFrameTime = System.currentTimeMillis();
				
				try {
					// Fixed 50 ms pause, so the loop runs at most 20 times per second; an
					// interrupt only cuts one pause short.
					Thread.sleep(50);
				} catch(InterruptedException ie){}  
			}
		}
		
		public final void paint(Graphics g)
		{
			game.render(g);
		}
		
		/* Codigos negativos del terminal: -1 arriba, -2 abajo, -3 izquierda, -4 derecha,
		   -5/-6 seleccion, -7/-11 soft key, -8 borrar */
		public final void keyPressed(int k)
		{
 			// Soft keys -7 and -11 skip acknowledgeStart because of the short-circuit, so they go
 			// on to the pause branch.
 			if(game.state == 6)
			{
 				// Before the race starts, the first key that is not a soft key only starts it and
 				// does nothing else.
 				if(k != -7 && k != -11 && game.acknowledgeStart())
 				{
 				}
 				else
 				{
 					// Once resultsShown is true, any key that reaches this point moves to state 10
 					// instead of driving.
 					if(game.resultsShown())
 					{
 						game.reset((byte) 10);
 					}
 					else
 					{
 						// Keys are ignored once the game is over but before resultsShown turns
 						// true.
 						if(game.isGameOver())
 						{
 						}
 						else
 						{
 							// Two layouts: 6 and 5 for steering with 1 and 4 for speed, or the
 							// 2/4/6/8 pad together with the matching arrow codes.
 							if(game.arrowControls == false)
 							{
			 					if(k == '6')
			 					{
			 						game.setTargetSteer(100);
			 					}
			 					else if(k == '5')
			 					{
			 						game.setTargetSteer(-100);
			 					}
			 					else if(k == '1')
			 					{
			 						// Speed is set to plus or minus 85, steering to plus or minus
			 						// 100.
			 						game.setTargetSpeed(-85);
			 					}
			 					else if(k == '4')
			 					{
			 						game.setTargetSpeed(85);
			 					}
			 					else if(k == '9')
			 					{
			 						game.useSiren();
			 					}
			 					else if(k == -7 || k == -11)
			 					{		
			 						game.pauseGame();
			 					}
 							}
			 				else
			 				{
			 					if(k == '6' || k == -4)
			 					{
			 						game.setTargetSteer(100);
			 					}
			 					else if(k == '4' || k == -3)
			 					{		
			 						game.setTargetSteer(-100);
			 					}
			 					else if(k == '2' || k == -1)
			 					{
			 						game.setTargetSpeed(-85);
			 					}
			 					else if(k == '8' || k == -2)
			 					{		
			 						game.setTargetSpeed(85);
			 					}
			 					else if(k == '5' || k == -5)
			 					{
			 						// In this layout 5 and the centre key use the siren, while the
			 						// number-pad layout uses 9.
			 						game.useSiren();
			 					}
			 					else if(k == -7 || k == -11)
			 					{		
			 						game.pauseGame();
			 					}
			 				}
 						}
 					}
 				}
			}
 			else if(game.state == 10)
 			{
 				// Digits reach typeKey as values 0 to 9, not as character codes.
 				if(k == '1')
 				{
 					game.typeKey((byte) 1);
 				}
 				else if(k == '2')
 				{
 					game.typeKey((byte) 2);
 				}
 				else if(k == '3')
 				{
 					game.typeKey((byte) 3);
 				}
 				else if(k == '4')
 				{
 					game.typeKey((byte) 4);
 				}
 				else if(k == '5')
 				{
 					game.typeKey((byte) 5);
 				}
 				else if(k == '6')
 				{
 					game.typeKey((byte) 6);
 				}
 				else if(k == '7')
 				{
 					game.typeKey((byte) 7);
 				}
 				else if(k == '8')
 				{
 					game.typeKey((byte) 8);
 				}
 				else if(k == '9')
 				{
 					game.typeKey((byte) 9);
 				}
 				else if(k == '0')
 				{
 					game.typeKey((byte) 0);
 				}
 				else if(k == -6 || k == -5)
 				{
 					game.pressSelect();
 				}
 				else if(k == -8 || k == -11 || k == -7)
 				{		
 					game.pressClear();
 				}
 				else if(k == -4)
 				{
 					game.pressRight();
 				}
 				else if(k == -3)
 				{
 					game.pressLeft();
 				}
 				else if(k == -1)
 				{
 					game.pressUp();
 				}
 				else if(k == -2)
 				{
 					game.pressDown();
 				}
 			}
 			else
 			{
				 // Menu states: 5, -5 and -6 select, soft keys go back, and 2/4/6/8 or the arrows
				 // move.
				 if(k == '6' || k == -4)
				{
					game.pressRight();
				}
				else if(k == '5' || k == -6 || k == -5)
				{
					game.pressSelect();
				}
				else if(k == '4' || k == -3)
				{
					game.pressLeft();
				}
				else if(k == -7 || k == -11)
				{
					game.pressBack();
				}
				else if(k == '2' || k == -1)
				{
					game.pressUp();
				}
				else if(k == '8' || k == -2)
				{
					game.pressDown();
				}
 			}
		}
		
		public final void keyReleased(int k)
		{
 			// A release clears a value only while it still has that key's sign. Pressing 6, then
 			// 5, then releasing 6 leaves steering at -100.
 			if(game.state == 6)
			{
 				// Releases use the same key sets as the layout chosen by arrowControls, so each
 				// held key is undone by its own release. Siren and pause have no release action.
 				if(game.arrowControls == false)
 				{
					if(k == '6')
					{
						if(game.targetSteer > 0)
						{
							game.setTargetSteer(0);
						}
					}
					else if(k == '5')
					{
						if(game.targetSteer < 0)
						{
							game.setTargetSteer(0);
						}
					}
					else if(k == '1')
					{
						if(game.targetSpeed < 0)
						{
							game.setTargetSpeed(0);
						}
					}
					else if(k == '4')
					{
						if(game.targetSpeed > 0)
						{
							game.setTargetSpeed(0);
						}
					}
 				}
 				else
 				{
					if(k == '6' || k == -4)
					{
						if(game.targetSteer > 0)
						{
							game.setTargetSteer(0);
						}
					}
					else if(k == '4' || k == -3)
					{
						if(game.targetSteer < 0)
						{
							game.setTargetSteer(0);
						}
					}
					else if(k == '2' || k == -1)
					{
						if(game.targetSpeed < 0)
						{
							game.setTargetSpeed(0);
						}
					}
					else if(k == '8' || k == -2)
					{
						if(game.targetSpeed > 0)
						{
							game.setTargetSpeed(0);
						}
					}
 				}
			}
 			else if(game.state == 10)
 			{
 				// Each digit's release passes the same 0 to 9 value that typeKey received.
 				if(k == '1')
 				{
 					game.releaseKey((byte) 1);
 				}
 				else if(k == '2')
 				{
 					game.releaseKey((byte) 2);
 				}
 				else if(k == '3')
 				{
 					game.releaseKey((byte) 3);
 				}
 				else if(k == '4')
 				{
 					game.releaseKey((byte) 4);
 				}
 				else if(k == '5')
 				{
 					game.releaseKey((byte) 5);
 				}
 				else if(k == '6')
 				{
 					game.releaseKey((byte) 6);
 				}
 				else if(k == '7')
 				{
 					game.releaseKey((byte) 7);
 				}
 				else if(k == '8')
 				{
 					game.releaseKey((byte) 8);
 				}
 				else if(k == '9')
 				{
 					game.releaseKey((byte) 9);
 				}
 				else if(k == '0')
 				{
 					game.releaseKey((byte) 0);
 				}
 				else if(k == -8 || k == -11 || k == -7)
 				{		
 					game.releaseClear();
 				}
 				else if(k == -4)
 				{
 					game.releaseRight();
 				}
 				else if(k == -3)
 				{
 					game.releaseLeft();
 				}
 				else if(k == -1)
 				{
 					game.releaseUp();
 				}
 				else if(k == -2)
 				{
 					game.releaseDown();
 				}
 			}
 			else
 			{
		 		// Only direction releases are passed on in menu states.
		 		if(k == '6' || k == -4)
		 		{
		 			game.releaseRight();
		 		}
		 		else if(k == '4' || k == -3)
		 		{
		 			game.releaseLeft();
		 		}
		 		else if(k == '8' || k == -2)
		 		{
		 			game.releaseDown();
		 		}
		 		else if(k == '2' || k == -1)
		 		{
		 			game.releaseUp();
		 		}
 			}
		}
}
