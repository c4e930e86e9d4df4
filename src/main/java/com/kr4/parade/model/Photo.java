package com.kr4.parade.model;

import java.io.Serializable;
import java.util.Map;

// represents the photo data
// the photo data is returned in the home detail returns

public class Photo implements Serializable {

	private String id;
	private String homeID;
	private boolean featured;
	private String filePath;
	private String fileName;
	
	// create from a map of values
	public Photo(Map<String, Object> map) {
		id = (String) map.get("id");
		homeID = (String) map.get("home_id");
		
		Object featuredValue = map.get("featured");
		if (featuredValue != null && featuredValue instanceof Boolean) {
			featured = (boolean) featuredValue;
		} else { // if it's not a bool, just default to false
			featured = false; 
		}

		filePath = (String) map.get("photo_file_path");
		fileName = (String) map.get("photo_file_name");
	}
	
	public Photo() {
		
	}
	
	public String getImagePath () {
		return String.format("attachments/media/med/%s/%s", filePath, fileName);
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getHomeID() {
		return homeID;
	}
	public void setHomeID(String homeID) {
		this.homeID = homeID;
	}
	public boolean isFeatured() {
		return featured;
	}
	public void setFeatured(boolean featured) {
		this.featured = featured;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	

	
}
