/*
 * Builds a paged grid of selectable effect items for a ViewPager. Each page inflates a grid whose
 * cells are item views, and an adapter hands each page's root view to the pager. Callers create
 * pages with getPage(position, count), register them with addPage, then call
 * setPageOnclickListener so every existing cell reports clicks as page and item index pairs.
 * Selection and check state are exclusive across all pages, so choosing one cell clears every
 * other cell. Checkbox, download, name and thumbnail updates are posted to the main looper and
 * routed by page and item index; after releaseResource these posting methods do nothing.
 */
package com.vivo.fingerprint.support.plugin.effectview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.vivo.fingerprint.R;
import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.util.FoldDisplayUtils;
import com.vivo.fingerprint.support.common.LogUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the page list and the context, activity and handler that the inner Page and ItemView
 * classes read directly, so clearing them in releaseResource also stops their view updates.
 */
public class PagerView {
    private static final String TAG ="PagerView";
    /**
     * A page's place in this list is its pager position and the pPosition used by every
     * index-based method.
     */
    private List<Page> pages = new ArrayList<>();

    private Context mContext;
    private Activity mActivity;
    private OnPageItemClickListener listener;
    /**
     * Bound to the main looper so posted updates run on the UI thread whichever thread calls the
     * setItem methods; releaseResource sets it to null.
     */
    private Handler mHandler;

    public PagerView(Context mContext,Activity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Wraps each page's item callback so the tapped cell first becomes the only selecting cell,
     * then the page index, item index and view go to the given listener. Only pages present at
     * call time are wired, so call this after every addPage.
     */
    public void setPageOnclickListener(OnPageItemClickListener listener){
        this.listener = listener;
        for (int i=0;i<pages.size();i++){
            // The anonymous listener needs an effectively final copy of the loop index to know
            // which page it belongs to.
            int finalI = i;
            pages.get(i).setItemOnclickListener(new OnPageItemClickListener() {
                @Override
                public void onItemClick(int position,View view){
                    pageItemOnClick(finalI,position);
                    if(listener != null){
                        listener.onPageItemClick(pages,finalI,position,view);
                    }
                }

                // Page only ever calls onItemClick, so this page-level callback on the wrapper is
                // never reached.
                @Override
                public void onPageItemClick(List<Page> pages,int page, int position, View view) {

                }
            });
        }
    }

    public void addPage(Page page){
        pages.add(page);
    }

    public List<Page> getPages(){
        return pages;
    }

    public int getSize(){
        return  pages.size();
    }

    /**
     * An index at or past the size returns null; callers must pass a non-negative index.
     */
    public Page getPage(int position){
        if (position < pages.size()){
            return  pages.get(position);
        }
        return null;
    }

    public View getPageView(int position){
        if(position<pages.size()){
            return getPage(position).getPageView();
        }
        return null;
    }

    private void pageItemOnClick( int pPosition,int position){
        setPageItemSelecting(pPosition,position,true);
    }

    /**
     * Makes (pPosition, position) the only selecting cell by walking every cell of every page and
     * clearing the rest. Nothing happens when pPosition has no page or the target is already
     * selecting, so tapping the selected cell again changes nothing. Example: with pages of 4 and
     * 2 cells, selecting (1,0) clears the four cells of page 0 and cell (1,1), then sets (1,0).
     */
    void setPageItemSelecting(int pPosition,int position,boolean selecting){
        if(getPage(pPosition)!= null && !getPage(pPosition).isItemSelecting(position)){
            for (int i = 0;i<pages.size();i++){
                Page page = getPage(i);
                for (int cPosition=0 ; cPosition<page.getItemsSize(); cPosition++){
                    if(pPosition == i && position == cPosition){
                        page.setItemSelecting(position,selecting);
                    }else{
                        page.setItemSelecting(cPosition,false);
                    }
                }
            }
        }
    }

    /**
     * Same exclusive walk as setPageItemSelecting but on the checked flag. ItemView.setChecked
     * also copies the value into selecting, so this moves both the check mark and the highlight.
     */
    public void setPageItemChecked(int pPosition , int position , boolean checked){
        if(getPage(pPosition)!= null && !getPage(pPosition).isItemChecked(position)){
            for(int i = 0 ; i<pages.size() ; i++){
                Page page = getPage(i);
                for(int cPosition = 0 ; cPosition<page.getItemsSize() ; cPosition++){
                    if(pPosition == i && position == cPosition){
                        page.setItemChecked(position,checked);
                    }else{
                        page.setItemChecked(cPosition,false);
                    }
                }
            }
        }
    }

    /**
     * Returns a page whose grid already holds count empty cells but does not add it to the list;
     * pass the result to addPage. The index must match the position it will take, because page
     * zero gets a compact layout when it has fewer than maxItems cells.
     */
    public Page getPage(int position,int count){
        Page page = new Page(mContext,position);
        page.initItems(count);
        return page;
    }

    /**
     * The page is looked up when the posted task runs, not when it is posted, so an index that is
     * out of range at that moment is silently ignored.
     */
    public void setItemCheck(final int pPosition , final int position ,final boolean isCheck,
                             final int downloadState, final boolean isFromDelete) {
        if (mHandler != null) {
            mHandler.post(() -> {
                Page page = getPage(pPosition);
                if (page != null) {
                    page.setItemCheck(position, isCheck, downloadState, isFromDelete);
                }
            });
        }
    }

    public void setItemFromDelete(final int pPosition, final int position, final boolean isFromDelete){
        if (mHandler != null) {
            mHandler.post(() -> {
                Page page = getPage(pPosition);
                if (page != null) {
                    page.setItemFromDelete(position, isFromDelete);
                }
            });
        }
    }

    public void setItemDownload(final int pPosition ,final int position, final int downloadState){
        if (mHandler != null) {
            mHandler.post(() -> {
                Page page = getPage(pPosition);
                if (page != null) {
                    page.setItemDownload(position, downloadState);
                }
            });
        }
    }

    /**
     * style chooses how the thumbnail is loaded; see ItemView.setItemThumbnail.
     */
    public void setItemThumbnailBitmap(final int pPosition , final int position, final Bitmap bitmap, final String path, final int style, final String imageUrl) {
        if (mHandler != null) {
            mHandler.post(() -> {
                Page page = getPage(pPosition);
                if (page != null) {
                    page.setItemThumbnailView(position, bitmap, path,style, imageUrl);
                }
            });
        }
    }

    public void setItemName(final int pPosition ,final int position , final String name){
        if (mHandler != null) {
            mHandler.post(() -> {
                Page page = getPage(pPosition);
                if ( page != null) {
                    page.setItemName(position, name);
                }
            });
        }
    }

    /**
     * One pager page: an inflated layout whose GridView adapter serves this page's ItemView list
     * in order.
     */
    public class Page {

        /**
         * Column count for full-width pages, and the cell count below which page zero is laid out
         * compactly.
         */
        private int maxItems = 4;

        private View pageView;
        private GridView gridView;

        /**
         * A cell's place in this list is the item position used by every setItem method and by the
         * grid adapter.
         */
        public List<ItemView> itemViews = new ArrayList<>();
        private OnPageItemClickListener listener;

        private LayoutInflater layoutInflater;
        private Context context;
        private int pageIndex;

        Page(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
            pageView = layoutInflater.inflate(R.layout.choose_view_page, null);
            gridView = pageView.findViewById(R.id.grid_view);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        /**
         * pageIndex is set here, before initItems, because updateGridView reads it.
         */
        Page(Context context, int pPosition) {
            this(context);
            this.pageIndex = pPosition;
        }

        /**
         * All cells are added before updateGridView so columns and width come from the final
         * count; a size of zero or less adds no cells but still lays out the grid.
         */
        void initItems(int size) {
            LogUtils.d(TAG,"initItems: size->"+size);
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    addItem();
                }
            }
            updateGridView();
        }

        /**
         * Both the cell root and its select_checkbox report the same position, so tapping either
         * is one item click. Only cells existing at call time get handlers.
         */
        void setItemOnclickListener(OnPageItemClickListener listener) {
            this.listener = listener;
            for (int i=0;i<itemViews.size();i++){
                int position = i;
                // position is a per-iteration copy so each lambda reports its own index.
                itemViews.get(i).getView().setOnClickListener(view -> {
                    if(listener != null){
                        listener.onItemClick(position,view);
                    }
                });

                // 点击复选框也响应
                itemViews.get(i).getView().findViewById(R.id.select_checkbox).setOnClickListener(view -> {
                    if(listener != null){
                        listener.onItemClick(position,view);
                    }
                });
            }
        }

        /**
         * The logged width and height are read before any layout pass has measured the new view.
         */
        private void addItem(){
            View itemView = layoutInflater.inflate(R.layout.effect_choose_view_item,null);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
            itemView.setLayoutParams(params);
            LogUtils.d(TAG,"itemView: width->"+itemView.getWidth()+",height->"+itemView.getHeight());
            addItemView(itemView);
        }

        private void addItemView(View view){
            itemViews.add(new ItemView(view,false));
        }

        View getPageView(){
            return pageView;
        }

        /**
         * Page zero with fewer than maxItems cells gets one column per cell and a width of exactly
         * those cells plus their gaps. Every other page uses maxItems columns stretched to the
         * screen width minus both side margins, with spacing derived from the leftover width.
         * Nothing is laid out once the activity has been released.
         */
        private void updateGridView() {
            // 计算适配浮托屏的页面宽度
            if (mActivity == null) {
                return;
            }
            RelativeLayout.LayoutParams gridParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            int horizontalSpace = mActivity.getResources().getDimensionPixelSize(R.dimen.view_pager_space_rom11_5);
            int horizontalMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.view_pager_right_left_margin_rom11_5);
            int imageViewWidthHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.image_view_width_height_rom11_5);
            if (pageIndex == 0 && itemViews.size() < maxItems) {
                gridView.setNumColumns(itemViews.size());
                // Example: 3 cells of 100 px with a 20 px space give 3*100 + 2*20 = 340 px.
                gridParams.width = imageViewWidthHeight * itemViews.size() + (itemViews.size() - 1) * horizontalSpace;
            } else {
                gridView.setNumColumns(maxItems);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                Display display = mActivity.getWindowManager().getDefaultDisplay();
                display.getMetrics(displayMetrics);
                LogUtils.d(TAG, "isFoldPhone: " + FoldDisplayUtils.isFoldPhone() + ",isFolderState: " +
                        FoldDisplayUtils.isFolderState(mActivity));
                // When FoldDisplayUtils reports a foldable device not in its folded state, the
                // sub-screen width replaces the display metrics width.
                int displayWidth = (FoldDisplayUtils.isFoldPhone() && !FoldDisplayUtils.isFolderState(mActivity)) ?
                        FoldDisplayUtils.getSubScreenWidth(mActivity) : displayMetrics.widthPixels;
                LogUtils.d(TAG, "displayWidth: " + displayWidth);
                gridParams.width = displayWidth - horizontalMargin * 2;
                // The leftover width is shared by the maxItems-1 gaps. Example: display 1080,
                // margin 40, cell 100 give width 1000 and spacing (1000-400)/3 = 200; integer
                // division drops any remainder.
                horizontalSpace = (gridParams.width - imageViewWidthHeight * maxItems) / (maxItems - 1);
            }
            gridView.setHorizontalSpacing(horizontalSpace);
            gridView.setLayoutParams(gridParams);
            // getView returns the stored cell views and ignores convertView, so each cell keeps
            // the state ItemView wrote to it.
            gridView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return itemViews.size();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return itemViews.get(position).getView();
                }
            });
        }

        int getItemsSize(){
            return itemViews.size();
        }

        /**
         * Each of these per-item setters ignores a position at or past the item count, and the two
         * lookups below return false for one.
         */
        public void setItemCheck(int position , boolean isCheck , int downloadState, boolean isFromDelete){
            if(position < itemViews.size()){
                itemViews.get(position).setItemCheck(isCheck, downloadState, isFromDelete);
            }
        }

        public void setItemFromDelete(int position, boolean isFromDelete){
            if(position < itemViews.size()){
                itemViews.get(position).setItemFromDelete(isFromDelete);
            }
        }

        public void setItemDownload(int position,int downloadState){
            if(position < itemViews.size()){
                itemViews.get(position).setItemDownload(downloadState);
            }
        }

        public void setItemName(int position , String name){
            if(position < itemViews.size()){
                itemViews.get(position).setItemName(name);
            }
        }

        public void setItemThumbnailView(int position ,@Nullable  Bitmap bitmap,String path,int style, String imageUrl){
            if(position < itemViews.size()){
                itemViews.get(position).setItemThumbnail(bitmap,path,style,imageUrl);
            }
        }

        void setItemChecked(int position ,boolean checked){
            if(position  < itemViews.size()){
                itemViews.get(position).setChecked(checked);
            }
        }

        boolean isItemChecked(int position){
            if(position < itemViews.size()){
                return itemViews.get(position).isChecked();
            }
            return false;
        }

        void setItemSelecting(int position ,boolean checked){
            if(position  < itemViews.size()){
                itemViews.get(position).setSelecting(checked);
            }
        }

        boolean isItemSelecting(int position){
            if(position < itemViews.size()){
                return itemViews.get(position).isSelecting();
            }
            return false;
        }
    }

    /**
     * One grid cell. checked and selecting drive the check mark and highlight, while isCheck,
     * downloadState and isFromDelete drive the select checkbox and download icon. Every setter
     * reapplies all of them through updateItemView.
     */
    public class ItemView {

        View rootView;
        boolean checked ;
        /**
         * Can be true while checked is false: setChecked sets both fields, setSelecting only this
         * one.
         */
        boolean selecting;
        /**
         * Separate from checked; only shown, on select_checkbox, when downloadState is 3 and
         * isFromDelete is true.
         */
        public boolean isCheck;
        public int downloadState;
        public boolean isFromDelete;

        ItemView(View rootView ,boolean checked){
            this.rootView = rootView;
            this.checked = checked;
        }

        public View getView(){
            return rootView;
        }


        boolean isChecked() {
            return checked;
        }

        /**
         * Copying the value into selecting keeps a checked cell highlighted and an unchecked one
         * plain.
         */
        void setChecked(boolean checked) {
            this.checked = checked;
            this.selecting = checked;
            updateItemView();
        }

        boolean isSelecting(){
            return this.selecting;
        }

        void setSelecting(boolean selecting){
            this.selecting = selecting;
            updateItemView();
        }

        void setItemCheck(boolean isCheck, int downloadState, boolean isFromDelete) {
            this.isCheck = isCheck;
            this.downloadState = downloadState;
            this.isFromDelete = isFromDelete;
            updateItemView();
        }

        void setItemFromDelete(boolean fromDelete) {
            this.isFromDelete = fromDelete;
            updateItemView();
        }

        void setItemDownload(int downloadState) {
            this.downloadState = downloadState;
            updateItemView();
        }

        /**
         * style 0 shows the given bitmap, which may be null. Style 3 opens path appended to a
         * fixed content URI and decodes it into a Drawable used as the background; it falls back
         * to loading imageUrl with Glide when decoding returns null or the stream is not found.
         * Any other style loads path with Glide. Returns early once the context has been released.
         */
        void setItemThumbnail(@Nullable Bitmap bitmap,String path,int style,String imageUrl){
            if (mContext == null) {
                return;
            }
            ImageView img = rootView.findViewById(R.id.thumbnail_view);
            if(style == 0){
                img.setImageBitmap(bitmap);
            }else if(style == 3){
                String imagePath = "content://com.android.theme.novoland.db.info" + path;
                InputStream in = null;
                try {
                    if (mContext != null) {
                        in = mContext.getContentResolver().openInputStream(Uri.parse(imagePath));
                        // createFromStream returns null when the data cannot be decoded, which
                        // leads to the imageUrl fallback below.
                        Drawable drawable = GifDrawable.createFromStream(in, "");
                        if (drawable != null) {
                            img.setBackground(drawable);
                        } else {
                            LogUtils.e(TAG, "setItemThumbnail drawable  ：is null");
                            Glide.with(mContext).load(imageUrl).into(img);
                        }
                    }
                } catch (FileNotFoundException ex) {
                    LogUtils.e(TAG, "setItemThumbnail FileNotFoundException  ：" + ex.getMessage());
                    Glide.with(mContext).load(imageUrl).into(img);
                } finally {
                    // The stream is closed whether decoding succeeded, returned null or the file
                    // was missing; a failure while closing is only logged.
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ex) {
                        LogUtils.e(TAG, "setItemThumbnail IOException  ：" + ex.getMessage());
                    }
                }
            }else{
                if(mContext != null) {
                    Glide.with(mContext).load(path).into(img);
                }
            }
        }

        /**
         * Spaces are stripped before display; name must not be null because removeAllSpace calls
         * replace on it.
         */
        void setItemName(String name){
            TextView textView = rootView.findViewById(R.id.name);
            textView.setText(removeAllSpace(name));
        }

        /**
         * Reapplies every field to the cell's views, so any setter leaves the whole cell
         * consistent. Returns early once the context has been released.
         */
        void updateItemView(){
            if (mContext == null) {
                return;
            }
            View viewLayout = rootView.findViewById(R.id.view_layout);
            CheckBox checkBox = rootView.findViewById(R.id.iv_checked);
            TextView textView = rootView.findViewById(R.id.name);
            checkBox.setChecked(checked);
            // The check mark only displays state; clicks reach the cell through the root view and
            // select_checkbox listeners.
            checkBox.setClickable(false);
            checkBox.setVisibility( checked ? View.VISIBLE : View.INVISIBLE);
            viewLayout.setBackgroundResource(selecting ?
                    R.drawable.effect_choose_item_background_selected : R.drawable.effect_choose_item_background);
            // The highlight color depends on which feature-config check passes first, newest
            // first; unselected text is black in every branch.
            if (FeatureConfig.isOverRom13()) {
                textView.setTextColor(mContext.getColor(!selecting ? android.R.color.black
                        : R.color.vigour_color_btn_hightlight_text));
            } else if (FeatureConfig.isOverRom12()){
                textView.setTextColor(mContext.getColor(!selecting ? android.R.color.black
                        : R.color.vivo_blue_color_rom12));
            } else {
                textView.setTextColor(mContext.getColor(!selecting?android.R.color.black:R.color.vivo_blue_color));
            }
            textView.setSelected(selecting);
            CheckBox selectCheckbox = rootView.findViewById(R.id.select_checkbox);
            ImageView ivStyleDownload = rootView.findViewById(R.id.iv_style_download);
            // Example: downloadState 0 hides both controls; 3 hides the icon and shows
            // select_checkbox holding isCheck only when isFromDelete; any other value shows only
            // the download icon.
            if (downloadState == 0) {
                selectCheckbox.setVisibility(View.GONE);
                ivStyleDownload.setVisibility(View.GONE);
            } else if (downloadState == 3) {
                ivStyleDownload.setVisibility(View.GONE);
                if (isFromDelete) {
                    selectCheckbox.setVisibility(View.VISIBLE);
                    selectCheckbox.setChecked(isCheck);
                } else {
                    selectCheckbox.setVisibility(View.GONE);
                }
            } else {
                selectCheckbox.setVisibility(View.GONE);
                ivStyleDownload.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each page's own view is used as the pager's page object, so isViewFromObject is an identity
     * check.
     */
    public static class ViewPagerAdapter extends PagerAdapter {

        private  PagerView pagerView;

        public ViewPagerAdapter( PagerView pagerView) {
            this.pagerView = pagerView;
        }

        @Override
        public int getCount() {
            return pagerView != null ? pagerView.getSize() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Page views are reused, not recreated; destroyItem must have detached one before it
            // is added again, since a view can have only one parent.
            View pageView = pagerView.getPageView(position);
            container.addView(pageView);
            return pageView;
        }
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,@NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
    /**
     * Removes only the ASCII space character; tabs and other whitespace stay.
     */
    public String removeAllSpace(String str){
        str = str.replace(" ","");
        return str;
    }

    /**
     * Removing callbacks drops queued updates. Nulling the handler turns later setItem calls into
     * no-ops, and nulling the context and activity makes updateItemView, setItemThumbnail and
     * updateGridView return early.
     */
    public void releaseResource() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mActivity = null;
        mContext = null;
    }
}
