/*
 * Defines five named int constants, one for each bottom bar entry, with consecutive values.
 */
package ro.brasator.box_pro.gui.screens.main.bottom;

public class BottomMenuKeys {

    public static final int BOTTOM_MENU_LOCAL = 2131689750;
    public static final int BOTTOM_MENU_YOUTUBE = 2131689751;
    public static final int BOTTOM_MENU_FACEBOOK = 2131689752;
    public static final int BOTTOM_MENU_SETTINGS = 2131689753;
    public static final int BOTTOM_MENU_MORE = 2131689754;

}
