/*
 * Wraps shared network calls for screens: turning lists of file paths into uploaded ImageEntity
 * records, loading dictionary entries and business lists, and saving picture metadata. Each method
 * passes an Observable from CommonModel to submitRequest with a success handler and reports
 * failures through sendError. Results reach the caller either through the supplied callback or by
 * being posted to one of the two LiveData fields. The four upload methods share one pattern:
 * qualifying entries are kept without upload, existing local files become multipart parts named
 * mf, and a request is sent only when at least one local file was added.
 */
package com.biz.crm.model;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.biz.base.BaseLiveDataFragment;
import com.biz.base.BaseViewModel;
import com.biz.crm.entity.BussinessEntity;
import com.biz.crm.entity.DictTypeEntity;
import com.biz.crm.entity.ImageEntity;
import com.biz.crm.entity.PicMetaEntity;
import com.biz.http.ResponseJson;
import com.biz.util.FileUtil;
import com.biz.util.Lists;
import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.functions.Action0;
import rx.functions.Action1;

public class CommonViewModel extends BaseViewModel {
    /**
     * Filled only by getDataDictByDictType, which posts the response's obj as a list of
     * DictTypeEntity.
     */
    public MutableLiveData<List<DictTypeEntity>> schoolList = new MutableLiveData<>();
    /**
     * Filled only by the two-argument findBusinessList; the overloads that take a callback leave
     * it untouched.
     */
    public MutableLiveData<List<BussinessEntity>> bussinessList = new MutableLiveData<>();

    /**
     * Gets the view model through the fragment's registerViewModel, using the class name as the
     * key, and casts the result to CommonViewModel.
     */
    public static CommonViewModel registerSingleViewModel(BaseLiveDataFragment fragment) {
        return (CommonViewModel) fragment.registerViewModel(CommonViewModel.class, CommonViewModel.class.getName(),
                true);
    }

    public void fileUpload(List<String> files, Action1<List<ImageEntity>> finishCallBack) {
        List<ImageEntity> imageEntities = Lists.newArrayList();

        // An empty list completes at once with an empty result, so the callback still runs and no
        // request is made.
        if (Lists.isEmpty(files)) {
            finishCallBack.call(imageEntities);
            return;
        }

        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean real = false;
        if (Lists.isNotEmpty(files)) {
            for (String file : files) {
                if (TextUtils.isEmpty(file)) {
                    continue;
                }
                // Any string containing http is treated as an image that is already uploaded. It
                // is wrapped as an ImageEntity of type png and not sent, so these entries come
                // first in the final list, ahead of what the server returns.
                if (file.contains("http")) {
                    //网络图片
                    imageEntities.add(new ImageEntity(file, "png"));
                } else {
                    File f = new File(file);
                    // Paths that do not exist are dropped silently, neither uploaded nor reported.
                    // Every existing file goes into the form under the same part name mf with
                    // media type image/jpg, whatever its real format.
                    if (f.exists()) {
                        LogUtils.e(FileUtil.getFileSize(f));
                        real = true;
                        multipart.addFormDataPart("mf", f.getName(),
                                RequestBody.create(MediaType.parse("image/jpg"), f));
                    }
                }
            }
        }

        // When no local file was added, the callback gets only the remote entries. For example,
        // one http string, one existing file, one empty string and one missing path give one
        // remote entity and one form part. The request is then sent, and the server's objList is
        // appended after the remote entity.
        if (!real) {
            finishCallBack.call(imageEntities);
            return;
        }

        // On a rejected response or a thrown error, sendError is called and finishCallBack is not,
        // so the caller gets no result in either case.
        submitRequest(CommonModel.uploadFile(multipart.build()), json -> {
            if (json.isOk()) {
                if (Lists.isNotEmpty(json.objList)) {
                    imageEntities.addAll(json.objList);
                }
                finishCallBack.call(imageEntities);
            } else {
                sendError(json);
            }
        }, throwable -> sendError(throwable));
    }

    public void imageUploadAndDelete(List<String> files, boolean isDel, Action1<List<ImageEntity>> finishCallBack) {
        List<ImageEntity> imageEntities = Lists.newArrayList();

        if (Lists.isEmpty(files)) {
            finishCallBack.call(imageEntities);
            return;
        }

        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean real = false;
        if (Lists.isNotEmpty(files)) {
            for (String file : files) {
                if (TextUtils.isEmpty(file)) {
                    continue;
                }
                if (file.contains("http")) {
                    //网络图片
                    imageEntities.add(new ImageEntity(file, "png"));
                } else {
                    File f = new File(file);
                    if (f.exists()) {
                        LogUtils.e(FileUtil.getFileSize(f));
                        real = true;
                        multipart.addFormDataPart("mf", f.getName(),
                                RequestBody.create(MediaType.parse("image/jpg"), f));
                    }
                }
            }
        }

        if (!real) {
            finishCallBack.call(imageEntities);
            return;
        }

        submitRequest(CommonModel.uploadFile(multipart.build()), json -> {
            if (json.isOk()) {
                // Deletion runs for every string in files, including remote and empty entries,
                // and only once the server has taken the upload, so a rejected or failed upload
                // keeps the local files for a retry.
                if (isDel) {
                    for (String file : files) {
                        FileUtil.deleteFiles(file);
                    }
                }
                if (Lists.isNotEmpty(json.objList)) {
                    imageEntities.addAll(json.objList);
                }
                finishCallBack.call(imageEntities);
            } else {
                sendError(json);
            }
        }, throwable -> sendError(throwable));
    }

    public void filePdfUpload(List<String> files, boolean isDel, Action1<List<ImageEntity>> finishCallBack) {
        List<ImageEntity> imageEntities = Lists.newArrayList();

        if (Lists.isEmpty(files)) {
            finishCallBack.call(imageEntities);
            return;
        }

        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean real = false;
        if (Lists.isNotEmpty(files)) {
            for (String file : files) {
                if (TextUtils.isEmpty(file)) {
                    continue;
                }
                // Unlike the image uploads there is no http check: every non-empty string is
                // tested as a local path and sent as application/pdf. The result therefore holds
                // only entries returned by the server.
                File f = new File(file);
                if (f.exists()) {
                    LogUtils.e(FileUtil.getFileSize(f));
                    real = true;
                    multipart.addFormDataPart("mf", f.getName(),
                            RequestBody.create(MediaType.parse("application/pdf"), f));
                }
            }
        }

        if (!real) {
            finishCallBack.call(imageEntities);
            return;
        }

        submitRequest(CommonModel.uploadFile(multipart.build()), json -> {
            if (json.isOk()) {
                if (isDel) {
                    for (String file : files) {
                        FileUtil.deleteFiles(file);
                    }
                }
                if (Lists.isNotEmpty(json.objList)) {
                    imageEntities.addAll(json.objList);
                }
                finishCallBack.call(imageEntities);
            } else {
                sendError(json);
            }
        }, throwable -> sendError(throwable));
    }

    public void uploadFileWithTimeOut(List<String> files, long connect, long read, Action1<List<ImageEntity>> finishCallBack, Action0 failure){
        List<ImageEntity> imageEntities = Lists.newArrayList();

        if (Lists.isEmpty(files)) {
            finishCallBack.call(imageEntities);
            return;
        }

        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean real = false;
        if (Lists.isNotEmpty(files)) {
            for (String file : files) {
                if (TextUtils.isEmpty(file)) {
                    continue;
                }
                if (file.contains("http")) {
                    //网络图片
                    imageEntities.add(new ImageEntity(file, "png"));
                } else {
                    File f = new File(file);
                    if (f.exists()) {
                        LogUtils.e(FileUtil.getFileSize(f));
                        real = true;
                        multipart.addFormDataPart("mf", f.getName(),
                                RequestBody.create(MediaType.parse("image/jpg"), f));
                    }
                }
            }
        }

        if (!real) {
            finishCallBack.call(imageEntities);
            return;
        }

        // connect and read are passed straight to CommonModel.uploadFileWithTimeOut, which sets
        // their units.
        submitRequest(CommonModel.uploadFileWithTimeOut(multipart.build(), connect, read), json -> {
            if (json.isOk()) {
                if (Lists.isNotEmpty(json.objList)) {
                    imageEntities.addAll(json.objList);
                }
                finishCallBack.call(imageEntities);
            } else {
                // failure runs after sendError both for a rejected response and for a thrown
                // error. The early returns above call finishCallBack instead and never call
                // failure.
                sendError(json);
                failure.call();
            }
        }, throwable -> {
            sendError(throwable);
            failure.call();
        });
    }

    public void getDataDictByDictType(String dictType) {
        submitRequest(CommonModel.INSTANCE.getDataDicByDictType(dictType), json -> {
            if (json.isOk()) {
                // postValue allows the value to be set from any thread. json.obj is cast to a list
                // of DictTypeEntity without any check on its element type.
                schoolList.postValue((List<DictTypeEntity>) json.obj);
            } else {
                sendError(json);
            }
        });
    }

    /**
     * @param name        搜索关键字
     * @param terminalIds 店面IDS
     */
    public void findBusinessList(String name, String terminalIds) {
        submitRequest(CommonModel.INSTANCE.findBusinessList(name, terminalIds), json -> {
            if (json.isOk()) {
                bussinessList.postValue(json.objList);
            } else {
                sendError(json);
            }
        });
    }

    /**
     * Sends the same request as the two-argument overload, but the result goes to callBlock
     * instead of bussinessList. callBlock is not called when the response is not ok.
     */
    public void findBusinessList(String name, String terminalIds, Action1<List<BussinessEntity>> callBlock) {
        submitRequest(CommonModel.INSTANCE.findBusinessList(name, terminalIds), json -> {
            if (json.isOk()) {
                callBlock.call(json.objList);
            } else {
                sendError(json);
            }
        });
    }

    /**
     * @param name         搜索关键字
     * @param terminalIds  店面IDS
     * @param alreadyChose 已经选择的商机id
     */
    public void findBusinessListNew(String name, String terminalIds, List<String> alreadyChose, Action1<List<BussinessEntity>> callBlock) {
        // alreadyChose is forwarded to the model together with the search term and store ids.
        submitRequest(CommonModel.INSTANCE.findBusinessListNew(name, terminalIds, alreadyChose), json -> {
            if (json.isOk()) {
                callBlock.call(json.objList);
            } else {
                sendError(json);
            }
        });
    }

    public void savePicMetadata(PicMetaEntity params) {
        // The success handler is empty, so the response, ok or not, is neither checked nor
        // reported.
        submitRequest(CommonModel.INSTANCE.savePicMetadata(params), json -> {

        });
    }

}
