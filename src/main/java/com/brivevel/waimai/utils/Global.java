package com.brivevel.waimai.utils;

import com.brivevel.waimai.model.Cate;
import com.brivevel.waimai.model.Data;
import com.brivevel.waimai.model.Order;
import com.brivevel.waimai.model.OrderInfos;
import com.brivevel.waimai.model.Shop;

import java.util.List;

/**
 * 全局常量 包括所有的变量定义
 * 
 */

public class Global {
	public static String overTime;// 当前设置的预计送达时间
	public static String startTime;// 当前设置的预计送达时间的开始时间点
	public static boolean online = false;// 是否在线支付
	public static boolean isHongBao = false;// 是否使用红包
	public static List<OrderInfos> list;// 购买商品列表
	public static float totalprice = 0;// 总的商品价格
	public static float first_amount = 0;// 第一单优惠
	public static String city_id = "7";// 城市编码
	public static String city;
	public static String road;//默认蓝图的定位
	public static double mylat=0;
	public static double mylng=0;

	public static String CUSTOM = "CUSTOM";// 用户自行输入的
	public static String token;// 存储token数据
	public static Shop shop;// 商铺详细信息
	public static int hongbao_id;// 使用红包的ID
	public static float amount = 0;// 优惠券的抵用金额
	public static boolean youhuiChecked = false;// 原来是否有优惠
	public static boolean subChecked = false;// 是否使用了首单优惠
	public static boolean isAddress = false;// 是否更改地址
	public static String note;// 用户对该订单的备注
	public static int pei_type = 0;// 配送方式
	public static List<Data> mShopCates;// 商品详细信息
	public static List<Cate> cateList;// 商品分类及信息
	public static Data chooseAddress;// 选中的
	public static List<Order> mShopCarList;// 购物车数据
	public static boolean newShop = false;// 是否为最新用户
	public static String ANDROID = "ANDROID";
	public static String lat;// 纬度
	public static String lng;// 经度
	public static String shopName;// 商户名称
	public static int PAGESIZE = 10;// 每页数据加载数量
	public static int position = 0;// 商品数据定位
	public static boolean SHOPCART_REFRESH = false;// 控制购物车是否刷新
	public static boolean ENTRY_ORDER = false;// 是否跳转到订单界面
	public static boolean isBack=false;//是否返回主界面
	public static int score_fuwu=0;//服务等级
	public static int score_kouwei=0;//口味等级
	public static int comments=0;//当前评论的总数量
	public static int number=0;//用户选择的商品个数
}
