/*
 * A binder interface with a single call, contentChanged, which the service makes on each
 * registered client when the feed data changes. Stub is the receiving side: it decodes incoming
 * transactions and calls the client's own contentChanged. Proxy is the sending side, used when the
 * binder lives in another process; it packs the call into a parcel and sends it. asInterface
 * chooses between the two.
 */
package ch.ixdano.youtube.notifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteFeedUpdaterCallback extends IInterface
{    
  /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IRemoteFeedUpdaterCallback
    {
        /**
         * Written first into every call's parcel and checked by the receiver, so both sides must
         * use exactly this string.
         */
        private static final String DESCRIPTOR = "ch.ixdano.youtube.notifier.IRemoteFeedUpdaterCallback";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an ch.ixdano.youtube.notifier.IRemoteFeedUpdaterCallback interface,
         * generating a proxy if needed.
         */
        public static IRemoteFeedUpdaterCallback asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // Returns the object directly when the binder belongs to this process, so in-process
            // calls skip parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IRemoteFeedUpdaterCallback))) {
                return ((IRemoteFeedUpdaterCallback)iin);
            }
            return new IRemoteFeedUpdaterCallback.Stub.Proxy(obj);
        }
        
        public IBinder asBinder()
        {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers the standard descriptor query with this interface's name.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_contentChanged:
                {
                    // Throws SecurityException when the parcel was written for a different
                    // interface.
                    data.enforceInterface(DESCRIPTOR);
                    this.contentChanged();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes this interface doesn't know are passed to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }
        
        private static class Proxy implements IRemoteFeedUpdaterCallback
        {
            private IBinder mRemote;
            
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }
            
            public IBinder asBinder()
            {
                return mRemote;
            }
            
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            
            public void contentChanged() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make a two-way call, so this waits until the client's
                    // contentChanged has returned.
                    mRemote.transact(Stub.TRANSACTION_contentChanged, _data, _reply, 0);
                    // Rethrows any exception the receiving side wrote into the reply.
                    _reply.readException();
                }
                finally {
                    // Runs on success and on failure alike, returning both parcels to the pool.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        
        /**
         * The code of the only call; both sides must agree on it.
         */
        static final int TRANSACTION_contentChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }
    public void contentChanged() throws RemoteException;
}
