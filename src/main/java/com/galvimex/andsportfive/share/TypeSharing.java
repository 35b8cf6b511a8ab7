package com.galvimex.andsportfive.share;

/**
 * Kind of content a ShareData shares.
 */
public enum TypeSharing {
  PHOTO
}
