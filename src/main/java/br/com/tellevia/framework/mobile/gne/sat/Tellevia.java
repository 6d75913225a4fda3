/*
 * Drives a SAT device for sales, cancellations and status checks, writing audit lines through
 * fnAuditar and reading settings through pesquisarValor. Sale and cancel first pass the remote
 * check in verificarWs, send the XML with a fresh session number, and parse the pipe-separated
 * reply. On success they decode the returned XML, report it with enviarDadosEmissao, store its key
 * as CONFIGURACAO\chaveConsulta and write backup files. cancelaUltimaVenda depends on that stored
 * key, so it acts on whichever sale or cancellation last succeeded.
 */
package br.com.tellevia.framework.mobile.gne.sat;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.frameworksat.mobile.TelleviaMobileSAT;

import org.kobjects.base64.Base64;

/**
 * SAT driver on top of TelleviaMobileSAT. TELLEVIA is set only by abreComunicacao, so call that first;
 * otherwise the SAT call fails inside its inner try and the method ends with code -7.
 */
public class Tellevia extends Interface_Sat {

	private TelleviaMobileSAT TELLEVIA = null;
	/**
	 * Context given to the constructor; every method except abreComunicacao uses this one rather
	 * than a parameter.
	 */
	private Context context = null;

	public Tellevia(Context context) {
		this.context = context;
	}

	// Cria a instancia de comunicacao com o SAT, usando o concentrador quando configurado com "2".
	// Retorna true em caso de sucesso; em falha lanca TelleviaException(-7).
	public boolean abreComunicacao(Context context) {

		try {
			// Any other value, including an empty one, opens without the concentrator.
			if (pesquisarValor("CONFIGURACAO\\Concentrador", 2, context).equals("2")) {
				TELLEVIA = new TelleviaMobileSAT(context, true);
			} else {
				TELLEVIA = new TelleviaMobileSAT(context, false);
			}

			return true;

		} catch (Exception e) {
			throw new TelleviaException(-7, "Erro encontrado: Nao foi possivel comunicar com o SAT");
		}

	}// Fim Abre Comunicacao

	public String enviaDados(String pszXML, int iTipoEnvio) {
		String pszXMLEnvioSAT = "";
		try {

			// Runs before any conversion or SAT call, so a -8 from the service stops the sale with
			// nothing sent.
			verificarWs(context);
			// Type 0 means the XML is already in SAT form; any other value converts it with
			// ParseNFCe_2_SAT.parseNFCe2Sat.
			if (iTipoEnvio == 0) {
				pszXMLEnvioSAT = pszXML;

			} else {
				pszXMLEnvioSAT = ParseNFCe_2_SAT.parseNFCe2Sat(pszXML, context);
			}

			fnAuditar("XML de envio para o SAT [ " + pszXMLEnvioSAT + " ]");

			String pszCodigoAtivacao = pesquisarValor("CONFIGURACAO\\codigoDeAtivacao", 2, context);

			String value = "";
			// Device exceptions are dropped here and value stays empty; an empty reply matches
			// neither pattern below, so the sale ends with TelleviaException(-7, "Erro retornado
			// pelo SAT: ").
			try {
				value = TELLEVIA.EnviarDadosVenda(numeroSessao(context), pszCodigoAtivacao, pszXMLEnvioSAT);
			} catch (Exception e) {
			}

			// Deleted on every path that reaches this line, before the reply is checked.
			Utils.apagarArquivo("EnvioWS.xml", context);

			if (value.contains("CLIENTE BLOQUEADO")) {
				throw new TelleviaException(-8, "CLIENTE BLOQUEADO PELO SERVIDOR REMOTAMENTE");
			}
			int numeroSessao = 0, codigoSat = -7;
			String descricao = value;
			// The first pattern needs numeric session and code fields, e.g.
			// "123456|6000|0000|ok|||..." gives session 123456 and code 6000. The second accepts
			// empty numeric fields but a non-empty description; it only checks for the block
			// message and leaves the code at -7, which then fails the 6000 test.
			if (value.matches("\\d+\\|\\d+\\|\\d*\\|.*\\|.*\\|.*\\|?.*")) {
				descricao = value.split("\\|")[3];
				if (descricao.contains("CLIENTE BLOQUEADO")) {
					throw new TelleviaException(-8, descricao);
				}
				numeroSessao = Integer.parseInt(value.split("\\|")[0]);
				codigoSat = Integer.parseInt(value.split("\\|")[1]);
			} else if (value.matches("\\d*\\|\\d*\\|\\d*\\|.+\\|.*\\|.*\\|?.*")) {
				descricao = value.split("\\|")[3];
				if (descricao.contains("CLIENTE BLOQUEADO")) {
					throw new TelleviaException(-8, descricao);
				}
			}

			fnAuditar("Retorno do SAT [ " + numeroSessao + " | " + codigoSat + " | " + descricao + " ]");

			if (codigoSat != 6000) {
				throw new TelleviaException(codigoSat, "Erro retornado pelo SAT: " + descricao);
			} else {
				// Field 6 holds the Base64 XML; new String(byte[]) decodes it with the platform
				// default charset.
				String pszXML64 = value.split("\\|")[6];
				byte[] bXMLConvertido = Base64.decode(pszXML64);
				String pszXMLUTF = new String(bXMLConvertido);

				// CNPJ USUARIO AUTORIZADO
				enviarDadosEmissao(pszXMLEnvioSAT, pszXMLUTF, context);

				// INSERE A CHAVE DE CONSULTA NO REGISTRO
				String pszChave = value.split("\\|")[8];
				// A success reply must carry fields up to index 8. The stored key is what
				// cancelaUltimaVenda later sends to cancel this sale.
				RegAlterarValor("CONFIGURACAO\\chaveConsulta", pszChave, 2, context);

				String pszNomeArq = pszChave + ".xml";
				// Every "CFe" in the name becomes "AD", e.g. "CFe123.xml" gives "AD123.xml"; both
				// files receive the same XML.
				String pszNomeArqAD = pszNomeArq.replace("CFe", "AD");
				// Any value other than 0, 1 or 2 writes no backup file, but the XML is still
				// returned.
				String pszCopiaSeguranca = pesquisarValor("CONFIGURACAO\\CopiaSeguranca", 2,
						context);
				// 0 - Grava AD + CFe
				// 1 - Grava CFe
				// 2 - Grava AD
				if (pszCopiaSeguranca.equals("0")) { // 0 - Grava AD + CFe
					fnAuditar("CopiaSeguranca [ 0 ]");
					fnAuditar("Gerando arquivo CFe [ " + pszNomeArq + " ]");

					gerarArquivoSAT(pszXMLUTF, pszNomeArq, context);

					fnAuditar("Gerando arquivo AD [ " + pszNomeArqAD + " ]");

					gerarArquivoSAT(pszXMLUTF, pszNomeArqAD, context);

				} else if (pszCopiaSeguranca.equals("1")) { // 1 - Grava CFe
					fnAuditar("CopiaSeguranca [ 1 ]");
					fnAuditar("Gerando arquivo CFe [ " + pszNomeArq + " ]");

					gerarArquivoSAT(pszXMLUTF, pszNomeArq, context);

				} else if (pszCopiaSeguranca.equals("2")) { // 2 - Grava AD
					fnAuditar("CopiaSeguranca [ 2 ]");
					fnAuditar("Gerando arquivo AD [ " + pszNomeArqAD + " ]");

					gerarArquivoSAT(pszXMLUTF, pszNomeArqAD, context);

				}

				return pszXMLUTF;
			}

		} catch (TelleviaException e) {
			throw e;
		}
	}

	public String cancelaUltimaVenda(String pszXML) {
		try {
			verificarWs(context);

			fnAuditar("XML de envio para o SAT [ " + pszXML + " ]");

			String pszCodigoAtivacao = pesquisarValor("CONFIGURACAO\\codigoDeAtivacao", 2, context);
			// Key saved by the last successful enviaDados or cancelaUltimaVenda.
			String pszChaveConsulta = pesquisarValor("CONFIGURACAO\\chaveConsulta", 2, context);

			String value = "";
			try {
				// Unlike enviaDados, the raw reply is not checked for the block message; only
				// field 3 is, once a pattern matches.
				value = TELLEVIA.CancelarUltimaVenda(numeroSessao(context), pszCodigoAtivacao, pszChaveConsulta, pszXML);
			} catch (Exception e) {
			}

			int numeroSessao = 0, codigoSat = -7;
			String descricao = value;
			if (value.matches("\\d+\\|\\d+\\|\\d*\\|.*\\|.*\\|.*\\|?.*")) {
				descricao = value.split("\\|")[3];
				if (descricao.contains("CLIENTE BLOQUEADO")) {
					throw new TelleviaException(-8, descricao);
				}
				numeroSessao = Integer.parseInt(value.split("\\|")[0]);
				codigoSat = Integer.parseInt(value.split("\\|")[1]);
			} else if (value.matches("\\d*\\|\\d*\\|\\d*\\|.+\\|.*\\|.*\\|?.*")) {
				descricao = value.split("\\|")[3];
				if (descricao.contains("CLIENTE BLOQUEADO")) {
					throw new TelleviaException(-8, descricao);
				}
			}

			fnAuditar("Retorno do SAT [ " + numeroSessao + " | " + codigoSat + " | " + descricao + " ]");

			// 7000 is the accepted cancellation code; the parsing above mirrors enviaDados.
			if (codigoSat != 7000) {
				throw new TelleviaException(codigoSat, "Erro retornado pelo SAT: " + descricao);
			} else {
				String pszXML64 = value.split("\\|")[6];
				byte[] bXMLConvertido = Base64.decode(pszXML64);
				String pszXMLUTF = new String(bXMLConvertido);

				// Reports the XML as the caller gave it, since cancellation has no conversion
				// step.
				enviarDadosEmissao(pszXML, pszXMLUTF, context);

				String pszChave = value.split("\\|")[8];
				// Replaces the sale's key with the cancellation's key, so a second call would pass
				// the cancellation key.
				RegAlterarValor("CONFIGURACAO\\chaveConsulta", pszChave, 2, context);

				String pszNomeArq = pszChave + ".xml";

				// "CFe" becomes "ADC", e.g. "CFe123.xml" gives "ADC123.xml".
				String pszNomeArqADC = pszNomeArq.replace("CFe", "ADC");

				String pszCopiaSeguranca = pesquisarValor("CONFIGURACAO\\CopiaSeguranca", 2,
						context);
				// 0 - Grava ADC + CFe
				// 1 - Grava CFe
				// 2 - Grava ADC

				if (pszCopiaSeguranca.equals("0")) { // 0 - Grava ADC + CFe
					fnAuditar("CopiaSeguranca [ 0 ]");
					fnAuditar("Gerando arquivo CFe [ " + pszNomeArq + " ]");
					gerarArquivoSAT(pszXMLUTF, pszNomeArq, context);

					fnAuditar("Gerando arquivo ADC [ " + pszNomeArqADC + " ]");
					gerarArquivoSAT(pszXMLUTF, pszNomeArqADC, context);

				} else if (pszCopiaSeguranca.equals("1")) { // 1 - Grava CFe
					fnAuditar("CopiaSeguranca [ 1 ]");
					fnAuditar("Gerando arquivo CFe [ " + pszNomeArq + " ]");
					gerarArquivoSAT(pszXMLUTF, pszNomeArq, context);

				} else if (pszCopiaSeguranca.equals("2")) { // 2 - Grava ADC
					fnAuditar("CopiaSeguranca [ 2 ]");
					fnAuditar("Gerando arquivo ADC  [ " + pszNomeArqADC + " ]");
					gerarArquivoSAT(pszXMLUTF, pszNomeArqADC, context);
				}

				return pszXMLUTF;
			}

		} catch (TelleviaException e) {
			throw e;
		}
	}

	public int ConsultarStatusOperacional() {
		try {

			String value = null;

			String pszCodigoAtivacao = pesquisarValor("CONFIGURACAO\\codigoDeAtivacao", 2, context);
			try {
				value = TELLEVIA.ConsultarStatusOperacional(numeroSessao(context), pszCodigoAtivacao);
			} catch (Exception e) {
				// Unlike sale and cancel, device errors here are rethrown with their cause message
				// rather than dropped, and no verificarWs check is made.
				throw new TelleviaException("Erro encontrado: Falha na consulta ao SAT [Causa: " + e.getMessage() + "]");
			}

			fnAuditar("Retorno do SAT [ " + value + "]");

			// Status replies put the code at index 1 and the description at index 2, not 3 as in
			// sale replies.
			int codigoSAT = Integer.parseInt(value.split("\\|")[1]);
			String descricao = value.split("\\|")[2];

			if (codigoSAT != 10000) {
				throw new TelleviaException(codigoSAT, "Erro retornado pelo SAT: " + descricao);
			} else {
				String pszVersaoDadosEnt = pesquisarValor("CONFIGURACAO\\VersaoDadosEnt", 2,
						context);

				// Filled only while the setting is the placeholder "xx.xx" or empty per fnTaVazio,
				// so a stored version is never replaced here; the value comes from field 19 of the
				// reply.
				if (pszVersaoDadosEnt.trim().equals("xx.xx") || fnTaVazio(pszVersaoDadosEnt)) {
					pszVersaoDadosEnt = value.split("\\|")[19];

					fnAuditar("VersaoDadosEnt [ " + pszVersaoDadosEnt + "]");

					RegAlterarValor("CONFIGURACAO\\VersaoDadosEnt", pszVersaoDadosEnt, 2, context);
				}

				// On success this is always 10000.
				return codigoSAT;
			}

		} catch (TelleviaException e) {
			throw e;
		}
	}

}// Fim Tellevia
