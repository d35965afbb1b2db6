/*
 * Shows the collection details for a store contract and a payment QR code, then polls until the
 * payment status changes. onAttach copies the contract and store fields from the host intent.
 * onViewCreated builds one label row per field, asks DeviceViewModel for a prepay bill, and
 * observes two LiveData streams. The bill stream draws the QR code and starts a status-polling
 * timer. The status stream rewrites the last row until onDestroy stops the timer.
 */
package com.biz.crm.ui.device.delivery

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.biz.base.BaseLiveDataFragment
import com.biz.crm.R
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.utils.ZXingUtils
import com.biz.crm.viewholder.TextViewHolder

import rx.Observable
import rx.Subscription

import java.util.concurrent.TimeUnit

class CollectionCodeFragment : BaseLiveDataFragment<DeviceViewModel>() {

    /**
     * Holds the interval timer started once the bill arrives, so onDestroy can cancel it.
     */
    var subscription: Subscription? = null
    /**
     * The status row, kept so that each status result can rewrite its second text view.
     */
    var textViewHolder: TextViewHolder? = null

    var totalAmount = ""//金额
    var code = ""//合同编号
    var storeCode = ""//门店号
    var storeName = ""//门店名称
    var channelName = ""//门店渠道
    var storeLevel = ""//门店等级
    var storeGmVpo = ""//即饮Vpo
    var storeLocationName = ""//区域属性
    var storeAddress = ""//门店地址
    var kunnrName = ""//经销商

    /**
     * Any missing extra becomes an empty string, so the rows and the request body never see null.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(DeviceViewModel::class.java)

        code = intent.getStringExtra("code") ?: ""
        storeName = intent.getStringExtra("storeName") ?: ""
        channelName = intent.getStringExtra("channelName") ?: ""
        storeLevel = intent.getStringExtra("storeLevel") ?: ""
        storeGmVpo = intent.getStringExtra("storeGmVpo") ?: ""
        storeLocationName = intent.getStringExtra("storeLocationName") ?: ""
        storeAddress = intent.getStringExtra("storeAddress") ?: ""
        kunnrName = intent.getStringExtra("kunnrName") ?: ""
        totalAmount = intent.getStringExtra("totalAmount") ?: ""
        storeCode = intent.getStringExtra("storeCode") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_collection_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("收款信息")
        TextViewHolder.createView(getView()!!.findViewById(R.id.fcc_ll), "协议编号:", code)
        TextViewHolder.createView(getView()!!.findViewById(R.id.fcc_ll), "门店名称:", storeName)
        TextViewHolder.createView(getView()!!.findViewById(R.id.fcc_ll), "渠道:", channelName)
        TextViewHolder.createView(getView()!!.findViewById(R.id.fcc_ll), "门店等级:", storeLevel)
        TextViewHolder.createView(getView()!!.findViewById(R.id.fcc_ll), "即饮VPO:", storeGmVpo)
        TextViewHolder.createView(getView()!!.findViewById(R.id.fcc_ll), "区域属性:", storeLocationName)
        TextViewHolder.createView(getView()!!.findViewById(R.id.fcc_ll), "门店地址:", storeAddress)
        TextViewHolder.createView(getView()!!.findViewById(R.id.fcc_ll), "经销商:", kunnrName)
        // This row is added last with an empty value, so the status sits at the bottom and stays
        // blank until the first query returns.
        textViewHolder = TextViewHolder.createView(getView()!!.findViewById(R.id.fcc_ll), "收款状态:", "")

        // The request is sent before either observer is registered; the results arrive later
        // through the LiveData. For example, storeCode "S1", code "C9" and totalAmount "500" give
        // the body "门店号:S1;协议号:C9;冰箱押金500元".
        mViewModel.getPrePayBill(
            mutableMapOf(
                "billNo" to code,
                "bizType" to "icebox",
                "subject" to "示例品牌门店冰箱押金",
                "timeoutExpress" to "30m",
                "totalAmount" to totalAmount,
                "body" to "门店号:${storeCode};协议号:${code};冰箱押金${totalAmount}元"
            )
        )
        mViewModel.prePayBillLiveData.observe(this, Observer {
            // The returned bill string is drawn as a 400 by 400 QR bitmap into the image view.
            val qrImage = ZXingUtils.createQRImage(it, 400, 400)
            getView()!!.findViewById<ImageView>(R.id.fcc_iv).setImageBitmap(qrImage)
            Log.e("测试支付", "111111")
            // One query runs at once, and the timer below repeats it, so the first status does not
            // wait eight seconds.
            mViewModel.queryBillPayStatus(code)

            // poll the payment status every 8 seconds
            subscription?.unsubscribe()
            subscription =
                    Observable.interval(8, TimeUnit.SECONDS)
                        .subscribe {
                            Log.e("测试支付", "2222222")
                            mViewModel.queryBillPayStatus(code)
                        }
        })

        mViewModel.queryBillPayStatusLiveData.observe(this, Observer {
            Log.e("测试支付", "333333")
            // Four known codes map to fixed labels; any other code, or a null result, clears the
            // label.
            textViewHolder?.mText2?.text =
                when (it?.payStatus) {
                    "4004" -> "支付失败"
                    "1000" -> "支付成功"
                    "1003" -> "用户支付中"
                    "2000" -> "系统异常"
                    else -> ""
                }
        })
    }

    /**
     * Stops the polling timer so status queries end with the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscription?.unsubscribe()
    }
}
