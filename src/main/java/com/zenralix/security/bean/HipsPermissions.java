/*
 * Defines the twelve monitored permissions as static singletons, each with a bit value, text
 * resources, a default action and an allowed action set. Groups bundle them, and each group value
 * is the OR of its members' bits. Static fields initialize in textual order, so the permissions
 * must stay declared before the groups that contain them, and the lists are filled last. The first
 * reference to HipsActions triggers that class's static setup, so the action sets exist before any
 * Permission stores them.
 */
package com.zenralix.security.bean;

import com.zenralix.security.shuame.R;

import java.util.ArrayList;
import java.util.List;

public final class HipsPermissions {
    /**
     * Each permission value is a distinct bit from 1 up to 2048; default action 1 is prompt and 2
     * is accept, as defined in HipsActions.
     */
    private static final Permission sendSms = new Permission(1, R.string.HIPS_Perm_SendSMS, R.string.HIPS_Perm_SendSMS_Desc, R.string.HIPS_Perm_SendSMS_Hint, 1, HipsActions.allPolicy, "android.permission.SEND_SMS");
    private static final Permission call = new Permission(2, R.string.HIPS_Perm_Call, R.string.HIPS_Perm_Call_Desc, R.string.HIPS_Perm_Call_Hint, 1, HipsActions.allPolicy, "android.permission.CALL_PHONE", "android.permission.MODIFY_PHONE_STATE");
    private static final Permission callState = new Permission(1024, R.string.HIPS_Perm_CallState, R.string.HIPS_Perm_CallState_Desc, R.string.HIPS_Perm_CallState_Hint, 2, HipsActions.allPolicy);
    private static final Permission callMonitor = new Permission(2048, R.string.HIPS_Perm_CallMonitor, R.string.HIPS_Perm_CallMonitor_Desc, R.string.HIPS_Perm_CallMonitor_Hint, 1, HipsActions.allPolicy, "android.permission.MODIFY_AUDIO_SETTINGS");
    private static final Permission sms = new Permission(4, R.string.HIPS_Perm_SMS, R.string.HIPS_Perm_SMS_Desc, R.string.HIPS_Perm_SMS_Hint, 1, HipsActions.allPolicy, "android.permission.READ_SMS", "android.permission.WRITE_SMS");
    private static final Permission contacts = new Permission(8, R.string.HIPS_Perm_Contact, R.string.HIPS_Perm_Contact_Desc, R.string.HIPS_Perm_Contact_Hint, 1, HipsActions.allPolicy, "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
    private static final Permission callLog = new Permission(16, R.string.HIPS_Perm_CallLog, R.string.HIPS_Perm_CallLog_Desc, R.string.HIPS_Perm_CallLog_Hint, 1, HipsActions.allPolicy, "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
    private static final Permission location = new Permission(32, R.string.HIPS_Perm_Location, R.string.HIPS_Perm_Location_Desc, R.string.HIPS_Perm_Location_Hint, 1, HipsActions.allPolicy, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
    /**
     * Allows only accept or reject, so its default is accept (2); asking getAction for prompt (1)
     * returns null.
     */
    private static final Permission phoneId = new Permission(64, R.string.HIPS_Perm_PhoneID, R.string.HIPS_Perm_PhoneID_Desc, R.string.HIPS_Perm_PhoneID_Hint, 2, HipsActions.acceptRejectPolicy, "android.permission.READ_PHONE_STATE");
    private static final Permission mobileNetwork = new Permission(128, R.string.HIPS_Perm_MobileNetwork, R.string.HIPS_Perm_MobileNetwork_Desc, R.string.HIPS_Perm_MobileNetwork_Hint, 2, HipsActions.allPolicy, "android.permission.INTERNET");
    private static final Permission wifiNetwork = new Permission(256, R.string.HIPS_Perm_WIFINetwork, R.string.HIPS_Perm_WIFINetwork_Desc, R.string.HIPS_Perm_WIFINetwork_Hint, 2, HipsActions.allPolicy, "android.permission.INTERNET");
    private static final Permission root = new Permission(512, R.string.HIPS_Perm_ROOT, R.string.HIPS_Perm_ROOT_Desc, R.string.HIPS_Perm_ROOT_Hint, 1, HipsActions.allPolicy);
    /**
     * 28 = 4 | 8 | 16, the bits of sms, contacts and callLog.
     */
    public static final PermissionGroup pimGroup = new PermissionGroup(28, R.string.HIPS_Group_PIM, sms, contacts, callLog);
    public static final PermissionGroup locationGroup = new PermissionGroup(32, R.string.HIPS_Group_Location, location);
    public static final PermissionGroup phoneIdGroup = new PermissionGroup(64, R.string.HIPS_Group_PhoneID, phoneId);
    /**
     * 384 = 128 | 256, the mobile and WIFI network bits.
     */
    public static final PermissionGroup internetGroup = new PermissionGroup(384, R.string.HIPS_Group_Internet, mobileNetwork, wifiNetwork);
    public static final PermissionGroup rootGroup = new PermissionGroup(512, R.string.HIPS_Group_ROOT, root);
    /**
     * 124 = 4 + 8 + 16 + 32 + 64, the three PIM bits plus location and phoneId.
     */
    public static final PermissionGroup dataPrivacyGroup = new PermissionGroup(124, R.string.HIPS_Group_DataPrivacy, sms, contacts, callLog, location, phoneId);
    /**
     * 3075 = 1 + 2 + 1024 + 2048, the sendSms, call, callState and callMonitor bits.
     */
    public static final PermissionGroup expenseGroup = new PermissionGroup(3075, R.string.HIPS_Group_Expense, sendSms, call, callState, callMonitor);
    /**
     * 3583 is 4095 without the root bit 512.
     */
    public static final PermissionGroup nonRootGroup = new PermissionGroup(3583, 0, sendSms, call, callState, callMonitor, sms, contacts, callLog, location, phoneId, mobileNetwork, wifiNetwork);
    /**
     * 4095 sets all twelve bits, and findPermission on this group reaches every permission above.
     */
    public static final PermissionGroup allGroup = new PermissionGroup(4095, 0, sendSms, call, callState, callMonitor, sms, contacts, callLog, location, phoneId, mobileNetwork, wifiNetwork, root);
    public static final List defaultGroups = new ArrayList();
    public static final List allGroups = new ArrayList();

    /**
     * Finds the monitored permission a log type names (PrivacyLogStore.addLog); null for others.
     */
    public static final class PermissionLookup {
        /**
         * Searches allGroup, which holds every permission, so a type matches only when it equals
         * one of the twelve bit values.
         */
        public static Permission find(int type) {
            return allGroup.findPermission(type);
        }
    }

    static {
        // defaultGroups holds the data privacy, expense and root groups; allGroups repeats those
        // three and adds the non-root and all-permission groups, five entries in all.
        defaultGroups.add(dataPrivacyGroup);
        defaultGroups.add(expenseGroup);
        defaultGroups.add(rootGroup);
        allGroups.addAll(defaultGroups);
        allGroups.add(nonRootGroup);
        allGroups.add(allGroup);
    }
}
