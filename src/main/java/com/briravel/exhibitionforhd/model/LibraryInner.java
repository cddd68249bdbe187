/*
 * Simple bean pairing an int id with the libname string, set and read only through its accessors.
 */
package com.briravel.exhibitionforhd.model;

public class LibraryInner {
	private int id;
	private String libname;
	
	public void setId(int id)
	{
		this.id=id;
	}
	public int getId()
	{
		return this.id;
	}
	public void setLibname(String libname)
	{
		this.libname=libname;
	}
	public String getLibname()
	{
		return this.libname;
	}
}
