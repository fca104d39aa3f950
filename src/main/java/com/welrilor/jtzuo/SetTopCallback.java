/*
 * A LoadCallback that holds the main activity; both onSuccess and onFailure return without doing
 * anything.
 */
package com.welrilor.jtzuo;

import com.welrilor.jtzuo.tools.LoadCallback;

class SetTopCallback
    implements LoadCallback
{

    final MainActivity activity;

    SetTopCallback(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public void onFailure(Exception exception) {
    }

    @Override
    public void onSuccess(String s)
    {
    }
}
