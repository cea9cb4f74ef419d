/*
 * Describes one tab: its tag, fragment class and arguments are fixed at construction, while
 * fragment starts null and can be assigned later.
 */
package com.chat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

final class TabInfo {

  final String tag;
  final Class<? extends Fragment> fragmentClass;
  final Bundle args;
  Fragment fragment;

  TabInfo(String tag, Class<? extends Fragment> fragmentClass, Bundle args) {
    this.tag = tag;
    this.fragmentClass = fragmentClass;
    this.args = args;
  }
}
