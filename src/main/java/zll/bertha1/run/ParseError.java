/*
 * Unchecked parse error whose message starts with the scanner's name and (row,col) position.
 */
package zll.bertha1.run;

public class ParseError extends RuntimeException {

   public ParseError(Scanner sc,String msg){
       super(sc.name()+"("+sc.row()+","+sc.col()+"): "+msg);
   }
}
