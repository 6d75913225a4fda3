/*
 * Drives a SAT unit through the com.zpm.sat.comunica SAT class, over a direct USB channel or a
 * concentrator channel chosen from configuration. abreComunicacao must run first, because the
 * other methods call URANO. Sending a sale and cancelling the last sale both read the
 * pipe-separated reply, check its result code, decode the Base64 XML in field 6 and pass it to
 * enviarDadosEmissao. Each then stores field 8 under CONFIGURACAO\chaveConsulta and writes copies
 * as CopiaSeguranca selects. The cancel call reads the key saved by the previous call. The status
 * query requires code 10000 and fills VersaoDadosEnt from the reply when that setting is unset.
 */
package br.com.tellevia.framework.mobile.gne.sat;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.exception.TelleviaSatException;
import br.com.tellevia.framework.mobile.gne.Utils;

import com.zpm.sat.comunica.CanalConcentrador;
import com.zpm.sat.comunica.CanalUSB;
import com.zpm.sat.comunica.SAT;

import org.kobjects.base64.Base64;

public class Urano extends Interface_Sat {
	
	private SAT URANO = null;
	private boolean status = false;
	/**
	 * Configuration lookups use this context. abreComunicacao passes its own parameter to
	 * CanalUSB.
	 */
	private Context context;
	
	public Urano(Context ctx){
		context = ctx;
	}

	@Override
	public boolean abreComunicacao( Context context ) {
		log( 1, "abreComunicacao()" );
		boolean bRetorno = false;
		
		try {
			if ( status == false ) { 
				
				// The value "0" selects the direct USB channel. Any other value selects the
				// concentrator.
				if ( pesquisarValor( "CONFIGURACAO\\Concentrador", 2, this.context ).equals( "0" ) ){
					URANO = new SAT(new CanalUSB( context ));
					log( 1, "abreComunicacao(CANAL GERADO, USB SAT)" );
				}
				else{
					URANO = new SAT(new CanalConcentrador());
					log( 1, "abreComunicacao(CANAL GERADO, CONCENTRADOR USB SAT)" );
				}
			}
		} catch (Exception e) {
			// Any failure while building the channel becomes TelleviaException -7.
			log( 16, "abreComunicacao(-7)" );
			throw new TelleviaException(-7, "Erro encontrado: Nao foi possivel comunicar com o SAT");
		}
		bRetorno = true;
		log( 16, "abreComunicacao(1)" );
		return bRetorno;
	}

	@Override
	public String enviaDados(String pszXML, int iTipoEnvio) {
		
		try{
	    	verificarWs(context);
			
			String pszRetornoSAT;
	
			String pszXMLEnvioSAT;
			
			// Type 0 sends the XML unchanged. Any other type converts it through ParseNFCe_2_SAT
			// first.
			if(iTipoEnvio == 0){
				pszXMLEnvioSAT = pszXML;
			} else {
				pszXMLEnvioSAT = ParseNFCe_2_SAT.parseNFCe2Sat(pszXML, context);
			}
	
			fnAuditar("XML de envio para o SAT [ " + pszXMLEnvioSAT +" ]");
			
			String pszCodigoAtivacao = pesquisarValor( "CONFIGURACAO\\codigoDeAtivacao", 2, context );
			
			pszRetornoSAT = null;
			// A failed call is reported with its cause.
			try{
				pszRetornoSAT = URANO.EnviarDadosVenda( numeroSessao( context ), pszCodigoAtivacao, pszXMLEnvioSAT );
			} catch(Exception e){
				throw new TelleviaException("Erro encontrado: Falha no envio ao SAT [Causa: " + e.getMessage() + "]");
			}
	
			// The file is removed once the SAT call has returned, before the reply is parsed.
			Utils.apagarArquivo("EnvioWS.xml", context);
	
			// Fields are split on '|': index 0 is the session, 1 the code and 3 the description.
			// For example, "12|6000|x|ok|..." gives session 12, code 6000 and description "ok". A
			// short or non-numeric reply throws a runtime exception that is not a
			// TelleviaException.
			int iNumeroSessao = Integer.parseInt( pszRetornoSAT.split( "\\|" )[0] );
			int iCodigoSAT    = Integer.parseInt( pszRetornoSAT.split( "\\|" )[1] );
			String pszDescricao   = pszRetornoSAT.split( "\\|" )[3];
			
			log( 16, "Retorno do SAT [ " + iNumeroSessao + " | " + iCodigoSAT + " | " + pszDescricao + " ] ");
			
			// Only code 6000 is accepted. Any other code becomes a TelleviaException carrying that
			// code.
			if( iCodigoSAT != 6000 ) throw new TelleviaException( iCodigoSAT, "Erro retornado pelo SAT: " + pszDescricao );
			
			String pszXML64 = pszRetornoSAT.split( "\\|" )[6];  //Retorno encodado em Base64 que deve ser convertido para String
			byte[] bXMLConvertido = Base64.decode(pszXML64);
			// Decodes with the platform default charset, which is UTF-8 on Android.
			String pszXMLUTF = new String( bXMLConvertido ); //Encoda o valor de retorno com o padrao UTF8
			
			// This receives the XML before "&amp;" is turned into "&". The saved and returned XML
			// has it replaced.
			enviarDadosEmissao( pszXMLEnvioSAT, pszXMLUTF, context );
			
			if (pszXMLUTF.contains("&amp;") ){
				pszXMLUTF = pszXMLUTF.replace("&amp;","&");
			}
			
	
			// Saving the key here is what lets cancelaUltimaVenda find the sale.
			String pszChave   = pszRetornoSAT.split( "\\|" )[8];
			RegAlterarValor( "CONFIGURACAO\\chaveConsulta", pszChave, 2, context );
			String pszNomeArq = pszChave + ".xml";
			
			String pszCopiaSeguranca = Utils.pesquisarValor( "CONFIGURACAO\\CopiaSeguranca", 2, context);
	
			// "0" writes the file under both names, "1" only under the key name and "2" only under
			// the AD name. Any other value writes no file. For example, key "CFeX" gives
			// "CFeX.xml" and "ADX.xml".
			if( pszCopiaSeguranca.equals("0") ) {
				Utils.gerarArquivoSAT(pszXMLUTF, pszNomeArq, context);
				log( 16, "Arquivo gerado [ " + pszNomeArq + " ]" );
				
				String pszNomeXMLComAD = "AD" + pszNomeArq.replace("CFe", "");
				Utils.gerarArquivoSAT(pszXMLUTF, pszNomeXMLComAD, context);
				log( 16, "Arquivo gerado [ " + pszNomeXMLComAD + " ]" );
			}
			else if( pszCopiaSeguranca.equals("1") ) {
				log( 16, "Arquivo gerado [ " + pszNomeArq + " ]" );
				Utils.gerarArquivoSAT(pszXMLUTF, pszNomeArq, context);
			}
			else if( pszCopiaSeguranca.equals("2") ) {
				String pszNomeXMLComAD = "AD" + pszNomeArq.replace("CFe", "");
				Utils.gerarArquivoSAT(pszXMLUTF, pszNomeXMLComAD, context);
				log( 16, "Arquivo gerado [ " + pszNomeXMLComAD + " ]" );
			}
			
			return pszXMLUTF;
			
		} catch( TelleviaException e ){
			throw e;
		}
	}

	@Override
	public String cancelaUltimaVenda( String xml ) {
		
		try{
	    	verificarWs(context);
			
			String pszRetornoSAT;
			
			log( 16, "XML de envio para o SAT [ " + xml + " ] ");
			
			String pszCodigoAtivacao = pesquisarValor( "CONFIGURACAO\\codigoDeAtivacao", 2, context );
			// This key comes from the last successful sale or cancel, since both overwrite it.
			String pszChaveConsulta = pesquisarValor( "CONFIGURACAO\\chaveConsulta",2,context ); 
			
			pszRetornoSAT = null;
			try{
				pszRetornoSAT = URANO.CancelarUltimaVenda( numeroSessao( context ), pszCodigoAtivacao, pszChaveConsulta, xml );
			} catch(Exception e){
				throw new TelleviaException("Erro encontrado: Falha no cancelamento pelo SAT [Causa: " + e.getMessage() + "]");
			}
			
			int iNumeroSessao = Integer.parseInt( pszRetornoSAT.split( "\\|" )[0] );
			int iCodigoSAT    = Integer.parseInt( pszRetornoSAT.split( "\\|" )[1] );
			String pszDescricao   = pszRetornoSAT.split( "\\|" )[3];
			
			log( 16, "Retorno do SAT [ " + iNumeroSessao + " | " + iCodigoSAT + " | " + pszDescricao + " ] ");
			
			// Cancellation succeeds only with code 7000. Unlike enviaDados, the returned XML keeps
			// "&amp;" as received.
			if( iCodigoSAT != 7000 ) throw new TelleviaException( iCodigoSAT, "Erro retornado pelo SAT: " + pszDescricao );
			
			String xml64 = pszRetornoSAT.split( "\\|" )[6];  //Retorno encodado em Base64 que deve ser convertido para String
			byte[] xmlConvertido = Base64.decode(xml64);
			String xmlUtf = new String( xmlConvertido );
			
			enviarDadosEmissao( xml, xmlUtf, context );
			
			String chave = pszRetornoSAT.split( "\\|" )[8];
			RegAlterarValor( "CONFIGURACAO\\chaveConsulta", chave, 2, context );
			String nomeArqCanc = chave + ".xml";
			
			String pszCopiaSeguranca = Utils.pesquisarValor( "CONFIGURACAO\\CopiaSeguranca", 2, context);
			
			if( pszCopiaSeguranca.equals("0") ) {
				Utils.gerarArquivoSAT(xmlUtf, nomeArqCanc, context);
				log( 16, "Arquivo gerado [ " + nomeArqCanc + " ]" );
				
				// Cancel copies use the prefix "ADC", so "CFeX.xml" becomes "ADCX.xml".
				String pszNomeXMLComAD = "ADC" + nomeArqCanc.replace("CFe", "");
				Utils.gerarArquivoSAT(xmlUtf, pszNomeXMLComAD, context);
				log( 16, "Arquivo gerado [ " + pszNomeXMLComAD + " ]" );
			}
			else if( pszCopiaSeguranca.equals("1") ) {
				Utils.gerarArquivoSAT(xmlUtf, nomeArqCanc, context);
				log( 16, "Arquivo gerado [ " + nomeArqCanc + " ]" );
			}
			else if( pszCopiaSeguranca.equals("2") ) {
				String pszNomeXMLComAD = "ADC" + nomeArqCanc.replace("CFe", "");
				Utils.gerarArquivoSAT(xmlUtf, pszNomeXMLComAD, context);
				log( 16, "Arquivo gerado [ " + pszNomeXMLComAD + " ]" );
			}
			
			return xmlUtf;
			
		} catch( TelleviaException e ){
			throw e;
		}
	}

	@Override
	public int ConsultarStatusOperacional() {
		
		String respostaStatus;
		
		log( 1, "ConsultarStatusOperacional()" );
		
		// No wrapper here: exceptions from the library call pass to the caller unchanged.
		respostaStatus = URANO.ConsultarStatusOperacional( numeroSessao( context ), pesquisarValor( "CONFIGURACAO\\codigoDeAtivacao", 2, context ) ); 

		
		log( 16, "Retorno do SAT [ " + respostaStatus + " ]" );
		
		int respostaToInt = Integer.parseInt( respostaStatus.split("\\|")[1] );
		
		// Only code 10000 counts as success. Any other code throws TelleviaSatException carrying
		// that code.
		if (respostaToInt != 10000) throw new TelleviaSatException( respostaToInt, "Falha na consulta do status operacional" );
		
		String pszVersaoDadosEnt = pesquisarValor( "CONFIGURACAO\\VersaoDadosEnt", 2, context );
		// Fills the setting from reply field 19 only when it holds "xx.xx" or fnTaVazio reports it
		// empty. Once stored, later queries keep that value.
		if( pszVersaoDadosEnt.trim().equals("xx.xx") || fnTaVazio(pszVersaoDadosEnt)){
			pszVersaoDadosEnt = ( respostaStatus.split("\\|")[19] );
			RegAlterarValor( "CONFIGURACAO\\VersaoDadosEnt", pszVersaoDadosEnt, 2, context );
		}
		
		log( 16, "ConsultarStatusOperacional(" + respostaToInt + ")" );
		
		return respostaToInt;
	}
}
