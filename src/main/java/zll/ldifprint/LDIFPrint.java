/*
 * Loads an LDIF address book, flattens its entries into a list of styled text lines, and shows
 * them in a print-preview panel that lays out eight panes per sheet. The constructor reads
 * per-user settings, takes the file name from the command line or a file chooser, parses it with
 * ldif and calls makeList to fill addressList. LDIFPanel.paint walks addressList from a shared
 * offset, remembers where each page starts so pages can be repainted, and fixes lastPage once the
 * list runs out. Closing the window saves the properties file and exits.
 */
package zll.ldifprint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

import zll.lib.gui.ExtensionFileFilter;
import zll.lib.gui.JButton;
import zll.lib.gui.JPreviewPanel;
import zll.lib.gui.JQuickMessage;
import zll.lib.util.IntegerArray;
import zll.lib.util.StringArray;

public class LDIFPrint extends JFrame {
   static final String versionString="1.03";

   LDIFPanel ldifPanel=new LDIFPanel(this);

   /**
    * Filled by the constructor; makeList reads its entries.
    */
   ldif addressBook=null;

   /**
    * One element per printed line, each with a style byte that paint reads back through byteAt;
    * any style other than BOLD or ITALIC is drawn in the regular font.
    */
   StringArray addressList=new StringArray();

   /**
    * Applied on both sides of a pane, so a pane's usable width is half the page minus
    * 2*edgeMargin.
    */
   static final int edgeMargin=21; // margin around each pane

   private Properties previewProperties=new Properties();
   /**
    * Resolves to zll.ldifprint.LDIFPrint.PROPERTIES in the user's home directory.
    */
   private final String propertiesFile=System.getProperty("user.home")
      +System.getProperty("file.separator")+
      LDIFPrint.class.getName()+
      ".PROPERTIES";
   private String dirProperty;
   /**
    * Stays null when the properties file cannot be read, because readProperties swallows the
    * exception.
    */
   private String defaultDir;

   // Font styles
   static final byte ITALIC=0x2;
   /**
    * Style bytes stored with each addressList line; paint switches on them.
    */
   static final byte BOLD=0x4;

   static final String fontName="Arial";
   static final int fontSize=8;
   static Font regFont=new Font(fontName,Font.PLAIN,fontSize);
   /**
    * The bold and italic faces are chosen by appending to the family name while the style stays
    * PLAIN.
    */
   static Font boldFont=new Font(fontName+" Bold",Font.PLAIN,fontSize);
   static Font itFont=new Font(fontName+" Italic",Font.PLAIN,fontSize);
   /**
    * Measured with an identity transform, no antialiasing and no fractional metrics.
    */
   static final Rectangle2D fontBounds=regFont.getMaxCharBounds
      (new FontRenderContext(new AffineTransform(),false,false));
   /**
    * Line pitch is the maximum character height, truncated, minus 3; for example, a height of 12.7
    * gives 12 - 3 = 9.
    */
   static final int fontHeight=((int)fontBounds.getHeight())-3;
   static final int fontWidth=(int)fontBounds.getWidth();

   /**
    * Static so that main can set it from args[0] before construction. Otherwise the chooser sets
    * it. The title pane also prints it.
    */
   static String ldifFilename=null;

   /**
    * Captured once at class load, so every sheet shows the same timestamp.
    */
   static final String currentDate=new Date().toString();

   /**
    * Any failure is ignored, which leaves the properties empty and defaultDir null.
    */
   private void readProperties(){
      try {
         FileInputStream in=new FileInputStream(propertiesFile);
         previewProperties.load(in);
         in.close();
         defaultDir=previewProperties.getProperty("LDIFPrint.Default-Directory",
            System.getProperty("user.home"));
      } catch(Exception e){}
   }

   /**
    * Stores the JVM working directory (user.dir) as the default directory and rewrites the whole
    * file; errors are ignored.
    */
   final void writeProperties(){
      try {
         previewProperties.setProperty("LDIFPrint.Default-Directory",
            System.getProperty("user.dir"));
         FileOutputStream out=new FileOutputStream(propertiesFile);
         previewProperties.store(out,"zll.ldifprint.LDIFPrint Per-User Settings");
         out.close();
      } catch(Exception e){}
   }


   /**
    * Each entry yields a bold heading "cn (nickname)". Entries whose objectclass contains "person"
    * then get organisation, address and contact lines and an indented italic description. Other
    * entries get a description and an indented italic member line. Every value is compared with
    * "", so a line is appended only when attr returns text.
    */
   void makeList(){
      Iterator it=addressBook.entries.iterator();
      while(it.hasNext()){
         ldif.ldif_entry en=(ldif.ldif_entry)it.next();
         String s1,s2;
         s1=en.attr("cn");
         s2=en.attr("xmozillanickname");
         if(!s2.equals(""))
            s1+=" ("+s2+")";
         addressList.append(s1,BOLD);
         // A case-sensitive substring test on the whole objectclass value.
         if(en.attr("objectclass").indexOf("person")>-1){
            s1=en.attr("title");
            if(!s1.equals("")) addressList.append(s1);
            s1=en.attr("ou");
            if(!s1.equals("")) addressList.append(s1);
            s1=en.attr("o");
            if(!s1.equals("")) addressList.append(s1);
            s1=en.attr("streetaddress");
            if(!s1.equals("")) addressList.append(s1);
            s1=en.attr("locality");
            s2=en.attr("st");
            String s3=en.attr("postalcode");
            // For example, locality "Springfield", st "IL", postalcode "62701" and country "US"
            // combine to "Springfield, IL  62701  US". A country alone becomes the whole line.
            if(!s1.equals("")) s1+=", ";
            if(!s2.equals("")) s2+="  ";
            s1+=s2+s3;
            s2=en.attr("countryname");
            if(!s2.equals(""))
               s1=(s1.equals("")?s2:s1+"  "+s2);
            if(!s1.equals("")) addressList.append(s1);
            s1=en.attr("mail");
            // The " (HTML)" marker is added only when the flag is exactly "TRUE".
            if(!s1.equals("") && en.attr("xmozillausehtmlmail").equals("TRUE")){
               s1+=" (HTML)";
            }
            // Mail values beginning with ";;" are not printed.
            if(!s1.equals("") && !s1.substring(0,2).equals(";;"))
               addressList.append("E-Mail: "+s1);
            s1=en.attr("homeurl");
            if(!s1.equals("")) addressList.append("URL: "+s1);
            s1=en.attr("homephone");
            if(!s1.equals("")) addressList.append("Home: "+s1);
            s1=en.attr("telephonenumber");
            if(!s1.equals("")) addressList.append("Work: "+s1);
            s1=en.attr("facsimiletelephonenumber");
            if(!s1.equals("")) addressList.append("Fax: "+s1);
            s1=en.attr("cellphone");
            if(!s1.equals("")) addressList.append("Cellular: "+s1);
            s1=en.attr("pagerphone");
            if(!s1.equals("")) addressList.append("Pager: "+s1);
            // The indent is set only around the description and cleared right after, so it does
            // not carry into the next entry.
            addressList.setIndent("  ");
            s1=en.attr("description");
            if(!s1.equals("")) addressList.append(s1,ITALIC);
            addressList.setIndent("");
         } else {
            s1=en.attr("description");
            if(!s1.equals("")) addressList.append(s1);
            addressList.setIndent("  ");
            s1=en.attr("member");
            if(!s1.equals("")) addressList.append(s1,ITALIC);
            addressList.setIndent("");
         }
      }
   }
   
   /**
    * The chooser appears only if main supplied no name; cancelling it leaves the name null. Any
    * Throwable from reading or listing shows a message and exits with status 1. The stack trace is
    * printed only when a file name was known.
    */
   public LDIFPrint(){
      super("LDIF Print Utility");
      readProperties();
      if(ldifFilename==null){
         JFileChooser chooser=new JFileChooser(defaultDir);
         chooser.setDialogTitle("LDIF Print Utility");
         ExtensionFileFilter filter=new ExtensionFileFilter();
         filter.addExtension("ldif");
         filter.setDescription("LDAP Directory Listings");
         chooser.setFileFilter(filter);
         if(chooser.showOpenDialog(this)==JFileChooser.APPROVE_OPTION){
            ldifFilename=chooser.getSelectedFile().getAbsolutePath();
         }
      }
      try {
         addressBook=new ldif(ldifFilename,"UTF8");
         addressBook.Parse();
         makeList();
      } catch(Throwable e){
         if(ldifFilename==null) ldifFilename="<unspecified>";
         else e.printStackTrace();
         JQuickMessage.Ok("LDIF Print Utility","Cannot read file "+ldifFilename);
         System.exit(1);
      }
      getContentPane().add(ldifPanel,BorderLayout.CENTER);
      // Closing the window persists settings before terminating the JVM.
      addWindowListener(new WindowAdapter(){
         public void windowClosing(WindowEvent event){
            writeProperties();
            System.exit(0);
         }
      });
   }

   /**
    * paint draws one sheet per pageIndex and anotherPage reports whether that sheet exists; both
    * share pageOffs, currOffs and lastPage.
    */
   static class LDIFPanel extends JPreviewPanel {
      /**
       * Start index into addressList for each painted page, so repainting a page restarts at the
       * same line.
       */
      IntegerArray pageOffs;
      int lastPage;
      int currOffs;
      final LDIFPrint printer;

      LDIFPanel(LDIFPrint printer){
         this.printer=printer;
         pageOffs=new IntegerArray();
         // Upper bound until paint finds the end of the list.
         lastPage=9999;
         JPanel borderPanel=new JPanel();
         JButton aboutButton=new JButton("About...",100,20,
            "About LDIFPrint");
         aboutButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
               JQuickMessage.Ok("About LDIFPrint","LDIFPrint Version "+
               versionString+"\n\n"+
               "Copyright (c) 1999 by Alex Sample\n"+"All Rights Reserved");
            }
         });
         borderPanel.add(aboutButton,BorderLayout.SOUTH);
         add(borderPanel,BorderLayout.CENTER);
      }

      public boolean anotherPage(int pageIndex){
         return pageIndex<=lastPage;
      }

      public void paint(Graphics graphics,int pageIndex){
         // A page painted before restarts at its recorded offset. A new page records currOffs as
         // left by the last paint, which is its correct start only when the preceding page was the
         // last one painted.
         if(pageOffs.size()>pageIndex)
            currOffs=pageOffs.integerAt(pageIndex);
         else
            pageOffs.insertAt(currOffs,pageIndex);
         Graphics2D g=(Graphics2D)graphics;
         // Guide lines split the sheet into two columns and four rows, one pane per cell.
         g.setColor(Color.lightGray);
         g.drawLine(getPageWidth()/2,0,getPageWidth()/2,getPageHeight());
         g.drawLine(0,getPageHeight()/4,getPageWidth(),getPageHeight()/4);
         g.drawLine(0,getPageHeight()/2,getPageWidth(),getPageHeight()/2);
         g.drawLine(0,3*getPageHeight()/4,getPageWidth(),3*getPageHeight()/4);
         g.setColor(Color.black);
         // Pane numbers run pageIndex*8+pane; for example, page 1, pane 3 is 11.
         for(byte pane=0; currOffs<printer.addressList.size() && pane<8; pane++){
            int pageNo=pageIndex*8+pane;
            // bounds of this pane (two columns, four rows per sheet)
            int paneTop=edgeMargin+fontHeight+getPageHeight()*(pane>>1)/4;
            int paneLeft=edgeMargin+getPageWidth()*(pane%2)/2;
            int paneBottom=paneTop+getPageHeight()/4-2*edgeMargin-fontHeight;
            int paneRight=paneLeft+getPageWidth()/2-2*edgeMargin;
            int paneY=paneTop;
            // The first pane of page 0 is a title pane and consumes no lines, so currOffs is
            // unchanged.
            if(pageNo==0){
               paneY+=2*fontHeight;
               g.setFont(boldFont);
               g.drawString("LDIF Address Book",paneLeft,paneY);
               paneY+=2*fontHeight;
               g.setFont(regFont);
               g.drawString(ldifFilename,paneLeft,paneY);
               paneY+=3*fontHeight;
               g.setFont(boldFont);
               g.drawString(currentDate,paneLeft,paneY);
               paneY+=2*fontHeight;
               g.setColor(Color.lightGray);
               g.fillRect(paneLeft,paneY,paneRight-paneLeft,8);
               g.setColor(Color.black);
               paneY+=3*fontHeight;
               g.setFont(itFont);
               g.drawString("Generated by LDIFPrint "+versionString,paneLeft,paneY);
            } else {
               // Right-aligns to three characters: 7 becomes "  7", and numbers above 999 keep
               // only their last three digits.
               String pgNo="   "+pageNo;
               pgNo=pgNo.substring(pgNo.length()-3);
               g.setFont(itFont);
               g.drawString(pgNo,paneRight-
                  (int)(itFont.getStringBounds(pgNo,
                  new FontRenderContext(new AffineTransform(),false,false))).getWidth()-4,paneY);
              // The label lets the BOLD case leave the whole loop, not just the switch.
              lines:
               while(currOffs<printer.addressList.size() && paneY<paneBottom){
                  String line=printer.addressList.stringAt(currOffs);
                  byte attr=printer.addressList.byteAt(currOffs);
                  switch(attr){
                     case BOLD:
                        // A blank line goes before every heading except at the pane top. If the
                        // heading lands within two lines of the bottom, the pane ends without
                        // advancing currOffs, so the entry starts in the next pane.
                        if(paneY>paneTop) paneY+=fontHeight;
                        if(paneY>(paneBottom-2*fontHeight)) break lines;
                        g.setFont(boldFont);
                        break;
                     case ITALIC:
                        g.setFont(itFont);
                        break;
                     default:
                        g.setFont(regFont);
                        break;
                  }
                  if(attr==BOLD){
                     Rectangle2D headingBounds=boldFont.getStringBounds(line,
                        new FontRenderContext(new AffineTransform(),false,false));
                     int headingWidth=(int)headingBounds.getWidth();
                     g.setColor(Color.lightGray);
                     // A gray bar 4 pixels tall, starting at the baseline, extends 10 pixels past
                     // the heading text.
                     g.fillRect(paneLeft,paneY,headingWidth+10,4);
                     g.setColor(Color.black);
                  }
                  g.drawString(line,paneLeft,paneY);
                  // Headings get an extra half line minus one; for example, fontHeight 9 adds 4 -
                  // 1 = 3, so the next line sits 12 below.
                  if(attr==BOLD){
                     paneY+=fontHeight>>1;
                     paneY--;
                  }
                  paneY+=fontHeight;
                  currOffs++;
               }
            }
         }
         // Once every line is drawn, later page indexes make anotherPage return false.
         if(currOffs>=printer.addressList.size())
            lastPage=pageIndex;
      }
   }

   /**
    * The optional first argument names the LDIF file and skips the chooser.
    */
   public static void main(String args[]){
      if(args.length>0) ldifFilename=args[0];
      LDIFPrint ldifPrint=new LDIFPrint();
      ldifPrint.setSize(640,480);
      ldifPrint.show();
   }
}
