/*
 * Counts pending chat messages so a caller knows when to start and when to keep working. offer
 * reports whether the queue was empty before adding, and poll removes one marker and reports
 * whether any remain.
 */
package com.belnevia.msc.service;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;

public class ChatQueueService
{
    /**
     * Holds at most five markers. An offer on a full queue drops the marker. Example: starting
     * empty, offer returns true (size 1), a second offer returns false (size 2), poll returns true
     * (size 1), and another poll returns false (size 0).
     */
    private ArrayBlockingQueue<String> queue = new ArrayBlockingQueue<String>(5);

    public boolean offer()
    {
        Log.d("ChatQueueService", "offer queue size:" + queue.size());
        boolean isNeedToDo = false;
        if(queue.size() == 0)
        {
            isNeedToDo = true;
        }
        queue.offer("normal_msg");
        return isNeedToDo;
    }

    public boolean poll()
    {
        boolean isNeedToDo = false;
        queue.poll();
        if(queue.size() != 0)
        {
            isNeedToDo = true;
        }
        Log.d("ChatQueueService", "poll queue size:" + queue.size());
        return isNeedToDo;
    }
}
