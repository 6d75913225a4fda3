/*
 * Checks that MiFareCardAidl carries arrays across a binder in both directions. remote wraps a
 * CardService in a plain Binder, so every call goes through the Proxy: arguments are written to a
 * Parcel, passed to the Stub's onTransact, and the reply is read back. openCupCard shows that
 * arrays the service fills reach the caller's arrays. exchangePro shows that an in-array reaches
 * the service, and that the int return, the out byte array and the out int array all come back
 * from one call.
 */
package br.com.sydafen.Validador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.sunmi.idcardservice.MiFareCardAidl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiFareCardAidlTest {

    /** The card service (a device): fills the out-arrays and keeps what it was sent. */
    private static class CardService extends MiFareCardAidl.Stub {
        /**
         * Set on the service side after the call is unmarshalled, so it shows what actually
         * crossed the binder.
         */
        byte[] lastCommand;

        /**
         * Writes into the given arrays; the caller sees these values only if the interface copies
         * them back, which outArraysComeBackFilled checks.
         */
        @Override public int openCupCard(byte[] cardtype, byte[] snrlen, byte[] snr, byte[] atrlen, byte[] atr) {
            cardtype[0] = 2;
            snrlen[0] = 4;
            // snr must hold at least 4 bytes, or arraycopy throws.
            System.arraycopy(new byte[]{1, 2, 3, 4}, 0, snr, 0, 4);
            atrlen[0] = 1;
            atr[0] = 0x3B;
            return 0;
        }
        @Override public int exchangePro(byte[] cmd, int cmdlen, byte[] resp, int[] resplen) {
            // cmd may be longer than cmdlen; only the first cmdlen bytes are kept.
            lastCommand = java.util.Arrays.copyOf(cmd, cmdlen);
            resp[0] = (byte) 0x90;
            resp[1] = 0x00;
            resplen[0] = 2;
            // 7 tells this call's return apart from the 0 the other methods give.
            return 7;
        }
        @Override public int rfhalt() { return 0; }
        @Override public int getCPUCardState(byte[] cardState) { return 0; }
        @Override public int rfCard(byte[] cardtype, byte[] cardID) { return 0; }
        @Override public int rfAuthEntication(int mode, int nsecno, byte[] key) { return 0; }
        @Override public int rfRead(int nblock, byte[] readdata) { return 0; }
        @Override public int rfWrite(int nblock, byte[] writedata) { return 0; }
        @Override public int rfReadVal(int nblock, int[] readvalue) { return 0; }
        @Override public int rfInitVal(int nblock, int writevalue) { return 0; }
        @Override public int rfIncrement(int nblock, int incvalue) { return 0; }
        @Override public int rfDecrement(int nblock, int decvalue) { return 0; }
        @Override public int readNAN(int nCardType, byte[] Cardno, byte[] CardName, byte[] lpErrMsg) { return 0; }
        @Override public int readSBInfo(byte[] info, byte[] err) { return 0; }
        @Override public int getEMID(byte[] datalen, byte[] data) { return 0; }
        @Override public int beep(int delaytime) { return 0; }
    }

    /** A binder of another process: no local interface, so asInterface gives the Proxy. */
    private static MiFareCardAidl remote(final CardService service) {
        // A bare Binder has no attached interface, so queryLocalInterface gives null and
        // asInterface can't hand back the service object itself.
        return MiFareCardAidl.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Runs the Stub's unmarshalling and dispatch on the same thread, with the Proxy's
                // data and reply parcels.
                return service.onTransact(code, data, reply, flags);
            }
        });
    }

    @Test
    public void outArraysComeBackFilled() throws Exception {
        MiFareCardAidl card = remote(new CardService());
        // Each out-array is sized to what the service writes: 4 for snr and 1 for the others.
        byte[] type = new byte[1], snrlen = new byte[1], snr = new byte[4], atrlen = new byte[1], atr = new byte[1];

        assertEquals(0, card.openCupCard(type, snrlen, snr, atrlen, atr));
        assertArrayEquals(new byte[]{2}, type);
        assertArrayEquals(new byte[]{4}, snrlen);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, snr);
        assertArrayEquals(new byte[]{0x3B}, atr);
    }

    @Test
    public void inArrayReachesTheService() throws Exception {
        CardService service = new CardService();
        MiFareCardAidl card = remote(service);
        byte[] resp = new byte[2];
        int[] resplen = new int[1];

        // cmdlen 3 equals the array length, so lastCommand must match the command byte for byte.
        assertEquals(7, card.exchangePro(new byte[]{0x00, (byte) 0xA4, 0x04}, 3, resp, resplen));
        assertArrayEquals(new byte[]{0x00, (byte) 0xA4, 0x04}, service.lastCommand);
        assertArrayEquals(new byte[]{(byte) 0x90, 0x00}, resp);
        assertArrayEquals(new int[]{2}, resplen);
    }
}
