/*
 * Base activity that places a single TitleFragment into a container chosen by a subclass. On every
 * resume it asks the fragment to refresh the user info and to request the optional-stock list
 * again.
 */
package com.zalvafen.dzcj.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zalvafen.dzcj.fragment.TitleFragment;

public class BaseTitleActivity extends BaseActivity {

    private TitleFragment mTitleFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
    }

    /**
     * Adds the fragment only once per activity instance. State loss is allowed, so a call after
     * the state is saved doesn't throw, and the commit is skipped if the fragment manager is
     * already destroyed.
     */
    protected void addTitle(int resid) {
        if (mTitleFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mTitleFragment = new TitleFragment();
            transaction.add(resid, mTitleFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            if (!getSupportFragmentManager().isDestroyed())
                transaction.commitAllowingStateLoss();
        }
    }

    protected void updateTitleData() {
        if (mTitleFragment != null)
            mTitleFragment.updateUserInfo();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, and also on the first resume, when the fragment's view may
        // not exist yet; updateUserInfo checks its views for null.
        updateTitleData();
        super.onResume();
    }
}
