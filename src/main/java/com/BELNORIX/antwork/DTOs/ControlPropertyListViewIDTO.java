/*
 * Holds the last editor's statement, image URL and name together with access-control identifiers
 * for one list-view row, as a mutable bean with one getter and one setter per field. It has no
 * serialization annotations and no constructor, so every field keeps its Java default until its
 * setter is called.
 */
package com.BELNORIX.antwork.DTOs;

public class ControlPropertyListViewIDTO
{
    private String lastModifiedStatement;

    private String lastModifiedImageUrl;

    private String lastModifiedFirstName;

    private String lastModifiedLastName;

    /**
     * Boxed Boolean, so it reads null until setOnlyItem runs, and a caller that unboxes it before
     * then gets a NullPointerException.
     */
    private Boolean isOnlyItem;

    /**
     * The int ids below start at 0 when never set, so a stored 0 looks the same as an id that was
     * never assigned.
     */
    private int lstViewRowTypeId;

    private int accessControlActionId;

    private String accessResourceName;

    private int accessResourceAddressId;

    public String getLastModifiedStatement()
    {
        return lastModifiedStatement;
    }

    public void setLastModifiedStatement(String lastModifiedStatement)
    {
        this.lastModifiedStatement = lastModifiedStatement;
    }

    public String getLastModifiedImageUrl()
    {
        return lastModifiedImageUrl;
    }

    public void setLastModifiedImageUrl(String lastModifiedImageUrl)
    {
        this.lastModifiedImageUrl = lastModifiedImageUrl;
    }

    public String getLastModifiedFirstName()
    {
        return lastModifiedFirstName;
    }

    public void setLastModifiedFirstName(String lastModifiedFirstName)
    {
        this.lastModifiedFirstName = lastModifiedFirstName;
    }

    public String getLastModifiedLastName()
    {
        return lastModifiedLastName;
    }

    public void setLastModifiedLastName(String lastModifiedLastName)
    {
        this.lastModifiedLastName = lastModifiedLastName;
    }

    /**
     * The accessors are named getOnlyItem and setOnlyItem, so bean introspection sees a property
     * called onlyItem, not isOnlyItem.
     */
    public Boolean getOnlyItem()
    {
        return isOnlyItem;
    }

    public void setOnlyItem(Boolean onlyItem)
    {
        isOnlyItem = onlyItem;
    }

    public int getLstViewRowTypeId()
    {
        return lstViewRowTypeId;
    }

    public void setLstViewRowTypeId(int lstViewRowTypeId)
    {
        this.lstViewRowTypeId = lstViewRowTypeId;
    }

    public int getAccessControlActionId()
    {
        return accessControlActionId;
    }

    public void setAccessControlActionId(int accessControlActionId)
    {
        this.accessControlActionId = accessControlActionId;
    }

    public String getAccessResourceName()
    {
        return accessResourceName;
    }

    public void setAccessResourceName(String accessResourceName)
    {
        this.accessResourceName = accessResourceName;
    }

    public int getAccessResourceAddressId()
    {
        return accessResourceAddressId;
    }

    public void setAccessResourceAddressId(int accessResourceAddressId)
    {
        this.accessResourceAddressId = accessResourceAddressId;
    }
}
