/*
 * Drives the LDIFPrint window end to end through its static main, with user.home pointed at a
 * class-wide temporary folder so any settings it saves land there. Each test writes an LDIF file,
 * opens a frame and inspects it by walking the component tree for buttons, labels, integer fields
 * and the Printable preview. Clicks and paints run on the event thread through invokeAndWait, so
 * assertions read the state Swing left behind. Frames gathered in a shared vector are disposed
 * after each test, and page setup is checked by putting a stub PrinterJob into the preview panel's
 * private field by reflection.
 */
package zll.ldifprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zll.lib.gui.JIntegerField;
import zll.lib.gui.JPreviewPanel;

/** Runs LDIFPrint as its main method does, in a window (needs a display, e.g. xvfb-run). */
public class LDIFPrintTest {
   /**
    * A class rule, so the folder exists before home() runs and stays for every test in the class.
    */
   @ClassRule public static TemporaryFolder tmp=new TemporaryFolder();

   /**
    * Three entries, each ended by a blank line: a person whose mail value is folded onto a line
    * starting with a space and whose description uses a double colon, a group whose member lines
    * name both persons, and a second person.
    */
   static final String BOOK=
      "dn: cn=John Smith,mail=john@example.com\n"+
      "cn: John Smith\nxmozillanickname: johnny\n"+
      "mail: john@exa\n mple.com\nxmozillausehtmlmail: TRUE\n"+
      "givenname: John\nsn: Smith\ntitle: Engineer\no: Acme\n"+
      "streetaddress: 1 Main St\nlocality: Springfield\nst: IL\n"+
      "postalcode: 62701\ncountryname: USA\n"+
      "description:: TWV0IGF0IHRoZSBmYWly\n"+
      "objectclass: top\nobjectclass: person\n\n"+
      "cn: Friends\ndescription: My friends\n"+
      "objectclass: top\nobjectclass: groupOfNames\n"+
      "member: cn=John Smith,mail=john@example.com\n"+
      "member: cn=Anna Brown,mail=anna@example.com\n\n"+
      "cn: Anna Brown\nmail: anna@example.com\ngivenname: Anna\nsn: Brown\n"+
      "objectclass: top\nobjectclass: person\n\n";

   /**
    * Every frame a test opened, so close() can dispose them all and windows do not pile up between
    * tests.
    */
   Vector frames=new Vector();

   @BeforeClass public static void home(){
      // Set before any test, so the preview panel's properties file is written into the temporary
      // folder, where the last test looks for it.
      System.setProperty("user.home",tmp.getRoot().getPath());
   }

   @After public void close(){
      for(int i=0; i<frames.size(); i++) ((Frame)frames.elementAt(i)).dispose();
   }

   static File write(String name,String text) throws IOException {
      // Reuses LdifTest's writer, which stores the text as UTF-8.
      return LdifTest.write(tmp.getRoot(),name,text);
   }

   /** An address book of 160 persons, filling more than one sheet. */
   static File bigBook() throws IOException {
      String s="";
      // 160 entries for i from 100 to 259; each number has three digits, so the phone numbers run
      // from 555-0100 to 555-0259.
      for(int i=100; i<260; i++)
         s+="cn: Person "+i+"\nsn: P"+i+"\nmail: p"+i+"@example.com\n"+
            "telephonenumber: 555-0"+i+"\nobjectclass: person\n\n";
      return write("big.ldif",s);
   }

   LDIFPrint open(File f){
      // main builds and shows the frame for the given file; newest() then picks it up.
      LDIFPrint.main(new String[]{f.getPath()});
      return newest();
   }

   LDIFPrint newest(){
      Frame[] all=Frame.getFrames();
      // Takes the last entry of Frame.getFrames as the frame main just made; the cast throws
      // ClassCastException if that frame is of another type.
      LDIFPrint frame=(LDIFPrint)all[all.length-1];
      frames.addElement(frame);
      return frame;
   }

   /**
    * Depth-first over the whole tree: a matching component is added before its own children, so
    * results follow layout order.
    */
   static Vector find(Container c,Class type){
      Vector found=new Vector();
      Component[] cs=c.getComponents();
      for(int i=0; i<cs.length; i++){
         if(type.isInstance(cs[i])) found.addElement(cs[i]);
         if(cs[i] instanceof Container) found.addAll(find((Container)cs[i],type));
      }
      return found;
   }

   static String list(LDIFPrint frame){
      String s="";
      // One row per line as "byte:text", e.g. 4 on the first line of each entry in the first test.
      for(int i=0; i<frame.addressList.size(); i++)
         s+=frame.addressList.byteAt(i)+":"+frame.addressList.stringAt(i)+"\n";
      return s;
   }

   static Graphics page(){
      // A fresh off-screen graphics target for each paint or print call.
      return new BufferedImage(700,900,BufferedImage.TYPE_INT_RGB).getGraphics();
   }

   /** Clicks the button (null: none) on the event thread, then paints the preview as Swing does. */
   static void click(final LDIFPrint frame,final String label) throws Exception {
      // Clicking and painting in one event-thread task lets the paint see what the click changed;
      // with a null label equals never matches, so only the paint runs.
      SwingUtilities.invokeAndWait(new Runnable(){
         public void run(){
            Vector buttons=find(frame,AbstractButton.class);
            for(int i=0; i<buttons.size(); i++){
               AbstractButton b=(AbstractButton)buttons.elementAt(i);
               if(b.getText().equals(label)) b.doClick();
            }
            ((Component)find(frame.ldifPanel,Printable.class).elementAt(0)).paint(page());
         }
      });
   }

   /**
    * Returns the trimmed text of the label that follows "Pg " in tree order, which is the page
    * number shown, or null when no such label exists.
    */
   static String pageLabel(LDIFPrint frame){
      Vector labels=find(frame,JLabel.class);
      for(int i=0; i<labels.size(); i++)
         if(((JLabel)labels.elementAt(i)).getText().equals("Pg "))
            return ((JLabel)labels.elementAt(i+1)).getText().trim();
      return null;
   }

   @Test public void mainShowsTheSortedAddressList() throws Exception {
      File f=write("book.ldif",BOOK);
      LDIFPrint frame=open(f);
      assertEquals(f.getPath(),LDIFPrint.ldifFilename);
      assertEquals("LDIF Print Utility",frame.getTitle());
      assertTrue(frame.isShowing());
      // Entries come out sorted by name rather than in file order: the nickname is in parentheses,
      // the folded mail is joined, locality, state, postal code and country share one line, the
      // group's members are indented lines, and the mail line gets "(HTML)" since the HTML flag is
      // TRUE.
      assertEquals(
         "4:Anna Brown\n0:E-Mail: anna@example.com\n"+
         "4:Friends\n0:My friends\n2:  John Smith\n2:  Anna Brown\n"+
         "4:John Smith (johnny)\n0:Engineer\n0:Acme\n0:1 Main St\n"+
         "0:Springfield, IL  62701  USA\n0:E-Mail: john@example.com (HTML)\n"+
         "2:  Met at the fair\n",list(frame));
   }

   @Test public void wholePreviewIsPaintedUpToItsRightEdge() throws Exception {
      final LDIFPrint frame=open(write("book.ldif",BOOK));
      final HashSet colors=new HashSet();
      SwingUtilities.invokeAndWait(new Runnable(){
         public void run(){
            int w=frame.ldifPanel.getSize().width,h=frame.ldifPanel.getSize().height;
            BufferedImage img=new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
            frame.ldifPanel.paint(img.getGraphics());
            // Samples the column 8 pixels in from the right edge over the middle half of the
            // height; an image never drawn on stays one color, so more than one color shows this
            // strip was painted.
            for(int y=h/4; y<h*3/4; y++)
               colors.add(Integer.valueOf(img.getRGB(w-8,y)));
         }
      });
      assertTrue(colors.size()>1); // the vertical scroll bar, not the unpainted image
   }

   /** Stands in for the printer's job and its dialogs: Page Setup chooses landscape. */
   static class SetupJob extends PrinterJob {
      PageFormat registered;
      public void setPrintable(Printable p){}
      public void setPrintable(Printable p,PageFormat f){ registered=f; }
      public void setPageable(Pageable p){}
      public boolean printDialog(){ return true; }
      public PageFormat pageDialog(PageFormat f){
         PageFormat p=(PageFormat)f.clone(); p.setOrientation(PageFormat.LANDSCAPE); return p; }
      public PageFormat defaultPage(PageFormat f){ return new PageFormat(); }
      public PageFormat validatePage(PageFormat f){ return (PageFormat)f.clone(); }
      public void print(){}
      public void setCopies(int copies){}
      public int getCopies(){ return 1; }
      public String getUserName(){ return ""; }
      public void setJobName(String name){}
      public String getJobName(){ return ""; }
      public void cancel(){}
      public boolean isCancelled(){ return false; }
   }

   @Test public void pageSetupIsUsedForPrintingAndKeptByPrintSetup() throws Exception {
      LDIFPrint frame=open(write("book.ldif",BOOK));
      SetupJob job=new SetupJob();
      // Replacing the private prJob field makes both setup buttons talk to the stub instead of a
      // real printer.
      Field prJob=JPreviewPanel.class.getDeclaredField("prJob");
      prJob.setAccessible(true);
      prJob.set(frame.ldifPanel,job);
      click(frame,"Page Setup");
      assertEquals(PageFormat.LANDSCAPE,job.registered.getOrientation());
      click(frame,"Print Setup");
      // Still landscape after Print Setup, so the format chosen in Page Setup is not lost.
      assertEquals(PageFormat.LANDSCAPE,job.registered.getOrientation());
   }

   @Test(timeout=60000) public void withoutFileTheChooserOffersLdifFiles() throws Exception {
      final File f=write("chosen.LDIF",BOOK);
      // ldifFilename is static and still holds an earlier test's path; clearing it keeps that
      // value from passing the final check.
      LDIFPrint.ldifFilename=null;
      // main runs on its own thread so this one can find and answer the chooser; join then waits
      // for main to finish.
      Thread start=new Thread(){
         public void run(){ LDIFPrint.main(new String[0]); }
      };
      start.start();
      JFileChooser chooser=null;
      // Polls every 100 ms for a showing window holding a JFileChooser; the test timeout ends the
      // wait if none appears.
      while(chooser==null){
         Thread.sleep(100);
         Window[] windows=Window.getWindows();
         for(int i=0; i<windows.length; i++){
            Vector found=find(windows[i],JFileChooser.class);
            if(windows[i].isShowing() && found.size()>0) chooser=(JFileChooser)found.elementAt(0);
         }
      }
      FileFilter filter=chooser.getFileFilter();
      assertEquals("LDAP Directory Listings",filter.getDescription());
      // The filter takes lower-case .ldif, upper-case .LDIF and folders, and turns away .txt.
      assertTrue(filter.accept(new File(tmp.getRoot(),"a.ldif")));
      assertTrue(filter.accept(f));
      assertTrue(filter.accept(tmp.getRoot()));
      assertFalse(filter.accept(new File(tmp.getRoot(),"a.txt")));
      final JFileChooser approve=chooser;
      SwingUtilities.invokeAndWait(new Runnable(){
         public void run(){ approve.setSelectedFile(f); approve.approveSelection(); }
      });
      start.join();
      assertEquals(f.getAbsolutePath(),LDIFPrint.ldifFilename);
      // 13 lines, the same count as the first test's expected list.
      assertEquals(13,newest().addressList.size());
   }

   @Test public void pagingStopsAtFirstAndLastPage() throws Exception {
      LDIFPrint frame=open(bigBook());
      click(frame,null);
      // The label is 1-based while getPage is 0-based: page 0 shows "1" and page last shows
      // last+1.
      assertEquals("1",pageLabel(frame));
      int last=0;
      // Clicks ">>" until the page number stops growing, so last ends as the final page.
      for(click(frame,">>"); frame.ldifPanel.getPage()>last; click(frame,">>"))
         last=frame.ldifPanel.getPage();
      assertTrue(last>1);
      assertEquals(last,frame.ldifPanel.lastPage);
      assertEquals(""+(last+1),pageLabel(frame));
      // last+1 clicks are one more than needed, which checks that "<<" on the first page stays at
      // 0.
      for(int i=0; i<=last; i++) click(frame,"<<");
      assertEquals(0,frame.ldifPanel.getPage());
      assertEquals("1",pageLabel(frame));
   }

   @Test public void printableHasEveryPageOfTheBook() throws Exception {
      final LDIFPrint frame=open(bigBook());
      final Vector answers=new Vector();
      // A one-element array lets the anonymous Runnable hand a value back, since the locals it
      // uses must be final.
      final int[] offsAfterPrint=new int[1];
      SwingUtilities.invokeAndWait(new Runnable(){
         public void run(){
            Printable printable=(Printable)find(frame.ldifPanel,Printable.class).elementAt(0);
            try {
               // Asks for page indexes 0 to 19; the index of the first NO_SUCH_PAGE is then the
               // page count.
               for(int pi=0; pi<20; pi++)
                  answers.addElement(Integer.valueOf(printable.print(page(),new PageFormat(),pi)));
               offsAfterPrint[0]=frame.ldifPanel.currOffs;
            } catch(Exception e){ throw new RuntimeException(e); }
         }
      });
      int pages=answers.indexOf(Integer.valueOf(Printable.NO_SUCH_PAGE));
      assertTrue(pages>2);
      assertEquals(pages-1,frame.ldifPanel.lastPage);
      // After printing, currOffs has reached the end of the address list.
      assertEquals(frame.addressList.size(),offsAfterPrint[0]);
      for(int pi=pages; pi<answers.size(); pi++)
         assertEquals(Integer.valueOf(Printable.NO_SUCH_PAGE),answers.elementAt(pi));
   }

   @Test public void printAdjustmentIsTakenOnFocusLossAndKept() throws Exception {
      File f=write("book.ldif",BOOK);
      final Vector fields=find(open(f),JIntegerField.class);
      SwingUtilities.invokeAndWait(new Runnable(){
         public void run(){
            for(int i=0; i<2; i++){
               JIntegerField field=(JIntegerField)fields.elementAt(i);
               field.setText(i==0?"12":"-5");
               // The focus-lost event is delivered directly, with no real focus change, to make
               // each field take its typed value.
               field.processFocusEvent(new FocusEvent(field,FocusEvent.FOCUS_LOST));
            }
         }
      });
      // The values are saved in user.home under a file named after the JPreviewPanel class, and a
      // new frame for the same file reads them back.
      assertTrue(new File(tmp.getRoot(),"zll.lib.gui.JPreviewPanel.PROPERTIES").exists());
      Vector again=find(open(f),JIntegerField.class);
      assertEquals(12,((JIntegerField)again.elementAt(0)).getValue());
      assertEquals(-5,((JIntegerField)again.elementAt(1)).getValue());
   }
}
