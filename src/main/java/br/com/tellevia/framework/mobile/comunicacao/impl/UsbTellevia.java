package br.com.tellevia.framework.mobile.comunicacao.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
* <b>Descrição:</b><br><blockquote>
* Todo e qualquer codigo relativo a conexão via USB deverá
* ser implementado aqui.
* </blockquote>
* 
* <b>Parâmetros: </b><i>(trecho colocado em getParameter(String parametro))</i><br><blockquote>
*-------------------------------------------------------------------------<br>
* PARÂMETRO    | DESCRICAO                                                <br>
*--------------+----------------------------------------------------------<br>
* NOME         | Nome usado para geração de log diferenciado entre aparelhos. <br>
* TIMEOUT      | Tempo, em milisegundos, para dar timeout de IO.              <br>
*-------------------------------------------------------------------------<br>
*</blockquote>
* 
* <b>Tipo de Retorno:</b>
* <blockquote>
*   (Sem Retorno)
* </blockquote>
* 
* <b>Sequência de operações:</b>
* <blockquote>
*   (Sem Sequência de operações)
*</blockquote>
* 
* <b>Log:</b><blockquote>
* Fabricante em comunicacao eh [USB]
* </blockquote>
* 
* @see AComunicacao
*/
public class UsbTellevia extends AComunicacao {

	/**
	 * 0 means not configured; the constructor and setParameter both turn it into 6000 ms. It is
	 * the bulkTransfer timeout for writes and the total wait in lerDados.
	 */
	int iTimeout = 0;

	private Context usbContext;
	private UsbEndpoint mReadEndpoint;
	private UsbEndpoint mWriteEndpoint;
	private UsbDevice mDevice;
	private UsbDeviceConnection mConnection;
	private UsbManager mManager;

	private UsbInterface mControlInterface;
	private UsbInterface mDataInterface;
	private UsbEndpoint mControlEndpoint;
	private String originLog = "USB";

	protected byte[] mWriteBuffer;
	protected byte[] mReadBuffer;
	
	protected final Object mReadBufferLock = new Object();
	protected final Object mWriteBufferLock = new Object();

	protected boolean mEnableAsyncReads = true;

	/**
	* <b>Descrição:</b><br>
	* <blockquote>
	* Construtor da classe.&nbsp;<br>
	* Parâmetros necessários:&nbsp;<br>
	* <br>
	*-------------------------------------------------------------------------<br>
	* PARÂMETRO    | DESCRICAO                                                <br>
	*--------------+----------------------------------------------------------<br>
	* TIPO         | Utilizado para escolha de classe concreta pela interface.<br>
	* NOME         | Nome usado para geração de log diferenciado entre aparelhos.<br>
	* TIMEOUT      | Tempo, em milisegundos, para dar timeout de IO.          <br>
	*-------------------------------------------------------------------------<br>
	*</blockquote>
	* <b>Tipo de Retorno:</b>
	* <blockquote>nada.</blockquote>         
	* 
	* @param mpComunicacao - Map onde constará os parâmetros para configuração da porta de conexao USB serial (data).
	* 
	*/
	public UsbTellevia( Context context, Map<String, String> mpComunicacao) {
		// The constructor declares no throws clause yet rethrows TelleviaComunicacaoException, so
		// that type is unchecked and callers are not forced to handle it.
		try {
		// Same naming rule as the socket class: "##CAIXA1" becomes "USB_CAIXA1". With no NOME key,
		// originLog becomes null.
		this.originLog = (String) mpComunicacao.get("NOME");
		if(this.originLog != null && this.originLog.startsWith("##")){
			this.originLog = "USB_" + this.originLog.substring(2);
		}
		
		log(1,"Entrada de criacao");

			Iterator<String> itKeys = mpComunicacao.keySet().iterator();
		
		// setParameter here only acts on TIMEOUT, so other keys such as HOST are accepted and
		// silently ignored.
		while( itKeys.hasNext() ){
			String key = (String) itKeys.next();
			
			//Ignorando os parâmetros desnecessarios...
			if( key.equals("NOME") || key.equals("TIPO") ){
				continue;
			}
			
			setParameter( key, (String) mpComunicacao.get( key ));
		}
		
			if( this.iTimeout == 0 ){
				this.iTimeout = 6000;
		}

		
		setContext(context);
		
		log(16,"Saida de criacao");
		} catch( TelleviaComunicacaoException dce ){
			log(65536,"Criacao nao pode ser realizada [Causa: "+ dce.getMessage() +"]");
			throw dce;
		} catch( Exception e ){
			log(65536,"Erro nos parametros de inicializacao! [Causa: "+ e.getMessage() +"]");
			throw new TelleviaComunicacaoException("Erro nos parametros de inicializacao! [Causa: "+ e.getMessage() +"]");
		}
	}
	
	/**
	* <b>Descrição: </b><br>
	* <blockquote>
	* Inicia a conexão com a porta USB;
	* </blockquote>
	* 
	* @see br.com.tellevia.framework.mobile.comunicacao.AComunicacao#iniciar()
	*/
	public void iniciar()throws TelleviaComunicacaoException{
		
		log(1,"Iniciando comunicacao com a porta USB");

			// usbContext must already be set; the constructor does this. fnListarDispositivoUSB
			// must leave mDevice set, because requestPermission and openDevice both use it.
			mManager = (UsbManager) usbContext.getSystemService(Context.USB_SERVICE);

			fnListarDispositivoUSB(mManager);
			
			PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this.usbContext, 0, new Intent(this.usbContext.getPackageName() + ".USB_PERMISSION"), 0);
			// Without permission yet, it is asked for and iniciar fails until the user has granted it.
			if (!mManager.hasPermission(mDevice)) {
				mManager.requestPermission(mDevice, mPermissionIntent);
				throw new TelleviaComunicacaoException("Permissao de acesso a porta USB solicitada");
			}

			mConnection = mManager.openDevice(mDevice);

			boolean opened = false;
			try {
				// The device must expose interface 0 for control and interface 1 for data. On the
				// data interface, endpoint 1 is used for reading and endpoint 0 for writing.
				// Claiming with force true detaches any kernel driver bound to the interface.
				mControlInterface = mDevice.getInterface(0);
				if (!mConnection.claimInterface(mControlInterface, true)) { 
					throw new TelleviaComunicacaoException("Erro ao realizar abertura de comunicacao USB");
				}

				mControlEndpoint = mControlInterface.getEndpoint(0);

				mDataInterface = mDevice.getInterface(1);
				if (!mConnection.claimInterface(mDataInterface, true)) {
					throw new TelleviaComunicacaoException("Erro ao realizar abertura de comunicacao USB");
				}

				mReadEndpoint = mDataInterface.getEndpoint(1);
				mWriteEndpoint = mDataInterface.getEndpoint(0);

				opened = true;

			} finally {
				// On failure mConnection is closed and cleared, so isConnected reports false and
				// fechar treats the port as closed.
				if (!opened) {
					if (mConnection != null) {
						mConnection.close();
					}
					mConnection = null;
				}
			}
	}
	
	/**
	* <b>Descrição: </b><br>
	* <blockquote>
	* Fecha a conexão com a porta USB;
	* </blockquote>
	* 
	* @see br.com.tellevia.framework.mobile.comunicacao.AComunicacao#fechar()
	*/
	public void fechar() throws TelleviaComunicacaoException{
		
		log(1,"Encerrando comunicacao com a porta USB");

		try {
			// Closing a port that is already closed, or was never opened, throws, and the inner
			// message is replaced by a generic one.
			if (mConnection != null) {
				mConnection.close();
				mConnection = null;
			} else {
				throw new TelleviaComunicacaoException("Porta USB ja fechada");
			}
		} catch (TelleviaComunicacaoException e) {
			throw new TelleviaComunicacaoException("Erro ao encerrar a conexao com a porta USB");
			}
	}
	
	/**
	* <b>Descrição: </b><br>
	* <blockquote>
	* Escreve dados na porta USB.
	* </blockquote>
	* 
	* @see br.com.tellevia.framework.mobile.comunicacao.AComunicacao#escreverDados(String)
	*/
	public boolean escreverDados( String dados ) throws TelleviaComunicacaoException{
		log(1,"Realizando escrita na porta USB");

		boolean bRetorno = false;
		try {
			
			//
			// Enviando os dados COM fluxo de controle... de 25KB em 25KB
			int iTamanhoBytes;
			int iQuantidadeBytes;
			int iControleFluxo = 25000; // 25KB
			int iControle;
			int iControleEscrita;
			// The text is always encoded as ISO-8859-1, since there is no CHARSET key here. Unlike
			// the socket class, no line feed is appended.
			byte [] btBytes = dados.getBytes("ISO-8859-1");

			iTamanhoBytes = btBytes.length;

			// Up to 24999 bytes go out in one bulkTransfer. A result of zero or less counts as a
			// failure.
			if (iTamanhoBytes < iControleFluxo) {
				iQuantidadeBytes = mConnection.bulkTransfer(mWriteEndpoint, btBytes, iTamanhoBytes, iTimeout);
				if (iQuantidadeBytes > 0) {
					bRetorno = true;
				} else {
					throw new TelleviaComunicacaoException("Erro ao realizar escrita na porta USB");
				}
				log(1, "Quantidade de bytes escritos = [" + iQuantidadeBytes+"]");
			} else {
				// From 25000 bytes on, each transfer sends up to 25000 bytes and advances by the
				// count bulkTransfer reports, with a 250 ms pause after each one. An interrupted
				// pause aborts the write.
				int i, j = 0;
				iControle = 0;
				iControleEscrita = iControleFluxo;
				while (iControle < iTamanhoBytes) {
					byte[] btBytesAux = new byte[iControleFluxo];
					for (i = iControle; (i < iControleEscrita) && (i != iTamanhoBytes); i++) {
						btBytesAux[j] += btBytes[i];
						j++;
					}
					int iTamanhoBytesAux = j;
					iQuantidadeBytes = mConnection.bulkTransfer(mWriteEndpoint, btBytesAux, iTamanhoBytesAux, iTimeout);
					if(iQuantidadeBytes > 0){
						bRetorno = true;
						iControle += iQuantidadeBytes;
						iControleEscrita += iQuantidadeBytes;
						j = 0;
					} else {
						throw new TelleviaComunicacaoException("Erro ao realizar escrita na porta USB");	
					}
					try{
						Thread.sleep(250);
					}catch(Exception e){
						throw new TelleviaComunicacaoException("Timeout para escrita na porta USB");
					}
					log(1, "Quantidade de bytes escritos = [" + iQuantidadeBytes+"]");
				}
			}
		} catch (TelleviaComunicacaoException dce) {
			// Inner exceptions are wrapped again, so messages arrive prefixed with "Erro na
			// comunicacao: ".
			throw new TelleviaComunicacaoException("Erro na comunicacao: " + dce.getMessage());
		} catch (Exception e) {
			throw new TelleviaComunicacaoException("Erro na comunicacao: " + e.getMessage());
		}
		
		return bRetorno;
	}

	@Override
	/**
	* <b>Descrição:</b><br>
	* <blockquote>
	* Lê os dados da porta USB, aguardando até o timeout configurado
	* pela chegada do retorno da leitura dos dados.
	* </blockquote>
	* 
	* <b>Parâmetros:</b>
	*  <blockquote>
	* @param bufferLeitura - Objeto onde os dados serão guardados.
	*</blockquote>
	* 
	* <b>Tipo de Retorno:</b>
	*   <blockquote>
	* Retorna <i>true</i> caso o buffer de leitura informado
	* não seja vazio.
	* </blockquote>
	* 
	* @return boolean.
	*/
	public boolean lerDados(char[] bufferLeitura) throws TelleviaComunicacaoException{
		log(1,"Realizando leitura na porta USB");

		boolean bRetorno = false;
		int iLenLeitura;

		byte[] btLeitura = new byte[bufferLeitura.length];

		try {
			
			// Each bulkTransfer waits up to 1000 ms. The loop stops at the first call that returns
			// data or once iTimeout ms have passed. The whole buffer is converted, not just the
			// bytes received.
			long lTimeout = System.currentTimeMillis() + iTimeout;
			while(lTimeout > System.currentTimeMillis()){
	
				if(mConnection.bulkTransfer(mReadEndpoint, btLeitura, btLeitura.length, 1000) > 0){
					for(int i=0; i < btLeitura.length; i++){
						// Negative bytes are shifted by 256, e.g. -23 (0xE9) becomes char 233.
						// Non-negative bytes are copied as they are.
						if(btLeitura[i] < 0){
							bufferLeitura[i] = (char) (btLeitura[i] + 256 );
						} else{
							bufferLeitura[i] = (char) btLeitura[i];
						}
					}
			        
					break;
				}
			}
			
			// The result depends only on the buffer length. Any non-empty buffer gives true, even
			// when nothing arrived before the timeout.
			iLenLeitura = bufferLeitura.length;
		} catch (TelleviaComunicacaoException dce) {
			throw new TelleviaComunicacaoException("Erro na comunicacao: " + dce.getMessage());
		} catch (Exception e) {
			throw new TelleviaComunicacaoException("Erro na comunicacao: " + e.getMessage());
		}				
		
		if (iLenLeitura > 0){
			bRetorno = true;
		}
		return bRetorno;
	}
	
	/**
	* <b>Descrição: </b><br>
	* <blockquote>
	* Seta o valor do parâmetro indicado pela <i>chave</i> 
	* informada.<br>
	* <br>
	*-------------------------------------------------------------------------<br>
	* PARÂMETRO    | DESCRICAO                                                <br>
	*--------------+----------------------------------------------------------<br>
	* NOME         | Nome usado para geração de log diferenciado entre aparelhos.<br>
	* TIMEOUT      | Tempo, em milisegundos, para dar timeout de IO.          <br>
	*-------------------------------------------------------------------------<br>    
	*</blockquote>
	* 
	* @param chave - Chave identificadora do parâmetro a ser definido.
	* @param configuracao - Valor do parâmetro a ser definido.
	* @throws TelleviaComunicacaoException - Um erro ocorreu durante a execução.
	*/
	public void setParameter(String chave, String configuracao) throws TelleviaComunicacaoException{
		try{
			log(257,"Definindo um parametro ["+ configuracao +"]");
			// Only TIMEOUT is handled; any other key is ignored without error. "0" becomes 6000
			// ms. A negative value is stored and then rejected. Non-numeric text fails in
			// Integer.valueOf and is wrapped.
			if( chave.equals("TIMEOUT") ){
				this.iTimeout = Integer.valueOf(configuracao);
				if( this.iTimeout == 0 ){
					this.iTimeout = 6000;
				}
				if( this.iTimeout < 0 ){
					throw new TelleviaComunicacaoException("[USB] Parametro TIMEOUT invalido");
				}
			}
		} catch( TelleviaComunicacaoException dce ){
			log(65536,"Erro ao retornar o valor da chave '"+ chave +"'! [Causa: "+ dce.getMessage() +"]");
			throw dce;
		} catch( Exception e ){
			log(65536,"Erro nos parametros de configuracao! [Causa: "+ e.getMessage() +"]");
			throw new TelleviaComunicacaoException("Erro nos parametros de configuracao! [Causa: "+ e.getMessage() +"]");
		}
	}
	
	/**
	* <b>Descrição: </b><br>
	* <blockquote>
	* Recupera o valor do parâmetro indicado pela <i>chave</i> 
	* informada.<br>
	* <br>
	*-------------------------------------------------------------------------<br>
	* PARÂMETRO    | DESCRICAO                                                <br>
	*--------------+----------------------------------------------------------<br>
	* NOME         | Nome usado para geração de log diferenciado entre aparelhos.<br>
	* TIMEOUT      | Tempo, em milisegundos, para dar timeout de IO.          <br>
	*-------------------------------------------------------------------------<br> 
	*</blockquote>        
	* 
	* @param chave - String - chave identificadora do parâmetro.
	* 
	* @return String - Valor cadastrado da <i>chave</i> informada.
	* 
	* @throws TelleviaComunicacaoException - Um erro ocorreu durante a execução.
	*/
	public String getParameter(String chave) throws TelleviaComunicacaoException{
		String strReturn = null;
		try{
			log(257,"Retornando o valor da chave ["+ chave +"]");
			// Any key other than TIMEOUT returns null.
			if( chave.equals("TIMEOUT") ){
				strReturn = this.iTimeout+"";
			}
			return strReturn;
		} catch( TelleviaComunicacaoException dce ){
			log(65536,"Erro ao retornar o valor da chave '"+ chave +"'! [Causa: "+ dce.getMessage() +"]");
			throw dce;
		} catch( Exception e ){
			log(65536,"Erro nos parametros de configuracao! [Causa: "+ e.getMessage() +"]");
			throw new TelleviaComunicacaoException("Erro nos parametros de configuracao! [Causa: "+ e.getMessage() +"]");
		}
	}

	public void setContext(Context context) throws TelleviaComunicacaoException{
		this.usbContext = context;
	}
	
	@Override
	public boolean isConnected() throws TelleviaComunicacaoException{

		try {
			// Reports only whether a connection object is held. It is set by a successful iniciar
			// and cleared by fechar or by a failed iniciar.
			if (mConnection != null) {
				return true;
			} else {
				return false;
			}
		} catch (TelleviaComunicacaoException e) {
			throw new TelleviaComunicacaoException("Erro na conexao da porta USB");
		}

	}
	
	/**
	* <b>Descrição:</b><br>
	* <blockquote>
	*   Método para impressão de Qrcode.
	* </blockquote>
	* 
	* @param qrCode - String.
	* @throws TelleviaComunicacaoException - Um erro ocorreu durante a execução.
	*/
	public void escreverQrCode(String qrCode)
			throws TelleviaComunicacaoException {
		
	}
	
	public void fnListarDispositivoUSB(UsbManager usbManager) {

		try {
			// Takes the first device that passes the id test, in the iteration order of
			// getDeviceList, which a HashMap does not define. If none passes, the exception is
			// raised only when mDevice is still unset, so a device found by an earlier call is
			// kept.
			HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
			Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
			UsbDevice usbDevice;
			while (deviceIterator.hasNext()) {
				usbDevice = deviceIterator.next();

				if (usbDevice != null) {
					if ((usbDevice.getProductId() == 5) && (usbDevice.getVendorId() == 9144) || (usbDevice.getVendorId() == 1208)) {
						mDevice = usbDevice;
						break;
					}
				}
			}

			if (mDevice == null) {
				throw new TelleviaComunicacaoException("Nao existem dispositivos conectados");
			}

		} catch (TelleviaComunicacaoException dce) {
			throw new TelleviaComunicacaoException("Erro ao efetuar comunicacao com porta USB: " + dce.getMessage());
		}
	}

	@Override
	public boolean escreverDados(byte[] dados)
			throws TelleviaComunicacaoException {
		// TODO Metodo a ser criado.
		return false;
	}
}
