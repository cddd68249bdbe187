/*
 * Plain bean holding one exhibition record: eight text fields, four int fields and a selection
 * flag that only the UI uses. It implements Serializable so the fragments can pass a whole
 * instance through an Intent extra, as CollectionFragment does with "data" and DownFragmen does
 * with "yuelan". Every field is read and written only through its getter/setter pair, and no
 * setter checks or changes its argument.
 */
package com.briravel.exhibitionforhd.model;

import java.io.Serializable;

/**
 * 展览实体类
 * 
 *
 */
public class DataInner implements Serializable {
	/**
	 * Fixed at 1 so that copies serialized into Intent extras deserialize against this class. A
	 * mismatched serialVersionUID makes Java serialization throw InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * DownListActivity shows this as the row's book name and passes it to
	 * AsyncDownLoader.deletFile when a download is removed.
	 */
	private String expo_name;
	private String title;
	private String expo_people;

	private String p_c_content;
	private String preface;
	/**
	 * 封面
	 */
	private String expo_cover;
	/**
	 * 大图
	 */
	private String big_img;
	private String expo_p_cover;
	/**
	 * DownListActivity uses this as the key into its progress-bar map and as the FIRMWARE row to
	 * delete, and passes it to the Updating callbacks.
	 */
	private int id;
	private int pagenumb;
	private int isfree;
	private int category_id;

	/**
	 * Each new instance starts unselected; CollectionAdapter sets it from the row's checkbox.
	 */
	private boolean choice = false;

	public void setChoice(boolean choice) {
		this.choice = choice;
	}

	public boolean getChoice() {
		return this.choice;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public int getCategory_id() {
		return this.category_id;
	}

	public void setPagenumb(int pagenumb) {
		this.pagenumb = pagenumb;
	}

	public int getPagenumb() {
		return this.pagenumb;
	}

	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}

	public int getIsfree() {
		return this.isfree;
	}

	public void setExpo_name(String expo_name) {
		this.expo_name = expo_name;
	}

	public String getExpo_name() {
		return this.expo_name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setExpo_people(String expo_people) {
		this.expo_people = expo_people;
	}

	public String getExpo_people() {
		return this.expo_people;
	}

	public void setExpo_p_cover(String expo_p_cover) {
		this.expo_p_cover = expo_p_cover;
	}

	public String getExpo_p_cover() {
		return this.expo_p_cover;
	}

	public void setP_c_content(String p_c_content) {
		this.p_c_content = p_c_content;
	}

	public String getP_c_content() {
		return this.p_c_content;
	}

	public void setPreface(String preface) {
		this.preface = preface;
	}

	public String getPreface() {
		return this.preface;
	}

	public void setExpo_cover(String expo_cover) {
		this.expo_cover = expo_cover;
	}

	public String getExpo_cover() {
		return this.expo_cover;
	}

	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}

	public String getBig_img() {
		return this.big_img;
	}
}
