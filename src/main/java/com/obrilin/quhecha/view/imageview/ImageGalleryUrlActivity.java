/*
 * Shows a full-screen pager of the image URLs passed in the launching intent, starting at the
 * given index, with a text indicator of position out of total. The adapter's item-change callback
 * keeps the indicator up to date as pages change. On a state save the pager's current item is
 * stored, and on recreation it replaces the intent index.
 */
package com.obrilin.quhecha.view.imageview;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.obrilin.quhecha.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 网络图片浏览
 * 
 */
public class ImageGalleryUrlActivity extends Activity {

	public static final String EXTRA_IMAGE_URLS = "image_urls"; // intent传入的图片urls
	public static final String EXTRA_IMAGE_INDEX = "image_index"; // 当前点击图片的index

	private static final String STATE_POSITION = "STATE_POSITION";

	private GalleryViewPager gvp_viewer;
	private TextView indicator;
	private int pagerPosition; // 当前点击图片的index

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);    
		setContentView(R.layout.image_gallery_activity);
		
		// The index defaults to 0 when the extra is absent.
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		String[] urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		final List<String> items = new ArrayList<String>();
		// The intent must carry EXTRA_IMAGE_URLS, because a null array makes Collections.addAll
		// throw.
		Collections.addAll(items, urls);

		indicator = (TextView) findViewById(R.id.tv_indicator);
		CharSequence text = getString(R.string.viewpager_indicator, 1,items.size());
		indicator.setText(text);
		MyUrlPagerAdapter mAdapter = new MyUrlPagerAdapter(this, items);
		mAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {

			@Override
			public void onItemChange(int currentPosition) {
				// currentPosition is 0-based, so position 2 of 5 images shows with the arguments 3
				// and 5.
				CharSequence text = getString(R.string.viewpager_indicator, currentPosition + 1, items.size());
				indicator.setText(text);
			}

		});
		gvp_viewer = (GalleryViewPager) findViewById(R.id.gvp_viewer);
		// Keeps up to three pages on each side of the current one alive.
		gvp_viewer.setOffscreenPageLimit(3);
		gvp_viewer.setAdapter(mAdapter);

		// After recreation, such as a rotation, the saved position takes the place of the index
		// from the intent.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		gvp_viewer.setCurrentItem(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Reads the pager's current item rather than pagerPosition, so pages the user swiped to
		// are kept.
		outState.putInt(STATE_POSITION, gvp_viewer.getCurrentItem());
	}
}
