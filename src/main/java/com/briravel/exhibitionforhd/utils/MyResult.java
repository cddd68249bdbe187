/*
 * A plain holder for a request's outcome, with code and message set separately and defaulting to 0
 * and null.
 */
package com.briravel.exhibitionforhd.utils;

/**
 * 后台请求的结果：code为0成功(message是返回内容)，1失败(message是错误信息)。
 */
public class MyResult {
	private int code;
	private String message;
	
	public void setCode(int code)
	{
		this.code=code;
	}
	public int getCode()
	{
		return this.code;
	}
	public void setMessage(String message)
	{
		this.message=message;
	}
	public String getMessage()
	{
		return this.message;
	}
}
