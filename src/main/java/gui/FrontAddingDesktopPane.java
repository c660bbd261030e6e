/*
 * Desktop pane whose add(Component) also selects any added internal frame so it comes to the
 * front. Selection is queued with invokeLater to run after the current event, and a vetoed
 * selection is only printed.
 */
package gui;

import java.awt.Component;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

public class FrontAddingDesktopPane extends JDesktopPane {
  private static final long serialVersionUID = 1L;

  // To get a newly created JInternalFrame to appear in front (when selected)
  @Override
  public Component add(Component c) {
    super.add(c);
    if (c instanceof JInternalFrame) {
      final JInternalFrame jif = (JInternalFrame) c;
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          try {
            jif.setSelected(true);
          } catch (PropertyVetoException e) {
            e.printStackTrace();
          }
        }
      });
    }
    // Returns the argument itself, whether or not it is a frame.
    return c;
  }
}
