/*
 * Keeps the records of one document in a HashMap keyed by record index and mirrors them in
 * Persistencia.txt on external storage. fnGerarPersistencia builds a record from
 * Xml_ElementosEnvioNFCe for a given state and stores it through fnGravarPersistencia, which
 * updates the map and passes the line to gerarArquivo. fnLerPersistencia rebuilds the map from the
 * file, while the lookup and edit methods act only on the map. fnAtualizarPersistencia deletes the
 * file and rewrites it from the map in record order. Item and payment keys carry a number taken
 * from inherited counters.
 */
package br.com.tellevia.framework.mobile.gne;

import android.content.Context;
import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.nfce.xml.Xml_ElementosEnvioNFCe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Classe auxiliar para trabalhar eventos de persistência
 */
public class PersistenciaAuxiliar extends Utils{

	/**
	 * Each key is a record index: 01, 03, 04 and 06 stand alone, while 02 and 05 are followed by
	 * D_PIPE and a number. The value is the full line as written, key included.
	 */
	HashMap<String, String> hmPersistencia = new HashMap<String, String>();
	/**
	 * Supplies the XML fragments for each record type.
	 */
	Xml_ElementosEnvioNFCe objXmlEnvio = new Xml_ElementosEnvioNFCe();
	
	
	/**
	 * Método responsável em efetuar a gravação no arquivo de persistência pelo hash map
	 * 
	 * @param pszIndiceNumero
	 * @param pszLinhaPersistencia
	 * @return
	 */
	public int fnGravarPersistencia( String pszIndiceNumero, String pszLinhaPersistencia,Context ctx ) {
		int iRetorno = -1;

		// A blank line is rejected with code -99 before anything is stored.
		if (fnTaVazio(pszLinhaPersistencia)) {
			throw new  TelleviaException(-99, "Nao existe conteudo para gerar a persistencia");
		}

		// The map and file change only when fnVerificarPersistencia gives 1; otherwise the line is
		// dropped and -1 returned. An existing key is overwritten in the map, and the line is
		// still passed to gerarArquivo.
		if (fnVerificarPersistencia(ctx) == 1) {
			hmPersistencia.put(pszIndiceNumero, pszLinhaPersistencia);
			gerarArquivo(pszLinhaPersistencia,"Persistencia.txt",ctx);
			iRetorno = 1;
		}

		return iRetorno;
	}

	/**
	 * Metodo responsável em ler o arquivo de persistência e colocar em uma Hash
	 * Map
	 * 
	 * @return
	 */
	public int fnLerPersistencia() {
		// The map is cleared first, so after a successful read it holds only entries taken from
		// the file; a failed read can leave it partly filled.
		hmPersistencia.clear();
		
		BufferedReader brLeitura = null;
		try {
			File arquivo = new File(Environment.getExternalStorageDirectory(), "Persistencia.txt");
			
			// A missing file makes the stream constructor throw, which surfaces as code -52.
			FileInputStream fisLeitura = new FileInputStream(arquivo);
			brLeitura = new BufferedReader(new InputStreamReader(fisLeitura));

			String pszLinha;
			String pszIndiceNumero;
			String pszConteudo;

			while ((pszLinha = brLeitura.readLine()) != null) {
				// The delimiter is escaped because split takes a regular expression. A line split
				// into 02, 007 and X gets the key 02 plus D_PIPE plus 007, while one split into 01
				// and X gets the key 01. Any piece count other than three is treated as key plus
				// one field, so further pieces are dropped. A line with no delimiter has no second
				// piece, and the resulting exception ends in the -52 error.
				String[] pszInformacoes = pszLinha.split("\\" + D_PIPE);

				if (pszInformacoes.length == 3) {
					pszIndiceNumero = pszInformacoes[0] + D_PIPE + pszInformacoes[1];
					pszConteudo = pszIndiceNumero + D_PIPE + pszInformacoes[2];
				} else {
					pszIndiceNumero = pszInformacoes[0];
					pszConteudo = pszIndiceNumero + D_PIPE + pszInformacoes[1];
				}

				hmPersistencia.put(pszIndiceNumero, pszConteudo);
			}
			brLeitura.close();
			// Returns 1 even for an empty file; callers detect that case through
			// fnVerificarPersistenciaMemoria.
			return 1;
		} catch (Exception exce) {
			try { if (brLeitura != null) brLeitura.close(); } catch (Exception e) { }
			throw new  TelleviaException(-52, "Erro ao ler arquivo de persistencia");
		}
	}

	/**
	 * Método responsável em deletar o conteúdo da HashMap
	 * 
	 * @return
	 */
	public int fnZerarPersistenciaMemoria() {
		try{
			// Empties only the map; the file is untouched.
			hmPersistencia.clear();
			return 1;
		}catch( TelleviaException exce ){
			throw new TelleviaException(-1, "Nao foi possivel descarregar a persistencia em memoria");
		}		
	}

	/**
	 * Método responsável em apagar o arquivo de persistência
	 * 
	 * @return
	 */
	public int fnApagaArquivoPersistencia() {
		try {
			File arquivo = new File(Environment.getExternalStorageDirectory(), "Persistencia.txt");
			// File.delete returns false rather than throwing when the file is absent or cannot be
			// removed, and that case returns -52.
			boolean bResultado = arquivo.delete();
			
			if( bResultado == false ){
				return -52;
			}			
		} catch (TelleviaException exce) {
			throw new  TelleviaException(-52, "Erro ao apagar a persistencia");
		}
		return 1;
	}

	/**
	 * Rotina responsável em verificar se a persistência está carregada em
	 * memória
	 * 
	 * @return
	 */
	public int fnVerificarPersistenciaMemoria() {
		int iRetorno = -1;

		// Returns 1 when the map holds at least one record and -1 otherwise.
		if (hmPersistencia.isEmpty() != true) {
			if (hmPersistencia.size() > 0) {
				iRetorno = 1;
			}
		}

		return iRetorno;
	}

	/**
	 * Método responsável em verificar se existe persistência salva em arquivo
	 * ou em memória
	 * 
	 * @return
	 */
	public int fnVerificarPersistencia( Context ctx ) {
		String pszEstadoNota = "";
		int iRetorno = -1;
		
		try {
			pszEstadoNota = pesquisarValor("CONFIGURACAO\\EstadoCFe", 1,ctx);
			
			// For EstadoCFe 0, 5 or 6 the check passes at once without reading the file. In any
			// other state an empty map triggers a read of Persistencia.txt, and a missing file
			// becomes the -52 exception below.
			if (pszEstadoNota.equals("0") || pszEstadoNota.equals("5") || pszEstadoNota.equals("6")) {
				return 1;
			}
	
			if (fnVerificarPersistenciaMemoria() != 1) {
				fnLerPersistencia();
	
				if (fnVerificarPersistenciaMemoria() != 1) {
					iRetorno = -52;
				} else {
					iRetorno = 1;
				}
			} else {
				iRetorno = 1;
			}
		} catch (TelleviaException exce) {
			throw new  TelleviaException(-52, "Erro ao verificar persistencia");
		}

		return iRetorno;
	}

	/**
	 * Método responsável em gerar o conteúdo XML para persistência
	 * 
	 * @param iEstadoAtual
	 * @return
	 */
	public int fnGerarPersistencia(String[] pszDadosPersistencia, int iEstadoAtual, Context ctx) {		
		String pszIndiceNumero;
		String pszRetorno;
		int iRetorno = -1;
		
		// Each state builds one record whose text starts with its key and D_PIPE, the layout
		// fnLerPersistencia splits. An unknown state writes nothing and returns -1.
		switch (iEstadoAtual) {
		case 1:
			pszRetorno = "01"+D_PIPE;
			pszRetorno += objXmlEnvio.fnGerarIde( ctx );
			pszRetorno += objXmlEnvio.fnGerarEmit( ctx );
			pszRetorno += objXmlEnvio.fnGerarDest( pszDadosPersistencia );
			iRetorno = fnGravarPersistencia("01", pszRetorno,ctx);
			break;
		case 2:
			// Both counters are raised before the key is built, so the key carries the counter
			// value after the increment. Later lookups format the number with %03d, so
			// getContadorItens2String must produce the same text for this key to be found again.
			fnIncrementarContadorItens();
			fnIncrementarTotalItens();
			pszIndiceNumero = "02" + D_PIPE + getContadorItens2String();
			pszRetorno = "02" + D_PIPE + getContadorItens2String() + D_PIPE;
			pszRetorno += objXmlEnvio.fnGerarDet( pszDadosPersistencia,ctx );			
			iRetorno = fnGravarPersistencia( pszIndiceNumero, pszRetorno, ctx );			
			break;
		case 3:
			pszRetorno = "03"+D_PIPE;
			pszRetorno += objXmlEnvio.fnGerarTotal( pszDadosPersistencia,ctx );
			iRetorno = fnGravarPersistencia("03", pszRetorno,ctx);
			break;
		case 4:
			pszRetorno = "04"+D_PIPE;
			pszRetorno += objXmlEnvio.fnGerarTransp( pszDadosPersistencia,ctx );
			iRetorno = fnGravarPersistencia("04", pszRetorno,ctx);
			break;	
		case 5:			
			// Payments use their own counter in the same way, and only items change the item
			// total.
			fnIncrementarContadorPagamentos();
			pszIndiceNumero = "05" + D_PIPE + getContadorPagamento2String();
			pszRetorno = "05" + D_PIPE + getContadorPagamento2String() + D_PIPE;
			pszRetorno += objXmlEnvio.fnGerarPag( pszDadosPersistencia,ctx );
			iRetorno = fnGravarPersistencia(pszIndiceNumero, pszRetorno,ctx);
			break;
		case 6:
			pszRetorno = "06"+D_PIPE;
			pszRetorno += objXmlEnvio.fnGerarInfIntermed(ctx);
			pszRetorno += objXmlEnvio.fnGerarEncerramento( pszDadosPersistencia,ctx );
			pszRetorno += objXmlEnvio.fnGerarInfRespTec(ctx);
			iRetorno = fnGravarPersistencia("06", pszRetorno,ctx);
			break;				
		default:			
			break;
		}

		return iRetorno;
	}

	/**
	 * Método responsável em retornar o valor gravado na persistência
	 * 
	 * @param pszIndice
	 * @param pszNumero
	 * @param pszNomeTag
	 * @return
	 */
	public String fnRetornarValorPersistencia( String pszIndice, String pszNumero, String pszNomeTag ) {
		String pszXML;
		String pszIndiceNumero;
		String pszRetorno = "";
		int iNumero;
		
		if( !fnTaVazio( pszNumero ) ) {
			// For example, "7" gives the key "02" + D_PIPE + "007". Non-numeric text throws
			// NumberFormatException, which the TelleviaException catches in the other lookups do not
			// intercept.
			iNumero = Integer.valueOf(pszNumero);
			pszIndiceNumero = pszIndice + D_PIPE + fnFormatarValor("%03d", iNumero);
		} else {
			pszIndiceNumero = pszIndice;
		}

		// An absent key yields the empty string rather than an error.
		if ( hmPersistencia.containsKey( pszIndiceNumero ) ) {
			pszXML = hmPersistencia.get( pszIndiceNumero );
			pszRetorno = fnRetornarValorTagXML( pszXML, pszNomeTag );
		}

		return pszRetorno;
	}

	/**
	 * Replaces one tag's value inside a stored record and returns -11 when the key is absent. Only
	 * the map changes, so the file keeps the old text until fnAtualizarPersistencia rewrites it.
	 */
	public int fnAlterarValorPersistencia( String pszIndice, String pszNumero, String pszNomeTag, String pszValor ) {
		int iRetorno;
		String pszXML;
		String pszIndiceNumero;
		int iNumero;

		try {
			if ( !fnTaVazio( pszNumero ) ) {
				iNumero = Integer.valueOf(pszNumero);
				pszIndiceNumero = pszIndice + D_PIPE + fnFormatarValor("%03d", iNumero);
			} else {
				pszIndiceNumero = pszIndice;
			}

			if ( hmPersistencia.containsKey( pszIndiceNumero ) ) {
				pszXML = hmPersistencia.remove( pszIndiceNumero );
				pszXML = fnAlterarValorTagXML( pszXML, pszNomeTag, pszValor );
				hmPersistencia.put( pszIndiceNumero, pszXML );
				iRetorno = 1;
			} else {
				iRetorno = -11;
			}

		} catch (TelleviaException exce) {
			throw new  TelleviaException(-1, "Erro ao realizar substituicao de valor na persistencia");
		}

		return iRetorno;
	}

	/**
	 * Método responsável em retornar linha da persistência
	 * 
	 * @param pszIndice
	 * @param pszNumero
	 * @return
	 */
	public String fnRetornarLinhaPersistencia( String pszIndice, String pszNumero ) {
		String pszRetorno = "";
		String pszIndiceNumero;
		int iNumero;

		if ( !fnTaVazio( pszNumero ) ) {
			iNumero = Integer.valueOf(pszNumero);
			pszIndiceNumero = pszIndice + D_PIPE + fnFormatarValor("%03d", iNumero);
		} else {
			pszIndiceNumero = pszIndice;
		}

		// Gives the empty string for an absent key, which fnAtualizarPersistencia uses to skip
		// gaps.
		if ( hmPersistencia.containsKey( pszIndiceNumero ) ) {
			pszRetorno = hmPersistencia.get( pszIndiceNumero );
		}

		return pszRetorno;
	}

	/**
	 * Método responsável em alterar uma linha da persistência
	 * 
	 * @param pszIndice
	 * @param pszNumero
	 * @param pszLinhaPersistencia
	 * @return
	 */
	public int fnAlterarLinhaPersistencia( String pszIndice, String pszNumero, String pszLinhaPersistencia ) {
		int iRetorno;
		String pszXML;
		String pszIndiceNumero;
		int iNumero;

		try {
			// Returns -1 when the key is absent and -11 when the stored line was empty; in the -11
			// case the entry stays removed.
			iRetorno = -1;

			if ( !fnTaVazio( pszNumero ) ) {
				iNumero = Integer.valueOf(pszNumero);
				pszIndiceNumero = pszIndice + D_PIPE + fnFormatarValor("%03d", iNumero);
			} else {
				pszIndiceNumero = pszIndice;
			}

			if ( hmPersistencia.containsKey( pszIndiceNumero ) ) {
				pszXML = hmPersistencia.remove( pszIndiceNumero );

				if ( !fnTaVazio(pszXML) ) {
					hmPersistencia.put( pszIndiceNumero, pszLinhaPersistencia );
					iRetorno = 1;
				} else {
					iRetorno = -11;
				}
			}

		} catch (TelleviaException exce) {
			throw new  TelleviaException(-1, "Erro ao atualizar indice da persistencia");
		}

		return iRetorno;
	}
	
	/**
	 * Método responsável em remover uma linha da persistência
	 * 
	 * @param pszIndice
	 * @param pszNumero
	 * @return
	 */
	public int fnRemoverLinhaPersistencia( String pszIndice, String pszNumero ) {
		int iRetorno;
		String pszXML;
		String pszIndiceNumero;
		int iNumero;

		try {
			iRetorno = -1;

			if ( !fnTaVazio( pszNumero ) ) {
				iNumero = Integer.valueOf(pszNumero);
				pszIndiceNumero = pszIndice + D_PIPE + fnFormatarValor("%03d", iNumero);
			} else {
				// Without a number, the current item counter is used, which points at the most
				// recently added item.
				pszIndiceNumero = pszIndice + D_PIPE + getContadorItens2String();
			}

			if ( hmPersistencia.containsKey( pszIndiceNumero ) ) {
				pszXML = hmPersistencia.remove( pszIndiceNumero );

				// Only the item total is lowered, not the counter, so numbers are not reused and
				// later items keep their keys. An empty stored line is removed but the method
				// still returns -1.
				if ( !fnTaVazio(pszXML) ) {
					iRetorno = 1;
					fnSubtrairTotalItens();
				}
			} else {
				iRetorno = -11;
			}
		} catch (TelleviaException exce) {
			throw new  TelleviaException(-1, "Erro ao remover indice da persistencia");
		}

		return iRetorno;
	}	

	/**
	 * Método responsável em remover um valor pela TAG
	 * 
	 * @param pszIndice
	 * @param pszNumero
	 * @param psznomeTag
	 * @return
	 */
	public int fnRemoverValorPersistencia( String pszIndice, String pszNumero, String psznomeTag ) {
		int iRetorno;
		String pszXML;
		String pszIndiceNumero;
		int iNumero;
		String pszValorAtual;
		String pszTagInicio = "<" + psznomeTag + ">";
		String pszTagFinal = "</" + psznomeTag + ">";

		try {

			if (!fnTaVazio(pszNumero)) {
				iNumero = Integer.valueOf(pszNumero);
				pszIndiceNumero = pszIndice + D_PIPE + fnFormatarValor("%03d", iNumero);
			} else {
				pszIndiceNumero = pszIndice;
			}

			if (hmPersistencia.containsKey(pszIndiceNumero)) {
				pszXML = hmPersistencia.remove(pszIndiceNumero);
				// Rebuilds the exact text of the tag with its value, and String.replace removes
				// every occurrence of it. The record is then stored again under the same key; an
				// absent key returns -11.
				pszValorAtual = pszTagInicio + fnRetornarValorTagXML( pszXML, psznomeTag ) + pszTagFinal;
				pszXML = pszXML.replace( pszValorAtual, "" );
				
				hmPersistencia.put(pszIndiceNumero, pszXML);
				iRetorno = 1;
			} else {
				iRetorno = -11;
			}

		} catch (TelleviaException exce) {
			throw new  TelleviaException(-1, "Erro ao realizar remocao de valor na persistencia");
		}

		return iRetorno;
	}

	/**
	 * Método responsável em atualizar o conteúdo da persistência, conforme o
	 * conteúdo da HashMap
	 * 
	 * @return
	 */
	public int fnAtualizarPersistencia( Context ctx ) {
		String pszLinhaPersisntecia;
		// Deletes the file before rewriting it; a -52 from a missing file is ignored and the
		// rewrite goes on.
		fnApagaArquivoPersistencia();

		try {
			// Records are written in the fixed order 01, items, 03, 04, payments, 06, so the
			// rebuilt file follows document order whatever the map's order.
			pszLinhaPersisntecia = fnRetornarLinhaPersistencia("01", "");

			if (!fnTaVazio(pszLinhaPersisntecia)) {
				gerarArquivo(pszLinhaPersisntecia,"Persistencia.txt",ctx);
			}

			// Numbers run from 1 to the counter and absent keys are skipped: with counter 3 and
			// item 2 removed, items 001 and 003 are written.
			for (int i = 1; i <= getContadorItens(); i++) {
				pszLinhaPersisntecia = fnRetornarLinhaPersistencia("02", "" + i );

				if (!fnTaVazio(pszLinhaPersisntecia)) {
					gerarArquivo(pszLinhaPersisntecia,"Persistencia.txt",ctx);
				}
			}

			pszLinhaPersisntecia = fnRetornarLinhaPersistencia("03", "");
			if (!fnTaVazio(pszLinhaPersisntecia)) {
				gerarArquivo(pszLinhaPersisntecia,"Persistencia.txt",ctx);
			}

			pszLinhaPersisntecia = fnRetornarLinhaPersistencia("04", "");
			if (!fnTaVazio(pszLinhaPersisntecia)) {
				gerarArquivo(pszLinhaPersisntecia,"Persistencia.txt",ctx);
			}

			for (int i = 1; i <= getContadorPagamento(); i++) {
				pszLinhaPersisntecia = fnRetornarLinhaPersistencia("05", "" + i );

				if (!fnTaVazio(pszLinhaPersisntecia)) {
					gerarArquivo(pszLinhaPersisntecia,"Persistencia.txt",ctx);
				}
			}

			pszLinhaPersisntecia = fnRetornarLinhaPersistencia("06", "");

			if (!fnTaVazio(pszLinhaPersisntecia)) {
				gerarArquivo(pszLinhaPersisntecia,"Persistencia.txt",ctx);
			}

		} catch (TelleviaException exce) {
			// Only TelleviaException is caught here; other exceptions pass up unchanged.
			throw new  TelleviaException(-1, "Erro ao realizar atualizacao de persistencia");
		}

		return 1;
	}


}
