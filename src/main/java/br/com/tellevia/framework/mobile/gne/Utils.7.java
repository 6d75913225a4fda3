package br.com.tellevia.framework.mobile.gne;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import br.com.tellevia.framework.mobile.exception.TelleviaException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringReader;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.xml.sax.InputSource;

/**
 * Classe referente aos métodos gerais utilitários do componente.
 *
 */

public class Utils {

	public static int erro = 0;

	/**Variável que registra o número de itens em uma venda de CF/NFC-e
	 */
	private static int iNumeroItensVenda = 0;

	/**Variável que leva para o xml da CF/NFC-e o número do pagamento
	 */
	private static int iNumeroPagamento = 0;

	/**Variável que conta o número de itens total diante das submissões
	 * da venda como um todo
	 */
	private static int iTotalItens = 0;


	/**
	 * All three counters are static, so every Utils instance shares them, and zeroing or
	 * incrementing through one instance affects all others.
	 */
	protected int getContadorItens() {
		return iNumeroItensVenda;
	}

	protected void fnZerarContadorItem() {
		iNumeroItensVenda = 0;
	}

	protected void fnIncrementarTotalItens() {
		iTotalItens++;
	}

	/**Recupera informação do total de itens de uma venda
	 *
	 * @return o total de itens da venda
	 */
	protected int getTotalItens() {
		return iTotalItens;
	}

	protected void fnSubtrairTotalItens() {
		iTotalItens--;
	}

	/**Recupera o número de pagamento para gerar o xml
	 *
	 * @return o número de pagamento da venda já formatado com três dígitos
	 */
	protected String getContadorPagamento2String() {
		// The width is a minimum with zero padding: 7 gives "007", and 1000 stays "1000".
		String pszNumeroPagamento = String.format("%03d", iNumeroPagamento);
		return pszNumeroPagamento;
	}

	/**Recupera o número de pagamento
	 *
	 * @return o número de pagamento de uma venda
	 */
	protected int getContadorPagamento() {
		return iNumeroPagamento;
	}

	protected void fnIncrementarContadorPagamentos() {
		iNumeroPagamento++;
	}

	protected void fnZerarContadorPagamento() {
		iNumeroPagamento = 0;
	}

	protected String fnFormatarMoeda(int iCasas, Object objValor) {

		String pszRetorno = null;
		// This changes the default locale for the whole process, not just this call. The formats
		// below then use a comma for decimals and a dot for grouping: 1234.5 with two places gives
		// "1.234,50".
		Locale.setDefault(new Locale("pt", "BR"));

		// Any iCasas other than 2 or 4 returns null.
		if (iCasas == 2) {
			DecimalFormat df = new DecimalFormat("###,###,###,###,##0.00");
			pszRetorno = df.format(objValor);
		} else if (iCasas == 4) {
			DecimalFormat df = new DecimalFormat("###,###,###,###,##0.0000");
			pszRetorno = df.format(objValor);
		}

		return pszRetorno;
	}

	/**Método usado para incluir no arquivo de log as funções executadas pelo Componente.
	 *
	 * @param pszFuncao, Função executada.
	 * @param pszParametros, Parâmetros passados para cada função.
	 * @return void.
	 */
	protected void fnAbrirFuncao(String pszFuncao,
			String... pszParametros) {

		int i;
		StringBuffer strBufferWriter = new StringBuffer();

		strBufferWriter.append(">>> ");
		strBufferWriter.append(pszFuncao);
		strBufferWriter.append("(");

		// Empty parameters are skipped. A comma follows each kept parameter unless it is the last
		// argument, so ("a", "", "b") logs "(a, b)". Every parameter must be non-null.
		for (i=0; i<pszParametros.length; i++) {

			if (pszParametros[i].isEmpty() == false) {
				strBufferWriter.append(pszParametros[i]);
				if (i == pszParametros.length-1) {
					break;
				}
				strBufferWriter.append(", ");
			}			
		}		
		strBufferWriter.append(")");		

		log(1, strBufferWriter.toString());
	}

	/**Método usado para incluir no arquivo de log o retorno de cada função.
	 *
	 * @param pszFuncao, Função executada.
	 * @param pszRetorno, Retorno de cada função executada.
	 * @return o próprio retorno recebido.
	 */
	protected String fnSairFuncao(String pszFuncao, String pszRetorno) {

		StringBuffer strBufferWriter = new StringBuffer();

		strBufferWriter.append("<<< ");
		strBufferWriter.append(pszFuncao);
		strBufferWriter.append("(");
		// pszRetorno must be non-null. An empty return is logged as "()".
		if (pszRetorno.isEmpty() == false) {
			strBufferWriter.append(pszRetorno);
		}
		strBufferWriter.append(")");		

		log(1, strBufferWriter.toString());

		return pszRetorno;
	}

	protected int fnSairFuncao(String pszFuncao, int iRetorno) {

		StringBuffer strBufferWriter = new StringBuffer();

		strBufferWriter.append("<<< ");
		strBufferWriter.append(pszFuncao);
		strBufferWriter.append("(");
		strBufferWriter.append(iRetorno);
		strBufferWriter.append(")");		

		log(1, strBufferWriter.toString());

		return iRetorno;
	}

	protected void fnAuditar(String pszLog) {

		StringBuffer strBufferWriter = new StringBuffer();

		strBufferWriter.append(pszLog);

		log(1, strBufferWriter.toString());
	}

	/**
	 * Reads "nome=valor" pairs separated by ';', so ("a=1;b=2", "b") gives "2". The key must match
	 * exactly. contains() only filters candidates. Entries with no value or with more than one '='
	 * are ignored. When the key repeats, the last match wins. Returns "" when nothing matches.
	 */
	public String fnRetornarMetaparametro(String strMetaparametro,
			String strNomeParametro) {

		String strAuxParametro;
		String strRetorno = "";
		String strAux[];
		try {

			if (fnTaVazio(strMetaparametro) == false && fnTaVazio(strNomeParametro) == false) {
				String strParametros[] = strMetaparametro.split("\\;");
				for( int i = 0, l = strParametros.length; i < l; i++ )
				{
					strAuxParametro = strParametros[i];

					if (fnTaVazio(strAuxParametro) == false && strAuxParametro.contains(strNomeParametro) == true) {
						strAux = strAuxParametro.split("\\=");

						if (strAux.length == 2) {
							if (strAux[0].equals(strNomeParametro)) {
								strRetorno = strAux[1];
							}
						}
					}
				}
			}			
		} catch (TelleviaException e) {
			throw e;
		}		
		return strRetorno;
	}

	/**
	 * A comma becomes a dot only if the result parses as a non-negative number. "1,5" gives "1.5"
	 * and "-1,5" gives "". Unparsable input such as "1,2,3" is returned unchanged. Input without a
	 * comma is always returned as is.
	 */
	public String fnTratarSeparadorDecimais(String strParametro) {
		String strRetorno = "";

		try {
			if (strParametro.contains(",") == true) {
				if (Double.valueOf(strParametro.replace(",", ".")) >= 0) {
					strRetorno = strParametro.replace(",", ".");
				}

				strParametro = strRetorno;
			}
		} catch (Exception e) {
		}

		return strParametro;
	}

	/**Método auxiliar utilizado para armazenar uma lista de Elements e transformá-los em
	 * lista de Strings.
	 *
	 * @param List<Element> lista, Lista de Elementos Jdom2.
	 * @param String[] nomeTag, Lista de nomes de tags.
	 * @param ArrayList<String> buffer, Lista que receberá os valores da lista Elementos Jdom2.
	 * @param Namespace name, namespace que contém todas as tags.
	 */
	protected void completarLista(List<Element> lista, String[] nomeTag,
			ArrayList<String> buffer, Namespace name) {

		// lista must not be empty, and only its first element is read. A missing child makes
		// toString() throw, which is swallowed, so buffer can end up shorter than nomeTag and
		// positions no longer line up.
		Element primeiroElemento = lista.get(0);
		for (int j = 0; j < nomeTag.length; j++) {
			try {
				buffer.add(primeiroElemento
						.getChildText(nomeTag[j], name)
						.toString());
			} catch (Exception e) {
			}
		}		
	}

	/**Método auxiliar utilizado para armazenar uma lista de Elements e transformá-los em
	 * lista de Strings.
	 *
	 * @param Element, Elemento Jdom2.
	 * @param String[] nomeTag, Lista de nomes de tags.
	 * @param ArrayList<String> buffer, Lista que receberá os valores da lista Elementos Jdom2.
	 * @param Namespace name, namespace que contém todas as tags.
	 */
	protected void completarLista(Element e, String[] nomeTag,
			ArrayList<String> buffer, Namespace name) {

		// Missing tags are skipped, so buffer positions do not line up with nomeTag.
		for (int j = 0; j < nomeTag.length; j++) {
			try {
				String tag = e.getChildText(nomeTag[j], name);
				if (tag != null) {
					buffer.add(tag);
				}
			} catch (Exception ex) {
			}
		}		
	}

	protected String formatarValor(double valor) {
		// The replace gives a dot whatever the default locale is, so 1234.5 gives "1234.50".
		String valorFormatado = String.format("%.2f", valor).replace(",", ".");		
		return valorFormatado;
	}

	protected String fnFormatarValor(String parametro, Object valorChave) {
		String pszRetorno;

		// Every comma is replaced, including any grouping separators the format produces.
		pszRetorno = String.format(parametro, valorChave);
		if (pszRetorno.contains(",") == true) {
			pszRetorno = pszRetorno.replace(",", ".");
		}

		return pszRetorno;
	}

	String formatarValor(int valor) {
		// 5 gives "005".
		String valorFormatado = String.format("%03d", valor);		
		return valorFormatado;
	}

	/**Método que valida o texto usado para a impressão de código de barra
	 *
	 * @param tipo o tipo de código de barras
	 * @param maxQtdDigitos a quantidade máxima de dígitos
	 * @param textoCodBarras o texto do código de barras
	 * @return false para tudo ocorrido sem exceção e true para algum problema
	 */
	protected boolean validarTextoCodBarras(int tipo, int maxQtdDigitos, String textoCodBarras) {
		char[] textoCodBarras_array = textoCodBarras.toCharArray();
		String maximo = String.valueOf(textoCodBarras_array.length);
		// The quantifier is built from the text's own length, so whole-string matches only test
		// the character class. For example, "{0,5}" is used for a 5-character text.
		maximo = "{0,"+maximo+"}";

		byte[] bt;
		// The byte count uses the platform default charset, so multibyte characters count more
		// than once.
		bt = textoCodBarras.getBytes();
		int qtdBytes = bt.length;

		boolean apenasNumeros;
		boolean byteNumero;
		boolean byteLetraPermitida;

		boolean byteSimboloPermitido;

		boolean byteSimboloProibido;
		boolean byteCaraterOuNumero;

		boolean erro=false;

		// Returns true on error. A text longer than maxQtdDigitos is accepted only for tipo 12
		// under 600 bytes or tipo 13 under 900 bytes, and those cases skip the character checks
		// below.
		if (!(textoCodBarras.length()<=maxQtdDigitos)) {

			if (!(tipo==12 && qtdBytes<600 || (tipo==13 && qtdBytes<900))) {

				erro=true;

			}

		}
		else if(tipo == 1 || tipo == 2 ||
				tipo == 8 || tipo == 11 ||
				tipo == 3 || tipo == 4 ||
				tipo == 10 ) {

			// These types accept digits only. An empty text also passes.
			apenasNumeros = textoCodBarras.matches("\\d"+maximo);
			if(!apenasNumeros) {

				erro = true;

			}

		}
		else if(tipo == 6 || tipo == 7) {

			// Tipos 6 and 7 reject a character only if it is punctuation outside the listed
			// symbols "-.%/$,+" and space.
			if(!textoCodBarras.matches("\\w"+maximo)) {

				for (int i=0; i<textoCodBarras_array.length; i++){

					String letra = String.valueOf(textoCodBarras_array[i]);

					byteSimboloProibido = letra.matches("["+"\\p{Punct}"+"&&[^"+"-.%/$,+ "+"]]"+maximo);
					byteCaraterOuNumero = letra.matches("\\w"+ maximo);

					if (byteSimboloProibido&&!byteCaraterOuNumero) {

						erro = true;

						break;

					}

				}

			}

		}
		else if (tipo==9) {

			// Tipo 9 accepts digits, the letters A to D, and the symbols in this class. Types not
			// listed get no character check.
			for (int i=0; i<textoCodBarras_array.length; i++) {

				String letra =  String.valueOf(textoCodBarras_array[i]);

				byteSimboloPermitido = letra.matches("["+"\\$\\-:/.+"+"]"+maximo);
				byteNumero = letra.matches("\\d"+maximo);
				byteLetraPermitida = letra.matches("[ABCD]"+maximo);

				if (!byteSimboloPermitido && !byteNumero && !byteLetraPermitida) {

					erro = true;
					break;

				}

			}

		}

		return erro;

	}

	/**Método que verifica a quantidade de pipes passadas na String Config
	 *
	 * @param textoCodBarras texto de entrada da config
	 * @param numPipesNecessarios a quantidade necessária de pipes para o tipo de código de barras correspondente
	 * @return false para tudo ocorrido sem exceção e true para algum problema
	 */
	protected boolean verificarQtdePipes(String textoCodBarras, int numPipesNecessarios) {

		// Counts every '|' anywhere in the text and returns true when the count differs, so
		// "a|b|c" with 2 returns false.
		char[] dados = textoCodBarras.toCharArray();
		int qtdeLetrasTexto = textoCodBarras.length();
		boolean erro = false;

		int contadorWhile = 0;
		int contadorPipes = 0;
		while(contadorWhile < qtdeLetrasTexto) {
			if(String.valueOf(dados[contadorWhile]).equals("|")) {
				contadorPipes++;
				contadorWhile++;
			} else {
				contadorWhile++;
			}
		}
		if(contadorPipes != numPipesNecessarios) {
			erro = true;
		}

		return erro;

	}

	/**Método que separa os parâmetros de configuração em um array de Strings
	 *
	 * @param textoConfig texto completo cada parâmetro isolado
	 * @param retornoConfig array de configurações como um todo
	 * @return array das configurações
	 * @throws TelleviaException para o caso de algum parâmetro vazio
	 */
	protected String[] retornarArrayConfig(String textoConfig, String[] retornoConfig) throws TelleviaException {

		try {

			// Empty segments from consecutive pipes are skipped and the rest are trimmed, so " a
			// || b " fills "a" and "b". retornoConfig is filled in place and must be large enough.
			// Slots past the last value keep their previous content.
			String[] textoConfig_array = textoConfig.split("\\|");
			int contadorArray = 0;

			for(int i=0;i<textoConfig_array.length;i++) {
				if((!textoConfig_array[i].equals(""))&&(!textoConfig_array[i].equals("|"))) {
					retornoConfig[contadorArray] = textoConfig_array[i].trim();
					contadorArray++;
				}
			}
			return retornoConfig;

		}catch(TelleviaException exc) {
			throw new TelleviaException(exc.getMessage());
		}

	}

	/**Método que monta o protocolo de impressão do código PDF417
	 *
	 * @param dados texto a ser usado no código de barras
	 * @param largura largura do código de barras
	 * @param altura altura do código de barras
	 * @param colunas número de colunas do código de barras
	 * @return dados montados no protocolo
	 */
	protected String montaPDF(String dados, String largura, String altura, String colunas) {

		char[] bMSB = new char[1];
		char[] bLSB = new char[1];
		char[] col = new char[1];
		char[] alt = new char[1];
		char[] larg = new char[1];
		char nul = 0;

		alt[0] = ((char)Integer.parseInt(altura));
		larg[0] = ((char)Integer.parseInt(largura));
		col[0] = ((char)Integer.parseInt(colunas));

		// The length field counts the data plus 6 and is sent low byte first. For 300 characters,
		// 306 = 0x0132 gives LSB 0x32 and MSB 0x01.
		if ((dados.length()+6)>>8 == 0) {
			bMSB[0] = nul;
		}
		else {
			bMSB[0] = ((char)((dados.length()+6)>>8));
		}
		if (((dados.length()+6)&255) == 0) {
			bLSB[0] = nul;
		}
		else {
			bLSB[0] = ((char)((dados.length()+6)&255));
		}

		// Layout: ESC 0x80, LSB, MSB, then columns, height and width, each followed by a zero.
		dados = 													//montagem do protocolo de dados
				"\u001b\u0080" +
						bLSB[0] +
						bMSB[0] +
						col[0] +
						nul +
						alt[0] +
						nul +
						larg[0] +
						nul + dados;

		return dados;

	}

	public void gerarArquivoBytes(byte[] texto, String nomeArquivo, Context ctx) throws TelleviaException {
		FileOutputStream fos = null;
		try {
			String pszValorTagLocalArquivos = pesquisarValor("CONFIGURACAO\\LocalArquivos", 1, ctx);
			File arquivo;
			// "./" is treated like an empty setting, so the file goes to the default location.
			if (pszValorTagLocalArquivos.equals("./")) {
				pszValorTagLocalArquivos = "";
			}

			if (pszValorTagLocalArquivos.trim().isEmpty()) {

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
					// On Android 11 and later, files go under the IT4R folder in the app-specific
					// external directory; earlier versions use the external storage root. That
					// folder is not created here. An existing file is overwritten.
					arquivo = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", nomeArquivo);
				} else {
					arquivo = new File(Environment.getExternalStorageDirectory(), nomeArquivo);
				}
				fos = new FileOutputStream(arquivo);
				fos.write(texto);
				fos.close();

			} else {
				arquivo = new File(pszValorTagLocalArquivos, nomeArquivo);
				fos = new FileOutputStream(arquivo);
				fos.write(texto);
				fos.close();
			}
		} catch (Exception erro) {
			try { if (fos != null) fos.close(); } catch (Exception e1) { }
			throw new TelleviaException(
					"Erro ao gerar arquivo de persistencia: " + erro.getMessage());
		}
	}

	public void lerPersistenciaPorLinha(ArrayList<String> persistencia, Context ctx) throws TelleviaException {
		String linha;
		File arquivo;

		// Always reads from the default location, even when LocalArquivos points elsewhere. Lines
		// are appended to whatever persistencia already holds.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
			arquivo = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", "Persistencia.txt");
		} else {
			arquivo = new File(Environment.getExternalStorageDirectory(), "Persistencia.txt");
		}

		BufferedReader leitor = null;
		try {
			FileReader reader = new FileReader(arquivo);
			leitor = new BufferedReader(reader);
			while ((linha = leitor.readLine()) != null) {
				persistencia.add(linha);
			}
			persistencia.trimToSize();
			leitor.close();
		} catch (Exception e) {
			try { if (leitor != null) leitor.close(); } catch (Exception e1) { }
			throw new TelleviaException(
					"Erro ao ler persistencia: " + e.getMessage());
		}

	}

	public String gerarMD5(String empCK, String xml) {

		StringBuffer buff = new StringBuffer();

		try {
			// empCK is prefixed before hashing. Output is 32 lowercase hex characters, with each
			// byte padded, so 0x0A gives "0a". Any failure returns "".
			byte[] bytesUtf8 = (empCK + retirarAcentuacao(xml.trim())).getBytes("UTF-8");
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(bytesUtf8);
			byte[] ret = md5.digest();
			for (int i = 0; i < ret.length; i++) {
				String convert = Integer.toHexString(ret[i] & 0xFF);
				if (convert.length() == 1) {
					convert = '0' + convert;
				}
				buff.append(convert);
			}
		}catch (Exception e){
		}
		String md5 = String.valueOf(buff);

		return md5;

	}

	public String gerarXmlInfo(Context cont, int major, int minor, int build, int tipo, Context ctx) {

		String xmlRetornoInfo;
		// cont is used for the Wi-Fi service, while configuration lookups use ctx.
		WifiManager wifiMan = (WifiManager)cont.getSystemService( Context.WIFI_SERVICE );
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		String macAddr = wifiInf.getMacAddress();
		String impressora;

		// Only tipo 1 reads the printer from configuration.
		if(tipo == 1) {
			impressora = pesquisarValor("CONFIGURACAO\\Impressora", tipo, ctx);
		} else {
			impressora = "TELLEVIA";
		}

		String habilitarSAT = pesquisarValor("CONFIGURACAO\\HabilitarSAT", 1, ctx);

		if(habilitarSAT.equals("1")) {

			String pszMarcaSAT = pesquisarValor("CONFIGURACAO\\marcaSAT", 2, ctx);
			String pszCNPJEmissor = pesquisarValor("EMIT\\CNPJ", 1, ctx);
			xmlRetornoInfo = "<VersaoFramework>" + major +
					"." + minor +
					"." + build +
					"</VersaoFramework>" +
					"<Plataforma>Android</Plataforma>" +
					"<Impressora>" + impressora +
					"</Impressora>" +
					"<MAC>" + macAddr + "</MAC>" +
					"<CNPJEmissor>" + pszCNPJEmissor + "</CNPJEmissor>" +
					"<FabricanteSAT>" + pszMarcaSAT + "</FabricanteSAT>";

		} else {

			xmlRetornoInfo = "<VersaoFramework>" + major +
					"." + minor +
					"." + build +
					"</VersaoFramework>" +
					"<Plataforma>Android</Plataforma>" +
					"<Impressora>" + impressora +
					"</Impressora>" +
					"<MAC>" + macAddr + "</MAC>";

		}

		return xmlRetornoInfo;
	}

	public void gravarArquivoTXTXml(String texto, String nomeArquivo, boolean armazInterno, Context ctx) {

		try {

			SAXBuilder builder = new SAXBuilder();
			// Entidades externas não são resolvidas
			builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			XMLOutputter xout = new XMLOutputter();
			Document doc;

			try {

				doc = builder.build(new StringReader(texto));

			} catch (Exception e) {
				// Texto que não é um xml válido é envolvido em uma raiz
				doc = builder.build(new StringReader("<XML>" +
						texto +
						"</XML>"));
			}

			File xmlMap;
			if(armazInterno) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
					xmlMap = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", nomeArquivo);
				} else {
					xmlMap = new File(Environment.getExternalStorageDirectory(), nomeArquivo);
				}
			} else {
				xmlMap = new File(nomeArquivo);
			}
			// An existing file is deleted and recreated, so its old content never survives.
			if (!xmlMap.exists()) {
				xmlMap.createNewFile();
			} else {
				xmlMap.delete();
				xmlMap.createNewFile();
			}

			FileWriter arquivo = new FileWriter(xmlMap);
			xout.output(doc, arquivo);
			arquivo.close();

		} catch (Exception e) {
			throw new TelleviaException(-52, "Erro ao gerar arquivo " + nomeArquivo);
		}
	}

	/**
	 * Método utilizado para ler o xml que contem o retorno base64 e decodifica-lo
	 * @param String do xml de retorno
	 * @return HashMap com o xml, o código de status e a chave
	 */
	public HashMap<String, String> xmlBase64ParaUTF(String xmlRet, Context ctx) {

		try {

			// This runs before parsing, so it happens even when the parse below fails.
			this.gerarArquivo(xmlRet, "InfoCon.txt", ctx);

			SAXBuilder builder = new SAXBuilder();
			// Entidades externas não são resolvidas
			builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			Document doc = builder.build(new StringReader(xmlRet));
			Element elementMigrate = doc.getRootElement();

			HashMap<String, String> retorno = new HashMap<String, String>();

			String xml = elementMigrate.getChild("DocXML").getText();
			byte[] xmlConvertido = org.kobjects.base64.Base64.decode(xml);
			// Eventos must be present, or the resulting exception is reported as a DocXML read
			// error. EventosItem is optional, and XMLEVEN is only set when it exists.
			if (elementMigrate.getChild("Eventos").getChild("EventosItem") != null) {
				String xmlEvent = elementMigrate.getChild("Eventos").getChild("EventosItem").getChildText("DocEveXML");
				byte[] xmlConvertidoCanc = org.kobjects.base64.Base64.decode(xmlEvent);
				retorno.put("XMLEVEN", new String(xmlConvertidoCanc));
			}

			retorno.put("XML", new String(xmlConvertido));
			retorno.put("CHAVE", elementMigrate.getChildText("DocChaAcesso"));
			retorno.put("COD", elementMigrate.getChildText("DocSitCodigo"));

			return retorno;
		}
		catch(Exception e) {

			throw new TelleviaException("Erro ao ler DocXML");
		}
	}

	/**Método que separa o XML, depois que este recebe a NT
	 *
	 * @param xmlRet o xml utilizado como base para recuperar
	 * o xml do protocolo e da NF-e
	 * @return um array de Strings armazenando cada uma das tags do protocolo
	 * @throws TelleviaException em caso de erro na leitura do xml
	 */
	public String[] separarXmlRet64(String xmlRet, Context ctx) {

		try {

			String[] xmlSeparado = new String[5];

			HashMap<String, String> retorno = this.xmlBase64ParaUTF(xmlRet, ctx);

			xmlSeparado[0] = retorno.get("XML");
			xmlSeparado[2] = retorno.get("CHAVE");
			// Stays null when the response carries no event.
			xmlSeparado[3] = retorno.get("XMLEVEN");
			xmlSeparado[4] = retorno.get("COD");

			int inicioXML = xmlSeparado[0].indexOf("<protNFe versao=");
			int finalXML = xmlSeparado[0].indexOf("</nfeProc>");

			// Takes protNFe up to, but not including, "</nfeProc>". A missing marker makes
			// substring throw, which is reported as a DocXML read error.
			xmlSeparado[1] = xmlSeparado[0].substring(inicioXML, finalXML);

			return xmlSeparado;
		}
		catch(Exception e) {

			throw new TelleviaException("Erro ao ler DocXML");
		}
	}

	public String[] XmlBase64ParaUtf_Completo(String xmlRet, Context ctx) {

		try {

			String[] xmlSeparado = new String[3];
			byte[] xmlConvertido = org.kobjects.base64.Base64.decode(xmlRet);
			xmlSeparado[0] = new String(xmlConvertido);

			String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);
			// "15002" maps to "3.10" and values of 400 or more map to "4.00". A non-numeric
			// setting throws NumberFormatException, which is not caught here.
			if (strVersaoNT.equals("15002")) {
				strVersaoNT = "3.10";
			}
			else if (Integer.parseInt(strVersaoNT) >= 400) {
				strVersaoNT = "4.00";
			}

			int inicioXML = xmlSeparado[0].indexOf("<protNFe versao=\"" + strVersaoNT + "\">");
			int finalXML = xmlSeparado[0].indexOf("</nfeProc>");

			// Slots 1 and 2 stay null when either marker is missing.
			if (inicioXML != -1 && finalXML != -1) {
				xmlSeparado[1] = xmlSeparado[0].substring(inicioXML, finalXML);

				inicioXML = xmlSeparado[0].indexOf("Id=\"");
				finalXML = xmlSeparado[0].indexOf("versao=\""+ strVersaoNT + "\">");
				// Keeps the Id value with the "NFe" prefix and the quotes removed.
				xmlSeparado[2] = xmlSeparado[0].substring(inicioXML, finalXML)
						.replace("Id=\"NFe", "").replace("\"", "");
			}

			return xmlSeparado;
		}
		catch(TelleviaException e) {
			throw new TelleviaException(-131, "Erro ao ler DocXML");
		}
	}

}
