/*
 * Models a service-category tree read from JSON in four levels: a top category, its first-level
 * subcategories, their second-level subcategories, and the detail entries under those. Every level
 * stores its children under the same JSON key, List, mapped into a typed ArrayList. The tree is
 * walked by following getListFirstSubCategories, then getLstSub2Categories, then
 * getLstSub2CategoryDetails. Counts, ids and text sit alongside at each level, and nothing here
 * computes or checks them.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CampusServicesDTO implements Serializable {

    @SerializedName("CategoryId")
    private int categoryId;

    @SerializedName("CategoryName")
    private String categoryName;

    /**
     * A boxed Boolean, so isLogo() returns null when IsLogo is missing or null in the JSON.
     * Unboxing that null into a boolean throws NullPointerException.
     */
    @SerializedName("IsLogo")
    private Boolean isLogo;

    @SerializedName("IconUrl")
    private String iconUrl;

    /**
     * Taken from the JSON as sent, not derived from the list, so it can differ from
     * listFirstSubCategories.size().
     */
    @SerializedName("TotalItemsCount")
    private int totalItemsCount;

    @SerializedName("CompositeId")
    private String compositeId;

    /**
     * JSON key List. The two nested levels use the same key, and only the Java type of the
     * receiving field distinguishes them.
     */
    @SerializedName("List")
    private ArrayList<FirstSubCategory> listFirstSubCategories;

    public String getIconUrl() {
        return iconUrl;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getTotalItemsCount() {
        return totalItemsCount;
    }

    public String getCompositeId() {
        return compositeId;
    }

    public ArrayList<FirstSubCategory> getListFirstSubCategories() {
        return listFirstSubCategories;
    }

    public void setListFirstSubCategories(ArrayList<FirstSubCategory> listFirstSubCategories) {
        this.listFirstSubCategories = listFirstSubCategories;
    }

    public Boolean isLogo() {
        return isLogo;
    }

    public void setIsLogo(Boolean logo) {
        isLogo = logo;
    }

    /**
     * A non-static inner class, so each instance carries an implicit reference to an enclosing
     * CampusServicesDTO. Java serialization writes that reference as well, which requires the
     * outer class to be Serializable, as it is.
     */
    public class FirstSubCategory implements Serializable {

        /**
         * Integer rather than int, so a missing id reads as null instead of 0.
         */
        @SerializedName("Sub1CategoryId")
        private Integer sub1CategoryId;

        @SerializedName("Sub1CategoryName")
        private String sub1CategoryName;

        @SerializedName("Sub1CategoryDesc")
        private String sub1CategoryDesc;

        @SerializedName("TotalItemsCount")
        private int totalItemsCount;

        @SerializedName("CompositeId")
        private String compositeId;

        @SerializedName("Title")
        private String title;

        @SerializedName("Desc1")
        private String desc1;

        /**
         * Unlike Desc1 and Desc3, Desc2 arrives as a JSON array of strings.
         */
        @SerializedName("Desc2")
        private ArrayList<String> desc2;

        @SerializedName("Desc3")
        private String desc3;

        /**
         * Primitive flags default to false when their keys are absent.
         */
        @SerializedName("WithUrgency")
        private boolean withUrgency;

        @SerializedName("WithOtherNotes")
        private boolean withOtherNotes;

        @SerializedName("ReadMoreLink")
        private String readMoreLink;

        @SerializedName("ImageUrl")
        private String imageUrl;

        @SerializedName("List")
        private ArrayList<SecondSubCategory> lstSub2Categories;

        public Integer getSub1CategoryId() {
            return sub1CategoryId;
        }

        public String getSub1CategoryName() {
            return sub1CategoryName;
        }

        public String getSub1CategoryDesc() {
            return sub1CategoryDesc;
        }

        public int getTotalItemsCount() {
            return totalItemsCount;
        }

        public String getCompositeId() {
            return compositeId;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc1() {
            return desc1;
        }

        public ArrayList<String> getDesc2() {
            return desc2;
        }

        public String getDesc3() {
            return desc3;
        }

        public boolean isWithUrgency() {
            return withUrgency;
        }

        public boolean isWithOtherNotes() {
            return withOtherNotes;
        }

        public String getReadMoreLink() {
            return readMoreLink;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public ArrayList<SecondSubCategory> getLstSub2Categories() {
            return lstSub2Categories;
        }
    }

    /**
     * Same pattern one level down: an id, name, description, count, and a List of detail entries.
     */
    public class SecondSubCategory implements Serializable {

        @SerializedName("Sub2CategoryId")
        private Integer sub2CategoryId;

        @SerializedName("Sub2CategoryName")
        private String sub2CategoryName;

        @SerializedName("Sub2CategoryDesc")
        private String sub2CategoryDesc;

        @SerializedName("TotalItemsCount")
        private int totalItemsCount;

        @SerializedName("List")
        private ArrayList<SecondSubCategoryDetails> lstSub2CategoryDetails;

        public Integer getSub2CategoryId() {
            return sub2CategoryId;
        }

        public String getSub2CategoryName() {
            return sub2CategoryName;
        }

        public String getSub2CategoryDesc() {
            return sub2CategoryDesc;
        }

        public int getTotalItemsCount() {
            return totalItemsCount;
        }

        public ArrayList<SecondSubCategoryDetails> getLstSub2CategoryDetails() {
            return lstSub2CategoryDetails;
        }
    }

    public class SecondSubCategoryDetails implements Serializable {

        @SerializedName("InternalServiceId")
        private int internalServiceId;

        @SerializedName("Name")
        private String name;

        @SerializedName("Description")
        private String description;

        /**
         * A boxed Float that is null when Price is missing. Price and CurrencySymbol are separate
         * fields, and no formatting is applied here.
         */
        @SerializedName("Price")
        private Float price;

        @SerializedName("CurrencySymbol")
        private String currencySymbol;

        @SerializedName("Notes")
        private ArrayList<String> notes;

        @SerializedName("GoogleMapsLink")
        private String googleMapsLink;

        public int getInternalServiceId() {
            return internalServiceId;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public Float getPrice() {
            return price;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }

        public ArrayList<String> getNotes() {
            return notes;
        }

        public String getGoogleMapsLink() {
            return googleMapsLink;
        }
    }
}
