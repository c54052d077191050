/*
 * Parses LDIF-style text into a set of entries sorted by a name key. The grammar loads its action
 * and production tables through readTable and builds symbol objects by number in create. Each
 * symbol's process gets a state byte and either reads characters itself (identifier, one_line) or
 * calls the matching reduce method with st(0), st(1), st(2) cast to its parameter types. Values
 * move upward: lines join into multi_line values, an identifier and a value form an
 * ldif_attribute, attributes collect in an ldif_entry's Hashtable, and ldif_seq adds each finished
 * entry to entries. The nested whitespace grammar, installed as inner by the constructor, handles
 * spaces and tabs.
 */
package zll.ldifprint;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.TreeSet;

import zll.bertha1.run.Grammar;
import zll.bertha1.run.Scanner;
import zll.bertha1.run.Symbol;
import zll.lib.util.Base64;

public class ldif extends Grammar { 
  
   /**
    * Reads a run of letters or digits straight from the input, and returns false when not even one
    * character matched.
    */
   public class identifier extends vliteral implements Symbol {
      public identifier() {}
      public boolean process(byte state) {
         while (peek() != EOF && Character.isLetterOrDigit((char)peek()))
            b.append((char)get());
         s = new String(b);
         return s.length() > 0; 
      }
   }

   /**
    * Grammar for runs of spaces and tabs; its reduce methods have empty bodies, so these symbols
    * carry no value into the entries.
    */
   public class whitespace extends Grammar {
      public class ws_seq implements Symbol {
         public void reduce0(ws_seq seq, ws ws) {}
         public void reduce1(ws ws) {}
         public void reduce2() {}
         public boolean process(byte state_) { 
            switch(state_){
               case 0 : reduce0((ws_seq)st(0), (ws) st(1)); return true;
               case 1 : reduce1((ws)st(0)); return true;
               case 2 : reduce2(); return true;
            }
            return false;
         }
      }
      
      public class ws implements Symbol {
         public void reduce0(Literal sep) {}
         public void reduce1(Literal sep) {}
         public boolean process(byte state_) { 
            switch(state_){
               case 0 : reduce0((Literal)st(0)); return true;
               case 1 : reduce1((Literal)st(0)); return true;
            }
            return false;
        }
      }
   
      /**
       * Maps this grammar's symbol numbers to new objects; the two literals are a single space and
       * a tab, and any other number yields null.
       */
      public Symbol create(short s) {
         switch (s) {
            case 5 : return new ws_seq();
            case 7 : return new ws();
            case 8 : return new Literal(" ");
            case 10 : return new Literal("\t");
          default : return null;
         }
      }
      public short[] action() { return readTable("ldif$whitespace.bertha_action"); }
      public short[] prod() { return readTable("ldif$whitespace.bertha_prod");}
      /**
       * Built by the ldif constructor over the same scanner, so both grammars read from one
       * stream.
       */
      public whitespace(Scanner s) { super(s); }
   }
   
   public class multi_line extends literal implements Symbol {
      public multi_line() {}
      /**
       * The separator literal is dropped and the pieces are joined directly: "abc" followed by a
       * continuation "def" gives "abcdef".
       */
      public void reduce0(multi_line beg, Literal sep, one_line lit) {
                          s = beg.s + lit.s; }
      public void reduce1(one_line lit) { 
                          s = lit.s; }
      public boolean process(byte state_) { 
         switch(state_){
            case 0 : reduce0((multi_line)st(0), (Literal)st(1), (one_line)st(2)); return true;
            case 1 : reduce1((one_line)st(0)); return true;
         }
         return false;
      }
   }

   /**
    * Filled by ldif_seq as entries complete; ordering comes from ldif_entry.compareTo, and the set
    * drops any entry that compares equal to one already present.
    */
   public TreeSet entries = new TreeSet();
   /**
    * Incremented once for each ldif_entry created, so every entry gets a distinct order number.
    */
   int entryCount = 0;
   
   public class ldif_entry implements Symbol, Comparable {
      Hashtable attributes;
      int order = entryCount++; // keeps entries with the same key in file order
      /**
       * A missing attribute reads as the empty string, so key() needs no null checks; attributes
       * is set only by a reduce method, which must have run first.
       */
      String attr(String name) { return attributes.containsKey(name) ? (String) attributes.get(name) : ""; }
      /**
       * With sn "B" and givenname "A" the key is "BA"; only when both are missing or empty does cn
       * take their place, and xmozillanickname is always appended.
       */
      String key() { String k = attr("sn") + attr("givenname");
                     if (k.equals("")) k = attr("cn");
                     k += attr("xmozillanickname");
                     return k; }
      public int compareTo(Object o) { 
                      ldif_entry a = (ldif_entry) o;
                      if (a == null) throw new ClassCastException();
                      int c = key().compareTo(a.key());
                      // Equal keys fall back to creation order, so two entries with the same name
                      // never compare as equal and the TreeSet keeps both.
                      return c != 0 ? c : order - a.order; }
      /**
       * Continues the earlier entry by taking over its Hashtable itself, not a copy. A repeated
       * name gets its values joined by a newline: an existing "mail" of "x" plus a new "y" stores
       * "x\ny". An existing empty value counts as absent.
       */
      public void reduce0(ldif_entry en, Literal sep, ldif_attribute attr) { 
                      attributes = en.attributes;
                      String prev_val = attr(attr.name);
                      if (!prev_val.equals("")) {
                         attr.value = prev_val + '\n' + attr.value;
                      }
                      attributes.put(attr.name, attr.value); } // put favors the new value to the old -- not what we want
      /**
       * Starts a new entry with a fresh table that holds its first attribute.
       */
      public void reduce1(ldif_attribute attr)  { attributes = new Hashtable(); attributes.put(attr.name, attr.value); }
      public boolean process(byte state_) { 
         switch(state_) {
            case 0 : reduce0((ldif_entry) st(0), (Literal) st(1), (ldif_attribute) st(2)); return true;
            case 1 : reduce1((ldif_attribute) st(0)); return true;
         }
         return false;
      }
    }
    
   public class ldif_attribute implements Symbol {
      String name, value;
      /**
       * For member values the text after the first "cn=" is kept and cut at the last ",mail=":
       * "cn=Team,mail=t" gives "Team"; without ",mail=" everything after "cn=" stays.
       */
      public void reduce0(identifier id, Literal sep, multi_line val) { 
          name = id.s;
          value = val.s;
          if (name.equals("member")) {
             int p1 = value.indexOf("cn=") + 3;
             value = value.substring(p1);
             p1 = value.lastIndexOf(",mail=");
             if (p1 > 0) 
                value = value.substring(0, p1);
          } 
      }
      /**
       * This form decodes the collected value with Base64 before storing it.
       */
      public void reduce1(identifier id, Literal sep, multi_line val) { 
                          name = id.s;
                          value = Base64.decodeString(val.s); }
      public boolean process(byte state_) { 
         switch(state_) {
            case 0 : reduce0((identifier) st(0), (Literal) st(1), (multi_line) st(2)); return true;
            case 1 : reduce1((identifier) st(0), (Literal) st(1), (multi_line) st(2)); return true;
         }
         return false;
      }
   }

   public class one_line extends vliteral implements Symbol {
      public one_line() {}
      public boolean process(byte state_) { 
         while (peek() != '\n' && peek() != '\r' && peek() != EOF) b.append((char)get());
         s = new String(b); 
         return s.length() > 0; 
      }
   }

   public class ldif_seq implements Symbol {
      /**
       * Each reduction adds the entry just completed to entries; the sequence symbol itself holds
       * no data.
       */
      public void reduce0(ldif_seq seq, ldif_entry en, Literal sep) { entries.add(en); }
      public void reduce1(ldif_entry en, Literal sep) { entries.add(en); }
      public boolean process(byte state) { 
         switch(state) {
            case 0 : reduce0((ldif_seq) st(0), (ldif_entry) st(1), (Literal) st(2)); return true;
            case 1 : reduce1((ldif_entry) st(0), (Literal) st(1)); return true;
         }
         return false;
    }
  }

   class literal {
      String s;
   }
   
   /**
    * Adds a buffer that process fills one character at a time before copying it into s.
    */
   class vliteral extends literal {
    
      StringBuffer b = new StringBuffer();
   }
   
   /**
    * Maps this grammar's symbol numbers to new symbol objects and separator literals; numbers not
    * listed return null.
    */
   public Symbol create(short s) {
      switch (s) {
         case 5 : return new ldif_seq();
         case 7 : return new ldif_entry();
         case 8 : return new Literal("\n\n"); 
         case 10 :  return new Literal("\n");
         case 13 : return new ldif_attribute();
         case 14 : return new identifier();
         case 16 : return new Literal(":");
         case 19 : return new multi_line();
         case 20 : return new Literal("::");
         case 22 : return new one_line();
         case 24 : return new Literal("\n ");
       default : return null;
      }
   }
   public short[] action() { return readTable("ldif.bertha_action"); }
   public short[] prod() { return readTable("ldif.bertha_prod");}

   /**
    * Sets inner to a whitespace grammar over the same scanner; the shorter constructors default
    * the name to "<input>" and the record length to Scanner.CRLF.
    */
   public ldif(Reader input, String name, int reclength) { 
                                                    super(input, name, reclength);
                                                    inner = new whitespace(this.input); }
   public ldif(Reader input, int reclength) { this(input, "<input>", reclength);}
   public ldif(Reader input, String name) { this(input, name, Scanner.CRLF); }
   public ldif(Reader input) { this(input, "<input>", Scanner.CRLF); }
   public ldif(String name, int reclength) throws FileNotFoundException { this(new FileReader(name), name, reclength); }
   public ldif(String name) throws FileNotFoundException { this(name, Scanner.CRLF); }
   /**
    * Decodes the file with the named charset, whereas the FileReader constructors use the platform
    * default.
    */
   public ldif(String filename, String encoding) throws UnsupportedEncodingException, FileNotFoundException {
                   this(new InputStreamReader(new FileInputStream(filename), encoding), filename, Scanner.CRLF); }
}
