/*
 * Reports document emissions and checks whether the service answers, by posting a JSON body to one
 * fixed HTTPS endpoint and turning the HTTP status into an integer result. verificarWs sends the
 * data built by DadosConsulta. The two emission methods let parseDados choose fields from the sent
 * and returned XML by the opening tag, then wrap them in InfoEmissao. All methods share one stored
 * value, the encrypted time of the last 200 or 423 reply, kept under CONFIGURACAO\ValidadeServ:
 * those replies refresh it, and any other status is judged by the hours elapsed since it.
 */
package br.com.tellevia.framework.mobile.webservice;

import android.annotation.SuppressLint;
import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.log.TelleviaLogger;
import br.com.tellevia.framework.mobile.webservice.modelo.DadosConsulta;
import br.com.tellevia.framework.mobile.webservice.modelo.InfoEmissao;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

/**
 * Holds no per-call state, so the one shared instance can serve every caller; each method opens
 * and closes its own connection.
 */
public class ITServiceWs {

	/**
	 * Every request in this class, whatever its payload, is posted to this single endpoint.
	 */
	private static final String URL_WS = "https://servico.example/api/servico?code=<FUNCTION_KEY>";
	/**
	 * Number of hours allowed since the last stored reply. While the gap is within it, an
	 * unexpected status gives -14; past it, the result is -8. The comparison in validarTempoWs is
	 * inclusive.
	 */
	private static final int BLOCK_MAX_TIME = 120;
	private static final int STATUS_OK = 200;
	private static final int STATUS_BLOCK = 423;

	/**
	 * volatile is needed for the double-checked locking below, so that no thread sees a reference
	 * to an instance that is only partly built.
	 */
	private static volatile ITServiceWs instancia;

	private ITServiceWs(){}

	public static ITServiceWs getInstancia() {
		if (instancia == null) {
			synchronized (ITServiceWs.class) {
				// Checked again inside the lock, because two threads may both pass the first
				// check; only the first to take the lock creates the instance.
				if (instancia == null) {
					instancia = new ITServiceWs();
				}
			}
		}

		return instancia;
	}

	/**
	 * Returns 1 on 200, -8 on 423, and for other statuses -14 or -8 depending on the stored
	 * timestamp. A host that cannot be resolved also gives -14. A missing CNPJ or printer brand
	 * throws code -99 before any connection is opened.
	 */
	public int verificarWs(String cnpj, String marcaSat, String marcaImpressora, Context ctx) {

		log(1, "verificarWS(" + cnpj + ", " + marcaSat + ", " + marcaImpressora + ")");

		HttpsURLConnection connection = null;
		byte[] dadosArray;
		int iRetorno = 1;

		// marcaSat is not checked here and goes into DadosConsulta as given.
		if (cnpj == null || cnpj.trim().isEmpty()) {
			throw new TelleviaException(-99, "O parametro de CNPJ esta vazio ou invalida");
		}

		if (marcaImpressora == null || marcaImpressora.trim().isEmpty()) {
			throw new TelleviaException(-99, "O parametro de marcaImpressora esta vazio ou invalido");
		}

		try {
			URL url = new URL(URL_WS);
			connection = (HttpsURLConnection) url.openConnection();
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setDoOutput(true);

			DadosConsulta dc = new DadosConsulta(cnpj, marcaSat, marcaImpressora);
			dadosArray = dc.toJsonByteArray();

			// The fixed length must be set before getOutputStream is called, so the body is sent
			// whole with a Content-Length header instead of in chunks.
			connection.setFixedLengthStreamingMode(dadosArray.length);
			connection.getOutputStream().write(dadosArray);

			// getResponseCode completes the exchange and reads only the status; the response body
			// is never read.
			int statusCode = connection.getResponseCode();

			switch (statusCode) {
				case STATUS_OK: {
					iRetorno = 1;
					log(16, "Retorno do webservice [ " + STATUS_OK + " ]");
					atualizarTempoWs(ctx);
					break;
				}

				// A 423 still proves the server was reached, so it refreshes the stored time just
				// as a 200 does.
				case STATUS_BLOCK: {
					iRetorno = -8;
					log(16, "Retorno do webservice [ " + STATUS_BLOCK + " ]");
					atualizarTempoWs(ctx);
					break;
				}

				default: {
					// Example: a last reply stored 100 hours ago gives 100 <= 120, so the result
					// is -14; one stored 130 hours ago gives -8.
					if (validarTempoWs(ctx)) {
						iRetorno = -14;
					} else {
						iRetorno = -8;
						log(16, "ValidadeServ maior que limite");
					}
					log(16, "Retorno do webservice [ " + statusCode + " ]");
					break;
				}
			}

			log(16, "verificarWS(" + iRetorno + ")");
		} catch (Exception e) {
			// A DNS failure gives -14 without consulting the stored timestamp. Any other
			// exception, including one rethrown by atualizarTempoWs, becomes TelleviaException -1.
			if (e.getMessage() != null && e.getMessage().contains("Unable to resolve host")) {
				iRetorno = -14;
				log(16, "Sem conexão com o servidor");
				log(16, "verificarWS(" + iRetorno + ")");
			} else {
				throw new TelleviaException(-1, "Erro ao obter a resposta do webservice [ " + e.getMessage() + " ]");
			}
		} finally {
			// Runs on every path, including the rethrown exceptions, so the connection is released
			// even when the call fails.
			if (connection != null) {
				connection.disconnect();
			}
		}

		return iRetorno;
	}

	/**
	 * Uses the same status mapping as verificarWs, but the body comes from parseDados. A payload
	 * starting with <Consulta> sends nothing: it only refreshes the stored time and returns 1. An
	 * exception from that refresh escapes without the -1 wrapping.
	 */
	public int enviarDadosEmissao(String xmlEnvio, String xmlResp, String empPk, String marcaImpressora,  String marcaSat, String firmwareImpressora, String versao, String email, String dias, Context ctx) {
		int iRetorno = 1;

		if (xmlEnvio.startsWith("<Consulta>"))
		{
			atualizarTempoWs(ctx);
		}
		else
		{
			log(1, "enviarDadosEmissao(" + empPk + ", " + marcaImpressora + ", " + marcaSat + ", " + firmwareImpressora + ", " + versao + ", " + email + ", " + dias + ")");

			HttpsURLConnection connection = null;
			byte[] dadosArray;

			try {
				URL url = new URL(URL_WS);
				connection = (HttpsURLConnection) url.openConnection();
				connection.setRequestProperty("Content-Type", "application/json");
				connection.setDoOutput(true);

				// A failure in parseDados arrives here as a -1 exception and is caught below, then
				// wrapped again as -1, so its message shows up nested inside the outer one.
				dadosArray = parseDados(xmlEnvio, xmlResp, empPk, marcaImpressora, marcaSat, firmwareImpressora, versao, email, dias);

				connection.setFixedLengthStreamingMode(dadosArray.length);
				connection.getOutputStream().write(dadosArray);

				int statusCode = connection.getResponseCode();

				switch (statusCode) {
					case STATUS_OK: {
						iRetorno = 1;
						log(16, "Retorno do webservice [ " + STATUS_OK + " ]");
						atualizarTempoWs(ctx);
						break;
					}

					case STATUS_BLOCK: {
						iRetorno = -8;
						log(16, "Retorno do webservice [ " + STATUS_BLOCK + " ]");
						atualizarTempoWs(ctx);
						break;
					}

					default: {
						if (validarTempoWs(ctx)) {
							iRetorno = -14;
						} else {
							iRetorno = -8;
							log(16, "ValidadeServ maior que limite");
						}
						log(16, "Retorno do webservice [ " + statusCode + " ]");
						break;
					}
				}

				log(16, "enviarDadosEmissao(" + iRetorno + ")");

			} catch (Exception ex) {
				if (ex.getMessage().contains("Unable to resolve host")) {
					iRetorno = -14;
					log(16, "Sem conexão com o servidor");
					log(16, "enviarDadosEmissao(" + iRetorno + ")");
				} else {
					throw new TelleviaException(-1, "Erro ao obter a resposta do webservice [ " + ex.getMessage() + " ]");
				}
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		return iRetorno;
	}

	/**
	 * Follows the same flow as enviarDadosEmissao, but with no <Consulta> shortcut, so that
	 * payload is posted too. The response XML is always passed as an empty string, so every field
	 * parseDados would read from it is looked up in empty text.
	 */
	public int enviarDadosEmissaoCtg(String xmlEnvio, String empPk, String marcaImpressora, String marcaSat, String firmwareImpressora, String versao, String email, String dias, Context ctx) {
		int iRetorno = 1;

		log(1, "enviarDadosEmissaoCtg(" + empPk + ", " + marcaImpressora + ", " + marcaSat + ", " + firmwareImpressora + ", " + versao + ", " + email + ", " + dias + ")");

		HttpsURLConnection connection = null;
		byte[] dadosArray;

		try {
			URL url = new URL(URL_WS);
			connection = (HttpsURLConnection) url.openConnection();
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setDoOutput(true);

			dadosArray = parseDados(xmlEnvio, "", empPk, marcaImpressora, marcaSat, firmwareImpressora, versao, email, dias);

			connection.setFixedLengthStreamingMode(dadosArray.length);
			connection.getOutputStream().write(dadosArray);

			int statusCode = connection.getResponseCode();

			switch (statusCode) {
				case STATUS_OK: {
					iRetorno = 1;
					log(16, "Retorno do webservice [ " + STATUS_OK + " ]");
					atualizarTempoWs(ctx);
					break;
				}

				case STATUS_BLOCK: {
					iRetorno = -8;
					log(16, "Retorno do webservice [ " + STATUS_BLOCK + " ]");
					atualizarTempoWs(ctx);
					break;
				}

				default: {
					if (validarTempoWs(ctx)) {
						iRetorno = -14;
					} else {
						iRetorno = -8;
						log(16, "ValidadeServ maior que limite");
					}
					log(16, "Retorno do webservice [ " + statusCode + " ]");
					break;
				}
			}

			log(16, "enviarDadosEmissaoCtg(" + iRetorno + ")");

		} catch (Exception ex) {
			if (ex.getMessage().contains("Unable to resolve host")) {
				iRetorno = -14;
				log(16, "Sem conexão com o servidor");
				log(16, "enviarDadosEmissaoCtg(" + iRetorno + ")");
			} else {
				throw new TelleviaException(-1, "Erro ao obter a resposta do webservice [ " + ex.getMessage() + " ]");
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return iRetorno;
	}

	/**
	 * The XML prefix selects which tags are read and which type code is sent. A payload matching
	 * no prefix gives an empty body, which is still posted with length 0. Any parse failure
	 * becomes TelleviaException -1.
	 */
	private byte[] parseDados(String xmlEnvio, String xmlResp, String empPk, String marcaImpressora, String marcaSat, String firmwareImpressora, String versao, String email, String dias) {
		byte[] dadosArray;

		try {
			// Prefixes are tried in order with startsWith, so only the first match counts. Each
			// branch sends its own type code: 3, 1, 2, 7 or 8.
			if (xmlEnvio.startsWith("<Consulta>"))
			{
				String cnpj = Utils.fnRetornarValorTagXML(xmlEnvio, "CnpjEmissor");
				String ambiente = Utils.fnRetornarValorTagXML(xmlEnvio, "tpAmb");
				String dataHora = Utils.fnRetornarValorTagXML(xmlResp, "dhRecbto");

				InfoEmissao de = new InfoEmissao(cnpj, "", empPk, dataHora, ambiente, "3", marcaImpressora, marcaSat, firmwareImpressora, versao, email, dias);
				dadosArray = de.toJsonByteArray();
			}
			else if (xmlEnvio.startsWith("<NFe"))
			{
				String cnpj = Utils.fnRetornarValorTagXML(xmlEnvio, "CNPJ");
				String razaoSocial = Utils.fnRetornarValorTagXML(xmlEnvio, "xNome");
				String ambiente = Utils.fnRetornarValorTagXML(xmlEnvio, "tpAmb");
				String dataHora = Utils.fnRetornarValorTagXML(xmlEnvio, "dhEmi");

				InfoEmissao de = new InfoEmissao(cnpj, razaoSocial, empPk, dataHora, ambiente, "1", marcaImpressora, marcaSat, firmwareImpressora, versao, email, dias);
				dadosArray = de.toJsonByteArray();
			}
			else if (xmlEnvio.startsWith("<EnvioEvento>"))
			{
				String cnpj = Utils.fnRetornarValorTagXML(xmlEnvio, "NtfCnpjEmissor");
				String ambiente = Utils.fnRetornarValorTagXML(xmlEnvio, "tpAmb");
				String dataHora = Utils.fnRetornarValorTagXML(xmlEnvio, "EveDh");

				InfoEmissao de = new InfoEmissao(cnpj, "", empPk, dataHora, ambiente, "2", marcaImpressora, marcaSat, firmwareImpressora, versao, email, dias);
				dadosArray = de.toJsonByteArray();
			}
			else if (xmlEnvio.startsWith("<CFe><infCFe"))
			{
				// The CNPJ is taken as exactly the 14 characters after the first <emit><CNPJ> in
				// the response, not read through the tag helper.
				int i = xmlResp.indexOf("<emit><CNPJ>") + "<emit><CNPJ>".length();
				String cnpj = xmlResp.substring(i, i + 14);
				String razaoSocial = Utils.fnRetornarValorTagXML(xmlResp, "xNome");
				String ambiente = Utils.fnRetornarValorTagXML(xmlResp, "tpAmb");
				String dataHora = formatarDataHoraSatToNfce(Utils.fnRetornarValorTagXML(xmlResp, "dEmi"), Utils.fnRetornarValorTagXML(xmlResp, "hEmi"));

				InfoEmissao de = new InfoEmissao(cnpj, razaoSocial, empPk, dataHora, ambiente, "7", marcaImpressora, marcaSat, firmwareImpressora, versao, email, dias);
				dadosArray = de.toJsonByteArray();
			}
			else if (xmlEnvio.startsWith("<CFeCanc><infCFe"))
			{
				int i = xmlResp.indexOf("<emit><CNPJ>") + "<emit><CNPJ>".length();
				String signAC = Utils.fnRetornarValorTagXML(xmlResp, "signAC");
				String cnpj = xmlResp.substring(i, i + 14);
				String razaoSocial = Utils.fnRetornarValorTagXML(xmlResp, "xNome");
				// In the cancellation branch, the environment comes from comparing signAC with
				// this exact text: "2" on a match, "1" otherwise. No tpAmb tag is read here.
				String ambiente = signAC.equals("SGR-SAT SISTEMA DE GESTAO E RETAGUARDA DO SAT") ? "2":"1";
				String dataHora = formatarDataHoraSatToNfce(Utils.fnRetornarValorTagXML(xmlResp, "dEmi"), Utils.fnRetornarValorTagXML(xmlResp, "hEmi"));

				InfoEmissao de = new InfoEmissao(cnpj, razaoSocial, empPk, dataHora, ambiente, "8", marcaImpressora, marcaSat, firmwareImpressora, versao, email, dias);
				dadosArray = de.toJsonByteArray();
			}
			else
			{
				// With no branch matched, the callers still post a zero-length body and map its
				// status as usual.
				dadosArray = new byte[0];
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new TelleviaException(-1, "Erro ao obter a resposta do webservice [ " + ex.getMessage() + " ]");
		}

		return dadosArray;
	}

	/**
	 * Returns true when a failed request should count as recent, meaning within BLOCK_MAX_TIME
	 * hours of the stored time. With no stored value, it saves the current time and returns true.
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean validarTempoWs(Context ctx) {
		boolean retValidacao = false;

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

		try {
			String tagTempoWs = Utils.pesquisarValor("CONFIGURACAO\\ValidadeServ", 1, ctx);
			Date dataAtual = new Date(System.currentTimeMillis());

			/*
			* Caso seja a primeira requisição (Tag vazia), retornado pelo método 'pesquisarValor'
			* será salvo a data da requisição, e retornará true para que não haja bloqueio
			* */
			if (tagTempoWs.isEmpty()) {
				log(16, "ValidadeServ está vazia");
				String tagTempoWs64 = Utils.criptografarTag(sdf.format(dataAtual));
				Utils.RegAlterarValor("CONFIGURACAO\\ValidadeServ", tagTempoWs64, 1, ctx);
				retValidacao = true;
			}
			/*
			* Caso não seja a primeira requisição, será realizada uma descritografia da data obtida
			* com a tag e realizado o calculo de diferença das 2 datas, em seguida
			* será comparado com a variavel 'BLOCK_MAX_TIME', que condiz ao tempo máximo, em
			* horas, sem realizar comunicação com o Webservice
			* */
			else {
				tagTempoWs = Utils.descriptografarTag(tagTempoWs);
				Date dtTagTempoWs = sdf.parse(tagTempoWs);

				// Math.abs lets a stored time in the future count by its distance too. TimeUnit
				// drops the partial hour, so a gap of 120 hours and 59 minutes becomes 120 and
				// still passes.
				long calc = Math.abs(dataAtual.getTime() - dtTagTempoWs.getTime());
				long tempo = TimeUnit.HOURS.convert(calc, TimeUnit.MILLISECONDS);

				retValidacao = tempo <= BLOCK_MAX_TIME;
			}
		} catch (Exception e) {
			// Any failure to read, decrypt or parse the stored value leaves the result false, so
			// the calling method returns -8.
			log(16, "Erro em validação de ValidadeServ [ " + e.getMessage() + " ]");
		}

		return retValidacao;
	}

	/**
	 * Stores the current time, encrypted, as the new reference for validarTempoWs. It rethrows on
	 * failure; inside the request methods that rethrow becomes a -1 exception.
	 */
	@SuppressLint("SimpleDateFormat")
	private void atualizarTempoWs(Context ctx) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

		try {
			String tag64 = Utils.criptografarTag(sdf.format(new Date(System.currentTimeMillis())));
			Utils.RegAlterarValor("CONFIGURACAO\\ValidadeServ", tag64, 1, ctx);
		} catch (Exception e) {
			log(16, "Erro em atualização de ValidadeServ [ " + e.getMessage() + " ]");
			throw e;
		}
	}

	/**
	 * Turns the compact yyyyMMdd date and HHmmss time into yyyy-MM-ddTHH:mm:ss with a fixed -03:00
	 * offset. It needs at least 8 and 6 characters; shorter input throws, and parseDados reports
	 * that as -1.
	 */
	private String formatarDataHoraSatToNfce(String dEmi, String hEmi) {
		return dEmi.substring(0, 4) + "-" + dEmi.substring(4, 6) + "-" + dEmi.substring(6, 8) + "T" +
				hEmi.substring(0, 2) + ":" + hEmi.substring(2, 4) + ":" + hEmi.substring(4, 6) +
				"-03:00";
	}

	/**
	 * All messages go to the shared logger under the fixed source name "ITService", at the level
	 * the caller passes.
	 */
	private void log(int level, String msgLog) {
		TelleviaLogger.getReference().log(level, "ITService", msgLog);
	}
}
