/*
 * Shows a modal dialog that lists the print services found at construction, takes a copy count
 * from 1 to 9, and prints the crossword panel's black and white image as a single page. The
 * constructor looks up the services before initComponents fills the combo box from that array, so
 * each combo index matches an array index. addListeners then wires the buttons. The dialog shows
 * itself at the end of the constructor.
 */
package gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class PrintingDialog extends JDialog
{
	private static final long		serialVersionUID	= 1L;

	private JButton					print;
	private JButton					cancel;
	private JSpinner				copies;
	private SpinnerNumberModel		spinnerModel;

	private JComboBox				printerList;
	private PrintService[]			printServices;

	private CrosswordFrame			crosswordFrame;

	public PrintingDialog(GMainFrame frame, Point location, CrosswordFrame crosswordFrame)
	{
		super(frame, "Tulosta ristikko", true);

		this.crosswordFrame = crosswordFrame;
		// With a null flavor and null attributes, the lookup returns every service. The array is
		// kept so that the selected combo index can be mapped back to a service.
		printServices = PrintServiceLookup.lookupPrintServices(null, null);

		initComponents();
		addListeners();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		setResizable(false);

		pack();

		// Places the dialog 60 pixels below the given point.
		setLocation(location.x, location.y + 60);

		// The dialog is modal, so this call blocks the constructor until the dialog is hidden or
		// disposed.
		setVisible(true);
	}

	private void addListeners()
	{
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				dispose();
			}
		});

		// Printer serves as both the print button's listener and the Printable handed to the job.
		// It reads the chosen printer and the copy count only when the button is clicked.
		final class Printer implements ActionListener, Printable
		{
			public int print(Graphics g, PageFormat pageFormat, int page) throws PrinterException
			{
				// Only page index 0 exists, so returning NO_SUCH_PAGE for any later index ends the
				// job after one page.
				if (page > 0)
					return Printable.NO_SUCH_PAGE;

				Graphics2D g2d = (Graphics2D) g;
				// Moves the origin to the imageable area, so the image drawn at 0,0 lands inside
				// the printer's margins.
				g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

				// The image is requested at the imageable size truncated to whole points; for
				// example, a width of 451.7 becomes 451.
				BufferedImage image = crosswordFrame.getCrossWordPanel().getBlackAndWhiteImage(
						(int) pageFormat.getImageableWidth(),
						(int) pageFormat.getImageableHeight());

				g.drawImage(image, 0, 0, null);

				return Printable.PAGE_EXISTS;
			}

			public void actionPerformed(ActionEvent e)
			{
				PrinterJob job = PrinterJob.getPrinterJob();
				job.setJobName("Generistik: " + crosswordFrame.getTitle());
				job.setPrintable(this);
				try
				{
					// The combo items were added in array order, so the selected index picks the
					// matching service. With no services the print button is disabled and this is
					// not reached.
					job.setPrintService(printServices[printerList.getSelectedIndex()]);
				}
				catch (PrinterException e1)
				{
					e1.printStackTrace();
					// Nothing is printed on another printer than the chosen one; the dialog stays open.
					JOptionPane.showMessageDialog(PrintingDialog.this, "Tulostus epäonnistui.", "Virhe", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The spinner model keeps this value between 1 and 9.
				job.setCopies(spinnerModel.getNumber().intValue());
				try
				{
					job.print();
				}
				catch (PrinterException e1)
				{
					JOptionPane.showMessageDialog(PrintingDialog.this, "Tulostus epäonnistui.", "Virhe", JOptionPane.ERROR_MESSAGE);
				}
				// After any print attempt the dialog closes, even a failed one. Only a failure to
				// set the service returns early and keeps it open.
				PrintingDialog.this.dispose();
			}
		}

		print.addActionListener(new Printer());
	}

	private void initComponents()
	{
		printerList = new JComboBox();
		for (PrintService service : printServices)
			printerList.addItem(service.getName());

		// Starts at 1 copy, with a minimum of 1, a maximum of 9 and a step of 1.
		spinnerModel = new SpinnerNumberModel(1, 1, 9, 1);
		copies = new JSpinner(spinnerModel);
		// Capping the maximum size at the preferred size stops the horizontal box from stretching
		// the spinner.
		copies.setMaximumSize(copies.getPreferredSize());

		print = new JButton("Tulosta");
		cancel = new JButton("Peruuta");

		Box printerBox = Box.createHorizontalBox();
		Box buttonBox = Box.createHorizontalBox();
		Box vbox = Box.createVerticalBox();

		printerBox.add(new JLabel("Tulostin: "));
		printerBox.add(printerList);
		printerBox.add(Box.createHorizontalStrut(5));
		printerBox.add(new JLabel("Kopiot: "));
		printerBox.add(copies);
		buttonBox.add(Box.createHorizontalGlue());

		buttonBox.add(print);
		buttonBox.add(Box.createHorizontalStrut(10));
		buttonBox.add(cancel);

		vbox.add(printerBox);
		vbox.add(Box.createVerticalStrut(30));
		vbox.add(buttonBox);

		vbox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		add(vbox);

		// With no services, a placeholder item is shown and printing is disabled.
		if (printServices.length == 0)
		{
			printerList.addItem("Ei tulostimia");
			print.setEnabled(false);
		}
		else
		{
			PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
			// The default printer is selected by name. If that name is not in the non-editable
			// list, the first entry stays selected.
			if (defaultService != null)
				printerList.setSelectedItem(defaultService.getName());
		}

		// Widens the combo box to at least 100 pixels, so short names or the placeholder still
		// give a usable box.
		if (printerList.getPreferredSize().width < 100)
			printerList.setPreferredSize(new Dimension(100, printerList.getPreferredSize().height));
	}
}
