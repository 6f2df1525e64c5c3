/*
 * Answers the app's device and history requests from the readings file, posting every answer to
 * the main looper, where the SDK would ask its cloud.
 */
package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.RecordedReadings;

/**
 * Stand-in for the device cloud SDK, which is not to be had here: it answers the calls the app
 * makes from the recorded device readings of stubs.RecordedReadings. Answers come on the main
 * thread, as the cloud's do.
 */
public class TuyaHomeSdk {

    private static final DataInstance DATA = new DataInstance();
    private static final RequestInstance REQUEST = new RequestInstance();

    public static DataInstance getDataInstance() {
        return DATA;
    }

    public static RequestInstance getRequestInstance() {
        return REQUEST;
    }

    public static class DataInstance {

        /** The device with each dp's newest reading, or null for a device that was not recorded. */
        public DeviceBean getDeviceBean(String devId) {
            Map<String, Object> dps = new HashMap<>();
            try {
                List<RecordedReadings.Reading> readings = RecordedReadings.all();
                readings.sort(Comparator.comparingLong(reading -> reading.time));
                for (RecordedReadings.Reading reading : readings) {
                    if (reading.devId.equals(devId)) {
                        dps.put(String.valueOf(reading.dpId), reading.value);
                    }
                }
            } catch (IOException e) {
                return null;
            }
            return dps.isEmpty() ? null : new DeviceBean(dps);
        }
    }

    public static class RequestInstance {

        /**
         * Answers "tuya.m.smart.operate.all.log": the points of devId's dpIds from startTime to
         * endTime (ms), oldest first, from offset and at most limit of them, with total the count
         * of all in that window.
         */
        public <T> void requestWithApiName(String apiName, String version, Map<String, Object> params,
                                           final Class<T> clazz, final ITuyaDataCallback<T> callback) {
            Handler main = new Handler(Looper.getMainLooper());
            // Only this API is answered and the version is ignored; the SDK sends any name and
            // version to its cloud, but here other names get API_NOT_FOUND.
            if (!"tuya.m.smart.operate.all.log".equals(apiName)) {
                main.post(() -> callback.onError("API_NOT_FOUND", apiName + " is not answered here"));
                return;
            }
            List<RecordedReadings.Reading> window;
            try {
                List<Integer> dpIds = new ArrayList<>();
                for (String dpId : String.valueOf(params.get("dpIds")).split(",")) {
                    dpIds.add(Integer.parseInt(dpId.trim()));
                }
                window = RecordedReadings.between(String.valueOf(params.get("devId")), dpIds,
                        Long.parseLong(String.valueOf(params.get("startTime"))), Long.parseLong(String.valueOf(params.get("endTime"))));
                window.sort(Comparator.comparingLong(reading -> reading.time));
            } catch (IOException | NumberFormatException e) {
                main.post(() -> callback.onError("PARAM_ERROR", e.getMessage()));
                return;
            }
            int offset = Integer.parseInt(String.valueOf(params.get("offset")));
            int limit = Integer.parseInt(String.valueOf(params.get("limit")));
            JSONArray dps = new JSONArray();
            for (RecordedReadings.Reading reading : window.subList(Math.min(offset, window.size()), Math.min(offset + limit, window.size()))) {
                JSONObject dp = new JSONObject();
                dp.put("dpId", reading.dpId);
                dp.put("value", String.valueOf(reading.value));
                dp.put("timeStamp", reading.time / 1000);
                dps.add(dp);
            }
            JSONObject answer = new JSONObject();
            answer.put("total", window.size());
            answer.put("dps", dps);
            final T result = JSON.parseObject(answer.toJSONString(), clazz);
            main.post(() -> callback.onSuccess(result));
        }
    }
}
