package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Owns the game loop thread, paints through game.draw and routes key events by game.state.
 */
public final class HighwayCanvas extends Canvas implements Runnable {
	
	private MIDlet miMidlet;
	private Display miDisplay;
	public Game game;
	private volatile Thread gameThread;
	
	public long lastFrameTime;
	
	public boolean running;

		public HighwayCanvas(MIDlet MIDlet)
		{
			miMidlet = MIDlet;
			miDisplay = Display.getDisplay(miMidlet);
			// game must be initialised before the thread starts, because run reads it on its first
			// pass.
			game = new Game();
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
				if(game.state == 7 && game.transitionPending && game.transitionReady)
				{
					game.applyTransition((int) game.transitionValue);
				}
				// repaint only queues a paint, so paint may run on the UI thread before or after
				// this update.
				repaint();
				// Elapsed time runs from the end of the previous pass, so it is the 50 ms sleep
				// plus this pass's work, for example about 52 ms.
				game.update(System.currentTimeMillis() - lastFrameTime);					
				
				
				if(game.shouldVibrate())
				{
					miDisplay.vibrate(100);
				}
				
				if(game.exitRequested)
				{
					miMidlet.notifyDestroyed();
				}
				
				lastFrameTime = System.currentTimeMillis();
				
				try {
					// Caps the loop near 20 passes per second; an interrupt only ends the sleep
					// early.
					Thread.sleep(50);
				} catch(InterruptedException ie){}  
			}
		}
		
		public final void paint(Graphics g)
		{
			game.draw(g);
		}
		
		/* Codigos negativos del terminal: -1 arriba, -2 abajo, -3 izquierda, -4 derecha,
		   -5/-6 seleccion, -7/-11 soft key, -8 borrar */
		public final void keyPressed(int k)
		{
 			if(game.state == 6)
			{
 				// While paused, only the soft keys get through, so the pause can be lifted but no
 				// other key acts.
 				if(k != -7 && k != -11 && game.isPaused())
 				{
 				}
 				else
 				{
 					// Once isRaceOver is true, any key that reaches this point moves to state 10
 					// instead of driving.
 					if(game.isRaceOver())
 					{
 						game.setState((byte) 10);
 					}
 					else
 					{
 						if(game.isInputBlocked())
 						{
 						}
 						else
 						{
 							// Two layouts: 6 and 5 for acceleration with 1 and 4 for steering, or
 							// the 2/4/6/8 pad together with the matching arrow codes.
 							if(game.arrowControls == false)
 							{
			 					if(k == '6')
			 					{
			 						game.setAcceleration(100);
			 					}
			 					else if(k == '5')
			 					{
			 						game.setAcceleration(-100);
			 					}
			 					else if(k == '1')
			 					{
			 						// Steering is set to plus or minus 85, acceleration to plus or
			 						// minus 100.
			 						game.setSteering(-85);
			 					}
			 					else if(k == '4')
			 					{
			 						game.setSteering(85);
			 					}
			 					else if(k == '9')
			 					{
			 						game.triggerAction();
			 					}
			 					else if(k == -7 || k == -11)
			 					{		
			 						game.togglePause();
			 					}
 							}
			 				else
			 				{
			 					if(k == '6' || k == -4)
			 					{
			 						game.setAcceleration(100);
			 					}
			 					else if(k == '4' || k == -3)
			 					{		
			 						game.setAcceleration(-100);
			 					}
			 					else if(k == '2' || k == -1)
			 					{
			 						game.setSteering(-85);
			 					}
			 					else if(k == '8' || k == -2)
			 					{		
			 						game.setSteering(85);
			 					}
			 					else if(k == '5' || k == -5)
			 					{
			 						game.triggerAction();
			 					}
			 					else if(k == -7 || k == -11)
			 					{		
			 						game.togglePause();
			 					}
			 				}
 						}
 					}
 				}
			}
 			else if(game.state == 10)
 			{
 				if(k == '1')
 				{
 					game.digitPressed((byte) 1);
 				}
 				else if(k == '2')
 				{
 					game.digitPressed((byte) 2);
 				}
 				else if(k == '3')
 				{
 					game.digitPressed((byte) 3);
 				}
 				else if(k == '4')
 				{
 					game.digitPressed((byte) 4);
 				}
 				else if(k == '5')
 				{
 					game.digitPressed((byte) 5);
 				}
 				else if(k == '6')
 				{
 					game.digitPressed((byte) 6);
 				}
 				else if(k == '7')
 				{
 					game.digitPressed((byte) 7);
 				}
 				else if(k == '8')
 				{
 					game.digitPressed((byte) 8);
 				}
 				else if(k == '9')
 				{
 					game.digitPressed((byte) 9);
 				}
 				else if(k == '0')
 				{
 					game.digitPressed((byte) 0);
 				}
 				else if(k == -6 || k == -5)
 				{
 					game.select();
 				}
 				else if(k == -8 || k == -11 || k == -7)
 				{		
 					game.clearPressed();
 				}
 				else if(k == -4)
 				{
 					game.rightPressed();
 				}
 				else if(k == -3)
 				{
 					game.leftPressed();
 				}
 				else if(k == -1)
 				{
 					game.upPressed();
 				}
 				else if(k == -2)
 				{
 					game.downPressed();
 				}
 			}
 			else
 			{
				 if(k == '6' || k == -4)
				{
					game.rightPressed();
				}
				else if(k == '5' || k == -6 || k == -5)
				{
					game.select();
				}
				else if(k == '4' || k == -3)
				{
					game.leftPressed();
				}
				else if(k == -7 || k == -11)
				{
					game.back();
				}
				else if(k == '2' || k == -1)
				{
					game.upPressed();
				}
				else if(k == '8' || k == -2)
				{
					game.downPressed();
				}
 			}
		}
		
		public final void keyReleased(int k)
		{
 			// A release clears a value only while it still has that key's sign. Pressing 6, then
 			// 5, then releasing 6 leaves acceleration at -100.
 			if(game.state == 6)
			{
 				if(game.arrowControls == false)
 				{
					if(k == '6')
					{
						if(game.acceleration > 0)
						{
							game.setAcceleration(0);
						}
					}
					else if(k == '5')
					{
						if(game.acceleration < 0)
						{
							game.setAcceleration(0);
						}
					}
					else if(k == '1')
					{
						if(game.steering < 0)
						{
							game.setSteering(0);
						}
					}
					else if(k == '4')
					{
						if(game.steering > 0)
						{
							game.setSteering(0);
						}
					}
 				}
 				else
 				{
					if(k == '6' || k == -4)
					{
						if(game.acceleration > 0)
						{
							game.setAcceleration(0);
						}
					}
					else if(k == '4' || k == -3)
					{
						if(game.acceleration < 0)
						{
							game.setAcceleration(0);
						}
					}
					else if(k == '2' || k == -1)
					{
						if(game.steering < 0)
						{
							game.setSteering(0);
						}
					}
					else if(k == '8' || k == -2)
					{
						if(game.steering > 0)
						{
							game.setSteering(0);
						}
					}
 				}
			}
 			else if(game.state == 10)
 			{
 				if(k == '1')
 				{
 					game.digitReleased((byte) 1);
 				}
 				else if(k == '2')
 				{
 					game.digitReleased((byte) 2);
 				}
 				else if(k == '3')
 				{
 					game.digitReleased((byte) 3);
 				}
 				else if(k == '4')
 				{
 					game.digitReleased((byte) 4);
 				}
 				else if(k == '5')
 				{
 					game.digitReleased((byte) 5);
 				}
 				else if(k == '6')
 				{
 					game.digitReleased((byte) 6);
 				}
 				else if(k == '7')
 				{
 					game.digitReleased((byte) 7);
 				}
 				else if(k == '8')
 				{
 					game.digitReleased((byte) 8);
 				}
 				else if(k == '9')
 				{
 					game.digitReleased((byte) 9);
 				}
 				else if(k == '0')
 				{
 					game.digitReleased((byte) 0);
 				}
 				else if(k == -8 || k == -11 || k == -7)
 				{		
 					game.clearReleased();
 				}
 				else if(k == -4)
 				{
 					game.rightReleased();
 				}
 				else if(k == -3)
 				{
 					game.leftReleased();
 				}
 				else if(k == -1)
 				{
 					game.upReleased();
 				}
 				else if(k == -2)
 				{
 					game.downReleased();
 				}
 			}
 			else
 			{
		 		// Select and soft keys have no release action outside states 6 and 10.
		 		if(k == '6' || k == -4)
		 		{
		 			game.rightReleased();
		 		}
		 		else if(k == '4' || k == -3)
		 		{
		 			game.leftReleased();
		 		}
		 		else if(k == '8' || k == -2)
		 		{
		 			game.downReleased();
		 		}
		 		else if(k == '2' || k == -1)
		 		{
		 			game.upReleased();
		 		}
 			}
		}
}
