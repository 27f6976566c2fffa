/*
 * Reports an analytics step to GlaSdk.reportStep: event and value come from the caller, cid and
 * sid are sent as empty strings, and gameid is always "3".
 */
package com.q1.minigames.utils;

import com.quasavan.pubq1.GlaSdk;

import java.util.HashMap;

public class StepUtil {
    public static void step(String event,String value){
        HashMap<String, Object> stepInfo = new HashMap<>();
        stepInfo.put("cid", "");
        stepInfo.put("sid", "");
        stepInfo.put("gameid", "3");
        stepInfo.put("event", event);
        stepInfo.put("value", value);

        GlaSdk.reportStep(stepInfo);
    }
}
