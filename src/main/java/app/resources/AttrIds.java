/*
 * Holds a fixed array of two attribute resource ids.
 */
package app.resources;

public final class AttrIds {
   public static final int[] attrIds;

   static {
      attrIds = new int[]{2130969300, 2130969349};
   }
}
