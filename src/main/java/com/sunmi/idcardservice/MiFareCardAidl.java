/*
 * Carries sixteen int-returning card-reader calls across a Binder boundary. In the client, Proxy
 * writes the interface token and each call's arguments into a Parcel and sends it under a fixed
 * transaction code. In the service, Stub.onTransact checks the token, reads the arguments back in
 * the same order, runs the implementation and replies with an empty exception header, the int
 * result and any output arrays. Output arrays travel out only as a length, or -1 for null, and
 * come back filled. If transact returns false and a default implementation was registered through
 * setDefaultImpl, the proxy calls that instead.
 */
package com.sunmi.idcardservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method returns the implementation's int result. For an array the service fills, only its
 * length is sent, so the caller must size it before the call.
 */
public interface MiFareCardAidl extends IInterface {
    /**
     * All five arrays are output-only. The service receives zero-filled arrays of the caller's
     * lengths, and whatever it writes into them is copied back into the caller's arrays.
     */
    int openCupCard(byte[] cardtype, byte[] snrlen, byte[] snr, byte[] atrlen, byte[] atr) throws RemoteException;

    /**
     * cmd is sent with its bytes, and cmdlen goes as a separate int that the shown marshalling
     * never compares with cmd.length. resp and resplen are output-only.
     */
    int exchangePro(byte[] cmd, int cmdlen, byte[] resp, int[] resplen) throws RemoteException;

    /**
     * Takes no arguments, so only the token and the int result cross the boundary.
     */
    int rfhalt() throws RemoteException;

    /**
     * cardState is output-only: its length goes out and the service's bytes come back into it.
     */
    int getCPUCardState(byte[] cardState) throws RemoteException;

    /**
     * Both arrays are output-only and round-trip like those of openCupCard.
     */
    int rfCard(byte[] cardtype, byte[] cardID) throws RemoteException;

    /**
     * key is input-only: its bytes are sent, but nothing the service does to its copy is read
     * back.
     */
    int rfAuthEntication(int mode, int nsecno, byte[] key) throws RemoteException;

    /**
     * readdata is output-only. For example, a 16-byte array goes out as the length 16 and returns
     * holding the 16 bytes the service wrote.
     */
    int rfRead(int nblock, byte[] readdata) throws RemoteException;

    /**
     * writedata is input-only and sent in full; nothing is copied back into it.
     */
    int rfWrite(int nblock, byte[] writedata) throws RemoteException;

    /**
     * readvalue is an output int array: its length goes out, and the ints the service stores come
     * back into it.
     */
    int rfReadVal(int nblock, int[] readvalue) throws RemoteException;

    /**
     * Scalar-only call: nblock and writevalue travel as two ints, and only the int result returns.
     */
    int rfInitVal(int nblock, int writevalue) throws RemoteException;

    /**
     * Scalar-only call, marshalled exactly like rfInitVal but under its own transaction code.
     */
    int rfIncrement(int nblock, int incvalue) throws RemoteException;

    /**
     * Scalar-only call, marshalled exactly like rfIncrement but under its own transaction code.
     */
    int rfDecrement(int nblock, int decvalue) throws RemoteException;

    /**
     * nCardType goes as an int ahead of the three output-only arrays.
     */
    int readNAN(int nCardType, byte[] Cardno, byte[] CardName, byte[] lpErrMsg) throws RemoteException;

    /**
     * Both arrays are output-only and come back in argument order.
     */
    int readSBInfo(byte[] info, byte[] err) throws RemoteException;

    /**
     * Both arrays are output-only; the service fills data, and datalen is returned the same way.
     */
    int getEMID(byte[] datalen, byte[] data) throws RemoteException;

    /**
     * delaytime is passed through as a single int; nothing else travels.
     */
    int beep(int delaytime) throws RemoteException;

    /**
     * Service-side base class. An implementation subclasses Stub and supplies the sixteen methods,
     * and the Binder framework delivers incoming calls to onTransact, which unpacks them into
     * those methods.
     */
    abstract class Stub extends Binder implements MiFareCardAidl {
        /**
         * Identifies the interface on both sides. The code below repeats the same text as
         * literals, so changing the descriptor means changing every literal, or enforceInterface
         * will reject calls.
         */
        private static final String DESCRIPTOR = "com.sunmi.idcardservice.MiFareCardAidl";
        /**
         * Each code pairs a Proxy method with an onTransact case. Both sides must use the same
         * number for each method; otherwise a call lands in the wrong case or in the default
         * branch.
         */
        static final int TRANSACTION_beep = 16;
        static final int TRANSACTION_exchangePro = 2;
        static final int TRANSACTION_getCPUCardState = 4;
        static final int TRANSACTION_getEMID = 15;
        static final int TRANSACTION_openCupCard = 1;
        static final int TRANSACTION_readNAN = 13;
        static final int TRANSACTION_readSBInfo = 14;
        static final int TRANSACTION_rfAuthEntication = 6;
        static final int TRANSACTION_rfCard = 5;
        static final int TRANSACTION_rfDecrement = 12;
        static final int TRANSACTION_rfIncrement = 11;
        static final int TRANSACTION_rfInitVal = 10;
        static final int TRANSACTION_rfRead = 7;
        static final int TRANSACTION_rfReadVal = 9;
        static final int TRANSACTION_rfWrite = 8;
        static final int TRANSACTION_rfhalt = 3;

        /**
         * attachInterface registers this object under the descriptor, so queryLocalInterface in
         * the same process returns it directly instead of a Proxy being built.
         */
        public Stub() {
            attachInterface(this, "com.sunmi.idcardservice.MiFareCardAidl");
        }

        /**
         * Turns a binder into the interface. Null stays null, and a binder whose local interface
         * is this type is returned as itself. Anything else, including a local object of another
         * interface type, is wrapped in a new Proxy that marshals every call.
         */
        public static MiFareCardAidl asInterface(IBinder obj) {
            MiFareCardAidl aidl;
            if (obj == null) {
                aidl = null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.sunmi.idcardservice.MiFareCardAidl");
                // The instanceof check keeps a same-process object that registered some other
                // interface under this descriptor from being cast wrongly; such an object is
                // wrapped in a Proxy instead.
                aidl = (iin == null || !(iin instanceof MiFareCardAidl)) ? new Proxy(obj) : (MiFareCardAidl) iin;
            }
            return aidl;
        }

        /**
         * A stub is its own binder, so handing it to clients exposes onTransact directly.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case mirrors the Proxy method with the same code: it reads fields in exactly the
         * order the proxy wrote them and writes the reply in the order the proxy reads it.
         * Returning true tells the caller's transact that the code was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.sunmi.idcardservice.MiFareCardAidl";
            boolean z;
            int _result;
            switch (code) {
                case TRANSACTION_openCupCard /*1*/: {
                    // enforceInterface consumes the token the proxy wrote first and throws
                    // SecurityException if it is not this descriptor, so a parcel meant for
                    // another interface never reaches the argument reads.
                    data.enforceInterface(descriptor);
                    // A negative length means the caller passed a null array
                    int _arg0_length = data.readInt();
                    // The service works on a fresh zero-filled array of the announced size; for
                    // example, a caller's 8-byte snr becomes new byte[8] here, and a length of 7
                    // yields new byte[7].
                    byte[] _arg0 = _arg0_length < 0 ? null : new byte[_arg0_length];
                    int _arg1_length = data.readInt();
                    byte[] _arg1 = _arg1_length < 0 ? null : new byte[_arg1_length];
                    int _arg2_length = data.readInt();
                    byte[] _arg2 = _arg2_length < 0 ? null : new byte[_arg2_length];
                    int _arg3_length = data.readInt();
                    byte[] _arg3 = _arg3_length < 0 ? null : new byte[_arg3_length];
                    int _arg4_length = data.readInt();
                    byte[] _arg4 = _arg4_length < 0 ? null : new byte[_arg4_length];
                    // The implementation writes into the five arrays in place. Their contents
                    // after the call, not anything from the caller, are what the reply carries.
                    _result = openCupCard(_arg0, _arg1, _arg2, _arg3, _arg4);
                    // The header must precede the result because the proxy calls readException
                    // before readInt; dropping it would shift every later read by one field.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // Arrays follow the result in argument order, and the proxy reads them back in
                    // that same order. A null array is written as a -1 length.
                    reply.writeByteArray(_arg0);
                    reply.writeByteArray(_arg1);
                    reply.writeByteArray(_arg2);
                    reply.writeByteArray(_arg3);
                    reply.writeByteArray(_arg4);
                    z = true;
                    break;
                }
                case TRANSACTION_exchangePro /*2*/: {
                    data.enforceInterface(descriptor);
                    // cmd is an input array: createByteArray reads its length and bytes together
                    // and gives null when the proxy wrote a null cmd.
                    byte[] _arg0 = data.createByteArray();
                    int _arg1 = data.readInt();
                    int _arg2_length = data.readInt();
                    byte[] _arg2 = _arg2_length < 0 ? null : new byte[_arg2_length];
                    int _arg3_length = data.readInt();
                    // resplen is announced as an int-array length and is allocated as int[] rather
                    // than byte[].
                    int[] _arg3 = _arg3_length < 0 ? null : new int[_arg3_length];
                    _result = exchangePro(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // resp goes back before resplen, matching the order of readByteArray and
                    // readIntArray in the proxy.
                    reply.writeByteArray(_arg2);
                    reply.writeIntArray(_arg3);
                    z = true;
                    break;
                }
                // There are no arguments, so only the token is checked before the call.
                case TRANSACTION_rfhalt /*3*/:
                    data.enforceInterface(descriptor);
                    _result = rfhalt();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    z = true;
                    break;
                case TRANSACTION_getCPUCardState /*4*/: {
                    data.enforceInterface(descriptor);
                    int _arg0_length = data.readInt();
                    byte[] _arg0 = _arg0_length < 0 ? null : new byte[_arg0_length];
                    // cardState is handed to the implementation zero-filled and is returned with
                    // whatever it wrote.
                    _result = getCPUCardState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(_arg0);
                    z = true;
                    break;
                }
                case TRANSACTION_rfCard /*5*/: {
                    data.enforceInterface(descriptor);
                    int _arg0_length = data.readInt();
                    byte[] _arg0 = _arg0_length < 0 ? null : new byte[_arg0_length];
                    int _arg1_length = data.readInt();
                    byte[] _arg1 = _arg1_length < 0 ? null : new byte[_arg1_length];
                    // cardtype and cardID are filled by the implementation and returned in that
                    // order.
                    _result = rfCard(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(_arg0);
                    reply.writeByteArray(_arg1);
                    z = true;
                    break;
                }
                case TRANSACTION_rfAuthEntication /*6*/: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // key is read with its content, unlike the output arrays; its changes are not
                    // sent back.
                    byte[] _arg2 = data.createByteArray();
                    _result = rfAuthEntication(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    z = true;
                    break;
                }
                case TRANSACTION_rfRead /*7*/: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    int _arg1_length = data.readInt();
                    // readdata arrives only as a length; the block number is read first because
                    // the proxy writes it first.
                    byte[] _arg1 = _arg1_length < 0 ? null : new byte[_arg1_length];
                    _result = rfRead(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(_arg1);
                    z = true;
                    break;
                }
                case TRANSACTION_rfWrite /*8*/: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    // writedata is read with its bytes, and the reply carries only the result.
                    byte[] _arg1 = data.createByteArray();
                    _result = rfWrite(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    z = true;
                    break;
                }
                case TRANSACTION_rfReadVal /*9*/: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    int _arg1_length = data.readInt();
                    // An int array is allocated here, to be sent back with writeIntArray.
                    int[] _arg1 = _arg1_length < 0 ? null : new int[_arg1_length];
                    _result = rfReadVal(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeIntArray(_arg1);
                    z = true;
                    break;
                }
                case TRANSACTION_rfInitVal /*10*/: {
                    data.enforceInterface(descriptor);
                    // Block number, then value: the same two-int order the proxy writes.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    _result = rfInitVal(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    z = true;
                    break;
                }
                case TRANSACTION_rfIncrement /*11*/: {
                    data.enforceInterface(descriptor);
                    // Read in the same order as rfInitVal; only the transaction code tells the two
                    // calls apart.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    _result = rfIncrement(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    z = true;
                    break;
                }
                case TRANSACTION_rfDecrement /*12*/: {
                    data.enforceInterface(descriptor);
                    // Read in the same order as rfIncrement; only the transaction code
                    // distinguishes rfDecrement.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    _result = rfDecrement(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    z = true;
                    break;
                }
                case TRANSACTION_readNAN /*13*/: {
                    data.enforceInterface(descriptor);
                    // nCardType is read before the three lengths because the proxy writes it
                    // first.
                    int _arg0 = data.readInt();
                    int _arg1_length = data.readInt();
                    byte[] _arg1 = _arg1_length < 0 ? null : new byte[_arg1_length];
                    int _arg2_length = data.readInt();
                    byte[] _arg2 = _arg2_length < 0 ? null : new byte[_arg2_length];
                    int _arg3_length = data.readInt();
                    byte[] _arg3 = _arg3_length < 0 ? null : new byte[_arg3_length];
                    // The three output arrays are handed over zero-filled and returned in argument
                    // order.
                    _result = readNAN(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(_arg1);
                    reply.writeByteArray(_arg2);
                    reply.writeByteArray(_arg3);
                    z = true;
                    break;
                }
                case TRANSACTION_readSBInfo /*14*/: {
                    data.enforceInterface(descriptor);
                    int _arg0_length = data.readInt();
                    byte[] _arg0 = _arg0_length < 0 ? null : new byte[_arg0_length];
                    int _arg1_length = data.readInt();
                    byte[] _arg1 = _arg1_length < 0 ? null : new byte[_arg1_length];
                    // info and err are filled by the implementation and returned in that order.
                    _result = readSBInfo(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(_arg0);
                    reply.writeByteArray(_arg1);
                    z = true;
                    break;
                }
                case TRANSACTION_getEMID /*15*/: {
                    data.enforceInterface(descriptor);
                    int _arg0_length = data.readInt();
                    byte[] _arg0 = _arg0_length < 0 ? null : new byte[_arg0_length];
                    int _arg1_length = data.readInt();
                    byte[] _arg1 = _arg1_length < 0 ? null : new byte[_arg1_length];
                    // datalen and data are returned in argument order after the result.
                    _result = getEMID(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(_arg0);
                    reply.writeByteArray(_arg1);
                    z = true;
                    break;
                }
                case TRANSACTION_beep /*16*/:
                    data.enforceInterface(descriptor);
                    // The single int argument is read inline as the call's only input.
                    _result = beep(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    z = true;
                    break;
                // Descriptor query: answered without enforceInterface and without an exception
                // header, so the reply is only the descriptor string.
                case 1598968902:
                    reply.writeString(descriptor);
                    z = true;
                    break;
                default:
                    // Binder.onTransact handles the framework's own codes and returns false
                    // otherwise. A false return makes the proxy's transact return false, which
                    // triggers the default-implementation fallback.
                    z = super.onTransact(code, data, reply, flags);
                    break;
            }
            return z;
        }

        /**
         * Sets the process-wide fallback that every Proxy consults when transact returns false. A
         * null argument returns false and leaves it unset. Once a value is set, any further call
         * throws, even one passing null. For example, setDefaultImpl(null) returns false,
         * setDefaultImpl(a) returns true, and setDefaultImpl(b) then throws IllegalStateException.
         */
        public static boolean setDefaultImpl(MiFareCardAidl impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Returns null until setDefaultImpl has succeeded.
         */
        public static MiFareCardAidl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements MiFareCardAidl {
            /**
             * Shared by all Proxy instances in the process; in the shown code it is written only
             * by Stub.setDefaultImpl.
             */
            public static MiFareCardAidl sDefaultImpl;
            /**
             * The binder that every transact goes through; asBinder returns it rather than the
             * proxy itself.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same descriptor text the stub checks in enforceInterface.
             */
            public String getInterfaceDescriptor() {
                return "com.sunmi.idcardservice.MiFareCardAidl";
            }

            public int openCupCard(byte[] cardtype, byte[] snrlen, byte[] snr, byte[] atrlen, byte[] atr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken("com.sunmi.idcardservice.MiFareCardAidl");
                    // Only lengths are written for these arrays. Their bytes never leave this
                    // process, so anything placed in them before the call is not seen by the
                    // service.
                    if (cardtype == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(cardtype.length);
                    }
                    if (snrlen == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(snrlen.length);
                    }
                    if (snr == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(snr.length);
                    }
                    if (atrlen == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(atrlen.length);
                    }
                    if (atr == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(atr.length);
                    }
                    // transact returns false when the receiving onTransact did not handle the
                    // code, for instance when the service's table has no case for it.
                    boolean _status = this.mRemote.transact(TRANSACTION_openCupCard, _data, _reply, 0);
                    // The fallback applies only when transact returned false and a default exists.
                    // The caller's arrays are passed straight to the default, which fills them
                    // directly. With no default registered, the reply is read as usual.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().openCupCard(cardtype, snrlen, snr, atrlen, atr);
                    }
                    // readException rethrows an exception the service reported in the reply
                    // header, before any result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                    // readByteArray copies the returned bytes into the caller's existing array
                    // rather than replacing it, and it expects the returned length to match that
                    // array's length.
                    _reply.readByteArray(cardtype);
                    _reply.readByteArray(snrlen);
                    _reply.readByteArray(snr);
                    _reply.readByteArray(atrlen);
                    _reply.readByteArray(atr);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * For example, a 5-byte cmd with cmdlen 5, a 256-byte resp and a one-element resplen
             * are written as the token, then 5 and the five bytes, then 5, 256 and 1, in that
             * order.
             */
            public int exchangePro(byte[] cmd, int cmdlen, byte[] resp, int[] resplen) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken("com.sunmi.idcardservice.MiFareCardAidl");
                    // Unlike the output arrays, cmd is written with its content, so null and empty
                    // commands both reach the service as such.
                    _data.writeByteArray(cmd);
                    _data.writeInt(cmdlen);
                    if (resp == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(resp.length);
                    }
                    if (resplen == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(resplen.length);
                    }
                    boolean _status = this.mRemote.transact(TRANSACTION_exchangePro, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().exchangePro(cmd, cmdlen, resp, resplen);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(resp);
                    // resplen is read as an int array, mirroring the writeIntArray in onTransact.
                    _reply.readIntArray(resplen);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The fallback test is written the other way round here: the reply is read unless
             * transact returned false and a default exists.
             */
            public int rfhalt() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.sunmi.idcardservice.MiFareCardAidl");
                    boolean _status = this.mRemote.transact(TRANSACTION_rfhalt, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    // The default's result is returned as is; the reply parcel is left unread and
                    // is recycled in finally.
                    int rfhalt = Stub.getDefaultImpl().rfhalt();
                    return rfhalt;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * cardState must be pre-sized; its contents are replaced by the service's bytes on
             * return.
             */
            public int getCPUCardState(byte[] cardState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken("com.sunmi.idcardservice.MiFareCardAidl");
                    if (cardState == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(cardState.length);
                    }
                    boolean _status = this.mRemote.transact(TRANSACTION_getCPUCardState, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getCPUCardState(cardState);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(cardState);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Both arrays go out as lengths and are overwritten in place from the reply.
             */
            public int rfCard(byte[] cardtype, byte[] cardID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken("com.sunmi.idcardservice.MiFareCardAidl");
                    if (cardtype == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(cardtype.length);
                    }
                    if (cardID == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(cardID.length);
                    }
                    boolean _status = this.mRemote.transact(TRANSACTION_rfCard, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().rfCard(cardtype, cardID);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(cardtype);
                    _reply.readByteArray(cardID);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The key bytes are sent with the call, but nothing is read back into key, so changes
             * the service makes to its copy stay on the service side.
             */
            public int rfAuthEntication(int mode, int nsecno, byte[] key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _status;
                    _data.writeInterfaceToken("com.sunmi.idcardservice.MiFareCardAidl");
                    _data.writeInt(mode);
                    _data.writeInt(nsecno);
                    _data.writeByteArray(key);
                    _status = this.mRemote.transact(TRANSACTION_rfAuthEntication, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int rfAuthEntication = Stub.getDefaultImpl().rfAuthEntication(mode, nsecno, key);
                    return rfAuthEntication;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The block number precedes the array length, matching the read order in onTransact.
             */
            public int rfRead(int nblock, byte[] readdata) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken("com.sunmi.idcardservice.MiFareCardAidl");
                    _data.writeInt(nblock);
                    if (readdata == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(readdata.length);
                    }
                    boolean _status = this.mRemote.transact(TRANSACTION_rfRead, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().rfRead(nblock, readdata);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(readdata);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * writedata travels with its content; the reply holds only the exception header and
             * the result.
             */
            public int rfWrite(int nblock, byte[] writedata) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _status;
                    _data.writeInterfaceToken("com.sunmi.idcardservice.MiFareCardAidl");
                    _data.writeInt(nblock);
                    _data.writeByteArray(writedata);
                    _status = this.mRemote.transact(TRANSACTION_rfWrite, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int rfWrite = Stub.getDefaultImpl().rfWrite(nblock, writedata);
                    return rfWrite;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * readvalue is sent as an int-array length and refilled from the reply with
             * readIntArray.
             */
            public int rfReadVal(int nblock, int[] readvalue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken("com.sunmi.idcardservice.MiFareCardAidl");
                    _data.writeInt(nblock);
                    if (readvalue == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(readvalue.length);
                    }
                    boolean _status = this.mRemote.transact(TRANSACTION_rfReadVal, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().rfReadVal(nblock, readvalue);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readIntArray(readvalue);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Two plain ints out and one int back; there are no arrays to copy.
             */
            public int rfInitVal(int nblock, int writevalue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _status;
                    _data.writeInterfaceToken("com.sunmi.idcardservice.MiFareCardAidl");
                    _data.writeInt(nblock);
                    _data.writeInt(writevalue);
                    _status = this.mRemote.transact(TRANSACTION_rfInitVal, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int rfInitVal = Stub.getDefaultImpl().rfInitVal(nblock, writevalue);
                    return rfInitVal;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Marshalled exactly like rfInitVal except for the transaction code.
             */
            public int rfIncrement(int nblock, int incvalue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _status;
                    _data.writeInterfaceToken("com.sunmi.idcardservice.MiFareCardAidl");
                    _data.writeInt(nblock);
                    _data.writeInt(incvalue);
                    _status = this.mRemote.transact(TRANSACTION_rfIncrement, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int rfIncrement = Stub.getDefaultImpl().rfIncrement(nblock, incvalue);
                    return rfIncrement;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Marshalled exactly like rfIncrement except for the transaction code.
             */
            public int rfDecrement(int nblock, int decvalue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _status;
                    _data.writeInterfaceToken("com.sunmi.idcardservice.MiFareCardAidl");
                    _data.writeInt(nblock);
                    _data.writeInt(decvalue);
                    _status = this.mRemote.transact(TRANSACTION_rfDecrement, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int rfDecrement = Stub.getDefaultImpl().rfDecrement(nblock, decvalue);
                    return rfDecrement;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * nCardType is written before the three array lengths, and the arrays are read back in
             * argument order after the result.
             */
            public int readNAN(int nCardType, byte[] Cardno, byte[] CardName, byte[] lpErrMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken("com.sunmi.idcardservice.MiFareCardAidl");
                    _data.writeInt(nCardType);
                    if (Cardno == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(Cardno.length);
                    }
                    if (CardName == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(CardName.length);
                    }
                    if (lpErrMsg == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(lpErrMsg.length);
                    }
                    boolean _status = this.mRemote.transact(TRANSACTION_readNAN, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().readNAN(nCardType, Cardno, CardName, lpErrMsg);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(Cardno);
                    _reply.readByteArray(CardName);
                    _reply.readByteArray(lpErrMsg);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Both arrays are sent as lengths only and filled in place from the reply.
             */
            public int readSBInfo(byte[] info, byte[] err) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken("com.sunmi.idcardservice.MiFareCardAidl");
                    if (info == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(info.length);
                    }
                    if (err == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(err.length);
                    }
                    boolean _status = this.mRemote.transact(TRANSACTION_readSBInfo, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().readSBInfo(info, err);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(info);
                    _reply.readByteArray(err);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * datalen and data are both output arrays; each must be sized by the caller before the
             * call.
             */
            public int getEMID(byte[] datalen, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    int _result;
                    _data.writeInterfaceToken("com.sunmi.idcardservice.MiFareCardAidl");
                    if (datalen == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(datalen.length);
                    }
                    if (data == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(data.length);
                    }
                    boolean _status = this.mRemote.transact(TRANSACTION_getEMID, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getEMID(datalen, data);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(datalen);
                    _reply.readByteArray(data);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * A single int goes out and a single int comes back.
             */
            public int beep(int delaytime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    boolean _status;
                    _data.writeInterfaceToken("com.sunmi.idcardservice.MiFareCardAidl");
                    _data.writeInt(delaytime);
                    _status = this.mRemote.transact(TRANSACTION_beep, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        int _result = _reply.readInt();
                        return _result;
                    }
                    int beep = Stub.getDefaultImpl().beep(delaytime);
                    return beep;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Implementation that does nothing: all sixteen calls return 0 and leave any output arrays
     * untouched. It can be passed to Stub.setDefaultImpl as the fallback.
     */
    class Default implements MiFareCardAidl {
        public int openCupCard(byte[] cardtype, byte[] snrlen, byte[] snr, byte[] atrlen, byte[] atr) throws RemoteException {
            return 0;
        }

        public int exchangePro(byte[] cmd, int cmdlen, byte[] resp, int[] resplen) throws RemoteException {
            return 0;
        }

        public int rfhalt() throws RemoteException {
            return 0;
        }

        public int getCPUCardState(byte[] cardState) throws RemoteException {
            return 0;
        }

        public int rfCard(byte[] cardtype, byte[] cardID) throws RemoteException {
            return 0;
        }

        public int rfAuthEntication(int mode, int nsecno, byte[] key) throws RemoteException {
            return 0;
        }

        public int rfRead(int nblock, byte[] readdata) throws RemoteException {
            return 0;
        }

        public int rfWrite(int nblock, byte[] writedata) throws RemoteException {
            return 0;
        }

        public int rfReadVal(int nblock, int[] readvalue) throws RemoteException {
            return 0;
        }

        public int rfInitVal(int nblock, int writevalue) throws RemoteException {
            return 0;
        }

        public int rfIncrement(int nblock, int incvalue) throws RemoteException {
            return 0;
        }

        public int rfDecrement(int nblock, int decvalue) throws RemoteException {
            return 0;
        }

        public int readNAN(int nCardType, byte[] Cardno, byte[] CardName, byte[] lpErrMsg) throws RemoteException {
            return 0;
        }

        public int readSBInfo(byte[] info, byte[] err) throws RemoteException {
            return 0;
        }

        public int getEMID(byte[] datalen, byte[] data) throws RemoteException {
            return 0;
        }

        public int beep(int delaytime) throws RemoteException {
            return 0;
        }

        /**
         * Returns null because no binder backs this object, so it cannot be sent to another
         * process.
         */
        public IBinder asBinder() {
            return null;
        }
    }
}
