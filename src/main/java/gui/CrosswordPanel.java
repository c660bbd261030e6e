package gui;

import data.Crossword;
import data.Square;
import data.Word;
import data.WritingCursor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import gui.GToolBar2.ToolMode;

import util.Alignment;

/**
 * Shows the grid of a crossword and turns the user's mouse and key actions into edits of it.
 * After every edit the grid is repainted and the solver is started on the changed grid.
 */
public class CrosswordPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final Color TIP_COLOR = Color.DARK_GRAY;
	private static final Color DEAD_COLOR = new Color(200, 200, 200);
	private static final Color FAILED_COLOR = new Color(255, 190, 190);
	private static final Color IN_SOLVER_COLOR = new Color(200, 240, 200);
	private static final Color WAITING_COLOR = new Color(255, 250, 200);
	private static final Color SELECTED_WORD_COLOR = new Color(255, 210, 140);
	private static final Color SOLVED_CHAR_COLOR = new Color(0, 70, 170);
	private static final Color LOCK_COLOR = Color.BLUE.darker();
	private static final Color CURSOR_COLOR = Color.RED;

	private final CrosswordFrame frame;
	private final Crossword crossword;
	private int squareSize;

	/** Squares where the pressed button went down and where the mouse is now; null if none. */
	private Point pressSquare;
	private Point dragSquare;
	private int pressedButton;

	public CrosswordPanel(CrosswordFrame frame, int squareSize) {
		this.frame = frame;
		this.crossword = frame.getCrossword();
		this.squareSize = squareSize;
		updatePreferredSize();
		setBackground(Color.WHITE);
		setFocusable(true);
		addListeners();
	}

	private void addListeners() {
		MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
				Point p = getSquarePoint(e.getPoint());
				if (pressSquare != null || p == null) {
					return;
				}
				pressSquare = dragSquare = p;
				pressedButton = e.getButton();
				repaint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (pressSquare != null) {
					dragSquare = clampToGrid(e.getPoint());
					repaint();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (pressSquare == null || e.getButton() != pressedButton) {
					return;
				}
				dragSquare = clampToGrid(e.getPoint());
				Rectangle area = getSelection();
				pressSquare = dragSquare = null;
				selectionMade(area, e.getButton(), e.isControlDown());
			}
		};
		addMouseListener(mouseAdapter);
		addMouseMotionListener(mouseAdapter);

		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				keyAction(e.getKeyCode());
			}

			@Override
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				if (writingMode() && Character.isLetter(c)) {
					WritingCursor cursor = crossword.getCursor();
					crossword.setChar(crossword.getSquare(cursor.getPosition()), Character.toLowerCase(c));
					cursor.moveToNextPosition();
					paintAndSolve();
				}
			}
		});
	}

	private boolean writingMode() {
		return frame.getMainFrame().getToolBar2().writingMode();
	}

	private void keyAction(int keyCode) {
		if (keyCode == KeyEvent.VK_SPACE) {
			frame.getMainFrame().getToolBar().getSolveToggler().doClick();
			return;
		}
		if (!writingMode()) {
			return;
		}
		WritingCursor cursor = crossword.getCursor();
		switch (keyCode) {
			case KeyEvent.VK_BACK_SPACE:
				cursor.moveToPreviousPosition();
				crossword.clear(crossword.getSquare(cursor.getPosition()));
				paintAndSolve();
				return;
			case KeyEvent.VK_DELETE:
				crossword.clear(crossword.getSquare(cursor.getPosition()));
				paintAndSolve();
				return;
			case KeyEvent.VK_LEFT:
				cursor.moveLeft();
				break;
			case KeyEvent.VK_RIGHT:
				cursor.moveRight();
				break;
			case KeyEvent.VK_UP:
				cursor.moveUp();
				break;
			case KeyEvent.VK_DOWN:
				cursor.moveDown();
				break;
			default:
				return;
		}
		repaint();
	}

	/**
	 * Acts on the squares selected with the given mouse button, as the tool mode and the writing
	 * mode say.
	 */
	private void selectionMade(Rectangle area, int button, boolean ctrl) {
		boolean single = area.width == 1 && area.height == 1;
		Square square = crossword.getSquare(area.x, area.y);

		if (button == MouseEvent.BUTTON2) {
			if (single) {
				crossword.toggleLock(square, crossword.getCursor().getDirection() == 4 ? Alignment.HORIZONTAL : Alignment.VERTICAL);
				paintAndSolve();
			}
			return;
		}
		if (button != MouseEvent.BUTTON1 && button != MouseEvent.BUTTON3) {
			return;
		}
		boolean left = button == MouseEvent.BUTTON1;

		if (left && single && writingMode()) {
			WritingCursor cursor = crossword.getCursor();
			if (cursor.getPosition().equals(area.getLocation())) {
				cursor.changeDirection();
			} else {
				cursor.setPosition(area.getLocation());
			}
			repaint();
			return;
		}

		if (frame.getMainFrame().getToolBar2().isToolSelected(ToolMode.TIP_SETTING)) {
			if (left) {
				if (single) {
					crossword.setTip(square);
				} else {
					crossword.setTip(area);
				}
			} else {
				if (single) {
					crossword.clear(square);
				} else {
					crossword.clear(area, true);
				}
			}
		} else if (ctrl) {
			crossword.lockSquares(area, !left);
		} else {
			crossword.clearAndSetLocked(area, !left);
		}
		paintAndSolve();
	}

	/**
	 * @return the square under the point, or null outside the grid
	 */
	private Point getSquarePoint(Point p) {
		int x = p.x / squareSize;
		int y = p.y / squareSize;
		if (p.x < 0 || p.y < 0 || x >= crossword.getSize().width || y >= crossword.getSize().height) {
			return null;
		}
		return new Point(x, y);
	}

	/**
	 * @return the square nearest to the point inside the grid
	 */
	private Point clampToGrid(Point p) {
		int x = Math.max(0, Math.min(crossword.getSize().width - 1, p.x / squareSize));
		int y = Math.max(0, Math.min(crossword.getSize().height - 1, p.y / squareSize));
		return new Point(x, y);
	}

	/**
	 * @return the rectangle of squares between the pressed and the current square
	 */
	private Rectangle getSelection() {
		int x = Math.min(pressSquare.x, dragSquare.x);
		int y = Math.min(pressSquare.y, dragSquare.y);
		return new Rectangle(x, y, Math.abs(pressSquare.x - dragSquare.x) + 1,
				Math.abs(pressSquare.y - dragSquare.y) + 1);
	}

	private void updatePreferredSize() {
		setPreferredSize(new Dimension(crossword.getSize().width * squareSize + 1,
				crossword.getSize().height * squareSize + 1));
	}

	/**
	 * Sets the largest square size at which the grid fits the given size, but not below the
	 * minimum square size of the appearance settings.
	 */
	public void fitToSize(Dimension size) {
		squareSize = Math.max(frame.getMainFrame().getDesktopPane().getOutlookDialog().getMinSquareSize(),
				fittingSquareSize(size.width, size.height));
		updatePreferredSize();
		revalidate();
		repaint();
	}

	public int getSquareSize() {
		return squareSize;
	}

	/**
	 * Repaints the grid and lets the side panel update.
	 */
	public void paint() {
		repaint();
		frame.getMainFrame().getSidePanel().fireUpdate();
	}

	/**
	 * Repaints and starts the solver on the changed grid.
	 */
	public void paintAndSolve() {
		paint();
		crossword.getSolverManager().analyzeAndSolve();
	}

	/**
	 * @return the grid in black and white at the current square size
	 */
	public BufferedImage getBlackAndWhiteImage() {
		return createImage(squareSize);
	}

	/**
	 * @return the grid in black and white at the largest square size that fits width x height
	 */
	public BufferedImage getBlackAndWhiteImage(int width, int height) {
		return createImage(Math.max(1, fittingSquareSize(width, height)));
	}

	/**
	 * @return the largest square size at which the grid and its closing line fit width x height
	 */
	private int fittingSquareSize(int width, int height) {
		return Math.min((width - 1) / crossword.getSize().width, (height - 1) / crossword.getSize().height);
	}

	private BufferedImage createImage(int size) {
		BufferedImage image = new BufferedImage(crossword.getSize().width * size + 1,
				crossword.getSize().height * size + 1, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		drawGrid(g, size, false);
		g.dispose();
		return image;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		drawGrid(g2, squareSize, true);

		if (writingMode()) {
			drawCursor(g2);
		}
		if (pressSquare != null && pressedButton != MouseEvent.BUTTON2) {
			Rectangle area = getSelection();
			g2.setColor(frame.getMainFrame().getToolBar2().isToolSelected(ToolMode.TIP_SETTING)
					? Color.BLACK : Color.BLUE.darker());
			g2.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 3f, new float[] { 6f, 2f }, 0));
			g2.drawRect(area.x * squareSize + 1, area.y * squareSize + 1, area.width * squareSize - 2,
					area.height * squareSize - 2);
		}
	}

	/**
	 * Draws the squares, letters and lines. Without colours only tips, letters and lines are
	 * drawn, in black.
	 */
	private void drawGrid(Graphics2D g, int size, boolean colours) {
		int width = crossword.getSize().width;
		int height = crossword.getSize().height;
		String selectedWord = frame.getMainFrame().getSidePanel().getSelectedWord();

		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				colours ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(1, size * 3 / 5)));
		FontMetrics metrics = g.getFontMetrics();

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				Square s = crossword.getSquare(x, y);
				Color fill = null;
				if (s.isTip()) {
					fill = colours ? TIP_COLOR : Color.BLACK;
				} else if (colours) {
					fill = getSquareColor(s);
				}
				if (fill != null) {
					g.setColor(fill);
					g.fillRect(x * size, y * size, size, size);
				}
			}
		}

		if (colours) {
			for (Word w : crossword.getWords()) {
				boolean selected = w.toString().equals(selectedWord);
				if (w.length() > 1 && (w.isLocked() || selected)) {
					drawWordMarks(g, w, size, selected);
				}
			}
		}

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				Square s = crossword.getSquare(x, y);
				if (!s.isTip() && !s.isEmpty()) {
					g.setColor(!colours || s.isLocked() ? Color.BLACK : SOLVED_CHAR_COLOR);
					String letter = String.valueOf(s.getChar()).toUpperCase();
					g.drawString(letter, x * size + (size - metrics.stringWidth(letter)) / 2,
							y * size + (size - metrics.getHeight()) / 2 + metrics.getAscent());
				}
			}
		}

		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(1));
		for (int x = 0; x <= width; x++) {
			g.drawLine(x * size, 0, x * size, height * size);
		}
		for (int y = 0; y <= height; y++) {
			g.drawLine(0, y * size, width * size, y * size);
		}
	}

	private Color getSquareColor(Square s) {
		boolean failed = false;
		for (Word w : s.getWords()) {
			if (w != null && w.failedInSolver()) {
				failed = true;
			}
		}
		if (!s.hasWords()) {
			return DEAD_COLOR;
		} else if (failed) {
			return FAILED_COLOR;
		} else if (s.inSolver()) {
			return IN_SOLVER_COLOR;
		} else if (s.waitingForSolver()) {
			return WAITING_COLOR;
		}
		return null;
	}

	/**
	 * Highlights the squares of the word selected in the side panel, and marks locked words with
	 * a bar along their direction.
	 */
	private void drawWordMarks(Graphics2D g, Word w, int size, boolean selected) {
		int bar = Math.max(2, size / 8);
		for (Square s : w.getSquares()) {
			int x = s.getPosition().x * size;
			int y = s.getPosition().y * size;
			if (selected) {
				g.setColor(SELECTED_WORD_COLOR);
				g.fillRect(x, y, size, size);
			}
			if (w.isLocked()) {
				g.setColor(LOCK_COLOR);
				if (w.getAlignment() == Alignment.HORIZONTAL) {
					g.fillRect(x, y + size - bar, size, bar);
				} else {
					g.fillRect(x + size - bar, y, bar, size);
				}
			}
		}
	}

	/**
	 * Draws the writing cursor as a frame around its square with a triangle pointing in its
	 * direction.
	 */
	private void drawCursor(Graphics2D g) {
		WritingCursor cursor = crossword.getCursor();
		int x = cursor.getPosition().x * squareSize;
		int y = cursor.getPosition().y * squareSize;
		int third = squareSize / 3;
		g.setColor(CURSOR_COLOR);
		g.setStroke(new BasicStroke(2));
		g.drawRect(x + 1, y + 1, squareSize - 2, squareSize - 2);
		if (cursor.getDirection() == 4) {
			g.fillPolygon(new int[] { x + squareSize - 2, x + squareSize - 2 - third / 2, x + squareSize - 2 - third / 2 },
					new int[] { y + squareSize / 2, y + squareSize / 2 - third / 2, y + squareSize / 2 + third / 2 }, 3);
		} else {
			g.fillPolygon(new int[] { x + squareSize / 2, x + squareSize / 2 - third / 2, x + squareSize / 2 + third / 2 },
					new int[] { y + squareSize - 2, y + squareSize - 2 - third / 2, y + squareSize - 2 - third / 2 }, 3);
		}
	}
}
