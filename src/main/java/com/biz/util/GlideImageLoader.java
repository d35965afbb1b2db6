/*
 * Wraps Glide so callers load an image from any source Glide accepts (URL, file, resource id and
 * so on) into an ImageView with one call, picking a crop mode, rounded or circular shape and
 * placeholder/error drawables. Each method first or last sets the view's own scale type, then
 * builds a RequestOptions chain and starts an asynchronous load bound to the given Context's
 * lifecycle. Overloads without a drawable argument fall back to R.mipmap.ic_default. The single
 * instance holds no state, so calls are independent of each other.
 */
package com.biz.util;

import android.content.Context;
import android.widget.ImageView;

import com.biz.http.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader {

    private GlideImageLoader() {
    }

    /**
     * The instance is created once, when the holder class is first initialized on the first call
     * here, not when this class loads.
     */
    public static GlideImageLoader getInstance() {
        return GlideImageLoaderInstance.instance;
    }

    public void displayImage(Context mContext, Object imagePath, ImageView imageView) {
        displayImage(mContext, imagePath, imageView, R.mipmap.ic_default);
    }

    /**
     * The view is set to CENTER_CROP while Glide applies a center-inside transform, so the decoded
     * bitmap fits inside the view bounds before the view scales it to fill.
     */
    public void displayImage(Context mContext, Object imagePath, ImageView imageView, int defaultImgResId) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext)
                .load(imagePath)
                .apply(RequestOptions.centerInsideTransform().placeholder(defaultImgResId).error(defaultImgResId))
                .into(imageView);
    }

    /**
     * Same as the four-argument displayImage but with a center-crop transform; the scale type is
     * set after into() has been called rather than before.
     */
    public void displayImage2(Context mContext, Object imagePath, ImageView imageView, int defaultImgResId) {
        Glide.with(mContext)
                .load(imagePath)
                .apply(RequestOptions.centerCropTransform().placeholder(defaultImgResId).error(defaultImgResId))
                .into(imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void displayImageInside(Context mContext, Object imagePath, ImageView imageView) {
        displayImageInside(mContext, imagePath, imageView, R.mipmap.ic_default);
    }

    /**
     * Leaves the view's scale type unchanged, so whatever the layout set still applies.
     */
    public void displayImageInside(Context mContext, Object imagePath, ImageView imageView, int defaultImgResId) {
        Glide.with(mContext)
                .load(imagePath)
                .apply(RequestOptions.centerInsideTransform().placeholder(defaultImgResId).error(defaultImgResId))
                .into(imageView);
    }

    public void displayCornerImage(Context mContext, Object imagePath, ImageView imageView) {
        displayCornerImage(mContext, imagePath, imageView, R.mipmap.ic_default);
    }

    /**
     * Passes 15 to GlideRoundTransform and sets no placeholder or error drawable, so the view
     * shows nothing while loading or on failure.
     */
    public void displayCornerImage_10(Context mContext, Object imagePath, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext)
                .load(imagePath)
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(mContext, 15)))
                .into(imageView);
    }

    public void displayCornerImage(Context mContext, Object imagePath, ImageView imageView, int defaultImgResId) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext)
                .load(imagePath)
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(mContext, 10)).placeholder(defaultImgResId).error(defaultImgResId))
                .into(imageView);
    }

    /**
     * Same as the four-argument overload except the caller chooses the view's scale type instead
     * of CENTER_CROP.
     */
    public void displayCornerImage(Context mContext, Object imagePath, ImageView imageView, int defaultImgResId, ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
        Glide.with(mContext)
                .load(imagePath)
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(mContext, 10)).placeholder(defaultImgResId).error(defaultImgResId))
                .into(imageView);
    }

    /**
     * The first drawable is shown while loading and the second only when the load fails.
     */
    public void displayCornerImageWithDefault(Context mContext, Object imagePath, ImageView imageView, int defaultImgResId, int defImgResId) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext)
                .load(imagePath)
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(mContext, 10)).placeholder(defaultImgResId).error(defImgResId))
                .into(imageView);
    }

    /**
     * Unlike the overload with one int, the first int here is the corner radius in pixels for
     * Glide's RoundedCorners, and override(300, 300) asks Glide to size the result to 300 by 300
     * pixels regardless of the view's size.
     */
    public void displayCornerImage(Context mContext, Object imagePath, ImageView imageView, int radius, int defaultImgResId) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius)).override(300, 300).placeholder(defaultImgResId).error(defaultImgResId);
        Glide.with(mContext)
                .load(imagePath)
                .apply(options)
                .into(imageView);
    }

    /**
     * The circle-cropped bitmap is square, so FIT_XY stretches it to the view; no error drawable
     * is set, so a failed load leaves whatever the placeholder showed.
     */
    public void displayCircleImage(Context mContext, Object imagePath, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(mContext)
                .load(imagePath)
                .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.ic_default))
                .into(imageView);
    }

    // Only sets the scale type; no image is loaded.
    public void displayImageWithoutPlace(Context mContext, Object imagePath, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }


    private static class GlideImageLoaderInstance {
        private static final GlideImageLoader instance = new GlideImageLoader();
    }

}
