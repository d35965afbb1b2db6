/*
 * Shows a titled block with a four-column grid of images loaded from string paths or URLs, with no
 * delete buttons. The static factories inflate item_photo_layout, or take a ready view, and the
 * private constructor finds the header views and attaches the grid adapter. Callers then chain
 * setTitle, setSubTitle, hideHead and setData on the returned holder. Tapping an image opens
 * ShowImagesActivity with every non-empty path in the adapter's data.
 */
package com.biz.crm.viewholder;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.application.BaseApplication;
import com.biz.base.ShowImagesActivity;
import com.biz.sfa.xpp.R;
import com.biz.util.GlideImageLoader;
import com.biz.util.Lists;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShowPhotoViewHolder extends BaseViewHolder {

    public RelativeLayout headView;
    private TextView mTitle;
    TextView descCount;
    View line;

    /**
     * rowCount already holds 4 here, because Java runs field initializers before the rest of the
     * constructor body. The subtitle starts empty, so a blank header shows until setSubTitle is
     * called.
     */
    private ShowPhotoViewHolder(View itemView) {
        super(itemView);

        RecyclerView list = itemView.findViewById(R.id.list);
        mTitle = itemView.findViewById(com.biz.crm.R.id.text);
        descCount = itemView.findViewById(com.biz.crm.R.id.text1);
        headView = itemView.findViewById(com.biz.crm.R.id.headView);
        line = (View) itemView.findViewById(com.biz.crm.R.id.line);
        descCount.setText("");
        adapter = new PhotoAdapter(com.biz.crm.R.layout.item_photo_del_layout, Lists.newArrayList());
        list.setLayoutManager(new GridLayoutManager(itemView.getContext(), rowCount));
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);


    }


    /**
     * The view is inflated against group with attachToRoot false, so it gets group's layout
     * params, and then it is added explicitly. The aty argument only supplies the inflater
     * context.
     */
    public static ShowPhotoViewHolder createPhotoView(@NonNull Activity aty, ViewGroup group) {
        View view = LayoutInflater.from(aty).inflate(com.biz.crm.R.layout.item_photo_layout, group, false);
        ShowPhotoViewHolder holder = new ShowPhotoViewHolder(view);
        group.addView(view);
        return holder;
    }

    public static ShowPhotoViewHolder createPhotoView(@NonNull ViewGroup group) {
        View view = LayoutInflater.from(group.getContext()).inflate(com.biz.crm.R.layout.item_photo_layout, group, false);
        ShowPhotoViewHolder holder = new ShowPhotoViewHolder(view);
        group.addView(view);
        return holder;
    }

    /**
     * Inflates with a null parent, so root layout params from the XML are dropped and the caller
     * must attach the view.
     */
    public static ShowPhotoViewHolder createPhotoViewWithoutParent(@NonNull Activity aty) {
        View view = View.inflate(aty, com.biz.crm.R.layout.item_photo_layout, null);
        ShowPhotoViewHolder holder = new ShowPhotoViewHolder(view);
        return holder;
    }

    /**
     * The given view must contain the list, text, text1, headView and line ids, because the
     * constructor reads them and calls setText on text1 straight away.
     */
    public static ShowPhotoViewHolder createPhotoViewWithoutParent(@NonNull View view) {
        ShowPhotoViewHolder holder = new ShowPhotoViewHolder(view);
        return holder;
    }




    public ShowPhotoViewHolder hideHead() {
        headView.setVisibility(View.GONE);
        return this;
    }

    private int rowCount = 4;


    public ShowPhotoViewHolder setTitle(@NonNull String title) {
        mTitle.setText(title);
        return this;
    }

    public ShowPhotoViewHolder setSubTitle(@NonNull String title) {
        descCount.setText(title);
        return this;
    }

    private PhotoAdapter adapter;


    /**
     * A null list is ignored and the previous images stay. Any other list, even an empty one,
     * replaces the grid contents.
     */
    public ShowPhotoViewHolder setData(List<String> list) {
        if (list != null) {
            adapter.setNewData(list);
        }
        return this;
    }

    /**
     * Grid adapter that draws each path as a fixed square cell and hides the delete control from
     * the shared item layout.
     */
    class PhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        private float maxImageWidth;

        public PhotoAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
            Resources resource = BaseApplication.getAppContext().getResources();
            DisplayMetrics outMetrics = resource.getDisplayMetrics();

            // The cell side is the screen width minus the photo_space dimension, split over
            // rowCount columns. For example, with a 1080 px screen and 40 px of spacing, (1080 −
            // 40) / 4 = 260 px.
            maxImageWidth = (outMetrics.widthPixels - resource.getDimension(com.biz.crm.R.dimen.photo_space)) / rowCount;

        }


        @Override
        protected void convert(BaseViewHolder holder, String item) {
            // Changes the existing layout params in place to make a square cell of maxImageWidth,
            // cut to whole pixels.
            final GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.width = (int) maxImageWidth;
            params.height = (int) maxImageWidth;

            ImageView icon = holder.getView(com.biz.crm.R.id.icon);
            ImageView mDel = holder.getView(com.biz.crm.R.id.del);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP); // 图片中间对齐铺满区域居中
            GlideImageLoader.getInstance().displayCornerImage(icon.getContext(), item, icon, 6, com.biz.crm.R.mipmap.ic_default);
            mDel.setVisibility(View.INVISIBLE);

            // Empty paths are filtered out before the viewer starts. The start index passed on is
            // the tapped cell's place among the kept paths.
            icon.setOnClickListener(v -> {
                List<String> photos = Lists.newArrayList();
                int position = holder.getLayoutPosition();
                int index = 0;

                for (int i = 0; i < mData.size(); i++) {
                    String photo = mData.get(i);
                    if (!TextUtils.isEmpty(photo)) {
                        if (i < position) {
                            index++;
                        }
                        photos.add(photo);
                    }
                }
                if (photos != null && photos.size() > 0) {
                    ShowImagesActivity.startActivity(v, (ArrayList<String>) photos, index);
                }
            });
        }
    }


}
