package gui;

import java.util.LinkedList;

import javax.swing.JInternalFrame;

public class GDesktopPane extends FrontAddingDesktopPane {
  private static final long serialVersionUID = 1L;

  private NewFileDialog newFileDialog;
  private OutlookDialog outlookDialog;
  private DictionaryDialog dictionaryDialog;
  private GMainFrame mainFrame;

  /**
   * Constructs the desktop pane used inside main window
   * 
   * @param mainFrame GUI for everything
   */
  public GDesktopPane(GMainFrame mainFrame) {
    this.mainFrame = mainFrame;
    initDialogs();
  }

  /**
   * Inits all setting-type JInternalDialogs
   */
  private void initDialogs() {
    // Each dialog gets a toggler from the toolbar, so the toolbar must exist before this pane is
    // built.
    outlookDialog = new OutlookDialog(mainFrame.getToolBar().getOutlookDialogToggler(), mainFrame);
    add(outlookDialog);
    newFileDialog = new NewFileDialog(mainFrame.getToolBar().getNewFileDialogToggler(), mainFrame);
    add(newFileDialog);
    dictionaryDialog = new DictionaryDialog(mainFrame.getToolBar().getDictionaryDialogToggler(), mainFrame, this);
    add(dictionaryDialog);
  }

  /**
   * Sets position of child components of DesktopPane to visible area, 
   * if they are currently outside visible area.
   */
  public void moveChildsToVisibleArea() {
    int w = getWidth();
    int h = getHeight();

    for (JInternalFrame jif : getAllFrames()) {
      // A frame counts as out of view when fewer than 5 pixels of it remain inside the right or
      // bottom edge. It is then moved flush with that edge, or to 0 if it is larger than the pane.
      // For example, a pane 800 wide and a frame at x 798 that is 300 wide give x = 500.
      if (jif.getX() + 5 >= w) {
        jif.setLocation(Math.max(0, w - jif.getWidth()), jif.getY());
      }

      if (jif.getY() + 5 >= h) {
        jif.setLocation(jif.getX(), Math.max(0, h - jif.getHeight()));
      }
    }
  }

  /**
   * Returns reference to the NewFileDialog
   *
   * @return Reference to the NewFileDialog
   */
  public NewFileDialog getNewFileDialog() {
    return newFileDialog;
  }

  /**
   * Returns reference to the outlookDialog
   *
   * @return Reference to outlookDialog
   */
  public OutlookDialog getOutlookDialog() {
    return outlookDialog;
  }

  /**
   * Returns a reference to the dictionaryDialog controlling the dictionary settings
   *
   * @return Reference to dictionaryDialog
   */
  public DictionaryDialog getDictionaryDialog() {
    return dictionaryDialog;
  }

  /**
   * Sets all the components to their preferred size to fit the content
   */
  public void packComponents() {
    for (JInternalFrame jif : getAllFrames()) {
      jif.pack();
    }
  }

  /**
   * Searches and returns all CrosswordFrames user currently has open
   *
   * @return Collection with CrosswordFrames
   */
  public LinkedList<CrosswordFrame> getCrosswordFrames() {
    LinkedList<CrosswordFrame> frames = new LinkedList<>();
    for (JInternalFrame jif : getAllFrames()) {
      if (jif instanceof CrosswordFrame) {
        frames.add((CrosswordFrame) jif);
      }
    }
    return frames;
  }
}
