package com.galvimex.andsportfive.util;

/**
 * Formation slots of a line-up.
 */
public class FormationFactory {

  /**
   * The formation slot numbers in drawing order for a formation such as "4231" (one digit per
   * row, keeper excluded): index 0 is the keeper's slot 1, then the rows follow one after the
   * other, so the slots run 2..11 for a full eleven.
   */
  public static int[] getFormation(String formation) {
    int players = 1;
    for (int i = 0; i < formation.length(); i++) {
      players += Character.digit(formation.charAt(i), 10);
    }
    final int[] slots = new int[players];
    for (int i = 0; i < players; i++) {
      slots[i] = i + 1;
    }
    return slots;
  }
}
