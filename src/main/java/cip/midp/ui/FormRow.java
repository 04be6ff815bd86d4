/*
 * Records where one form row sits: its index, its vertical offset and height, the first and last
 * items it spans, and the ScrollList that owns it. The fields stay public and mutable, and
 * toString prints every field except the owner.
 */
package cip.midp.ui;

/**
 * Represents a row of items in a form.
 */
final class FormRow
{
   public int index;
   public int offset;
   public int height;
   public int first;
   public int last;
   final ScrollList owner;

   public FormRow(ScrollList owner, int index, int offset, int height, int first, int last)
   {
      this.owner = owner;
      this.index = index;
      this.offset = offset;
      this.height = height;
      this.first = first;
      this.last = last;
   }

   @Override
   public String toString()
   {
      return "FormRow (index=" + index + " first=" + first + " last=" + last + " offset=" + offset + " height=" + height + ")";
   }
}
