/*
 * Defines three payload holders for the stages of a network request: a start event carrying
 * request parameters, a failure event carrying a message and numeric code, and a completion event
 * carrying a typed response. Subclasses can narrow these, for example by fixing the response type
 * to String.
 */
package com.cybetec.comicapp.utils;

import java.util.Map;

public abstract class BaseNetworkEvent
{
    public static class OnStart
    {
        private final Map<String, Object> params;

        public OnStart(Map<String, Object> params)
        {
            this.params = params;
        }

        /**
         * Returns null both when no parameter map was given and when the key is absent, so callers
         * can't tell the two cases apart.
         */
        public Object getParams(String key)
        {
            return null == params ? null : params.get(key);
        }
    }

    public static class OnFailed
    {
        private final String errorMessage;
        private final int errorCode;

        public OnFailed(String errorMessage, int errorCode)
        {
            this.errorMessage = errorMessage;
            this.errorCode = errorCode;
        }

        public String getErrorMessage()
        {
            return errorMessage;
        }

        public int getErrorCode()
        {
            return errorCode;
        }
    }

    public static class OnDone<Rs>
    {
        private final Rs response;

        public OnDone(Rs response)
        {
            this.response = response;
        }

        public Rs getResponse()
        {
            return this.response;
        }
    }
}
