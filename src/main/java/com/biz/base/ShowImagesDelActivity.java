/*
 * Shows a swipeable full-screen list of images, given as paths or URLs, and lets the user delete
 * the one shown. onCreate reads the "urls" list and "imageIndex" from the Intent, which the static
 * startActivity fills, and shows them in a ConvenientBanner of PhotoView pages. It keeps index in
 * step with the selected page so the toolbar title reads "current/total". The toolbar's right
 * action posts a DelImageEvent with the current index to EventBus and removes that entry, then
 * either rebuilds the banner or closes the screen. Tapping any photo closes the screen.
 */
package com.biz.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.biz.http.R;
import com.biz.util.GlideImageLoader;
import com.biz.util.Lists;
import com.biz.widget.Toolbar;
import com.biz.widget.convenientbanner.ConvenientBanner;
import com.biz.widget.convenientbanner.holder.CBViewHolderCreator;
import com.biz.widget.convenientbanner.holder.Holder;
import com.biz.widget.convenientbanner.listener.OnPageChangeListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShowImagesDelActivity extends BaseActivity {

    /**
     * Zero-based position of the image on screen; it is both the index sent in DelImageEvent and
     * the entry removed from urlList, so it has to match the banner's current item.
     */
    private int index;
    Toolbar mToolbar;
    ArrayList<String>             urlList = Lists.newArrayList();
    private ConvenientBanner convenientBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_toolbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        // -1 when the caller gave no index; that value is passed to setFirstItemPos as is.
        index = getIntent().getIntExtra("imageIndex", -1);
        // urlList is filled only when the extra is present and non-empty, so it can stay empty.
        if (Lists.isNotEmpty(getIntent().getStringArrayListExtra("urls"))) {
            urlList.addAll(getIntent().getStringArrayListExtra("urls"));
        }
        initView();

        convenientBanner.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public NetworkImageHolderView createHolder(View itemView) {
                        ((PhotoView) itemView)
                                .setOnPhotoTapListener(
                                        new OnPhotoTapListener() {

                                            @Override
                                            public void onPhotoTap(ImageView view, float v, float v1) {
                                                finish();
                                            }
                                        });
                        return new NetworkImageHolderView(itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_images_details;
                    }
                },
                urlList
        );
        // Opens the banner on the page the caller asked for.
        convenientBanner.setFirstItemPos(index);
        convenientBanner.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onPageSelected(int position) {
                index = convenientBanner.getCurrentItem();
                updateTitle();
            }
        });
        // Sets the first title before any page change fires; e.g. index 2 with 5 URLs shows "3/5".
        updateTitle();
    }

    @Override
    protected void onToolbarRightClicked() {
        // With more than one image the banner is rebuilt on the shorter list; with only one,
        // deleting it leaves nothing to show, so the activity finishes instead.
        if (urlList.size() > 1) {
            // The event carries the position the image had before it is removed.
            EventBus.getDefault().post(new DelImageEvent(index));
            urlList.remove(index);
            // If the removed entry was the last one, index steps back to stay in range. E.g.
            // deleting index 4 of 5 leaves size 4 and index becomes 3. Deleting index 1 keeps
            // index 1, which now shows the image that came after it.
            index = index == urlList.size() ? index - 1 : index;
            // Pages are set again with the same holder setup as in onCreate, so the banner
            // reflects the shortened list.
            convenientBanner.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public NetworkImageHolderView createHolder(View itemView) {
                            ((PhotoView) itemView)
                                    .setOnPhotoTapListener(
                                            new OnPhotoTapListener() {

                                                @Override
                                                public void onPhotoTap(ImageView view, float v, float v1) {
                                                    finish();
                                                }
                                            });
                            return new NetworkImageHolderView(itemView);
                        }

                        @Override
                        public int getLayoutId() {
                            return R.layout.item_images_details;
                        }
                    },
                    urlList
            );
            // Keeps the view on the image at the adjusted index after the rebuild.
            convenientBanner.setFirstItemPos(index);
        } else {
            EventBus.getDefault().post(new DelImageEvent(index));
            urlList.remove(index);
            finish();
        }
        // Also runs after finish() in the else branch, when urlList is empty.
        updateTitle();
    }

    private void updateTitle() {
        if (null != mToolbar) {
            // One is added because index is zero-based.
            mToolbar.setTitle((index + 1) + "/" + urlList.size());
        }
    }

    private void initView() {
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
    }


    /**
     * Binds one banner page; the item view itself is the PhotoView.
     */
    public class NetworkImageHolderView extends Holder<String> {
        private PhotoView imageView;

        public NetworkImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = (PhotoView) itemView;
        }

        @Override
        public void updateUI(String data) {
            // Strings not starting with "http" (which also covers "https") are loaded as local
            // files through a File; the rest are loaded as URLs.
            if (data.indexOf("http") != 0) {
                GlideImageLoader.getInstance().displayImage(ShowImagesDelActivity.this, new File(data), imageView);
            } else {
                GlideImageLoader.getInstance().displayImage(ShowImagesDelActivity.this, data, imageView);
            }
        }
    }


    /**
     * @param l            图片地址列表
     * @param selectedItem 默认展示图片的索引
     */
    public static void startActivity(View view, List<String> l, int selectedItem) {

        // Copied into an ArrayList because putExtra takes a string list only as an ArrayList.
        ArrayList<String> urlList = Lists.newArrayList();
        urlList.addAll(l);

        Intent intent = new Intent(view.getContext(), ShowImagesDelActivity.class);
        intent.putExtra("imageIndex", selectedItem);
        intent.putExtra("urls", urlList);
        view.getContext().startActivity(intent);
    }

}
