// Replacement for the breakpoint downloader (not served): an event posted on EventBus, 4 start, 5 progress
// (object DownloadData), 6 done, 7 failed, 8 paused; the object of the others is the URL.
package com.androidkun.breakpoints.event;

public class EventMessage {
    private final int type;
    private final Object object;

    public EventMessage(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}
