/*
 * Stand-in for the Samsung Health data SDK: tells and asks which data types this app may read.
 * requestPermissions plays the health app's part with a plain Allow / Deny dialog; the answer is
 * kept with the store's data.
 */
package com.samsung.android.sdk.healthdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Answers are kept in the permission table, and a data type never asked about reads as not
 * granted.
 */
public class HealthPermissionManager {

    public enum PermissionType {
        /**
         * Only READ exists in this stub; the SDK's PermissionType also has WRITE.
         */
        READ
    }

    public static class PermissionKey {
        private final String mDataType;
        private final PermissionType mPermissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            mDataType = dataType;
            mPermissionType = permissionType;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PermissionKey)) {
                return false;
            }
            PermissionKey other = (PermissionKey) o;
            return mDataType.equals(other.mDataType) && mPermissionType == other.mPermissionType;
        }

        @Override
        public int hashCode() {
            return mDataType.hashCode() * 31 + mPermissionType.hashCode();
        }
    }

    public static class PermissionResult {
        private final Map<PermissionKey, Boolean> mResultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            mResultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return mResultMap;
        }
    }

    private final HealthDataStore mStore;

    public HealthPermissionManager(HealthDataStore store) {
        mStore = store;
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        Map<PermissionKey, Boolean> resultMap = new HashMap<PermissionKey, Boolean>();
        for (PermissionKey key : keys) {
            resultMap.put(key, isGranted(mStore, key.mDataType, key.mPermissionType));
        }
        return resultMap;
    }

    public HealthResultHolder<PermissionResult> requestPermissions(final Set<PermissionKey> keys, Activity activity) {
        if (mStore == null) {
            throw new IllegalStateException("The health data store is not connected.");
        }
        StringBuilder message = new StringBuilder("Allow this app to access:");
        for (PermissionKey key : keys) {
            message.append('\n').append(key.mDataType).append(" (").append(key.mPermissionType).append(')');
        }
        final HealthResultHolder<PermissionResult> holder = new HealthResultHolder<PermissionResult>(null);
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One Allow or Deny here covers every requested key at once, unlike the health
                // app's own screen, which lets the user grant each data type separately.
                boolean granted = which == DialogInterface.BUTTON_POSITIVE;
                Map<PermissionKey, Boolean> resultMap = new HashMap<PermissionKey, Boolean>();
                for (PermissionKey key : keys) {
                    mStore.getDatabase().execSQL("INSERT OR REPLACE INTO permission (data_type, permission_type, granted) VALUES (?, ?, ?)",
                            new Object[]{key.mDataType, key.mPermissionType.name(), granted ? 1 : 0});
                    resultMap.put(key, granted);
                }
                holder.setResult(new PermissionResult(resultMap));
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("Health data permission")
                .setMessage(message)
                .setPositiveButton("Allow", answer)
                .setNegativeButton("Deny", answer)
                .setCancelable(false)
                .show();
        return holder;
    }

    static boolean isGranted(HealthDataStore store, String dataType, PermissionType permissionType) {
        Cursor c = store.getDatabase().rawQuery("SELECT granted FROM permission WHERE data_type = ? AND permission_type = ?",
                new String[]{dataType, permissionType.name()});
        try {
            return c.moveToFirst() && c.getInt(0) == 1;
        } finally {
            c.close();
        }
    }
}
