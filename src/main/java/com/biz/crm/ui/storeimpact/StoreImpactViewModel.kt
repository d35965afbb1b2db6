/*
 * Turns the store-visit server calls into observable screen state. Each public method gets a
 * request from ImpactModel and passes it to the inherited submitRequest. In the callback it either
 * posts the response payload to one dedicated MutableLiveData field or reports the failure through
 * sendError. No method reads another's result, so this class imposes no call order. A failed
 * ResponseJson2 passes only its message text to sendError, while ResponseJson and ResponseListJson
 * failures pass the whole response object.
 */
package com.biz.crm.ui.storeimpact

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.ImpactCountEntity
import com.biz.crm.entity.ImpactHistoryEntity
import com.biz.crm.entity.ImpactHistoryReq
import com.biz.crm.entity.ImpactInStoreReqEntity
import com.biz.crm.entity.ImpactPersonEntity
import com.biz.crm.entity.ImpactStateEntity
import com.biz.crm.entity.ImpactStepDetailEntity
import com.biz.crm.entity.ImpactStepReqEntity
import com.biz.crm.entity.ImpactStoreListEntity
import com.biz.crm.entity.ImpactStoreReq
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.ImpactModel
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import com.biz.http.ResponseJson2
import com.biz.http.ResponseListJson
import rx.functions.Action1

/**
 * 终端拜访
 */

class StoreImpactViewModel : CommonViewModel() {

    /**
     * Every field below is updated only through postValue, which queues the value onto the main
     * thread, so the callbacks may run on any thread. If two responses reach the same field before
     * the main thread runs, observers see only the later one. The fields are declared var, so an
     * observer attached to one instance would not see values posted to a replacement instance.
     */
    var refreshLiveData = MutableLiveData<Boolean>()
    var removePersonLiveData = MutableLiveData<Boolean>()
    /**
     * Holds the whole list from a single response, so each new query replaces the previous list
     * rather than adding to it.
     */
    var impactPersonLiveData = MutableLiveData<List<ImpactPersonEntity>>()
    var savePersonLiveData = MutableLiveData<Boolean>()
    var impactCountLiveData = MutableLiveData<ImpactCountEntity>()
    /**
     * Holds exactly one page as returned; this class does not merge pages across calls to
     * getImpactStoreList.
     */
    var impactStoreListLiveData = MutableLiveData<BasePaging<ImpactStoreListEntity>>()
    var impactStateLiveData = MutableLiveData<List<ImpactStateEntity>>()
    var hasImpactPersonLiveData = MutableLiveData<Boolean>()
    var inStorePhotoLiveData = MutableLiveData<Boolean>()
    var impactStepDetailLiveData = MutableLiveData<ImpactStepDetailEntity>()
    var impactStepSaveLiveData = MutableLiveData<Boolean>()
    var impactOutStoreLiveData = MutableLiveData<Boolean>()
    var impactHistoryLiveData = MutableLiveData<BasePaging<ImpactHistoryEntity>>()
    /**
     * Receives the response's flag field, not its data; see isVisit.
     */
    var isVisitLiveData = MutableLiveData<Boolean>()


    //移除陪访人员
    fun removeAccompanyPerson(person: ImpactPersonEntity) {
        // On success, observers get whatever Boolean the response data carries, not just a sign
        // that the call returned isOk.
        val observable = ImpactModel.removeAccompanyPerson(person)
        submitRequest(observable, object : Action1<ResponseJson2<Boolean>> {
            override fun call(json: ResponseJson2<Boolean>) {
                if (json.isOk) {
                    removePersonLiveData.postValue(json.data)
                } else {
                    sendError(json.message)
                }
            }
        })
    }

    //获取所有陪访人员
    fun getAccompanyPersons(impactId: Int, accountOrName: String?) {
        // accountOrName may be null and is forwarded unchanged, together with impactId, to
        // ImpactModel.getAccompanyPersons.
        val observable = ImpactModel.getAccompanyPersons(impactId, accountOrName)
        submitRequest(observable, object : Action1<ResponseJson<ImpactPersonEntity>> {
            override fun call(json: ResponseJson<ImpactPersonEntity>) {
                if (json.isOk) {
                    impactPersonLiveData.postValue(json.data)
                } else {
                    // List-style responses hand the whole response object to sendError, unlike the
                    // Boolean calls, which pass only message.
                    sendError(json)
                }
            }
        })
    }


    //保存陪访人员
    fun saveAccompanyPersons(person: ImpactPersonEntity) {
        val observable = ImpactModel.saveAccompanyPersons(person)
        submitRequest(observable, object : Action1<ResponseJson2<Boolean>> {
            override fun call(json: ResponseJson2<Boolean>) {
                if (json.isOk) {
                    savePersonLiveData.postValue(json.data)
                } else {
                    sendError(json.message)
                }
            }
        })
    }

    //拜访次数
    fun getImpactCount() {
        val observable = ImpactModel.getImpactCount()
        submitRequest(observable, object : Action1<ResponseJson2<ImpactCountEntity>> {
            override fun call(json: ResponseJson2<ImpactCountEntity>) {
                if (json.isOk) {
                    impactCountLiveData.postValue(json.data)
                } else {
                    sendError(json.message)
                }
            }
        })
    }

    //获取拜访终端列表
    fun getImpactStoreList(param: ImpactStoreReq, page: Int) {
        // The page number is passed straight through, and each successful reply overwrites
        // impactStoreListLiveData with that single page.
        val observable = ImpactModel.getImpactStoreList(param, page)
        submitRequest(observable, object : Action1<ResponseListJson<ImpactStoreListEntity>> {
            override fun call(json: ResponseListJson<ImpactStoreListEntity>) {
                if (json.isOk) {
                    impactStoreListLiveData.postValue(json.data)
                } else {
                    sendError(json)
                }
            }
        })
    }

    //拜访状态列表
    fun getImpactState(impactId: Int, terminalCode: String) {
        // The impactId and terminalCode pair selects the state list; getImpactStepDetail and
        // impactOutStore take the same pair.
        val observable = ImpactModel.getImpactState(impactId, terminalCode)
        submitRequest(observable, object : Action1<ResponseJson<ImpactStateEntity>> {
            override fun call(json: ResponseJson<ImpactStateEntity>) {
                if (json.isOk) {
                    impactStateLiveData.postValue(json.data)
                } else {
                    sendError(json)
                }
            }
        })
    }

    //是否有陪访人员
    fun hasImpactPerson(impactId: Int) {
        // Posts the server's Boolean answer for this visit id; a failure posts nothing and only
        // reaches sendError.
        val observable = ImpactModel.hasImpactPerson(impactId)
        submitRequest(observable, object : Action1<ResponseJson2<Boolean>> {
            override fun call(json: ResponseJson2<Boolean>) {
                if (json.isOk) {
                    hasImpactPersonLiveData.postValue(json.data)
                } else {
                    sendError(json.message)
                }
            }
        })
    }

    //保存进店照片
    fun saveInStorePhoto(param: ImpactInStoreReqEntity) {
        // An emission here means the request returned isOk; the posted value is the Boolean from
        // the response data.
        val observable = ImpactModel.saveInStorePhoto(param)
        submitRequest(observable, object : Action1<ResponseJson2<Boolean>> {
            override fun call(json: ResponseJson2<Boolean>) {
                if (json.isOk) {
                    inStorePhotoLiveData.postValue(json.data)
                } else {
                    sendError(json.message)
                }
            }
        })
    }

    //拜访模块步骤详情
    fun getImpactStepDetail(impactId: Int, terminalCode: String) {
        // Uses the same visit id and terminal code pair as getImpactState, and posts a single
        // detail entity rather than a list.
        val observable = ImpactModel.getImpactStepDetail(impactId, terminalCode)
        submitRequest(observable, object : Action1<ResponseJson2<ImpactStepDetailEntity>> {
            override fun call(json: ResponseJson2<ImpactStepDetailEntity>) {
                if (json.isOk) {
                    impactStepDetailLiveData.postValue(json.data)
                } else {
                    sendError(json.message)
                }
            }
        })
    }

    //保存拜访模块步骤
    fun saveStepPhoto(param: ImpactStepReqEntity) {
        // Like saveInStorePhoto, it posts the response's Boolean data only when isOk holds;
        // otherwise the message goes to sendError.
        val observable = ImpactModel.saveStepPhoto(param)
        submitRequest(observable, object : Action1<ResponseJson2<Boolean>> {
            override fun call(json: ResponseJson2<Boolean>) {
                if (json.isOk) {
                    impactStepSaveLiveData.postValue(json.data)
                } else {
                    sendError(json.message)
                }
            }
        })
    }

    //结束拜访
    fun impactOutStore(impactId: Int, terminalCode: String) {
        // Ends the visit identified by the same impactId and terminalCode pair used by
        // getImpactState and getImpactStepDetail.
        val observable = ImpactModel.impactOutStore(impactId, terminalCode)
        submitRequest(observable, object : Action1<ResponseJson2<Boolean>> {
            override fun call(json: ResponseJson2<Boolean>) {
                if (json.isOk) {
                    impactOutStoreLiveData.postValue(json.data)
                } else {
                    sendError(json.message)
                }
            }
        })
    }

    //拜访历史
    fun impactHistory(params: ImpactHistoryReq, page: Int) {
        // Paged like getImpactStoreList: one page per call, replacing whatever
        // impactHistoryLiveData held before.
        val observable = ImpactModel.impactHistory(params, page)
        submitRequest(observable, object : Action1<ResponseListJson<ImpactHistoryEntity>> {
            override fun call(json: ResponseListJson<ImpactHistoryEntity>) {
                if (json.isOk) {
                    impactHistoryLiveData.postValue(json.data)
                } else {
                    sendError(json)
                }
            }
        })
    }

    //是否有未结束的拜访
    fun isVisit() {
        // Takes no parameters, so the answer concerns whatever unfinished visit the server
        // associates with the current session.
        val observable = ImpactModel.isVisit()
        submitRequest(observable, object : Action1<ResponseJson2<Boolean>> {
            override fun call(json: ResponseJson2<Boolean>) {
                if (json.isOk) {
                    // Unlike every other method here, the success branch posts json.flag instead
                    // of json.data.
                    isVisitLiveData.postValue(json.flag)
                } else {
                    sendError(json.message)
                }
            }
        })
    }
}
