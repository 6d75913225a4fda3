package br.com.tellevia.framework.mobile.comunicacao.impl;

import android.content.Context;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
* <b>Descrição:</b><br><blockquote>
* Todo e qualquer codigo relativo a conexão via SOCKET deverá
* ser implementado aqui
* </blockquote>
* 
* <b>Parâmetros: </b><i>(trecho colocado em getParameter(String parametro))</i><br><blockquote>
*-------------------------------------------------------------------------<br>
* PARÂMETRO    | DESCRICAO                                                <br>
*--------------+----------------------------------------------------------<br>
* HOST         | IP do servidor                                           <br>
* PORT         | Porta TCP de conexão                                     <br>
* TIMEOUT      | Tempo, em milisegundos, para dar timeout de IO.          <br>
* CHARSET      | Caracteres do texto que sera enviado via socket.         <br>
* NOME         | Nome usado para geração de log diferenciado entre impressoras.<br>
*-------------------------------------------------------------------------<br>
*</blockquote>
* 
* <b>Tipo de Retorno:</b>
* <blockquote>
*   (Sem Retorno)
* </blockquote>
* 
* <b>Sequência de operações</b>
* <blockquote>
*   (Sem Sequência de operações)
*</blockquote>
* 
* <b>Log:</b><blockquote>
* Fabricante em comunicacao eh [SOCKET]
* </blockquote>
* 
* @see AComunicacao
* 
*/
public final class SocketTellevia extends AComunicacao {

	private Context context;

	/**
	* <b>Descrição: </b><br><blockquote>
	* Variável que possui o objeto SOCKET.
	* </blockquote>
	* 
	*/
	private Socket socket = null;

	/**
	* <b>Descrição: </b><br><blockquote>
	* Stream de escrita de dados para a porta SOCKET.
	* </blockquote>
	* 
	*/
	private DataOutputStream dosEnviaDados = null;

	/**
	* <b>Descrição: </b><br><blockquote>
	* Stream de leitura de dados para a porta SOCKET.
	* </blockquote>
	* 
	*/
	private DataInputStream disRecebeDados = null;


	/** Charset passivel de alteração, caso a impressora trabalhe com caracteres diferente das acentuações do padrão utilizado */
	private String charset = "ISO-8859-1";
	
	/**
	 * HOST and PORT have no usable defaults. ip stays null and porta stays -1 until they are set,
	 * which lets the constructor detect a missing key. timeout defaults to 6000 ms and is used
	 * both as the socket read timeout and as the total wait in lerDados.
	 */
	private String ip = null;
	private int porta = -1;
	private int timeout = 6000; // seis segundos por default
	private String originLog = "SOCKET";
	
	/**
	* <b>Descrição:</b><br>
	* <blockquote>
	* Construtor da classe.&nbsp;<br>
	* Parâmetros necessários:&nbsp;<br>
	* <br>
	*-------------------------------------------------------------------------<br>
	* PARÂMETRO    | DESCRICAO                                                <br>
	*-------------------------------------------------------------------------<br>
	* TIPO         | Utilizado para escolha de classe concreta pela interface.<br>
	* HOST         | IP do servidor                                           <br>
	* PORT         | Porta TCP de conexão                                     <br>
	* TIMEOUT      | Tempo, em milisegundos, para dar timeout de IO.          <br>
	* CHARSET      | Caracteres do texto que sera enviado via socket.         <br>
	* NOME         | Nome usado para geração de log diferenciado entre impressoras.<br>
	*-------------------------------------------------------------------------<br>
	*</blockquote>
	* <b>Tipo de Retorno:</b>
	* <blockquote>nada.</blockquote>         
	* 
	* @param mpComunicacao - Map onde constará os parâmetros para configuração da conexão socket.
	* @throws TelleviaComunicacaoException - Um erro ocorreu durante a criação.
	*/
	public SocketTellevia(  Context context, Map<String, String> mpComunicacao)throws TelleviaComunicacaoException  {
		try{
			// NOME is read before the first log call so that every log line carries it. A name
			// starting with "##" gets a prefix, e.g. "##CAIXA1" becomes "SOCKET_CAIXA1". Without a
			// NOME key, originLog becomes null instead of keeping "SOCKET".
			this.originLog = (String) mpComunicacao.get("NOME");
			if(this.originLog != null && this.originLog.startsWith("##")){
				this.originLog = "SOCKET_" + this.originLog.substring(2);
			}
		
			log(1,"Entrada de criacao.");
		
			// NOME and TIPO are skipped. Every other key goes through setParameter, which rejects
			// unknown keys, so one unexpected key aborts construction.
			Iterator<String> itKeys = mpComunicacao.keySet().iterator();
		
			while( itKeys.hasNext() ){
				String key = (String) itKeys.next();
			
				//Ignorando os parâmetros desnecessarios...
				if( key.equals("NOME") || key.equals("TIPO") ){
					continue;
				}
			
				setParameter( key, (String) mpComunicacao.get( key ));
			}
		
			// These checks run only after the loop because the map can deliver keys in any order.
			// A missing TIMEOUT is allowed and keeps 6000 ms.
			if( this.ip == null ){
				throw new TelleviaComunicacaoException("Parametro Obrigatorio HOST nao encontrado!");
			}
			if( this.porta <= 0 ){
				throw new TelleviaComunicacaoException("Parametro Obrigatorio PORT nao encontrado ou esta mal formatado!");
			}
			if( this.timeout <= 0 ){
				throw new TelleviaComunicacaoException("Parametro TIMEOUT esta mal formatado!");
			}
					
			setContext(context);
			
			log(16,"Saida de criacao.");
		} catch( TelleviaComunicacaoException dce ){
			log(65536,"Criacao nao pode ser realizada [Causa: "+ dce.getMessage() +"]");
			throw dce;
		} catch( Exception e ){
			log(65536,"Erro nos parametros de inicializacao! [Causa: "+ e.getMessage() +"]");
			throw new TelleviaComunicacaoException("Erro nos parametros de inicializacao! [Causa: "+ e.getMessage() +"]");
		}
	}
	
	public void iniciar() throws TelleviaComunicacaoException{
		try {
			log(16,"Tenta conexao");
			
			// Closing any previous socket first lets iniciar be called again to reconnect without
			// leaving the old socket open.
			if(isConnected()){
				fechar();
			}
			
			this.socket = new Socket(this.ip, this.porta);
			// The timeout is set after the constructor has already connected, so it bounds each
			// blocking read, not the connection attempt.
			this.socket.setSoTimeout(this.timeout);
			this.dosEnviaDados = new DataOutputStream(this.socket.getOutputStream());
			this.disRecebeDados = new DataInputStream(this.socket.getInputStream());
		}catch( Exception e ){
			log(16,"ERRO:"+ e.toString());
			// Closes whatever was opened before the failure.
			fechar();
			throw new TelleviaComunicacaoException("O Stream nao pode ser aberto corretamente! [Causa: " + e.getMessage() + " - " +e.getLocalizedMessage()+ "]");
		}
	}
	
	/**
	* <b>Descrição: </b><br>
	* <blockquote>
	* Fecha a conexão do socket.
	* </blockquote>
	* 
	* @see br.com.tellevia.framework.mobile.comunicacao.AComunicacao#fechar()
	*/
	public void fechar() throws TelleviaComunicacaoException{
		// Each resource is closed only if it was created, so calling fechar before iniciar does
		// nothing. The fields keep their references after closing.
		try{
			if( this.socket != null ){
				this.socket.close();
			}
			if( this.dosEnviaDados != null ){
				this.dosEnviaDados.close();
			}
			if( this.disRecebeDados != null ){
				this.disRecebeDados.close();
			}
		}catch( Exception e ){
			throw new TelleviaComunicacaoException("O Stream nao pode ser fechado corretamente! [Causa: " + e.getMessage() + "]");
		}
	}
	
	/**
	* <b>Descrição: </b><br>
	* <blockquote>
	* Escreve dados na porta Socket.
	* </blockquote>
	* 
	* @see br.com.tellevia.framework.mobile.comunicacao.AComunicacao#escreverDados(String)
	*/
	public boolean escreverDados(String dados)  throws TelleviaComunicacaoException{
	    int iTamBuffer = 1000, indexInicio = 0, indexFim = iTamBuffer;
		byte[] bufferBA = null;
		
		try{
			// The text is encoded with the configured charset and followed by one line feed
			// (0x0A). For "ABC" in ISO-8859-1 the bytes sent are 41 42 43 0A.
			byte[] dadosBA = dados.getBytes( this.charset );
			bufferBA = Arrays.copyOf(dadosBA, dadosBA.length+1);
			bufferBA[dadosBA.length] = 0x0A;

			// Anything over 1000 bytes is written in 1000-byte slices. For example, 2500 bytes of
			// text plus the line feed make 2501 bytes, sent as 1000, 1000 and 501. Exactly 1000
			// bytes go out in a single write.
			if(bufferBA.length > iTamBuffer){
			    while(indexInicio < bufferBA.length){
				    dosEnviaDados.write(Arrays.copyOfRange(bufferBA, indexInicio, indexFim));
				    indexInicio = indexFim;
				    indexFim = Math.min(indexFim + iTamBuffer, bufferBA.length);
			    }
			} else{
			    dosEnviaDados.write(bufferBA);
			}
			// Flushed once after the last slice. true is returned only when every write succeeded.
			this.dosEnviaDados.flush();
			return true;
		}catch( IOException eio ){
			// An I/O error closes the connection, so the caller must call iniciar again. An
			// unknown charset name also lands here, since UnsupportedEncodingException is an
			// IOException. Other errors, such as a null text or no prior iniciar, leave the state
			// untouched.
			fechar();
			throw new TelleviaComunicacaoException("Impossivel de escrever os dados! Erro de conexao! [Causa: "+ eio.getMessage() +"]");
		}catch( Exception e ){
			throw new TelleviaComunicacaoException("Nao foi possivel escrever os dados no Stream! [Causa: "+ e.getMessage() +"]" );
		}
	}
	
	/**
	* <b>Descrição: </b><br>
	* <blockquote>
	* Lê o retorno da leitura dos dados TimeOut.
	* </blockquote>
	* 
	* @param bufferLeitura Conteudo do byte de retorno.
	* @return boolean
	* @throws TelleviaComunicacaoException
	*/
	public boolean lerDados(char[] bufferLeitura) throws TelleviaComunicacaoException {
		byte[] btLeitura = null;
		int iIndice = 0, iQtdReadFail = 0;
		boolean bRetorno = false;

		try {
			
			if( socket.isConnected() ){
				
				// Reading continues until timeout ms have passed or 50 polls have found nothing.
				// It does not stop when a reply ends. The idle counter is not reset after data
				// arrives, so the limit is 50 empty polls in total. That is about 2.5 s of
				// sleeping, which ends the loop before the default 6000 ms.
				long lTimeout = System.currentTimeMillis() + timeout;
				
				while(lTimeout > System.currentTimeMillis()){
					
					int iQtdAvaliable = disRecebeDados.available();
					
					if( iQtdAvaliable > 0 ){

						// bufferLeitura must have room for every byte received across all polls.
						// An overflow, a missing socket and an interrupted sleep all surface as
						// the same generic exception.
						btLeitura = new byte[iQtdAvaliable];
						
						if( disRecebeDados.read(btLeitura) > 0){
							
							for (int i = 0; i < btLeitura.length; i++) {
								bufferLeitura[iIndice] = (char) (btLeitura[i] & 0xFF);
								iIndice++;
							}
							
							// true as soon as any read delivered bytes. It stays false when
							// nothing arrived.
							bRetorno = true;
						}

					} else {
						
						// Desiste apos varias tentativas sem dados disponiveis
						if(++iQtdReadFail >= 50){
							break;
						}
						Thread.sleep(50);
					}
				} 
			} 
		} catch (Exception e) {
			throw new TelleviaComunicacaoException("Erro encontrado: Falha ao realizar leitura");
		}
		return bRetorno;
	}
	
	/**
	* <b>Descrição: </b><blockquote><br>
	* Método transfere o retorno da leitura dos dados <<strRet>> para
	* o <<bufferLeitura>>.
	* </blockquote>
	* 
	* @return boolean
	*/
	private boolean tranfereRetornoLeitura(String strRet, char[] bufferLeitura) throws TelleviaComunicacaoException {

		// Returns false only for the empty string; a whitespace-only string is still copied. The
		// buffer is filled with spaces first, so it is left blank even when a too-long string
		// makes the method throw.
		if (strRet.trim().isEmpty() && strRet.length() == 0) {
			return false;
		} else {
			for( int i = 0 ; i < bufferLeitura.length ; i++ ){
				bufferLeitura[i] = ' ';
			}
			
			char[] swap = strRet.toCharArray(); 
			
			if( swap.length > bufferLeitura.length ){
				throw new TelleviaComunicacaoException("Tamanho de Retorno de Dados ["+ swap.length +"] e maior que o Buffer de Leitura["+ bufferLeitura.length +"].");
			}
			
			for( int i = 0 ; i < swap.length ; i++ ){
				bufferLeitura[i] = swap[i];
			}
			return true;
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
	* HOST         | IP do servidor                                           <br>
	* PORT         | Porta TCP de conexão                                     <br>
	* TIMEOUT      | Tempo, em milisegundos, para dar timeout de IO.          <br>
	* CHARSET      | Caracteres do texto que sera enviado via socket.         <br>
	* NOME         | Nome usado para geração de log diferenciado entre impressoras.<br>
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
		String strReturn;
		try{
			log(257,"Retornando o valor da chave ["+ chave +"]");
			// PORT and TIMEOUT come back as decimal text, e.g. "4000". Any key outside the five
			// listed throws.
			if( chave.equals("HOST") ){
				strReturn = this.ip;
			}else if( chave.equals("PORT") ){
				strReturn = this.porta+"";
			}else if( chave.equals("TIMEOUT") ){
				strReturn = this.timeout+"";
			}else if( chave.equals("NOME") ){
				strReturn = this.originLog;
			}else if( chave.equals("CHARSET") ){
				strReturn = this.charset;
			}else{
				throw new TelleviaComunicacaoException("[SOCKET] Chave '"+ chave +"' nao reconhecida.");
			}
			log(272,"Retornando o Valor "+ strReturn);
			return strReturn;
		} catch( TelleviaComunicacaoException dce ){
			log(65536,"Erro ao retornar o valor da chave '"+ chave +"'! [Causa: "+ dce.getMessage() +"]");
			throw dce;
		} catch( Exception e ){
			log(65536,"Erro nos parametros de configuracao! [Causa: "+ e.getMessage() +"]");
			throw new TelleviaComunicacaoException("Erro nos parametros de configuracao! [Causa: "+ e.getMessage() +"]");
		}
	}
	
	/**
	* <b>Descrição:</b><br>
	* <blockquote>
	* Seta o valor do parâmetro indicado pela <i>chave</i> 
	* informada.&nbsp;<br>
	* Parâmetros necessários:&nbsp;<br>
	* <br>
	*-------------------------------------------------------------------------<br>
	* PARÂMETRO    | DESCRICAO                                                <br>
	*--------------+----------------------------------------------------------<br>
	* HOST         | IP do servidor                                           <br>
	* PORT         | Porta TCP de conexão                                     <br>
	* TIMEOUT      | Tempo, em milisegundos, para dar timeout de IO.          <br>
	* CHARSET      | Caracteres do texto que sera enviado via socket.         <br>
	* NOME         | Nome usado para geração de log diferenciado entre impressoras.<br>
	*-------------------------------------------------------------------------<br>
	*</blockquote>
	* @param chave - Chave identificadora do parâmetro a ser definido.
	* @param configuracao - Valor do parâmetro a ser definido.
	* @throws TelleviaComunicacaoException - Um erro ocorreu durante a execução.
	*/
	public void setParameter( String chave, String configuracao) throws TelleviaComunicacaoException{
		try{
			log(257,"Definindo um parametro ["+ configuracao +"]");
			// The value is stored before it is validated, so a rejected PORT or TIMEOUT remains in
			// the field after the exception. Non-numeric PORT or TIMEOUT text fails in parseInt
			// and is wrapped. TIPO is accepted and ignored.
			if( chave.equals("HOST") ){
				this.ip = configuracao;
				if( this.ip == null ){
					throw new TelleviaComunicacaoException("[SOCKET] Parametro HOST nulo!");
				}
			}else if( chave.equals("PORT") ){
				this.porta = Integer.parseInt(configuracao);
				if( this.porta <= 0 ){
					throw new TelleviaComunicacaoException("[SOCKET] Parametro PORT["+ this.porta +"] esta mal formatado!");
				}
			}else if( chave.equals("TIMEOUT") ){
				this.timeout = Integer.parseInt(configuracao);
				if( this.timeout <= 0 ){
					throw new TelleviaComunicacaoException("[SOCKET] Parametro TIMEOUT["+ this.timeout +"] esta mal formatado!");
				}
			}else if( chave.equals("NOME") ){
				this.originLog = configuracao;
				if( this.originLog == null ){
					throw new TelleviaComunicacaoException("[SOCKET] Parametro NOME nulo!");
				}
			}else if( chave.equals("TIPO") ){
				//Parâmetro interno de identificação de classe.
			}else if( chave.equals("CHARSET") ){
				this.charset = configuracao;
				if( this.charset == null ){
					throw new TelleviaComunicacaoException("[SOCKET] Parametro CHARSET nulo!");
				}
			}else{
				throw new TelleviaComunicacaoException("[SOCKET] Parametro '"+ chave +"' nao reconhecido.");
			}
			log(272,"Novo parametro definido!");
		} catch( TelleviaComunicacaoException dce ){
			log(65536,"Novo parametro nao pode ser definido! [Causa: "+ dce.getMessage() +"]");
			throw dce;
		} catch( Exception e ){ 
			log(65536,"Erro nos parametros de configuracao! [Causa: "+ e.getMessage() +"]");
			throw new TelleviaComunicacaoException("Erro nos parametros de configuracao! [Causa: "+ e.getMessage() +"]");
		}
	}

	@Override
	public boolean isConnected() throws TelleviaComunicacaoException {
		// false until iniciar has created a socket, and after fechar has closed it.
		if(this.socket != null){
			return this.socket.isConnected() && !this.socket.isClosed();
		}
		return false;
	}
	
	public void setContext(Context context) throws TelleviaComunicacaoException{
		this.context = context;
	}

	@Override
	public void escreverQrCode(String qrCode)
			throws TelleviaComunicacaoException {
		
	}

	@Override
	public boolean escreverDados(byte[] dados)
			throws TelleviaComunicacaoException {
		return false;
	}

}
