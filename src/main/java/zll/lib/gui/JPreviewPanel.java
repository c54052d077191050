/*
 * Abstract print-preview container in which one drawing routine serves both the screen and the
 * printer: a subclass supplies anotherPage(pg) and paint(g, pg). The constructor lays out a user
 * panel, two toolbars with a page label, x/y adjustment fields and buttons, and a scroll pane that
 * holds the nested Panel. Panel listens to the six buttons, paints the current page and implements
 * Printable for the PrinterJob. Page metrics live in the outer class's fields and are refreshed by
 * computeBounds whenever pgFormat changes, before setPrintable is called again. The x/y adjustment
 * is loaded from a per-user properties file at construction and saved when an adjustment field
 * loses focus.
 */
package zll.lib.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/** The class zll.lib.gui.JPreviewPanel provides a high level interface for a zll standard
 *  print preview panel. This is an extensible Box (which is a container)
 *  derivation that provides boilerplate functionality for common printing tasks.
 *
 *  You may add GUI elements to it using the add method just as you would for any
 *  container.
 *
 *  The bulk of the behaviors are all self contained within the JPreviewPanel. The user
 *  needs only to derive another class from this and write
 *  'boolean anotherPage(int pg)' and 'void paint(Graphics g, int pgNum)'.
 */
public abstract class JPreviewPanel extends Box
{
   /** Call add to include GUI componants within the print pane.
   */
   public void add(Component comp, Object constraint) {
      // Only this two-argument form is sent to userPanel, whose BorderLayout makes the constraint
      // a BorderLayout position; the constructor's own add(topPanel) and add(previewPane) use the
      // one-argument form and reach the Box itself.
      userPanel.add(comp, constraint);
   }

   /** Sets the x and y print adjustment, updates the adjustment fields and
    *  repaints the preview.
    */
   public void setAdjustment(int xAdjust, int yAdjust)
   {
      // Unlike edits in the fields, this does not save the values to the properties file.
      xAdj = xAdjust; yAdj = yAdjust; xField.setValue(xAdj); yField.setValue(yAdj); panel.repaint();
   }

   Panel panel;
   PreviewPane previewPane;
   /**
    * Printing moves the page by minus these amounts in points; the on-screen preview does not
    * apply them.
    */
   private int xAdj = 0, yAdj = 0;
   /**
    * Set by print and read by Panel.print to choose between the current page only and all pages.
    */
   private boolean singlePg;

   // 'Constants' masquerading as enumerated types; not used.
   private static final int ALL_PAGES = 1;
   private static final int THIS_PAGE = 2;
   private static final int DONE_WITH_PAGE = 3;

   private JPanel userPanel; // GUI controls go here
   private int pgNum;        // page number to print or print defined page.
   private int gWidth;       // Width of graphics area in points.
   private int gHeight;      // Height of graphics area in points.
   private int gImgWidth;    // Width of imageable area in points.
   private int gImgHeight;   // Height of imageable area in points.
   private int gLeft;        // Left margin dimension in points.
   private int gRight;       // Right margin dimension in points.
   private int gTop;         // Top margin dimension in points.
   private int gBottom;      // Bottom margin dimension in points.
   private Dimension defDimension = new Dimension(0, 0); // Used to inform preview panel of page size.
   private Rectangle defClip = new Rectangle(0, 0, 0, 0); // Page-sized rectangle, kept in step with defDimension.

   private PrinterJob prJob;
   private PageFormat pgFormat;

   // Accessor methods for the acquisition and setting of various parameters

   public int getPage() { return pgNum; }
   /**
    * Returns the previous page number and does not repaint, so the preview shows the new page only
    * after the next repaint.
    */
   public int setPage(int newPage) { int oldPage = pgNum; pgNum = newPage; return oldPage; }
   public int getPageWidth() { return gWidth; }
   public int getPageHeight() { return gHeight; }
   public int getImgWidth() { return gImgWidth; }
   public int getImgHeight() { return gImgHeight; }
   public int getLeft() { return gLeft; }
   public int getRight() { return gRight; }
   public int getTop() { return gTop; }
   public int getBottom() { return gBottom; }

   private Properties previewProperties = new Properties();
   /**
    * Settings file in the user's home directory, the same path for every JPreviewPanel.
    */
   private final String propertiesFile = System.getProperty("user.home") +
         System.getProperty("file.separator") + "zll.lib.gui.JPreviewPanel.PROPERTIES";
   private String xProperty, yProperty;

   /**
    * Registered on both adjustment fields. JIntegerField parses its text before it passes the
    * focus event on to listeners, so getValue here already holds the new number, or 0 for text
    * that is not a number; the preview is then repainted and both values saved.
    */
   static class FieldListener extends FocusAdapter
   {
      final JPreviewPanel owner;
      FieldListener(JPreviewPanel owner) {this.owner = owner;}
      public void focusLost(FocusEvent f)
      {
         owner.xAdj = owner.xField.getValue();
         owner.yAdj = owner.yField.getValue();
         owner.panel.repaint();
         owner.writeProperties();
      }
   };

   /**
    * If the file cannot be read, the exception is ignored and both adjustments stay 0; the
    * defaults 16 and 9 apply only when the file loads but lacks a key. A non-numeric x value
    * throws inside the try, so y is then never read.
    */
   private void readProperties()
   {
      try
      {
         FileInputStream in = new FileInputStream(propertiesFile);
         previewProperties.load(in);
         in.close();
         xAdj = Integer.parseInt(previewProperties.getProperty("JPrintPreview.X-Pt-Shift", "16"));
         yAdj = Integer.parseInt(previewProperties.getProperty("JPrintPreview.Y-Pt-Shift", "9"));
      }
      catch (Exception e) {}
   }

   /**
    * Rewrites the whole file with the current adjustments; any I/O failure is ignored without
    * notice.
    */
   private void writeProperties()
   {
      try
      {
         previewProperties.setProperty("JPrintPreview.X-Pt-Shift", ""+xAdj);
         previewProperties.setProperty("JPrintPreview.Y-Pt-Shift", ""+yAdj);
         FileOutputStream out = new FileOutputStream(propertiesFile);
         previewProperties.store(out, "zll.lib.gui.JPreviewPanel Per-User Settings");
         out.close();
      }
      catch (Exception e) {}
   }

   // GUI components

   JButton printAll = new JButton("Print All", 100, 20, "Print all pages");
   JButton printPage = new JButton("Print Page", 100, 20, "Print current page only");
   JButton printSetup = new JButton("Print Setup", 100, 20, "Configure print job properties");
   JButton pageSetup = new JButton( "Page Setup", 100, 20, "Configure page layout");
   JButton prevPage = new JButton("<<", 100, 20, "Display previous page");
   JButton nextPage = new JButton(">>", 100, 20, "Display next page");

   /**
    * The button fields are initialized before this body runs, which Panel's constructor needs in
    * order to register itself on them.
    */
   public JPreviewPanel()
   {
      super(BoxLayout.Y_AXIS);
      // Runs before the fields are built so that they start with the saved values.
      readProperties();
      xField = new JIntegerField(xAdj);
      yField = new JIntegerField(yAdj);
      userPanel = new JPanel(new BorderLayout());
      // panel must exist before previewPane, whose constructor places it in borderPanel.
      panel = new Panel(this);
      previewPane = new PreviewPane();
      JPanel topPanel = new JPanel(new BorderLayout());
      Box sidePanel = new Box(BoxLayout.Y_AXIS);
      JPanel toolPanel1 = new JPanel(new BorderLayout());
      JPanel toolPanel2 = new JPanel(new BorderLayout());
      PreviewBar toolBar1 = new PreviewBar();
      PreviewBar toolBar2 = new PreviewBar();
      JPanel adjPanel1 = new JPanel(new BorderLayout());
      adjPanel1.add(new JLabel("Pg "), BorderLayout.SOUTH);
      toolBar1.add(adjPanel1);
      adjPanel1 = new JPanel(new BorderLayout());
      adjPanel1.add(pgLabel, BorderLayout.SOUTH);
      toolBar1.add(adjPanel1);
      adjPanel1 = new JPanel(new BorderLayout());
      adjPanel1.add(new JLabel("     Print Adj:  x"), BorderLayout.SOUTH);
      toolBar1.add(adjPanel1);
      adjPanel1 = new JPanel(new BorderLayout());
      adjPanel1.add(xField, BorderLayout.SOUTH);
      toolBar1.add(adjPanel1);
      adjPanel1 = new JPanel(new BorderLayout());
      adjPanel1.add(new JLabel("  y"), BorderLayout.SOUTH);
      toolBar1.add(adjPanel1);
      adjPanel1 = new JPanel(new BorderLayout());
      adjPanel1.add(yField, BorderLayout.SOUTH);
      toolBar1.add(adjPanel1);
      toolBar1.add(printSetup);
      toolBar1.add(pageSetup);
      toolPanel1.add(toolBar1, BorderLayout.EAST);
      toolBar2.add(printPage);
      toolBar2.add(printAll);
      toolBar2.add(prevPage);
      toolBar2.add(nextPage);
      toolPanel2.add(toolBar2, BorderLayout.EAST);
      sidePanel.add(toolPanel1);
      sidePanel.add(toolPanel2);
      topPanel.add(userPanel, BorderLayout.WEST);
      topPanel.add(sidePanel, BorderLayout.EAST);
      add(topPanel);
      add(previewPane);

      FieldListener fieldListener = new FieldListener(this);
      xField.addFocusListener(fieldListener);
      yField.addFocusListener(fieldListener);

      // Initialize printing
      prJob = PrinterJob.getPrinterJob();
      // computeBounds reads pgFormat and calls previewPane.repaint, so it comes after both are
      // set.
      pgFormat = prJob.defaultPage();
      panel.computeBounds();
      prJob.setPrintable(panel, pgFormat);
   }

   /**
    * Returns false if the job throws PrinterException, true once the job's print call has
    * returned.
    */
   public synchronized boolean print(boolean singlePg)
   {
      this.singlePg = singlePg;
      try { prJob.print(); return true; } catch (PrinterException e) { return false; }
   }

   /**
    * Only an accepted dialog changes anything: validatePage fits the format to the chosen printer,
    * then the bounds and the job's Printable are refreshed. Cancelling returns false.
    */
   public synchronized boolean printDialog()
   {
      if (prJob.printDialog())
      {
         pgFormat = prJob.validatePage(pgFormat);
         panel.computeBounds();
         prJob.setPrintable(panel, pgFormat);
         return true;
      }
      else return false;
   }

   public synchronized void pageDialog()
   {
      // PrinterJob.pageDialog returns the unchanged format when cancelled, so after a cancel the
      // bounds are recomputed from the same values.
      pgFormat = prJob.pageDialog(pgFormat);
      panel.computeBounds();
      prJob.setPrintable(panel, pgFormat);
   }


   /**
    * Reports whether 0-based page pg exists; it decides whether >> moves on and when a full print
    * run ends.
    */
   public abstract boolean anotherPage(int pg);
   /**
    * Receives a Graphics already set to black; when printing, it is also shifted by the
    * adjustment.
    */
   public abstract void paint(Graphics g, int pg);


   //GUI Components
   JIntegerField xField = null, yField = null;
   /**
    * Shows the current page counted from 1; Panel.paint updates it on every repaint.
    */
   JLabel pgLabel = new JLabel("0  ", SwingConstants.LEFT);


   /**
    * Toolbar that cannot be dragged out of its panel.
    */
   class PreviewBar extends JToolBar
   {
      PreviewBar()
      {
         setFloatable(false);
      }
   };

   static class Panel extends JPanel implements ActionListener, Printable
   {
      final JPreviewPanel owner;
      Panel(JPreviewPanel owner)
      {
         this.owner = owner;
         setForeground(Color.black);
         setBackground(Color.darkGray);
         owner.printAll.addActionListener(this);
         owner.printPage.addActionListener(this);
         owner.printSetup.addActionListener(this);
         owner.pageSetup.addActionListener(this);
         owner.prevPage.addActionListener(this);
         owner.nextPage.addActionListener(this);
      }

      /**
       * A button that cannot act has no effect: << does nothing on page 0, and >> does nothing
       * when anotherPage reports no next page. The page buttons and dialogs repaint; the print
       * buttons do not.
       */
      public void actionPerformed(ActionEvent e)
      {
         JButton src = (JButton)e.getSource();
         if ((src == owner.prevPage) && (owner.pgNum > 0))
         {
            --owner.pgNum; repaint();
         }
         else if ((src == owner.nextPage) && owner.anotherPage(owner.pgNum+1))
         {
            ++owner.pgNum; repaint();
         }
         else if (src == owner.pageSetup)
         {
            owner.pageDialog(); repaint();
         }
         else if (src == owner.printSetup)
         {
            owner.printDialog(); repaint();
         }
         else if (src == owner.printAll)
         {
            owner.print(false);
         }
         else if (src == owner.printPage)
         {
            owner.print(true);
         }
      }

      private void computeBounds()
      {
         // Converts the PageFormat into rounded point values: for a 612 x 792 page with imageable
         // x 72 and width 468, gRight is 612 - 72 - 468 = 72. The shared defDimension and defClip
         // are changed in place, so getPreferredSize reports the new size through the same object.
         owner.gWidth = (int)Math.round(owner.pgFormat.getWidth());
         owner.gHeight = (int)Math.round(owner.pgFormat.getHeight());;
         owner.gImgWidth = (int)Math.round(owner.pgFormat.getImageableWidth());
         owner.gImgHeight = (int)Math.round(owner.pgFormat.getImageableHeight());
         owner.gLeft = (int)Math.round(owner.pgFormat.getImageableX());
         owner.gTop = (int)Math.round(owner.pgFormat.getImageableY());
         owner.gRight = owner.gWidth - owner.gLeft - owner.gImgWidth;
         owner.gBottom = owner.gHeight - owner.gTop - owner.gImgHeight;
         owner.defDimension.width = owner.defClip.width = owner.gWidth;
         owner.defDimension.height = owner.defClip.height = owner.gHeight;
         setSize(owner.gWidth, owner.gHeight);
         owner.previewPane.repaint();
      }

      public int print(Graphics g, PageFormat pf, int pi) throws PrinterException
      {
         // In single-page mode the job sees one page, index 0, which is mapped to the page shown
         // in the preview; otherwise indexes run until anotherPage returns false.
         if (owner.singlePg)
            if (pi > 0) return Printable.NO_SUCH_PAGE;
            else pi = owner.pgNum;
         else
         {
            if ((pi < 0) || !owner.anotherPage(pi)) return Printable.NO_SUCH_PAGE;
         }

         // The clip starts 10 points above and left of the page and ends at its right and bottom
         // edges; the translation then moves the drawing up and left by the adjustment, so xAdj 16
         // shifts everything 16 points left.
         g.setClip(-10, -10, owner.gWidth+10, owner.gHeight+10);
         g.translate(-owner.xAdj, -owner.yAdj);
         owner.paint0(g, pi);
         return Printable.PAGE_EXISTS;
      }

      public void paint(Graphics g)
      {
         // Fills the page area white over the dark gray background so the page stands out, then
         // lets the subclass draw the current page.
         owner.pgLabel.setText(""+(owner.pgNum+1) + "  ");
         g.setColor(Color.white);
         g.fillRect(0, 0, owner.gWidth, owner.gHeight);
         owner.paint0(g, owner.pgNum);
      }

      /**
       * Both return the shared defDimension that computeBounds keeps current.
       */
      public Dimension getPreferredSize() { return owner.defDimension; }
      public Dimension getMaximumSize() { return owner.defDimension; }
   };

   /**
    * Holds panel inside the scroll pane's viewport; it is initialized before the constructor body
    * runs, in time for PreviewPane.
    */
   JPanel borderPanel = new JPanel();

   class PreviewPane extends JScrollPane
   {
      PreviewPane()
      {
         // Both scroll bars are always shown, whatever the page size.
         super(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
         borderPanel.add(panel, BorderLayout.CENTER);
         getViewport().add(borderPanel, BorderLayout.CENTER);
      }
   };

   /**
    * Every page, on screen or printed, starts with black as the current color before the subclass
    * paint runs.
    */
   private synchronized void paint0(Graphics g, int pageIndex)
   {
      g.setColor(Color.black);
      paint(g, pageIndex);
   }
}
