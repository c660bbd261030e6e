/*
 * An internal desktop window for one crossword. It is created empty with given dimensions, read
 * from a file holding serialized CrosswordData, or built from given data with a square size.
 * initFrame puts the CrosswordPanel in a helper panel and moves it in or out of a scroll pane on
 * each resize, depending on whether the panel's preferred size fits. A 50 ms timer repaints while
 * the solver runs. Closing the frame stops that timer, pauses the solver and points the toolbars
 * at another open frame, and saveFile serializes the crossword's data back to the file.
 */
package gui;

import data.Crossword;
import data.CrosswordData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import solving.SolverManager;

public class CrosswordFrame extends JInternalFrame{

	private static final long serialVersionUID = 1L;

	/**
	 * Static so that every frame gets its starting location from one shared positioner.
	 */
	private static FramePositioner framePositioner = new FramePositioner(); 

	private CrosswordPanel crossWordPanel;
	private Crossword crossword;
	private JScrollPane scrollPane;
	private JPanel helpPanel = new JPanel();
	/**
	 * True while the panel sits inside scrollPane rather than directly in helpPanel.
	 */
	private boolean scrollMode;

	/**
	 * Restarted on every resize and made one-shot in initFrame, so pack runs once, a second after
	 * resizing stops.
	 */
	private Timer resizeTimer = new Timer(1000, new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			pack();
		}
	});

	private Timer repaintTimer = new Timer(50, new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Repaints only while the solver is running, and refreshes the side panel only when
			// the side panel shows this frame.
			if(crossword.getSolverManager().isSolverInAction()){
				crossWordPanel.repaint();
				if(mainFrame.getSidePanel().getCrosswordFrame() == CrosswordFrame.this){
					mainFrame.getSidePanel().fireUpdate();
				}
			}
		}
	});

	private GMainFrame mainFrame;

	private File file;

	public CrosswordFrame(int xSize, int ySize, boolean borders, GMainFrame mainFrame){
		super("Nimetön",true,true,false,false);
		this.mainFrame = mainFrame;
		crossword = new Crossword(new Dimension(xSize, ySize), borders, this);
		initFrame(mainFrame.getDesktopPane().getOutlookDialog().getDefSquareSize());
	}

	public CrosswordFrame(File file, GMainFrame mainFrame) 
			throws FileNotFoundException, IOException, ClassNotFoundException{
		super(file.getName(), true, true, false, false);
		this.mainFrame = mainFrame;
		setFile(file);
		try (FileInputStream fis = new FileInputStream(file);
				ObjectInputStream ois = new ObjectInputStream(fis)) {
			// The file must hold a serialized CrosswordData; any other object fails the cast with
			// ClassCastException.
			crossword = new Crossword((CrosswordData)ois.readObject(), this);
		}
		initFrame(mainFrame.getDesktopPane().getOutlookDialog().getDefSquareSize());
	}

	public CrosswordFrame(CrosswordData crosswordData, GMainFrame mainFrame, int squaresize){
		super("Nimetön",true,true,false,false);
		this.mainFrame = mainFrame;
		crossword = new Crossword(crosswordData, this);
		initFrame(squaresize);
	}

	public void setFile(File file){
		this.file  = file;
		setTitle(file.getName());
	}

	private void initFrame(int squareSize){
		crossWordPanel = new CrosswordPanel(this, squareSize);
		scrollPane = new JScrollPane(crossWordPanel);
		scrollPane.setBorder(null);
		helpPanel.setLayout(new BorderLayout());
		// The panel starts directly in helpPanel; setScrollingPolicies moves it into scrollPane
		// once it no longer fits.
		helpPanel.add(crossWordPanel);
		add(helpPanel, BorderLayout.CENTER);

		resizeTimer.setRepeats(false);
		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent arg0) {
				// The panel is fitted first, so the scroll decision uses its new preferred size.
				crossWordPanel.fitToSize(helpPanel.getSize());
				setScrollingPolicies();
				resizeTimer.restart();
			}
		});

		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameActivated(InternalFrameEvent e) {
				mainFrame.updateToolBars(CrosswordFrame.this);
			}

			public void internalFrameDeactivated(InternalFrameEvent e){
			}

			public void internalFrameClosed(InternalFrameEvent e) {
				mainFrame.updateToolBars(null);
				if(mainFrame.getDesktopPane().getCrosswordFrames().size() > 0)
					mainFrame.updateToolBars(mainFrame.getDesktopPane().getCrosswordFrames().getFirst());
				finishThreads();
			};
		});

		setLocation(framePositioner.getNextPoint());
		// Showing and packing are deferred to the event thread, after construction has finished.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				CrosswordFrame.this.setVisible(true);
				CrosswordFrame.this.pack();
			}
		});

		repaintTimer.start();
	}

	public Crossword getCrossword() {
		return crossword;
	}

	public CrosswordPanel getCrossWordPanel(){
		return crossWordPanel;
	}

	public void finishThreads(){
		repaintTimer.stop();
		// Called when the frame closes: the repaint timer stops and the solver is paused.
		crossword.getSolverManager().setPaused(true);
	}

	public SolverManager getSolverManager() {
		return crossword.getSolverManager();
	}

	public File getFile() {
		return file;
	}

	public void saveFile(){
		try (FileOutputStream fos = new FileOutputStream(file);
				ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			// Only the crossword's acquired data is written; the title is then reset to the file
			// name.
			oos.writeObject(crossword.getAcquiredData());
			setTitle(file.getName());
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(mainFrame, "Tallennus epäonnistui.", "Virhe", JOptionPane.ERROR_MESSAGE);
		} catch (StackOverflowError e){
			JOptionPane.showMessageDialog(null, "Stackin koko liian pieni tallennukseen");
		}
	}

	public GMainFrame getMainFrame() {
		return mainFrame;
	}

	private void setScrollingPolicies(){
		Dimension crosswordPanelSize = crossWordPanel.getPreferredSize(),
				contentPaneSize = helpPanel.getSize();
		// Scroll mode starts when either dimension is too big and ends only when both fit.
		// Example: a 500x300 panel in a 400x400 helpPanel is too wide, so it goes into the scroll
		// pane.
		if(!scrollMode &&
				(crosswordPanelSize.width > contentPaneSize.width || 
				crosswordPanelSize.height > contentPaneSize.height)){
			//Lisätään scrollpane
			helpPanel.remove(crossWordPanel);
			scrollPane.setViewportView(crossWordPanel);
			helpPanel.add(scrollPane, BorderLayout.CENTER);
			scrollMode = true;
		} else if(scrollMode &&
				crosswordPanelSize.width <= contentPaneSize.width &&
				crosswordPanelSize.height <= contentPaneSize.height){
			//Poistetaan scrollpane
			helpPanel.remove(scrollPane);
			helpPanel.add(crossWordPanel, BorderLayout.CENTER);
			scrollMode = false;
		}
		// On the side that has no scrollbar, the preferred size is trimmed to the panel plus the
		// other bar's thickness so pack leaves no gap. Example: with no vertical bar, a panel
		// height of 300 and a horizontal bar of 15 give a height of 315.
		if(scrollMode){
			Dimension size = new Dimension(helpPanel.getSize());
			if(!scrollPane.getVerticalScrollBar().isVisible()){
				size.height = crosswordPanelSize.height + scrollPane.getHorizontalScrollBar().getHeight();
			} else if(!scrollPane.getHorizontalScrollBar().isVisible()){
				size.width = crosswordPanelSize.width + scrollPane.getVerticalScrollBar().getWidth();
			}
			helpPanel.setPreferredSize(size);
		} else {
			// Null lets helpPanel compute its preferred size from its contents again.
			helpPanel.setPreferredSize(null);
		}
	}

	public void uiChangeHappened(){
		// A Swing UI update can reinstall the scroll pane's border, so it is cleared again here.
		scrollPane.setBorder(null);
	}
}
