/*
 * Plain holder for one login number's local settings, filled column by column by DaXinDbHelper. A
 * new instance starts with an empty gesture password, an error count of 5 and isShowLine 1 until
 * setters overwrite them.
 */
package com.talsaro.xmweipay.dao;

/**
 * APP的用户
 * 
 * 
 */
public class UserInfo {
	/*** 登录号 **/
	private String loginNo;
	/*** 手势密码 **/
	private String gesturePassword = "";
	/*** 手势密码输入错误次数 **/
	private int gestureErrorTimes = 5;
	/***是否显示线**/
	private int isShowLine = 1;

	public int getIsShowLine() {
		return isShowLine;
	}

	public void setIsShowLine(int isShowLine) {
		this.isShowLine = isShowLine;
	}

	public String getLoginNo() {
		return loginNo;
	}

	public void setLoginNo(String loginNo) {
		this.loginNo = loginNo;
	}

	public String getGesturePassword() {
		return gesturePassword;
	}

	public void setGesturePassword(String gesturePassword) {
		this.gesturePassword = gesturePassword;
	}

	public int getGestureErrorTimes() {
		return gestureErrorTimes;
	}

	public void setGestureErrorTimes(int gestureErrorTimes) {
		this.gestureErrorTimes = gestureErrorTimes;
	}
}
