/*
 * Maps each Material's ordinal to a small case number so a switch over a material can index an int
 * array.
 */
package galtarel;

import org.bukkit.Material;

/** The switch map javac makes for {@code switch (material)}: 1..6 for the six chestplates, 0 for every other material. */
final class MaterialFlags {
   /**
    * Sized to every Material constant, so any ordinal is a valid index; entries not set below stay
    * 0.
    */
   static final int[] flags = new int[Material.values().length];

   static {
      flags[Material.LEATHER_CHESTPLATE.ordinal()] = 1;
      flags[Material.CHAINMAIL_CHESTPLATE.ordinal()] = 2;
      flags[Material.IRON_CHESTPLATE.ordinal()] = 3;
      flags[Material.GOLDEN_CHESTPLATE.ordinal()] = 4;
      flags[Material.DIAMOND_CHESTPLATE.ordinal()] = 5;
      flags[Material.NETHERITE_CHESTPLATE.ordinal()] = 6;
   }
}
