package com.cybetec.comicapp.utils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
class EventListener
{
    /**
     * Single shared instance; the private constructor also assigns it, and only getInstance calls
     * that constructor.
     */
    private static EventListener mInstance;
    private Map<Class, Boolean> mClassStatedMap;

    private EventListener()
    {
        mInstance = this;
    }

    public static synchronized EventListener getInstance()
    {
        if(null == mInstance)
        {
            mInstance = new EventListener();
        }

        return mInstance;
    }

    private Map<Class, Boolean> getClassStateMap()
    {
        if (mClassStatedMap == null){
            mClassStatedMap = new HashMap<>();
        }

        return mClassStatedMap;
    }

    /**
     * Returns null, not false, for a class never passed to setClassState.
     */
    Boolean isRegistered(Class tar){
        return getClassStateMap().get(tar);
    }

    void setClassState(Class tar, Boolean state){
        getClassStateMap().put(tar, state);
    }
}
