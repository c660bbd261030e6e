/*
 * Shows a tabbed panel with a words tab, listing the current crossword's words and its banned
 * words, and a stats tab. update(CrosswordFrame) and noSelectionUpdate set the shared crossword
 * and frame fields and refresh at once. fireUpdate instead schedules a throttled refresh through a
 * one-shot timer, so bursts of changes refresh at most about once a second. Only the selected tab
 * is refreshed, and switching tabs triggers a refresh. Clicking a listed word bans it, clicking a
 * banned word restores it, and hovering sets selectedWord and repaints the crossword panel.
 */
package gui;

import data.Crossword;
import data.Word;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import util.Stats;

public class SidePanel extends JTabbedPane
{
	private static final long	serialVersionUID	= 1L;

	private Box					wordPanel;
	private Box					statsPanel;

	private JScrollPane			wordlistPane, banlistPane;
	private Wordlist			wordlist, banlist;

	private ValueBox			size;
	private ValueBox			wordCount;
	private ValueBox			avgLength;
	private ValueBox			maxLength;

	private long				lastUpdate			= System.currentTimeMillis();
	/**
	 * This flag is true while a timer run is pending. fireUpdate ignores further calls until the
	 * timer's callback clears it.
	 */
	private boolean				waitingToUpdate;

	private static final int	UPDATE_INTERVAL		= 1000;
	private static final int	UPDATE_DELAY		= 50;

	/**
	 * The timer is made one-shot in the constructor. Its callback performs the refresh and then
	 * allows the next fireUpdate to schedule again.
	 */
	private Timer				timer				= new Timer(UPDATE_DELAY, new ActionListener()
													{
														@Override
														public void actionPerformed(ActionEvent e)
														{
															update();
															waitingToUpdate = false;
														}
													});

	private Crossword			crossword;
	private CrosswordFrame		crosswordFrame;

	private String				selectedWord;

	public SidePanel()
	{
		timer.setRepeats(false);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		initComponents();
		addListeners();
	}

	private void addListeners()
	{
		addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				update();
			}
		});
		wordlist.setClickListener(new ClickListener()
		{
			@Override
			public void mouseClicked(int index)
			{
				String word = wordlist.getModel().getElementAt(index).toString();
				// A click bans the word in the crossword and refreshes only the ban list. The word
				// list itself is refreshed by a later update.
				crossword.banWord(word);
				updateBanlist();
			}
		});
		banlist.setClickListener(new ClickListener()
		{
			@Override
			public void mouseClicked(int index)
			{
				String word = banlist.getModel().getElementAt(index).toString();
				crossword.undoBan(word);
				updateBanlist();
			}
		});

		wordlist.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Wordlist's hover handling drives this selection, so selectedWord follows the
				// mouse and becomes null when the pointer leaves.
				Object selected = wordlist.getSelectedValue();
				if (selected != null)
					selectedWord = selected.toString();
				else
					selectedWord = null;
				// crosswordFrame is null after noSelectionUpdate, so in that case there is nothing
				// to repaint.
				if (crosswordFrame != null)
					crosswordFrame.getCrossWordPanel().repaint();
			}
		});
	}

	private void initComponents()
	{
		add("Sanat", wordPanel = Box.createVerticalBox());
		add("Tiedot", statsPanel = Box.createVerticalBox());

		wordlist = new Wordlist();
		banlist = new Wordlist();

		wordlistPane = new JScrollPane(wordlist);
		banlistPane = new JScrollPane(banlist);

		wordlistPane.setPreferredSize(new Dimension(200, 10));
		banlistPane.setPreferredSize(new Dimension(200, 60));
		banlistPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, 60));
		wordlistPane.setAlignmentX(LEFT_ALIGNMENT);
		banlistPane.setAlignmentX(LEFT_ALIGNMENT);

		banlist.setToolTipText("<html>Käytöstä poistetut sanat<br>(Sanan klikkaaminen ottaa sanan uudelleen käyttöön)</html>");
		wordlist
				.setToolTipText("<html>Ristikossa esiintyvät sanat <br>(Sanan klikkaaminen poistaa sanan käytöstä)</html>");

		wordPanel.add(wordlistPane);
		wordPanel.add(Box.createVerticalStrut(5));
		wordPanel.add(banlistPane);

		statsPanel.add(size = new ValueBox("Koko"));
		statsPanel.add(wordCount = new ValueBox("Sanojen määrä"));
		statsPanel.add(avgLength = new ValueBox("Keskipituus"));
		statsPanel.add(maxLength = new ValueBox("Maksimipituus"));
	}

	public void fireUpdate()
	{
		// When the panel is hidden, nothing is scheduled. A later tab change or explicit update
		// refreshes it instead.
		if (!waitingToUpdate && isVisible())
		{
			waitingToUpdate = true;
			// The delay is the rest of the one-second interval since the last refresh, with a
			// floor of 50 ms. For example, 300 ms since the last refresh gives 700 ms; 980 ms
			// since gives 50 ms.
			timer.setInitialDelay(Math.max(UPDATE_DELAY,
					UPDATE_INTERVAL - (int) (System.currentTimeMillis() - lastUpdate)));
			timer.start();
		}
	}

	private void update()
	{
		// clear hides the stats boxes, and selecting the stats tab makes them visible again.
		if (crossword == null)
			clear();
		else if (getSelectedComponent() == wordPanel)
			updateWordlist();
		else if (getSelectedComponent() == statsPanel)
		{
			updateStats();
			size.setVisible(true);
			wordCount.setVisible(true);
			avgLength.setVisible(true);
			maxLength.setVisible(true);
		}

		// The time is recorded even after a clear, so fireUpdate's delay always counts from the
		// latest refresh.
		lastUpdate = System.currentTimeMillis();
	}

	private void updateStats()
	{
		Stats stats = crossword.getStats();
		DecimalFormat format = new DecimalFormat("0.00");

		size.setValue(stats.size);
		wordCount.setValue("" + stats.wordCount);
		avgLength.setValue(format.format(stats.avgLength));
		maxLength.setValue("" + stats.maxLength);
	}

	private void updateWordlist()
	{
		LinkedList<Word> words = new LinkedList<Word>();
		for (Word word : crossword.getWords())
			if (word.isSolved() || word.allCharsLocked() && word.length() > 1)
				words.add(word);
		Collections.sort(words);
		wordlist.setElements(words);
	}

	private void clear()
	{
		wordlist.clear();
		banlist.clear();
		size.setVisible(false);
		wordCount.setVisible(false);
		avgLength.setVisible(false);
		maxLength.setVisible(false);
	}

	private void updateBanlist()
	{
		banlist.setStringElements(crossword.getBannedWords());
	}

	// Tyhjennetään oikea paneeli valittaessa tyhjä ruutu
	public void noSelectionUpdate()
	{
		// Nulling the crossword first makes update take the clear branch.
		crossword = null;
		crosswordFrame = null;
		selectedWord = null;
		update();
	}

	public void update(CrosswordFrame crosswordFrame)
	{
		this.crosswordFrame = crosswordFrame;
		crossword = crosswordFrame.getCrossword();
		// The ban list is refreshed only here and after clicks, never inside update.
		updateBanlist();
		update();
	}
	

	public String getSelectedWord()
	{
		return selectedWord;
	}
	
	public CrosswordFrame getCrosswordFrame()
	{
		return crosswordFrame;
	}
}
