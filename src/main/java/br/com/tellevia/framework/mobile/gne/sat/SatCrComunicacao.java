/*
 * Connects to a USB serial device, opens its first port at 115200 baud with 8 data bits, 1 stop
 * bit and no parity, and exposes it through ICommunicationDevice as a write and a time-limited
 * read. The constructor calls open, which starts a SerialInputOutputManager on its own thread.
 * That thread hands each received chunk to onNewData, which queues it in incomingData, and read
 * drains the queue under the same lock. Write failures and manager errors go to onRunError, which
 * logs the error and then calls disconnect to stop the manager, close the port and call
 * SatCr.removerInstanciaComunicacao.
 */
package br.com.tellevia.framework.mobile.gne.sat;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import br.com.csdevices.satcare.ICommunicationDevice;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.frameworksat.geral.Utils;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.ArrayUtils;

class SatCrComunicacao implements ICommunicationDevice, SerialInputOutputManager.Listener {
    
	private static final int WRITE_WAIT_MILLIS = 1000;
    private static final String INTENT_ACTION_GRANT_USB = "tellevia.com.br.darumamobilesat.GRANT_USB";
	
    private enum UsbPermission {Unknown, Requested, Granted, Denied}
    
    /**
     * Received chunks in arrival order, shared between the manager thread in onNewData and the
     * caller of read. Its own monitor guards every access.
     */
    private final List<byte[]> incomingData;
    private Utils UTIL = new Utils();
    private SerialInputOutputManager usbIoManager;
    private UsbSerialPort usbSerialPort;
    private UsbPermission usbPermission = UsbPermission.Unknown;


    public SatCrComunicacao(Context context) {
        incomingData = new LinkedList<>();
    	open(context);
    }

    /**
     * Each attached device that the prober matches is handled in turn, and usbSerialPort and
     * usbIoManager keep the last one opened. If a device has no connection and no permission, the
     * user is asked for permission and a SecurityException is thrown, so open must be called again
     * once permission is granted.
     */
    public void open(Context context) throws SecurityException {
    	
    	UTIL.fnAbrirFuncao("iniciarComunicacao", 2, new String[]{""});
    	
    	// Find all available drivers from attached devices.
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbSerialProber usbDefaultProber = UsbSerialProber.getDefaultProber();
        for (final UsbDevice device : usbManager.getDeviceList().values()) {
            
            // probeDevice returns null for devices that no known driver supports, and those
            // devices are skipped.
            final UsbSerialDriver driver = usbDefaultProber.probeDevice(device);
            if (driver == null) {
                continue;
            } else {
	            // Open a connection to the driver's first port.
	            usbSerialPort = driver.getPorts().get(0);
	            final UsbDeviceConnection usbConnection = usbManager.openDevice(driver.getDevice());
	            // The permission broadcast uses INTENT_ACTION_GRANT_USB. If the connection is null
	            // while permission exists, the else branch still runs, and the catch below handles
	            // the failed open.
	            if (usbConnection == null && usbPermission == UsbPermission.Unknown && !usbManager.hasPermission(driver.getDevice())) {
	                final PendingIntent usbPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(INTENT_ACTION_GRANT_USB), 0);
	                usbManager.requestPermission(driver.getDevice(), usbPermissionIntent);
	                throw new SecurityException("Usuário não tem permissão para acessar dispositivo");
	            } else {
	            	
		            try{
		                usbSerialPort.open(usbConnection);
		                usbSerialPort.setParameters(115_200, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
		                usbIoManager = new SerialInputOutputManager(usbSerialPort, this);
		                // The manager runs on its own thread and delivers data through onNewData.
		                // shutdown lets the manager run on and ends the thread when it stops.
		                ExecutorService executor = Executors.newSingleThreadExecutor();
		                executor.submit(usbIoManager);
		                executor.shutdown();
		                
		                UTIL.fnSairFuncao("iniciarComunicacao", 2, 1);
		                
		            } catch (final Exception e) {
		                // Errors are audited rather than rethrown. The constructor then returns
		                // with usbSerialPort and usbIoManager set to null.
		                disconnect();
		                e.printStackTrace();
		                UTIL.fnAuditar("Erro iniciar comunicacao: " + e.getMessage(), 3);
		            }
	            }
            }
        }
    }

    /**
     * The manager is stopped before the port is closed, so its thread stops working the port
     * first. After this, write on the null port fails and is passed to onRunError.
     */
    private void disconnect() {
        if (usbIoManager != null) usbIoManager.stop();
        usbIoManager = null;
        
        SatCr.removerInstanciaComunicacao();
        
        try {
            if(usbSerialPort != null && usbSerialPort.isOpen()) usbSerialPort.close();
        } catch (IOException ignored) {
        }
        usbSerialPort = null;
    }

    @Override
    public byte[] read( int divisor ) {

        int timeoutSat = 5000;
        try {

            long timeout = System.currentTimeMillis( ) + timeoutSat; // Prazo limite da leitura.
            List<Byte> byteList = new ArrayList<>();

            while( timeout > System.currentTimeMillis( ) ) {

                // wait releases the lock while it sleeps, so onNewData can queue the next chunk.
                synchronized( incomingData ) {

                    if( incomingData.size() > 0 ) { // Se há dados amontoados...
                        byte[] tempByte = incomingData.remove(0); // Consome o dado mais antigo.

                        for( byte b : tempByte ) { // Insere todos os bytes (1, 2, 3, ...)
                            byteList.add( b );
                        }

                        // This wait is the gap timer that decides whether the response is
                        // complete. onNewData never calls notify, so each wait runs its full time.
                        incomingData.wait( timeoutSat / divisor ); // Dorme até que o dados amontoem de novo.

                        if( incomingData.size( ) == 0 ) { // Sem dados amontoados = acabaram os dados.

                            //Retorna valores capturados.
                            return ArrayUtils.toPrimitive(byteList.toArray(new Byte[byteList.size()]));
                        }
                    }
                    else {
                        incomingData.wait( timeoutSat / divisor ); // Dorme até que o dados amontoem de novo.
                    }
                }
            }
        }
        catch (InterruptedException e) { e.printStackTrace( ); }

        UTIL.fnAuditar("Timeout na leitura do retorno SAT", 2);
        return new byte[0];
    }

    @Override
    public void write(byte[] bytes) {
        try {
            // Blocks for at most WRITE_WAIT_MILLIS.
            usbSerialPort.write(bytes, WRITE_WAIT_MILLIS);
        } catch (Exception e) {
            onRunError(e);
        }
    }

    @Override
    public void onNewData(byte[] data) {
        synchronized ( incomingData )  {
            if(data != null) {
                incomingData.add(data);
            }
        }
    }

    @Override
    public void onRunError(Exception e) {
    	
    	UTIL.fnAuditar("Erro ao executar comando: " + e.getMessage(), 2);
    	
    	// With no port open, the reported exception is replaced so the stack trace names the
    	// missing device.
    	if(usbSerialPort == null) e = new TelleviaException( -1, "O dispositivo SAT não foi detectado" );
    	
    	e.printStackTrace();
    	disconnect();
    }
}
