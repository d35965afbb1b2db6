/*
 * Uploads local image files one after another as multipart form posts and collects the ones that
 * succeed. uploadImages starts at index 0 with two empty lists that every step of the chain
 * shares. uploadImage uploads one path and then calls itself for the next index from inside its
 * success or error callback, so uploads never overlap. When every path has been handled, the
 * caller's action gets the successful paths, and any failures are logged and reported.
 */
package com.biz.crm.common;

import android.text.TextUtils;

import com.biz.crm.model.CommonModel;
import com.biz.crm.utils.BuglyErrorReport;
import com.biz.image.upload.TextErrorException;
import com.biz.util.FileUtil;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UploadImageViewModel {

    /**
     * A null or empty list returns without starting anything, so the action is never called.
     */
    public static void uploadImages(List<String> imagePaths, Action1<ArrayList<String>> action) {
        if (imagePaths != null && imagePaths.size() > 0) {
            uploadImage(imagePaths, 0, Lists.<String>newArrayList(), Lists.<String>newArrayList(), action);
        }
    }

    /**
     * The chain ends when successes equal the path count minus failures, which holds only after
     * the last index. Example with three paths where the first fails: failures become 1 and
     * successes 0, and 0 != 2, so it moves to index 1. That success gives 1 != 2, so it moves to
     * index 2. That success gives 2 == 2, so the action receives two paths and one failure is
     * reported. If every upload fails, 0 == 0 and the action receives an empty list.
     */
    private static void uploadImage(final List<String> imagePaths, int index, final ArrayList<String> finishHttpPaths, final ArrayList<String> finishedEroList, final Action1<ArrayList<String>> action) {
        fileUploadOffline(imagePaths.get(index)).subscribe(s -> {
                    // The value added is the local path that fileUploadOffline emits, not anything
                    // taken from the server response.
                    finishHttpPaths.add(s);
                    if (finishHttpPaths.size() == imagePaths.size() - finishedEroList.size()) {//完成长度刚刚好,告诉用户
                        // just(...).subscribe runs the action at once on the current thread. That
                        // is the main thread, because fileUploadOffline observes its result there.
                        Observable.just(finishHttpPaths).subscribe(action);
                        if (finishHttpPaths.size() != imagePaths.size())//有失败的信息 上报
                        {
                            LogUtil.print("有" + finishedEroList.size() + "张图片上传失败->" + GsonUtil.toJson(finishedEroList));
                            BuglyErrorReport.reportOffline("有" + finishedEroList.size() + "张图片上传失败" + GsonUtil.toJson(finishedEroList));
                        }
                    } else //没有完成,还要进行递归处理
                        uploadImage(imagePaths, index + 1, finishHttpPaths, finishedEroList, action);
                }
                , throwable -> {
                    // Each failure entry joins the error message with the local path, so the
                    // report names which file failed.
                    finishedEroList.add(throwable.getMessage() + "： imagePath" + imagePaths.get(index));
                    if (finishHttpPaths.size() == imagePaths.size() - finishedEroList.size()) {//完成长度刚刚好,告诉用户
                        Observable.just(finishHttpPaths).subscribe(action);
                        if (finishHttpPaths.size() != imagePaths.size())//有失败的信息 上报
                        {
                            LogUtil.print("有" + finishedEroList.size() + "张图片上传失败->" + GsonUtil.toJson(finishedEroList));
                            BuglyErrorReport.reportOffline("有" + finishedEroList.size() + "张图片上传失败" + GsonUtil.toJson(finishedEroList));
                        }
                    } else//没有完成,还要进行递归处理
                        uploadImage(imagePaths, index + 1, finishHttpPaths, finishedEroList, action);
                }
        );
    }

    //方法说明：上传单个文件
    public static Observable<String> fileUploadOffline(String path) {
        return Observable.create(s -> {
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {

                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                File file = new File(path);
                if (file.exists()) {
                    LogUtils.e(FileUtil.getFileSize(file));
                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
                    // The file is sent in the form field "mf", with its own name as the file name.
                    builder.addFormDataPart("mf", file.getName(), requestBody);
                }
                // The request runs on a new thread and its result comes back on the Android main
                // thread, which is where uploadImage's callbacks and the caller's action then run.
                CommonModel.uploadFile(builder.build()).subscribeOn(Schedulers.newThread()).
                        observeOn(AndroidSchedulers.mainThread()).subscribe(
                        responseJson -> {
                            // A response that is not ok becomes an error carrying the server
                            // message, so uploadImage counts it as a failure.
                            if (responseJson.isOk()) {
                                s.onNext(path);
                                s.onCompleted();
                            } else {
                                s.onError(new TextErrorException(responseJson.msg));
                                s.onCompleted();
                            }
                        }, throwable -> {
                            s.onError(new TextErrorException(throwable.getMessage()));
                            s.onCompleted();
                        }
                );
            } else {
                // An empty path or a missing file fails at once, with no network call, and the
                // missing path is also sent through reportOffline.
                s.onError(new TextErrorException("文件不存在"));
                BuglyErrorReport.reportOffline("地址为：  " + path + "   的文件不存在");
                s.onCompleted();
            }
        });
    }

}
