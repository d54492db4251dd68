/*
 * Holds an integer tagged with a timestamp and notifies listeners when it changes. An update
 * applies only if its timestamp is newer than the stored one, and listeners are called only when
 * the value differs. Subclasses decide how listeners are called.
 */
package im.getsocial.sdk.core.util;

import java.util.ArrayList;

abstract public class NumberMonitor<Listener>
{
    private volatile int number;
    private volatile long timestamp;
    private ArrayList<Listener> listeners = new ArrayList<Listener>();

    public void addListener( Listener listener )
    {
        listeners.add( listener );
    }

    abstract protected void callListeners( ArrayList<Listener> listeners, int number );

    public void changeNumber( int number )
    {
        // Calls without a timestamp use the stored one plus 1, so they are never rejected.
        changeNumber( number, timestamp + 1 );
    }

    public void changeNumber( int number, long timestamp )
    {
        setNumber( this.number + number, timestamp );
    }

    public int getNumber()
    {
        return number;
    }

    public void removeListener( Listener listener )
    {
        listeners.remove( listener );
    }

    public void setNumber( int number )
    {
        setNumber( number, timestamp + 1 );
    }

    public void setNumber( int number, long timestamp )
    {
        // Example: at number 5 and timestamp 10, setNumber(7, 9) is dropped; setNumber(7, 11)
        // stores 7 and calls listeners; setNumber(7, 12) only advances the timestamp.
        if ( this.timestamp < timestamp )
        {
            this.timestamp = timestamp;
            if ( number != this.number )
            {
                this.number = number;
                // Listeners get a copy, so they can add or remove listeners during the call.
                callListeners( new ArrayList<Listener>( listeners ), this.number );
            }
        }
    }
}
