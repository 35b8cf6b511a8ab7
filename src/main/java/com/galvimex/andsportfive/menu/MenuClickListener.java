package com.galvimex.andsportfive.menu;

/**
 * Implemented by the screens that host the side menu.
 */
public interface MenuClickListener {

  void onMenuClick(int menuId);

  /**
   * Menu id of the current screen.
   */
  int getCurrentMenuId();
}
