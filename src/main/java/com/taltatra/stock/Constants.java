/*
 * Builds the server endpoints from BASE_URL. BASE_URL, like the SMS and image bases, can be
 * overridden by a JVM system property and otherwise falls back to a built-in default. Every URL
 * here is a plain string computed once at class load, so setting the property after this class is
 * loaded changes nothing. getVipUrl is the only entry that takes arguments, and it appends them as
 * query parameters.
 */
package com.taltatra.stock;

public class Constants {
	public final static String BASE_URL = System.getProperty("stock.base_url", "http://203.0.113.10:8088/jh_money");
	// 短信网关
	public final static String SMS_URL = System.getProperty("stock.sms_url", "http://106.ihuyi.cn/webservice/sms.php");
	// 广告图片
	public final static String IMAGE_URL = System.getProperty("stock.image_url", "http://www.stock-media.example/a/");


	public final static String newsLoadedList = BASE_URL+"/jh_money/oldintro";
	public final static String newsList = BASE_URL+"/jh_money/newintro";
	public final static String news = BASE_URL+"/jh_money/detail";

	public final static String SHARE_URL = BASE_URL+"/jh_money/share";
	public final static String FEEDBACK_URL = BASE_URL+"/jh_money/suggestion";
	// 登录
	public final static String login = BASE_URL+"/jh_money/login";
	// 注册
	public final static String register = BASE_URL+"/jh_money/register";
	public static final String CHANGE_PASSWROD_URL = BASE_URL+"/jh_money/changepsd";
	public static final String APPLY_VIP_URL = BASE_URL+"/jh_money/tovip";
	public static final String SYSTEM_MESSAGE_URL = BASE_URL+"/jh_money/message";

	// 投票
	public static final String voteNewsListLoadedURL = BASE_URL+"/jh_money/oldvote";
	/**
	 * Unlike the other vote list URL, this one already carries fixed query parameters.
	 */
	public static final String voteNewsListUpdataURL = BASE_URL+"/jh_money/newvote?id=0&amount=10";
	public static final String voteNewsDetailURL = BASE_URL+"/jh_money/votedetail";
	// 用金钱购买vip
	public static final String VIP_URL = BASE_URL+"/jh_money/tovipbymoney";
	/**
	 * Concatenates the arguments without URL-encoding, so callers must pass values already valid
	 * in a query string; e.g. userid 7 and vipType 2 give VIP_URL?userid=7&category=2.
	 */
	public static final String getVipUrl(String userid, String vipType) {
		return VIP_URL+"?userid="+userid+"&category="+vipType;
	}
	
	// upTrend URL 
	public static final String UpAndDownURL =BASE_URL+"/jh_money/viewpoint";
	
	// collect
	public static final String FAVORITE_URL =BASE_URL+"/jh_money/collect";
	public static final String CANCEL_FAVORITE_URL =BASE_URL+"/jh_money/canclecollect";
	public static final String QUERY_FAVORITE_URL =BASE_URL+"/jh_money/checkcollect";
	public static final String MY_FAVORITES_URL =BASE_URL+"/jh_money/collected";

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
