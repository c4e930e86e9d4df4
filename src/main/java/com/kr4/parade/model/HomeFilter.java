package com.kr4.parade.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
// class that encapsulates the properties of a filter to apply to the
// list of homes
// simply in, filtered list out
public class HomeFilter implements Serializable {
	
	private int minimumBedrooms;
	private int minimumBathrooms;
	private int minimumPrice;
	private int maximumPrice;
	
	public HomeFilter(int minimumBedrooms, int minimumBathrooms, int minimumPrice, int maximumPrice) {
		this.minimumBedrooms = minimumBedrooms;
		this.minimumBathrooms = minimumBathrooms;
		this.minimumPrice = minimumPrice;
		this.maximumPrice = maximumPrice;
	}

	public List<Home> filterHomes (List<Home> originalHomeList) {
		List<Home> filteredList = new ArrayList<Home>();
		if (originalHomeList != null && originalHomeList.size() > 0) {
			for (Home eachHome : originalHomeList) {
				if (hasMinimumBedrooms(eachHome) && 
						hasMinimumBathrooms(eachHome) &&
						meetsPrice(eachHome)) {
					filteredList.add(eachHome);
				}
			}
		}
		return filteredList;
	}
	
	
	private boolean hasMinimumBedrooms(Home home) {
		if (minimumBedrooms == 0) { return true; }
		if (home.getBedrooms() < minimumBedrooms) {
			return false;
		}
		return true;
	}
	
	private boolean hasMinimumBathrooms(Home home) {
		if (minimumBathrooms == 0) { return true; }
		if (!(home.getBathrooms() >= minimumBathrooms)) { return false; }
		return true;
	}
	
	// for the price, the text can be a price, or it can be a non-price ("see marketing area" for example).
	// a price that can't be parsed counts as 0
	private boolean meetsPrice(Home home) {
		long priceValue = 0;
		try {
			priceValue = Double.valueOf(home.getPrice()).longValue();
		}
		catch (Exception numberParsingException) {
			
		}
		boolean isAboveMinimum = (minimumPrice == 0 || priceValue >= minimumPrice);
		// a maximum of 0 or 1000000 means no upper limit
		boolean isBelowMaximum = (maximumPrice == 0 || maximumPrice == 1000000 ||priceValue <= maximumPrice);
		return (isAboveMinimum && isBelowMaximum);
	}
	
	

	public int getMinimumBedrooms() {
		return minimumBedrooms;
	}

	public void setMinimumBedrooms(int minimumBedrooms) {
		this.minimumBedrooms = minimumBedrooms;
	}

	public int getMinimumBathrooms() {
		return minimumBathrooms;
	}

	public void setMinimumBathrooms(int minimumBathrooms) {
		this.minimumBathrooms = minimumBathrooms;
	}

	public int getMinimumPrice() {
		return minimumPrice;
	}

	public void setMinimumPrice(int minimumPrice) {
		this.minimumPrice = minimumPrice;
	}

	public int getMaximumPrice() {
		return maximumPrice;
	}

	public void setMaximumPrice(int maximumPrice) {
		this.maximumPrice = maximumPrice;
	}



	
}
