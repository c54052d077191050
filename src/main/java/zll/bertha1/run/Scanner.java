package zll.bertha1.run;

import java.io.Reader;

import zll.lib.util.BufferedReader;

public class Scanner {
   private BufferedReader reader;
   private String name;



   /** End of file is (-1)*/
   public static final int EOF=-1;

   /** CR+LF character is (-2)*/
   public static final int CRLF=-2;

   /** Zeilennummer aktuelle Zeile */
   protected int row() {return reader.getLineNumber();};

   /** Spaltennummer aktuelle Zeile */
   protected int col() {return reader.getColumnNumber();}

   protected String name(){return name;}
   /**
    * Used by the parser to measure how many characters a candidate terminal consumed since push.
    */
   protected int count(){ return reader.getReadCount();}
   protected int readMatch(){ return reader.readMatch();}
   /**
    * push, reset and pop bracket the trial of each candidate terminal; skip then consumes the
    * winning length.
    */
   protected void push(){ reader.push();}
   protected void reset(){ reader.reset();}
   protected void pop(){ reader.pop();}
   protected void skip(int numchars){ reader.skip(numchars);}

   /**
   *  Read one character from the input.
   *  End of File is (-1) and CR+LF is (-2)
   */
   protected int get(){
      return reader.read();
   }

   /**  Pruefe das n-te Zeichen ohne es zu lesen */
   protected int peek(int lookahead){
      return reader.peek(lookahead);
   }

   /**
   * Teste und lese ein String.
   */
   protected boolean get(String literal){
      return reader.read(literal);
   }

   /**
   * Das String steht an.
   */
   protected boolean peek(String literal){
      return reader.peek(literal);
   }

   /**
   * Creates a scanner over the given reader.
   */
   public Scanner(Reader input,String name,int reclength){
         this.reader=new BufferedReader(input,reclength);
         this.name =name;
   }
   /**
    * Closes the reader only when the scanner is garbage collected, which is not at a predictable
    * time.
    */
   protected void finalize() throws Throwable {  reader.close(); }

}
