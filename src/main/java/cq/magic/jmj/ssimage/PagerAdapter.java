package cq.magic.jmj.ssimage;

/**
 * The pager adapter TouchImageActivity's ViewPager takes.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
