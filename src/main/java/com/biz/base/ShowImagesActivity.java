/*
 * Shows a full-screen pager of images that can be dismissed with a tap. startActivity copies the
 * caller's list of URLs or file paths into an intent along with a starting index. onCreate passes
 * that list to a ConvenientBanner whose pages are PhotoView holders. Each holder loads its item
 * through GlideImageLoader, treating the string as a URL or a local File depending on its prefix.
 * Tapping a photo or the back button closes the activity with a fade transition, while
 * onBackPressed applies a slide transition last.
 */
package com.biz.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.biz.http.R;
import com.biz.util.GlideImageLoader;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.StatusBarHelper;
import com.biz.widget.convenientbanner.ConvenientBanner;
import com.biz.widget.convenientbanner.holder.CBViewHolderCreator;
import com.biz.widget.convenientbanner.holder.Holder;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowImagesActivity extends BaseActivity {

    private ConvenientBanner convenientBanner;
    private int index;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        // Defaults to -1 when the caller did not supply "imageIndex", and is passed unchanged to
        // setFirstItemPos.
        index = getIntent().getIntExtra("imageIndex" , -1);
        ArrayList<String> list = getIntent().getStringArrayListExtra("urls");
        initView();
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public NetworkImageHolderView createHolder (View itemView) {
                PhotoView photoView = (PhotoView) itemView;
                // A tap anywhere on the photo closes the viewer, so every page acts as a dismiss
                // target.
                photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap (ImageView view , float x , float y) {
                        finish();
                    }
                });
                // The holder's initView casts this same item view back to PhotoView, so the root
                // of item_images_details must be a PhotoView.
                return new NetworkImageHolderView(itemView);
            }

            @Override
            public int getLayoutId () {
                return R.layout.item_images_details;
            }
        } , list);
        convenientBanner.setFirstItemPos(index);

        StatusBarHelper.setStatusBarMode(this , false , R.color.black);
        RxUtil.click(findViewById(R.id.btn_back)).subscribe(click -> {
            finish();
        });
    }

    private void initView () {
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
    }

    public class NetworkImageHolderView extends Holder<String> {

        private PhotoView photoView;

        public NetworkImageHolderView (View itemView) {
            super(itemView);
        }

        @Override
        protected void initView (View itemView) {
            photoView = (PhotoView) itemView;
        }

        @Override
        public void updateUI (String data) {
            // Only a string beginning with "http" (which also covers "https") or a null is passed
            // to Glide as it is. A value like "/storage/a.jpg" has an indexOf result of -1, so it
            // is wrapped in a File instead.
            if(data==null||data.indexOf("http")==0) {
                GlideImageLoader.getInstance().displayImageInside(ShowImagesActivity.this , data ,
                        photoView);
            } else {
                GlideImageLoader.getInstance().displayImageInside(ShowImagesActivity.this , new File(data),
                        photoView);
            }
        }
    }

    @Override
    public void finish () {
        super.finish();
        // The transition is set after super.finish so the fade replaces the default exit animation
        // on both the photo-tap and back-button paths.
        overridePendingTransition(R.anim.alpha_in , R.anim.alpha_out);
    }

    @Override
    public void onBackPressed () {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in , R.anim.right_out);
    }

    public static void startActivity (View view , List<String> list , int ind) {
        // The list is copied into an ArrayList so it can travel in the intent and be read back by
        // getStringArrayListExtra, leaving the caller's list untouched.
        ArrayList<String> mlist = Lists.newArrayList();
        mlist.addAll(list);
        Intent intent = new Intent(view.getContext() , ShowImagesActivity.class);
        intent.putExtra("imageIndex" , ind);
        intent.putExtra("urls" , mlist);
        view.getContext().startActivity(intent);
    }
}
