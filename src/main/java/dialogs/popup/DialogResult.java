/*
 * Outcome codes for pop-up dialogs, each paired with an int.
 */
package dialogs.popup;

public enum DialogResult {
   UNASSIGNED(0),
   NEGATIVE(-1),
   POSITIVE(1);

   private int m_tag;

   private DialogResult(int tag) {
      this.m_tag = tag;
   }
}
