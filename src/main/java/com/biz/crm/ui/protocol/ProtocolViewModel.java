/*
 * Runs three protocol requests (a paged list query, a detail lookup and a save) and publishes each
 * success on its own LiveData: protocolPage, protocolDetail or saveSuccess. Every failed response
 * goes to sendError instead, so none of these fields ever carries a failure. postValue lets the
 * callbacks publish from any thread.
 */
package com.biz.crm.ui.protocol;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.entity.ProtocolEntity;
import com.biz.crm.model.ProtocolModel;
import com.biz.http.BasePaging;

import java.util.Map;

public class ProtocolViewModel extends BaseViewModel {
    public MutableLiveData<BasePaging<ProtocolEntity>> protocolPage = new MutableLiveData<>();
    public MutableLiveData<ProtocolEntity> protocolDetail = new MutableLiveData<>();
    public MutableLiveData<Boolean> saveSuccess = new MutableLiveData<>();

    public void queryNewDisAgreeList(Map<String, Object> map) {
        submitRequest(ProtocolModel.queryNewDisAgreeList(map), paging -> {
            if (paging.isOk()) {
                protocolPage.postValue(paging.obj);
            } else {
                sendError(paging);
            }
        });
    }

    /**
     * The request is built from id and type together, and the response's obj becomes the new
     * detail value.
     */
    public void queryNewDisAgreeDetail(String id, String type) {
        submitRequest(ProtocolModel.queryNewDisAgreeDetail(id, type), json -> {
            if (json.isOk()) {
                protocolDetail.postValue(json.obj);
            } else {
                sendError(json);
            }
        });
    }

    public void saveNewDisAgreeDetail(ProtocolEntity entity) {
        submitRequest(ProtocolModel.saveNewDisAgreeDetail(entity), json -> {
            if (json.isOk()) {
                // Only true is ever posted; the saved entity itself is not handed back to
                // observers.
                saveSuccess.postValue(true);
            } else {
                sendError(json);
            }
        });
    }

}
