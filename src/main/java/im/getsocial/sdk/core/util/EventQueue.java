/*
 * Lets threads hand events to each other: producers append with addEvent, and consumers block in
 * getEvent until an event of a requested class is present, then take the oldest such event off the
 * list. Both sides synchronize on the events list, which also serves as the wait/notify monitor. A
 * timeout of 0 means waiting without limit.
 */
package im.getsocial.sdk.core.util;

import java.util.Iterator;
import java.util.LinkedList;

public class EventQueue
{
    public static class Event
    {
        public int type;
        public Object[] objects;

        public Event( int type, Object... objects )
        {
            this.type = type;
            this.objects = objects;
        }

        @Override
        public String toString()
        {
            // Prints the simple class name, the type and each payload object, e.g. "[Event, type:
            // 3, a, b]".
            StringBuilder sb = new StringBuilder();

            sb.append( '[' );
            sb.append( getClass().getSimpleName() );
            sb.append( ", type: " );
            sb.append( type );
            if ( objects != null )
            {
                for ( int i = 0 ; i < objects.length ; ++ i )
                {
                    sb.append( ", " );
                    sb.append( objects[i] );
                }
            }
            sb.append( ']' );
            return sb.toString();
        }
    }

    private LinkedList<Event> events = new LinkedList<Event>();

    public void addEvent( Event event )
    {
        synchronized ( events )
        {
            events.add( event );
            // Every waiter, timed or untimed, is woken and rescans for an event of its class.
            events.notifyAll();
        }
    }

    public Event getEvent()
    {
        return getEvent( Event.class );
    }

    public Event getEvent( int timeout )
    {
        return getEvent( Event.class, timeout );
    }

    public Event getEvent( Class<? extends Event> type )
    {
        return getEvent( type, 0 );
    }

    /**
     * Events of other classes stay queued in their order, so consumers of different subclasses can
     * share one queue.
     */
    public Event getEvent( Class<? extends Event> type, int timeout )
    {
        synchronized ( events )
        {
            // A negative timeout puts the deadline in the past, so one scan is made and then null
            // is returned.
            long deadline = System.currentTimeMillis() + timeout;
            while ( true )
            {
                for ( Iterator<Event> i = events.iterator() ; i.hasNext() ; )
                {
                    Event event = i.next();
                    // isInstance also matches subclasses, so asking for Event.class takes any
                    // event.
                    if ( type.isInstance( event ) )
                    {
                        i.remove();
                        return event;
                    }
                }

                try
                {
                    if ( timeout == 0 )
                    {
                        // Waiting releases the monitor so addEvent can run; the loop rescans after
                        // each wake.
                        events.wait();
                    }
                    else
                    {
                        // After each wake the queue is rescanned. Null is returned once the
                        // timeout has passed without a matching event.
                        long remaining = deadline - System.currentTimeMillis();
                        if ( remaining <= 0 )
                        {
                            return null;
                        }
                        events.wait( remaining );
                    }
                }
                catch ( InterruptedException e )
                {
                    // An interrupt loops back to look for an event again.
                }
            }
        }
    }
}
