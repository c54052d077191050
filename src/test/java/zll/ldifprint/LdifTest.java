/*
 * Tests the ldif parser on small files written as UTF-8 into a per-test temporary folder. parse
 * renders each entry's attributes through a TreeMap, so names print sorted, and joins the entries
 * in the order the parser's collection iterates. Failures are checked through the ParseError
 * message, which gives the file path followed by (row,column).
 */
package zll.ldifprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zll.bertha1.run.ParseError;

public class LdifTest {
   @Rule public TemporaryFolder tmp=new TemporaryFolder();

   /**
    * Static so LDIFPrintTest can use it with its own folder.
    */
   static File write(File dir,String name,String text) throws IOException {
      File f=new File(dir,name);
      FileOutputStream out=new FileOutputStream(f);
      out.write(text.getBytes("UTF8"));
      out.close();
      return f;
   }

   File write(String name,String text) throws IOException {
      return write(tmp.getRoot(),name,text);
   }

   /** Parses the file and lists its entries in sorted order. */
   String parse(File f) throws IOException {
      ldif book=new ldif(f.getPath(),"UTF8");
      book.Parse();
      String s="";
      Iterator it=book.entries.iterator();
      while(it.hasNext())
         s+=new TreeMap(((ldif.ldif_entry)it.next()).attributes)+";";
      return s;
   }

   void assertParseError(File f,String where) throws IOException {
      try {
         parse(f);
         fail("no ParseError");
      } catch(ParseError e){
         assertEquals(f.getPath()+where+": Syntax Error",e.getMessage());
      }
   }

   @Test public void malformedFileFailsNamingFileRowAndColumn() throws IOException {
      // "sn B" lacks a colon, reported at the B in column 4 after the blank; an entry with no
      // closing blank line fails at row 3, column 1.
      assertParseError(write("bad.ldif","cn: A\nsn B\n\n"),"(2,4)");
      assertParseError(write("open.ldif","cn: A\nsn: B\n"),"(3,1)");
   }

   @Test(timeout=10000) public void lastLineWithoutLineEndIsASyntaxError() throws IOException {
      // The timeout makes a parser that keeps waiting at end of input fail instead of hanging.
      assertParseError(write("nonl.ldif","cn: A\nsn: B"),"(2,6)");
   }

   @Test public void crlfAndCrLineEndsGiveTheSameEntriesAsLf() throws IOException {
      String lf="cn: A\nsn: B\n\ncn: C\ndescription: x\n y\n\n";
      String entries=parse(write("lf.ldif",lf));
      // The folded "x" and " y" join to "xy", dropping the continuation's leading space.
      assertEquals("{cn=A, sn=B};{cn=C, description=xy};",entries);
      assertEquals(entries,parse(write("crlf.ldif",lf.replaceAll("\n","\r\n"))));
      assertEquals(entries,parse(write("cr.ldif",lf.replaceAll("\n","\r"))));
   }

   @Test public void entriesWithTheSameKeyAreAllKeptInFileOrder() throws IOException {
      // Entries without cn come first, and the two with cn A both stay, in file order.
      assertEquals("{mail=3};{mail=4};{cn=A, mail=1};{cn=A, mail=2};",
         parse(write("same.ldif","cn: A\nmail: 1\n\ncn: A\nmail: 2\n\nmail: 3\n\nmail: 4\n\n")));
   }

   @Test public void blanksAndTabsAreSkippedBeforeEachToken() throws IOException {
      // The second line starts with a tab yet is not taken as a continuation.
      assertEquals("{cn=A, sn=B};",parse(write("ws.ldif"," \tcn :\t A\n\t sn: B\n\n")));
   }
}
