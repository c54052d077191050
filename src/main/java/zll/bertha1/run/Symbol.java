/*
 * Grammar symbol: process(ACT_NONE) tests a terminal, and process with a production number
 * performs a reduction.
 */
package zll.bertha1.run;

public interface Symbol {
  public boolean process(byte prod);
}
