/*
 * Keeps a lazily created, process-wide singleton that records a Boolean registration state per
 * class in a lazily created map.
 */
package com.cybetec.comicapp.utils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
class EventListener
{
    private static EventListener mInstance;
    private Map<Class, Boolean> mClassStateMap;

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
        if (mClassStateMap == null){
            mClassStateMap = new HashMap<>();
        }

        return mClassStateMap;
    }

    /**
     * Returns null, not false, for a class never passed to setClassState, so unboxing the result
     * straight into a boolean would throw.
     */
    Boolean isRegistered(Class target){
        return getClassStateMap().get(target);
    }

    void setClassState(Class target, Boolean state){
        getClassStateMap().put(target, state);
    }
}
