/*
 * Maps a component to an ElementKind indexed by its flag bits from bit 16 up; flags 0x20005 select
 * ElementKind.values()[2].
 */
package unnamed;

public final class ElementKindTable extends ElementTable {
   public ElementKindTable() {
      this.modes = ElementKind.values();
   }

   @Override
   public final Enum getMode(int componentIndex) {
      return (ElementKind)this.modes[this.flags[componentIndex] >> 16];
   }
}
