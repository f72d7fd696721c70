/*
 * Splits a flat list into pages of six items and shows each page as a three-column grid inside a
 * ViewPager that fills this layout. setPageDatas stores the list and installs a PagerAdapter. For
 * each page the pager asks for, that adapter builds a fresh RecyclerView. The grid's own adapter
 * maps grid positions back to list indices and gets its holders from the supplied creator.
 */
package com.vivo.fingerprint.activity.quickstart.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Paged layout of app items: a ViewPager whose pages are grids of PAGE_SIZE items (COLUMNS per
 * row). Holders are bound with the item's position in the whole list.
 */
public class CustomPageLayout extends FrameLayout {
    private static final int PAGE_SIZE = 6;
    private static final int COLUMNS = 3;
    private ViewPager mViewPager;
    /**
     * Read by getPageCount, and so by the pager's getCount; it is null before the first
     * setPageDatas, when the count is 0.
     */
    private List mDatas;

    public CustomPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public int getPageCount() {
        // Ceiling division: 13 items give (13 + 5) / 6 = 3 pages, 12 items give 2, and an empty
        // list gives 0.
        return mDatas == null ? 0 : (mDatas.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    public void setOnPageListener(ViewPager.OnPageChangeListener listener) {
        // Removes every listener, including ones added directly through getViewPager, so only the
        // given one remains.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(listener);
    }

    /**
     * Replaces the items and rebuilds every page; the pager then shows page 0.
     */
    public <T> void setPageDatas(final List<T> datas, final CustomPageViewHolderCreator creator) {
        mDatas = datas;
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return getPageCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the grid itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int page) {
                RecyclerView grid = new RecyclerView(getContext());
                grid.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
                grid.setAdapter(new RecyclerView.Adapter<AbstractHolder<T>>() {
                    @Override
                    public AbstractHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
                        return creator.createHolder(LayoutInflater.from(getContext())
                                .inflate(creator.getLayoutId(), parent, false));
                    }

                    @Override
                    public void onBindViewHolder(AbstractHolder<T> holder, int position) {
                        // Turns a grid slot into a list index: on page 1, slot 2 is item 1 * 6 + 2
                        // = 8, and the holder receives that whole-list index.
                        int index = page * PAGE_SIZE + position;
                        holder.bindView(holder, datas.get(index), index);
                    }

                    @Override
                    public int getItemCount() {
                        // The last page holds only the remainder: with 13 items, page 2 shows
                        // min(6, 13 - 12) = 1 item.
                        return Math.min(PAGE_SIZE, datas.size() - page * PAGE_SIZE);
                    }
                });
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int page, Object object) {
                // The object is the grid that instantiateItem added and returned.
                container.removeView((View) object);
            }
        });
    }
}
