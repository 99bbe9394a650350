/*
 * Carries an Android touch or pointer event across the channel as JSON: RequestMsg.encode flattens
 * pointer properties, pointer coordinates and the event-wide integer and float fields, and
 * RequestMsg.decode rebuilds the arrays and fields into a new instance. Two layouts exist, chosen
 * by the isLowVersion flag stored in the message itself: the low-version layout sends bare pointer
 * ids, the other sends an [id, toolType] pair per pointer plus the button state. Coordinates are
 * always sent as positional nine-number arrays. Decode checks each per-pointer array against the
 * declared pointer count before filling it. ResponseMsg holds only an error code and message.
 */
package com.tencent.common.protocol;

import android.annotation.SuppressLint;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface MotionEventProtocol {
    /**
     * The lint suppression covers use of PointerProperties and related members that lint flags as
     * above the minimum API level.
     */
    @SuppressLint("NewApi")
    public static class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = ProtocolTypeManager.MotionEventProtocolType;

        //the keys for MotionEvent
        private static final String MSG_KEY_ACTION = "action";
        private static final String MSG_KEY_POINTER_COUNT = "pointerCount";
        private static final String MSG_KEY_POINTER_PROPERTIES = "pointerProperties";
        private static final String MSG_KEY_POINTER_COORDS = "pointerCoords";
        private static final String MSG_KEY_META_STATE = "metaState";
        private static final String MSG_KEY_BUTTON_STATE = "buttonState";
        private static final String MSG_KEY_XPRECISION = "xPrecision";
        private static final String MSG_KEY_YPRECISION = "yPrecision";
        private static final String MSG_KEY_DEVICE_ID = "deviceId";
        private static final String MSG_KEY_EDGE_FLAGS = "edgeFlags";
        private static final String MSG_KEY_SOURCE = "source";
        private static final String MSG_KEY_FLAGS = "flags";

        /**
         * Read and written only in the low-version layout, which replaces both pointer properties
         * and button state.
         */
        private static final String MSG_KEY_POINTER_ID = "pointerIds";
        private static final String MSG_KEY_LOW_VERSION = "isLowVersion";

        //custom keys
        private static final String MSG_KEY_SENSITIVITY = "sensitivity";
        private static final String MSG_KEY_LAST_DELAY_TIME = "lastDelayTime";

        /**
         * After decode, mPointerCount equals the length of every per-pointer array that is
         * non-null.
         */
        public int mAction;
        public int mPointerCount;
        public PointerProperties[] mPointerProperties;
        public PointerCoords[] mPointerCoords;

        public int mMetaState;
        public int mButtonState;
        public float mXPrecision;
        public float mYPrecision;
        public int mDeviceId;
        public int mEdgeFlags;
        public int mSource;
        public int mFlags;

        /**
         * After decode exactly one of mPointerIds and mPointerProperties is non-null, chosen by
         * mIsLowVersion; in the low-version layout mButtonState is -1.
         */
        public int[] mPointerIds;
        public boolean mIsLowVersion;

        public int mMouseSensitivity;
        //the delay time between 2 motion event
        public short mLastDelayTime;

        /**
         * Private, so instances in this code come only from decode.
         */
        private RequestMsg(int action, int pointerCount,
                   PointerProperties[] pointerProperties, PointerCoords[] pointerCoords,
                   int metaState, int buttonState, float xPrecision, float yPrecision,
                   int deviceId, int edgeFlags, int source, int flags, int[] pointerIds,
                   boolean isLowVersion, int mouseSensitivity, short lastDelayTime) {

            mAction = action;
            mPointerCount = pointerCount;
            mPointerProperties = pointerProperties;
            mPointerCoords = pointerCoords;

            mMetaState = metaState;
            mButtonState = buttonState;
            mXPrecision = xPrecision;
            mYPrecision = yPrecision;
            mDeviceId = deviceId;
            mEdgeFlags = edgeFlags;
            mSource = source;
            mFlags = flags;

            mPointerIds = pointerIds;
            mIsLowVersion = isLowVersion;

            mMouseSensitivity = mouseSensitivity;
            mLastDelayTime = lastDelayTime;
        }

        /**
         * pointerCoords must be non-null in both layouts; ids must be non-null when isLowVersion
         * is true and pointerProperties otherwise, the other array being ignored. pointerCount is
         * written as given and not compared with the arrays here, so a mismatch only surfaces when
         * decode rejects it.
         */
        public static byte[] encode(byte encodeType, int action, int pointerCount,
                PointerProperties[] pointerProperties, PointerCoords[] pointerCoords,
                int metaState, int buttonState, float xPrecision, float yPrecision,
                int deviceId, int edgeFlags, int source, int flags, int[] ids, boolean isLowVersion, int sensitivity, short lastDelayTime)
                throws JSONException{
            JSONObject jsonMsg = new JSONObject();

            jsonMsg.put(MSG_KEY_ACTION, action);
            jsonMsg.put(MSG_KEY_POINTER_COUNT, pointerCount);
            jsonMsg.put(MSG_KEY_LOW_VERSION, isLowVersion);
            // The flag is written before the branch so decode knows which of the two layouts to
            // expect.
            if (isLowVersion) {
                JSONArray jsonIds = new JSONArray();
                for (int i = 0; i < ids.length; i++) {
                    jsonIds.put(i, ids[i]);
                }
                jsonMsg.put(MSG_KEY_POINTER_ID, jsonIds);
            } else {
                JSONArray jsonPts = new JSONArray();
                for (int i = 0; i < pointerProperties.length; i++) {
                    JSONArray jsonPt = new JSONArray();
                    jsonPt.put(0, pointerProperties[i].id);
                    jsonPt.put(1, pointerProperties[i].toolType);
                    jsonPts.put(i, jsonPt);
                }
                jsonMsg.put(MSG_KEY_POINTER_PROPERTIES, jsonPts);
                jsonMsg.put(MSG_KEY_BUTTON_STATE, buttonState);
            }

            JSONArray jsonCoords = new JSONArray();
            for (int i = 0; i < pointerCoords.length; i++) {
                // Positions are fixed: 0 x, 1 y, 2 pressure, 3 size, 4 orientation, 5 toolMajor, 6
                // toolMinor, 7 touchMajor, 8 touchMinor; decode reads the same indices, so both
                // loops must change together.
                JSONArray jsonCoord = new JSONArray();
                jsonCoord.put(0, pointerCoords[i].x);
                jsonCoord.put(1, pointerCoords[i].y);
                jsonCoord.put(2, pointerCoords[i].pressure);
                jsonCoord.put(3, pointerCoords[i].size);
                // org.json refuses NaN and put would throw JSONException, so a NaN orientation is
                // sent as a fixed constant instead; decode therefore yields that constant, not
                // NaN.
                if (Float.isNaN(pointerCoords[i].orientation)) {
                    jsonCoord.put(4, 1.5707963);
                } else {
                    jsonCoord.put(4, pointerCoords[i].orientation);
                }
                jsonCoord.put(5, pointerCoords[i].toolMajor);
                jsonCoord.put(6, pointerCoords[i].toolMinor);
                jsonCoord.put(7, pointerCoords[i].touchMajor);
                jsonCoord.put(8, pointerCoords[i].touchMinor);
                jsonCoords.put(i, jsonCoord);
            }
            jsonMsg.put(MSG_KEY_POINTER_COORDS, jsonCoords);
            jsonMsg.put(MSG_KEY_META_STATE, metaState);
            jsonMsg.put(MSG_KEY_XPRECISION, xPrecision);
            jsonMsg.put(MSG_KEY_YPRECISION, yPrecision);
            jsonMsg.put(MSG_KEY_DEVICE_ID, deviceId);
            jsonMsg.put(MSG_KEY_EDGE_FLAGS, edgeFlags);
            jsonMsg.put(MSG_KEY_SOURCE, source);
            jsonMsg.put(MSG_KEY_FLAGS, flags);
            jsonMsg.put(MSG_KEY_SENSITIVITY, sensitivity);
            jsonMsg.put(MSG_KEY_LAST_DELAY_TIME, lastDelayTime);

            return encodeMsg(encodeType, jsonMsg.toString(), null);
        }

        /**
         * Reads the layout flag first, then only the keys that layout carries; missing or mistyped
         * required keys end in JSONException.
         */
        public static RequestMsg decode(byte encodeType, byte[] jsonString)
                throws JSONException {
            DecodedMsg decodedMsg = decodeMsg(encodeType, jsonString);
            JSONObject jsonMsg = new JSONObject(decodedMsg.mJsonMsg);

            int action = (Integer)jsonMsg.get(MSG_KEY_ACTION);
            int pointerCount = (Integer)jsonMsg.get(MSG_KEY_POINTER_COUNT);
            boolean isLowVersion = jsonMsg.getBoolean(MSG_KEY_LOW_VERSION);

            PointerProperties[] pointerProperties = null;
            // These defaults survive for the fields the chosen layout does not carry: -1 for
            // buttonState and null for whichever array is unused.
            int buttonState = -1;
            int[] ids = null;
            if (isLowVersion) {
                JSONArray jsonIds = jsonMsg.getJSONArray(MSG_KEY_POINTER_ID);
                // Checking before allocation keeps new int[pointerCount] from seeing a negative
                // size and guarantees the loop over the JSON length fills every slot.
                checkPointerCount(pointerCount, jsonIds);
                ids = new int[pointerCount];
                for (int i = 0; i < jsonIds.length(); i++) {
                    ids[i] = jsonIds.getInt(i);
                }
            } else {
                JSONArray jsonPointerProperties = jsonMsg.getJSONArray(MSG_KEY_POINTER_PROPERTIES);
                checkPointerCount(pointerCount, jsonPointerProperties);
                pointerProperties = new PointerProperties[pointerCount];
                for (int i = 0; i < jsonPointerProperties.length(); i++) {
                    JSONArray jsonPointerProperty = jsonPointerProperties.getJSONArray(i);
                    pointerProperties[i] = new PointerProperties();
                    pointerProperties[i].id = (Integer)jsonPointerProperty.get(0);
                    pointerProperties[i].toolType = (Integer)jsonPointerProperty.get(1);
                }
                buttonState = (Integer)jsonMsg.get(MSG_KEY_BUTTON_STATE);
            }

            // Coordinates are checked the same way in both layouts, e.g. pointerCount 2 with three
            // coordinate arrays is rejected.
            JSONArray jSONPointerCoords = jsonMsg.getJSONArray(MSG_KEY_POINTER_COORDS);
            checkPointerCount(pointerCount, jSONPointerCoords);
            PointerCoords[] pointerCoords = new PointerCoords[pointerCount];
            for (int i = 0; i < jSONPointerCoords.length(); i++) {
                JSONArray jSONPointerCoord = jSONPointerCoords.getJSONArray(i);
                pointerCoords[i] = new PointerCoords();
                pointerCoords[i].x = (float) jSONPointerCoord.getDouble(0);
                pointerCoords[i].y = (float) jSONPointerCoord.getDouble(1);
                pointerCoords[i].pressure = (float) jSONPointerCoord.getDouble(2);
                pointerCoords[i].size = (float) jSONPointerCoord.getDouble(3);
                pointerCoords[i].orientation = (float) jSONPointerCoord.getDouble(4);
                pointerCoords[i].toolMajor = (float) jSONPointerCoord.getDouble(5);
                pointerCoords[i].toolMinor = (float) jSONPointerCoord.getDouble(6);
                pointerCoords[i].touchMajor = (float) jSONPointerCoord.getDouble(7);
                pointerCoords[i].touchMinor = (float) jSONPointerCoord.getDouble(8);
            }

            int  metaState = (Integer)jsonMsg.get(MSG_KEY_META_STATE);
            float xPrecision = (float)jsonMsg.getDouble(MSG_KEY_XPRECISION);
            float yPrecision = (float)jsonMsg.getDouble(MSG_KEY_YPRECISION);
            int deviceId = (Integer)jsonMsg.get(MSG_KEY_DEVICE_ID);
            int edgeFlags = (Integer)jsonMsg.get(MSG_KEY_EDGE_FLAGS);
            int source = (Integer)jsonMsg.get(MSG_KEY_SOURCE);
            int flags = (Integer)jsonMsg.get(MSG_KEY_FLAGS);

            int sensitivity = (Integer)jsonMsg.get(MSG_KEY_SENSITIVITY);
            // getInt result is narrowed to short, so a delay of 40000 would decode as -25536.
            short lastDelayTime = (short) jsonMsg.getInt(MSG_KEY_LAST_DELAY_TIME);

            return new RequestMsg(action, pointerCount, pointerProperties, pointerCoords,
                            metaState, buttonState, xPrecision, yPrecision,
                            deviceId, edgeFlags, source, flags, ids, isLowVersion, sensitivity, lastDelayTime);
        }

        /**
         * Throws JSONException when the count is negative or differs from the array length:
         * pointerCount 2 passes only for a two-element array, and -1 always fails.
         */
        private static void checkPointerCount(int pointerCount, JSONArray array)
                throws JSONException {
            if (pointerCount < 0 || array.length() != pointerCount) {
                throw new JSONException("pointer count does not match array length");
            }
        }
    }

    /**
     * Carries nothing beyond the error code and message; the constructor is package-private.
     */
    public static class ResponseMsg extends DefaultResponseMsgProtocol {
        public static final short PROTOCOL_TYPE = 61;

        ResponseMsg(short errCode, String errMsg) {
            super(errCode, errMsg);
        }
    }
}
