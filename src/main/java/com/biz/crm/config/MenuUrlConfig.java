/*
 * Names each menu entry of the app and pairs it with a fixed key string, which getMenuUrl reads
 * back. The constants hold no other data or behavior.
 */
package com.biz.crm.config;

public enum MenuUrlConfig {
    SHANGBANQIANDAO("shangbanqiandao"),//上班签到
    XIABANQIANTUI("xiabanqiantui"),//下班签退
    ZIYOUQIANDAO("ziyouqiandao"),//自由签到
    QINGJIASHENQING("qingjiashenqing"),//请假申请
    CHUCHAISHENQING("chuchaishenqing"),//出差申请
    SHENPI("shenpi"),//审批
    KAOQINLISHI("kaoqinlishi"),//考勤历史
    KEHUGUANLI("kehuguanli"),//客户管理
    CHANPINXINXI("chanpinxinxi"),//产品信息
    BIKANBAN("bikanban"),
    WODEJIANGLI("wodejiangli"),//我的奖励
    LINSHIBAIFANG("linshibaifang"),//临时拜访
    LINSHIBAIFANGKA("linshibaifangka"),//临时访客户
    LINSHIBAIFANGLT("linshibaifanglt"),//临时访渠道
    JIHUABAIFANG("jihuabaifang"),//计划拜访
    JIHUABAIFANGKA("jihuabaifangka"),//计划拜访-客户
    YEDAIDINGDAN("yedaidingdan"),//业代订单
    JIHUABAIFANGLT("jihuabaifanglt"),//计划拜访-渠道
    XIETONGBAIFANG("xietongbaifang"),//协同拜访
    MENDIANDINGDAN("mendiandingdan"),//门店订单
    GONGZUORENWU("gongzuorenwu"),//工作任务
    GONGZUOZONGJIE("gongzuozongjie"),//工作总结
    /**
     * Unlike the other keys, this one keeps the capital letters "AI", so any case-sensitive
     * comparison must use it exactly.
     */
    AIJIANHE("AIjianhe"),//AI检核
    XIAOLIANGSHANGBAO("xiaoliangshangbao"),//销量
    JINGPINSHANGBAO("jingpinshangbao"),//竞品
    PUHUOSHANGBAO("puhuoshangbao"),//铺货
    KUCUNSHANGBAO("kucunshangbao"),//库存
    /**
     * The constant name and its key differ here, so lookups must go by the key string, not by
     * lowercasing the constant name.
     */
    MOBILE_APPROVAL("yidongshenpi"),//移动审批
    XINZENGJIHUA("xinzengjihua"),//新增计划
    GONGZUOGUIJI("gongzuoguiji"),//工作轨迹
    KAOQINGGUANLI("kaoqingguanli"),//考勤管理
    MENDIANGUANLI("mendianguanli"),//门店管理
    JINGXIAOSHANGGUANLI("jingxiaoshangguanli"),//经销商管理
    FEIYONGGUANLI("feiyongguanli"),//费用管理
    DINGDANGUANLI("dingdanguanli"),//订单管理
    TOUSUJIANYI("tousujianyi"),//投诉建议
    XUEXIAOXINZENG("xuexiaoxinzeng"),//学校信息新增
    DAIBANSHIXIANG("daibanshixiang"),//代办事项
    MENDIANJIANCHA("mendianjiancha"),//门店检查
    JIXIAOMUBIAO("jixiaomubiao"),//绩效目标
    JINGXIAOSHANGBAIFANG("jingxiaoshangbaifang"),//经销商拜访
    SHEBEIPANDIAN("shebeipandian"),//设备盘点
    XINZENGMENDIAN("xinzengmendian"),//新增门店
    DUDAOJIANCHA("dudaojiancha"),//督导检查
    /**
     * This has the same comment text as MENDIANJIANCHA but a different key, so the two are
     * distinct menu entries.
     */
    MENDIANJIANCHANEW("mendianjianchanew"),//门店检查
    MENDIANJIANCHANEWLT("mendianjianchanewlt"),//门店检查-渠道
    MENDIANJIANCHANEWKA("mendianjianchanewka"),//门店检查-客户
    XIEYISHANGCHUAN("xieyishangchuan"),//协议上传
    LIXIANTUPIAN("lixiantupian"),//离线图片
    /**
     * The name and key differ here as well: the key is "weijiandangmendian", not the lowercased
     * constant name.
     */
    DAIPANDIANMENDIAN("weijiandangmendian"),//未建档门店
    DAIJIANMENDIAN("daijianmendian"),//门店信息新增
    SHEBEIGUANLI("shebeiguanli"),//设备管理
    MENDIANCHONGJI("mendianchongji"),//门店冲击，管理层
    FEIYONGQIANYUE("feiyongqianyue"),//费用签约
    /**
     * The lone semicolon closes the constant list before the field and constructor.
     */
    ;

    /**
     * Set once by the constructor and never changed, since no setter exists.
     */
    private String menuUrl;

    public String getMenuUrl() {
        return menuUrl;
    }

    /**
     * Enum constructors are private by language rule, so only the constants above ever supply
     * keys.
     */
    private MenuUrlConfig(String menuUrl) {
        this.menuUrl = menuUrl;
    }
}
