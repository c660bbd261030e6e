package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;

import util.Settings;

/**
 * Main window. It holds the toolbars, the desktop pane split with the side panel, and the window
 * geometry restored from Settings at startup and stored again on close.
 */
public class GMainFrame extends JFrame {
	private static final long serialVersionUID = 1L;

  // Constants related to preferences
	private static final String X            = "X_POSITION";
	private static final String Y            = "Y_POSITION";
	private static final String WIDTH        = "WINDOW_WIDTH";
	private static final String HEIGHT       = "WINDOW_HEIGHT";
	private static final String EXTENDED_STATE = "WINDOW_STATE";
	private static final String VERSION      = "1.3";

  // Last known bounds, saved when program is closed
	private Rectangle bounds;

  // Central points of this design with other references
	private GDesktopPane desktopPane;
	private GToolBar toolBar;
	private GToolBar2 toolBar2;
  private BorderLayout layout;
  private SidePanel sidePanel;

  private JSplitPane splitPane;

  /**
   * Constructs the whole main GUI window
   */
  public GMainFrame() {
    setTitle("Generistik " + VERSION);

    // Allow frame to find icons anywhere, inside a jar too
    try {
      // requireNonNull makes a missing icon resource fail at once instead of handing null to
      // ImageIO. Any read failure aborts construction.
      Image icon = ImageIO.read(Objects.requireNonNull(GMainFrame.class.getResource("/icons/generistik.png")));
      setIconImage(icon);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

    initComponents(); // Adds all smaller components to this frame, NOTE: Mostly initalization of class variables, so not easy to replace with each method call separately and mix subcalls
    // Taken after initComponents(), so the minimum size is the full preferred size plus a margin
    // of 30 × 50.
    setMinimumSize(new Dimension(getPreferredSize().width + 30, getPreferredSize().height + 50));
    // The close button only fires windowClosing, which calls close(), so settings are saved and
    // threads finished before dispose.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addListeners();
    loadPrefs();
    setVisible(true);

    // Maximizing comes after the normal bounds are applied, and updateBounds() ignores maximized
    // geometry, so bounds still hold the size to restore to.
    if (Settings.INSTANCE.getInt(EXTENDED_STATE, JFrame.NORMAL) == JFrame.MAXIMIZED_BOTH)
      setExtendedState(JFrame.MAXIMIZED_BOTH);

    desktopPane.getOutlookDialog().switchToSelectedLookAndFeel();
  }

  /**
   * Prepares the layouts of the frame and adds the main components to the frame
   * Note: initalization of class variables
   */
  private void initComponents() {
    layout = new BorderLayout();
    getContentPane().setLayout(layout);
    toolBar = new GToolBar(this);
    toolBar.setFloatable(false);
    toolBar2 = new GToolBar2(this);
    toolBar2.setFloatable(false);
    getContentPane().add(toolBar, BorderLayout.PAGE_START);
    getContentPane().add(toolBar2, BorderLayout.LINE_START);
    // Must follow the toolbar creation, because GDesktopPane's dialogs take their togglers from
    // getToolBar().
    desktopPane = new GDesktopPane(this);
    sidePanel = new SidePanel();
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, desktopPane, sidePanel);
    // A weight of 1.0 gives all extra width to the desktop pane, so the side panel keeps its size.
    splitPane.setResizeWeight(1.0);
    Box footerBox = Box.createVerticalBox();
    Box copyrightBox = Box.createHorizontalBox();
    copyrightBox.add(Box.createHorizontalGlue());
    copyrightBox.add(new JLabel("© Example Author 2025"));
    copyrightBox.add(Box.createHorizontalGlue());
    footerBox.add(new JSeparator());
    footerBox.add(copyrightBox);
    getContentPane().add(footerBox, BorderLayout.PAGE_END);
    getContentPane().add(splitPane, BorderLayout.CENTER);
  }

  /**
   * Adds listeners to this JFrame
   */
  private void addListeners() {
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent event) {
          close();
      }

      @Override
      public void windowOpened(WindowEvent e) {
          desktopPane.getDictionaryDialog().getDicLoader().validateDics();
      }
  });

    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // A resize can leave internal frames outside the shrunken pane, so they are pulled back
        // into view.
        updateBounds();
        desktopPane.moveChildsToVisibleArea();
      }

      @Override
      public void componentMoved(ComponentEvent e) {
        updateBounds();
      }
    });

    addMouseWheelListener(new MouseWheelListener() {
      @Override
      public void mouseWheelMoved(MouseWheelEvent e) {
        // Each wheel step switches the tool in toolBar2. The sign of the rotation gives the
        // direction.
        toolBar2.changeTool(e.getWheelRotation());
      }
    });
  }

  /**
   * Method to update the bounds variable, only if frame is NOT maximized or minimized
   */
  private void updateBounds() {
    // Maximized bounds are never stored, so a restart restores the last normal geometry while
    // EXTENDED_STATE re-applies maximizing.
    if (getExtendedState() != JFrame.MAXIMIZED_BOTH && (getExtendedState() & JFrame.ICONIFIED) == 0)
      bounds = getBounds();
  }

  /**
   * Loads and applies preferences
   */
  private void loadPrefs() {
    bounds = new Rectangle();

    // Set location if available, or let the platform choose it
    int x, y;
    // -1 marks an unsaved coordinate. If either coordinate is -1, the platform chooses the
    // location.
    bounds.x = x = Settings.INSTANCE.getInt(X, -1);
    bounds.y = y = Settings.INSTANCE.getInt(Y, -1);
    if (x != -1 && y != -1)
      setLocation(x, y);
    else
      setLocationByPlatform(true);

    // Set size to saved value, or default to preferred size with slightly larger sizes
    setSize(bounds.width = Settings.INSTANCE.getInt(WIDTH, getPreferredSize().width + 100),
            bounds.height = Settings.INSTANCE.getInt(HEIGHT, getPreferredSize().height + 160));
  }

  /**
   * Closes the program and saves all settings
   */
  public void close() {
    // Preferences are saved first, then crossword threads finish, the toolbar timer stops, and the
    // frame is disposed.
    saveApplicationPrefs();
    for (CrosswordFrame frame : desktopPane.getCrosswordFrames()) {
      frame.finishThreads();
    }
    toolBar.stopTimer();
    dispose();
  }

  /**
   * Saves all the needed preferences
   */
  private void saveApplicationPrefs() {
    // Place of window
    Settings.INSTANCE.putInt(X, bounds.x);
    Settings.INSTANCE.putInt(Y, bounds.y);
    Settings.INSTANCE.putInt(WIDTH, bounds.width);
    Settings.INSTANCE.putInt(HEIGHT, bounds.height);
    // Stores the extended state without iconifying. At startup only MAXIMIZED_BOTH is re-applied.
    Settings.INSTANCE.putInt(EXTENDED_STATE, getExtendedState() & ~JFrame.ICONIFIED);

    // Other classes
    desktopPane.getNewFileDialog().savePrefs();
    desktopPane.getOutlookDialog().savePrefs();
    desktopPane.getDictionaryDialog().saveSettings();
    toolBar.savePrefs();
    toolBar2.savePrefs();
    // The dictionary loader is interrupted only after the dictionary dialog has saved its
    // settings.
    desktopPane.getDictionaryDialog().getDicLoader().interrupt();

    // Save to storage
    Settings.INSTANCE.saveSettings();
  }

  /**
   * Returns a reference to the DesktopPane inside this MainFrame
   *
   * @return Reference to the GDesktopPane
   */
  public GDesktopPane getDesktopPane() {
    return desktopPane;
  }

  /**
   * Returns the content pane's BorderLayout set in initComponents(), typed as BorderLayout.
   */
  @Override
  public BorderLayout getLayout() {
    return layout;
  }

  /**
   * Returns a reference to the toolBar
   *
   * @return Returns a reference to the toolBar
   */
  public GToolBar getToolBar() {
    return toolBar;
  }

  /**
   * Returns a reference to the toolBar2
   *
   * @return Returns a reference to the toolBar2
   */
  public GToolBar2 getToolBar2() {
    return toolBar2;
  }

  /**
   * Calls all fileChoosers to update their UI
   */
  public void updateFileChooserUIs() {
    toolBar.updateFileChooserUIs();
    desktopPane.getDictionaryDialog().updateFileChooserUI();
  }

  /**
   * Updates toolBars with CrosswordFrame status when cfFrame changes, if cfFrame is null sets to types default values
   * @param crosswordFrame Currently active CrossworFrame, or null if none
   */
  public void updateToolBars(CrosswordFrame crosswordFrame) {
    // No frame selected: let each part reset itself
    if (crosswordFrame == null){
      toolBar.noSelectionUpdate();
      toolBar2.noSelectionUpdate();
      sidePanel.noSelectionUpdate();
    } else {
      toolBar.update(crosswordFrame);
      toolBar2.update(crosswordFrame);
      sidePanel.update(crosswordFrame);
    }
  }

  public SidePanel getSidePanel() {
    return sidePanel;
  }
}
