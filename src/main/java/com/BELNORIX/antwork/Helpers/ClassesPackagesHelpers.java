package com.BELNORIX.antwork.Helpers;

/**
 * This Class is specific to Antwork Application.
 * It contains the Class packages supported on the application
 */

public class ClassesPackagesHelpers {

    private static final String BASE_PACKAGE = "com.BELNORIX.antwork";
    private static final String ACTIVITIES_PACKAGE = "com.BELNORIX.antwork.Activities";
    private static final String FRAGMENTS_PACKAGE = "com.BELNORIX.antwork.Fragments";
    private static final String HOME = "com.BELNORIX.antwork.Fragments.Home";
    private static final String CAMPUS = "com.BELNORIX.antwork.Fragments.Campus";
    private static final String BOOKING = "com.BELNORIX.antwork.Fragments.Booking";
    private static final String COMMUNITY = "com.BELNORIX.antwork.Fragments.Community";
    private static final String PAYMENT_PACKAGE = "com.BELNORIX.antwork.Fragments.Payment";
    private static final String USER_ACCOUNT_PACKAGE = "com.BELNORIX.antwork.Fragments.UserAccount";
    private static final String TOOLS = "com.BELNORIX.antwork.Fragments.Tools";

    /**
     * The order matters: the first package that holds a matching class wins.
     */
    private static final String[] searchPackages = new String[]{
            BASE_PACKAGE,
            ACTIVITIES_PACKAGE,
            FRAGMENTS_PACKAGE,
            BOOKING,
            CAMPUS,
            COMMUNITY,
            HOME,
            PAYMENT_PACKAGE,
            TOOLS,
            USER_ACCOUNT_PACKAGE,
    };

    /**
     * This Method will find the class by its name
     *
     * @param className : Class Name to search
     * @return : Class if the class exist, null if the class doesn't exist
     */
    public static Class<?> findClassByName(String className) {
        // "Fragment" is always appended, so "Home" is looked up as "com.BELNORIX.antwork.HomeFragment",
        // then "com.BELNORIX.antwork.Activities.HomeFragment", and so on down the list. A null
        // className throws here.
        className = className.concat("Fragment");
        for (String packageName : searchPackages) {
            try {
                return Class.forName(packageName + "." + className);
            } catch (ClassNotFoundException e) {
                // not in this package, try the next one
            }
        }

        // Returned only when no listed package has the class.
        return null;
    }
}
