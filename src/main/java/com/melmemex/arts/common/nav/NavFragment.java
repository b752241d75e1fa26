/*
 * Bottom navigation bar that swaps four tab fragments inside a host container and opens an add
 * screen from a center image. The view is inflated and the buttons bound in onCreateView, and the
 * host must then call setup. setup stores the fragment manager, the container id and two
 * listeners, removes leftover fragments and selects the home tab. Each selection goes through
 * doSelect: tapping the current tab again goes to the reselect listener, while any other tab makes
 * doTabChanged detach the old fragment, attach or create the new one, report its index and commit.
 * noticePoint forwards red-dot requests to the message tab.
 */
package com.melmemex.arts.common.nav;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.ui.main.MainHomeTabFragment;
import com.melmemex.arts.ui.main.MainMeTabFragment;
import com.melmemex.arts.ui.main.MainShowTabFragment;
import com.melmemex.arts.ui.main.MainStudyTabFragment;
import com.melmemex.arts.ui.main.MainTabFragment;
import com.melmemex.arts.ui.show.add.ShowAddFragment;

import java.util.List;

public class NavFragment extends Fragment implements View.OnClickListener {

    /**
     * Called only when the already selected tab is tapped again.
     */
    public interface OnNavigationReselectListener {
        void onReselect(NavigationButton navigationButton);
    }

    /**
     * Called on every actual tab change, with the index derived from the new tab's fragment type.
     */
    public interface OnNavigationListener {
        void onReselect(NavigationButton navigationButton, int index);
    }

    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private NavigationButton mNavHome;
    private NavigationButton mNavMsg;
    private NavigationButton mNavParadise;
    private NavigationButton mNavMe;
    /**
     * Null until the first doSelect; it is compared by identity to detect reselection.
     */
    private NavigationButton mCurrentNavButton;
    private RoundedImageView addPushRIV;

    private OnNavigationReselectListener mOnNavigationReselectListener;
    private OnNavigationListener mOnNavigationListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_nav, container, false);

        initView(root);
        return root;
    }

    protected void initView(View root) {
        mNavHome = (NavigationButton) root.findViewById(R.id.nav_item_home);
        mNavMsg = (NavigationButton) root.findViewById(R.id.nav_item_msg);
        mNavParadise = (NavigationButton) root.findViewById(R.id.nav_item_paradise);
        mNavMe = (NavigationButton) root.findViewById(R.id.nav_item_me);
        addPushRIV = (RoundedImageView) root.findViewById(R.id.addPushRIV);

        mNavHome.init(R.drawable.main_tab_icon_home,
                R.string.main_tab_name_home,
                MainTabFragment.class);
        mNavMsg.init(R.drawable.main_tab_icon_study,
                R.string.main_tab_name_msg,
                MainStudyTabFragment.class);
        mNavParadise.init(R.drawable.main_tab_icon_show,
                R.string.main_tab_name_paradise,
                MainShowTabFragment.class);
        mNavMe.init(R.drawable.main_tab_icon_me,
                R.string.main_tab_name_me,
                MainMeTabFragment.class);

        // 设置点击监听
        mNavHome.setOnClickListener(this);
        mNavMsg.setOnClickListener(this);
        mNavParadise.setOnClickListener(this);
        mNavMe.setOnClickListener(this);
        addPushRIV.setOnClickListener(this);
    }

    /**
     * The only other view registered with this listener is addPushRIV, so any non-button click
     * opens the add screen.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof NavigationButton) {
            NavigationButton nav = (NavigationButton) v;
            doSelect(nav);
            return;
        }
        ShowAddFragment.show(mContext);
    }

    /**
     * Must run after onCreateView, because it selects mNavHome. onNavigationListener must be
     * non-null, because doTabChanged calls it without a check.
     */
    public void setup(Context context, FragmentManager fragmentManager,
                      int contentId, OnNavigationReselectListener onNavigationReselectListener,
                      OnNavigationListener onNavigationListener) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mContainerId = contentId;
        mOnNavigationReselectListener = onNavigationReselectListener;
        mOnNavigationListener = onNavigationListener;

        // Removes every fragment the manager already holds except this one, so the container is
        // empty before the home fragment is added.
        clearOldFragment();
        doSelect(mNavHome);
    }

    /**
     * Indexes 0 to 3 map to home, message, paradise and me; any other value is ignored, and the
     * null checks skip calls made before the view exists.
     */
    public void select(int index) {
        switch (index) {
            case 0:
                if (mNavHome != null) {
                    doSelect(mNavHome);
                }
                break;
            case 1:
                if (mNavMsg != null) {
                    doSelect(mNavMsg);
                }
                break;
            case 2:
                if (mNavParadise != null) {
                    doSelect(mNavParadise);
                }
                break;
            case 3:
                if (mNavMe != null) {
                    doSelect(mNavMe);
                }
                break;
        }
    }

    private void clearOldFragment() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        final List<Fragment> fragments = mFragmentManager.getFragments();
        boolean doCommit = false;
        if (transaction == null || fragments == null) {
            return;
        }
        if (fragments.size() == 0) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != this) {
                transaction.remove(fragment);
                doCommit = true;
            }
        }

        if (doCommit) {
            // commitNow applies the removals at once, before setup's doSelect adds the home
            // fragment in a later transaction.
            transaction.commitNow();
        }
    }

    private void doSelect(NavigationButton newNavButton) {
        // The event is posted on every call, including reselects.
        EventBus.getDefault().post(new XfgAppIndexEntity(), "show_activity");
        NavigationButton oldNavButton = null;
        if (mCurrentNavButton != null) {
            oldNavButton = mCurrentNavButton;

            // A reselect starts no transaction and leaves the selected states unchanged.
            if (oldNavButton == newNavButton) {
                onReselect(oldNavButton);
                return;
            }
            oldNavButton.setSelected(false);
        }

        newNavButton.setSelected(true);
        doTabChanged(oldNavButton, newNavButton);

        mCurrentNavButton = newNavButton;
    }

    private void doTabChanged(NavigationButton oldNavButton, NavigationButton newNavButton) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        if (oldNavButton != null) {
            if (oldNavButton.getFragment() != null) {
                // Detach keeps the fragment instance in the manager, so a later attach brings back
                // the same instance instead of a new one.
                transaction.detach(oldNavButton.getFragment());
            }
        }

        if (newNavButton != null) {
            if (newNavButton.getFragment() == null) {
                // The tab's fragment is created lazily from its class name with no arguments on
                // the first selection, then cached on the button.
                Fragment fragment = Fragment.instantiate(mContext,
                        newNavButton.getClx().getName(),
                        null);

                transaction.add(mContainerId, fragment, newNavButton.getTag());
                newNavButton.setFragment(fragment);
            } else {
                transaction.attach(newNavButton.getFragment());
            }

            // index starts at 0, so the home tab, whose class is MainTabFragment, reports 0
            // whether or not its fragment is a MainHomeTabFragment.
            int index = 0;
            if (newNavButton.getFragment() instanceof MainHomeTabFragment) {
                index = 0;
            } else if (newNavButton.getFragment() instanceof MainStudyTabFragment) {
                index = 1;
            } else if (newNavButton.getFragment() instanceof MainShowTabFragment) {
                index = 2;
            } else if (newNavButton.getFragment() instanceof MainMeTabFragment) {
                index = 3;
            }

            // The listener hears about the change before the transaction is committed.
            mOnNavigationListener.onReselect(newNavButton, index);
        }

        // commitAllowingStateLoss lets the switch go through even after the host has saved its
        // state, at the cost of that change possibly not being restored.
        transaction.commitAllowingStateLoss();
    }

    private void onReselect(NavigationButton navigationButton) {
        OnNavigationReselectListener listener = this.mOnNavigationReselectListener;
        if (listener != null) {
            listener.onReselect(navigationButton);
        }
    }

    /**
     * Only the message tab can show a red dot.
     */
    public void noticePoint(int noticeType) {
        if (mNavMsg != null) {
            mNavMsg.showRedDot(noticeType);
        }
    }
}
