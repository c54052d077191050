/*
 * Checks three zll.lib.util helpers: a BufferedReader that matches a literal and counts lines, a
 * ShortFileInputStream that reads two-byte values, and StringArray, which keeps a byte beside each
 * string.
 */
package zll.lib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class UtilTest {
   @Test public void readingAMatchingLiteralMovesPastIt() {
      BufferedReader in=new BufferedReader(new StringReader("ab\ncd"));
      assertTrue(in.read("ab\n"));
      assertEquals(2,in.getLineNumber());
      assertEquals('c',in.read());
   }

   @Test public void shortsWithTheHighBitSetAreReadToo() throws IOException {
      short[] b=new short[3];
      ShortFileInputStream in=new ShortFileInputStream(
         new ByteArrayInputStream(new byte[]{1,0,(byte)0xff,(byte)0xff,2,0}));
      assertEquals(3,in.read(b));
      assertArrayEquals(new short[]{1,-1,2},b);
   }

   @Test public void insertedArraysCarryTheirOwnAttributes() {
      StringArray a=new StringArray();
      a.append("x",(byte)4);
      a.append("y",(byte)2);
      // A plain String array is inserted with byte 0, while the appended StringArray keeps its own
      // byte, so "q" lands at index 3 with 2.
      a.insertAt(new String[]{"p"},0);
      StringArray b=new StringArray();
      b.append("q",(byte)2);
      a.append(b);
      assertEquals("p",a.stringAt(0));
      assertEquals(0,a.byteAt(0));
      assertEquals("q",a.stringAt(3));
      assertEquals(2,a.byteAt(3));
   }
}
