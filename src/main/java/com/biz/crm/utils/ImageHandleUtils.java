/*
 * Builds watermark text, decodes photos, stamps text or a rendered view onto them, and manages the
 * scratch and upload folders under bizSfa on external storage. A typical flow decodes a file with
 * getBitmapFromFile and passes it through convertToMutable so a Canvas can draw on it.
 * generateMarkText supplies lines joined by MARK_IMAGE_SPLIT, and markImage splits them apart
 * again. The copyFilesToUploadDir variants copy captured files into tempUploadImage or
 * tempUploadFile under names built from the user name, current millis and a random number. They
 * return an empty list as soon as any single copy fails.
 */
package com.biz.crm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.biz.application.BaseApplication;
import com.biz.crm.config.Global;
import com.biz.crm.entity.ImageEntity;
import com.biz.crm.view.WaterMaskView;
import com.biz.http.LocationCache;
import com.biz.util.FileUtil;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.TimeUtil;
import com.biz.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Map;

/**
 * 图片处理类
 */
public class ImageHandleUtils {
  /**
   * This line separator is shared by generateMarkText and markImage, and markImage splits on it to
   * draw each line separately.
   */
  public static final String MARK_IMAGE_SPLIT = "\n";

  public static String generateMarkText() {
    String markText;
    // The text always starts with the user's real name and the current time, so
    // Global.INSTANCE.getUser() must not be null here.
    markText = Global.INSTANCE.getUser().realName + " " + TimeUtil.getCurrentTime();
    // The address and coordinates are added only when a location fix exists and its address is
    // non-empty. This gives at most three lines: name and time, then address, then longitude and
    // latitude.
    if (LocationCache.getInstance().getLocationInfo() != null && !TextUtils.isEmpty(LocationCache.getInstance().address())) {
      markText += MARK_IMAGE_SPLIT + LocationCache.getInstance().address();
      markText +=
          MARK_IMAGE_SPLIT
              +"经度："
              + LocationCache.getInstance().lon()
              + "  纬度："
              + LocationCache.getInstance().lat();
    }
    return markText;
  }

  /**
   * 从文件中获取图片bitmap
   *
   * @param imagePath 图片路径
   * @return bitmap
   */
  public static Bitmap getBitmapFromFile(String imagePath) {
    // The full pixels are decoded at 4 bytes each, so a 4000x3000 photo takes about 48,000,000
    // bytes. The method returns null when the file can't be decoded, and callers check for that.
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = false;
    options.inDither = false;
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    options.inInputShareable = true;
    options.inPurgeable = true;
    return BitmapFactory.decodeFile(imagePath, options);
  }

  // 创建可以编辑的bitmap
  public static Bitmap convertToMutable(Bitmap imageBitmap) throws IOException {

    // Pixels pass through a memory-mapped temp file, so the immutable source can be recycled
    // before the mutable copy is allocated. This keeps only one full-size pixel buffer on the heap
    // at a time.
    String cachePath = BaseApplication.getAppContext().getCacheDir().getPath();

    final int width = imageBitmap.getWidth();
    final int height = imageBitmap.getHeight();
    final Bitmap.Config type = imageBitmap.getConfig();
    File outputFile = new File(cachePath + File.separator + "temp.tmp");
    RandomAccessFile randomAccessFile = new RandomAccessFile(outputFile, "rw");
    FileChannel channel = randomAccessFile.getChannel();
    // The mapped size is row bytes times height. For example, 4000 px wide ARGB_8888 gives 16000
    // bytes per row, and 3000 rows make 48,000,000 bytes.
    MappedByteBuffer map =
        channel.map(FileChannel.MapMode.READ_WRITE, 0, imageBitmap.getRowBytes() * height);
    imageBitmap.copyPixelsToBuffer(map);
    // The source bitmap is recycled here, so callers must not use the bitmap they passed in after
    // this call.
    imageBitmap.recycle();

    System.gc();
    Bitmap result = Bitmap.createBitmap(width, height, type);
    // The buffer is rewound because copyPixelsToBuffer advanced its position to the end.
    map.position(0);
    result.copyPixelsFromBuffer(map);
    channel.close();
    randomAccessFile.close();
    outputFile.delete();
    return result;
  }

  /** 保存为file */
  public static void bitmap2Bytes(Bitmap bm, int quality, String imagePath)
      throws FileNotFoundException {
    File f = new File(imagePath);
    if (!f.exists()) {
      f.mkdirs();
    }

    if (f.exists()) {
      //noinspection ResultOfMethodCallIgnored
      f.delete();
    }
    FileOutputStream out = new FileOutputStream(f);
    try {
      // quality goes straight to JPEG compression, where 100 keeps the most detail.
      bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
    } finally {
      try {
        out.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public static String imageToBase64(String path) {
    String result = "";
    // The decoded image is re-encoded as JPEG at quality 100 before Base64, so the result holds
    // the recompressed bytes, not the file's original bytes. Null means the file could not be
    // decoded.
    Bitmap bitmap = getBitmapFromFile(path);
    if (bitmap == null) {
      return null;
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    byte[] bytes = null;
    try {
      bytes = baos.toByteArray();
      baos.flush();
      baos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // NO_WRAP keeps the Base64 text on a single line with no line breaks.
    result = Base64.encodeToString(bytes, Base64.NO_WRAP);
    return result;
  }

  /**
   * 生成新的临时图片路径
   *
   * @return str 新的图片路径
   */
  public static String getTempPathImage() {
    // bizSfa/tempImage is created on first use, and the millisecond timestamp keeps names distinct
    // for calls in different milliseconds.
    String dir = Environment.getExternalStorageDirectory() + File.separator + "bizSfa";
    dir = dir + File.separator + "tempImage" + File.separator;
    File fileDir = new File(dir);
    if (!fileDir.exists()) {
      fileDir.mkdirs();
    }
    return dir + System.currentTimeMillis() + "tempImage.jpg";
  }

  /**
   * 根据图片名称得到图片路径
   *
   * @return str 新的图片路径
   */
  public static String getTempPathImage(String imageName) {
    // This uses the same folder as above, but the caller's name is used as given, so the returned
    // path may point to a file that already exists.
    String dir = Environment.getExternalStorageDirectory() + File.separator + "bizSfa";
    dir = dir + File.separator + "tempImage" + File.separator;
    File fileDir = new File(dir);
    if (!fileDir.exists()) {
      fileDir.mkdirs();
    }
    return dir + imageName;
  }

  /**
   * 得到临时图片目录
   *
   * @return str 图片目录
   */
  public static String getTempPathImageDir() {
    String dir = Environment.getExternalStorageDirectory() + File.separator + "bizSfa";
    dir = dir + File.separator + "tempImage" + File.separator;
    File fileDir = new File(dir);
    if (!fileDir.exists()) {
      fileDir.mkdirs();
    }
    return dir;
  }

  public static String getTempUploadImagePath(String name) {
    String dir = Environment.getExternalStorageDirectory() + File.separator + "bizSfa";
    dir = dir + File.separator + "tempUploadImage" + File.separator;
    File fileDir = new File(dir);
    if (!fileDir.exists()) {
      fileDir.mkdirs();
    }
    // Names follow the pattern name_millis_random.jpg, where random is in 0–99, for example
    // user1_<millis>_42.jpg.
    return dir
        + name
        + "_"
        + System.currentTimeMillis()
        + "_"
        + (int) (Math.random() * 100)
        + ".jpg";
  }

  public static String getTempUploadImagePathDir() {
    String dir = Environment.getExternalStorageDirectory() + File.separator + "bizSfa";
    dir = dir + File.separator + "tempUploadImage" + File.separator;
    File fileDir = new File(dir);
    if (!fileDir.exists()) {
      fileDir.mkdirs();
    }
    return dir;
  }

  /**
   * Unlike the one-argument overload, this targets tempUploadFile, and the caller supplies the
   * suffix including its dot, for example ".pdf".
   */
  public static String getTempUploadImagePath(String name, String suffix) {
    String dir = Environment.getExternalStorageDirectory() + File.separator + "bizSfa";
    dir = dir + File.separator + "tempUploadFile" + File.separator;
    File fileDir = new File(dir);
    if (!fileDir.exists()) {
      fileDir.mkdirs();
    }
    return dir
        + name
        + "_"
        + System.currentTimeMillis()
        + "_"
        + (int) (Math.random() * 100)
        + suffix;
  }

  /**
   * Copies every source into the upload folder and returns only the new file names. Sources are
   * deleted only after all copies succeed. If any copy fails, the method returns an empty list and
   * leaves every source in place, while earlier copies stay in the upload folder.
   */
  public static List<String> copyFilesToUploadDir2(List<String> source) {
    if (Lists.isEmpty(source)) return Lists.newArrayList();
    List<String> upload = Lists.newArrayList();
    // The map is keyed by source path, so a duplicate source is copied once. Because it is a
    // HashMap, the returned names need not follow the order of source.
    Map<String, String> files = Maps.newHashMap();
    for (String url : source) {
      // 拷贝图片到上传的目录
      String path;
      do {
        path = ImageHandleUtils.getTempUploadImagePath(Global.INSTANCE.getUser().username);
      } while (files.containsValue(path));
      files.put(url, path);
    }
    for (String key : files.keySet()) {
      if (FileUtil.copyChannelFile(key, files.get(key))) {
        String imgPath = files.get(key);
        upload.add(new File(imgPath).getName());
      } else {
        return Lists.newArrayList();
      }
    }
    for (String file : source) {
      File targetFile = new File(file);
      if (targetFile.exists()) {
        targetFile.delete();
      }
    }
    return upload;
  }

  /**
   * This variant returns full destination paths rather than names, and it leaves the source files
   * in place.
   */
  public static List<String> copyFilesToUploadDir3(List<String> source, String fileExt) {
    if (Lists.isEmpty(source)) return Lists.newArrayList();
    List<String> upload = Lists.newArrayList();
    Map<String, String> files = Maps.newHashMap();
    for (String url : source) {
      // 拷贝图片到上传的目录
      String path;
      do {
        path = ImageHandleUtils.getTempUploadImagePath(Global.INSTANCE.getUser().username, fileExt);
      } while (files.containsValue(path));
      files.put(url, path);
    }
    for (String key : files.keySet()) {
      if (FileUtil.copyChannelFile(key, files.get(key))) {
        upload.add(files.get(key));
      } else {
        return Lists.newArrayList();
      }
    }

    return upload;
  }

  /**
   * Returns ImageEntity objects holding the copied file names. A copy that reports success but
   * whose target file is missing also counts as a failure and is reported through reportOffline.
   */
  public static List<ImageEntity> copyFilesToUploadDir(List<String> source) {
    if (Lists.isEmpty(source)) return Lists.newArrayList();
    List<ImageEntity> upload = Lists.newArrayList();
    Map<String, String> files = Maps.newHashMap();
    for (String url : source) {
      // 拷贝图片到上传的目录
      String path;
      do {
        path = ImageHandleUtils.getTempUploadImagePath(Global.INSTANCE.getUser().username);
      } while (files.containsValue(path));
      files.put(url, path);
    }
    for (String key : files.keySet()) {
      if (FileUtil.copyChannelFile(key, files.get(key))) {
        String imgPath = files.get(key);
        if (new File(imgPath).exists()) {
          upload.add(new ImageEntity(new File(imgPath).getName()));
        } else {
          BuglyErrorReport.reportOffline("图片---> " + imgPath + " 拷贝失败");
          return Lists.newArrayList();
        }
      } else {
        // The report runs FileUtil.fileChannelCopy on the same pair once more and puts its result
        // into the message text.
        BuglyErrorReport.reportOffline(
            "图片---> source="
                + key
                + "    dist:"
                + files.get(key)
                + "----"
                + FileUtil.fileChannelCopy(new File(key), new File(files.get(key)))
                + " 拷贝失败");
        return Lists.newArrayList();
      }
    }

    return upload;
  }

  /**
   * 显示带背景图片
   */
  public static Bitmap markImageWithBg(String imagePath, String addText, Context context)
      throws Exception {
    // The method renders a WaterMaskView as wide as the photo and turns it into a bitmap.
    // WaterMaskUtil then places that bitmap at the photo's bottom left with zero padding. The
    // method returns null when the file can't be decoded.
    Bitmap src = getBitmapFromFile(imagePath);
    if (src == null) {
      return null;
    }
    // 拍照时图片宽度保持不变
    int srcWidth = src.getWidth();

    WaterMaskView maskView = new WaterMaskView(context);
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(src.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    maskView.setLayoutParams(layoutParams);
    maskView.setInfoText(srcWidth, addText);
    int padding = 0;

    Bitmap bitmap =
        WaterMaskUtil.createWaterMaskLeftBottom(
            context, src, WaterMaskUtil.convertViewToBitmap(maskView), padding, padding);

    return bitmap;
  }

  /**
   * 给图片加文字水印，默认颜色#00FF00
   *
   * @param imagePath 照片路径
   * @param watermarkText 需要添加到图片上的文字，可以为null
   * @param context 用于获取assets里面的typeface /fonts/BSONGSJ.TTF
   */
  public static Bitmap markImage(String imagePath, String watermarkText, Context context)
      throws IOException {
    // Delegates with pure green text.
    return markImage(Color.parseColor("#00FF00"), imagePath, watermarkText, context);
  }

  /**
   * 给图片加文字水印，文字为空时只加当前时间
   *
   * @param color 文字的颜色
   * @param imagePath 照片路径
   * @param watermarkText 需要添加到图片上的文字
   * @param context 用于获取assets里面的typeface /fonts/BSONGSJ.TTF
   */
  public static Bitmap markImage(
      int color, String imagePath, String watermarkText, Context context) throws IOException {
    Bitmap tempBitmap = getBitmapFromFile(imagePath);
    if (tempBitmap == null) {
      return null;
    }
    // tempBitmap 不可编辑
    Bitmap mutableBitmap = convertToMutable(tempBitmap);
    int bitmapWidth = mutableBitmap.getWidth();
    int bitmapHeight = mutableBitmap.getHeight();
    Canvas canvas = new Canvas(mutableBitmap);
    TextPaint textPaint = new TextPaint();
    // The font is loaded from assets on every call.
    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BSONGSJ.TTF");
    textPaint.setColor(color);
    textPaint.setTypeface(typeface);
    textPaint.setTextSize(Utils.dip2px(18));
    textPaint.setDither(true); // 获取跟清晰的图像采样
    textPaint.setFilterBitmap(true); // 过滤一些
    // 图片的分辨率在2k以上
    if (bitmapWidth > 2000 || bitmapHeight > 2000) {
      textPaint.setTextSize(Utils.dip2px(20));
    }
    // 图片的分辨率在4k以上
    if (bitmapWidth > 4000 || bitmapHeight > 4000) {
      textPaint.setTextSize(Utils.dip2px(22));
    }
    canvas.drawBitmap(mutableBitmap, 0.0f, 0.0f, textPaint);
    if (TextUtils.isEmpty(watermarkText)) {
      // Without text, only the current time is drawn, at one twentieth of the width and height.
      // For example, a 4000x3000 image puts it at (200, 150).
      canvas.drawText("" + TimeUtil.getCurrentTime(), bitmapWidth / 20, bitmapHeight / 20, textPaint);
    } else {
      String[] textlist = watermarkText.split(MARK_IMAGE_SPLIT);
      // Lines start at y=100 px and 40 px from the left. Each non-blank line moves the next one
      // down by the text size plus 20 px, and blank lines take no space.
      float startY = 100;
      for (String txt : textlist) {
        txt = txt.trim();
        if (!TextUtils.isEmpty(txt)) {
          canvas.drawText(txt, 40, startY, textPaint);
          startY = startY + textPaint.getTextSize() + 20;
        }
      }
    }
    canvas.save();
    canvas.restore();
    return mutableBitmap;
  }
}
