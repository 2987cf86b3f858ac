package com.velroro.www.concretemixdesign.utilities;

/**
 * A process-wide static flag that starts false again after every process restart.
 */
public class Constants {

    // Ignore warning "value is always 'false"
    @SuppressWarnings({"MismatchedQueryAndUpdateOfCollection", "WeakerAccess"})
    public static boolean isItemSelected = false;

}
