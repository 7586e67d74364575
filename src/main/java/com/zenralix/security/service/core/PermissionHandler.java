/*
 * Answers privacy checks raised for other apps: each check builds a PrivacyRequest for the calling
 * uid, asks PrivacyEventDialog.queryPrivacyDecision for an action, writes an EventLog to
 * PrivacyLogStore, and, when the result is marked to remember, stores the action against the app's
 * permission flag in PrivacyPackageCache. Every check returns the decided action, or 2 when the
 * caller's package is unknown, the permission flag is not found, the case is not handled, or no
 * decision comes back. A single instance is built by initialize and read through getInstance. Two
 * preference values are read at construction and kept current by the change listener. The SMS
 * checks also build a readable description of the message and, unless the action is 2, fire the
 * caller's sent intents with a result code chosen by one of those preferences.
 */
package com.zenralix.security.service.core;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;

import com.zenralix.security.bean.EventLog;
import com.zenralix.security.bean.HipsPermissions;
import com.zenralix.security.shuame.R;
import com.zenralix.security.service.core.internal.EventHandlerStub;
import com.zenralix.security.service.privacy.PrivacyLogStore;
import com.zenralix.security.service.privacy.PrivacyPackageCache;
import com.zenralix.security.ui.privacy.PrivacyEventDialog;
import com.zenralix.security.ui.privacy.PrivacyRequest;
import com.zenralix.security.ui.privacy.PrivacyResult;

import java.util.Iterator;
import java.util.List;

import pdu.sms.codec.parser.PduParser;
import pdu.sms.codec.parser.PduStream;
import pdu.sms.codec.parser.SmsPdu;

/**
 * Overrides EventHandlerStub's check methods, and listens to the default shared preferences so
 * that the two settings it caches follow user changes without a restart.
 */
public final class PermissionHandler extends EventHandlerStub
    implements SharedPreferences.OnSharedPreferenceChangeListener
{

    /**
     * Private so that only initialize creates instances. It caches the three singletons and the
     * system AudioManager before it reads preferences. Registering as a listener comes last, after
     * both cached settings already hold their first values.
     */
    private PermissionHandler(Context context)
    {
        this.context = context;
        appProfiles = PrivacyPackageCache.getInstance();
        eventLogStore = PrivacyLogStore.getInstance();
        policy = PrivacyEventDialog.getInstance();
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true when the key has never been written, so sent intents report RESULT_OK
        // until the user changes the setting.
        forgeSendReport = prefs.getBoolean("forge_sendreport", true);
        // The setting is stored as a string and parsed here. A stored value that is not a decimal
        // integer makes parseInt throw NumberFormatException, and construction fails.
        telephonyEventMode = Integer.parseInt(prefs.getString("record_telephony_event", "0"));
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Returns null until initialize has run.
     */
    public static final PermissionHandler getInstance()
    {
        return instance;
    }

    /**
     * Each call builds a new handler from the application context and replaces the static
     * instance. The class lock keeps two concurrent initialize calls from interleaving.
     */
    public static final synchronized void initialize(Application application)
    {
        instance = new PermissionHandler(application);
    }

    /**
     * Fires every PendingIntent in the array with one shared result code, which forgeSendReport
     * picks. A null array does nothing.
     */
    private void sendIntents(PendingIntent intents[])
    {
        if(intents == null)
            return;
        int count = intents.length;
        for(int index = 0; index < count; index++)
        {
            PendingIntent intent = intents[index];
            // Each send has its own try, so an exception from one intent does not stop the rest. A
            // null element throws NullPointerException, which the catch also absorbs, so null
            // entries are skipped.
            try
            {
                // The result code depends on forgeSendReport: success, or SmsManager's generic
                // failure.
                intent.send(forgeSendReport ? Activity.RESULT_OK : SmsManager.RESULT_ERROR_GENERIC_FAILURE);
            }
            catch(Exception exception)
            {
            }
        }

    }

    /**
     * Sets the pattern most checks follow: look up the caller's package, find flag 64 in
     * HipsPermissions.allGroup, set a title, query the decision, log it, and remember it if asked.
     * Every early return gives 2 and writes no log entry.
     */
    @Override
    public final int checkDeviceId(int pid, int uid)
    {
        // Every non-SMS check builds its request with true. The SMS checks further down pass
        // false.
        PrivacyRequest request = new PrivacyRequest(true);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        if(request.app == null)
            return 2;
        request.permission = HipsPermissions.allGroup.findPermission(64);
        if(request.permission == null)
            return 2;
        request.title = context.getString(R.string.HIPS_Perm_PhoneID_IMEI);
        request.detail = "";
        // A null result ends the check with 2. Nothing is logged or remembered in that case.
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        // The log records the uid taken from the looked-up package, together with the flag, the
        // current time, the prompt text and the chosen action.
        eventLogStore.addLog(new EventLog(request.app.getUid(), 64, System.currentTimeMillis(), request.title, request.detail, result.action));
        // Without remember, the stored flags in PrivacyPackageCache are left unchanged. Only the
        // returned action reflects this decision.
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, 64, result.action);
        return result.action;
    }

    @Override
    public final int checkPhoneStateListen(int pid, int uid, int events)
    {
        PrivacyRequest request = new PrivacyRequest(true);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        if(request.app == null)
            return 2;
        // Any value of events other than LISTEN_CELL_LOCATION or LISTEN_CALL_STATE leaves permission
        // null, and the check below then returns 2.
        if(events == PhoneStateListener.LISTEN_CELL_LOCATION)
            request.permission = HipsPermissions.allGroup.findPermission(32);
        else
        if(events == PhoneStateListener.LISTEN_CALL_STATE)
            request.permission = HipsPermissions.allGroup.findPermission(1024);
        if(request.permission == null)
            return 2;
        // The title and detail follow the flag of the permission that was found. Flag 32 gets a
        // location title with a cellular source detail, and flag 1024 gets a call-state title with
        // an empty detail.
        switch(request.permission.getFlag())
        {
        case 32:
            request.title = context.getString(R.string.HIPS_Perm_Location_Access);
            request.detail = context.getString(R.string.HIPS_Perm_Location_Source_Cellular);
            break;

        case 1024: 
            request.title = context.getString(R.string.HIPS_Perm_ListenCallState);
            request.detail = "";
            break;
        }
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        // Logs and remembers under request.permission.getFlag() rather than a literal, so the
        // entry matches whichever of the two branches was taken.
        eventLogStore.addLog(new EventLog(request.app.getUid(), request.permission.getFlag(), System.currentTimeMillis(), request.title, request.detail, result.action));
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, request.permission.getFlag(), result.action);
        return result.action;
    }

    /**
     * Only intents whose data is a tel: URI go on to checkCallNumber, with the number taken from
     * the scheme-specific part. For example, tel:12345 passes "12345" as the number. An intent
     * with no data, or with any other scheme, returns 2.
     */
    @Override
    public final int checkCallIntent(int pid, int uid, Intent intent)
    {
        Uri data = intent.getData();
        if(data != null && "tel".equals(data.getScheme()))
            return checkCallNumber(pid, uid, data.getSchemeSpecificPart());
        else
            return 2;
    }

    /**
     * Maps a content provider authority to a permission by a linear search of
     * PrivacyService.entries. The comparison is an exact equals, and the first matching entry wins
     * if several share an authority.
     */
    @Override
    public final int checkProviderAccess(int pid, int uid, String authority)
    {
        PrivacyEntry entry = null;
        for(Iterator iterator = PrivacyService.entries.iterator(); iterator.hasNext();)
        {
            PrivacyEntry candidate = (PrivacyEntry)iterator.next();
            if(candidate.authority.equals(authority))
            {
                entry = candidate;
                break;
            }
        }
        // An authority with no matching entry returns 2 before any package lookup or prompt.
        if(entry == null)
            return 2;
        PrivacyRequest request = new PrivacyRequest(true);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        if(request.app == null)
            return 2;
        // Entry types 4, 8 and 16 each look up the permission with the same number and set the
        // matching SMS, contacts or call-log title.
        switch(entry.type)
        {
        case 4:
            request.permission = HipsPermissions.allGroup.findPermission(4);
            request.title = context.getString(R.string.HIPS_Perm_SMS_Access);
            break;

        case 8:
            request.permission = HipsPermissions.allGroup.findPermission(8);
            request.title = context.getString(R.string.HIPS_Perm_Contact_Access);
            break;

        case 16:
            request.permission = HipsPermissions.allGroup.findPermission(16);
            request.title = context.getString(R.string.HIPS_Perm_CallLog_Access);
            break;

        // Any other entry type returns 2. This includes a known authority whose type has no case
        // here.
        default:
            return 2;
        }
        // The detail is set after the switch, so all three cases share an empty detail.
        request.detail = "";
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        eventLogStore.addLog(new EventLog(request.app.getUid(), request.permission.getFlag(), System.currentTimeMillis(), request.title, request.detail, result.action));
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, request.permission.getFlag(), result.action);
        return result.action;
    }

    /**
     * Same group flag 64 as checkDeviceId, shown with a different title string.
     */
    @Override
    public final int checkDeviceSvn(int pid, int uid)
    {
        PrivacyRequest request = new PrivacyRequest(true);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        if(request.app == null)
            return 2;
        request.permission = HipsPermissions.allGroup.findPermission(64);
        if(request.permission == null)
            return 2;
        request.title = context.getString(R.string.HIPS_Perm_PhoneID_IMEISN);
        request.detail = "";
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        eventLogStore.addLog(new EventLog(request.app.getUid(), 64, System.currentTimeMillis(), request.title, request.detail, result.action));
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, 64, result.action);
        return result.action;
    }

    /**
     * Also serves checkLastKnownLocation. Both log and remember under flag 32, the same flag as
     * checkCellLocation and the cellular branch of checkPhoneStateListen.
     */
    @Override
    public final int checkLocationUpdates(int pid, int uid, String provider)
    {
        PrivacyRequest request = new PrivacyRequest(true);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        if(request.app == null)
            return 2;
        request.permission = HipsPermissions.allGroup.findPermission(32);
        if(request.permission == null)
            return 2;
        request.title = context.getString(R.string.HIPS_Perm_Location_Access);
        // Only the exact name GPS_PROVIDER gets the GPS label. Every other provider name is labelled
        // as a network source.
        if(provider.equals(LocationManager.GPS_PROVIDER))
            request.detail = context.getString(R.string.HIPS_Perm_Location_Source_GPS);
        else
            request.detail = context.getString(R.string.HIPS_Perm_Location_Source_Network);
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        eventLogStore.addLog(new EventLog(request.app.getUid(), 32, System.currentTimeMillis(), request.title, request.detail, result.action));
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, 32, result.action);
        return result.action;
    }

    /**
     * Shares flag 2048 with checkAdjustVolumeInCall and checkRilVolumeInCall, so remembering a
     * decision here stores the same flag those two read from.
     */
    @Override
    public final int checkAdjustRingerVolume(int pid, int uid, int streamType)
    {
        // Only the voice call and ring streams are checked. Every other stream returns 2 without a
        // prompt.
        if(streamType == AudioManager.STREAM_RING || streamType == AudioManager.STREAM_VOICE_CALL)
        {
            PrivacyRequest request = new PrivacyRequest(true);
            request.uid = uid;
            request.pid = pid;
            request.app = appProfiles.getPackageByUid(uid);
            if(request.app == null)
                return 2;
            request.permission = HipsPermissions.allGroup.findPermission(2048);
            if(request.permission == null)
                return 2;
            request.title = context.getString(R.string.HIPS_Perm_AdjustRingerVolume);
            request.detail = "";
            PrivacyResult result = policy.queryPrivacyDecision(request);
            if(result == null)
                return 2;
            eventLogStore.addLog(new EventLog(request.app.getUid(), request.permission.getFlag(), System.currentTimeMillis(), request.title, request.detail, result.action));
            if(result.remember)
                appProfiles.updatePermissionFlags(request.app, request.permission.getFlag(), result.action);
            return result.action;
        } else
        {
            return 2;
        }
    }

    /**
     * Same flow as checkDeviceId with an IMSI title. A remembered decision is stored under the
     * same flag 64 as checkDeviceId, checkDeviceSvn, checkSimSerialNumber and checkLine1Number.
     */
    @Override
    public final int checkSubscriberId(int pid, int uid)
    {
        PrivacyRequest request = new PrivacyRequest(true);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        if(request.app == null)
            return 2;
        request.permission = HipsPermissions.allGroup.findPermission(64);
        if(request.permission == null)
            return 2;
        request.title = context.getString(R.string.HIPS_Perm_PhoneID_IMSI);
        request.detail = "";
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        eventLogStore.addLog(new EventLog(request.app.getUid(), 64, System.currentTimeMillis(), request.title, request.detail, result.action));
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, 64, result.action);
        return result.action;
    }

    /**
     * Shares both the prompt and the logging with checkLocationUpdates.
     */
    @Override
    public final int checkLastKnownLocation(int pid, int uid, String provider)
    {
        return checkLocationUpdates(pid, uid, provider);
    }

    /**
     * The audio mode is read when the call is made. For example, STREAM_MUSIC outside a call
     * returns 2 without a prompt, while STREAM_MUSIC during MODE_IN_CALL is prompted under flag
     * 2048.
     */
    @Override
    public final int checkAdjustVolumeInCall(int pid, int uid, int streamType)
    {
        // A prompt is raised while in a call for any stream, and outside a call only for the ring
        // stream.
        if(audioManager.getMode() == AudioManager.MODE_IN_CALL || streamType == AudioManager.STREAM_RING)
        {
            PrivacyRequest request = new PrivacyRequest(true);
            request.uid = uid;
            request.pid = pid;
            request.app = appProfiles.getPackageByUid(uid);
            if(request.app == null)
                return 2;
            request.permission = HipsPermissions.allGroup.findPermission(2048);
            if(request.permission == null)
                return 2;
            request.title = context.getString(R.string.HIPS_Perm_AdjustVolumeInCall);
            request.detail = "";
            PrivacyResult result = policy.queryPrivacyDecision(request);
            if(result == null)
                return 2;
            eventLogStore.addLog(new EventLog(request.app.getUid(), request.permission.getFlag(), System.currentTimeMillis(), request.title, request.detail, result.action));
            if(result.remember)
                appProfiles.updatePermissionFlags(request.app, request.permission.getFlag(), result.action);
            return result.action;
        } else
        {
            return 2;
        }
    }

    /**
     * Same flow as checkDeviceId, with an ICCID title and the same shared flag 64.
     */
    @Override
    public final int checkSimSerialNumber(int pid, int uid)
    {
        PrivacyRequest request = new PrivacyRequest(true);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        if(request.app == null)
            return 2;
        request.permission = HipsPermissions.allGroup.findPermission(64);
        if(request.permission == null)
            return 2;
        request.title = context.getString(R.string.HIPS_Perm_PhoneID_ICCID);
        request.detail = "";
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        eventLogStore.addLog(new EventLog(request.app.getUid(), 64, System.currentTimeMillis(), request.title, request.detail, result.action));
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, 64, result.action);
        return result.action;
    }

    /**
     * Also reached from checkDial and checkCallIntent. The caller passes the filter only if its
     * package is known and either telephonyEventMode is 0 or the package is not a system package.
     */
    @Override
    public final int checkCallNumber(int pid, int uid, String number)
    {
        PrivacyRequest request = new PrivacyRequest(true);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        // For example, with telephonyEventMode 1 a system package returns 2 unprompted, while with
        // mode 0 system packages are prompted like any other. An unknown package also falls
        // through to the else branch and returns 2.
        if(request.app != null && (telephonyEventMode == 0 || !request.app.isSystemPackage()))
        {
            request.permission = HipsPermissions.allGroup.findPermission(2);
            if(request.permission == null)
                return 2;
            // The dialled number is passed as the format argument of the title string, so it
            // appears in the prompt and in the log entry.
            request.title = context.getString(R.string.HIPS_Perm_Call_Number, new Object[] {
                number
            });
            request.detail = "";
            PrivacyResult result = policy.queryPrivacyDecision(request);
            if(result == null)
                return 2;
            eventLogStore.addLog(new EventLog(request.app.getUid(), 2, System.currentTimeMillis(), request.title, request.detail, result.action));
            if(result.remember)
                appProfiles.updatePermissionFlags(request.app, 2, result.action);
            return result.action;
        } else
        {
            return 2;
        }
    }

    /**
     * Same flow as checkDeviceId with the phone-number title. It stores under the shared flag 64.
     */
    @Override
    public final int checkLine1Number(int pid, int uid)
    {
        PrivacyRequest request = new PrivacyRequest(true);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        if(request.app == null)
            return 2;
        request.permission = HipsPermissions.allGroup.findPermission(64);
        if(request.permission == null)
            return 2;
        request.title = context.getString(R.string.HIPS_Perm_PhoneID_Number);
        request.detail = "";
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        eventLogStore.addLog(new EventLog(request.app.getUid(), 64, System.currentTimeMillis(), request.title, request.detail, result.action));
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, 64, result.action);
        return result.action;
    }

    /**
     * Same prompt and logging as checkCallNumber.
     */
    @Override
    public final int checkDial(int pid, int uid, String number)
    {
        return checkCallNumber(pid, uid, number);
    }

    /**
     * Uses flag 32 with a monitoring title and a cellular detail. Compare checkPhoneStateListen,
     * where the same flag gets the access title.
     */
    @Override
    public final int checkCellLocation(int pid, int uid)
    {
        PrivacyRequest request = new PrivacyRequest(true);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        if(request.app == null)
            return 2;
        request.permission = HipsPermissions.allGroup.findPermission(32);
        if(request.permission == null)
            return 2;
        request.title = context.getString(R.string.HIPS_Perm_Location_Monitor);
        request.detail = context.getString(R.string.HIPS_Perm_Location_Source_Cellular);
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        eventLogStore.addLog(new EventLog(request.app.getUid(), 32, System.currentTimeMillis(), request.title, request.detail, result.action));
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, 32, result.action);
        return result.action;
    }

    /**
     * Same prompt and logging as checkCellLocation.
     */
    @Override
    public final int checkNeighboringCells(int pid, int uid)
    {
        return checkCellLocation(pid, uid);
    }

    /**
     * Same flag 1024 as the LISTEN_CALL_STATE branch of checkPhoneStateListen, but with its own
     * title.
     */
    @Override
    public final int checkCallState(int pid, int uid)
    {
        PrivacyRequest request = new PrivacyRequest(true);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        if(request.app == null)
            return 2;
        request.permission = HipsPermissions.allGroup.findPermission(1024);
        if(request.permission == null)
            return 2;
        request.title = context.getString(R.string.HIPS_Perm_GetCallState);
        request.detail = "";
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        eventLogStore.addLog(new EventLog(request.app.getUid(), request.permission.getFlag(), System.currentTimeMillis(), request.title, request.detail, result.action));
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, request.permission.getFlag(), result.action);
        return result.action;
    }

    /**
     * Uses flag 2, as checkCallNumber does, but has no telephonyEventMode filter. System packages
     * are prompted here in every mode. The same holds for checkAnswerCall, checkSilenceRinger and
     * checkCancelMissedCalls.
     */
    @Override
    public final int checkEndCall(int pid, int uid)
    {
        PrivacyRequest request = new PrivacyRequest(true);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        if(request.app == null)
            return 2;
        request.permission = HipsPermissions.allGroup.findPermission(2);
        if(request.permission == null)
            return 2;
        request.title = context.getString(R.string.HIPS_Perm_EndCall);
        request.detail = "";
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        eventLogStore.addLog(new EventLog(request.app.getUid(), request.permission.getFlag(), System.currentTimeMillis(), request.title, request.detail, result.action));
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, request.permission.getFlag(), result.action);
        return result.action;
    }

    /**
     * Same flow and flag 2 as checkEndCall, with the answer-call title.
     */
    @Override
    public final int checkAnswerCall(int pid, int uid)
    {
        PrivacyRequest request = new PrivacyRequest(true);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        if(request.app == null)
            return 2;
        request.permission = HipsPermissions.allGroup.findPermission(2);
        if(request.permission == null)
            return 2;
        request.title = context.getString(R.string.HIPS_Perm_AnswerCall);
        request.detail = "";
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        eventLogStore.addLog(new EventLog(request.app.getUid(), request.permission.getFlag(), System.currentTimeMillis(), request.title, request.detail, result.action));
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, request.permission.getFlag(), result.action);
        return result.action;
    }

    /**
     * Same flow and flag 2 as checkEndCall, with the silence-ringer title.
     */
    @Override
    public final int checkSilenceRinger(int pid, int uid)
    {
        PrivacyRequest request = new PrivacyRequest(true);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        if(request.app == null)
            return 2;
        request.permission = HipsPermissions.allGroup.findPermission(2);
        if(request.permission == null)
            return 2;
        request.title = context.getString(R.string.HIPS_Perm_SilenceRinger);
        request.detail = "";
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        eventLogStore.addLog(new EventLog(request.app.getUid(), request.permission.getFlag(), System.currentTimeMillis(), request.title, request.detail, result.action));
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, request.permission.getFlag(), result.action);
        return result.action;
    }

    /**
     * Same flow and flag 2 as checkEndCall, with the cancel-missed-calls title.
     */
    @Override
    public final int checkCancelMissedCalls(int pid, int uid)
    {
        PrivacyRequest request = new PrivacyRequest(true);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        if(request.app == null)
            return 2;
        request.permission = HipsPermissions.allGroup.findPermission(2);
        if(request.permission == null)
            return 2;
        request.title = context.getString(R.string.HIPS_Perm_CancelMissedCalls);
        request.detail = "";
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        eventLogStore.addLog(new EventLog(request.app.getUid(), request.permission.getFlag(), System.currentTimeMillis(), request.title, request.detail, result.action));
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, request.permission.getFlag(), result.action);
        return result.action;
    }

    /**
     * Prompts only when TelephonyService has an instance and its getRilFilterState is non-zero.
     * Otherwise it returns 2. It reuses the title and flag 2048 of checkAdjustVolumeInCall.
     */
    @Override
    public final int checkRilVolumeInCall(int pid, int uid)
    {
        TelephonyService telephony = TelephonyService.getInstance();
        if(telephony != null && telephony.getRilFilterState() != 0)
        {
            PrivacyRequest request = new PrivacyRequest(true);
            request.uid = uid;
            request.pid = pid;
            request.app = appProfiles.getPackageByUid(uid);
            if(request.app == null)
                return 2;
            request.permission = HipsPermissions.allGroup.findPermission(2048);
            if(request.permission == null)
                return 2;
            request.title = context.getString(R.string.HIPS_Perm_AdjustVolumeInCall);
            request.detail = "";
            PrivacyResult result = policy.queryPrivacyDecision(request);
            if(result == null)
                return 2;
            eventLogStore.addLog(new EventLog(request.app.getUid(), request.permission.getFlag(), System.currentTimeMillis(), request.title, request.detail, result.action));
            if(result.remember)
                appProfiles.updatePermissionFlags(request.app, request.permission.getFlag(), result.action);
            return result.action;
        } else
        {
            return 2;
        }
    }

    /**
     * Returns checker.isReady() only when checker is set and args has exactly one element. The
     * element's value is not read. For example, {"x"} gives isReady(), while null, {} or {"a","b"}
     * give false.
     */
    @Override
    public final boolean isAllowed(String args[])
    {
        if(checker == null)
            return false;
        if(args != null && args.length == 1)
            return checker.isReady();
        else
            return false;
    }

    /**
     * Reads the new value through the cached prefs field and ignores the preferences argument.
     * Keys other than the two cached ones are ignored, and the literal-first equals also handles a
     * null key.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key)
    {
        if("forge_sendreport".equals(key))
            forgeSendReport = prefs.getBoolean("forge_sendreport", true);
        else
        if("record_telephony_event".equals(key))
            telephonyEventMode = Integer.parseInt(prefs.getString("record_telephony_event", "0"));
    }

    @Override
    public final int checkSendText(int pid, int uid, String destination, String serviceCenter, String text, PendingIntent sentIntent, PendingIntent deliveryIntent)
    {
        // SMS checks build the request with false, unlike the other checks.
        PrivacyRequest request = new PrivacyRequest(false);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        // The system-package exemption here mirrors checkCallNumber: it applies only when
        // telephonyEventMode is not 0.
        if(request.app == null || (telephonyEventMode != 0 && request.app.isSystemPackage()))
            return 2;
        request.permission = HipsPermissions.allGroup.findPermission(1);
        if(request.permission == null)
            return 2;
        request.title = context.getString(R.string.HIPS_Perm_SendSMS_Text, new Object[] {
            destination
        });
        // Builds three labelled lines: recipient, service centre and content. A null serviceCenter
        // is shown as the default-SMSC label instead of "null".
        request.detail = String.format("%1$s:%2$s\n", new Object[] {
            context.getString(R.string.HIPS_Perm_SendSMS_Recipient), destination
        }) + String.format("%1$s:%2$s\n", new Object[] {
            context.getString(R.string.HIPS_Perm_SendSMS_SMSC), serviceCenter == null ? context.getString(R.string.HIPS_Perm_SendSMS_SMSC_Default) : serviceCenter
        }) + String.format("%1$s:%2$s", new Object[] {
            context.getString(R.string.HIPS_Perm_SendSMS_Content), text
        });
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        eventLogStore.addLog(new EventLog(request.app.getUid(), 1, System.currentTimeMillis(), request.title, request.detail, result.action));
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, 1, result.action);
        // Only sentIntent is fired, and only when the action is not 2. deliveryIntent is not used
        // by this method.
        if(result.action != 2)
            sendIntents(new PendingIntent[] {
                sentIntent
            });
        return result.action;
    }

    @Override
    public final int checkSendMultipartText(int pid, int uid, String destination, String serviceCenter, List parts, List sentIntents, List deliveryIntents)
    {
        PrivacyRequest request = new PrivacyRequest(false);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        if(request.app == null || (telephonyEventMode != 0 && request.app.isSystemPackage()))
            return 2;
        // The multipart send uses flag 1, the same as the other SMS checks, so one remembered
        // decision covers all four send paths.
        request.permission = HipsPermissions.allGroup.findPermission(1);
        if(request.permission == null)
            return 2;
        request.title = context.getString(R.string.HIPS_Perm_SendSMS_Text, new Object[] {
            destination
        });
        request.detail = String.format("%1$s:%2$s\n", new Object[] {
            context.getString(R.string.HIPS_Perm_SendSMS_Recipient), destination
        }) + String.format("%1$s:%2$s\n", new Object[] {
            context.getString(R.string.HIPS_Perm_SendSMS_SMSC), serviceCenter == null ? context.getString(R.string.HIPS_Perm_SendSMS_SMSC_Default) : serviceCenter
        });
        StringBuilder builder = new StringBuilder();
        String part;
        // The append sits in the loop's update clause, so it runs once after each part is read.
        // The parts are joined with no separator, so ["Hel", "lo"] becomes "Hello". An element
        // that is not a String throws ClassCastException.
        for(Iterator iterator = parts.iterator(); iterator.hasNext(); builder.append(part))
            part = (String)iterator.next();

        request.detail += String.format("%1$s:%2$s", new Object[] {
            context.getString(R.string.HIPS_Perm_SendSMS_Content), builder.toString()
        });
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        eventLogStore.addLog(new EventLog(request.app.getUid(), 1, System.currentTimeMillis(), request.title, request.detail, result.action));
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, 1, result.action);
        // Every sent intent in the list is fired, one per part; a send without the list fires none.
        if(result.action != 2 && sentIntents != null)
            sendIntents((PendingIntent[])sentIntents.toArray(new PendingIntent[0]));
        return result.action;
    }

    @Override
    public final int checkSendData(int pid, int uid, String destination, String serviceCenter, int port, byte data[], PendingIntent sentIntent, PendingIntent deliveryIntent)
    {
        PrivacyRequest request = new PrivacyRequest(false);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        if(request.app == null || (telephonyEventMode != 0 && request.app.isSystemPackage()))
            return 2;
        request.permission = HipsPermissions.allGroup.findPermission(1);
        if(request.permission == null)
            return 2;
        request.title = context.getString(R.string.HIPS_Perm_SendSMS_Text, new Object[] {
            destination
        });
        // The first three detail lines add a port line, formatted as a decimal integer, before the
        // payload.
        request.detail = String.format("%1$s:%2$s\n", new Object[] {
            context.getString(R.string.HIPS_Perm_SendSMS_Recipient), destination
        }) + String.format("%1$s:%2$s\n", new Object[] {
            context.getString(R.string.HIPS_Perm_SendSMS_SMSC), serviceCenter == null ? context.getString(R.string.HIPS_Perm_SendSMS_SMSC_Default) : serviceCenter
        }) + String.format("%1$s:%2$d\n", new Object[] {
            context.getString(R.string.HIPS_Perm_SendSMS_Port), Integer.valueOf(port)
        });
        // hex dump of the data payload
        StringBuilder builder = new StringBuilder();
        int index = 0;
        // Walks data from index 0 until the length is reached. An empty array leaves the content
        // empty.
        do
        {
            if(index >= data.length)
                break;
            // Masking with 0xff turns the signed byte into 0–255, for example -85 into 171. Values
            // below 16 get a leading "0" so that each byte takes two lowercase hex digits. For
            // example, {0x05, (byte)0xAB} becomes "05ab".
            if((data[index] & 0xff) < 16)
                builder.append("0");
            builder.append(Integer.toHexString(data[index] & 0xff));
            index++;
        } while(true);
        request.detail += String.format("%1$s:%2$s", new Object[] {
            context.getString(R.string.HIPS_Perm_SendSMS_Content), builder.toString()
        });
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        eventLogStore.addLog(new EventLog(request.app.getUid(), 1, System.currentTimeMillis(), request.title, request.detail, result.action));
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, 1, result.action);
        // Same firing rule as checkSendText: the single sentIntent is fired when the action is not
        // 2, and deliveryIntent is left alone.
        if(result.action != 2)
            sendIntents(new PendingIntent[] {
                sentIntent
            });
        return result.action;
    }

    @Override
    public final int checkSendRawPdu(int pid, int uid, byte smsc[], byte pdu[], PendingIntent sentIntent, PendingIntent deliveryIntent)
    {
        // Joins the SMSC bytes and the PDU into one buffer for the parser. With an 8-byte smsc and
        // a 20-byte pdu the buffer is 28 bytes. With smsc null it is 21 bytes, starting with a
        // zero byte.
        byte combined[];
        if(pdu != null)
        {
            // a missing prefix is replaced by a single zero byte
            combined = new byte[smsc == null ? pdu.length + 1 : smsc.length + pdu.length];
            int offset = 0;
            if(smsc != null)
            {
                // Copies smsc into the front of the buffer. offset ends at smsc.length, which is
                // where the PDU copy begins.
                for(; offset < smsc.length; offset++)
                    combined[offset] = smsc[offset];

            } else
            {
                combined[0] = 0;
                // In this branch the PDU starts at index 1, after the single zero byte.
                offset = 1;
            }
            for(int index = 0; index < pdu.length; index++)
            {
                combined[offset] = pdu[index];
                offset++;
            }

        } else
        {
            combined = null;
        }
        // The buffer is null only when pdu was null, so that case returns 2 before any parsing.
        if(combined == null)
            return 2;
        // Parsing runs before the package lookup. The recipient, service centre and body shown in
        // the prompt come from the parsed message, not from the caller.
        SmsPdu message = (new PduParser()).parse(PduStream.fromBytes(combined));
        String destination = message.getDestinationAddress();
        String serviceCenter = message.getServiceCenterAddress();
        String text = message.getMessageBody();
        PrivacyRequest request = new PrivacyRequest(false);
        request.uid = uid;
        request.pid = pid;
        request.app = appProfiles.getPackageByUid(uid);
        // Same package filter as the other SMS checks: an unknown package returns 2, and so does a
        // system package when telephonyEventMode is not 0.
        if(request.app == null || (telephonyEventMode != 0 && request.app.isSystemPackage()))
            return 2;
        request.permission = HipsPermissions.allGroup.findPermission(1);
        if(request.permission == null)
            return 2;
        request.title = context.getString(R.string.HIPS_Perm_SendSMS_Text, new Object[] {
            destination
        });
        request.detail = String.format("%1$s:%2$s\n", new Object[] {
            context.getString(R.string.HIPS_Perm_SendSMS_Recipient), destination
        }) + String.format("%1$s:%2$s\n", new Object[] {
            context.getString(R.string.HIPS_Perm_SendSMS_SMSC), serviceCenter == null ? context.getString(R.string.HIPS_Perm_SendSMS_SMSC_Default) : serviceCenter
        }) + String.format("%1$s:%2$s", new Object[] {
            context.getString(R.string.HIPS_Perm_SendSMS_Content), text
        });
        PrivacyResult result = policy.queryPrivacyDecision(request);
        if(result == null)
            return 2;
        eventLogStore.addLog(new EventLog(request.app.getUid(), 1, System.currentTimeMillis(), request.title, request.detail, result.action));
        if(result.remember)
            appProfiles.updatePermissionFlags(request.app, 1, result.action);
        if(result.action != 2)
            sendIntents(new PendingIntent[] {
                sentIntent
            });
        return result.action;
    }

    /**
     * Singleton set by initialize. It stays null until then.
     */
    protected static PermissionHandler instance = null;
    /**
     * Used only to read the current audio mode in checkAdjustVolumeInCall.
     */
    protected AudioManager audioManager;
    /**
     * isAllowed returns false while this is null.
     */
    protected ReadyCheck checker;
    protected Context context;
    /**
     * Maps uids to packages and stores remembered per-package actions.
     */
    protected PrivacyPackageCache appProfiles;
    /**
     * Receives one EventLog for every check that gets a non-null decision.
     */
    protected PrivacyLogStore eventLogStore;
    /**
     * Supplies the decision for each request through queryPrivacyDecision.
     */
    protected PrivacyEventDialog policy;
    protected SharedPreferences prefs;
    /**
     * True makes sendIntents report RESULT_OK, and false makes it report
     * SmsManager.RESULT_ERROR_GENERIC_FAILURE. It follows the forge_sendreport preference.
     */
    protected boolean forgeSendReport;
    /**
     * Parsed from record_telephony_event, with a default of 0. At 0, checkCallNumber and the four
     * SMS checks also prompt for system packages. At any other value, those checks return 2 for
     * system packages.
     */
    protected int telephonyEventMode;

}
