/*
 * Specializes the base network events with concrete classes and fixes the completion response to a
 * String, so callers can refer to all three through this one outer class.
 */
package com.cybetec.comicapp.utils.event;

import com.cybetec.comicapp.utils.BaseNetworkEvent;

import java.util.Map;

public class SimpleNetworkEvent extends BaseNetworkEvent
{
    private static String TAG = "SIMPLE_NETWORK_EVENT";

    public static class OnStart extends BaseNetworkEvent.OnStart
    {
        public OnStart(Map<String, Object> params)
        {
            super(params);
        }
    }

    public static class OnFailed extends BaseNetworkEvent.OnFailed
    {
        public OnFailed(String errorMessage, int errorCode)
        {
            super(errorMessage, errorCode);
        }
    }

    public static class OnDone extends BaseNetworkEvent.OnDone<String>
    {
        public OnDone(String response)
        {
            super(response);
        }
    }

    /**
     * Replaces the static tag, which is a single value shared by every use of this class rather
     * than stored per event.
     */
    public static void setTag(String tag)
    {
        TAG = tag;
    }
}
