package zll.lib.gui;

import java.awt.Dimension;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

/** Write an 'int' into a text field. get/setValue behave exactly as expected.
 */
public class JIntegerField extends JTextField
{
   /**
    * The last committed value. Typed text only reaches it when focus is lost for good.
    */
   int value;

   public JIntegerField(int value)
   {
      this(value, 3);
   }
   public JIntegerField(int value, int cols)
   {
      super(""+value, cols);
      this.value = value;
      setHorizontalAlignment(SwingConstants.RIGHT);
   }

   /** Preferred, minimum and maximum size all return the same size, computed
   *   from the column count and the font size.
   */
   public Dimension getMaximumSize() { return new Dimension(getColumns() * getColumnWidth(), (getFont().getSize() * 3) / 2); }
   public Dimension getMinimumSize() { return getMaximumSize(); }
   public Dimension getPreferredSize() { return getMaximumSize(); }

   /**
    * The text is rewritten from value on every focus event. On a permanent focus loss, text that
    * is not an integer becomes 0.
    */
   public void processFocusEvent(FocusEvent f)
   {
      if (!f.isTemporary())
      {
         switch (f.getID())
         {
         case FocusEvent.FOCUS_LOST:
            try
            {
               value = Integer.parseInt(getText());
            }
            catch (NumberFormatException ex)
            {
               value = 0;
            }
            break;
         }
      }
      setText(""+value);
      // Called after value is updated, so focus listeners already see the new value.
      super.processFocusEvent(f);
   }

   public int getValue()
   {
      return value;
   }

   public void setValue(int value)
   {
      setText(""+(this.value = value));
   }
}
