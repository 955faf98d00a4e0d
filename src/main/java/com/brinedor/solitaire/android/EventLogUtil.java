/*
 * Sends each analytics event to both Flurry and Crashlytics Answers, with no attribute, a single
 * name/value attribute, or a map of attributes.
 */
package com.brinedor.solitaire.android;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EventLogUtil {



    static public void logEvent(String eventName)
    {
        FlurryAgent.logEvent(eventName);
        Answers.getInstance().logCustom(new CustomEvent(eventName));


    }
    static public void logEvent(String eventName, String codeName,String codeValue)
    {
        // The same single pair goes to Flurry as a one-entry map and to Answers as one custom
        // attribute.
        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put(codeName, codeValue);
        FlurryAgent.logEvent(eventName,articleParams);

        Answers.getInstance().logCustom(new CustomEvent(eventName).putCustomAttribute(codeName,codeValue));
    }
    static public void logEvent(String eventName, Map<String,String> articleParams)
    {
        CustomEvent customEvent = new CustomEvent(eventName);
        // Each map entry is copied onto the Answers event, while Flurry receives the map itself.
        Set<String> keys = articleParams.keySet();
        for (String key: keys)
        {
            customEvent.putCustomAttribute(key,articleParams.get(key));
        }

        FlurryAgent.logEvent(eventName,articleParams);
        Answers.getInstance().logCustom(customEvent);
    }
}
