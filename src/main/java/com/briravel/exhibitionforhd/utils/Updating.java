/*
 * Holds one listener slot per event kind, and each setter replaces its slot. Callers fire a slot
 * directly through its public field, as MyUtils.zhuxiao does with infpdZuxiao, so a slot that was
 * never set is null.
 */
package com.briravel.exhibitionforhd.utils;

public class Updating {
	public InfUpdating infpd;
	public InfUpdating infpdUi;
	public InfUpdating infpdDown;
	public InfUpdating infpdCollection;
	public InfUpdating infpdDownZT;
	public InfUpdating infpdZuxiao;
	public interface InfUpdating{
		public void Callback(int message);
	}
	public void setCallback(InfUpdating infpd){
		this.infpd=infpd;
	}
	public void setUidenglu(InfUpdating infpd){
		this.infpdUi=infpd;
	}
	public void setCollection(InfUpdating infpd){
		this.infpdCollection=infpd;
	}
	public void setDownCallback(InfUpdating infpd){
		this.infpdDown=infpd;
	}
	public void setInfpdDownZT(InfUpdating infpd){
		this.infpdDownZT=infpd;
	}
	public void setInfpdZhuxiao(InfUpdating infpdZuxiao){
		this.infpdZuxiao=infpdZuxiao;
	}
}
