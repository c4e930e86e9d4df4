/*
 * Holds one parade's data, built in two stages: paradeSkeleton fills the list-level fields (id,
 * name, dates) from a parade list entry, and the Map constructor parses a detail response into
 * summary fields plus home, builder and photo category lists. mergeParadeInfoData then copies
 * those detailed fields onto the skeleton, which keeps its own id, name and dates. getHomeByID
 * searches the parsed homes.
 */
package com.kr4.parade.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * everything in the parade is packed in this object
 */
public class ParadeInfo {
    private String adPositionID;
    private Integer adFrequency;
    private Boolean hasAds;

	// class that stores the high-level information about the parade
    
	private String hours;
	private String tickets;
	private String know;
	private Boolean active;
    private String ticketURL;
    private String baseURL;
	private int daysLeft;
	private String paradeID;
	private String name;
	private String startDate;
	private String endDate;
	/**
	 * These three lists are package-private and stay null until paradeSkeleton, the Map
	 * constructor or a setter assigns them.
	 */
	List<Home> homes;
	List<Builder> builders;
	List<PhotoCategory> photoCategories;
	private int nextParade;

	// for skeletal parade
	public ParadeInfo () { }
	
	// for detailed parade info
	public ParadeInfo (Map<String, Object> map) {
		// The casts are unchecked. "parade_info", "parade" and "builders" must be present, since
		// the code below dereferences them without null checks and a missing one throws
		// NullPointerException. "photo_types" may be absent.
		List<Map<String, Object>> paradeHomeList = (List<Map<String, Object>>)map.get("parade");
		List<Map<String, Object>> builderList = (List<Map<String, Object>>)map.get("builders");
		Map<String, Object> paradeInfo = (Map<String, Object>) map.get("parade_info");
		List<Map<String, Object>> photoCats = (List<Map<String, Object>>)map.get("photo_types");
		
		// parse the paradeinfo data
		hours = (String)paradeInfo.get("hours");
		tickets = (String)paradeInfo.get("tickets");
		know = (String)paradeInfo.get("know");
        adPositionID = (String)paradeInfo.get("ad_position_id");
        // ad_frequency must be a numeric string, otherwise parseInt throws NumberFormatException,
        // including when the key is missing, and the whole constructor fails.
        adFrequency = Integer.parseInt((String)paradeInfo.get("ad_frequency"));
        hasAds = (Boolean)paradeInfo.get("ads");
		Object nextParadeValue = paradeInfo.get("next_parade");

		// next_parade may arrive as a Double or a String, and both branches give daysLeft and
		// nextParade the same value. A Double is truncated, so 3.7 becomes 3. Any other type, or a
		// missing key, leaves both fields at 0.
		if (nextParadeValue != null) {
			if (nextParadeValue instanceof Double) {
				double nextParadeDouble = (Double)nextParadeValue;
				daysLeft = (int) nextParadeDouble;
				nextParade = (int) nextParadeDouble;
			} else if (nextParadeValue instanceof String) {
				daysLeft = Integer.valueOf((String)nextParadeValue);
				nextParade = Integer.valueOf((String)nextParadeValue);
			}
		}
		Object activeValue = paradeInfo.get("active");

		// A String counts as true only when it is exactly "1", so "0" and "true" both give false.
		// A value of any other type leaves active null, which isActive reports as false.
		if (activeValue == null) {
			active = false;
		} else if (activeValue instanceof String) {
			active = ("1".equals(activeValue));
		} else if (activeValue instanceof Boolean) {
			active = (Boolean)activeValue;
		}
		
		// If builder parsing throws, the constructor aborts with it. Only the per-home failures
		// inside setHomeData are absorbed.
		setHomeData(paradeHomeList);
		setBuilderData(builderList);
		setPhotoCategoryData(photoCats);
		Log.i("ParadeInfo", "ParadeData parsed Successfully");

        this.ticketURL = (String)paradeInfo.get("ticket_url");
        this.baseURL = (String)paradeInfo.get("base_url");
	}

	/**
	 * used to parse the minimum information when loading the list
	 */
	public static ParadeInfo paradeSkeleton(Map<String, Object> returnedListMap) {
		// The lists are set to empty rather than null so callers can iterate them before details
		// are merged. Hours, ad settings and active stay null until mergeParadeInfoData runs.
		ParadeInfo obj = new ParadeInfo();
		obj.paradeID = (String)returnedListMap.get("id");
		obj.name = (String)returnedListMap.get("name");
		obj.startDate = (String)returnedListMap.get("start_date");
		obj.endDate = (String)returnedListMap.get("end_date");
		
		obj.homes = new ArrayList<Home>();
		obj.builders = new ArrayList<Builder>();
		obj.photoCategories = new ArrayList<PhotoCategory>();
		
		return obj;
	}
	
	/**
	 * The assignments copy references, so after merging this object and the source share the same
	 * home, builder and photo category lists.
	 */
	public void mergeParadeInfoData (ParadeInfo paradeInfo) {
		hours = paradeInfo.hours;
		tickets = paradeInfo.tickets;
		know = paradeInfo.know;
		daysLeft = paradeInfo.daysLeft;
		active = paradeInfo.active;
		homes = paradeInfo.homes;
		builders = paradeInfo.builders;
		photoCategories = paradeInfo.photoCategories;
		nextParade = paradeInfo.nextParade;
		adPositionID = paradeInfo.adPositionID;
		adFrequency = paradeInfo.adFrequency;
		hasAds = paradeInfo.hasAds;
		ticketURL = paradeInfo.ticketURL;
		baseURL = paradeInfo.baseURL;
	}


	/**
	 * Replaces homes entirely. Each raw entry wraps the home under "Home", its builder under
	 * "AssociationMember", and lists under "Photo" and "HomeContractor". An entry without "Home"
	 * is skipped. Home receives the 1-based position in the raw list, so if entry 0 is skipped,
	 * the first stored home gets 2.
	 */
	public void setHomeData(List<Map<String, Object>> paradeHomeList) {
		homes = new ArrayList<Home>();

		// parses the parade; a home that fails to load is skipped
        for (int homeIndex = 0; homeIndex < paradeHomeList.size(); homeIndex++) {
			Map<String, Object> paradeHomeMap = paradeHomeList.get(homeIndex);
			Map<String, Object> homeMap = (Map<String, Object>)paradeHomeMap.get("Home");
			Map<String, Object> builderMap = (Map<String, Object>)paradeHomeMap.get("AssociationMember");
			List<Map<String, Object>> photoList = (List<Map<String, Object>>)paradeHomeMap.get("Photo");
			List<Map<String, Object>> contractorList = (List<Map<String, Object>>)paradeHomeMap.get("HomeContractor");
			
			if (homeMap != null) {
				try {
					Home home = new Home(homeMap, homeIndex + 1);
					if (builderMap != null) {
						Builder builder = new Builder(builderMap);
						home.setBuilder (builder);
					}
					if (photoList != null && photoList.size() > 0) {
						List<Photo> currentPhotoList = new ArrayList<Photo>();
						for (Map<String, Object> photoEntry : photoList) {
							Photo eachPhoto = new Photo(photoEntry);
							currentPhotoList.add(eachPhoto);
						}
						home.setPhotos(currentPhotoList);
					}
					if (contractorList != null && contractorList.size() > 0) {
						ArrayList<Builder> currentBuilderList = new ArrayList<Builder>();
						for (Map<String, Object> contractorDictionary : contractorList) {
							Builder builder = new Builder(contractorDictionary);
							currentBuilderList.add(builder);
						}
						home.setContractors(currentBuilderList);
					}
					homes.add(home);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("HBADataStore", "Error loading home, continuing anyway");
				}
			}
		}
	}
	
	private void setBuilderData(List<Map<String, Object>> paradeBuilderList) {
		
		builders = new ArrayList<Builder>();
		
		// Unlike the photo categories below, this list has no null check, and every entry becomes
		// a Builder in the same order.
		for (int builderIndex = 0; builderIndex < paradeBuilderList.size(); builderIndex++) {
			Map<String, Object> builderMap = paradeBuilderList.get(builderIndex);
			Builder builder = new Builder(builderMap);
			builders.add(builder);
		}
	}
	
	private void setPhotoCategoryData(List<Map<String, Object>> paradeCategoryList) {
		
		photoCategories = new ArrayList<PhotoCategory>();
		
		if (paradeCategoryList != null && paradeCategoryList.size() > 0) {
			for (Map<String, Object> photoCategoryMap : paradeCategoryList) {
				// Each raw entry nests the category under "PhotoCategory". The inner map is passed
				// on as is.
				Map<String, Object> map = (Map<String, Object>)photoCategoryMap.get("PhotoCategory");
				PhotoCategory photoCategory = new PhotoCategory(map);
				photoCategories.add(photoCategory);
			}
		}
	}
	
	public Home getHomeByID (String homeID) {
		if (homes != null && homes.size() > 0) {
			for (Home eachHome : homes) {
				// The search is linear and the first home whose ID equals homeID wins. The method
				// returns null when nothing matches or no homes are loaded.
				if (eachHome.getHomeID().equals(homeID)) {
					return eachHome;
				}
			}
		}
		return null;
	}

    public String getAdPositionID() {
        return this.adPositionID;
    }

    public Integer getAdFrequency() {
        return this.adFrequency;
    }

    public Boolean getHasAds() {
        return this.hasAds;
    }

	public List<Home> getHomes() {
		return homes;
	}



	public void setHomes(List<Home> homes) {
		this.homes = homes;
	}



	public List<Builder> getBuilders() {
		return builders;
	}



	public void setBuilders(List<Builder> builders) {
		this.builders = builders;
	}



	public String getHours() {
		return hours;
	}



	public void setHours(String hours) {
		this.hours = hours;
	}



	public String getTickets() {
		return tickets;
	}



	public void setTickets(String tickets) {
		this.tickets = tickets;
	}



	public String getKnow() {
		return know;
	}



	public void setKnow(String know) {
		this.know = know;
	}



	public int getDaysLeft() {
		return daysLeft;
	}

	public void setDaysLeft(int daysLeft) {
		this.daysLeft = daysLeft;
	}

	public List<PhotoCategory> getPhotoCategories() {
		return photoCategories;
	}
	
	public void setPhotoCategories(List<PhotoCategory> photoCategories) {
		this.photoCategories = photoCategories;
	}

	public String getParadeID() {
		return paradeID;
	}

	public void setParadeID(String paradeID) {
		this.paradeID = paradeID;
	}

	/**
	 * active is a Boolean that stays null on a skeleton or after an unrecognized type, and null is
	 * reported as false.
	 */
	public boolean isActive() {
		return (active == null) ? false : active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getNextParade() {
		return nextParade;
	}

	public void setNextParade(int nextParade) {
		this.nextParade = nextParade;
	}

    public String getTicketURL() {
        return ticketURL;
    }

    public String getBaseURL() {
        return baseURL;
    }
}
