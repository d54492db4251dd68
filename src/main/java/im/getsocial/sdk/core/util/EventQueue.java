package im.getsocial.sdk.core.util;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Consumers can take the oldest event of a given class. Events of other classes stay queued in
 * their order.
 */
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

    private Thread waiting;

    public void addEvent( Event event )
    {
        synchronized ( events )
        {
            events.add( event );
            if ( waiting == null )
            {
                // An untimed waiter is woken with notify. A timed waiter is interrupted instead,
                // so it rescans rather than returning null.
                events.notify();
            }
            else
            {
                waiting.interrupt();
            }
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

    public Event getEvent( Class<? extends Event> type, int timeout )
    {
        synchronized ( events )
        {
            while ( true )
            {
                for ( Iterator<Event> i = events.iterator() ; i.hasNext() ; )
                {
                    Event event = i.next();
                    if ( type.isInstance( event ) )
                    {
                        i.remove();
                        return event;
                    }
                }

                try
                {
                    // A timeout of 0 waits with no limit. Any other value is in milliseconds.
                    if ( timeout == 0 )
                    {
                        events.wait();
                    }
                    else
                    {
                        waiting = Thread.currentThread();
                        // Any normal return from this wait, including expiry, gives null without
                        // rescanning. Only an interrupt from addEvent leads to another scan.
                        events.wait( timeout );
                        waiting = null;
                        return null;
                    }
                }
                catch ( InterruptedException e )
                {
                    // Clears the waiter and loops back to look for the new event.
                    waiting = null;
                }
            }
        }
    }
}
