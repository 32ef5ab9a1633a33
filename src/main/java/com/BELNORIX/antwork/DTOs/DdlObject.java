/*
 * Holds a Gson-mapped id and name with a local enabled flag, plus optional timezone offset,
 * availability times, a space timestamp and a list of SpaceDTO entries. Instances can also be
 * built by hand from an id and name, or copied from another instance.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DdlObject {

	@SerializedName("Id")
	public int id;

	@SerializedName("Name")
	public String name;

	/**
	 * Has no JSON name annotation and starts true; the copy constructor carries it over and
	 * setEnabled changes it.
	 */
	public boolean isEnabled = true;

	/**
	 * Boxed Double, so it stays null when the JSON has no TimezoneUMTOffset key, and callers can
	 * tell a missing offset from an offset of 0.
	 */
	@SerializedName("TimezoneUMTOffset")
	private Double timeZoneOffset;

	@SerializedName("ResourceAvailableFromTime")
	private String resourceAvailableFromTime;

	@SerializedName("ResourceAvailableToTime")
	private String resourceAvailableToTime;

	@SerializedName("SpaceTimestamp")
	private String spaceTimeStamp;

	@SerializedName("Spaces")
	private ArrayList<SpaceDTO> lstSpaces;

	/**
	 * The explicit no-arg constructor lets field initializers run, so isEnabled starts true even
	 * when an instance is created for deserialization.
	 */
	public DdlObject()
	{

	}

	public Double getTimeZoneOffset()
	{
		return timeZoneOffset;
	}

	public String getResourceAvailableFromTime()
	{
		return resourceAvailableFromTime;
	}

	public String getResourceAvailableToTime()
	{
		return resourceAvailableToTime;
	}

	public String getSpaceTimeStamp()
	{
		return spaceTimeStamp;
	}

	public ArrayList<SpaceDTO> getLstSpaces()
	{
		return lstSpaces;
	}

	public DdlObject(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Copies only id, name and isEnabled; the offset, times, timestamp and space list stay null in
	 * the copy.
	 */
	public DdlObject(DdlObject toClone) {
		this.id = toClone.id;
		this.name = toClone.name;
		this.isEnabled = toClone.isEnabled;
	}

    public void setEnabled(boolean enabled)
    {
        isEnabled = enabled;
    }

    public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

    public boolean isEnabled()
    {
        return isEnabled;
    }
}
