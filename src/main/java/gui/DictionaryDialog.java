/*
 * Builds the dictionary settings frame: a column of default-dictionary GUIs, a height-capped
 * scroll pane of custom-dictionary GUIs with an add button, and a banned-words text area loaded
 * from BANNED_WORDS_FILE in the user directory. Edits to the text area restart a one-shot
 * one-second timer, so dicLoader.validateDics runs once after typing pauses instead of on every
 * keystroke. Adding a custom dictionary inserts its GUI at dicAddingIndex, registers it with
 * dicLoader and validates, while removeDicFileGUI undoes only the GUI side. The loader receives
 * this dialog, and setUpdating, setWordCount and getBannedWords are public status and data hooks.
 * saveSettings writes everything back.
 */
package gui;

import dictionary.DicLoader;
import dictionary.dicFiles.CustomDicFile;
import dictionary.dicFiles.DicFile;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import util.Settings;

public class DictionaryDialog extends ToggleableInternalFrame {
  private static final long serialVersionUID = 1L;

  private static final String BANNED_WORDS_FILE = "poistetutsanat.txt";

  private JLabel wordCountLabel = new JLabel();
  private JTextArea bannedWordsArea;
  private JScrollPane areaScroller;
  private Timer updateTimer;
  private GMainFrame mainFrame;
  private JLabel bannedLabel;
  private DicLoader dicLoader;
  private RestorableFileChooser fileChooser;
  private JButton addDicButton;
  /**
   * Insertion position in dicBox for the next custom dictionary GUI; kept equal to dicBox's
   * component count.
   */
  private int dicAddingIndex;
  private static final String UPDATING_TEXT = "Sanastoja yhdistetään...";
  private Box mainBox;
  private Box dicBox;
  private JScrollPane dicScrollPane;
  private JLabel removeBoxLabel;

  /**
   * Constructs a dialog for changing settings related to dictionaries used
   *
   * @param toggler Wrapper class with which this dialog can control toggle menus and toolbar buttons
   * @param mainFrame Reference to the main window
   * @param pane Desktop pane passed on to the dictionary loader
   */
  public DictionaryDialog(Toggler toggler, GMainFrame mainFrame, GDesktopPane pane) {
    super("Sanastoasetukset", toggler);
    this.mainFrame = mainFrame;
    // The loader must exist and preload before init, because init reads its default and custom
    // dictionary lists.
    dicLoader = new DicLoader(pane, this);
    dicLoader.preLoadDicFiles();

    init();

    // Created after init, and addListeners runs after it, because the listeners refer to
    // bannedWordsArea, addDicButton and updateTimer.
    updateTimer = new Timer(1000, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        dicLoader.validateDics();
      }
    });

    // One-shot: each restart pushes the single validation to 1000 ms after the latest edit.
    updateTimer.setRepeats(false);

    addListeners();
    pack();
  }

  private void addListeners() {
    // All three document events, including attribute changes, funnel into the same debounced
    // revalidation.
    bannedWordsArea.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void removeUpdate(DocumentEvent e) {
        updateTimer.restart();
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        updateTimer.restart();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        updateTimer.restart();
      }
    });

    addDicButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (fileChooser.showOpenDialog(mainFrame) == RestorableFileChooser.APPROVE_OPTION) {
          File file = fileChooser.getSelectedFile();
          try {
            // If the CustomDicFile constructor throws, nothing has been added yet and the user
            // only sees the error dialog.
            CustomDicFile dic = new CustomDicFile(file, DictionaryDialog.this);
            // Inserts at the current index, then advances it, so new dictionaries go after the
            // existing custom entries.
            dicBox.add(dic.getGui(), dicAddingIndex++);
            setDicScrollPanePreferredSize();
            pack();
            dicLoader.addCustomDicFile(dic);
            dicLoader.validateDics();
          } catch (Exception e1) {
            e1.printStackTrace();
            JOptionPane.showMessageDialog(mainFrame, "Virhe tiedoston avaamisessa.", "Virhe", JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    });
  }

  private void init() {
    fileChooser = new RestorableFileChooser("DIC_CHOOSER");
    mainBox = Box.createVerticalBox();

    for (DicFile dic : dicLoader.getDefaultDics()) {
      mainBox.add(dic.getGui());
    }

    mainBox.add(Box.createVerticalStrut(5));

    dicBox = Box.createVerticalBox();
    dicScrollPane = new JScrollPane(dicBox);
    dicScrollPane.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    dicScrollPane.setBorder(BorderFactory.createEmptyBorder());
    dicScrollPane.setOpaque(true);
    dicScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    // After each add, the index is reset to the component count, so it ends at the number of
    // custom GUIs; with none it keeps its default of 0.
    for (DicFile dic : dicLoader.getCustomDics()) {
      dicBox.add(dic.getGui());
      dicAddingIndex = dicBox.getComponentCount();
    }

    setDicScrollPanePreferredSize();
    mainBox.add(dicScrollPane);
    mainBox.add(Box.createVerticalStrut(5));
    mainBox.add(addDicButton = new JButton("Lisää sanasto"));

    bannedWordsArea = new JTextArea(getBannedWordsFromFile(), 5, 30);

    bannedWordsArea.setRows(6);
    bannedWordsArea.setLineWrap(true);
    bannedWordsArea.setWrapStyleWord(true);
    areaScroller = new JScrollPane(bannedWordsArea);
    areaScroller.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    areaScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    mainBox.add(Box.createVerticalStrut(15));
    removeBoxLabel = new JLabel("Kirjoita alle sanoja, joita et halua käytettävän:");
    removeBoxLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    mainBox.add(removeBoxLabel);
    mainBox.add(areaScroller);
    bannedLabel = new JLabel(" ");
    bannedLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    wordCountLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    wordCountLabel.setText(UPDATING_TEXT);
    mainBox.add(Box.createVerticalStrut(10));
    mainBox.add(bannedLabel);
    mainBox.add(wordCountLabel);
    mainBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    add(mainBox);
  }

  /**
   * (Re)sets the preferred size of the scroll pane containing custom dic files
   */
  private void setDicScrollPanePreferredSize() {
    // Caps the visible height at 100 pixels and keeps the current width: a 60 px dicBox gives a 60
    // px pane, while a 240 px dicBox gives 100 px and scrolls.
    if (dicBox.getPreferredSize().height < 100) {
      dicScrollPane.setPreferredSize(new Dimension(dicScrollPane.getPreferredSize().width, dicBox.getPreferredSize().height));
    } else {
      dicScrollPane.setPreferredSize(new Dimension(dicScrollPane.getPreferredSize().width, 100));
    }
  }

  private String getBannedWordsFromFile() {
    try {
      Scanner scanner;
      StringBuffer b = new StringBuffer();
      // The path is plain string concatenation, so the user directory string must already end with
      // a separator.
      scanner = new Scanner(new FileReader(Settings.INSTANCE.getUserDirectory() + BANNED_WORDS_FILE));
      while (scanner.hasNextLine()) {
        b.append(scanner.nextLine());
        b.append("\n");
      }
      scanner.close();
      // trim drops the newline appended after the last line, along with any surrounding blank
      // space.
      return b.toString().trim();
    } catch (FileNotFoundException e) {
      // A missing file simply yields an empty banned-words area.
      return "";
    }
  }

  private void saveBannedWords() {
    try {
      // Overwrites the whole file with the area's exact text; write errors are only printed.
      FileWriter writer = new FileWriter(Settings.INSTANCE.getUserDirectory() + BANNED_WORDS_FILE);
      writer.write(bannedWordsArea.getText());
      writer.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets the word count shown to the user on the dictionary window
   *
   * @param wc The word count to be set
   */
  public void setWordCount(int wc) {
    // Chooses the singular label only for exactly 1, so 0 gets the plural form.
    if (wc == 1)
      wordCountLabel.setText("1 sana käytössä");
    else
      wordCountLabel.setText(wc + " sanaa käytössä");
  }

  /**
   * Sets the status text for user to know that the dictionaries are being combined
   */
  public void setUpdating() {
    wordCountLabel.setText(UPDATING_TEXT);
  }

  /**
   * Saves the banned words, the dictionary settings and the file chooser settings
   */
  public void saveSettings() {
    saveBannedWords();
    dicLoader.saveCustomDics();
    dicLoader.saveDefaultDics();
    fileChooser.saveSettings();
  }

  /**
   * Creates a HashSet containing words the user sees as banned
   *
   * @return A HashSet containing banned words
   */
  public HashSet<String> getBannedWords() {
    HashSet<String> banned = new HashSet<>();
    // Tokens are split on whitespace and collected in a set, so duplicates collapse: the text "a b
    // a" gives 2 words. As a side effect, this also refreshes bannedLabel.
    Scanner scanner = new Scanner(bannedWordsArea.getText());
    while (scanner.hasNext()) {
      banned.add(scanner.next());
    }
    if (banned.size() == 1)
      bannedLabel.setText("1 sana poistettu käytöstä");
    else
      bannedLabel.setText(banned.size() + " sanaa poistettu käytöstä");
    return banned;
  }

  @Override
  public void showAction() {
    // Pins the dialog 40 px from the desktop's right edge and top: a 1000 px desktop and a 300 px
    // dialog give x = 660.
    setLocation(mainFrame.getDesktopPane().getWidth() - getWidth() - 40, 40);
  }

  /**
   * Removes dic file from the moving gui parts and updates ui
   * 
   * @param dicFileGUI Dic file to be removed
   */
  public void removeDicFileGUI(DicFileGUI dicFileGUI) {
    // Revalidates, resizes the scroll pane, repacks, and decrements the index so it again matches
    // the component count.
    dicBox.remove(dicFileGUI);
    dicBox.revalidate();
    setDicScrollPanePreferredSize();
    pack();
    dicAddingIndex--;
  }

  public DicLoader getDicLoader() {
    return dicLoader;
  }

  public void updateFileChooserUI() {
    fileChooser.updateUI();
  }
}
