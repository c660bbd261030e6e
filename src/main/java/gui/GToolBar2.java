/*
 * Vertical toolbar that holds the clone, previous-backup and next-backup buttons, two saved
 * toggles (hint-square locking and writing mode) and a pair of mutually exclusive selection-mode
 * buttons. The constructor reads the saved tool mode, builds the buttons, and then attaches their
 * listeners. The mode buttons keep toolMode in step with the selection, and changeTool drives them
 * from the mouse wheel. The clone and backup buttons act on selectedFrame, which update sets and
 * noSelectionUpdate clears while disabling those buttons. Other code reads the toggles through
 * lockNewTips, writingMode and getToolMode, and savePrefs writes the three states back to
 * Settings.
 */
package gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import util.Settings;

/**
 * The application toolbar with functionalities
 *
 */
public class GToolBar2 extends JToolBar {
    private static final long serialVersionUID = 1L;

    /**
     * Modes of the selection tool
     */
    public enum ToolMode {
            /**
             * Saved by name in savePrefs and parsed back with valueOf, so renaming a constant
             * discards the saved choice and the toolbar falls back to TIP_SETTING.
             */
            TIP_SETTING,
            SOLVING        
    }

    private static final String LOCK_MODE = "LOCKMODE";
    private static final String TOOL_MODE = "TOOLMODE";
    /**
     * Selected means new hint squares get locked; read through lockNewTips and saved under
     * LOCK_MODE.
     */
    private JToggleButton lockButton;

    // Toggle button that selects a tool mode
    private class ModeButton<T extends Enum<?>> extends JToggleButton {
        private static final long serialVersionUID = 1L;
        /**
         * The mode this button selects; its action listener copies it into toolMode, and the init
         * loop compares it to pick the initially selected button.
         */
        private T mode;
        public ModeButton(T mode, Color selectionColor) {
            // The icon is a dashed rounded square drawn in selectionColor, so the two mode
            // buttons' icons differ only by colour.
            super(getSelectionIcon(selectionColor));
            this.mode = mode;
        }
    }

    /**
     * Index 0 holds TIP_SETTING and index 1 holds SOLVING; changeTool relies on that order.
     */
    private ModeButton<ToolMode> [] toolButtons;
    private ButtonGroup toolGroup;
    private JButton next;
    private JButton prev;

    private JButton clone;
    
    /**
     * Set in the constructor and afterwards only by the mode buttons' listeners, including clicks
     * made through doClick in changeTool.
     */
    private ToolMode toolMode;

    /**
     * Frame the backup and clone buttons act on; null until update is called and again after
     * noSelectionUpdate, which also disables those buttons so their listeners can't run against
     * null.
     */
    private CrosswordFrame selectedFrame;

    private GMainFrame mainFrame;
    
    private static final String WRITING_MODE = "WRITINGMODE";
    private JToggleButton writingModeButton;
    
    @SuppressWarnings("unchecked")
    public GToolBar2(GMainFrame mainFrame) {
        // Generic arrays can't be created directly, so a wildcard array is cast; size 2 matches
        // the two ToolMode constants.
        toolButtons = (ModeButton<ToolMode>[]) (new ModeButton<?>[2]);
        
        this.mainFrame = mainFrame;
        
        // set default toolmode
        try {
            // valueOf throws for an empty or unknown name, so with nothing stored the catch sets
            // TIP_SETTING. This must run before initComponents, which selects the button matching
            // toolMode.
            toolMode = ToolMode.valueOf(Settings.INSTANCE.getString(TOOL_MODE, ""));
        } catch (Exception e) {
            toolMode = ToolMode.TIP_SETTING; // default
        }
        
        setOrientation(JToolBar.VERTICAL);

        // The buttons must exist before addListeners attaches listeners to them.
        initComponents();

        addListeners();
    }

    private void addListeners() {
        // change tool mode when clicking a button
        for(ModeButton<ToolMode> b : toolButtons) {
            b.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // ButtonGroup has already made this the only selected button; this keeps
                    // toolMode matching it.
                    toolMode = b.mode;
                }
            });
        }

        next.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                selectedFrame.getCrossword().getBackupManager().next();
                // Both ends are read again after moving, so reaching the last backup (hasNext
                // false) disables next while prev stays enabled as hasPrevious reports.
                prev.setEnabled(selectedFrame.getCrossword().getBackupManager().hasPrevious());
                next.setEnabled(selectedFrame.getCrossword().getBackupManager().hasNext());
                selectedFrame.getCrossWordPanel().paint();
            }
        });

        prev.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                selectedFrame.getCrossword().getBackupManager().previous();
                prev.setEnabled(selectedFrame.getCrossword().getBackupManager().hasPrevious());
                next.setEnabled(selectedFrame.getCrossword().getBackupManager().hasNext());
                selectedFrame.getCrossWordPanel().paint();
            }
        });

        clone.addActionListener(new ActionListener() {            
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Builds a separate frame from the selected crossword's acquired data at the same
                // square size; selectedFrame is non-null here because only update enables clone.
                CrosswordFrame crosswordFrame = new CrosswordFrame(
                        selectedFrame.getCrossword().getAcquiredData(), mainFrame, selectedFrame.getCrossWordPanel().getSquareSize());
                mainFrame.getDesktopPane().add(crosswordFrame);
            }
        });

        writingModeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // This only repaints each crossword frame; the mode itself is whatever
                // writingModeButton reports through writingMode.
                for (CrosswordFrame cf : mainFrame.getDesktopPane().getCrosswordFrames()) {
                    cf.getCrossWordPanel().repaint();
                }
            }
        });
    }

    private void initComponents() {
        add(Box.createVerticalStrut(10));
        add(Box.createGlue());
        clone = GToolBar.createButton("Kloonaa ristikko", "edit-copy.png");
        add(clone);
        add(Box.createGlue());
        add(Box.createVerticalStrut(10));
        add(Box.createGlue());
        prev = GToolBar.createButton("Edellinen varmuuskopio", "edit-undo.png");
        next = GToolBar.createButton("Seuraava varmuuskopio", "edit-redo.png");
        add(prev);
        add(next);

        add(Box.createGlue());
        add(Box.createVerticalStrut(10)); // spacing between items
        add(Box.createGlue());

        lockButton = GToolBar.createToggleButton("Vihjeruutujen lukitseminen luontihetkellä päälle/pois", "lock_icon_open.png");
        // The closed-lock icon shows while the button is selected; requireNonNull fails at once
        // with a NullPointerException if the resource is missing from the classpath.
        lockButton.setSelectedIcon(new ImageIcon(Objects.requireNonNull(GToolBar.class.getResource("/icons/lock_icon.png"))));
        
        add(lockButton);
        // Restores the saved state, off by default; savePrefs writes it back.
        lockButton.setSelected(Settings.INSTANCE.getBoolean(LOCK_MODE, false));

        add(Box.createGlue());
        add(Box.createVerticalStrut(10)); // spacing between groups
        add(Box.createGlue());
        
        writingModeButton = GToolBar.createToggleButton("Kirjoitustila päälle/pois", "writing_mode.png");
        add(writingModeButton);
        writingModeButton.setSelected(Settings.INSTANCE.getBoolean(WRITING_MODE, false));

        add(Box.createGlue());
        add(Box.createVerticalStrut(10));
        add(Box.createGlue());

        toolButtons[0] = new ModeButton<ToolMode>(ToolMode.TIP_SETTING, Color.BLACK);
        toolButtons[1] = new ModeButton<ToolMode>(ToolMode.SOLVING, Color.BLUE.darker());

        toolButtons[0].setToolTipText("<html>" 
                + " Valintatila ristikkopohjan luontiin:<br>"
                + "Vasemmalla hiiren napilla valittu alue täytetään vihjeruuduilla.<br>"
                + "Oikealla hiiren napilla valittu alue tyhjennetään."
                + "</html>");
        toolButtons[1].setToolTipText("<html>"
                + " Valintatila laadinnan ohjailemiseen:<br>"
                + "Vasemmalla hiiren napilla valittu alue vapautetaan ja tyhjennetään laadinnoista.<br>"
                + "Oikealla hiiren napilla valittu alue lukitaan ja tyhjennetään laadinnoista."
                + "</html>");

        toolGroup = new ButtonGroup();

        // Adding each button to toolGroup makes the selection exclusive; since toolMode equals one
        // of the two modes, exactly one button starts selected.
        for(ModeButton<ToolMode> b : toolButtons) {
            toolGroup.add(b);
            add(b);

            if (b.mode == toolMode) {
                b.setSelected(true);
            }
        }

        add(Box.createGlue());

        add(Box.createGlue());

        add(Box.createGlue());

        add(Box.createGlue());

        // Align everything to center horizontally
        for(Component c : getComponents()){
            ((JComponent) c).setAlignmentX(Component.CENTER_ALIGNMENT);
        }

        // backups are off in the beginning
        prev.setEnabled(false);
        next.setEnabled(false);
        
        // Clone also needs a selected frame, so it stays disabled until update.
        clone.setEnabled(false);

        // With setFocusable(false), clicking these buttons doesn't take keyboard focus away from
        // other components.
        for (Component c : getComponents()) {
            // toolbar components never take focus
            c.setFocusable(false);
        }

    }

    /**
     * @param wheelrotationAmount mouse wheel rotation direction
     */
    public void changeTool(int wheelrotationAmount) {
        // Positive rotation selects SOLVING, negative selects TIP_SETTING, and zero does nothing.
        // doClick fires the action listener, so toolMode follows. For example, rotation 1 while
        // TIP_SETTING is selected clicks toolButtons[1] and toolMode becomes SOLVING; another
        // positive turn then does nothing because that button is already selected.
        if (wheelrotationAmount > 0 && !toolButtons[1].isSelected()) {
            toolButtons[1].doClick();
        } else if (wheelrotationAmount < 0 && !toolButtons[0].isSelected()) {
            toolButtons[0].doClick();
        }
    }

    /**
     * Saves parameters for start up
     */
    public void savePrefs() {
        Settings.INSTANCE.putBoolean(LOCK_MODE, lockButton.isSelected());
        // name() pairs with the valueOf in the constructor.
        Settings.INSTANCE.putString(TOOL_MODE, toolMode.name());
        Settings.INSTANCE.putBoolean(WRITING_MODE, writingModeButton.isSelected());
    }

    /**
     * @return true if all new hint tips should be locked, else false
     */
    public boolean lockNewTips() {
        return lockButton.isSelected();
    }
    
    /**
     * @return true if writing mode is on, else false
     */
    public boolean writingMode() {
        return writingModeButton.isSelected();
    }

    /**
     * @return current tool mode
     */
    public ToolMode getToolMode() {
        return toolMode;
    }
    
    /**
     * Used to check if the given mode is the currently selected
     * 
     * @param mode to check if selected
     * @return true if mode selected, false if not
     */
    public boolean isToolSelected(ToolMode mode) {
        // Enum constants are singletons, so == is an identity check.
        if (toolMode == mode) return true;
        
        return false;
    }

    /**
     * @param cf currently selected crossword frame for backups
     */
    public void update(CrosswordFrame cf) {
        // cf must be non-null because its backup manager is queried right away. Prev and next are
        // enabled only where backups exist, and clone is always enabled.
        selectedFrame = cf;
        prev.setEnabled(selectedFrame.getCrossword().getBackupManager().hasPrevious());
        next.setEnabled(selectedFrame.getCrossword().getBackupManager().hasNext());
        clone.setEnabled(true);
    }

    /**
     * Must be called to avoid null pointers when a crossword frame is closed/closes and there are no more frames
     */
    public void noSelectionUpdate() {
        selectedFrame = null;

        prev.setEnabled(false);
        next.setEnabled(false);
        clone.setEnabled(false);
    }

    /**
     * @param b true if enabled
     */
    public void setPreviousEnabled(boolean b) {
        // Lets code outside the toolbar set the button state directly, without going through
        // update.
        prev.setEnabled(b);
    }

    /**
     * @param b true if enabled
     */
    public void setNextEnabled(boolean b) {
        next.setEnabled(b);
    }
    
    private ImageIcon getSelectionIcon(Color color) {
        // ARGB keeps the area outside the outline transparent.
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB_PRE);
        // Paint the icon
        Graphics2D g = (Graphics2D) image.getGraphics();
        float[] dash = {6f, 2f}; // 6 units painted, 2 units empty
        // A 2-unit-wide dashed stroke that draws 6 units and then skips 2, starting at phase 0,
        // with a miter limit of 3.
        BasicStroke stroke = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 3f, dash, 0);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(stroke);
        g.setColor(color);
        // The rectangle spans 1..29 and the 2-pixel stroke reaches 1 pixel either side, so the
        // outline covers 0..30 and fits inside the 32-pixel image; the corner arcs are 10 pixels.
        g.drawRoundRect(1, 1, 28, 28, 10, 10);
        g.setColor(color);

        return new ImageIcon(image);
    }

    public JButton getPrevButton() {
        return prev;
    }
    
    public JButton getNextButton() {
        return next;
    }
    
    public JButton getCloneButton() {
        return clone;
    }
}
