/*
 * Describes one navigation entry as an id, a string resource for its name, an icon resource and
 * the Fragment it shows.
 */
package com.solvetia.ai.iplay.model;

import androidx.fragment.app.Fragment;

public class NavigationItem {

  private Fragment fragment;

  private int id;

  private int iconRes;

  private int nameRes;

  /**
   * The parameter order is id, nameRes, iconRes, fragment; nameRes and iconRes are both int, so
   * swapping them still compiles.
   */
  public NavigationItem(int id, int nameRes, int iconRes, Fragment fragment) {
    this.id = id;
    this.nameRes = nameRes;
    this.iconRes = iconRes;
    this.fragment = fragment;
  }

  public Fragment getFragment() {
    return fragment;
  }

  public int getIconRes() {
    return iconRes;
  }

  public int getId() {
    return id;
  }

  public int getNameRes() {
    return nameRes;
  }

  public void setFragment(Fragment fragment) {
    this.fragment = fragment;
  }

  public void setIconRes(int iconRes) {
    this.iconRes = iconRes;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setNameRes(int nameRes) {
    this.nameRes = nameRes;
  }
}
