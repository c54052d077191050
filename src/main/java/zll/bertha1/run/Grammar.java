package zll.bertha1.run;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Stack;

import zll.lib.util.ShortFileInputStream;

/**
 * Table-driven shift/reduce parser. Subclasses supply the action and
 * production tables and create the symbols for the grammar.
 */

public abstract class Grammar
{
   /** Marks the end of a row in the action table */
   public static final byte ACT_NONE=0;
   /** Shift this Symbol */
   public static final byte ACT_SHIFT=1;
   /** Goto the next state */
   public static final byte ACT_GOTO=2;
   /** Error flag: bad associativity */
   public static final byte ACT_ASSOC=3;
   /** Reduce by a production */
   public static final byte ACT_REDUCE=4;
   /** Accept this grammar */
   public static final byte ACT_ACCEPT=9;
   /** Syntax Error  */
   public static final byte ACT_SYNTAX=10;
   /** Shift/Reduce conflict not fixable */
   public static final byte ACT_SRERROR=20;
   /** Reduce/Reduce conflict not fixable */
   public static final byte ACT_RRERROR=21;

   public Grammar inner=null;

   /**
    * Creates the Symbol for the given symbol number. This depends on
    * the concrete grammar.
    */
   public abstract Symbol create(short sym);

   /**
    * Action table as triples (symbol, action, target); each row ends where the symbol slot is
    * ACT_NONE, and a state number is the index where its row starts.
    */
   public abstract short[] action();
   /**
    * Production table as triples at prod_idx: left-hand symbol, production number passed to
    * process, and right-hand side length.
    */
   public abstract short[] prod();
   final short []action,prod;

   /**
    * Returns null if the resource is missing, which makes the constructor throw. The resource is
    * opened a second time only to count its bytes.
    */
   public short[] readTable(String name){
      InputStream is=getClass().getResourceAsStream(name);
      short [] sp=null;
      if (is!=null) try {
         ShortFileInputStream in=new ShortFileInputStream(is);
         // a second stream is used to count the bytes of the table
         is=getClass().getResourceAsStream(name);
         int size=0;
         try {
           while(is.read()!=-1) size++;
         } catch(IOException e) {}
         // Two bytes per short, so an odd trailing byte is dropped; for example, 10 bytes give 5
         // shorts.
         sp=new short[size/2];
         in.read(sp);
      }
      catch (IOException e) {}
      return sp;
   }

   // ************************************************************

   int bp=0;
   Stack stk=new Stack();
   private final static short trace_size=16;

   /**
    * Offsets count from bp, the first stack element of the production being reduced, so st(0) is
    * its leftmost symbol. This is meaningful only inside process during a reduction.
    */
   public Symbol st(int offs){
       return ((StackElem)stk.elementAt(bp+offs)).obj;
   }

   private short[] state_trace=new short[trace_size];



   /** If true, the most recent parser states are recorded */
   public boolean StateTrace=false;

   /**
    * Keeps the last 16 states with the newest at index 0. Does nothing unless StateTrace is set.
    */
   private void StackTrace(short state){

      if (!StateTrace) return;
      for(int i=trace_size-1;i>0;i--){
         state_trace[i]=state_trace[i-1];
      }
      state_trace[0]=state;
}

   /** End of file is (-1) */
   public static final int EOF=-1;

   protected Scanner input;

   /** Read one character from the input.
   *   End of File is (-1) and CR+LF is (-2)
   */
   public int get(){return input.get();}

   /** Pruefe das n-te Zeichen ohne es lesen */
   public int peek(int lookahead){return input.peek(lookahead);}

   public int peek(){return input.peek(0);}

   /** Zeilennummer aktuelle Zeile */
   public int row(){return input.row();};

   /** Spaltennummer aktuelle Zeile */
   public int col(){return input.col();}

   /**  Teste und lese ein String. */
   public boolean get(String s){ return input.get(s);}

   /** Das String steht an. */
   public boolean peek(String s){return input.peek(s);}

   /** Creates a parser reading from the given input. */

   public Grammar(Reader input,String name,int reclength){
           this(new Scanner(input,name,reclength));
   }

      /** Creates a parser reading from the given scanner.
         */
   public Grammar(Scanner scanner){
      input=scanner;
      // Called before subclass field initializers run, so action() and prod() must not rely on
      // subclass instance fields.
      action=this.action();
      prod=this.prod();
      if( action==null || prod==null )
         throw new ParseError(input,"FATAL: Could not create parse tables");
   }

   /** Parse the input. Throw ParseError on failure. */
   public void Parse() throws ParseError {
      // empty the stack
      stk.removeAllElements();
      StackElem tos=new StackElem();
      StackElem aos=null;
      boolean more_parsing=true;

      do {
         short action_idx=tos.state;
         StackTrace(tos.state);
         if (tos.obj==null) {
            /* No symbol yet: reuse the lookahead saved before the last
             * reduction, or scan for the longest matching terminal
             * of this state.
             */
            if ( aos!=null && aos.obj!=null ){
               // Restores the lookahead that was saved when the last reduction overwrote tos.
               tos=aos;aos=null;
            } else {
               if (action[action_idx]!=ACT_NONE) {
                  if (inner!=null)
                     inner.Parse();
                  int len=0;
                  short action_idx_long=action_idx;
                  // Each candidate terminal starts from the pushed position and is reset to it
                  // afterwards. The longest match wins; on a tie the earlier entry in the row is
                  // kept because of the strict n>len.
                  input.push();
                  while (action[action_idx]!=ACT_NONE) {
                     int sym=action[action_idx];
                     // even symbol numbers are terminals
                     if ((sym&1)==0) {
                        Symbol obj=create((short)sym);
                        if( obj.process(ACT_NONE) ){
                           // If process consumed nothing (Literal only peeks), the match length
                           // comes from readMatch instead.
                           int n=input.count();
                           if ( n==0)
                              n=input.readMatch();
                           if ( n>len ) {
                              len=n;
                              tos.sym=(short)sym;
                              tos.obj=obj;
                              // Remembers where the winning entry sits so that the action lookup
                              // starts there.
                              action_idx_long=action_idx;
                           }
                        }
                        input.reset();
                     }
                     action_idx+=3;
                  }
                  input.pop();

                  // With no match, action_idx stays on the row terminator, and that terminator's
                  // action slot decides what happens next.
                  if( len>0 ){
                     input.skip(len);
                     action_idx=action_idx_long;
                  }
               }
            }
         }

         // Also finds the goto entry for an odd nonterminal left in tos by a reduction.
         while (action[action_idx]!=ACT_NONE &&
                (tos==null || action[action_idx]!=tos.sym))
            action_idx+=3;

         switch ( action[action_idx+1] ) {

            // push the current element and start a new one
            case ACT_SHIFT:
            case ACT_GOTO:
               // The pushed element and the new lookahead element both carry the target state.
               tos.state=action[action_idx+2];
               stk.push(tos);
               tos=new StackElem();
               tos.state=action[action_idx+2];
               break ;

            case ACT_ASSOC:
               throw new ParseError(input,"Associativity Error");

            // Reduce to object: the production's routine reads its symbols via st()
            case  ACT_REDUCE:
               // Saves the lookahead before tos is reused for the reduced nonterminal.
               aos=new StackElem(tos);
               short prod_idx=action[action_idx+2];
               // For example, with 5 stack elements and a right-hand side of length 2, bp is 3, so
               // st(0) and st(1) are elements 3 and 4.
               bp=stk.size()-prod[prod_idx+2];
               tos.obj=create(tos.sym=prod[prod_idx]);
               if( tos.obj.process((byte)prod[prod_idx+1]) ){
                  // Pops the right-hand side. The next state is the exposed top's state, or 0 on
                  // an empty stack, and the next pass finds the goto for the nonterminal from
                  // there.
                  stk.setSize(bp);
                  tos.state=(stk.size()==0?0:((StackElem)stk.peek()).state);
                  break;
               } else {
                  throw new ParseError(input,"FATAL: Reduction routine has failed");
               }

            case  ACT_ACCEPT:
                  more_parsing=false;
                  break;

             // ERROR: Produce an error message
             case ACT_SYNTAX:
               throw new ParseError(input,"Syntax Error");

            default:
               throw new ParseError(input,"FATAL: Internal Error");
         }
      } while ( more_parsing  );
   }

   /**
   *  This Class holds a parser stack element.
   */

   static class StackElem {
      /** Das aktuelle temporaere Symbol, oder Phrase als ganzes*/
      public Symbol obj;
      public short state;
      public short sym;

      public StackElem(StackElem tos) {
         this.obj=tos.obj;
         this.state=tos.state;
         this.sym=tos.sym;
      }

      public StackElem() {
         this.obj=null;
         this.state=0;
         this.sym=0;
      }
   }

   /**
   * convenience function to parse a string literal.
   */
   public class Literal implements Symbol {
      /**
       * Only peeks and never consumes, so the parser measures the match with readMatch and skips
       * it itself.
       */
      String literal;
      public Literal(String literal){
         this.literal=literal;
      }

      public boolean process(byte prod){
         return peek(literal);
      }
   }


   /**
   * Parse error reported at the current input position.
   */
   public class ParseException extends ParseError {

      public ParseException(String msg){
          super(input,msg);
      }
   }

    /**
     * Joins the arguments without separators, so {"a","b"} gives "ab" and an empty array gives "".
     */
    public static String ArgString(String []args){
      StringBuffer expr=new StringBuffer();
      for( int i=0; i<args.length; i++ )
         expr.append(args[i]);
      return expr.toString();
   }
}
