/*
 * Runs the game's front-end menu canvas: a main menu, an options screen with sound and vibration
 * toggles, a scrolling help screen and an about screen, with screenState choosing which one paint
 * draws. Most key presses only store a code in pendingKey, and update later applies it to the
 * selection, option row or scroll position. Pointer presses and releases act on Button objects
 * directly. loadImages builds the Buttons and screen images and must run before paint or the
 * pointer handlers, which dereference them. Every screen change in this class goes through
 * setScreen, which also copies the sound and vibration flags back from MainCanvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Canvas
{
	private MainCanvas mainCanvas;
	/**
	 * Highlighted main-menu entry, or -1 for none. With Continue shown, 0 to 4 mean continue, new,
	 * option, help, about; without it, 0 to 3 mean new to about. Static, so it is shared by every
	 * instance.
	 */
	private static byte selectedIndex;
	/**
	 * Highlighted options row: 0 is sound, 1 is vibrate. pointerReleased sets it to -1, which
	 * sends paint to its default branch.
	 */
	private static byte optionIndex;
	/**
	 * Main-menu selection shifted up by one when Continue is hidden, so that it matches the codes
	 * setScreen expects.
	 */
	private static byte pendingIndex;
	private Image[] fontImages = new Image[2];
	/**
	 * When true, a Continue entry comes first and the main menu has five entries instead of four.
	 */
	public boolean continueEnabled = false;
	/**
	 * Local mirrors of the MainCanvas sound and vibrate flags. They choose which on/off button
	 * paint draws and are refreshed on each toggle and in setScreen.
	 */
	private boolean soundEnabled;
	private boolean vibrateEnabled;
	private Button continueButton;
	Button newButton;
	private Button optionButton;
	private Button helpButton;
	private Button aboutButton;
	private Button exitButton;
	private Button soundOnButton;
	private Button soundOffButton;
	private Button vibrateOnButton;
	private Button vibrateOffButton;
	// 2 = options, 3 = help, 4 = about, 6 = main menu
	private int screenState = 6;
	private String helpText;
	/**
	 * Key code waiting for update, or 0 for none. keyPressed stores 50, 52, 53, 54, 56, -6 or -7
	 * here.
	 */
	private int pendingKey = 0;
	/**
	 * Help scroll step. Each step moves the help image 8 pixels. Keys cap it at 13 and dragging
	 * caps it at 65.
	 */
	private int helpScroll;
	/**
	 * y of the latest press on help or about. Drags do not update it, so each drag event is
	 * compared with the press position.
	 */
	private int lastPointerY;
	private Image helpImage;
	private Image aboutImage;
	private Image optionsImage;
	private Image arrowImage;
	private Image lineImage;
	private Image helpTextImage;

	static
	{
		final byte[][] data = new byte[][]
		{
			{
				3, 6, 12, 10, 15, 12, 3, 6, 6, 6, 11, 3, 6, 3, 7, 9, 6, 9, 9, 10, 9, 9, 9,
				9, 9, 3, 3, 9, 10, 10, 9, 18, 12, 11, 12, 12, 11, 10, 13, 12, 3, 8, 12, 9,
				14, 12, 13, 11, 13, 13, 11, 11, 12, 12, 18, 12, 13, 11, 5, 7, 5, 8, 11, 4,
				9, 9, 8, 9, 9, 7, 9, 9, 3, 5, 9, 3, 13, 9, 9, 9, 9, 6, 8, 5, 9, 10, 14, 9,
				10, 9, 7, 3, 7, 11, 0, 0
			},
			{
				3, 6, 12, 10, 15, 12, 3, 6, 6, 6, 11, 3, 6, 3, 7, 9, 6, 9, 9, 10, 9, 9, 9,
				9, 9, 3, 3, 9, 10, 10, 9, 18, 12, 11, 12, 12, 11, 10, 13, 12, 3, 8, 12, 9,
				14, 12, 13, 11, 13, 13, 11, 11, 12, 12, 18, 12, 13, 11, 5, 7, 5, 8, 11, 4,
				9, 9, 8, 9, 9, 7, 9, 9, 3, 5, 9, 3, 13, 9, 9, 9, 9, 6, 8, 5, 9, 10, 14, 9,
				10, 9, 7, 3, 7, 11, 0, 0
			}
		};
	}

	/**
	 * Loads only the first font image and the line image. If either load throws, it returns early
	 * and selectedIndex keeps its previous value instead of -1.
	 */
	public MenuScreen(MainCanvas mainCanvas)
	{
		final byte[] sizes = new byte[]
		{
			18, 20, 18, 20
		};
		this.mainCanvas = mainCanvas;

		try
		{
			this.fontImages[0] = Image.createImage("/res/font00.png");
			this.lineImage = Image.createImage("/res/line01.png");
			// Starts with no main-menu entry highlighted.
			selectedIndex = -1;
		}
		catch (final Exception e)
		{
			return;
		}
	}

	/**
	 * Applies the stored key once per call. Codes 52, 54 and -6 have no case here and are simply
	 * dropped when pendingKey is cleared at the end.
	 */
	public final void update()
	{
		switch (this.pendingKey)
		{
			case -7:
				if (this.screenState == 2 || this.screenState == 3 || this.screenState == 4)
				{
					this.setScreen((byte) 6);
				}
				break;
			case 50:
				if (this.screenState == 6 && this.continueEnabled)
				{
					// Moves up with wraparound over five entries. Adding 4 mod 5 steps back one: 0
					// becomes 4, and -1 (nothing highlighted) becomes 3.
					selectedIndex = (byte) ((selectedIndex + 4) % 5);
					this.pendingKey = 0;
				}
				else if (this.screenState == 6)
				{
					// Same for four entries with 3 mod 4: 0 becomes 3, and -1 becomes 2.
					selectedIndex = (byte) ((selectedIndex + 3) % 4);
				}

				if (this.screenState == 2)
				{
					optionIndex = 0;
				}

				if (this.screenState == 3 && this.helpScroll > 0)
				{
					--this.helpScroll;
				}
				break;
			case 53:
				if (this.screenState == 6 && selectedIndex != -1)
				{
					if (!this.continueEnabled)
					{
						// Without Continue the entries start at New, so adding one lines them up
						// with the five-entry codes. New 0 becomes 1, which switches scene;
						// Options 1 becomes 2; Help 2 becomes 3; About 3 becomes 4.
						pendingIndex = (byte) (selectedIndex + 1);
						this.setScreen(pendingIndex);
						break;
					}

					// With Continue shown, index 0 (Continue) gives setScreen(0) and starts the
					// game.
					this.setScreen(selectedIndex);
				}
				else if (this.screenState == 2)
				{
					if (optionIndex == 0)
					{
						// Flips the MainCanvas flag first, then copies it, so the mirror always
						// matches MainCanvas.
						this.mainCanvas.musicEnabled = !this.mainCanvas.musicEnabled;
						this.soundEnabled = this.mainCanvas.musicEnabled;
					}

					if (optionIndex == 1)
					{
						this.mainCanvas.vibrateEnabled = !this.mainCanvas.vibrateEnabled;
						this.vibrateEnabled = this.mainCanvas.vibrateEnabled;
					}
				}
				break;
			case 56:
				if (this.screenState == 6 && this.continueEnabled)
				{
					// Moves down with wraparound: 4 becomes 0, and -1 becomes 0.
					selectedIndex = (byte) ((selectedIndex + 1) % 5);
				}
				else if (this.screenState == 6)
				{
					selectedIndex = (byte) ((selectedIndex + 1) % 4);
				}

				if (this.screenState == 2)
				{
					optionIndex = 1;
				}

				// Key scrolling stops at 13 steps, which is 104 pixels.
				if (this.screenState == 3 && this.helpScroll < 13)
				{
					++this.helpScroll;
				}

				this.pendingKey = 0;
				break;
		}

		// Clearing here makes each key press act only once.
		this.pendingKey = 0;
	}

	public final void paint(final Graphics graphics)
	{
		switch (this.screenState)
		{
			case 2:
				// Buttons are placed on every paint, which replaces any positions set in
				// loadImages. Anchor 20 is TOP|LEFT.
				this.mainCanvas.homeButton.setPosition(580, 10);
				graphics.drawImage(this.optionsImage, 232, 45, 20);
				this.soundOnButton.setPosition(233, 149);
				this.soundOffButton.setPosition(233, 149);
				this.vibrateOnButton.setPosition(202, 214);
				this.vibrateOffButton.setPosition(202, 214);
				this.mainCanvas.homeButton.paint(graphics);
				// The on and off buttons share a position, and only the one matching the current
				// flag is drawn.
				if (this.soundEnabled)
				{
					this.soundOnButton.paintLeftBand(graphics);
				}
				else
				{
					this.soundOffButton.paintLeftBand(graphics);
				}

				if (this.vibrateEnabled)
				{
					this.vibrateOnButton.paintLeftBand(graphics);
				}
				else
				{
					this.vibrateOffButton.paintLeftBand(graphics);
				}

				graphics.drawImage(this.lineImage, 84, 110, 20);
				graphics.drawImage(this.lineImage, 89, 254, 20);
				// The highlighted row is drawn a second time with state temporarily set to 1, then
				// set back to 0. A button whose state is already nonzero is left as it is.
				switch (optionIndex)
				{
					case 0:
						if (this.soundEnabled)
						{
							if (this.soundOnButton.state == 0)
							{
								this.soundOnButton.state = 1;
								this.soundOnButton.paintRightBand(graphics);
								this.soundOnButton.state = 0;
							}
						}
						else if (this.soundOffButton.state == 0)
						{
							this.soundOffButton.state = 1;
							this.soundOffButton.paintRightBand(graphics);
							this.soundOffButton.state = 0;
						}
						break;
					case 1:
						vibrateHighlight:
						{
							if (this.vibrateEnabled)
							{
								if (this.vibrateOnButton.state != 0)
								{
									break vibrateHighlight;
								}

								this.vibrateOnButton.state = 1;
								this.vibrateOnButton.paintRightBand(graphics);
								this.vibrateOnButton.state = 0;
							}
							else
							{
								if (this.vibrateOffButton.state != 0)
								{
									break vibrateHighlight;
								}

								this.vibrateOffButton.state = 1;
								this.vibrateOffButton.paintRightBand(graphics);
								this.vibrateOffButton.state = 0;
							}
						}
						break;
					// With no row highlighted (-1 after a release), the visible buttons' states
					// are reset to 0.
					default:
						if (this.soundEnabled)
						{
							this.soundOnButton.state = 0;
						}
						else
						{
							this.soundOffButton.state = 0;
						}

						if (this.vibrateEnabled)
						{
							this.vibrateOnButton.state = 0;
						}
						else
						{
							this.vibrateOffButton.state = 0;
						}
				}
				break;
			case 3:
				graphics.drawImage(this.helpImage, 270, 46, 20);
				graphics.drawImage(this.lineImage, 104, 74, 20);
				graphics.drawImage(this.lineImage, 104, 314, 20);
				graphics.setColor(0xFFFFFF);
				this.mainCanvas.homeButton.setPosition(580, 10);
				this.mainCanvas.homeButton.paint(graphics);
				graphics.setFont(Fonts.medium);
				graphics.setColor(255, 255, 255);
				// Clips to the 385x226 help viewport and shifts the text image up by helpScroll
				// times 8 pixels; for example, step 13 shifts it 104 pixels. The clip is then
				// restored to the full 640x360.
				graphics.setClip(172, 92, 385, 226);
				graphics.drawImage(this.helpTextImage, 172, 92 - (this.helpScroll << 3), 20);
				graphics.setClip(0, 0, 640, 360);
				// Only a 16x16 window of the arrow image is exposed at either end of the scroll
				// range. At step 64 or more it shows the image's top part; at step 0 it shows the
				// part 16 pixels lower. In between, the whole image is drawn.
				if (this.helpScroll >= 64)
				{
					graphics.setClip(315, 329, 16, 16);
					graphics.drawImage(this.arrowImage, 315, 329, 20);
					graphics.setClip(0, 0, 640, 360);
				}
				else if (this.helpScroll > 0 && this.helpScroll < 64)
				{
					graphics.drawImage(this.arrowImage, 315, 329, 20);
				}
				else if (this.helpScroll <= 0)
				{
					graphics.setClip(315, 345, 16, 16);
					graphics.drawImage(this.arrowImage, 315, 329, 20);
					graphics.setClip(0, 0, 640, 360);
				}
				break;
			case 4:
				graphics.drawImage(this.aboutImage, 85, 45, 20);
				graphics.setColor(250, 250, 250);
				this.mainCanvas.homeButton.setPosition(580, 10);
				this.mainCanvas.homeButton.paint(graphics);
				break;
			case 6:
				if (this.continueEnabled)
				{
					// Six entries stacked 57 pixels apart from y 24 give y 24, 81, 138, 195, 252
					// and 309.
					this.continueButton.setPosition(420, 24);
					this.newButton.setPosition(418, this.continueButton.posY + 57);
					this.optionButton.setPosition(433, this.newButton.posY + 57);
					this.helpButton.setPosition(463, this.optionButton.posY + 57);
					this.aboutButton.setPosition(445, this.helpButton.posY + 57);
					this.exitButton.setPosition(469, this.aboutButton.posY + 57);
					this.continueButton.paintRightBand(graphics);
				}
				else
				{
					// Five entries stacked 62 pixels apart from y 41 give y 41, 103, 165, 227 and
					// 289.
					this.newButton.setPosition(418, 41);
					this.optionButton.setPosition(433, this.newButton.posY + 62);
					this.helpButton.setPosition(463, this.optionButton.posY + 62);
					this.aboutButton.setPosition(445, this.helpButton.posY + 62);
					this.exitButton.setPosition(469, this.aboutButton.posY + 62);
				}

				this.newButton.paintRightBand(graphics);
				this.optionButton.paintRightBand(graphics);
				this.helpButton.paintRightBand(graphics);
				this.aboutButton.paintRightBand(graphics);
				this.exitButton.paintRightBand(graphics);
				graphics.drawImage(this.mainCanvas.gameNameImage, 8, 138, 20);
				graphics.drawImage(this.lineImage, -55, 246, 20);
				graphics.drawImage(this.lineImage, -85, 275, 20);
				// Highlights the entry at selectedIndex using the same temporary state-1 redraw.
				// The mapping shifts by one depending on whether Continue is shown, and the exit
				// button is never highlighted from the keys.
				if (this.continueEnabled)
				{
					switch (selectedIndex)
					{
						case 0:
							if (this.continueButton.state == 0)
							{
								this.continueButton.state = 1;
								this.continueButton.paintRightBand(graphics);
								this.continueButton.state = 0;
							}
							break;
						case 1:
							if (this.newButton.state == 0)
							{
								this.newButton.state = 1;
								this.newButton.paintRightBand(graphics);
								this.newButton.state = 0;
							}
							break;
						case 2:
							if (this.optionButton.state == 0)
							{
								this.optionButton.state = 1;
								this.optionButton.paintRightBand(graphics);
								this.optionButton.state = 0;
							}
							break;
						case 3:
							if (this.helpButton.state == 0)
							{
								this.helpButton.state = 1;
								this.helpButton.paintRightBand(graphics);
								this.helpButton.state = 0;
							}
							break;
						case 4:
							if (this.aboutButton.state == 0)
							{
								this.aboutButton.state = 1;
								this.aboutButton.paintRightBand(graphics);
								this.aboutButton.state = 0;
							}
					}
				}
				else
				{
					switch (selectedIndex)
					{
						case 0:
							if (this.newButton.state == 0)
							{
								this.newButton.state = 1;
								this.newButton.paintRightBand(graphics);
								this.newButton.state = 0;
							}
							break;
						case 1:
							if (this.optionButton.state == 0)
							{
								this.optionButton.state = 1;
								this.optionButton.paintRightBand(graphics);
								this.optionButton.state = 0;
							}
							break;
						case 2:
							if (this.helpButton.state == 0)
							{
								this.helpButton.state = 1;
								this.helpButton.paintRightBand(graphics);
								this.helpButton.state = 0;
							}
							break;
						case 3:
							if (this.aboutButton.state == 0)
							{
								this.aboutButton.state = 1;
								this.aboutButton.paintRightBand(graphics);
								this.aboutButton.state = 0;
							}
					}
				}
		}
	}

	/**
	 * Builds resources only while newButton is null, so later calls skip loading. The highlight
	 * reset and home button placement run on every call.
	 */
	public final void loadImages()
	{
		if (this.newButton == null)
		{
			try
			{
				if (this.optionButton == null)
				{
					this.continueButton = new Button(0, 0, "/res/continue0.png", "/res/continue1.png");
					this.newButton = new Button(0, 0, "/res/new0.png", "/res/new1.png");
					this.optionButton = new Button(0, 0, "/res/option0.png", "/res/option1.png");
					this.helpButton = new Button(0, 0, "/res/help0.png", "/res/help1.png");
					this.aboutButton = new Button(0, 0, "/res/about0.png", "/res/about1.png");
					this.exitButton = new Button(262, 220, "/res/exit0.png", "/res/exit1.png");
				}

				if (this.continueEnabled)
				{
					// Centres a 140x180 block on the screen; for example, a 640x360 screen gives
					// 250, 90. paint overwrites these positions on the main menu.
					this.continueButton.setPosition(MainCanvas.screenWidth - 140 >> 1, MainCanvas.screenHeight - 180 >> 1);
					this.newButton.setPosition(this.continueButton.posX, this.continueButton.posY + 45);
					this.optionButton.setPosition(this.continueButton.posX, this.newButton.posY + 45);
					this.helpButton.setPosition(this.continueButton.posX, this.optionButton.posY + 45);
					this.aboutButton.setPosition(this.continueButton.posX, this.helpButton.posY + 45);
				}

				if (this.soundOnButton == null)
				{
					this.soundOnButton = new Button(MainCanvas.screenWidth >> 1, 60, "/res/soundon0.png", "/res/soundon1.png");
					this.soundOffButton = new Button(MainCanvas.screenWidth >> 1, 60, "/res/soundoff0.png", "/res/soundoff1.png");
					this.vibrateOnButton = new Button(MainCanvas.screenWidth >> 1, 180, "/res/vibrateon0.png", "/res/vibrateon1.png");
					this.vibrateOffButton = new Button(MainCanvas.screenWidth >> 1, 180, "/res/vibrateoff0.png", "/res/vibrateoff1.png");
				}

				this.helpImage = Image.createImage("/res/hel 01.png");
				this.aboutImage = Image.createImage("/res/about screen.png");
				this.optionsImage = Image.createImage("/res/opt 01.png");
				this.arrowImage = Image.createImage("/res/arwe.png");
				this.helpTextImage = Image.createImage("/res/HELP TEXT.png");
			}
			catch (final Exception e)
			{
				// A failure partway leaves the later images null. If newButton was already
				// assigned, the guard above prevents a retry.
				e.printStackTrace();
			}
		}

		selectedIndex = -1;
		this.mainCanvas.homeButton.setPosition(580, 10);
	}

	// 0 starts the game, 1 switches the scene, 5 is ignored, anything else becomes the shown screen
	private void setScreen(final byte screen)
	{
		// Code 0 pauses the game scene timer before starting the game. Code 1 hands over to scene
		// 7. Codes 2 to 4 and 6 become screenState, and code 5 changes nothing.
		if (screen == 0)
		{
			this.mainCanvas.gameScene.pauseTimer();
			this.mainCanvas.startGame();
		}
		else if (screen == 1)
		{
			this.mainCanvas.setScene(7);
		}
		else if (screen != 5)
		{
			this.screenState = screen;
			// Each newly shown screen starts its help view at the top.
			this.helpScroll = 0;
		}

		// The help text is built once, on the first entry to the help screen, and kept afterwards.
		if (this.screenState == 3 && this.helpText == null)
		{
			this.helpText = "Shoot the invading aliens as they sweep down upon you. You are armed with your special alien hunting gun as you go blazing into battle.\n";
			this.helpText
					+= "As the levels increase the game play becomes more difficult. From the 4th level you have to combat with two types of aliens. Aliens with helmets will have to be it twice to bust them.\n";
			this.helpText
					+= "For level 7, 8 hit the space ship minimum of 4 times to reduce the spaceships power. The red bar on top of the ship will indicate power status.\nFor level 9 hit space ship minimum of 6 times to reduce the spaceship power bar.";
			this.helpText
					+= "Slide finger across gun to position the cross hair and tap on invading alien to bust them";
		}

		// Runs for every code, so the mirrors pick up any change made in MainCanvas while away.
		this.soundEnabled = this.mainCanvas.musicEnabled;
		this.vibrateEnabled = this.mainCanvas.vibrateEnabled;
	}
	protected final void keyRepeated(final int keyCode) {}

	protected final void keyReleased(final int keyCode) {}

	protected final void keyPressed(final int keyCode)
	{
		// Compares absolute values, so both -6 and 6 match here, and likewise -7 and 7 below.
		if (Math.abs(keyCode) == Math.abs(-6))
		{
			this.pendingKey = -6;
		}
		else if (Math.abs(keyCode) == Math.abs(-7))
		{
			// This key acts at once instead of waiting for update. On options, help or about it
			// returns to the main menu; on the main menu it exits the midlet; on other screens it
			// does nothing.
			if (this.screenState != 2 && this.screenState != 3 && this.screenState != 4)
			{
				if (this.screenState == 6)
				{
					MainCanvas.midlet.exit();
				}
			}
			else
			{
				this.setScreen((byte) 6);
			}
		}
		else if (keyCode == 50)
		{
			// Codes 50, 52, 53, 54 and 56 are the characters '2', '4', '5', '6' and '8'. They are
			// stored as they are for update.
			this.pendingKey = 50;
		}
		else if (keyCode == 52)
		{
			this.pendingKey = 52;
		}
		else if (keyCode == 53)
		{
			this.pendingKey = 53;
		}
		else if (keyCode == 54)
		{
			this.pendingKey = 54;
		}
		else if (keyCode == 56)
		{
			this.pendingKey = 56;
		}
		else if (keyCode == 42)
		{
		}
		else if (keyCode == 35)
		{
			// '#' is queued as -7. update treats that as back on screens 2 to 4 but never exits
			// from the main menu. '*' (42) above is ignored.
			this.pendingKey = -7;
		}
		else
		{
			// Any other key is mapped through its game action onto the same digit codes: UP to
			// '2', LEFT to '4', RIGHT to '6', DOWN to '8', FIRE to '5'.
			switch (this.getGameAction(keyCode))
			{
				case UP:
					this.pendingKey = 50;
					break;
				case LEFT:
					this.pendingKey = 52;
					break;
				case RIGHT:
					this.pendingKey = 54;
					break;
				case DOWN:
					this.pendingKey = 56;
					break;
				case FIRE:
					this.pendingKey = 53;
					break;
				default:
			}
		}
	}

	/**
	 * Press phase only: tryPress hit-tests the Buttons, and pointerReleased performs the actions.
	 */
	protected final void pointerPressed(final int x, final int y)
	{
		boolean pressed = false;
		switch (this.screenState)
		{
			case 2:
				// If the home button takes the press, the option buttons are not tested.
				if (!this.mainCanvas.homeButton.tryPress(x, y))
				{
					if (this.soundEnabled)
					{
						pressed = this.soundOnButton.tryPress(x, y);

						if (pressed)
						{
							optionIndex = 0;
						}
					}
					else
					{
						pressed = this.soundOffButton.tryPress(x, y);

						if (pressed)
						{
							optionIndex = 0;
						}
					}

					// Both rows are tested. If both were hit, optionIndex would end at 1, the
					// vibrate row.
					if (this.vibrateEnabled)
					{
						pressed = this.vibrateOnButton.tryPress(x, y);

						if (pressed)
						{
							optionIndex = 1;
						}
					}
					else
					{
						pressed = this.vibrateOffButton.tryPress(x, y);

						if (pressed)
						{
							optionIndex = 1;
						}
					}
				}
				break;
			case 3:
			case 4:
				// Stores the press height as the reference for later drags on help.
				this.lastPointerY = y;
				this.mainCanvas.homeButton.tryPress(x, y);
				break;
			case 6:
				if (this.continueEnabled)
				{
					pressed = this.continueButton.tryPress(x, y);
				}

				// Short-circuit evaluation stops at the first button hit, so at most one main-menu
				// button is pressed at a time.
				if (!pressed
					&& !this.newButton.tryPress(x, y)
					&& !this.optionButton.tryPress(x, y)
					&& !this.helpButton.tryPress(x, y)
					&& !this.aboutButton.tryPress(x, y))
				{
					this.exitButton.tryPress(x, y);
				}
		}
	}
	protected final void pointerReleased(final int x, final int y)
	{
		boolean released = false;
		// The home button's tryRelease runs even on the main menu, but it only switches screens
		// away from screen 6.
		if (this.mainCanvas.homeButton.tryRelease(x, y) && this.screenState != 6)
		{
			this.setScreen((byte) 6);
		}
		else
		{
			switch (this.screenState)
			{
				case 2:
					// Each toggle flips the MainCanvas flag and re-mirrors it, as the '5' key does
					// in update.
					if (this.soundEnabled)
					{
						released = this.soundOnButton.tryRelease(x, y);

						if (released)
						{
							this.mainCanvas.musicEnabled = !this.mainCanvas.musicEnabled;
							this.soundEnabled = this.mainCanvas.musicEnabled;
						}
					}
					else
					{
						released = this.soundOffButton.tryRelease(x, y);

						if (released)
						{
							this.mainCanvas.musicEnabled = !this.mainCanvas.musicEnabled;
							this.soundEnabled = this.mainCanvas.musicEnabled;
						}
					}

					if (this.vibrateEnabled)
					{
						released = this.vibrateOnButton.tryRelease(x, y);

						if (released)
						{
							this.mainCanvas.vibrateEnabled = !this.mainCanvas.vibrateEnabled;
							this.vibrateEnabled = this.mainCanvas.vibrateEnabled;
						}
					}
					else
					{
						released = this.vibrateOffButton.tryRelease(x, y);

						if (released)
						{
							this.mainCanvas.vibrateEnabled = !this.mainCanvas.vibrateEnabled;
							this.vibrateEnabled = this.mainCanvas.vibrateEnabled;
						}
					}
					break;
				// Help and about return here, leaving optionIndex unchanged.
				default:
					return;
				case 6:
					// Exit is tested first and closes the midlet on release.
					if ((released = this.exitButton.tryRelease(x, y)))
					{
						MainCanvas.midlet.exit();
					}
					else
					{
						// Continue starts the game through setScreen(0) and returns at once,
						// skipping the resets below.
						if (this.continueEnabled && (released = this.continueButton.tryRelease(x, y)))
						{
							selectedIndex = 0;
							this.setScreen(selectedIndex);
							return;
						}

						if (!released)
						{
							if (this.newButton.tryRelease(x, y))
							{
								// These indices use the five-entry codes directly, so no shift is
								// needed even when Continue is hidden; for example, New gives 1,
								// which switches scene.
								selectedIndex = 1;
								this.setScreen(selectedIndex);
							}
							else
							{
								if (this.optionButton.tryRelease(x, y))
								{
									selectedIndex = 2;
									this.setScreen(selectedIndex);
								}
								else
								{
									if (this.helpButton.tryRelease(x, y))
									{
										selectedIndex = 3;
										this.setScreen(selectedIndex);
									}
									else
									{
										if (this.aboutButton.tryRelease(x, y))
										{
											selectedIndex = 4;
											this.setScreen(selectedIndex);
										}
									}
								}

							}
						}
					}
					// Clears the main-menu highlight after any release on this screen.
					selectedIndex = -1;
					break;
			}

			// Setting -1 makes paint take its default branch and reset the toggle button states.
			optionIndex = -1;
		}
	}

	/**
	 * Each drag event moves the help view one step. Dragging below the press point scrolls back
	 * toward the top, and dragging above it scrolls forward up to 65.
	 */
	protected final void pointerDragged(final int x, final int y)
	{
		if (this.screenState == 3)
		{
			if (y > this.lastPointerY && this.helpScroll > 0)
			{
				--this.helpScroll;
			}

			if (y < this.lastPointerY && this.helpScroll < 65)
			{
				++this.helpScroll;
			}
		}
	}
}
