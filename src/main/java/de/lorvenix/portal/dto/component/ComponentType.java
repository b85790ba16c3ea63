/*
 * Lists the component kinds; Gson matches JSON values to these exact constant names, case
 * included.
 */
package de.lorvenix.portal.dto.component;

public enum ComponentType {
    TextImage, List, Gallery, Map, Recommendation, Coupons, Help, Booklet, ResourceUpload, PushHistory, BonusCampaign,
    ImageNavigation, InteractiveList, Chat, ItemTracker, TwoShotImageProvider, DSAWS_IDCard, Profile, FileShare,
    Wikitude_AR, WIFIConnect, Custom, Workbook
}
