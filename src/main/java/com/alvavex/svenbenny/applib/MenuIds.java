/*
 * Exposes three menu resource ids from R.menu as blank finals, each assigned once by the static
 * block when the class is initialized.
 */
package com.alvavex.svenbenny.applib;

public final class MenuIds
{
    public final static int base_web_menu;
    public final static int delete_contextual_menu;
    public final static int main_menu;

    static
    {
        delete_contextual_menu = R.menu.delete_contextual_menu;
        base_web_menu = R.menu.base_web_menu;
        main_menu = R.menu.main_menu;
    }
}
