package im.getsocial.sdk.core.util;

/**
 * Reentrant lock whose ownership can be handed to another thread. The count of nested holds
 * carries over to the new owner.
 */
public class TransferableLock
{
    private static final String LOG_TAG = "TransferableLock";

    private static final boolean LOG = false;
    private static final String ACQUIRE = "ACQUIRE   ";
    private static final String INCREMENT = "INCREMENT ";
    private static final String TRANSFER = "TRANSFER  ";
    private static final String DECREMENT = "DECREMENT ";
    private static final String RELEASE = "RELEASE   ";
    private static final String WAIT = "WAIT      ";

    private Thread lockOwner;
    private int count;

    /**
     * The owner may re-enter. Every lock needs a matching unlock, and other threads proceed only
     * once the count is 0.
     */
    public synchronized void lock( String message )
    {
        // Wait if the lock is owned by some other thread
        while ( lockOwner != Thread.currentThread() && count != 0 )
        {
            try
            {
                wait();
            }
            catch ( InterruptedException e )
            {
                // An interrupted waiter does not get the lock. The interruption surfaces as an
                // unchecked exception.
                throw new RuntimeException( e );
            }
        }

        // Increment the lock
        count ++;

        // Acquire the lock if not owned by this thread
        if ( lockOwner != Thread.currentThread() )
        {
            lockOwner = Thread.currentThread();
        }
    }

    /**
     * The count is unchanged, so the new owner inherits the nesting and its unlocks must bring it
     * to 0.
     */
    public synchronized void transfer( Thread thread )
    {
        // Do the transfer
        lockOwner = thread;
    }

    /**
     * Does not check the caller, so any thread may release a hold. notifyAll lets waiters recheck,
     * but they proceed only when the count reaches 0.
     */
    public synchronized void unlock( String message )
    {
        // Decrement the lock
        count --;
        // Release the lock if not owned by anyone
        if ( count == 0 )
        {
            // Release the lock
            lockOwner = null;
        }
        // Notify all waiting for the lock
        notifyAll();
    }
}
