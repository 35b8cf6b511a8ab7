package com.galvimex.andsportfive.bo;

/**
 * Which match events are shown as comments. A set flag shows the comment variant of that event
 * kind instead of the plain event. All flags start off.
 */
public class Configuration {

  public boolean isSubstitutionComments;
  public boolean isCardComments;
  public boolean isGoalComments;
  public boolean isTimetableComments;

  public Configuration() {
  }
}
