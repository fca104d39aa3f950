/*
 * A LoadCallback that keeps a reference to a DeleteRecordListener; both onSuccess and onFailure
 * return without acting on the result.
 */
package com.welrilor.jtzuo;

import com.welrilor.jtzuo.tools.LoadCallback;

class DeleteRecordCallback
    implements LoadCallback
{
    final DeleteRecordListener params;

    DeleteRecordCallback(DeleteRecordListener deleterecordlistener)
    {
        params = deleterecordlistener;
    }

    @Override
    public void onFailure(Exception exception) {
    }

    @Override
    public void onSuccess(String s)
    {
    }
}
