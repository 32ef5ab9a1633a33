/*
 * Describes the result of a QR code or beacon scan. Gson fills the action type, the success and
 * error messages, the free-form custom parameters and the QR code text from the named JSON keys.
 * major, minor, uuId and checkBeaconCustomParam carry no annotation, so Gson would map them by
 * their Java field names, and they can also be set through setters. The string constants list the
 * action type values the class defines, grouped into a success-style block and an error block.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class ResourceQRCode_BeaconDTO {
    @SerializedName("ActionType") private String actionType;
    @SerializedName("SuccessMessage") private String successMessage;
    @SerializedName("ErrorMessage") private String errorMessage;
    /**
     * Declared as Object, so Gson fills it with a generic structure, such as a map for a JSON
     * object, and the reader must convert it itself.
     */
    @SerializedName("CustomParameters") private Object customParameters;
    @SerializedName("QRCode") private String QRCode;
    /**
     * These beacon identifiers and the typed parameter object have no annotation, so their JSON
     * keys are the field names exactly as spelled here.
     */
    private int major;
    private int minor;
    private String uuId;
    /**
     * A typed counterpart to customParameters; nothing in this class converts between the two, so
     * each is set on its own.
     */
    private CheckBeaconCustomParam checkBeaconCustomParam;
    /**
     * Values for actionType, spelled with the exact case and underscores that a match against the
     * received text needs.
     */
    public static final String BOOK_CONFIRM = "Book_Confirm";
    public static final String BOOK_CANCEL_CONFIRM = "Book_Cancel_Confirm";
    public static final String DOOR_ACCESS = "Door_Access";
    public static final String QUICK_ACCESS = "Quick_Access";
    public static final String DOOR_ACCESS_TRAY = "Door_Access_Tray";
    public static final String VENDING_MACHINE_ACCESS = "Vending_Machine_Access";
    public static final String RESOURCE_BOOKING_LIST = "Resource_Booking_List";
    public static final String DAY_ACCESS = "Day_Access";
    public static final String EMPLOYEE_ATTENDANCE = "Employee_Attendance";
    public static final String ONE_WEEK_FREE_PASS  = "One_Week_Free_Pass";
    public static final String REPORT_REQUEST = "Report_Request";
    public static final String NEIGHBORHOOD_PARTNER_DISCOUNT = "Neighborhood_Partner_Discount";
    public static final String EXTERNAL_PAYMENT_CONFIRM = "External_Payment_Confirm";
    public static final String APPLE_TV_DISPLAY = "Apple_TV_Display";
    public static final String QUICK_ACCESS_URL = "Quick_Access_Url";
    /**
     * Error counterparts, paired by name with the actions above. BOOK_CANCEL_CONFIRM has no error
     * constant of its own, and BOOK_ERROR and EXTERNAL_PAYMENT_ERROR drop the word Confirm from
     * their partner's name.
     */
    public static final String BOOK_ERROR = "Book_Error";
    public static final String DOOR_ACCESS_ERROR = "Door_Access_Error";
    public static final String QUICK_ACCESS_ERROR = "Quick_Access_Error";
    public static final String DOOR_ACCESS_TRAY_ERROR =  "Door_Access_Tray_Error";
    public static final String VENDING_MACHINE_ACCESS_ERROR = "Vending_Machine_Access_Error";
    public static final String RESOURCE_BOOKING_LIST_ERROR = "Resource_Booking_List_Error";
    public static final String DAY_ACCESS_ERROR = "Day_Access_Error";
    public static final String EMPLOYEE_ATTENDANCE_ERROR = "Employee_Attendance_Error";
    public static final String ONE_WEEK_FREE_PASS_ERROR  = "One_Week_Free_Pass_Error";
    public static final String REPORT_REQUEST_ERROR = "Report_Request_Error";
    public static final String NEIGHBORHOOD_PARTNER_DISCOUNT_ERROR = "Neighborhood_Partner_Discount_Error";
    public static final String EXTERNAL_PAYMENT_ERROR = "External_Payment_Error";
    public static final String APPLE_TV_DISPLAY_ERROR = "Apple_TV_Display_Error";
    public static final String QUICK_ACCESS_URL_ERROR = "Quick_Access_Url_Error";


    /**
     * Holds the typed beacon parameters set by the caller; it is kept apart from the raw
     * customParameters that Gson reads.
     */
    public void setCheckBeaconCustomParam(CheckBeaconCustomParam checkBeaconCustomParam) {
        this.checkBeaconCustomParam = checkBeaconCustomParam;
    }

    public CheckBeaconCustomParam getCheckBeaconCustomParam() {
        return checkBeaconCustomParam;
    }

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Object getCustomParameters() {
        return customParameters;
    }

    public void setCustomParameters(Object customParameters) {
        this.customParameters = customParameters;
    }

    public String getQRCode() {
        return QRCode;
    }

    public void setQRCode(String QRCode) {
        this.QRCode = QRCode;
    }
}
