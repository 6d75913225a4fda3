/*
 * Drives a printer link over one of three backends chosen by the TIPOSERIAL setting: an FTDI USB
 * device through D2xxManager (TELLEVIA, the default), the fixed port /dev/ttyS1 through SerialPort
 * (NONUS), or the JBInterface printer library (DASCOM). The constructor passes each map entry to
 * setParameter, checks the resulting settings and stores the Android context, and iniciar then
 * opens the chosen backend, which the write and read methods need first. Text and QR output branch
 * on the backend, while lerDados reads only from the FTDI device. Connection state is just the
 * ftdiDev and output handles, which isConnected tests and fechar clears.
 */
package br.com.tellevia.framework.mobile.comunicacao.impl;

import android.content.Context;

import android_serialport_api.SerialPort;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;

import com.example.printer_demo_58mm.JBInterface;
import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * @see AComunicacao
 * 
 */
public class SerialTellevia extends AComunicacao {
	/**
	 * Id serial de classe
	 */
	private static final long serialVersionUID = -91621607801385675L;
	
	// atributos de configuracao de serial
	private int porta = -1;
	/**
	 * -1 marks the speed as unset; setParameter accepts only 0x2580 (9600) and 0x1C200 (115200).
	 */
	private int baud = -1;
	/**
	 * Milliseconds; bounds the polling loop in lerDados.
	 */
	private int timeout = 6000; // timeout default de 6 segundos
	/**
	 * Every method compares this by exact string, so a value outside the three known names, set
	 * later through setParameter, makes escreverDados throw.
	 */
	private String tipoSerial = "TELLEVIA";
	/**
	 * Holds the FTDI flag handed to setFlowControl; getParameter maps it back to its name.
	 */
	private short flowControl = 0;
	private byte dataBit = 8;
	/**
	 * "1" is stored as 0 and "2" as 2, the codes handed to setDataCharacteristics.
	 */
	private byte stopBit = 0;
	private byte parity = 0;
			
	private D2xxManager ftdiMan;
	/**
	 * Non-null only between a successful TELLEVIA iniciar and fechar; fechar also locks on it.
	 */
	private FT_Device ftdiDev;
	private int devCount;
	private Context context;	
	private byte[] bufferRead = new byte[2048];
	
	private SerialPort serialDev;
	/**
	 * Set by the NONUS and DASCOM branches of iniciar; a non-null stream alone makes isConnected
	 * report true.
	 */
	private OutputStream output;
	
	/**
	 * Construtor da classe - Apenas atualiza o mapa de parametros e chama a 
	 * funcao setParameter() para configurar corretamente os atributos
	 * 
	 * @param context Contexto de aplicacao android SO 
	 * @param mpComunicacao Mapa de parametro de comunicacao
	 * @throws TelleviaComunicacaoException
	 * 
	 */
	public SerialTellevia(Context context, Map<String,String> mpComunicacao)
		throws TelleviaComunicacaoException {

		try {
		// seta nome de comunicacao para LOG
			originLog = mpComunicacao.get("NOME");
			// protecao de nome nulo de comunicacao
			if ((originLog!=null)&&(originLog.startsWith("##"))) {
				// A "##" prefix is replaced, e.g. "##IMP" becomes "SERIAL_IMP"; other names are
				// kept as given.
				originLog = "SERIAL_" + originLog.substring(2);
			}
			
			// Logging runs before the null-context check, so the log already carries the origin
			// name set above.
			log(1,"Entrada de criacao.");
			
			if(context == null)
				throw new TelleviaComunicacaoException("Impossivel de criar a Comunicacao SERIAL. Parametro Context NULO!");
			
			// NOME and TIPO are skipped because they were handled above or are not settings. Map
			// order is arbitrary, so checks across parameters wait until after the loop; PORTA is
			// required here even for NONUS and DASCOM, which never read it.
			Iterator<String> itKeys = mpComunicacao.keySet().iterator();
			String key;
			
		// percorre os nomes de parametros e chamada a funcao setParameter() de
		// cada um atualizando os atributos corretamente
			while (itKeys.hasNext()) {
				key = itKeys.next();
				if (key.equals("NOME") || key.equals("TIPO"))
					continue;
				setParameter(key, mpComunicacao.get(key));
			}
			
		// validacao dos parametros obrigatorios na configuracao
		// de uma comunicacao serial
			if(!tipoSerial.equals("NONUS") && !tipoSerial.equals("TELLEVIA") && !tipoSerial.equals("DASCOM"))
				throw new TelleviaComunicacaoException(
						"Parametro Obrigatorio TIPOSERIAL nao encontrado ou esta mal formatado!");
			else if (porta < 0)
				throw new TelleviaComunicacaoException(
						"Parametro Obrigatorio PORT nao encontrado ou esta mal formatado!");
			else if (baud <= 0)
				throw new TelleviaComunicacaoException(
						"Parametro Obrigatorio VELOCIDADE nao encontrado ou esta mal formatado!");
			else if (timeout <= 0)
				throw new TelleviaComunicacaoException(
						"Parametro TIMEOUT esta mal formatado!");

		// define o context dessa instancia de comunicacao				
			setContext(context);
						
			log(16,"Saida de criacao.");			
		}
		catch (TelleviaComunicacaoException dce) { 
			log(65536,"Criacao nao pode ser realizada [Causa: " + dce.getMessage() + "]");
			throw dce; 
		}
		catch (Exception e) { 
			// Catches failures outside setParameter's own wrapping, such as a null map, and turns
			// them into the framework exception.
			log(65536,"Erro nos parametros de inicializacao! [Causa: " + e.getMessage() + "]");
			throw new TelleviaComunicacaoException(
					"Erro nos parametros de inicializacao! [Causa: "+e.getMessage()+"]");
		}		
	}

	@Override
	public void iniciar() throws TelleviaComunicacaoException {
		try {
			// Calling iniciar again first closes the current link, so it reopens rather than
			// stacking handles.
			if (isConnected())
				fechar();
			if(tipoSerial.equals("TELLEVIA")){
			
				ftdiMan = D2xxManager.getInstance(context);	
				devCount = ftdiMan.createDeviceInfoList(context);
				
				if (devCount > 0) {
					// porta is a zero-based index into the device list just built, e.g. 0 opens
					// the first FTDI device found; the line settings are applied right after
					// opening.
					ftdiDev = ftdiMan.openByIndex(context, porta);
					configuraParametros();
				} else
					throw new TelleviaComunicacaoException(
							"Erro ao tentar iniciar a comunicacao! Nao foi encontrado um canal USB valido!");			
			}
			else if(tipoSerial.equals("NONUS")){
				// The device path is fixed, so porta is ignored here and only baud is used.
				serialDev = new SerialPort(new File("/dev/ttyS1"), baud, 0);
				output = serialDev.getOutputStream();
			}
			else if(tipoSerial.equals("DASCOM")){
				JBInterface.initPrinter();
				output = JBInterface.getOutput();
			}
		} catch(TelleviaComunicacaoException dce) { 
			// fechar releases whatever was opened before the failure, then the error is rethrown.
			fechar(); 
			log(65536,dce.getMessage());
			throw dce;
		} catch (Exception e) { 
			fechar();
			log(65536, "O Stream nao pode ser aberto corretamente! [Causa: " + e.getMessage() +" - "+e.getLocalizedMessage()+ "]");
			throw new TelleviaComunicacaoException(
					"O Stream nao pode ser aberto corretamente! [Causa: " + e.getMessage() +" - "+e.getLocalizedMessage() + "]");
		}
	}

	@Override
	public void fechar() throws TelleviaComunicacaoException {		
		
		// ftdiDev takes precedence; the serial output and port are closed only when no FTDI device
		// is open. The handles are cleared, so isConnected then reports false.
		if(ftdiDev != null){
			// Closing under the device lock keeps it from interleaving with other code
			// synchronized on the same device.
			synchronized (ftdiDev) {
				if (ftdiDev.isOpen())
					ftdiDev.close();
			}
			ftdiDev = null;
		}else if(serialDev != null)
			try {
				// The stream is closed before its port; on IOException the handles stay set.
				output.close();
				serialDev.close();
				serialDev = null;
				output = null;
			} catch (IOException e) {
				throw new TelleviaComunicacaoException(e.getMessage());
			}
	}

	@Override
	public boolean escreverDados(String dados) throws TelleviaComunicacaoException {
		
		try {
			if(tipoSerial.equals("TELLEVIA")){
				// The latency timer is reset before every write.
				ftdiDev.setLatencyTimer((byte)16);
				
				byte[] OutData = dados.getBytes("ISO8859-1");			
				// ISO8859-1 gives one byte per char, so dados.length() equals OutData.length;
				// "Olá" is 3 chars and 3 bytes.
				int dadosEscritos = ftdiDev.write(OutData, dados.length());
				// A zero or negative count from the driver is treated as a failed write.
				if(dadosEscritos<=0)
					throw new TelleviaComunicacaoException(
							"Nao foi possivel escrever os dado no Stream! Favor rever sua "
							+ "conexao! (Dados Escritos = " + dadosEscritos + ")");
			}
			else if(tipoSerial.equals("NONUS")){
				
				// An exact four-newline feed is written raw, because splitting it on "\n" would
				// give an empty array and print nothing.
				if(dados.equals("\n\n\n\n")) {
						output.write(10);
						output.write(10);
						output.write(10);
						output.write(10);					
				}else{
					// split drops trailing empty strings: "A\n\nB\n" gives ["A","","B"], so the
					// inner empty line prints as a blank line and the final newline adds none.
					String[] envioLinhaLinha = dados.split("\n");					
					for(int i = 0; i < envioLinhaLinha.length; i++){
						// A line made only of the 32-underscore marker becomes the raster rule
						// from printLine.
						if(envioLinhaLinha[i].equals("________________________________")){														
							printLine();
						}else if(envioLinhaLinha[i].contains("________________________________")){
							// The marker is cut out of mixed lines:
							// "________________________________Total" gives ["", "Total"], a rule
							// then "Total"; "Total________________________________" gives only
							// ["Total"].
							String[] linhas = envioLinhaLinha[i].split("________________________________");
							for(int j = 0; j < linhas.length; j++){
								if(linhas[j].equals("")){
									printLine();
								}else{
									output.write(linhas[j].getBytes());
								    output.write("\n".getBytes());
								    // Each text line is followed by a 150 ms pause.
								    Thread.sleep(150);
								}
							}														
						} else {
							// The literal text "null" is removed only on this plain path, e.g.
							// "Nome: null" prints "Nome: "; getBytes() here uses the platform
							// default charset, not ISO8859-1.
							output.write(envioLinhaLinha[i].replace("null", "").getBytes());
						    output.write("\n".getBytes());
						    Thread.sleep(150);
						}
					}
				}				
			}
			else if(tipoSerial.equals("DASCOM")){
				// DASCOM passes the whole string to the library with no line splitting.
				JBInterface.printLatinText(dados);
			}
			else
				throw new TelleviaComunicacaoException("O dispositivo esta invalido ou desconectado!");
		} catch(TelleviaComunicacaoException dce) { 
			log(65536,dce.getMessage());
			throw dce;
		} catch (Exception e) {
			log(65536,"Nao foi possivel escrever os dados no Stream! [Causa: " + e.getMessage() + "]");
			throw new TelleviaComunicacaoException("Nao foi possivel escrever os dados no Stream! [Causa: " + e.getMessage() + "]");
		}
		// Reached only when no branch threw, so the result is always true.
		return true;
	}
	
	@Override
	public boolean lerDados(char[] bufferLeitura) throws TelleviaComunicacaoException {
		
		boolean bRetorno = false;
		// iIndice is the write position in bufferLeitura; iQtdReadFail counts empty polls over the
		// whole call and is never reset.
		int iIndice = 0, iQtdAvaliable, iQtdRead = 0, iQtdReadFail = 0;
		
		try {
			if(tipoSerial.equals("TELLEVIA")){
				
				try {
					if (ftdiDev.isOpen()) { // o dispositivo esta aberto?
						// Absolute deadline, e.g. now plus the default 6000 ms.
						long lTimeout = System.currentTimeMillis() + timeout;
						while (lTimeout > System.currentTimeMillis()) { // espera ate que o disp. adquira outro valor.
							
							iQtdAvaliable = ftdiDev.getQueueStatus();
							if (iQtdAvaliable > 0) {
									byte btLeitura[] = new byte[iQtdAvaliable];
									// Reads exactly the bytes the queue reported, in a new array
									// per poll.
									iQtdRead += ftdiDev.read(btLeitura, iQtdAvaliable);
									if (iQtdRead > 0) {
										// The 0xFF mask maps each byte to 0–255, so byte -1
										// becomes char 255 instead of a negative value.
										for (int i = 0; i < btLeitura.length; i++, iIndice++)
											bufferLeitura[iIndice] = (char) (btLeitura[i] & 0xFF);
										
										// Houve uma leitura de dados
										bRetorno = true;
									}
							} else {
								// Nao foi possivel realizar ate 10 tentativas de leitura
								if(++iQtdReadFail >= 10)
									break;

								// Each empty poll sleeps 50 ms and the tenth ends the loop, so an
								// idle line returns false after about 500 ms of sleeping, well
								// inside the default timeout.
								Thread.sleep(50);
							}
						} // timeout
					} // dev.isOpen()
				} catch (Exception e) {
					// Any failure, including a bufferLeitura too small for the data, is reported
					// with this one generic message and no cause.
					throw new TelleviaComunicacaoException(
							"Erro encontrado: Falha ao realizar leitura");
				}
			}
			else
				throw new TelleviaComunicacaoException("Erro encontrado: Dispositivo nao suportado para realizar leitura");
		} catch(TelleviaComunicacaoException e) {
			throw e;
		}
		
		// True when at least one read copied bytes; a closed device gives false without reading.
		return bRetorno;
	}
	
	@Override
	public boolean escreverDados(byte[] dados) throws TelleviaComunicacaoException {
		return false;
	}
	
	@Override
	public void setParameter(String chave, String valor)
			throws TelleviaComunicacaoException {
		try {
			// The log shows the value, not the key.
			log(257,"Definindo um parametro [" + valor + "]");
			
			if (chave.equals("PORTA")) {
				// parseInt throws NumberFormatException on null or non-numeric text; the catch
				// below wraps it.
				porta = Integer.parseInt(valor);
				if (porta < 0)
					throw new TelleviaComunicacaoException(
							"[SERIAL] Parametro PORT[" + porta + "] esta mal formatado!");				
			}
			else if (chave.equals("VELOCIDADE")) {
				baud = Integer.parseInt(valor);
				if(baud<=0)
					throw new TelleviaComunicacaoException(
							"[SERIAL] Parametro VELOCIDADE[" + baud + "] esta mal formatado!");

				// A positive but unlisted speed such as "4800" passes the check above and is
				// rejected here.
				switch (baud) {
				case 0x00002580:
				case 0x0001c200: break;
				default: // baud desconhecido
					throw new TelleviaComunicacaoException(
							"[SERIAL] O Valor do parametro VELOCIDADE nao existe![" + baud + "]");
				}
			}
			else if (chave.equals("TIMEOUT")) {
				timeout = Integer.parseInt(valor);
				if(timeout <= 0)
					throw new TelleviaComunicacaoException(
							"[SERIAL] Parametro TIMEOUT[" + timeout + "] esta mal formatado!");
			}
			else if (chave.equals("CONTROLEFLUXO")) {
				if (valor == null)
					throw new TelleviaComunicacaoException(
							"[SERIAL] Parametro CONTROLEFLUXO nulo!");
				else if (valor.equals("NENHUM"))
					flowControl = 0;
				else if (valor.equals("XONXOFF"))
					flowControl = 0x00000400;
				else if (valor.equals("RTSCTS"))
					flowControl = 0x00000100;
				else
					throw new TelleviaComunicacaoException(
							"[SERIAL] Parametro CONTROLEFLUXO[" + valor + "] esta mal formatado!");
			}
			else if (chave.equals("DATABIT")) {
				if (valor == null)
					throw new TelleviaComunicacaoException(
							"[SERIAL] Parametro DATABIT nulo!");
				else if (valor.equals("8"))
					dataBit = 8;
				else if (valor.equals("7"))
					dataBit = 7;
				else
					throw new TelleviaComunicacaoException(
							"[SERIAL] Parametro DATABIT[" + valor + "] esta mal formatado!");
			}
			else if (chave.equals("STOPBIT")) {
				if (valor == null)
					throw new TelleviaComunicacaoException(
							"[SERIAL] Parametro STOPBIT nulo!");
				else if (valor.equals("1"))
					stopBit = 0;
				else if (valor.equals("2"))
					stopBit = 2;
				else
					throw new TelleviaComunicacaoException(
							"[SERIAL] Parametro STOPBIT[" + valor + "] esta mal formatado!");
			}
			else if (chave.equals("PARIDADE")) {
				// Parity names map to the codes 0 to 4 passed to setDataCharacteristics;
				// getParameter reverses the mapping.
				if (valor == null)
					throw new TelleviaComunicacaoException(
							"[SERIAL] Parametro PARIDADE nulo!");

				else if (valor.equals("NONE"))
					parity = 0;
				else if (valor.equals("EVEN"))
					parity = 2;
				else if (valor.equals("MARK"))
					parity = 3;
				else if (valor.equals("ODD"))
					parity = 1;
				else if (valor.equals("SPACE"))
					parity = 4;
				else
					throw new TelleviaComunicacaoException(
							"[SERIAL] Parametro PARIDADE[" + valor + "] esta mal formatado!");
			} 
			else if (chave.equals("NOME")) {
				// The value is assigned before the null check, so a null name stays set when the
				// exception is thrown.
				originLog = valor;
				if (originLog == null)
					throw new TelleviaComunicacaoException(
							"[SERIAL] Parametro NOME nulo!");
			}
			else if(chave.equals("TIPOSERIAL")){
				// Any non-null name is accepted here; only the constructor checks it against the
				// three known types.
				tipoSerial = valor;
				if(tipoSerial == null)
					throw new TelleviaComunicacaoException(
							"[SERIAL] Parametro TIPOSERIAL nulo !");
			}
			else
				throw new TelleviaComunicacaoException(
						"[SERIAL] Parametro '" + chave + "' nao reconhecido.");

			log(272,
					"Novo parametro definido!");
		} catch (TelleviaComunicacaoException dce) { 
			log(65536,
					"Novo parametro nao pode ser definido! [Causa: " + dce.getMessage() + "]");
			throw dce; 
		}
		catch (Exception e) { 
			log(65536,
					"Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
			throw new TelleviaComunicacaoException(
					"Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
		}
	}

	@Override
	public String getParameter(String chave) throws TelleviaComunicacaoException {
		// Stays null if a switch below matches no case; setParameter never stores such values.
		String strReturn = null;
		
		try {
			log(257,"Retornando o valor da chave [" + chave + "]");
		
			// An unset port reads back as "-1".
			if (chave.equals("PORTA"))
				strReturn = "" + porta;
			else if (chave.equals("VELOCIDADE"))
				strReturn = "" + baud;
			else if (chave.equals("TIMEOUT"))
				strReturn = "" + timeout;
			else if (chave.equals("CONTROLEFLUXO")) {
				switch (flowControl) {
				case 0x00000000:
					strReturn = "NENHUM";
					break;
				case 0x00000100:
					strReturn = "RTSCTS";
					break;
				case 0x00000400:
					strReturn = "XONXOFF";
					break;
				default: break;
				}
			}
			else if (chave.equals("DATABIT")) {
				switch (dataBit) {
				case 7:
					strReturn = "7";
					break;
				case 8:
					strReturn = "8";
					break;
				default: break;
				}
			}
			else if (chave.equals("STOPBIT")) {
				switch (stopBit) {
				case 0:
					strReturn = "1";
					break;
				case 2:
					strReturn = "2";
					break;
				default: break;
				}
			}
			else if (chave.equals("PARIDADE")) {
				switch (parity) {
				case 0:
					strReturn = "NONE";
					break;
				case 2:
					strReturn = "EVEN";
					break;
				case 3:
					strReturn = "MARK";
					break;
				case 1:
					strReturn = "ODD";
					break;
				case 4:
					strReturn = "SPACE";
					break;
				default: break;
				}
			}
			else if (chave.equals("NOME"))
				strReturn = originLog;
			else if (chave.equals("TIPOSERIAL"))
				strReturn = tipoSerial;
			else
				throw new TelleviaComunicacaoException(
						"[SERIAL] Chave '" + chave + "' nao reconhecida.");
			log(272,"Retornando o Valor " + strReturn);
		
		} catch(TelleviaComunicacaoException dce) {
			log(65536,"Erro ao retornar o valor da chave '" + chave + "'! [Causa: " + dce.getMessage() + "]");
			throw dce;
		} catch(Exception e) {
			log(65536,"Erro nos parametros de configuracao! [Causa: "+e.getMessage()+"]");
			throw new TelleviaComunicacaoException(
					"Erro nos parametros de configuracao! [Causa: " + e.getMessage() + "]");
		}
		
		return strReturn;
	}
	
	@Override
	public boolean isConnected() throws TelleviaComunicacaoException {
		// Reports only whether a handle exists, not whether the device still answers.
		return (ftdiDev != null) || (output != null);
	}
	
	@Override
	public void setContext(Context context) throws TelleviaComunicacaoException {
		// Only TELLEVIA uses the context, when iniciar creates the D2xxManager list.
		this.context = context;
	}
	
	private void configuraParametros() {
		// Runs only from iniciar, right after openByIndex: bit mode first, then speed, frame
		// format and flow control from the stored fields.
		ftdiDev.setBitMode((byte)0, (byte)0);
		ftdiDev.setBaudRate(baud);
		ftdiDev.setDataCharacteristics(dataBit, stopBit, parity);
		ftdiDev.setFlowControl(flowControl, (byte)0x11, (byte)0x13);
	}
	
	private boolean tranfereRetornoLeitura(String strRet,
			char[] bufferLeitura) throws TelleviaComunicacaoException {
		
		for(int i=0; i<bufferLeitura.length; i++)
			bufferLeitura[i] = ' ';
		
		char[] swap = strRet.toCharArray();
		if (swap.length > bufferLeitura.length)
			throw new TelleviaComunicacaoException(
					"Tamanho de Retorno de Dados [" + swap.length + "] e maior que o "
					+ "Buffer de Leitura[" + bufferLeitura.length + "].");
		
		for (int i=0; i < swap.length; i++)
			bufferLeitura[i] = swap[i];
		
		return true;
	}
	
	@Override
	public void escreverQrCode (String qrCode) throws TelleviaComunicacaoException {
		try {
			// NONUS sends a fixed byte prefix and then the command bytes from the file below.
			if(tipoSerial.equals("NONUS")){
				
				qrCode.split("\\*");							
				output.write(10);				
				output.write(27);
				output.write(109);
				output.write(19);
				
				// Each line holds decimal numbers separated by '*', e.g. "27*97*1" sends three
				// bytes; write(int) keeps only the low 8 bits, so 256 sends 0.
				File file = new File("/sdcard/ComandoQRCodeNonus.txt");
				if(file.exists()){
					BufferedReader reader= new BufferedReader(new FileReader(file));
					String line = reader.readLine();
					while(line != null){
						String[] tokens = line.split("\\*");
						for(String token: tokens){
							try{
								// A failed single-byte write is printed and aborts the command
								// through the outer catch.
								output.write(Integer.parseInt (token));
								
							}catch (IOException e) {
								
								e.printStackTrace();
								throw e;
							}
						}
						line = reader.readLine();
						// A 120 ms pause follows each line of commands.
						Thread.sleep(120);
					}
					reader.close();
				}
			}
			else{
				// Every type other than NONUS, TELLEVIA included, goes through JBInterface.
				JBInterface.printQRCodeWithPath(qrCode);	
			}
		} catch(TelleviaComunicacaoException dce) { 
			log(65536,dce.getMessage());
			throw dce;
		} catch (Exception e) {
			log(65536,"Nao foi possivel escrever os dados no Stream! [Causa: " + e.getMessage() + "]");
			throw new TelleviaComunicacaoException("Nao foi possivel escrever os dados no Stream! [Causa: " + e.getMessage() + "]");
		}
	}
	
	private void printLine(){	
		try {
			// Errors here are only printed, so a failed rule does not stop the remaining text
			// writes in escreverDados.
			output.write(27);	
			output.write(75);	
			output.write(128);	
			output.write(1);	
			// The command bytes are followed by a fixed run of 384 bytes of value 4.
			for (int i = 0; i < 384; i++) {
				output.write(4);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
}
