/*
 * Checks with a counting anonymous subclass that AbsTabFragment calls loadData on its first onShow
 * and not on later ones.
 */
package com.bratanix.launcher.fragment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbsTabFragmentTest {
    /**
     * Kept on the test instance so the anonymous subclass can increment it.
     */
    int loads;

    @Test
    public void loadDataOnFirstShowOnly() {
        AbsTabFragment f = new AbsTabFragment() {
            protected void loadData() { loads++; }
            public void onHide() {}
            public boolean onBackPressed() { return false; }
        };
        f.onShow();
        assertEquals(1, loads);
        f.onShow();
        assertEquals(1, loads);
    }
}
