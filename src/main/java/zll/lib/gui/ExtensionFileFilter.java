package zll.lib.gui;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/** A FileFilter for a JFileChooser that shows folders and the files whose
 *  name ends in one of the added extensions, in any case.
 */
public class ExtensionFileFilter extends FileFilter
{
   Vector extensions = new Vector();
   String description = "";

   public void addExtension(String extension)
   {
      extensions.addElement("." + extension.toLowerCase());
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   public String getDescription() { return description; }

   public boolean accept(File f)
   {
      if (f.isDirectory()) return true;
      String name = f.getName().toLowerCase();
      for (int i = 0; i < extensions.size(); i++)
         if (name.endsWith((String)extensions.elementAt(i))) return true;
      return false;
   }
}
