package com.biz.crm.ui.todo

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.TodoListEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.TodoModel
import com.biz.http.BasePaging
import com.biz.http.ResponseJson
import rx.functions.Action1

class TodoViewModel : CommonViewModel() {

    var attendancePage: MutableLiveData<BasePaging<TodoListEntity>> = MutableLiveData()
    var todo: MutableLiveData<TodoListEntity> = MutableLiveData()

    fun findTsBacklogList(beginDate: String?, endDate: String?, page: Int) {
        submitRequest(TodoModel.findTsBacklogList(beginDate, endDate, page), Action1 { r: ResponseJson<BasePaging<TodoListEntity>> ->
            if (r.isOk) attendancePage.postValue(r.obj) else sendError(r)
        })
    }


    fun findTsBacklogDetail(id: String?) {
        submitRequest(TodoModel.findTsBacklogDetail(id), Action1 { r: ResponseJson<TodoListEntity> ->
            if (r.isOk) todo.postValue(r.obj) else sendError(r)
        })
    }

}
