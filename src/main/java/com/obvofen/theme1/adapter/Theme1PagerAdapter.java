package com.obvofen.theme1.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvofen.config.Rconfig;
import com.obvofen.model.banner.Banner;

import java.util.ArrayList;

/**
 * Tablet home banner pager. It loops over the server's banners: it has twenty rounds of pages,
 * page n shows banner n % size, and when a swipe comes to rest on a first or last page the
 * pager jumps back to the same banner in the middle round. A tap opens the banner's url.
 */
public class Theme1PagerAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener {

	private static final int ROUNDS = 20;
	private Context mContext;
	private ArrayList<Banner> mListBanner;
	private ViewPager mViewPager;

	/** The pages are plain views, so the fragment manager is not needed. */
	public Theme1PagerAdapter(Context context, FragmentManager fragmentManager,
			ArrayList<Banner> banners) {
		mContext = context;
		mListBanner = banners;
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
	}

	@Override
	public int getCount() {
		return mListBanner.size() * ROUNDS;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Banner banner = mListBanner.get(position % mListBanner.size());
		View page = LayoutInflater.from(mContext).inflate(
				Rconfig.layout("theme1_banner_top"), container, false);
		ImageView image = (ImageView) page.findViewById(Rconfig
				.id("image_banner_top"));
		ImageLoader.getInstance().displayImage(banner.getImage(), image);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = banner.getUrl();
				if (url != null && !url.equals("")) {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
				}
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state != ViewPager.SCROLL_STATE_IDLE || mViewPager == null) {
			return;
		}
		int position = mViewPager.getCurrentItem();
		if (position == 0 || position == getCount() - 1) {
			int size = mListBanner.size();
			mViewPager.setCurrentItem(size * ROUNDS / 2 + position % size, false);
		}
	}
}
