/*
 * Holds one team-size option from JSON, with Gson filling its id and name through the annotated
 * keys and getters exposing them read-only.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class GetTeamSizeDTO{

	@SerializedName("TeamSizeId")
	public int teamSizeId;

	@SerializedName("Name")
	public String name;

	public int getTeamSizeId() {
		return teamSizeId;
	}

	public String getName() {
		return name;
	}
	
}
