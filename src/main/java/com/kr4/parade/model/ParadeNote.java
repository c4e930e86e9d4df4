/*
 * Mutable data holder tying note text and an image GUID to a home ID, with plain accessors.
 */
package com.kr4.parade.model;

public class ParadeNote {
	/**
	 * Each field stays null until set; setters store any value unchecked.
	 */
	private String homeID;
	private String text;
	private String imageGUID;
	
	public String getHomeID() {
		return homeID;
	}
	public void setHomeID(String homeID) {
		this.homeID = homeID;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getImageGUID() {
		return imageGUID;
	}
	public void setImageGUID(String imageGUID) {
		this.imageGUID = imageGUID;
	}
	
	

}
