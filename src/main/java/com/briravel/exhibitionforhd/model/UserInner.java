/*
 * Holds one user's profile as plain fields with getters and setters. Nothing is validated, and
 * unset fields stay null or 0.
 */
package com.briravel.exhibitionforhd.model;

/**
 * 用户信息：登录返回的用户资料、密码(mima)、所属图书馆，以及服务器返回的code。
 */
public class UserInner {
	private int id;
	private String username;
	private String email;
	private String libname;
	private String type;
	private String mima;
	/**
	 * libid and libname are separate fields, and nothing here keeps them in step.
	 */
	private int libid;
	private int code;
	
	public void setId(int id)
	{
		this.id=id;
	}
	public int getId()
	{
		return this.id;
	}
	public void setUsername(String username)
	{
		this.username=username;
	}
	public String getUsername()
	{
		return this.username;
	}
	public void setEmail(String email)
	{
		this.email=email;
	}
	public String getEmail()
	{
		return this.email;
	}
	public void setLibname(String libname)
	{
		this.libname=libname;
	}
	public String getLibname()
	{
		return this.libname;
	}
	public void setType(String type)
	{
		this.type=type;
	}
	public String getType()
	{
		return this.type;
	}
	public void setMima(String mima)
	{
		this.mima=mima;
	}
	public String getMima()
	{
		return this.mima;
	}
	public void setLibid(int libid)
	{
		this.libid=libid;
	}
	public int getLibid()
	{
		return this.libid;
	}
	public void setCode(int code)
	{
		this.code=code;
	}
	public int getCode()
	{
		return this.code;
	}
}
