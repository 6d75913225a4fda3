/*
 * Converts an NFCe data XML string into the SAT CFe data XML. The result is returned and also
 * written to the temporary file EnvioSAT.xml. The input is read with plain string searches rather
 * than a parser: indexOf and getValorFromXML pull out tag contents, and each faz* step appends a
 * SAT fragment to one shared StringBuffer in a fixed order (dest and entrega, det items, total,
 * pgto, infAdic). Each det is split into prod and imposto, which are converted separately, with
 * the ICMS, PIS and COFINS groups mapped onto the ones SAT accepts. Only the last step parses the
 * joined fragments with JDOM, to wrap them in CFe and infCFe and to add ide and emit values read
 * from configuration through Utils.
 */
package br.com.tellevia.framework.mobile.gne.sat;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.exception.TelleviaSatException;
import br.com.tellevia.framework.mobile.gne.Utils;

import java.io.StringReader;
import java.util.ArrayList;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/**
 * Has no fields, so separate calls share no state except the configuration values and the file
 * that Utils reaches through the Context.
 */
public class ParseNFCe_2_SAT {
	
	/*
	 * Metodo parseNFCe2Sat
	 * Recebe um XmlDadosNFCe
	 * e retorna um XMLCFe do SAT
	 */
	public static String parseNFCe2Sat(String strXMLDadosNFCe, Context ctx) throws TelleviaSatException {
		// The call order fixes the order of the fragments in the output: adicionaTags puts ide and
		// emit first and then moves the fragments under infCFe in the order they were appended
		// here. Any step may throw; since the file is written only at the end, a failed conversion
		// leaves the buffer unused and writes no file.
		StringBuffer strXMLSat = new StringBuffer();

		// 1. Faz o cabecalho do XML
		fazCabecalho(strXMLDadosNFCe, strXMLSat, ctx);
		
		// 2. Seleciona os itens
		fazItens(strXMLDadosNFCe, strXMLSat, ctx);
		
		// 3. Faz o Total do XML
		fazTotal(strXMLDadosNFCe, strXMLSat);

		// 4. Faz os pagamentos do XML
		fazPagamento(strXMLDadosNFCe, strXMLSat);
		
		// 5. Faz o Encerramento do XML
		fazEncerramento(strXMLDadosNFCe, strXMLSat);
		
		// 6. Cria as tags principais <CFe> e <infCfe> e o cabecalho com os dados de identificacao e do emitente
		String xmlFinal = adicionaTags(strXMLSat.toString(), ctx)
				.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "")
				.replace("\n", "")
				.replace("\r", "")
				.replace("\"",  "'");
		
		//Apaga e gera o arquivo temporario do SAT
		Utils.apagarArquivo("EnvioSAT.xml", ctx);
		// By this point xmlFinal has lost the XML declaration that XMLOutputter writes and every
		// line break. Every double quote has become a single quote, including any inside text
		// values and not only the attribute delimiters. This exact text is what gets written and
		// returned.
		Utils.gerarArquivo(xmlFinal, "EnvioSAT.xml", ctx);
		
		return xmlFinal;
	}
	
	/*
	 * Metodo adicionaTags
	 * Cria as tags raizes do documento
	 */
	private static String adicionaTags(String strXmlSat, Context ctx) {
		// After parsing, infCFe is inserted into CFe and filled with ide and emit, and then every
		// other top-level fragment is moved under it. The result is CFe > infCFe > ide, emit,
		// followed by the fragments in append order. Any exception raised inside, from the parser
		// or from Utils, is rethrown as TelleviaException with code -1 and the original message.
		try {
			SAXBuilder builder = new SAXBuilder();
			
			// The fragments have no single root. Wrapping them in <CFe> lets them parse as one
			// document. Malformed fragment text makes build throw, and that surfaces as
			// TelleviaException(-1).
			String xml ="<CFe>" + strXmlSat.toString() + "</CFe>";

			Document doc = builder.build(new StringReader(xml));
			Element CFe = doc.getRootElement(); //Carrega as informacoes do XML em um objeto
			
			Element infCFe = new Element("infCFe");		//Cria o elemento infCFe
			CFe.addContent(0, infCFe);		//Adiciona no objeto CFe (Como primeiro)
			
			// The versaoDadosEnt value is taken from the configuration key as is, with no check
			// here.
			String pszVersaoDadosEnt = Utils.pesquisarValor("CONFIGURACAO\\VersaoDadosEnt", 2, ctx);
			infCFe.setAttribute("versaoDadosEnt", pszVersaoDadosEnt);	//Adiciona um atributo na tag infCFe			
			
			//Cria os elementos das tags
			Element ide = new Element("ide");				
			Element cnpjIde = new Element("CNPJ");
			Element signAc = new Element("signAC");
			Element numCaixa = new Element("numeroCaixa");
			
			Element emit = new Element("emit");				
			Element cnpjEmit = new Element("CNPJ");
			Element ieEmit = new Element("IE");
			
			Element imEmit = new Element("IM");

			Element cRegEmit = new Element("cRegTribISSQN");	
			Element indRatIde = new Element("indRatISSQN");
			
			//Pega a tag IM
			String im = Utils.pesquisarValor("EMIT\\IM", 2, ctx);
			
			//Adiciona as tags infCFe
			infCFe.addContent(ide);
			ide.addContent(cnpjIde);
			ide.addContent(signAc);
			ide.addContent(numCaixa);
			
			infCFe.addContent(emit);
			emit.addContent(cnpjEmit);
			emit.addContent(ieEmit);
			// An empty configured IM leaves the IM tag out of emit entirely. imEmit still gets its
			// text later, but as a detached element it never reaches the output. The add order
			// here is the output order inside emit: CNPJ, IE, optional IM, cRegTribISSQN,
			// indRatISSQN.
			if (!im.equals(""))
			{
				emit.addContent(imEmit);
			}
			emit.addContent(cRegEmit);
			emit.addContent(indRatIde);
		
			//Monta uma lista com as informacoes
			ArrayList<Element> listaInf = new ArrayList<Element>();
			// The children are copied into a separate list first because getChildren returns
			// JDOM's live child list. Removing elements from it while iterating over it would
			// throw ConcurrentModificationException.
			for (Element objE : CFe.getChildren())
			{
				if(!objE.getName().equals("infCFe"))
				{
					listaInf.add(objE);
				}					
			}

			//Move as informacoes para dentro de infCFe
			for (Element objE : listaInf)
			{
				// The element has to be removed before it is added, because JDOM refuses to add an
				// element that still has a parent.
				CFe.removeContent(objE);
				infCFe.addContent(objE);
			}
			
			//Adiciona todos os conteudos das tags
			cnpjIde.setText(Utils.pesquisarValor("IDENTIFICACAO_CFE\\CNPJ", 2, ctx));
			signAc.setText(Utils.pesquisarValor("IDENTIFICACAO_CFE\\signAC", 2, ctx));
			numCaixa.setText(Utils.pesquisarValor("IDENTIFICACAO_CFE\\numeroCaixa", 2, ctx));
			cnpjEmit.setText(Utils.pesquisarValor("EMIT\\CNPJ", 2, ctx));
			ieEmit.setText(Utils.pesquisarValor("EMIT\\IE", 2, ctx));
			imEmit.setText(im);
			cRegEmit.setText(Utils.pesquisarValor("EMIT\\cRegTribISSQN", 2, ctx));
			indRatIde.setText(Utils.pesquisarValor("EMIT\\indRatISSQN", 2, ctx));
			
			// With no Format given, XMLOutputter writes without indentation. It still emits the
			// XML declaration, which parseNFCe2Sat strips afterwards.
			XMLOutputter xout = new XMLOutputter(); 

			return xout.outputString(doc);
		} catch (Exception e) {
			throw new TelleviaException(-1, e.getMessage());
		}
	}

	
	
	
	/*
	 * Metodo fazCabecalho
	 * Pega os dados do cliente(Cpf/Cnpj) caso seja
	 * informado no XmlDadosNFCe
	 */
	private static void fazCabecalho(String strXmlDadosNFCe, StringBuffer strXMLSat, Context ctx)
			throws TelleviaSatException {
		//Pega <dest> do XmlDadosNFce
		int indexIni = strXmlDadosNFCe.indexOf("<dest>"); 
		int indexFin = strXmlDadosNFCe.indexOf("</dest>");			

		// Both markers must be found, and the <dest> search only matches the tag written without
		// attributes. When either marker is missing, an empty dest element is still written, so
		// dest is always present, and the stored CPF becomes NAO INFORMADO.
		if ((indexIni == -1) || (indexFin == -1)) {
			strXMLSat.append("<dest></dest>");
			Utils.RegAlterarValor("CONFIGURACAO\\CPF", "NAO INFORMADO", 2, ctx);
		} else {
			// This skips the six characters of "<dest>", so strDest holds only the inner text. For
			// example, "<dest><CPF>123</CPF></dest>" gives "<CPF>123</CPF>".
			indexIni = indexIni + "<dest>".length();
			String strDest = strXmlDadosNFCe.substring(indexIni, indexFin);
			
			//Pega o valor da Tag CPF/CNPj, caso não haja CPF
			strXMLSat.append("<dest>");
			// CPF wins over CNPJ. Both are stored under the same CONFIGURACAO\CPF key. If neither
			// is present, the key records "NAO INFORMADO", as with no <dest>.
			String strAux = getValorFromXML(strDest, "CPF");			
			if (strAux != null) { //Tem CPF
				// The document number is copied exactly as found, with no check of its length or
				// digits.
				strXMLSat.append("<CPF>").append(strAux).append("</CPF>");
				
				//Coloca o valor do cpf na rota dentro do arquivo de configuracao
				Utils.RegAlterarValor("CONFIGURACAO\\CPF", strAux, 2, ctx);
				
			} else { //Não CPF
			
				strAux = getValorFromXML(strDest, "CNPJ");
				if (strAux != null) { //Tem CNPJ
					strXMLSat.append("<CNPJ>").append(strAux).append("</CNPJ>");
					
					//Coloca no arquivo de configuracao
					Utils.RegAlterarValor("CONFIGURACAO\\CPF", strAux, 2, ctx);
				} else {
					Utils.RegAlterarValor("CONFIGURACAO\\CPF", "NAO INFORMADO", 2, ctx);
				}
			}
			
			//Pega o valor da tag Nome(Não obrigatoria)
			strAux = getValorFromXML(strDest, "xNome");
			// xNome is optional. When it is absent, dest holds only the CPF or CNPJ, or nothing at
			// all.
			if (strAux != null) {
				strXMLSat.append("<xNome>").append(strAux).append("</xNome>");
			}
			// dest is closed before entrega is written, so entrega is a sibling of dest in the
			// output, not a child. The enderDest lookup below still runs on the NFCe dest text.
			strXMLSat.append("</dest>");
			
			//Pega o valor do endereco(Não obrigatoria)
			strAux = getValorFromXML(strDest, "enderDest"); 
			// Inside entrega, xLgr, nro, xBairro, xMun and UF are required, and a missing one
			// throws TelleviaException -120 from getValorFromXML. Only xCpl is optional. Other
			// enderDest children are not copied.
			if (strAux != null) { 
				String strEnder;
				strXMLSat.append("<entrega>");
				
				//Logradouro
				strEnder = getValorFromXML(strAux, "xLgr", true);
				strXMLSat.append("<xLgr>").append(strEnder).append("</xLgr>");
				
				//Número
				strEnder = getValorFromXML(strAux, "nro", true);
				strXMLSat.append("<nro>").append(strEnder).append("</nro>");
				
				//Complemento
				strEnder = getValorFromXML(strAux, "xCpl", false);
				if (strEnder != null) 
					strXMLSat.append("<xCpl>").append(strEnder).append("</xCpl>");
				
				//Bairro
				strEnder = getValorFromXML(strAux, "xBairro", true);
				strXMLSat.append("<xBairro>").append(strEnder).append("</xBairro>");
				
				//Cidade 
				strEnder = getValorFromXML(strAux, "xMun", true);
				strXMLSat.append("<xMun>").append(strEnder).append("</xMun>");
				
				//UF
				strEnder = getValorFromXML(strAux, "UF", true);
				strXMLSat.append("<UF>").append(strEnder).append("</UF>");
				
				strXMLSat.append("</entrega>");
			}

		}
	}
	
	/*
	 * Metodo fazItens
	 * Extrai os valores dos itens passados no XmlDadosNFCe
	 */
	private static void fazItens(String strXMLDadosNFCe, StringBuffer strXMLSat, Context ctx) throws TelleviaSatException {
		// Only the text from the first "<det nItem" onward is scanned, so a det is found only when
		// it carries an nItem attribute. If there is no det at all, the conversion stops with
		// TelleviaSatException -120.
		int indexIni;
		int indexFin;
		
		indexIni = strXMLDadosNFCe.indexOf("<det nItem");
		if (indexIni == -1) { //Automaticamente ja acusa lancando a excecao
			throw new TelleviaSatException(-120, "Tag 'det Item' obrigatoria nao informada !");
		}
		
		String strDetItem = strXMLDadosNFCe.substring(indexIni);
		// From here on, offsets are relative to strDetItem, and indexFin also serves as the start
		// of the next search.
		indexIni = 0;
		indexFin = 0;
		
		//Procura as tags det e retorna o XML do SAT
		while (indexIni != -1 
				&& ((indexIni = strDetItem.substring(indexFin).indexOf("<det nItem")) != -1) 
			   	&& ((indexFin = strDetItem.substring(indexIni += indexFin).indexOf("</det>")) != -1)
			  )
		{
			// Inside the loop condition, indexIni is made absolute by adding the previous end, and
			// indexFin is the distance from that start to "</det>". This line turns indexFin into
			// the absolute end just past "</det>". For a first det with "</det>" at 44, indexFin
			// becomes 44+0+6 = 50, the item is substring(0,50), and the next search starts at 50.
			// The loop ends when no det remains or a det has no later "</det>".
			indexFin += indexIni + "</det>".length();
			// Each det block is converted whole, including its own nItem, and appended in input
			// order.
			strXMLSat.append(retornaDetItemSat(strDetItem.substring(indexIni, indexFin), ctx));
		}
	}
	
	/**
	 * Reads the NFCe total group, but only the optional discount and surcharge and vCFeLei12741
	 * are written to the SAT total; other ICMSTot values are not copied. A missing <total> throws
	 * -120. ICMSTot is required and replaces strTotal, so vDesc, vOutro and vTotTrib are all read
	 * from inside ICMSTot.
	 */
	private static void fazTotal(String strXMLDadosNFCe, StringBuffer strXMLSat) throws TelleviaSatException {
		int indexIni;
		int indexFin;
		indexIni = strXMLDadosNFCe.indexOf("<total>");
		indexFin = strXMLDadosNFCe.indexOf("</total>");
		if (indexIni == -1) {
			throw new TelleviaSatException(-120,
					"Tag 'total' obrigatoria nao informada!");
		}
		indexIni += "<total>".length();

		String strTotal = strXMLDadosNFCe.substring(indexIni, indexFin);
		String strTagAcreDesc = "";
		double dbAuxDesc;

		strXMLSat.append("<total>");
		// 1. ICMSTot
		strTotal = getValorFromXML(strTotal, "ICMSTot", true);

		// 2. DescAcrEntr
		String strAux;
		strAux = getValorFromXML(strTotal, "vDesc", false);
		if (strAux == null) {
			dbAuxDesc = 0;
		} else {
			dbAuxDesc = Double.parseDouble(strAux);
		}
		// Values below 0.01, zero included, leave the tag out. For example, vDesc "0.00" writes
		// nothing, while "1.50" writes <vDescSubtot>1.50</vDescSubtot> using the original text,
		// unformatted. A non-numeric vDesc makes parseDouble throw NumberFormatException out of
		// this method.
		if (dbAuxDesc >= 0.01) {
			strTagAcreDesc += "<vDescSubtot>" + strAux + "</vDescSubtot>";
		}
		strAux = getValorFromXML(strTotal, "vOutro", false);
		if (strAux == null) {
			dbAuxDesc = 0;
		} else {
			dbAuxDesc = Double.parseDouble(strAux);
		}
		// vOutro follows the same rule and is written as vAcresSubtot.
		if (dbAuxDesc >= 0.01) {
			strTagAcreDesc += "<vAcresSubtot>" + strAux + "</vAcresSubtot>";
		}

		// DescAcrEntr appears only when at least one of the two values passed the check. When both
		// pass, vDescSubtot comes first.
		if (!strTagAcreDesc.equals("")) {
			strXMLSat.append("<DescAcrEntr>").append(strTagAcreDesc).append(
					"</DescAcrEntr>");
		}

		// 3. vCFeLei12741
		String strAux1;
		strAux1 = getValorFromXML(strTotal, "vTotTrib", false);

		// vCFeLei12741 is always written, and it is 0.00 when vTotTrib is absent.
		strXMLSat.append("<vCFeLei12741>");
		if (strAux1 == null) {
			strAux1 = "0.00";
		}
		strXMLSat.append(strAux1).append("</vCFeLei12741>");

		strXMLSat.append("</total>");

	}
	
	/**
	 * Each NFCe pag block becomes one MP inside pgto, with tPag copied to cMP and vPag copied to
	 * vMP as text. Both values are required. If there is no "<pag" at all, the conversion stops
	 * with -120.
	 */
	private static void fazPagamento(String strXMLDadosNFCe, StringBuffer strXMLSat)
			throws TelleviaSatException {

		int indexIni;
		int indexFin;
		indexIni = strXMLDadosNFCe.indexOf("<pag");
		if (indexIni == -1) {
			throw new TelleviaSatException(-120, "Tag 'pag' obrigatoria nao informada!");
		}

		// The first search accepts any tag starting with "<pag", but later blocks are found only
		// by the exact "<pag>".
		String strAux, strPgto = strXMLDadosNFCe.substring(indexIni);
		indexIni = 0;
		
		strXMLSat.append("<pgto>");
		while (indexIni != -1){
			// indexFin points just past the first remaining "</pag>", so strAux spans a single
			// block. For "<pag>A</pag><pag>B</pag>", the first round takes substring(0,12), and
			// after the cut the second round takes the B block from 0 to 12.
			indexFin = strPgto.indexOf("</pag>") + "</pag>".length();
			strAux = strPgto.substring(indexIni, indexFin);
			
			// The path pag/tPag finds the first tPag anywhere inside the block, even when it is
			// nested in a deeper group, so only one pair is taken per pag.
			strXMLSat.append("<MP>")
				//Adiciona a TAG tPAG
				.append("<cMP>").append(getValorFromXML(strAux,"pag/tPag", true)).append("</cMP>")
				//Adiciona a TAG vPag
				.append("<vMP>").append(getValorFromXML(strAux,"pag/vPag", true)).append("</vMP>")
			.append("</MP>");
			
			// strPgto is cut after the block just consumed, so the next indexOf is relative to the
			// shorter string. The loop ends once no "<pag>" remains.
			strPgto = strPgto.substring(indexFin);
			indexIni = strPgto.indexOf("<pag>");
			
		}
		strXMLSat.append("</pgto>");
	}
	
	/**
	 * Only infAdic/infCpl is carried over, wrapped again in infAdic. The lookup treats it as
	 * optional, so when there is no <infAdic> or no infCpl, nothing is appended.
	 */
	private static void fazEncerramento(String strXMLDadosNFCe, StringBuffer strXMLSat) throws TelleviaSatException {
		int indexIni = strXMLDadosNFCe.indexOf("<infAdic>"); 
		int indexFin = strXMLDadosNFCe.indexOf("</infAdic>") + "</infAdic>".length();
		String strAux;
		
		if (!((indexIni == -1) || (indexFin == -1))) {
			strAux = getValorFromXML(strXMLDadosNFCe.substring(indexIni, indexFin), "infAdic/infCpl");
			if (strAux != null)
				strXMLSat.append("<infAdic>")
					.append("<infCpl>").append(strAux).append("</infCpl>")
					.append("</infAdic>");
		}
	}
	
	/**
	 * Builds one SAT det from one NFCe det block: nItem is rewritten as three digits, followed by
	 * the converted prod and then the converted imposto.
	 */
	private static String retornaDetItemSat(String strDetItem, Context ctx) throws TelleviaSatException {
		//Converte a tag 
		int indexIni;
		int indexFin;		
		indexIni = strDetItem.indexOf("<") + 1;
		indexFin = strDetItem.indexOf(">");	
		// The text between the first "<" and ">" is the opening tag, for example det nItem="12".
		// The regex strips "det nItem", equals signs, single and double quotes and spaces, leaving
		// "12" for parseInt. Any other leftover character makes parseInt throw
		// NumberFormatException.
		int numItem = Integer.parseInt( strDetItem.substring(indexIni, indexFin).replaceAll("(det[ ]*nItem)|=[']*|'|=[\"]*|\\\"|[ ]*", "") );
		String strRetorno;
		
		//Somente max 500
		if (numItem > 500)
		{
			throw new TelleviaSatException(-250, "O Xml nao pode ter mais de 500 itens!");
		}
		// Only values above 500 were rejected above. %03d pads with zeros: 7 becomes 007, 12
		// becomes 012 and 500 stays 500. The attribute ends up single-quoted in the final text
		// after the quote replacement in parseNFCe2Sat.
		strRetorno = String.format("<det nItem='%03d'>",numItem);
		
		//Pega a tag prod
		indexIni = strDetItem.indexOf("<prod>");
		// Only the first prod and the first imposto in the block are used. Each is passed with its
		// own tags included, so the converters can use paths that start with prod or imposto.
		indexFin = strDetItem.indexOf("</prod>") + "</prod>".length();		
		String strAux = strDetItem.substring(indexIni, indexFin);
		strRetorno += retornaTagProdSat(strAux, ctx);
		
		
		//Pega a tag Imposto
		indexIni = strDetItem.indexOf("<imposto>");
		indexFin = strDetItem.indexOf("</imposto>") + "</imposto>".length();
		strAux = strDetItem.substring(indexIni, indexFin);
		strRetorno += retornaTagImpostoSat(strAux, ctx);
		
		strRetorno += "</det>";
		
		//Retorna no formato do SAT
		return strRetorno;
	}

	/*
	 * Metodo retornaTagProdSat. Atraves do XmlDadosNFCe
	 * seleciona 'prod' e retorna no formato do SAT(XMLDadosCF)
	 */
	private static String retornaTagProdSat(String strTagProdNFCe, Context ctx) throws TelleviaSatException {
		// Fields are written in a fixed SAT order. A missing required field throws
		// TelleviaException -120 from getValorFromXML and passes through unchanged. Only a
		// NumberFormatException from the numeric fields is caught here, and it is rethrown as
		// -121.
		StringBuffer 	strRetornoProd = new StringBuffer("<prod>");
		String 			strProd;
		
		try
		{			
			//Pega o cProd(Obrigatoria)
			strProd = getValorFromXML(strTagProdNFCe, "prod/cProd", true);
			strRetornoProd.append("<cProd>").append(strProd).append("</cProd>");
			
			//Pega o CodEan(Não Obrigatoria)
			strProd = getValorFromXML(strTagProdNFCe, "prod/cEAN", false);
			// A cEAN that is absent, empty or only spaces is left out.
			if (strProd != null && !strProd.trim().equals(""))	//Se tiver Ean
				strRetornoProd.append("<cEAN>").append(strProd).append("</cEAN>");
			
			//Pega Produto(Obrigatoria)
			strProd = getValorFromXML(strTagProdNFCe, "prod/xProd", true);
			strRetornoProd.append("<xProd>").append(strProd).append("</xProd>");
			
			//Pega o NCM(Obrigatoria)
			strProd = getValorFromXML(strTagProdNFCe, "prod/NCM", true);
			strRetornoProd.append("<NCM>").append(strProd).append("</NCM>");
			
			//Pega o CFOP(Obrigatoria)
			strProd = getValorFromXML(strTagProdNFCe, "prod/CFOP", true);
			strRetornoProd.append("<CFOP>").append(strProd).append("</CFOP>");
			
			//Pega o UCom(Obrigatoria)
			strProd = getValorFromXML(strTagProdNFCe, "prod/uCom", true);
			strRetornoProd.append("<uCom>").append(strProd).append("</uCom>");
			
			//Pega a qCom(Obrigatoria)
			strProd = getValorFromXML(strTagProdNFCe, "prod/qCom", true);
			// %.4f follows the default locale, which may print a comma as the decimal separator,
			// and replace turns it back into a dot. For example, qCom "2" becomes 2.0000 and
			// "1.23456" becomes 1.2346.
			strProd = String.format("%.4f", Double.parseDouble(strProd)).replace(",", ".");
			strRetornoProd.append("<qCom>").append(strProd).append("</qCom>");
			
			//Pega o vUnCom(Obrigatoria)
			strProd = getValorFromXML(strTagProdNFCe, "prod/vUnCom", true);
			// vUnCom first goes through Utils.arredondarTruncar with 3 places and is then printed
			// with three decimals, so the digits shown follow that helper's result.
			strProd = String.format("%.3f", Utils.arredondarTruncar(Double.parseDouble(strProd), 3, ctx)).replace(",", "."); // 3 casas decimais
			strRetornoProd.append("<vUnCom>").append(strProd).append("</vUnCom>");
			
			//Pega o indRegra(Obrigatoria) da configuracao
			String pszTagindRegra = Utils.pesquisarValor("PROD\\indRegra", 2, ctx);
			strRetornoProd.append("<indRegra>" + pszTagindRegra + "</indRegra>"); 
			
			
			//Pega o vDesc(Não Obrigatoria)
			strProd = getValorFromXML(strTagProdNFCe, "prod/vDesc", false);
			// vDesc and vOutro are copied as text, without reformatting.
			if (strProd != null)
				strRetornoProd.append("<vDesc>").append(strProd).append("</vDesc>");
			
			//Pega o vOutro(Não Obrigatoria)
			strProd = getValorFromXML(strTagProdNFCe, "prod/vOutro", false);
			if (strProd != null)
				strRetornoProd.append("<vOutro>").append(strProd).append("</vOutro>");
			
			//Pega o CodCest(Não Obrigatoria)
			strProd = getValorFromXML(strTagProdNFCe, "prod/CEST", false);
			// CEST and cProdANP each become an obsFiscoDet whose xCampoDet attribute labels the
			// value, and CEST comes first when both exist.
			if (strProd != null)
				strRetornoProd.append("<obsFiscoDet xCampoDet=\"Cod. CEST\">")
				.append("<xTextoDet>").append(strProd).append("</xTextoDet>")
				.append("</obsFiscoDet>");
			
			//Pega o cprodAnp(Não Obrigatoria)
			strProd = getValorFromXML(strTagProdNFCe, "prod/comb/cProdANP", false);
			if (strProd != null)
				strRetornoProd.append("<obsFiscoDet xCampoDet=\"Cod. Produto ANP\">")
				.append("<xTextoDet>").append(strProd).append("</xTextoDet>")
				.append("</obsFiscoDet>");	
		}
		catch(NumberFormatException nfe)
		{
			throw new TelleviaException(-121, "Formatacao de tag NFCe invalida. Verifique os valores contido na tag <prod>. [CAUSA: '"+ nfe.getCause() +"']");
		}
		strRetornoProd.append("</prod>");
		return strRetornoProd.toString();
	}


	/*
	 * Metodo retornaTagImpostoSat. Atraves do XmlDadosNFCe
	 * seleciona 'imposto' e retorna no formato do SAT(XMLDadosCF)
	 */
	private static String retornaTagImpostoSat(String strTagImpostoNFCe, Context ctx) throws TelleviaSatException {
		// Writes the SAT imposto in this order: vItem12741, ICMS, ISSQN, PIS, PISST, COFINS,
		// COFINSST. PIS and COFINS are required, while the others appear only when present. In
		// each tax group, the branch is chosen by the name of the first tag inside it.
		StringBuffer strRetornoImposto = new StringBuffer("<imposto>");
		String strImp;
		String strAux;
		
		//1. vItem12741
		strImp = getValorFromXML(strTagImpostoNFCe, "imposto/vTotTrib");
		if (strImp != null) 
			strRetornoImposto.append("<vItem12741>").append(strImp).append("</vItem12741>");
		
		//2. ICMS
		strImp = getValorFromXML(strTagImpostoNFCe, "imposto/ICMS");
		if (strImp != null) {
			strRetornoImposto.append("<ICMS>");
			
			// The first tag inside ICMS names the group. For example, "<ICMSSN102><orig>..."
			// yields ICMSSN102.
			int indexIni = strImp.indexOf("<");
			int indexFin = strImp.indexOf(">");
			String strTagIcms = strImp.substring(indexIni + 1, indexFin);
			
			// pICMS is printed with two decimals, so "18" becomes 18.00. The input orig is written
			// under the tag name Orig.
			if (strTagIcms.equals("ICMS00"))
			{
				strAux = getValorFromXML(strImp, "ICMS00/pICMS", true);
				strAux = String.format("%.2f", Double.parseDouble(strAux)).replace(",", ".");
				
				strRetornoImposto.append("<ICMS00>")
					.append("<Orig>").append(getValorFromXML(strImp, "ICMS00/orig", true)).append("</Orig>")
					.append("<CST>").append(getValorFromXML(strImp, "ICMS00/CST", true)).append("</CST>")
					.append("<pICMS>").append(strAux).append("</pICMS>")
				.append("</ICMS00>");
			}
			else if (strTagIcms.equals("ICMS40"))
			{	
				strRetornoImposto.append("<ICMS40>")
					.append("<Orig>").append(getValorFromXML(strImp, "ICMS40/orig", true)).append("</Orig>")
					.append("<CST>").append(getValorFromXML(strImp, "ICMS40/CST", true)).append("</CST>")
				.append("</ICMS40>");
			}
			else if (strTagIcms.equals("ICMS60"))
			{
				// An ICMS60 input is emitted under the ICMS40 tag, keeping its own orig and CST.
				strRetornoImposto.append("<ICMS40>")
				.append("<Orig>").append(getValorFromXML(strImp, "ICMS60/orig", true)).append("</Orig>")
				.append("<CST>").append(getValorFromXML(strImp, "ICMS60/CST", true)).append("</CST>")
			.append("</ICMS40>"); 
			}
			else if (strTagIcms.equals("ICMS20") || strTagIcms.equals("ICMS90"))
			{
				// ICMS20 and ICMS90 are both emitted as ICMS00 with only orig, CST and pICMS
				// carried over. The path is built from strTagIcms so that one branch serves both.
				strAux = getValorFromXML(strImp, strTagIcms + "/pICMS", true);
				strAux = String.format("%.2f", Double.parseDouble(strAux)).replace(",", ".");
			
				strRetornoImposto.append("<ICMS00>")
					.append("<Orig>").append(getValorFromXML(strImp, strTagIcms + "/orig", true)).append("</Orig>")
					.append("<CST>").append(getValorFromXML(strImp, strTagIcms + "/CST", true)).append("</CST>")
					.append("<pICMS>").append(strAux).append("</pICMS>")
				.append("</ICMS00>");
			}
			else if (strTagIcms.equals("ICMSSN102"))
			{
				strRetornoImposto.append("<ICMSSN102>")
				.append("<Orig>").append(getValorFromXML(strImp, "ICMSSN102/orig", true)).append("</Orig>")
				.append("<CSOSN>").append(getValorFromXML(strImp, "ICMSSN102/CSOSN", true)).append("</CSOSN>")
			.append("</ICMSSN102>"); 
			}
			else if (strTagIcms.equals("ICMSSN900"))
			{
				strAux = getValorFromXML(strImp, "ICMSSN900/pICMS", true);
				strAux = String.format("%.2f", Double.parseDouble(strAux)).replace(",", ".");
				
				strRetornoImposto.append("<ICMSSN900>")
					.append("<Orig>").append(getValorFromXML(strImp, "ICMSSN900/orig", true)).append("</Orig>")
					.append("<CSOSN>").append(getValorFromXML(strImp, "ICMSSN900/CSOSN", true)).append("</CSOSN>")
					.append("<pICMS>").append(strAux).append("</pICMS>")
				.append("</ICMSSN900>");
			}
			else
			{				
				// Any other group name, such as ICMS10, stops the conversion with code -130.
				throw new TelleviaException(-130, "Imposto ICMS da NFCe '" + strTagIcms + "' nao conhecido pelo SAT!");
			}
			strRetornoImposto.append("</ICMS>");
		}
		
		//3. ISSQN
		strImp = getValorFromXML(strTagImpostoNFCe, "imposto/ISSQN");
		if (strImp != null) {
			// vDeducao, vAliq, cMunFG and indIncentivo are required and are read from inside the
			// ISSQN text. In the SAT output they are renamed vDeducISSQN, vAliq, cMunFG and
			// indIncFisc.
			strRetornoImposto.append("<ISSQN>")					
					.append("<vDeducISSQN>").append(getValorFromXML(strImp, "vDeducao", true)).append("</vDeducISSQN>");
			
			//<vAliq>00,00</vAliq>
			if( (strAux = getValorFromXML(strImp, "vAliq", true)) != null){	//Validar esse não opcional soh na descricao
				double dbAux = Utils.arredondarTruncar(Double.parseDouble(strAux), 2, ctx);
				// The "00" prefix is literal text, so a rounded rate of 5.0 prints as 005.00 and
				// 2.5 prints as 002.50.
				strAux = String.format("%s%.2f", "00", dbAux).replace(",", ".");
				strRetornoImposto.append("<vAliq>").append(strAux).append("</vAliq>");
			}
			strRetornoImposto.append("<cMunFG>").append(getValorFromXML(strImp, "cMunFG", true)).append("</cMunFG>");
			
			//Recupera os dados da configuracao
			if ( (strAux = Utils.pesquisarValor("IMPOSTO\\ISSQN\\cNatOp", 2, ctx)) != null) {
				// cNatOp comes from configuration and is written only when the lookup returns a
				// non-null value.
				strRetornoImposto.append("<cNatOp>").append(strAux).append("</cNatOp>");
			}
			
			strRetornoImposto.append("<indIncFisc>").append(getValorFromXML(strImp, "indIncentivo", true)).append("</indIncFisc>")					
			.append("</ISSQN>");
		}
		
		//4. PIS
		strImp = getValorFromXML(strTagImpostoNFCe, "imposto/PIS");
		// The lookup for "<PIS>" needs the closing ">", so it never matches "<PISST>". A missing
		// PIS throws TelleviaSatException -251, whereas COFINS below throws TelleviaException with
		// the same code.
		if (strImp == null) {
			throw new TelleviaSatException(-251,	"Tag 'PIS' Obrigatoria nao informada!");
		}
		String strAux1, strAux2; 
		if (strImp != null) {
			strRetornoImposto.append("<PIS>");
			
			int indexIni = strImp.indexOf("<");
			int indexFin = strImp.indexOf(">");
			String strTagImposto = strImp.substring(indexIni + 1, indexFin); 			
			if (strTagImposto.equals("PISAliq"))
			{									
				// pPIS is looked up in the whole imposto text, so it comes from the first PISAliq
				// found there. The rate is divided by 100, so "1.65" becomes 0.0165. CST and vBC
				// are copied as text.
				strAux = getValorFromXML(strTagImpostoNFCe, "PISAliq/pPIS", true);
				strAux = String.format("%.4f", Double.parseDouble(strAux)/100.0).replace(",", ".");
				
				strRetornoImposto.append("<PISAliq>")
					.append("<CST>").append(getValorFromXML(strImp, "PISAliq/CST", true)).append("</CST>")
					.append("<vBC>").append(getValorFromXML(strImp, "PISAliq/vBC", true)).append("</vBC>")
					.append("<pPIS>").append(strAux).append("</pPIS>")
				.append("</PISAliq>");
			}
			else if (strTagImposto.equals("PISQtde"))
			{			
				// qBCProd and vAliqProd are printed with four decimals and are not divided, so
				// "10" becomes 10.0000.
				strAux1 = getValorFromXML(strTagImpostoNFCe, "PISQtde/qBCProd", true);
				strAux1 = String.format("%.4f", Double.parseDouble(strAux1)).replace(",", ".");
				strAux2 = getValorFromXML(strTagImpostoNFCe, "PISQtde/vAliqProd", true);
				strAux2 = String.format("%.4f", Double.parseDouble(strAux2)).replace(",", ".");
				
				strRetornoImposto.append("<PISQtde>")
					.append("<CST>").append(getValorFromXML(strImp, "PISQtde/CST", true)).append("</CST>")
					.append("<qBCProd>").append(strAux1).append("</qBCProd>")
					.append("<vAliqProd>").append(strAux2).append("</vAliqProd>")
				.append("</PISQtde>");
			}
			else if (strTagImposto.equals("PISNT"))
			{
				strRetornoImposto.append("<PISNT>")
					.append("<CST>").append(getValorFromXML(strImp, "PISNT/CST", true)).append("</CST>")
				.append("</PISNT>");
			}
			else if (strTagImposto.equals("PISOutr"))
			{
				// Only CST is required here. vBC (two decimals), pPIS (divided by 100, four
				// decimals), qBCProd and vAliqProd (four decimals each) are added when present, in
				// that order.
				strRetornoImposto.append("<PISOutr>")
				.append("<CST>").append(getValorFromXML(strImp, "PISOutr/CST", true)).append("</CST>");
								
				//Parametros opcionais(na descricao)
				strAux = getValorFromXML(strImp, "PISOutr/vBC", false);
				if (strAux != null) 
				{
					strAux = String.format("%.2f", Double.parseDouble(strAux)).replace(",", ".");
					strRetornoImposto.append("<vBC>").append(strAux).append("</vBC>");
				}
				
				strAux = getValorFromXML(strImp, "PISOutr/pPIS", false);
				if (strAux != null) 
				{
					strAux = String.format("%.4f", Double.parseDouble(strAux)/100.0).replace(",", ".");
					strRetornoImposto.append("<pPIS>").append(strAux).append("</pPIS>");
				}
				
				strAux = getValorFromXML(strImp, "PISOutr/qBCProd", false);
				if (strAux != null) 
				{
					strAux = String.format("%.4f", Double.parseDouble(strAux)).replace(",", ".");
					strRetornoImposto.append("<qBCProd>").append(strAux).append("</qBCProd>");
				}
				
				strAux = getValorFromXML(strImp, "PISOutr/vAliqProd", false);
				if (strAux != null) 
				{
					strAux = String.format("%.4f", Double.parseDouble(strAux)).replace(",", ".");
					strRetornoImposto.append("<vAliqProd>").append(strAux).append("</vAliqProd>");
				}
				
				strRetornoImposto.append("</PISOutr>");
			}
			else if (strTagImposto.equals("PISSN"))
			{
				strRetornoImposto.append("<PISSN>")
					.append("<CST>").append(getValorFromXML(strImp, "PISSN/CST", true)).append("</CST>")
				.append("</PISSN>");
			}
			else
			{
				// An unknown PIS group stops the conversion with code -130.
				throw new TelleviaException(-130, "Imposto PIS da NFCe '" + strTagImposto + "' nao conhecido pelo SAT!");
			}		
			
			strRetornoImposto.append("</PIS>");
		}
		
		//5. PISST
		strImp = getValorFromXML(strTagImpostoNFCe, "imposto/PISST");
		if (strImp != null) {
			strRetornoImposto.append("<PISST>");
			
			//Se tiver pPIS
			if(getValorFromXML(strImp, "pPIS", false) != null)
			{
				strAux = getValorFromXML(strTagImpostoNFCe, "PISST/pPIS", false);
				strAux = String.format("%.4f", Double.parseDouble(strAux)/100.0).replace(",", ".");
				
				strRetornoImposto.append("<vBC>").append(getValorFromXML(strImp, "vBC", false)).append("</vBC>")
				.append("<pPIS>").append(strAux).append("</pPIS>");
			}
			//Caso tenha qBC e vAliq
			else
			{
				strRetornoImposto.append("<qBCProd>").append(getValorFromXML(strImp, "qBCProd", false)).append("</qBCProd>")
				.append("<vAliqProd>").append(getValorFromXML(strImp, "vAliqProd", false)).append("</vAliqProd>");
			}		
			
			strRetornoImposto.append("</PISST>");
		}
		
		//6. COFINS
		strImp = getValorFromXML(strTagImpostoNFCe, "imposto/COFINS");
		// COFINS follows the PIS rules, with COFINSAliq, COFINSQtde, COFINSNT, COFINSSN and
		// COFINSOutr accepted. Percent rates are divided by 100, and quantities are printed with
		// four decimals.
		if (strImp == null) {
			throw new TelleviaException(-251,	"Tag 'COFINS' Obrigatoria nao informada!");
		}
		if (strImp != null) {
			strRetornoImposto.append("<COFINS>");
			
			int indexIni = strImp.indexOf("<");
			int indexFin = strImp.indexOf(">");
			String strTagImposto = strImp.substring(indexIni + 1, indexFin); 			
			if (strTagImposto.equals("COFINSAliq"))
			{									
				strAux = getValorFromXML(strTagImpostoNFCe, "COFINSAliq/pCOFINS", true);
				// For example, pCOFINS "7.6" becomes 0.076 and is printed as 0.0760.
				strAux = String.format("%.4f", Double.parseDouble(strAux)/100.0).replace(",", ".");
				
				strRetornoImposto.append("<COFINSAliq>")
				.append("<CST>").append(getValorFromXML(strImp, "COFINSAliq/CST", true)).append("</CST>")
				.append("<vBC>").append(getValorFromXML(strImp, "COFINSAliq/vBC", true)).append("</vBC>")
				.append("<pCOFINS>").append(strAux).append("</pCOFINS>")
			.append("</COFINSAliq>");
			}
			else if (strTagImposto.equals("COFINSQtde"))
			{				
				strAux1 = getValorFromXML(strTagImpostoNFCe, "COFINSQtde/qBCProd", true);
				strAux1 = String.format("%.4f", Double.parseDouble(strAux1)).replace(",", ".");
				strAux2 = getValorFromXML(strTagImpostoNFCe, "COFINSQtde/vAliqProd", true);
				strAux2 = String.format("%.4f", Double.parseDouble(strAux2)).replace(",", ".");
				
				
				strRetornoImposto.append("<COFINSQtde>")
				.append("<CST>").append(getValorFromXML(strImp, "COFINSQtde/CST", true)).append("</CST>")
				.append("<qBCProd>").append(strAux1).append("</qBCProd>")
				.append("<vAliqProd>").append(strAux2).append("</vAliqProd>")
			.append("</COFINSQtde>");
			}
			else if (strTagImposto.equals("COFINSNT"))
			{
				strRetornoImposto.append("<COFINSNT>")
				.append("<CST>").append(getValorFromXML(strImp, "COFINSNT/CST", true)).append("</CST>")
			.append("</COFINSNT>");
			}
			else if (strTagImposto.equals("COFINSSN"))
			{
				strRetornoImposto.append("<COFINSSN>")
				.append("<CST>").append(getValorFromXML(strImp, "COFINSSN/CST", true)).append("</CST>")
			.append("</COFINSSN>");
			}
			else if (strTagImposto.equals("COFINSOutr"))
			{
				strRetornoImposto.append("<COFINSOutr>")
				.append("<CST>").append(getValorFromXML(strImp, "COFINSOutr/CST", true)).append("</CST>");
				
				strAux = getValorFromXML(strImp, "COFINSOutr/vBC", false);
				if (strAux != null) 
				{
					strAux = String.format("%.2f", Double.parseDouble(strAux)).replace(",", ".");
					strRetornoImposto.append("<vBC>").append(strAux).append("</vBC>");
				}
				
				strAux = getValorFromXML(strImp, "COFINSOutr/pCOFINS", false);
				if (strAux != null) 
				{
					strAux = String.format("%.4f", Double.parseDouble(strAux)/100.0).replace(",", ".");
					strRetornoImposto.append("<pCOFINS>").append(strAux).append("</pCOFINS>");
				}
				
				strAux = getValorFromXML(strImp, "COFINSOutr/qBCProd", false);
				if (strAux != null) 
				{
					strAux = String.format("%.4f", Double.parseDouble(strAux)).replace(",", ".");
					strRetornoImposto.append("<qBCProd>").append(strAux).append("</qBCProd>");
				}
				
				strAux = getValorFromXML(strImp, "COFINSOutr/vAliqProd", false);
				if (strAux != null) 
				{
					strAux = String.format("%.4f", Double.parseDouble(strAux)).replace(",", ".");
					strRetornoImposto.append("<vAliqProd>").append(strAux).append("</vAliqProd>");
				}
				
				strRetornoImposto.append("</COFINSOutr>");
			}
			else if (strTagImposto.equals("COFINSSN"))
			{
				strRetornoImposto.append("<COFINSSN>")
				.append("<CST>").append(getValorFromXML(strImp, "COFINSSN/CST", true)).append("</CST>")
				.append("</COFINSSN>");
			}
			else
			{
				// An unknown COFINS group stops the conversion with code -130.
				throw new TelleviaException(-130, "Imposto COFINS da NFCe '" + strTagImposto + "' nao conhecido pelo SAT!");
			}		
			
			strRetornoImposto.append("</COFINS>");
		}
		
		//7. COFINSST
		strImp = getValorFromXML(strTagImpostoNFCe, "imposto/COFINSST");
		if (strImp != null) {
			strRetornoImposto.append("<COFINSST>");
			
			//Se tiver pCOFINS
			if(getValorFromXML(strImp, "pCOFINS", false) != null)
			{
				strAux = getValorFromXML(strTagImpostoNFCe, "COFINSST/pCOFINS", false);
				strAux = String.format("%.4f", Double.parseDouble(strAux)/100.0).replace(",", ".");
				
				strRetornoImposto.append("<vBC>").append(getValorFromXML(strImp, "vBC", false)).append("</vBC>")
				.append("<pCOFINS>").append(strAux).append("</pCOFINS>");
			}
			//Caso tenha qBC e vAliq
			else
			{
				strRetornoImposto.append("<qBCProd>").append(getValorFromXML(strImp, "qBCProd", true)).append("</qBCProd>")
				.append("<vAliqProd>").append(getValorFromXML(strImp, "vAliqProd", true)).append("</vAliqProd>");
			}		
			
			strRetornoImposto.append("</COFINSST>");
		}
		strRetornoImposto.append("</imposto>");

		return strRetornoImposto.toString();
	}
		
	/*
	 * Retorna o valor procurado através de um caminho.
	 */
	private static String getValorFromXML(String strXml, String strPath) throws TelleviaSatException
	{
		// This form always treats the tag as optional, so a missing tag gives null instead of an
		// exception.
		return getValorFromXML(strXml, strPath, false);
	}
	
	/*
	 * Este método retorna um String contendo o valor contido
	 * na tag a partir de uma localização dada em forma de path.
	 * Ex: ...<produto><imposto><icms><vicm>...</vicm></icms></imosto></produto>...
	 * Para pegar o valor de icms, deve-se então informar o paramentro de acordo
	 * com a formação do xml, separando por '/'. Segue o exemplo: "produto/imposto/icms"
	 */
	private static String getValorFromXML(String strXml, String strPath, boolean isObrigatoria) throws TelleviaSatException
	{
		//XML nulo ou vazio nao tem valor, mesmo que a tag seja obrigatoria
		if (strXml == null || strXml.length()==0){
			return null;
		}
		
		//Verifica path nulo ou vazio
		if (strPath == null || strPath.length()==0 || strPath.length() > strXml.length()){
			// A path longer than the text cannot appear in it, so it counts as missing. For
			// example, prod/cProd has 10 characters and cannot be found in a 6-character text.
			if (isObrigatoria){
				throw new TelleviaException(-120, "Tag obrigatoria nao informada!");
			}else{
				return null;
			}
		}
			
		// Each path segment narrows strXml to the text between the first "<seg>" and the first
		// "</seg>" of the current text, so a segment may be any descendant, not only a direct
		// child. Tags match only in their exact form, without attributes or spaces, and the value
		// is returned untrimmed. Trace of "a/b" on "<a><b>5</b></a>": "<a>" at 0 gives start 3 and
		// "</a>" at 11 gives "<b>5</b>"; then start 3 and "</b>" at 4 give "5".
		String[] strPaths = strPath.split("/");
		int indexIni;
		int indexFim;
		
		//Procura o valor na string até o ultimo item do path ou tag vazia
		for(int i=0; i<strPaths.length; i++){
			// A blank segment ends the walk and returns the text reached so far, so a path
			// starting with "/" returns the whole input. split drops trailing empty strings, so
			// "a/" acts like "a".
			if(strPaths[i].trim().equals("")){
				break;
			}
			
			//Procura a posicao da tag especificada e informa quando não foi encontrada
			indexIni = strXml.indexOf("<"+strPaths[i]+">");
			if (indexIni == -1){
				if (isObrigatoria){
					throw new TelleviaException(-120, "Tag '" + strPaths[i] + "' obrigatoria nao informada!");
				}else{
					return null;
				}
			}
			// Adding 2 skips the "<" and ">" around the name, so for "<cProd>" the start moves 7
			// places.
			indexIni += strPaths[i].length()+2;
			// The closing tag is searched from the start of the current text, not from indexIni.
			indexFim = strXml.indexOf("</"+strPaths[i]+">");
			
			if (indexFim == -1){
				if (isObrigatoria){
					throw new TelleviaException(-120, "Tag '" + strPaths[i] + "' obrigatoria nao informada!");
				}else{
					return null;
				}
			}
			// The narrowed text becomes the input for the next segment, or the returned value
			// after the last one.
			strXml = strXml.substring(indexIni, indexFim);
		}
		
		return strXml;
	}

}
