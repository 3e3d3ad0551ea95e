/*
 * Stand-in for the Samsung Health data SDK: reads records from the store's data, as the health
 * app answers a read request.
 */
package com.samsung.android.sdk.healthdata;

import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HealthDataResolver {

    public static class Filter {
        private final String mSelection;
        private final List<String> mArgs;

        private Filter(String selection, List<String> args) {
            mSelection = selection;
            mArgs = args;
        }

        public static Filter and(Filter... filters) {
            List<String> selections = new ArrayList<String>();
            List<String> args = new ArrayList<String>();
            for (Filter filter : filters) {
                selections.add("(" + filter.mSelection + ")");
                args.addAll(filter.mArgs);
            }
            return new Filter(TextUtils.join(" AND ", selections), args);
        }

        public static Filter greaterThanEquals(String property, long value) {
            return new Filter(property + " >= ?", Collections.singletonList(String.valueOf(value)));
        }

        public static Filter lessThanEquals(String property, long value) {
            return new Filter(property + " <= ?", Collections.singletonList(String.valueOf(value)));
        }
    }

    public static class ReadRequest {
        private final String mDataType;
        private final String[] mProperties;
        private final Filter mFilter;
        private final List<String> mSourceDevices;

        private ReadRequest(Builder builder) {
            mDataType = builder.mDataType;
            mProperties = builder.mProperties;
            mFilter = builder.mFilter;
            mSourceDevices = builder.mSourceDevices;
        }

        public static class Builder {
            private String mDataType;
            private String[] mProperties;
            private Filter mFilter;
            private List<String> mSourceDevices;

            public Builder setDataType(String dataType) {
                mDataType = dataType;
                return this;
            }

            public Builder setProperties(String[] properties) {
                mProperties = properties;
                return this;
            }

            public Builder setFilter(Filter filter) {
                mFilter = filter;
                return this;
            }

            public Builder setSourceDevices(List<String> sourceDevices) {
                mSourceDevices = sourceDevices;
                return this;
            }

            public ReadRequest build() {
                return new ReadRequest(this);
            }
        }
    }

    public static class ReadResult {
        private final Cursor mCursor;

        ReadResult(Cursor cursor) {
            mCursor = cursor;
        }

        public Cursor getResultCursor() {
            return mCursor;
        }
    }

    private final HealthDataStore mStore;
    private final Handler mHandler;

    public HealthDataResolver(HealthDataStore store, Handler handler) {
        mStore = store;
        mHandler = handler;
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        if (!HealthPermissionManager.isGranted(mStore, request.mDataType, HealthPermissionManager.PermissionType.READ)) {
            throw new SecurityException("No read permission for " + request.mDataType);
        }
        // Records of the source devices that match the filter.
        List<String> marks = Collections.nCopies(request.mSourceDevices.size(), "?");
        // This stub dereferences both the source device list and the filter, so a request without
        // setSourceDevices or setFilter throws NullPointerException here. In the Samsung Health
        // SDK, both settings can be left out of a read request.
        String selection = HealthConstants.StepCount.DEVICE_UUID + " IN (" + TextUtils.join(", ", marks) + ") AND ("
                + request.mFilter.mSelection + ")";
        List<String> args = new ArrayList<String>(request.mSourceDevices);
        args.addAll(request.mFilter.mArgs);
        Cursor cursor = mStore.getDatabase().query(request.mDataType, request.mProperties, selection,
                args.toArray(new String[args.size()]), null, null, null);

        HealthResultHolder<ReadResult> holder = new HealthResultHolder<ReadResult>(mHandler);
        holder.setResult(new ReadResult(cursor));
        return holder;
    }
}
