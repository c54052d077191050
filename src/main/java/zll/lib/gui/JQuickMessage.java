/*
 * Static shortcuts for JOptionPane dialogs with no parent component; the confirm forms return the
 * button chosen, to be compared with YES, NO and CANCEL.
 */
package zll.lib.gui;

import javax.swing.JOptionPane;

/** Provides a series of functions for quick popup messages.
 */
public class JQuickMessage
{
   // These values match JOptionPane's YES_OPTION, NO_OPTION and CANCEL_OPTION.

   public static final int YES = 0;
   public static final int NO = 1;
   public static final int CANCEL = 2;

   public static void Ok(String msg) { JOptionPane.showMessageDialog(null, msg, "Message", JOptionPane.INFORMATION_MESSAGE); }
   public static void Ok(String title, String msg) { JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE); }
   /**
    * Closing the dialog without choosing returns JOptionPane.CLOSED_OPTION, -1, which matches none
    * of the constants; these questions show the error-message icon.
    */
   public static int YesNo(String msg) { return JOptionPane.showConfirmDialog(null, msg, "Question", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE); }
   public static int YesNo(String title, String msg) { return JOptionPane.showConfirmDialog(null, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE); }
   public static int YesNoCancel(String msg) { return JOptionPane.showConfirmDialog(null, msg, "Question", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE); }
   public static int YesNoCancel(String title, String msg) { return JOptionPane.showConfirmDialog(null, msg, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE); }
}
