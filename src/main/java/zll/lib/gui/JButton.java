package zll.lib.gui;

import java.awt.Dimension;

public class JButton extends javax.swing.JButton
{
   /**
    * This same Dimension object is returned by all three size getters, so changing it resizes the
    * button.
    */
   Dimension dim;

   /** Constructs a JButton object labeled label with the given tool tip and a
   *   fixed size of width by height.
   */
   public JButton(String label, int width, int height, String toolTip)
   {
      super(label);
      setToolTipText(toolTip);
      dim = new Dimension(width, height);
   }

   /** Constructs a JButton object labeled label, using the label as tool tip,
   *   with a fixed size of width by height.
   */
   public JButton(String label, int width, int height)
   {
      // The label also serves as the tool tip.
      this(label, width, height, label);
   }

   /** Preferred, minimum and maximum size all return the fixed dimension, so
   *   that a LayoutManager does not grow the button.
   */
   public Dimension getPreferredSize() { return dim; }
   public Dimension getMinimumSize() { return dim; }
   public Dimension getMaximumSize() { return dim; }
}
