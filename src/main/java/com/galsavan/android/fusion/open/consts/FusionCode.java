/*
 * Integer status codes, held as public constants, that report the outcome of network,
 * initialization, login, logout, payment, exit and anti-addiction events; all eighteen values are
 * distinct, so a receiver can switch on a single int.
 */
package com.galsavan.android.fusion.open.consts;

/**
 * SDK基础 : FusionCode
 */
public class FusionCode {
	/**
	 * 没有连接网络
	 */
	public static final int CODE_NO_NETWORK = 0;
	/**
	 * 初始化成功
	 */
	public static final int CODE_INIT_SUCCESS = 1;
	
	/**
	 * 初始化失败
	 */
	public static final int CODE_INIT_FAIL = 2;
	
	/**
	 * 登录成功
	 */
	public static final int CODE_LOGIN_SUCCESS = 4;
	
	/**
	 * 登录失败
	 */
	public static final int CODE_LOGIN_FAIL = 5;
	
	/**
	 * 登录超时
	 */
	public static final int CODE_LOGIN_TIMEOUT = 6;

	/**
	 * Login cancel sits at 202, apart from the single-digit login codes 4 to 6.
	 */
	public static final int CODE_LOGIN_CANCEL = 202;
	
	/**
	 * 退出账号
	 */
	public static final int CODE_LOGOUT_SUCCESS = 8;
	
	public static final int CODE_LOGOUT_FAIL = 9;
	
	/**
	 * 支付完成
	 */
	public static final int CODE_PAY_COMPLETE = 10;
	
	/**
	 * 支付失败
	 */
	public static final int CODE_PAY_FAIL = 11;

	public static final int CODE_PAY_CANCEL = 502;

	public static final int CODE_PAY_CONSUME_RESULT = 503;

	public static final int CODE_PAY_RETURN_DATA = 504;

	/**
	 * Codes 601 to 604 form the exit and anti-addiction group.
	 */
	public static final int CODE_EXIT_CONTINUE = 601;

	public static final int CODE_EXIT_CANCEL = 602;

	public static final int CODE_EXIT_REQUEST = 603;

	public static final int CODE_ANTIADDICTION = 604;

}
