/*
 * Shows a scrollable menu of strings, or a titled page of word-wrapped text, on one canvas,
 * switching between them through the state field. In list mode, keys and taps move selectedIndex
 * and slide the firstVisible..lastVisible window. FIRE, the OK command or a tap on the selected
 * row reports the item to the listener. showText switches to text mode and swaps the soft
 * commands; BACK returns to the list, and EXIT also hands the display back to the parent through
 * goBack. Text scrolling is bounded by lineCount, which only paint computes, so a text page must
 * be painted before scrolling down can work.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class MenuCanvas extends Canvas implements CommandListener {

	/**
	 * Caller's array held by reference, so setItem and outside changes to the same array both show
	 * on the next repaint.
	 */
	private String[] items;

	private int screenWidth;

	private int screenHeight;
	private MenuActionListener listener;
	private Displayable parent;
	private MIDlet midlet;
	private Font font;
	private Font smallFont;

	private int selectedIndex;
	private int listTop;
	private int scrollY;

	private int selectedTextColor;
	private int textColor;
	private int titleColor;
	private int highlightColor;
	private int backgroundColor;
	private int foregroundColor;
	private int scrollBarColor;
	private int scrollThumbColor;
	private int lineHeight;
	private int visibleRows;
	/**
	 * Index window of rows on screen; the key handlers move both ends together so they normally
	 * stay visibleRows - 1 apart.
	 */
	private int firstVisible;
	private int lastVisible;

	// 定义菜单模式和文本模式
	private final int LIST_MODE = 0;
	private final int TEXT_MODE = 1;

	private int state;
	private String title;
	private String body;
	private int scrollOffset;
	private int titleY;
	private int textX;
	private int textY;
	private int textWidth;
	private int textHeight;
	private String separator;
	private int textLineHeight;
	private int indentWidth;
	private int charsPerLine;
	private int bodyLength;
	private int lineCount;
	private int visibleLines;

	/**
	 * Soft commands are told apart in commandAction by type, not identity: backCommand and
	 * resumeCommand are both EXIT, so they act the same.
	 */
	Command selectCommand; // "选择" 命令
	Command backCommand; // "返回" 命令
	Command menuCommand;
	Command resumeCommand;

	public MenuCanvas(MIDlet midlet, Displayable parent, MenuActionListener listener, String[] items) {
		screenWidth = getWidth();
		screenHeight = getHeight();

		font = Font.getDefaultFont();
		smallFont = Font.getDefaultFont();
		
		selectedIndex=0;
		scrollY = 20;
		
		lineHeight = font.getHeight() + 2;
		listTop = 20;

		// Rows that fit below the title line, e.g. font height 14 gives lineHeight 16, and a 200
		// px screen gives (200 - 16 - 4) / 16 = 11 rows.
		visibleRows = (screenHeight - lineHeight - 4) / lineHeight;

		firstVisible = 0;
		lastVisible = firstVisible + visibleRows - 1;

		selectedTextColor = 0x33CC66;
		textColor = 0xffffff;
		titleColor = 0xffff00;
		highlightColor = 0x073f3f;
		backgroundColor = 0x000000;
		foregroundColor = 0xffffff;
		scrollBarColor = 0xffff00;
		scrollThumbColor = 0x63652a;

		state = LIST_MODE;
		scrollOffset = 0;
		titleY = 5;
		textX = 9;
		textY = titleY + 20;
		textWidth = screenWidth - 15;
		textHeight = screenHeight - 28;
		separator = "_";
		textLineHeight = smallFont.getHeight();
		// Paragraph indent is the pixel width of two characters.
		indentWidth = smallFont.stringWidth("aa");

		this.midlet = midlet;
		this.parent = parent;
		this.listener = listener;
		this.items = items;
		setCommandListener(this);

		// 命令初始化

		selectCommand = new Command("选择", Command.OK, 1);
		backCommand = new Command("返回", Command.EXIT, 1);
		resumeCommand = new Command("回游戏", Command.EXIT, 1);
		menuCommand = new Command("回菜单", Command.BACK, 1);
		setMenuCommands();

	}

	//设置列表成员
	public void setItem(int index, String item) {
		items[index] = item;
		repaint();
	}
	
	protected void paint(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(foregroundColor); // 前景

		g.setClip(0, 0, screenWidth, screenHeight); // 设置裁剪区域
		g.setFont(font);
		g.setColor(titleColor);

		switch (state) {
		case LIST_MODE: {
			title = "-=菜单=-";
			g.drawString(title, screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);
			g.drawLine(5, lineHeight + 1, screenWidth - 5, lineHeight + 1);
			// Clip to the list area below the title line so rows scrolled above or below the
			// window are not drawn over the title.
			g.setClip(0, lineHeight + 4, screenWidth, visibleRows * lineHeight + 10);
			// Shifts the whole list up by the hidden rows, e.g. firstVisible 3 and lineHeight 16
			// give 20 - 48 = -28, so item 3 lands at -28 + 5 + 48 = 25.
			scrollY = listTop - (firstVisible * lineHeight);
			g.setColor(highlightColor);
			g.fillRect(0, scrollY + 4 + selectedIndex * lineHeight, screenWidth, lineHeight - 1);
			for (int i = 0; i < items.length; i++) {

				if (i == selectedIndex) {
					g.setColor(selectedTextColor);
					g.setFont(font);
					g.drawString("* " + items[i] + " *", screenWidth / 2, scrollY + 5 + lineHeight * i,
							Graphics.HCENTER | Graphics.TOP);
				} else {
					g.setColor(textColor);
					g.setFont(smallFont);
					g.drawString(items[i], screenWidth / 2, scrollY + 5 + lineHeight * i, Graphics.HCENTER
							| Graphics.TOP);
				}

			}
			g.setColor(scrollBarColor);
			// Track height is visibleRows * lineHeight + 10 (186 px for 11 rows of 16); with 20
			// items each item gets 186 / 20 = 9 px of thumb, so index 5 puts the thumb 45 px down
			// the track.
			g.fillRect(screenWidth - 5, listTop, 5, visibleRows * lineHeight + 10);
			if (items.length > visibleRows) {
				g.setColor(scrollThumbColor);
				g.fillRect(screenWidth - 5 + 1, listTop + 5
						+ ((visibleRows * lineHeight + 10) / items.length) * selectedIndex, 3,
						(visibleRows * lineHeight + 10) / items.length);
			}
			g.setClip(0, 0, screenWidth, screenHeight);

			break;
		}
		case TEXT_MODE: {

			g.setColor(backgroundColor);
			g.fillRect(0, 0, screenWidth, screenHeight);

			g.setColor(titleColor);

			g.drawString(title, screenWidth / 2, titleY, Graphics.HCENTER | Graphics.TOP);

			g.setClip(textX, textY, textWidth, textHeight);
			g.setColor(foregroundColor);


			int startIndex = 0;
			int endIndex = 0;
			lineCount = 0;

			int character_count = 0;
			int indent = indentWidth;

			// 这两页每行字数加倍
			int lineChars = charsPerLine;
			// Reference comparison with string literals, so the doubled width applies only when
			// showText was passed these same literal instances.
			if (title == "客服信息" || title == "排行榜") {
				lineChars = charsPerLine * 2;
			}
			// Breaks a line when the count reaches lineChars, at a "_" separator, or at the last
			// character. On a count break, char i starts the next line: with 12 per line the first
			// line shows chars 0-10 and the next starts at 11.
			for (int i = 0; i < bodyLength; i++) {
				character_count++;
				if (character_count == lineChars || body.substring(i, i + 1).equals(separator)
						|| i == bodyLength - 1) {
					if (i == bodyLength - 1) {
						endIndex = bodyLength;
					} else {
						endIndex = i;
					}

					// Line y is offset by scrollOffset rows of textLineHeight + 5; lines above
					// textY are hidden by the clip.
					g.drawString(body.substring(startIndex, endIndex), textX + indent, textY
							+ (lineCount - scrollOffset) * (textLineHeight + 5), Graphics.LEFT | Graphics.TOP);

					// A separator is skipped and starts an indented paragraph; a width break
					// continues the text unindented.
					if (body.substring(i, i + 1).equals(separator)) {
						startIndex = endIndex + 1;
						indent = indentWidth;
						character_count = 0;
					} else {
						startIndex = endIndex;
						indent = 0;
						character_count = 0;
					}
					lineCount++;
				}
			}

			g.setClip(0, 0, screenWidth, screenHeight);
			break;
		}
		}

	}

	protected void keyPressed(int keyCode) {

		int key = getGameAction(keyCode);
		switch (state) {
		case LIST_MODE:
		{
			switch (key) {
			case Canvas.UP:
			case Canvas.LEFT:
			// handle Up key press
			// 处理菜单中的上箭头为上一项
				selectedIndex--;

				if (selectedIndex < 0) {

					// Wrapping up from the first item jumps to the last, placing it on the bottom
					// row and clamping the window start at 0 when the list is shorter than the
					// screen.
					selectedIndex = items.length - 1;
					lastVisible = items.length - 1;
					firstVisible = lastVisible - visibleRows + 1;
					if (firstVisible < 0) {
						firstVisible = 0;
					}

				} else {
					if (selectedIndex < firstVisible) {
						firstVisible--;
						lastVisible--;
					}
				}
				break;

			case Canvas.DOWN:
			case Canvas.RIGHT:
			// handle Down key press
			// 处理菜单中的下箭头为下一项
				selectedIndex++;

				if (selectedIndex < items.length) {
					if (selectedIndex > lastVisible) {
						firstVisible++;
						lastVisible++;
					}
				} else {
					// Wrapping down past the last item returns to the top with the window reset.
					selectedIndex = 0;
					firstVisible = 0;
					lastVisible = firstVisible + visibleRows - 1;
				}

				break;

			}
			// Checked outside the inner switch because FIRE is neither a direction nor handled
			// there.
			if (key == Canvas.FIRE) {
				listener.onItemSelected(selectedIndex, items[selectedIndex]);
			}

			break;

		}
		case TEXT_MODE: {
			if (key == Canvas.UP && scrollOffset > 0) {
				scrollOffset--;

			}
			// lineCount comes from the last paint, so scrolling stops once the last line reaches
			// the bottom of the text area.
			if (key == Canvas.DOWN && scrollOffset < (lineCount - visibleLines)) {
				scrollOffset++;
			}

			break;
		}
		}
		repaint();
	}

	public void show() {

		Display.getDisplay(midlet).setCurrent(this);

	}

	public void goBack() {

		// Without a listener nothing happens, not even the display change; otherwise the listener
		// gets -1 and null before the parent is shown.
		if (listener != null) {
			listener.onItemSelected(-1, null);
			Display.getDisplay(midlet).setCurrent(parent);
		}

	}

	// 显示文本信息
	public void showText(String title, String body) {
		this.title = title;
		this.body = body;
		this.charsPerLine = 12;
		this.bodyLength = this.body.length();
		
		// Number of text rows of textLineHeight + 5 that fit in the clip area.
		visibleLines = textHeight / (textLineHeight + 5);
		
		scrollOffset = 0;
		state = TEXT_MODE;
		setTextCommands();
		repaint();
	}

	public void commandAction(Command c, Displayable d) {
		// "回菜单"命令
		if (c.getCommandType() == Command.BACK) {
			// 回菜单
			state = LIST_MODE;
			setMenuCommands();
			// 重绘当前屏幕
			repaint();
			return;
		}
		// "返回"和"回游戏"命令
		if (c.getCommandType() == Command.EXIT) {
			// 将控制权交还给父窗口
			state = LIST_MODE;
			setMenuCommands();
			goBack();
		}

		// "选择"命令
		if (c.getCommandType() == Command.OK) {
			// 模拟select操作
			selectCurrent();
		}

	}

	public void selectCurrent() {
		listener.onItemSelected(selectedIndex, items[selectedIndex]);
	}

	public void setMenuCommands() {
		// All four are removed first so repeated calls never stack duplicate commands.
		removeCommand(selectCommand);
		removeCommand(backCommand);
		removeCommand(menuCommand);
		removeCommand(resumeCommand);
		// 向容器添加两个命令
		addCommand(backCommand);

		addCommand(selectCommand);

	}

	public void setTextCommands() {
		// 首先移除所有命令
		removeCommand(selectCommand);
		removeCommand(backCommand);
		removeCommand(menuCommand);
		removeCommand(resumeCommand);
		// 向容器添加两个新命令
		addCommand(menuCommand);
		addCommand(resumeCommand);
		

	}

	public void pointerPressed(int x, int y) {
		// 文本模式下点击不选择条目
		if (state != LIST_MODE) {
			return;
		}
		int index = 0;
		// Maps y to a row relative to the first row's top; exact multiples go to the row above,
		// e.g. scrollY 20 and lineHeight 16: y 57 gives 32, which is divisible, so row 1, while y
		// 58 gives row 2. Taps at or above the first row give 0.
		if (y > scrollY + 5) {
			if ((y - scrollY - 5) % lineHeight == 0) {
				index = (y - scrollY - 5) / lineHeight - 1;
			} else {
				index = (y - scrollY - 5) / lineHeight;
			}

		}
		//判断是否按了当前框
		if (selectedIndex==index) {
			listener.onItemSelected(selectedIndex, items[selectedIndex]);
		} else {
			//判断影射条目是否超出最大索引
			if (index>items.length-1) {
				selectedIndex=items.length-1;
			} else {
				selectedIndex=index;
			}
			// 选中行超出窗口时滚动，与下箭头一致
			if (selectedIndex > lastVisible) {
				lastVisible = selectedIndex;
				firstVisible = lastVisible - visibleRows + 1;
			}
			
		}
		repaint();

	}
}
