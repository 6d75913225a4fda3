/*
 * Base for SAT device drivers: subclasses implement opening the link, sending a sale, cancelling
 * the last sale and querying status, and reuse the helpers here. The helpers read settings through
 * pesquisarValor, call the remote service held in WS_IT, and turn its -8 answer into a
 * TelleviaException. numeroSessao draws a session number and saves it in settings before returning
 * it.
 */
package br.com.tellevia.framework.mobile.gne.sat;

import android.content.Context;

import br.com.tellevia.framework.mobile.TelleviaMobile;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.webservice.ITServiceWs;

import java.util.Random;

public abstract class Interface_Sat extends Utils {

	/**
	 * Fetched from ITServiceWs.getInstancia() when each driver object is built.
	 */
	private final ITServiceWs WS_IT = ITServiceWs.getInstancia();

	public int numeroSessao(Context context) {
		log(16, "numeroSessao()");
		// nextInt(999999) yields 0 to 999998, and a fresh value is drawn on each call, so each SAT
		// command gets its own session number.
		int numeroSessao = new Random().nextInt(999999);
		RegAlterarValor("CONFIGURACAO\\numeroSessao", String.valueOf(numeroSessao), 2, context);
		log(16, "numeroSessao(" + numeroSessao + ")");
		return numeroSessao;
	}

	protected void verificarWs(Context context) {
		String cnpj = pesquisarValor("EMIT\\CNPJ", 2, context);
		String marcaImpressora = pesquisarValor("CONFIGURACAO\\Impressora", 2, context);
		String marcaSAT = pesquisarValor("CONFIGURACAO\\marcaSAT", 2, context);

		// Only -8 is acted on; any other return value lets the caller go on.
		if (WS_IT.verificarWs(cnpj, marcaSAT, marcaImpressora, context) == -8) {
			throw new TelleviaException(-8, "Usuário não Autorizado");
		}
	}

	protected void enviarDadosEmissao(String xmlEnvio, String xmlRetorno, Context context) {

		String empPk = pesquisarValor("CONFIGURACAO\\EmpPK", 1, context);
		String marcaImpressora = pesquisarValor("CONFIGURACAO\\Impressora", 2, context);
		String marcaSAT = pesquisarValor("CONFIGURACAO\\marcaSAT", 2, context);
		String email = pesquisarValor("AVISOSERV\\email", 1, context);
		String dias = pesquisarValor("AVISOSERV\\dias", 1, context);

		int iRetorno = WS_IT.enviarDadosEmissao(xmlEnvio, xmlRetorno, empPk, marcaImpressora, marcaSAT, "",
				TelleviaMobile.retornaVersao(), email, dias, context);

		// As in verificarWs, every result other than -8 is ignored, so a failed report does not
		// stop the sale or cancellation.
		if (iRetorno == -8) {
			throw new TelleviaException(iRetorno, "Usuário não Autorizado");
		}

	}

	public abstract boolean abreComunicacao(Context context);

	public abstract String enviaDados(String pszXML, int iTipoEnvio);

	public abstract String cancelaUltimaVenda(String pszXML);

	public abstract int ConsultarStatusOperacional();

}
