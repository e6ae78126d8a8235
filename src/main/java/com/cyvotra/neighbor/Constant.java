package com.cyvotra.neighbor;

/**
 * 服务器地址与接口路径
 */
public class Constant {

	// 服务器根地址：系统属性 neighbor.server（以 / 结尾），在本类首次加载时读取
	private static final String SERVER = System.getProperty("neighbor.server", "http://127.0.0.1:8080/");

	/**
	 * Sent as the appid form field, next to the app's version name, by the requests shown in
	 * SelectShequActivity, BindZfbActivity and ConfirmationDanActivity.
	 */
	public static final String APPID = "10001";

	// 登录、注册、找回密码
	public static final String LoginIp = SERVER + "user/login";
	public static final String GETCODEIp = SERVER + "user/getcode";
	public static final String FINDWDIp = SERVER + "user/findpwd";
	public static final String REGISTERIp = SERVER + "user/register";
	public static final String POSITIONAUTHIp = SERVER + "user/positionauth";
	public static final String CHECKICODEIp = SERVER + "user/checkcode";
	public static final String ADDRESSUPDATEIp = SERVER + "user/updateaddress";
	public static final String GETUSERIP = SERVER + "user/get";
	/**
	 * BindZfbActivity posts the alipay and userid fields here, and reads alipay back from the
	 * reply.
	 */
	public static final String UPDATEUSERIP = SERVER + "user/update";
	public static final String GETUSERIDSIP = SERVER + "user/getbyids";
	public static final String UPLOADIMGIP = SERVER + "upload/image";
	public static final String ADVICEIp = SERVER + "advice/add";
	/**
	 * SelectShequActivity posts lat and lng here, both "0" when the device reports no last known
	 * location.
	 */
	public static final String SHEQULISTIP = SERVER + "shequ/list";

	// 兴趣
	public static final String GETINTRESTLISTIp = SERVER + "interest/list";
	public static final String SETINTRESTIp = SERVER + "interest/set";

	// 首页
	public static final String HOMEGETHOMEFORCUSLISTIp = SERVER + "home/focuslist";
	public static final String HOMEGETHOMENOTICELISTIp = SERVER + "home/noticelist";
	public static final String HOMEGETHOMECTYIp = SERVER + "home/category";
	public static final String HOMEGETCHCTYLISTIp = SERVER + "home/channelcategory";
	public static final String GETNOTICEIP = SERVER + "notice/count";
	public static final String MSGLISTIP = SERVER + "notice/list";
	public static final String LIFELISTIP = SERVER + "life/list";

	// 帮助、服务、活动、二手
	public static final String GETINTERACTIVERSERACTIVEIP = SERVER + "server/list";
	public static final String GETACTIVEDEDETAILSIP = SERVER + "server/details";
	public static final String SERVERDEADDIP = SERVER + "server/adddemand";
	public static final String SERVERACTIVEADDIP = SERVER + "server/addactive";
	public static final String SERVERGETLISTIP = SERVER + "server/mylist";
	public static final String DEMANDDELETEIP = SERVER + "server/delete";
	public static final String SERVERGETCOMMENTIP = SERVER + "comment/list";
	public static final String SERVERCOMMENTADDIP = SERVER + "comment/add";
	public static final String BYJYJLIP = SERVER + "server/buyrecords";
	public static final String ACTIVEREGLISTIP = SERVER + "active/reglist";
	public static final String ACTIVERGADDIP = SERVER + "active/regadd";
	public static final String MYJOINACTIVEIP = SERVER + "active/myjoin";

	// 订单
	public static final String GETORDERLISTIP = SERVER + "order/list";
	/**
	 * ConfirmationDanActivity posts the business id, title, price and unit here; a returncode of
	 * "1" leaves the order unpaid.
	 */
	public static final String ORDERADDIP = SERVER + "order/add";
	public static final String ORDERREFUNDIP = SERVER + "order/refund";

	// 商家、优惠券
	public static final String DISCOUNTLISTIP = SERVER + "shop/list";
	public static final String DISCOUNTDETAILSIP = SERVER + "shop/details";
	public static final String DISCOUNTDETAILSLISTIP = SERVER + "shop/coupons";
	public static final String GETDISCOUNTIP = SERVER + "coupon/get";
	public static final String GETERNIEIP = SERVER + "coupon/shake";
	public static final String MYCOUPANSLISTIP = SERVER + "coupon/mylist";

	// 邻币、提现
	public static final String USERCOININFOADDIP = SERVER + "coin/add";
	public static final String SELECTCOINIP = SERVER + "coin/list";
	public static final String WITHDRALSAPPLYIP = SERVER + "coin/withdraw";
}
