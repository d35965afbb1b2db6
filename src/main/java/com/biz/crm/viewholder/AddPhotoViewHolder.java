/*
 * Shows a grid of photo thumbnails, optionally followed by an add tile, and runs the capture
 * pipeline that fills it. A tap on the add tile checks location, launches the camera, gallery or
 * chooser, and stores the output Uri in mUri. The host activity forwards its result to
 * onActivityResult, which builds watermark text, compresses the image with Luban, stamps the
 * watermark, copies the file into the temp image folder and inserts it ahead of the add tile.
 * getData, getLocalImageOnly, getNetImages and uploadOffline turn the entries back into path
 * lists. mUri and the static needLocation are shared between the click handlers and the result
 * methods.
 */
package com.biz.crm.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.biz.application.BaseApplication;
import com.biz.base.BaseActivity;
import com.biz.base.ShowImagesActivity;
import com.biz.crm.config.Global;
import com.biz.crm.entity.ImageEntity;
import com.biz.crm.entity.PhotoEntity;
import com.biz.crm.entity.PicMetaEntity;
import com.biz.crm.event.RefreshOfflineEvent;
import com.biz.crm.utils.BuglyErrorReport;
import com.biz.crm.utils.ImageHandleUtils;
import com.biz.http.LocationCache;
import com.biz.location.QueryLocUtil;
import com.biz.sfa.xpp.R;
import com.biz.util.DialogUtil;
import com.biz.util.FileUtil;
import com.biz.util.GlideImageLoader;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.Maps;
import com.biz.util.PhotoUtil;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.Utils;
import com.biz.viewholder.CommonViewHolder;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The adapter list holds photo entries followed by at most one add tile (type 1) at the end. The
 * insert and delete helpers below rely on that tile being last while the list is below maxCount.
 */
public class AddPhotoViewHolder extends CommonViewHolder {
    public TextView mTextView3;
    String type;

    /**
     * Upper bound on list entries, the add tile included. The constructor and changeData trim to
     * it, and the counter label shows photos out of it.
     */
    private int maxCount;
    /**
     * Output Uri of the latest camera or chooser launch, written by the capture callbacks. The
     * four-argument onActivityResult reads it for camera results as the EXIF source, the source
     * file and the folder for compressed output.
     */
    private Uri mUri;
    private String photoType;
    private String displayCode;
    private BaseActivity activity;
    /**
     * Grid column count. PhotoAdapter also divides the screen width by it to size each square
     * cell, so it must be assigned before the adapter is built, as the constructor does.
     */
    private int rowCount = 4;
    /**
     * When false, no add tile is seeded and delete badges are hidden, which makes the grid
     * read-only.
     */
    private boolean isAdd;
    private int getPicType; // 1: 拍照 2: 从相册选取 其他: 弹框选择拍照或相册
    private AddImageOnClickListener addImageOnClickListener;
    private View mItemView;

    public TextView mTextView1;
    public TextView mTextView2;
    public RecyclerView recyclerView;
    private PhotoAdapter adapter;

    /**
     * When set, this replaces the built-in camera and gallery launch on an add-tile tap or a
     * retake; it is called with an empty string.
     */
    Action1 mAddPicAction;
    /**
     * Fallback location, used in onActivityResult only when isShouldLocaiont is true and the fresh
     * query returns null.
     */
    BDLocation mDefalutBDLocation;

    /**
     * Static, so every instance shares it. Each factory except createOssPhotoView overwrites it,
     * and the most recently created holder decides whether any grid's add tile requires a cached
     * address.
     */
    static boolean needLocation = true;

    /**
     * When true, the add tile also requires a default location with a non-empty address, and a
     * failed query falls back to mDefalutBDLocation.
     */
    Boolean isShouldLocaiont = false;

    /**
     * 可通过set方法设置,默认:请先定位成功后进行拍照
     */
    String locationTip = "请先定位成功后进行拍照";

    /**
     * Single mutable holder that uploadPicMeta refills for each new photo. setAdapter stores a
     * copy per file, so later photos don't overwrite earlier entries in picData.
     */
    private PicMetaEntity picMetaEntity;

    /**
     * Same as the other constructor but also records type; only createOssPhotoView calls it,
     * passing "oss".
     */
    private AddPhotoViewHolder(BaseActivity activity, View topView, boolean isAdd, int getPicType, int maxCount, String type, List<String> pictures, int rowCount) {
        this(activity, topView, isAdd, getPicType, maxCount, pictures, rowCount);
        this.type = type;
    }

    /**
     * Wires the grid and seeds it. Each picture becomes a URL entry (type 4), and an add tile
     * follows when the holder is editable and below maxCount. For maxCount 3, two pictures give
     * [url, url, add] and three give [url, url, url]. A null or empty list yields only the add
     * tile when isAdd is true, otherwise nothing.
     */
    private AddPhotoViewHolder(BaseActivity activity, View itemView, boolean isAdd, int getPicType, int maxCount, List<String> pictures, int rowCount) {
        super(itemView);

        this.isAdd = isAdd;
        this.mItemView = itemView;
        this.activity = activity;
        this.getPicType = getPicType;
        this.maxCount = maxCount;
        this.rowCount = rowCount;

        mTextView1 = itemView.findViewById(R.id.textView1);
        mTextView2 = itemView.findViewById(R.id.textView2);
        mTextView3 = itemView.findViewById(com.biz.crm.R.id.textView3);
        recyclerView = itemView.findViewById(R.id.list);
        adapter = new PhotoAdapter(com.biz.crm.R.layout.item_photo_del_layout, Lists.newArrayList());
        // The listener field is still null at this point; setAddImageOnClickListener later pushes
        // the real listener into the adapter.
        adapter.setAddImageOnClickListener(addImageOnClickListener);
        adapter.setAddPhotoViewHolder(this);
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), rowCount));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        List<PhotoEntity> datas = Lists.newArrayList();
        if (pictures != null && pictures.size() > 0) {
            for (String url : pictures) {
                datas.add(new PhotoEntity(4, url));
            }
            if (isAdd && pictures.size() < maxCount) {
                datas.add(new PhotoEntity(null, 1));
            }
        } else if (isAdd) {
            datas.add(new PhotoEntity(null, 1));
        }

        // Trims entries beyond maxCount. For example, five pictures with maxCount 3 keep only the
        // first three.
        if (datas.size() > 0) {
            int size = Lists.getLength(datas);
            if (size > maxCount) {
                datas = datas.subList(0, maxCount);
            }
        }
        adapter.setNewData(datas);
        onPicSizeChenge();
    }

    /**
     * Must be called before capturing for EXIF data to be recorded. With no entity set,
     * uploadPicMeta returns at once and picData stays empty.
     */
    public void setPicMetaInfo(PicMetaEntity picMetaEntity){
        this.picMetaEntity = picMetaEntity;
    }

    /**
     * Stores the listener and forwards it to the adapter, which calls it with this holder just
     * before launching a capture.
     */
    public AddPhotoViewHolder setAddImageOnClickListener(AddImageOnClickListener addImageOnClickListener){
        this.addImageOnClickListener = addImageOnClickListener;

        if (adapter != null) {
            adapter.setAddImageOnClickListener(addImageOnClickListener);
        }

        return this;
    }

    /**
     * Lets a host set the Uri that the next result is read from, for launches it starts itself.
     */
    public void setUri(Uri uri){
        this.mUri = uri;
    }

    @Override public void setRequired(int visibility) {
        super.setRequired(visibility);
    }

    /**
     * Replaces every entry with URL photos. limitCount only decides whether the add tile is
     * appended; the trim afterwards still uses maxCount.
     */
    public void changeData(List<String> pictures, int limitCount) {
        List<PhotoEntity> datas = Lists.newArrayList();
        if (pictures != null && pictures.size() > 0) {
            for (String url : pictures) {
                datas.add(new PhotoEntity(4, url));
            }
            if (isAdd && pictures.size() < limitCount) {
                datas.add(new PhotoEntity(null, 1));
            }
        } else if (isAdd) {
            datas.add(new PhotoEntity(null, 1));
        }
        int size = Lists.getLength(datas);
        if (size > maxCount) {
            datas = datas.subList(0, maxCount);
        }
        adapter.setNewData(datas);
        onPicSizeChenge();
    }

    /**
     * INVISIBLE rather than GONE keeps the marker's space, so the title does not shift when the
     * flag changes.
     */
    public AddPhotoViewHolder setIsMust(boolean isMust) {
        mTextView3.setVisibility(isMust ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * Inflates the layout into parent, attaches it, always uses camera capture (getPicType 1) and
     * turns the location requirement on for all holders.
     */
    public static AddPhotoViewHolder createPhotoView(BaseActivity activity, final ViewGroup parent, boolean isAdd, List<String> pictures, int maxCount, int rowCount) {
        View view = LayoutInflater.from(activity).inflate(com.biz.crm.R.layout.view_photo_list_layout, parent, false);
        AddPhotoViewHolder photoViewHolder = new AddPhotoViewHolder(activity, view, isAdd, 1, maxCount, pictures, rowCount);
        AddPhotoViewHolder.needLocation = true;
        parent.addView(view);
        return photoViewHolder;
    }

    /**
     * The view is inflated with no parent, so the caller must attach it; it has no layout params
     * until added, which setMaragins depends on.
     */
    public static AddPhotoViewHolder createPhotoViewWithoutParent(BaseActivity activity, boolean isAdd, List<String> pictures, int maxCount, int rowCount){
        View view = View.inflate(activity, com.biz.crm.R.layout.view_photo_list_layout, null);
        AddPhotoViewHolder photoViewHolder = new AddPhotoViewHolder(activity, view, isAdd, 1, maxCount, pictures, rowCount);
        AddPhotoViewHolder.needLocation = true;
        return photoViewHolder;
    }

    /**
     * Leaves needLocation untouched, so this holder inherits whatever the last factory set.
     */
    public static AddPhotoViewHolder createOssPhotoView(BaseActivity activity, final ViewGroup parent, boolean isAdd, List<String> pictures, int maxCount, int rowCount) {
        View view = LayoutInflater.from(activity).inflate(com.biz.crm.R.layout.view_photo_list_layout, parent, false);
        AddPhotoViewHolder photoViewHolder = new AddPhotoViewHolder(activity, view, isAdd, 1, maxCount, "oss", pictures, rowCount);
        parent.addView(view);
        return photoViewHolder;
    }

    public static AddPhotoViewHolder createPhotoView(BaseActivity activity, final ViewGroup parent, boolean isAdd, int getPicType, List<String> pictures, int maxCount, int rowCount) {
        View view = LayoutInflater.from(activity).inflate(com.biz.crm.R.layout.view_photo_list_layout, parent, false);
        AddPhotoViewHolder photoViewHolder = new AddPhotoViewHolder(activity, view, isAdd, getPicType, maxCount, pictures, rowCount);
        AddPhotoViewHolder.needLocation = true;
        parent.addView(view);
        return photoViewHolder;
    }

    /**
     * The needLocation argument is written to the static flag and so applies to every existing
     * holder as well.
     */
    public static AddPhotoViewHolder createPhotoView(BaseActivity activity, final ViewGroup parent, boolean isAdd, int getPicType, List<String> pictures, int maxCount, int rowCount, boolean needLocation) {
        View view = LayoutInflater.from(activity).inflate(com.biz.crm.R.layout.view_photo_list_layout, parent, false);
        AddPhotoViewHolder photoViewHolder = new AddPhotoViewHolder(activity, view, isAdd, getPicType, maxCount, pictures, rowCount);
        AddPhotoViewHolder.needLocation = needLocation;
        parent.addView(view);
        return photoViewHolder;
    }

    /**
     * @decription 上传照片到离线队列
     */
    public List<ImageEntity> uploadOffline(List<ImageEntity> netImages) {
        // Collects remote entries that have a match in netImages, then copies local files to the
        // upload folder. The total must equal getData().size(). For [http-a, /local/b] with http-a
        // missing from netImages, one result against two entries is reported and an empty list is
        // returned instead of a partial one. Remote entries come first in the result, not in grid
        // order.
        List<ImageEntity> photoData = new ArrayList<>();
        List<ImageEntity> netImageOnly = getNetImageOnly(netImages);
        if (Lists.isNotEmpty(netImageOnly)) {
            photoData.addAll(netImageOnly);
        }
        List<String> dataPaths = getLocalImageOnly();
        if (Lists.isNotEmpty(dataPaths)) {
            List<ImageEntity> files = ImageHandleUtils.copyFilesToUploadDir(dataPaths);
            if (Lists.isNotEmpty( files)) {
                photoData.addAll(files);
            }
        }
        if (!Lists.equleSize(photoData, getData())) {
            BuglyErrorReport.reportOffline("图片拷贝失败" + GsonUtil.toJson(photoData) + "--" + GsonUtil.toJson(getData()));
            return Lists.newArrayList();
        }
        // Posted only on success, so listeners refresh the offline queue only when a complete list
        // is returned.
        EventBus.getDefault().post(new RefreshOfflineEvent());
        return photoData;
    }

    /**
     * @decription 获取本地的图片
     */
    public List<String> getLocalImageOnly() {
        // Any path not starting with "http" counts as local; "https" URLs also start with "http",
        // so both schemes count as remote.
        List<String> localImages = Lists.newArrayList();
        for (String path : getData()) {
            if (!path.startsWith("http")) {
                localImages.add(path);
            }
        }
        return localImages;
    }

    public List<String> getNetImages(){
        List<String> netImages = Lists.newArrayList();
        for (String path : getData()) {
            if (path.startsWith("http")) {
                netImages.add(path);
            }
        }
        return netImages;
    }

    /**
     * @decription 获取本地图片的文件名
     */
    public List<String> getLocalImageNameOnly() {
        // These file names are the keys under which setAdapter stores metadata in picData.
        List<String> localImages = Lists.newArrayList();
        for (String path : getData()) {
            if (!path.startsWith("http")) {
                File file = new File(path);
                localImages.add(file.getName());
            }
        }
        return localImages;
    }

    /**
     * @decription 获取网络的图片
     */
    public List<ImageEntity> getNetImageOnly(List<ImageEntity> netImages) {
        // Indexes netImages by imgUrl, where a later duplicate URL wins. It returns, in grid
        // order, a fresh ImageEntity with the matched imgPath for each remote entry found there;
        // unmatched remote entries are dropped. Null or empty input gives an empty list.
        List<ImageEntity> localImages = Lists.newArrayList();
        Map<String, ImageEntity> urlMaps = Maps.newHashMap();
        if (Lists.isNotEmpty(netImages)) {
            for (ImageEntity image : netImages) {
                urlMaps.put(image.imgUrl, image);
            }
            for (String path : getData()) {
                if (path.startsWith("http")) {
                    if (urlMaps.containsKey(path)) {
                        ImageEntity image = new ImageEntity();
                        image.imgUrl = path;
                        image.imgPath = urlMaps.get(path).imgPath;
                        localImages.add(image);
                    }
                }
            }
            return localImages;
        } else {
            return localImages;
        }
    }

    /**
     * 删除临时图片
     */
    public void deleteTempPic() {
        // Runs on the io scheduler so file deletion stays off the main thread. It deletes the
        // files FileUtil.getFiles returns for the temp image folder and completes with no value;
        // the subscription passes no error handler.
        Observable.create(subscriber -> {
            String tempPathImagePath = ImageHandleUtils.getTempPathImageDir();
            File file = new File(tempPathImagePath);
            List<File> files = FileUtil.getFiles(file);
            if (files != null) {
                for (File f : files) {
                    if (f != null && f.exists()) {
                        f.delete();
                    }
                }
            }
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe();
    }

    public AddPhotoViewHolder onPicSizeChenge() {
        // Counts photos by excluding a trailing add tile. With maxCount 9, [a, b, add] shows
        // "(2/9)"; a full [a, b, c] with maxCount 3 shows "(3/3)".
        List<PhotoEntity> datas = getAdapter().getData();
        int size;
        if (Lists.isNotEmpty(datas)) {
            if (datas.get(datas.size() - 1).type == 1) {
                size = datas.size() - 1;
            } else {
                size = datas.size();
            }
        } else {
            size = 0;
        }
        mTextView2.setText("("+size + "/" + maxCount +")");
        return this;
    }

    public AddPhotoViewHolder addNetPhoto(String url) {
        // Inserts before the trailing add tile while there is room, and at capacity drops the last
        // entry and appends. With maxCount 3, [a, add] becomes [a, b, add]. Adding c to [a, b,
        // add] (size 3) removes the tile and appends c, giving [a, b, c]. An empty list receives
        // the photo at index 0.
        int cou = adapter.getData().size();
        if (cou >= maxCount) {
            adapter.remove(cou - 1);
            adapter.addData(new PhotoEntity(4, url));
        } else {
            if (cou == 0) {
                adapter.addData(0, new PhotoEntity(4, url));
            } else {
                adapter.addData(cou - 1, new PhotoEntity(4, url));
            }
        }
        onPicSizeChenge();
        return this;
    }

    public AddPhotoViewHolder addAlbumPhoto(Uri uri) {
        // Same placement rules as addNetPhoto, but stores a Uri entry of type 3. That type is
        // drawn from its Uri, and its delete badge never removes the file.
        int cou = adapter.getData().size();
        if (cou >= maxCount) {
            adapter.remove(cou - 1);
            adapter.addData(new PhotoEntity(uri, 3));
        } else {
            if (cou == 0) {
                adapter.addData(0, new PhotoEntity(uri, 3));
            } else {
                adapter.addData(cou - 1, new PhotoEntity(uri, 3));
            }
        }
        onPicSizeChenge();
        return this;
    }

    /**
     * Each URL goes through the single-item rule, so once the list is full every further URL
     * replaces the current last entry.
     */
    public AddPhotoViewHolder addNetPhoto(List<String> urls) {
        if (Lists.isEmpty(urls)) {
            return this;
        }
        for (String url : urls) {
            addNetPhoto(url);
        }
        return this;
    }

    public AddPhotoViewHolder addAlbumPhoto(List<Uri> uris) {
        if (Lists.isEmpty(uris)) {
            return this;
        }
        for (Uri uri : uris) {
            addAlbumPhoto(uri);
        }
        return this;
    }

    public AddPhotoViewHolder setTitle(String title) {
        if (mTextView1 != null) {
            mTextView1.setText(title);
        }
        return this;
    }

    /**
     * 填充默认定位信息,拍照时 只需要传入已有的定位信息,
     * 内部逻辑判断: 如果当前定位信息为null且需要定位, 才使用默认的定位信息
     */
    public AddPhotoViewHolder setDefalultLocation(BDLocation defaultLocation, Boolean isShouldLocaiont, String locationTip) {
        this.mDefalutBDLocation = defaultLocation;
        this.locationTip = locationTip;
        // Besides the fallback, this flag makes the add tile demand a default location with an
        // address before capture.
        this.isShouldLocaiont = isShouldLocaiont;
        return this;
    }

    /**
     * 填充默认定位信息,拍照时 只需要传入已有的定位信息,
     * 内部逻辑判断: 如果当前定位信息为null且需要定位, 才使用默认的定位信息
     */
    public AddPhotoViewHolder setDefalultLocation(BDLocation defaultLocation, Boolean isShouldLocaiont) {
        this.mDefalutBDLocation = defaultLocation;
        this.isShouldLocaiont = isShouldLocaiont;
        return this;
    }

    public String getTitle() {
        // Reads the title view directly, so it returns whatever setTitle or the layout put there.
        return mTextView1.getText().toString();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity != null) {

            // Only a successful result is processed; a cancelled capture returns without showing
            // progress or querying location.
            if (resultCode == Activity.RESULT_OK) {
                //弹出加载框
                showProgressView();
                // Waits for a fresh location fix before building the watermark text, with the
                // progress view covering the query.
                QueryLocUtil.getInstance(activity).queryLoc(bdLocation -> {
                    // Falls back to the default location. When an address is cached, it is written
                    // into that same default object, replacing its address.
                    if (bdLocation == null && isShouldLocaiont) {
                        bdLocation = mDefalutBDLocation;
                        if (LocationCache.getInstance().getLocationInfo().address != null && bdLocation != null) {
                            bdLocation.setAddrStr(LocationCache.getInstance().getLocationInfo().address);
                        }
                    }

                    dismissProgressView();
                    // The watermark starts as "<realName> <current time>". When a location exists,
                    // one line with its address and one with its longitude and latitude are
                    // appended.
                    String locInfo = Global.INSTANCE.getUser().realName + " " + TimeUtil.getCurrentTime();
                    if (bdLocation != null) {
                        locInfo += "\n" + bdLocation.getAddrStr();
                        locInfo += "\n经度：" + bdLocation.getLongitude() + "  纬度：" + bdLocation.getLatitude();
                        // The location query is stopped only when a location was obtained.
                        QueryLocUtil.getInstance(activity).stop();
                    }
                    AddPhotoViewHolder.this.onActivityResult(requestCode, resultCode, data, locInfo);
                });
            }
        } else {
            AddPhotoViewHolder.this.onActivityResult(requestCode, resultCode, data, Global.INSTANCE.getUser().realName + " " + TimeUtil.getCurrentTime());
        }
    }

    /**
     * 不查询定位, 直接处理拍照结果
     */
    public void onActivityResultNew(int requestCode, int resultCode, Intent data) {
        // Skips the location query and passes an empty prefix, so the stamped text is a line break
        // followed by the stored KEY_WATERMARK text.
        if (activity != null) {
            if (resultCode == Activity.RESULT_OK) {
                //弹出加载框
                showProgressView();
                AddPhotoViewHolder.this.onActivityResult(requestCode, resultCode, data, "");
            }
        } else {
            AddPhotoViewHolder.this.onActivityResult(requestCode, resultCode, data, Global.INSTANCE.getUser().realName + " " + TimeUtil.getCurrentTime());
        }
    }


    /**
     * Copies EXIF data from the captured file into picMetaEntity. The capture time and path are
     * always written; coordinates and a reverse-geocoded address are written when both GPS
     * values exist and cleared otherwise. A missing file or entity makes it a no-op, and an IOException from
     * ExifInterface leaves the entity unchanged.
     */
    public void uploadPicMeta(File file){
        //将图片的拍摄时间和经纬度信息放入到picMetaEntity中
        if (null == file || !file.exists()) {
            return;
        }

        if (picMetaEntity == null){
            return;
        }

        try {
            ExifInterface exifInterface = new ExifInterface(file.getPath());
            //拍摄时间.
            String createTime = exifInterface.getAttribute("DateTime");
            //经纬度
            String latValue = exifInterface.getAttribute ("GPSLatitude");
            String lngValue = exifInterface.getAttribute ("GPSLongitude");
            String latRef = exifInterface.getAttribute ("GPSLatitudeRef");
            String lngRef = exifInterface.getAttribute ("GPSLongitudeRef");

            // Both rational strings are required; the reference letters are then used only to set
            // the sign.
            if (null != latValue && null != lngValue) {
                //获取经度的值
                double lng =  convertRationalLatLonToFloat(lngValue, lngRef);

                //获取纬度的值
                double lat = convertRationalLatLonToFloat(latValue, latRef);

                picMetaEntity.setLatitude(lat+"");
                picMetaEntity.setLongitude(lng+"");

                //resolve 通过经纬度反解析官方地址
                String firstStr = getAddress(activity, lat, lng);
                picMetaEntity.setOrientation (firstStr);

            } else {
                picMetaEntity.setLatitude("");
                picMetaEntity.setLongitude("");
                picMetaEntity.setOrientation("");
            }
            picMetaEntity.setImageCreateTime(createTime);
            picMetaEntity.setFilePath (file.getPath());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //通过经纬度解析地址
    public String getAddress(Context context, double latitude, double longitude) {
        // Asks the platform Geocoder for at most one result and keeps its first address line. No
        // result, or any exception such as a network or I/O failure, yields null.
        String addressLine = null;
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            for (int i = 0; i < addresses.size(); i++) {
                Address address = addresses.get(i);
                addressLine = address.getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addressLine;
    }

    /**
     * Handles a camera result (request code 2082, source file at mUri) or a gallery pick (2083,
     * source from data.getData()); other codes are ignored. In both cases EXIF is first read from
     * that source file.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, final String waterMake) {
        if (resultCode == Activity.RESULT_OK) {
            if (activity == null) {
                return;
            }

            Uri metaUri = requestCode == 2083 ? (data != null ? data.getData() : null) : mUri;
            String metaPath = metaUri == null ? null : PhotoUtil.getPath(activity, metaUri);
            uploadPicMeta(metaPath == null ? null : new File(metaPath));

            if (requestCode == 2082) {

                showProgressView();

                // 鲁班压缩
                Luban.with(activity)
                     .load(PhotoUtil.getPath(activity, mUri))
                     .ignoreBy(120) // 忽略不压缩图片的大小
                     .setTargetDir(new File(PhotoUtil.getPath(activity, mUri)).getParent()) // 缓存压缩图片路径
                     .setCompressListener(new OnCompressListener() {
                         @Override public void onStart() {

                         }

                         @Override public void onSuccess(File file) {
                             dismissProgressView();
                             handlePictureWithWatermake(file, waterMake);
                         }

                         @Override public void onError(Throwable e) {
                             ToastUtils.showLong(com.biz.crm.R.string.text_upload_image_handle_error);
                             dismissProgressView();
                             handlePictureWithWatermake(new File(PhotoUtil.getPath(activity, mUri)), waterMake);
                         }
                     }).launch();
            } else if (requestCode == 2083) {
                // A null Intent carries no Uri, so the pick is dropped without feedback.
                if (data != null) {
                    Uri uri = data.getData();//获取图片的路径Uri

                    showProgressView();
                    // 鲁班压缩
                    Luban.with(activity)
                         .load(PhotoUtil.getPath(activity, uri))
                         .ignoreBy(120) // 忽略不压缩图片的大小
                         .setTargetDir(ImageHandleUtils.getTempPathImageDir()) // 缓存压缩图片路径
                         .setCompressListener(new OnCompressListener() {
                             @Override public void onStart() {

                             }

                             @Override public void onSuccess(File file) {
                                 dismissProgressView();
                                 handlePictureWithWatermake(file, waterMake);
                             }

                             @Override public void onError(Throwable e) {
                                 ToastUtils.showLong(com.biz.crm.R.string.text_upload_image_handle_error);
                                 dismissProgressView();
                                 handlePictureWithWatermake(new File(PhotoUtil.getPath(activity, uri)), waterMake);
                             }
                         }).launch();
                }
            }
        }
    }

    /**
     * Stamps waterMake plus the KEY_WATERMARK preference onto the image. On success, the bitmap is
     * re-encoded into a new temp file and handed to setAdapter as a type-2 entry. If stamping
     * yields null, a dialog offers either to keep the unstamped image, re-encoded the same way, or
     * to start a new capture using the add tile's launch rules.
     */
    private void handlePictureWithWatermake(File file, String waterMake) {
        //里面是水印内容
        SPUtils spUtils = SPUtils.getInstance();
        String mark = spUtils.getString("KEY_WATERMARK");
        // The captured prefix and the stored text are joined by a newline, so a prefix "A" and a
        // mark "M" stamp as two lines, "A" then "M".
        String finalWatermake = waterMake + "\n" + mark;
        Bitmap showBitmap = null;
        try {
            // An exception only shows a toast; the bitmap stays null and the flow continues into
            // the failure dialog.
            showBitmap = ImageHandleUtils.markImageWithBg(file.getAbsolutePath(), finalWatermake, getActivity());
        } catch (Exception e) {
            ToastUtils.showLong(com.biz.crm.R.string.text_upload_image_handle_error);
        }

        if (showBitmap == null) {
            //水印失败
            dismissProgressView();

            // This listener keeps the unstamped image: it decodes the file, re-encodes it into a
            // fresh temp path and inserts it like a stamped one.
            DialogUtil.createDialogView(activity, "提示", "该图片“水印”标记失败，是否重新拍照？", (DialogInterface.OnClickListener) (di, which) -> {
                showProgressView();
                Bitmap bitmap = ImageHandleUtils.getBitmapFromFile(file.getAbsolutePath());

                String tempPathImage = ImageHandleUtils.getTempPathImage();
                if (bitmap != null) {
                    try {
                        ImageHandleUtils.bitmap2Bytes(bitmap, 20, tempPathImage);
                    } catch (FileNotFoundException e) {
                        ToastUtils.showLong(com.biz.crm.R.string.text_upload_image_handle_error);
                    }
                }

                LogUtils.e(FileUtil.getFileSize(tempPathImage));
                LogUtils.e(FileUtil.getFileSize(file.getAbsolutePath()));

                // Only an existing output file is inserted; otherwise a save-error toast is shown.
                if (new File(tempPathImage).exists()) {
                    setAdapter(Uri.fromFile(new File(tempPathImage)), 2);
                    dismissProgressView();
                } else {
                    ToastUtils.showLong(com.biz.crm.R.string.text_upload_image_save_error);
                    dismissProgressView();
                }

            }, com.biz.crm.R.string.btn_cancel, (DialogInterface.OnClickListener) (di, id) -> {
                if (mAddPicAction != null) {
                    mAddPicAction.call("");
                } else {
                    if (addImageOnClickListener != null) {
                        addImageOnClickListener.call(this);
                    }
                    if (getPicType == 1) {
                        PhotoUtil.photo(activity, (Uri uri) -> {
                            if (action != null) {
                                action.call(photoType);
                            }
                            mUri = uri;
                        });
                    } else if (getPicType == 2) {
                        PhotoUtil.gallery(activity);
                    } else {
                        PhotoUtil.showDialogPhoto(null, activity, (Uri uri) -> {
                            if (action != null) {
                                action.call(photoType);
                            }
                            mUri = uri;
                        });
                    }
                }
            }, com.biz.crm.R.string.btn_retake_photo);
        } else {
            String tempPathImage = ImageHandleUtils.getTempPathImage();
            if (showBitmap != null) {
                try {
                    ImageHandleUtils.bitmap2Bytes(showBitmap, 20, tempPathImage);
                } catch (FileNotFoundException e) {
                    ToastUtils.showLong(com.biz.crm.R.string.text_upload_image_handle_error);
                }
            } else {
                tempPathImage = file.getAbsolutePath();
            }

            LogUtils.e(FileUtil.getFileSize(tempPathImage));
            LogUtils.e(FileUtil.getFileSize(file.getAbsolutePath()));

            // Same existence check as the failure path: the grid receives the stamped file only
            // once it is on disk.
            if (new File(tempPathImage).exists()) {
                LogUtils.e("path=" + tempPathImage);
                // 进行水印图片的添加
                setAdapter(Uri.fromFile(new File(tempPathImage)), 2);
                dismissProgressView();
            } else {
                ToastUtils.showLong(com.biz.crm.R.string.text_upload_image_save_error);
            }
        }
    }

    /**
     * Moves the image into the temp folder under a fresh name, deletes the source once the copy
     * exists, and snapshots picMetaEntity into picData under that name. If the copy fails, the
     * original Uri is inserted and no metadata is stored. Insertion then follows the same
     * tile-aware rule as addNetPhoto.
     */
    private void setAdapter(Uri uri, int type) {
        int cou;
        //存的值是图片路径
        String oldPath = PhotoUtil.getPath(activity, uri);
        // The name has the form "<username>_<millis>_<n>.jpg", where (int)(Math.random() * 100)
        // gives n from 0 to 99. Two files collide only with the same millisecond and the same n.
        String realName = Global.INSTANCE.getUser().username + "_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 100) + ".jpg";
        String pathImage = ImageHandleUtils.getTempPathImage(realName);

        if (FileUtil.copyChannelFile(oldPath, pathImage)) {
            if (!new File(pathImage).exists()) {
                new File(pathImage).mkdirs();
            }
            // The source is deleted only when both files exist, so a copy that left no file never
            // loses the only image.
            if (new File(pathImage).exists() && new File(oldPath).exists()) {
                new File(oldPath).delete();
            }
            uri = Uri.fromFile(new File(pathImage));
            if (picMetaEntity != null){
                // Copies the field values rather than storing picMetaEntity itself, because that
                // object is overwritten by the next capture.
                picData.put(realName,(new PicMetaEntity().copy(picMetaEntity.getFunX(),picMetaEntity.getImgFunName(), picMetaEntity.getFilePath(),picMetaEntity.getImageCreateTime(),picMetaEntity.getOrientation(),picMetaEntity.getLatitude(),picMetaEntity.getLongitude())));
            }
        }
        cou  = adapter.getData().size();
        if (cou >= maxCount) {
            adapter.remove(cou - 1);
            adapter.addData(new PhotoEntity(uri, type));
        } else {
            adapter.addData(cou == 0 ? 0 : cou - 1, new PhotoEntity(uri, type));
        }
        onPicSizeChenge();
    }

    /**
     * Called with photoType after a camera or chooser launch delivers its Uri, and with an empty
     * string when the gallery or chooser is opened from the add tile.
     */
    private Action1 action;

    /**
     * Keys are the file names generated in setAdapter, matching what getLocalImageNameOnly returns
     * for those files.
     */
    public HashMap<String, PicMetaEntity> picData = new HashMap<>();

    /**
     * Invoked with the holder just before a capture is launched from the add tile or the retake
     * dialog.
     */
    public interface AddImageOnClickListener{
        void call(AddPhotoViewHolder addPhotoViewHolder);
    }

    public AddPhotoViewHolder setAction(Action1<String> action) {
        this.action = action;
        return this;
    }

    public AddPhotoViewHolder setPhotoType(String photoType){
        this.photoType = photoType;
        return this;
    }

    public AddPhotoViewHolder setDisplayCode(String displayCode){
        this.displayCode = displayCode;
        return this;
    }

    public String getDisplayCode(){
        return displayCode;
    }

    public String getPhotoType() {
        return photoType;
    }

    /**
     * Re-submits the current list to the adapter, which rebinds every cell without changing the
     * entries.
     */
    public void setData() {
        List<PhotoEntity> datas = adapter.getData();
        adapter.setNewData(datas);
    }

    /**
     * Resets to a single type-1 entry with an empty url, which renders as the add tile even when
     * isAdd is false. An already empty list is left untouched.
     */
    public void removeAllPhoto() {
        if(Lists.isEmpty(adapter.getData())){
            return;
        }
        adapter.setNewData(Lists.newArrayList(new PhotoEntity(1, "")));
        onPicSizeChenge();
    }

    /**
     * Unlike the delete badge, this does not restore the add tile, so the caller must keep the
     * tile invariant.
     */
    public void remove(int pos) {
        LogUtil.print("maxCount:" + maxCount);
        LogUtil.print("data size:" + adapter.getData().size());
        adapter.remove(pos);
        onPicSizeChenge();
    }

    public PhotoAdapter getAdapter() {
        return adapter;
    }

    /**
     * The caller's list replaces everything, so it must include the add tile itself if one is
     * wanted.
     */
    public void setData(List<PhotoEntity> datas){
        adapter.setNewData(datas);
        onPicSizeChenge();
    }

    /**
     * Flattens entries into strings: Uri entries become file paths and URL entries stay as they
     * are. Entries with neither, such as the add tile, are skipped, so the size counts photos
     * only.
     */
    public List<String> getData() {
        List<String> filterDatas = Lists.newArrayList();
        if (!Lists.isEmpty(adapter.getData())) {
            for (PhotoEntity entity : adapter.getData()) {
                if (entity.uri != null) {
                    filterDatas.add(PhotoUtil.getPath(activity, entity.uri));
                } else if (!TextUtils.isEmpty(entity.url)) {
                    filterDatas.add(entity.url);
                }
            }
        }
        return filterDatas;
    }

    /**
     * Skips the add tile and rebuilds each photo from its location and resolved image path, so
     * callers get fresh objects rather than the adapter's own entries.
     */
    public List<PhotoEntity> getPhotoData() {
        List<PhotoEntity> photoList = Lists.newArrayList();
        if (!Lists.isEmpty(adapter.getData())) {
            for (PhotoEntity entity : adapter.getData()) {
                if (entity.type != 1) {
                    photoList.add(new PhotoEntity(entity.mBDLocation,entity.getImagePath(activity)));
                }

            }
        }
        return photoList;
    }

    public AddPhotoViewHolder setAddPicAction(Action1 action) {
        mAddPicAction = action;
        return this;
    }

    /**
     * An inner, non-static adapter, so its click handlers read and write the holder's fields
     * (mUri, needLocation, action) directly. Inside it, getData, remove and addData resolve to
     * BaseQuickAdapter's methods over PhotoEntity, not to the holder's string-based getData.
     */
    public class PhotoAdapter extends BaseQuickAdapter<PhotoEntity, BaseViewHolder> {
        private float maxImageWidth;
        private AddImageOnClickListener addImageOnClickListener;
        private AddPhotoViewHolder addPhotoViewHolder;

        public void setAddPhotoViewHolder(AddPhotoViewHolder addPhotoViewHolder) {
            this.addPhotoViewHolder = addPhotoViewHolder;
        }
        public void setAddImageOnClickListener(AddImageOnClickListener addImageOnClickListener) {
            this.addImageOnClickListener = addImageOnClickListener;
        }
        public PhotoAdapter(int layoutResId, List<PhotoEntity> data) {
            super(layoutResId, data);
            // Cell size is (screen width − photo_space) / rowCount − photo_space + 5 dp. For
            // example, 1080 px wide with photo_space 10 px and 4 columns gives 1070 / 4 = 267.5,
            // minus 10 gives 257.5, plus 5 dp.
            Resources res = BaseApplication.getAppContext().getResources();
            maxImageWidth = res.getDisplayMetrics().widthPixels - res.getDimension(com.biz.crm.R.dimen.photo_space);
            maxImageWidth /= rowCount;
            maxImageWidth -= res.getDimension(com.biz.crm.R.dimen.photo_space);
            maxImageWidth = maxImageWidth + Utils.dip2px(5);
        }

        @Override protected void convert(BaseViewHolder baseViewHolder, PhotoEntity data) {
            // The cast assumes the grid's GridLayoutManager supplied the params; cells are forced
            // square at the computed size.
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) baseViewHolder.itemView.getLayoutParams();
            params.width = (int) maxImageWidth;
            params.height = (int) maxImageWidth;

            // Type 1 is the add tile: no delete badge, the upload icon, and a tap that starts a
            // capture.
            if (data.getItemType() == 1) {
                ImageView sdv = baseViewHolder.getView(com.biz.crm.R.id.icon);
                ImageView del = baseViewHolder.getView(com.biz.crm.R.id.del);
                del.setVisibility(View.GONE);
                sdv.setImageResource(com.biz.crm.R.mipmap.uploadimg);
                sdv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                RxUtil.click(sdv, 3000).subscribe(new Action1<Object>() {
                    @Override public void call(Object o) {
                        LogUtils.e(needLocation);
                        // With needLocation on, capture is blocked when the cached address is
                        // empty, or when isShouldLocaiont is on and the default location or its
                        // address is missing. The tap then shows locationTip and starts a location
                        // query so that a later tap can pass.
                        if (needLocation) {
                            if ((isShouldLocaiont && (mDefalutBDLocation == null || TextUtils.isEmpty(mDefalutBDLocation.getAddrStr()))) || TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address)) {
                                ToastUtils.showLong(locationTip);
                                QueryLocUtil.getInstance(activity).queryLoc();
                                return;
                            }
                        }
                        if (mAddPicAction != null) {
                            mAddPicAction.call("");
                        } else {
                            if (addImageOnClickListener != null) {
                                addImageOnClickListener.call(addPhotoViewHolder);
                            }
                            // getPicType 1 opens the camera and records its Uri, and 2 opens the
                            // gallery, whose result carries its own Uri. Any other value shows a
                            // chooser that also reports a Uri.
                            if (getPicType == 1) {
                                PhotoUtil.photo(activity, (Uri uri) -> {
                                    if (action != null) {
                                        action.call(photoType);
                                    }
                                    mUri = uri;
                                });
                            } else if (getPicType == 2) {
                                PhotoUtil.gallery(activity);
                                if (action != null) {
                                    action.call("");
                                }
                            } else {
                                if (action != null) {
                                    action.call("");
                                }
                                PhotoUtil.showDialogPhoto(null, activity, (Uri uri) -> {
                                    if (action != null) {
                                        action.call(photoType);
                                    }
                                    mUri = uri;
                                });
                            }
                        }
                    }
                });
            } else if (data.getItemType() == 4) {
                ImageView sdv = baseViewHolder.getView(com.biz.crm.R.id.icon);
                ImageView del = baseViewHolder.getView(com.biz.crm.R.id.del);
                sdv.setScaleType(ImageView.ScaleType.FIT_XY);
                GlideImageLoader.getInstance().displayCornerImage(sdv.getContext(), data.url, sdv, 6, com.biz.crm.R.mipmap.ic_default);
                del.setVisibility(isAdd ? View.VISIBLE : View.INVISIBLE);
                del.setTag(data);
                RxUtil.click(del, 3000).subscribe(new Action1<Object>() {
                    @Override public void call(Object o) {
                        PhotoEntity item = (PhotoEntity) del.getTag();
                        // After removing the entry, the add tile is restored when the list becomes
                        // empty. It is also restored when the list was full: with maxCount 3,
                        // deleting b from [a, b, c] leaves [a, c], whose size 2 equals maxCount −
                        // 1 and whose last entry is a photo, so the tile goes in at index 2.
                        remove(baseViewHolder.getLayoutPosition());
                        onPicSizeChenge();
                        if (getData().size() == 0) {
                            addData(new PhotoEntity(null, 1));
                        } else if (getData().size() == maxCount - 1 && getData().get(getData().size() - 1).type != 1) {
                            addData(maxCount - 1, new PhotoEntity(null, 1));
                        }
                    }
                });

                RxUtil.click(sdv, 3000).subscribe(new Action1<Object>() {
                    @Override public void call(Object o) {
                        List<String> photos = Lists.newArrayList();
                        for (PhotoEntity entity : mData) {
                            if (entity.getItemType() != 1) {
                                if (entity.getItemType() == 4) { //网络图片
                                    photos.add(entity.url);
                                } else {
                                    photos.add(PhotoUtil.getPath((Activity) mContext, entity.uri));
                                }
                            }
                        }
                        // The layout position works as the preview index because the only skipped
                        // entry, the add tile, sits last.
                        ShowImagesActivity.startActivity(sdv, (ArrayList<String>) photos, baseViewHolder.getLayoutPosition());
                    }
                });
            } else {
                // Uri entries, types 2 and 3, are drawn from their Uri; the delete and preview
                // behavior matches the URL branch.
                ImageView sdv = baseViewHolder.getView(com.biz.crm.R.id.icon);
                ImageView del = baseViewHolder.getView(com.biz.crm.R.id.del);
                sdv.setScaleType(ImageView.ScaleType.FIT_XY);
                GlideImageLoader.getInstance().displayCornerImage(sdv.getContext(), data.uri, sdv, 6, com.biz.crm.R.mipmap.ic_default);
                del.setVisibility(isAdd ? View.VISIBLE : View.INVISIBLE);
                del.setTag(data);
                RxUtil.click(del, 3000).subscribe(new Action1<Object>() {
                    @Override public void call(Object o) {
                        PhotoEntity item = (PhotoEntity) del.getTag();
                        // Only type-2 files, which setAdapter placed in the temp folder, are
                        // deleted from disk; album entries (type 3) keep their files.
                        if (item != null && item.type == 2){
                            deleteImage(PhotoUtil.getPath((Activity) mContext, item.uri));
                        }
                        remove(baseViewHolder.getLayoutPosition());
                        onPicSizeChenge();

                        if (getData().size() == 0) {
                            addData(new PhotoEntity(null, 1));
                        } else if (getData().size() == maxCount - 1 && getData().get(getData().size() - 1).type != 1) {
                            addData(maxCount - 1, new PhotoEntity(null, 1));
                        }
                    }
                });

                RxUtil.click(sdv, 3000).subscribe(new Action1<Object>() {
                    @Override public void call(Object o) {
                        List<String> photos = Lists.newArrayList();
                        for (PhotoEntity entity : mData) {
                            if (entity.getItemType() != 1) {
                                if (entity.getItemType() == 4) { //网络图片
                                    photos.add(entity.url);
                                } else {
                                    photos.add(PhotoUtil.getPath((Activity) mContext, entity.uri));
                                }
                            }
                        }
                        ShowImagesActivity.startActivity(sdv, (ArrayList<String>) photos, baseViewHolder.getLayoutPosition());
                    }
                });
            }
        }
    }

    /**
     * Does nothing without an activity, like dismissProgressView below.
     */
    private void showProgressView() {
        if (activity != null) {
            activity.showProgressView();
        }
    }

    private void dismissProgressView() {
        if (activity != null) {
            activity.dismissProgressView();
        }
    }

    /**
     * The item view's params must be LinearLayout.LayoutParams, so the view has to sit inside a
     * LinearLayout; other params fail the cast.
     */
    public void setMaragins(int l,int t, int r, int b){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mItemView.getLayoutParams();
        layoutParams.setMargins(l,t,r,b);
        mItemView.setLayoutParams(layoutParams);
    }

    /**
     * Sends a media-scanner broadcast for the path, then deletes the file. A null or empty path
     * does nothing, and without an activity only the deletion happens.
     */
    public void deleteImage(String path){
        if (!TextUtils.isEmpty(path)){
            //将图片删除展示
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File mCurrentPhotoFile = new File(path);
            Uri contentUri = Uri.fromFile(mCurrentPhotoFile);
            intent.setData(contentUri);
            if (null != activity){
                activity.sendBroadcast(intent);
            }
            mCurrentPhotoFile.delete();
        }
    }

    //dp类型
    @Override
    public AddPhotoViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        // The arguments are in dp and are converted by Utils before being applied to itemView.
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    /**
     * Converts an EXIF "deg/den,min/den,sec/den" string to decimal degrees. Exactly three
     * comma-separated rationals are expected.
     */
    private static float convertRationalLatLonToFloat
            (String rationalString, String ref) {

        String [] parts = rationalString.split(",");

        String [] pair;
        pair = parts[0].split("/");
        double degrees = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());

        pair = parts[1].split("/");
        double minutes = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());

        pair = parts[2].split("/");
        double seconds = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());

        // For "30/1,15/1,3600/100", this gives 30 + 15/60 + 36/3600 = 30.26.
        double result = degrees + (minutes / 60) + (seconds / 3600);
        // 南纬和西经为负值
        if ((ref.equals ("S")) || (ref.equals ("W"))) {
            return (float) -result;
        }
        return (float) result;
    }
}
