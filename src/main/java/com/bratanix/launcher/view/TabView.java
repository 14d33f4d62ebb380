/*
 * Hooks for a tab's content on show, hide and back-key presses.
 */
package com.bratanix.launcher.view;

public interface TabView {
    public void onShow();
    public void onHide();
    public boolean onBackPressed();
}
