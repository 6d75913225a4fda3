/*
 * Connects an Android device to an already bonded Bluetooth device over an RFCOMM socket and
 * exchanges text or raw bytes with it, as an implementation of AComunicacao. The constructor
 * passes the entries of a parameter map through setParameter and requires ADDRESS or NAME. iniciar
 * must then be called to power the adapter, pick the device, open the socket and wrap its streams;
 * the write and read methods use that socket, and fechar releases it. lerDados polls the wrapped
 * input stream until a deadline, while the nested ReadTask reads one chunk, cuts it at the first
 * carriage return and stores it in a field guarded by a lock shared by all instances, which
 * getRetorno reads and clears. Every log line is tagged with the origin taken from the NOME
 * parameter.
 */
package br.com.tellevia.framework.mobile.comunicacao.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.log.TelleviaLogger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BluetoothTellevia extends AComunicacao {

    /**
     * Static, so setRetorno and getRetorno of every instance contend for the same lock.
     */
    private static Object objSync = new Object();

    private Context context;
    private BluetoothSocket socketB = null;
    private BluetoothAdapter mBtAdapter = null;
    private BluetoothDevice device = null;
    private Thread serviceExec = null;

    /**
     * Cached connection flag: set true at the end of a successful iniciar, cleared by fechar, and
     * refreshed from the socket by isConnected.
     */
    private boolean connected = false;
    /**
     * Holds the last message stored by ReadTask; getRetorno empties it on each read.
     */
    private String strRetornoBluetooth = "";

    private DataOutputStream dosEnviaDados = null;
    private DataInputStream disRecebeDados = null;

    /**
     * Number of 100 ms polls iniciar waits for the adapter to reach STATE_ON; must stay above
     * zero.
     */
    private int attempts = 10;
    /**
     * Read deadline of lerDados, in seconds; must stay above zero.
     */
    private int timeout = 6;
    /**
     * Either of these two selects the bonded device in iniciar; the constructor rejects a map that
     * sets neither.
     */
    private String address = null;
    private String name = null;
    private String originLog = "BLUETOOTH";
    /**
     * Encoding used only by the String overload of escreverDados; ISO-8859-1 maps each char from 0
     * to 255 to one byte.
     */
    private String charset = "ISO-8859-1";

    /**
     * Construtor
     *
     * @param context       - context de uma tela
     * @param mpComunicacao - tabela de parametros
     * @throws TelleviaComunicacaoException - caso haja alguma falha
     */
    public BluetoothTellevia(Context context, Map<String, String> mpComunicacao)
            throws TelleviaComunicacaoException {
        try {
            // NOME is read before the other keys so that the log lines written during construction
            // already carry the origin; for example "##P1" becomes "BLUETOOTH_P1".
            this.originLog = mpComunicacao.get("NOME");
            if (this.originLog != null) {
                if (this.originLog.startsWith("##")) {
                    this.originLog = "BLUETOOTH_" + this.originLog.substring(2);
                }
            }

            log(1, "Entrada de criacao.");

            Iterator<String> itKeys = mpComunicacao.keySet().iterator();
            String key;
            while (itKeys.hasNext()) {
                key = itKeys.next();
                // NOME is skipped because it was handled above, and TIPO is ignored; every other
                // key goes through setParameter, so an unknown key or an unparsable number aborts
                // construction.
                if (!(key.equals("NOME") || (key.equals("TIPO")))) {
                    setParameter(key, mpComunicacao.get(key));
                }
            }

            // Runs only after all keys are applied, so ADDRESS and NAME may come in any order; the
            // defaults 10 and 6 pass unless the map overrides them.
            if ((this.address == null) && (this.name == null)) {
                throw new TelleviaComunicacaoException(
                        "Parametro Obrigatorio ADDRESS nao encontrado!");
            } else if (this.attempts <= 0) {
                throw new TelleviaComunicacaoException(
                        "Parametro ATTEMPTS esta mal formatado!");
            } else if (this.timeout <= 0) {
                throw new TelleviaComunicacaoException(
                        "Parametro TIMEOUT esta mal formatado!");
            }

            this.setContext(context);

            log(16, "Saida de criacao.");
        } catch (TelleviaComunicacaoException dce) {

            log(65536,
                    "Criacao nao pode ser realizada [Causa: " + dce.getMessage()
                            + "]");
            // Exceptions already of this type are logged and rethrown as they are; any other
            // exception is wrapped below.
            throw dce;
        } catch (Exception e) {
            log(65536,
                    "Erro nos parametros de inicializacao! [Causa: "
                            + e.getMessage() + "]");
            throw new TelleviaComunicacaoException(
                    "Erro nos parametros de inicializacao! [Causa: "
                            + e.getMessage() + "]");
        }
    }

    /*
    * Check for Bluetooth hardware and start Bluetooth if disabled.
    */
    @Override
    public void iniciar() throws TelleviaComunicacaoException {
        try {

            mBtAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBtAdapter == null) {
                throw new TelleviaComunicacaoException(
                        "Bluetooth nao esta presente ou esta desligado.");
            }

            if (!mBtAdapter.isEnabled()) {
                // Enabling does not take effect at once, so the sleep and the state loop below
                // wait for the adapter to turn on.
                mBtAdapter.enable();
            }

            int numTentativas = 1;
			/* Se o dispositivo esta tentando ligar o bluetooth espera*/
            Thread.sleep(500);

            // With attempts = 10, numTentativas goes from 1 to 11 across ten 100 ms sleeps before
            // the check throws, so iniciar gives up after about 1.5 s including the first 500 ms.
            while (mBtAdapter.getState() != BluetoothAdapter.STATE_ON) {
                if (numTentativas > attempts) {
                    throw new TelleviaComunicacaoException(
                            "Bluetooth nao esta presente ou esta desligado.");
                }
                numTentativas++;
                Thread.sleep(100);
            }

            // An open connection is closed first, so a repeated iniciar replaces the socket
            // instead of leaking it.
            if (this.connected) {
                this.fechar();
            }

            //Procurando pelo dispositivo especificado
            Set<BluetoothDevice> setOfDevices = mBtAdapter.getBondedDevices();

            if (setOfDevices.isEmpty()) {
                throw new TelleviaComunicacaoException(
                        "Nao foi achado nenhum dispositivo para realizar a comunicacao.");
            }

            if (this.address != null) {
                for (BluetoothDevice bt : setOfDevices) {
                    if (bt.getAddress().equals(this.address)) {
                        this.device = bt;
                        break;
                    }
                }
            }

            // This loop runs after the address loop, so when both are set a name match overrides
            // an address match.
            if (this.name != null) {
                for (BluetoothDevice bt : setOfDevices) {
                    // Only the configured name is trimmed; the device's reported name is compared
                    // as it is.
                    if (this.name.trim().equals(bt.getName())) {
                        this.device = bt;
                        break;
                    }
                }
            }

            if (this.device == null) {
                throw new TelleviaComunicacaoException(
                        "Nao foi achado nenhum dispositivo para realizar a comunicacao. Address ("
                                + this.address + ")");
            }

			/*
             * Start Socket Connection
			 */
            try {
                // Channel 1 is opened first through reflection of createRfcommSocket; any failure
                // there, including connect, falls through to the service-record path.
                Method method = this.device.getClass().getMethod(
                        "createRfcommSocket", new Class[]{int.class});
                this.socketB = (BluetoothSocket) method.invoke(this.device,
                        Integer.valueOf(1));
                Thread.sleep(500);
                this.socketB.connect();
            } catch (Exception e) {
                // Alternativa: socket pelo UUID do perfil serial (SPP)
                if (this.socketB != null)
                    this.socketB.close();
                UUID MY_UUID = UUID
                        .fromString("00001101-0000-1000-8000-00805F9B34FB");
                this.socketB = this.device
                        .createRfcommSocketToServiceRecord(MY_UUID);
                Thread.sleep(500);
                this.socketB.connect();
            }

            // lerDados reads through disRecebeDados, while both escreverDados overloads write to
            // the socket's output stream directly.
            dosEnviaDados = new DataOutputStream(this.socketB.getOutputStream());
            disRecebeDados = new DataInputStream(this.socketB.getInputStream());
            this.connected = true;

        } catch (Exception e) {
            // Releases whatever was opened before the failure, then rethrows as
            // TelleviaComunicacaoException.
            this.fechar();
            log(65536,
                    "Erro na inicializacao da Comunicacao! [Causa: "
                            + e.getMessage() + "]");
            throw new TelleviaComunicacaoException(
                    "Erro nos parametros de inicializacao! [Causa: "
                            + e.getMessage() + "]");
        }
    }

    /*
    * Closes the Bluetooth socket connection and streams.
    */
    @Override
    public void fechar() throws TelleviaComunicacaoException {
        try {
            // If socketB is null this throws, and the empty catch below swallows it, so fechar
            // never fails even before iniciar.
            if (this.socketB.isConnected()) {
                // The flag is cleared only when the socket reports connected; the streams are
                // closed before the socket.
                this.connected = false;

                if (this.dosEnviaDados != null)
                    this.dosEnviaDados.close();

                if (this.disRecebeDados != null)
                    this.disRecebeDados.close();

                if (this.socketB != null)
                    this.socketB.close();
            } else {
                // a socket that never connected is closed too
                this.socketB.close();
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void escreverQrCode(String qrCode)
            throws TelleviaComunicacaoException {

    }

    /*
    * Writes data to output stream.
    */
    @Override
    public boolean escreverDados(String dados)
            throws TelleviaComunicacaoException {
        boolean ok = true;

        try {
            if (this.socketB.isConnected()) {
                // The charset name is resolved here; an unknown name raises
                // UnsupportedEncodingException, an IOException, so it takes the first catch and
                // closes the connection.
                this.socketB.getOutputStream().write(dados.getBytes(charset));
            } else {
                // A closed socket yields false instead of an exception.
                ok = false;
            }
        } catch (IOException e) {
            this.fechar();
            throw new TelleviaComunicacaoException(
                    "Impossivel de escrever os dados! Erro de conexao! [Causa: "
                            + e.getMessage() + "]");
        } catch (Exception e) {
            throw new TelleviaComunicacaoException(
                    "Nao foi possivel escrever os dados no Stream! [Causa: "
                            + e.getMessage() + "]");
        }

        return ok;

    }

    @Override
    public boolean escreverDados(byte[] dados)
            throws TelleviaComunicacaoException {
        boolean ok = true;
        // Unlike the String overload, this check sits outside the try, so an exception from it
        // reaches the caller unwrapped.
        if (this.socketB.isConnected()) {
            try {
                this.socketB.getOutputStream().write(dados);
            } catch (IOException e) {
                this.fechar();
                throw new TelleviaException(-1,
                        "Impossivel de escrever os dados! Erro de conexao! [Causa: "
                                + e.getMessage() + "]");
            } catch (Exception e) {
                throw new TelleviaException(-1,
                        "Nao foi possivel escrever os dados no Stream! [Causa: "
                                + e.getMessage() + "]");
            }
        } else {
            ok = false;
        }
        return ok;
    }

    /*
    * Reads data from input stream.
    */
    @Override
    public boolean lerDados(char[] bufferLeitura) throws TelleviaComunicacaoException {
        boolean bRetorno = false;
        try {
            int iQtdAvaliable;
            int iQtdReadFail = 0;
            int iIndice = 0;

            // When the socket is not connected the method returns false and leaves the buffer
            // untouched.
            if (this.socketB.isConnected()) {
                // The timeout counts in seconds; independently, 20 empty polls of 50 ms end the
                // loop after about 1 s.
                long lTimeout = System.currentTimeMillis() + this.timeout * 1000L;
                // With timeout = 6, the deadline is the current time plus 6000 ms, and data keeps
                // being appended until it passes or the empty-poll limit is hit.
                while (lTimeout > System.currentTimeMillis()) {
                    iQtdAvaliable = this.disRecebeDados.available();
                    if (iQtdAvaliable > 0) {
                        // Reads exactly the number of bytes reported as available, so a read never
                        // blocks waiting for more.
                        byte[] btLeitura = new byte[iQtdAvaliable];
                        if (this.disRecebeDados.read(btLeitura) > 0) {
                            // iIndice carries over between chunks: chunks of 5 and then 3 bytes
                            // fill positions 0 to 7, so the caller's buffer must hold everything
                            // received; an overflow ends in the generic exception below.
                            for (int i = 0; i < btLeitura.length; i++, iIndice++) {
                                // Masking makes bytes unsigned: byte -23 becomes char 233 rather
                                // than a negative value.
                                bufferLeitura[iIndice] = (char) (btLeitura[i] & 0xFF);
                            }
                            bRetorno = true;
                        }
                    } else {
                        // The counter is never reset after data arrives, so it counts empty polls
                        // over the whole call, not consecutive ones.
                        if (++iQtdReadFail >= 20) {
                            break;
                        }
                        Thread.sleep(50);
                    }
                }
            }
        } catch (Exception e) {
            // The cause's message is not kept; any failure, including an interrupted sleep, yields
            // this same text.
            throw new TelleviaComunicacaoException("Erro encontrado: Falha ao realizar leitura");
        }

        return bRetorno;
    }


    /*
    * Find the parameter for a given key.
    */
    @Override
    public String getParameter(String chave) throws TelleviaComunicacaoException {
        try {
            log(257, "Retornando o valor da chave ["
                    + chave + "]");

            String strReturn;

            // TIPO is not among these keys, so asking for it throws even though setParameter
            // accepts it.
            if (chave.equals("ADDRESS")) {
                strReturn = this.address;
            } else if (chave.equals("NAME")) {
                strReturn = name;
            } else if (chave.equals("TIMEOUT")) {
                // Numeric settings come back as decimal strings, for example "6".
                strReturn = "" + this.timeout;
            } else if (chave.equals("ATTEMPTS")) {
                strReturn = "" + this.attempts;
            } else if (chave.equals("NOME")) {
                strReturn = this.originLog;
            } else if (chave.equals("CHARSET")) {
                strReturn = this.charset;
            } else {
                throw new TelleviaComunicacaoException("[BLUETOOTH] Chave '" + chave + "' nao reconhecida.");
            }

            log(272, "Retornando o Valor " + strReturn);

            return strReturn;
        } catch (TelleviaComunicacaoException dce) {

            log(65536, "Erro ao retornar o valor da chave '"
                    + chave + "'! [Causa: " + dce.getMessage() + "]");
            throw dce;
        } catch (Exception e) {

            log(65536,
                    "Erro nos parametros de configuracao! [Causa: "
                            + e.getMessage() + "]");
            throw new TelleviaComunicacaoException(
                    "Erro nos parametros de configuracao! [Causa: "
                            + e.getMessage() + "]");
        }
    }

    /*
    * Sets the parameter value for a given key.
    */
    @Override
    public void setParameter(String chave, String valor)
            throws TelleviaComunicacaoException {
        try {
            log(257, "Definindo um parametro [" + valor
                    + "]");

            if (chave.equals("ADDRESS")) {

                this.address = valor;
                if (this.address == null) {
                    throw new TelleviaComunicacaoException(
                            "[BLUETOOTH] Parametro ADDRESS nulo!");
                }

            } else if (chave.equals("NAME")) {

                this.name = valor;
                if (this.name == null) {
                    throw new TelleviaComunicacaoException(
                            "[BLUETOOTH] Parametro NAME nulo!");
                }

            } else if (chave.equals("TIMEOUT")) {

                // A non-numeric value such as "abc" makes parseInt throw NumberFormatException,
                // which the generic catch wraps.
                this.timeout = Integer.parseInt(valor);
                if (this.timeout <= 0) {
                    throw new TelleviaComunicacaoException(
                            "[BLUETOOTH] Parametro TIMEOUT[" + this.timeout
                                    + "] esta mal formatado!");
                }

            } else if (chave.equals("ATTEMPTS")) {

                this.attempts = Integer.parseInt(valor);
                if (this.attempts <= 0) {
                    throw new TelleviaComunicacaoException(
                            "[BLUETOOTH] Parametro ATTEMPTS[" + this.attempts
                                    + "] esta mal formatado!");
                }

            } else if (chave.equals("NOME")) {

                // Stored as given; the "##" rewrite applies only in the constructor, which never
                // passes NOME through here.
                this.originLog = valor;

                if (this.originLog == null) {
                    throw new TelleviaComunicacaoException(
                            "[BLUETOOTH] Parametro NOME nulo!");
                }
            } else if (!chave.equals("TIPO")) {//Desconsiderar 'Tipo'

                if (chave.equals("CHARSET")) {

                    this.charset = valor;

                    // An empty value is rejected here; a null value makes equals throw, which the
                    // generic catch wraps.
                    if (this.charset.equals("") || this.charset.equals(null)) {
                        throw new TelleviaComunicacaoException("[SOCKET] Parametro CHARSET nulo!");
                    }
                } else {
                    throw new TelleviaComunicacaoException("[BLUETOOTH] Parametro '" + chave + "' nao reconhecido.");
                }
            }

            log(272, "Novo parametro definido!");
        } catch (TelleviaComunicacaoException dce) {

            log(65536,
                    "Novo parametro nao pode ser definido! [Causa: "
                            + dce.getMessage() + "]");
            throw dce;
        } catch (Exception e) {

            log(65536,
                    "Erro nos parametros de configuracao! [Causa: "
                            + e.getMessage() + "]");
            throw new TelleviaComunicacaoException(
                    "Erro nos parametros de configuracao! [Causa: "
                            + e.getMessage() + "]");
        }
    }

    /*
    * Sets the context.
    */
    @Override
    public void setContext(Context context) throws TelleviaComunicacaoException {
        this.context = context;
    }

    /*
    * Indicates whether this Socket is connected.
    */
    @Override
    public boolean isConnected() throws TelleviaComunicacaoException {
        // With no socket yet, the cached flag is returned unchanged.
        if (this.socketB != null) {
            this.connected = this.socketB.isConnected();
        }
        return this.connected;
    }

    /**
     * Metodo responsavel por setar o valor do retorno de uma funcao
     *
     * @param newRetorno - o valor do retorno de uma funcao
     */
    private void setRetorno(String newRetorno) {
        synchronized (objSync) {
            this.strRetornoBluetooth = newRetorno;
        }
    }

    /**
     * Metodo responsavel por obter e limpar o valor do retorno de uma funcao
     *
     * @return - Retorno de uma funcao
     */
    private String getRetorno() {
        String strRetornoBluetooth;
        synchronized (objSync) {
            try {
                // Reading and clearing happen under the same lock, so each stored message is
                // returned once and later calls get "" until setRetorno runs again.
                strRetornoBluetooth = this.strRetornoBluetooth;
                this.strRetornoBluetooth = "";
            } catch (Exception e) {
                strRetornoBluetooth = null;
            }
        }
        return strRetornoBluetooth;
    }

    /*
    * Write to Log.
    */
    @Override
    protected void log(int level, String msgTrace) {

        // Forwards to the shared TelleviaLogger instance with this connection's origin; level
        // numbers are passed through as given.
        TelleviaLogger.getReference().log(level, this.originLog, msgTrace);
    }

    /**
     * Runnable meant for a separate thread; besides its own inStream it reads the outer fields
     * socketB, serviceExec and disRecebeDados.
     */
    class ReadTask implements Runnable {
        private DataInputStream inStream = null;

        public ReadTask(DataInputStream inStream) {
            this.inStream = inStream;
        }

        @Override
        public void run() {
            try {
                String strRet;
                byte[] ret;
                while (true) {
                    // The task stops as soon as the socket disconnects or the outer thread is
                    // interrupted.
                    if (!socketB.isConnected() || serviceExec.isInterrupted()) {
                        return;
                    }

                    log(256, "lendo BlueTooth...");

                    strRet = "";
                    if (disRecebeDados.available() > 0) {
                        // The array is sized from inStream.available() but filled from
                        // disRecebeDados.
                        ret = new byte[this.inStream.available()];
                        disRecebeDados.read(ret);
                    } else {
                        if (this.inStream.available() > 0) {
                            ret = new byte[this.inStream.available()];
                            this.inStream.readFully(ret);
                        } else {
                            // When neither stream has data the task ends without calling
                            // setRetorno, so the previous result stays in place.
                            return;
                        }
                    }

                    if (ret != null) {
                        for (int i = 0; i < ret.length; ++i) {
                            // Zero bytes become 0x01 before conversion, so the resulting string
                            // holds no NUL characters.
                            ret[i] = ret[i] == 0 ? (byte) 0x01 : ret[i];
                            strRet += (char) (ret[i] & 0xFF);
                        }
                        // Stops after the first chunk, so each run reads and hands over one chunk.
                        break;
                    }
                }

                String saida = strRet;

                log(256, "LIDO !! [" + saida + "]");

                char[] format = saida.toCharArray();

                String mensagem = "";
                // Keeps everything before the first CR: bytes 'O','K',0x00,0x0D,'X' become "OK"
                // followed by char 0x01, and the 'X' is dropped.
                for (int i = 0; i < saida.length(); ++i) {
                    if (format[i] == 0x0D)
                        break;
                    mensagem += (char) (format[i] & 0xFF);
                }
                setRetorno(mensagem);

            } catch (Exception e) {

                // Errors are logged and the connection is closed only while the flag says
                // connected; otherwise they are ignored.
                if (connected) {
                    log(65536,
                            "Erro ao tentar realizar a leitura dos dados do Bluetooth. [Causa: "
                                    + e.getMessage() + "]");
                    fechar();
                }
            }
        }
    }
}
