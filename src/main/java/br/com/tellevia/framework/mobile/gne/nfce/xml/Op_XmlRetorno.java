/*
 * Reads fiscal invoice XML and web-service responses into string lists and the shared retWS array,
 * then picks a per-state string for an environment. lerXMlVendaTellevia loads an invoice from a
 * file or an in-memory string, resets every list field and fills the lists tag by tag.
 * verificarLink later reads the UF stored in retEnderEmit, so it must run after that method.
 * preencherInfoRetWS parses a service response into retWS slots and returns an environment number
 * that verificarLink takes as its argument, where 3 means the string is already in retWS[4].
 * armazenarDigestValueEChave is static and fills retWS[0] and retWS[2] straight from an invoice,
 * and parsing errors in all three readers surface as TelleviaException.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.AC;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.AL;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.AM;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.AP;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.BA;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.CE;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.DF;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.ES;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.GO;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MA;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MG;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MS;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.MT;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PA;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PB;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PE;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PI;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.PR;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RJ;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RN;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RO;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RR;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.RS;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.SC;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.SE;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.SP;
import br.com.tellevia.framework.mobile.gne.nfce.xml.classes.TO;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.xml.sax.InputSource;

/**
 * Utils supplies retWS, fnTratarCaracteresEspeciais, pesquisarValor and retornarValorTag. The
 * static armazenarDigestValueEChave writes retWS unqualified, so retWS must be a static field that
 * every instance shares.
 */
public class Op_XmlRetorno extends Utils {

    /**
     * Each list holds tag texts in the fixed order in which lerXMlVendaTellevia appends them. A
     * tag read with getChildText and no null check adds null when it is absent, so it keeps its
     * slot. A tag behind a null check (names, street, district, city, infCpl) adds nothing when
     * absent, and every later entry shifts down by one.
     */
    protected ArrayList<String> retEmit = new ArrayList<>();
    protected ArrayList<String> retEnderEmit = new ArrayList<>();
    protected ArrayList<String> retEnderDest = new ArrayList<>();
    protected ArrayList<String> retDest = new ArrayList<>();
    protected ArrayList<String> retDet = new ArrayList<>();
    protected ArrayList<String> retImp = new ArrayList<>();
    protected ArrayList<String> retPag = new ArrayList<>();
    protected ArrayList<String> retTroco = new ArrayList<>();
    public ArrayList<String> retIde = new ArrayList<>();
    protected ArrayList<String> retInfoAdic = new ArrayList<>();
    protected ArrayList<String> retInfNFeSupl = new ArrayList<>();
    /**
     * These hold one inner list per payment ([tPag, vPag]) and one per det product. The inner list
     * object is replaced after each add, so entries never share storage.
     */
    protected ArrayList<ArrayList<String>> listaPag = new ArrayList<>();
    protected ArrayList<ArrayList<String>> listaVendas = new ArrayList<>();

    /**
     * The version stays null until lerXMlVendaTellevia reads the infNFe versao attribute.
     */
    protected String strVersaoLayout = null;

    protected String getVersaoLayout() {
        return strVersaoLayout;
    }

    protected void setVersaoLayout(String strVersaoLayout) {
        this.strVersaoLayout = strVersaoLayout;
    }

    // Cria o parser sem resolver entidades externas
    private static SAXBuilder novoSAXBuilder() {
        SAXBuilder builder = new SAXBuilder();
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        return builder;
    }

    //FUNÇÃO PARA PEGAR DIGVALUE E CHAVE DE ACESSO
    public static void armazenarDigestValueEChave(String strPathXML, String xmlMemoria, Context ctx) {
        // Only retWS[0] (digest) and retWS[2] (access key) are written, and the other retWS slots
        // keep their previous values. A null xmlMemoria throws on equals, and the catch below
        // rethrows that as a TelleviaException.
        SAXBuilder builder = novoSAXBuilder();
        Document doc;
        Element nfe;
        Namespace namespace = null;
        try {
            if (xmlMemoria.equals("")) {
                // tenta o cartão SD externo; se falhar, usa o armazenamento da aplicação ou o externo padrão
                try {
                    // If the second location also fails, its exception goes to the outer catch and
                    // is rethrown with the parser's message.
                    File xmlMap = new File("/storage/extSdCard", strPathXML);
                    doc = builder.build(xmlMap);
                } catch (Exception exc) {
                    File xmlMap;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // On Android 11 (R) and later, the app-specific external directory is
                        // used. getExternalFilesDir returns null when that storage is unavailable,
                        // and the resulting exception is rethrown as a TelleviaException.
                        xmlMap = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", strPathXML);
                    } else {
                        xmlMap = new File(Environment.getExternalStorageDirectory(), strPathXML);
                    }
                    doc = builder.build(xmlMap);
                }

                // The loaded tree is written back to text because fnPegarDigValueDoXML searches
                // the raw string, not the element tree.
                XMLOutputter xout = new XMLOutputter();

                xmlMemoria = xout.outputString(doc);
            } else {
                doc = builder.build(new StringReader(xmlMemoria));
            }

            nfe = doc.getRootElement();


            namespace = nfe.getNamespace();

            // Two shapes are accepted: a root wrapping an NFe child in the root's own namespace,
            // or a root that itself holds infNFe. When no NFe child exists, the root is used
            // directly.
            nfe = nfe.getChild("NFe", namespace);

            if (nfe == null) {
                nfe = doc.getRootElement();
            }

            retWS[0] = fnPegarDigValueDoXML(xmlMemoria);

            // The access key is the infNFe Id with "NFe" removed. A missing infNFe throws, and the
            // catch below turns that into a TelleviaException.
            retWS[2] = ((nfe.getChild("infNFe", namespace)).getAttributeValue("Id")).toString().replace("NFe", "");

        } catch (Exception exc) {
            throw new TelleviaException(exc.getMessage());
        }
    }

    private static String fnPegarDigValueDoXML(String pszXML) {
        String pszQRCode = Utils.fnRetornarValorTagXML(pszXML, "qrCode");
        // The digest is cut from the qrCode text rather than from a tag. The 7 is the length of
        // "digVal=", and the value is taken as exactly 56 characters. For example, with "digVal="
        // at index 100, the result is characters 107 to 162. If fewer than 56 characters follow,
        // substring throws, and the caller rethrows that as a TelleviaException. A qrCode without
        // "digVal=" has no digest, and gives "".
        int iInicioDigValue = pszQRCode.indexOf("digVal=");
        if (iInicioDigValue == -1) return "";
        iInicioDigValue += 7;
        int iFinalDigValue = iInicioDigValue + 56;
        return pszQRCode.substring(iInicioDigValue, iFinalDigValue);
    }

    //LÊ O XML DE RETORNO DA VENDA DA SEFAZ
    public void lerXMlVendaTellevia(String pathXml, String xmlMemoria, Context ctx) {
        // Each list is replaced rather than cleared. Lists a caller got from an earlier read keep
        // their old contents, and a read that fails partway leaves the new lists partly filled.
        retIde = new ArrayList<>();
        retEmit = new ArrayList<>();
        retEnderEmit = new ArrayList<>();
        retDest = new ArrayList<>();
        retEnderDest = new ArrayList<>();
        retDet = new ArrayList<>();
        listaVendas = new ArrayList<>();
        retImp = new ArrayList<>();
        retPag = new ArrayList<>();
        retTroco = new ArrayList<>();
        listaPag = new ArrayList<>();
        retInfoAdic = new ArrayList<>();
        retInfNFeSupl = new ArrayList<>();

        // This reset keeps a failure before the versao attribute is read from leaving the previous
        // document's version in place.
        setVersaoLayout(null);

        try {
            SAXBuilder builder = novoSAXBuilder();
            Document doc;
            Element nfe;
            Namespace namespace = null;

            // A null xmlMemoria throws here, and that ends in the -52 exception below.
            if (xmlMemoria.isEmpty()) {
                // tenta o cartão SD externo; se falhar, usa o armazenamento da aplicação ou o externo padrão
                try {
                    File xmlMap = new File("/storage/extSdCard", pathXml);
                    doc = builder.build(xmlMap);
                } catch (Exception exc) {
                    // The lookup order is the same as in armazenarDigestValueEChave: the fixed
                    // card path first, then the location that depends on the Android version.
                    File xmlMap;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        xmlMap = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", pathXml);
                    } else {
                        xmlMap = new File(Environment.getExternalStorageDirectory(), pathXml);
                    }
                    doc = builder.build(xmlMap);
                }
            } else {
                doc = builder.build(new StringReader(xmlMemoria));
            }

            nfe = doc.getRootElement();
            namespace = nfe.getNamespace();

            nfe = nfe.getChild("NFe", namespace);

            if (nfe == null) {
                nfe = doc.getRootElement();
            }

            // The version comes from the first infNFe. If the attribute is missing, the version
            // stays null and the regex test in the payment section throws, which also ends in the
            // -52 exception.
            setVersaoLayout(((nfe.getChild("infNFe", namespace)).getAttributeValue("versao")));

            //**DADOS EMITENTE**//
            List<Element> listaEmit = (((nfe.getChildren("infNFe", namespace)).get(0)).getChildren("emit",
                    namespace));

            // Only the first emit is used, and an infNFe without emit makes get(0) throw. retEmit
            // order is CNPJ, xNome when present, IE and IM.
            Element emit = listaEmit.get(0);

            retEmit.add(emit.getChildText("CNPJ", namespace));

            if (emit.getChildText("xNome", namespace) != null) {
                // Free-text fields go through fnTratarCaracteresEspeciais with argument 0 before
                // they are stored, while codes and numeric values are stored as read.
                retEmit.add(fnTratarCaracteresEspeciais(emit.getChildText("xNome", namespace), 0));
            }

            retEmit.add(emit.getChildText("IE", namespace));
            retEmit.add(emit.getChildText("IM", namespace));

            List<Element> listaEnderEmit = ((((nfe.getChildren("infNFe", namespace)).get(0)).getChildren(
                    "emit", namespace)).get(0)).getChildren("enderEmit", namespace);
            // retEnderEmit order is xLgr?, nro, xBairro?, xMun?, UF, where ? marks an entry added
            // only when present. With all of them present the UF sits at index 4, the slot
            // verificarLink reads. If only xBairro is missing, the UF moves to index 3.
            Element enderEmit = listaEnderEmit.get(0);

            if (enderEmit.getChildText("xLgr", namespace) != null) {
                retEnderEmit.add(fnTratarCaracteresEspeciais(enderEmit.getChildText("xLgr", namespace), 0));
            }
            retEnderEmit.add(enderEmit.getChildText("nro", namespace));
            if (enderEmit.getChildText("xBairro", namespace) != null) {
                retEnderEmit.add(fnTratarCaracteresEspeciais(enderEmit.getChildText("xBairro", namespace), 0));
            }
            if (enderEmit.getChildText("xMun", namespace) != null) {
                retEnderEmit.add(fnTratarCaracteresEspeciais(enderEmit.getChildText("xMun", namespace), 0));
            }
            retEnderEmit.add(enderEmit.getChildText("UF", namespace));

            //**DETALHAMENTO DOS PRODUTOS XML**//
            for (Element eDet : (((nfe.getChildren("infNFe", namespace)).get(0)).getChildren("det",
                    namespace))) {
                // Each det adds one inner list to listaVendas in document order, and a det without
                // prod throws and aborts the whole read. infAdProd is read from det itself, not
                // from prod. For example, three det elements that all have xProd give listaVendas
                // three lists of six strings each.
                Element eDetLista = eDet.getChild("prod", namespace);

                retDet.add(eDetLista.getChildText("cProd", namespace));
                // CONVERTER XPROD
                if (eDetLista.getChildText("xProd", namespace) != null) {
                    retDet.add(fnTratarCaracteresEspeciais(eDetLista.getChildText("xProd", namespace), 0));
                }
                retDet.add(eDetLista.getChildText("qCom", namespace));
                retDet.add(eDetLista.getChildText("uCom", namespace));
                retDet.add(eDetLista.getChildText("vUnCom", namespace));
                retDet.add(eDet.getChildText("infAdProd", namespace));
                listaVendas.add(retDet);

                retDet = new ArrayList<>();
            }

            //**TOTAIS XML**//
            List<Element> lista_totaliza = (((nfe.getChildren("infNFe", namespace)).get(0)).getChildren(
                    "total", namespace)).get(0).getChildren("ICMSTot", namespace);
            // retImp order is vDesc, vOutro, vProd, vNF, vICMS and vTotTrib. vServ is appended at
            // index 6 only when ISSQNtot exists, so a size of 7 rather than 6 shows the service
            // total is present.
            Element listaTotaliza = lista_totaliza.get(0);

            retImp.add(listaTotaliza.getChildText("vDesc", namespace));
            retImp.add(listaTotaliza.getChildText("vOutro", namespace));
            retImp.add(listaTotaliza.getChildText("vProd", namespace));
            retImp.add(listaTotaliza.getChildText("vNF", namespace));
            retImp.add(listaTotaliza.getChildText("vICMS", namespace));
            retImp.add(listaTotaliza.getChildText("vTotTrib", namespace));

            lista_totaliza = (((nfe.getChildren("infNFe", namespace)).get(0)).getChildren("total", namespace))
                    .get(0).getChildren("ISSQNtot", namespace);

            // a tag ISSQNtot só existe no xml quando há produtos que sejam serviços
            if (!lista_totaliza.isEmpty()) {
                Element listaTotaliza1 = lista_totaliza.get(0);

                retImp.add(listaTotaliza1.getChildText("vServ", namespace));
            }

            //**PAGAMENTO XML**//
            List<Element> lista_pgto;
            // For 4.00, payments are the detPag children of the first pag. Earlier layouts treat
            // each pag element as one payment, so a version such as 3.10 takes the else branch.
            // Both forms give listaPag entries of [tPag, vPag].
            if (getVersaoLayout().matches("4\\.?00")) { //Validando por regex para funcionar para 400 ou 4.00
                lista_pgto = (((nfe.getChildren("infNFe", namespace)).get(0)).getChildren("pag", namespace)).get(0)
                        .getChildren("detPag", namespace);
            } else {
                //LAYOUTS ANTERIORES AO 4.00
                lista_pgto = ((nfe.getChildren("infNFe", namespace)).get(0)).getChildren("pag", namespace);
            }
            for (Element ePag : lista_pgto) {
                retPag.add(ePag.getChildText("tPag", namespace));
                retPag.add(ePag.getChildText("vPag", namespace));
                listaPag.add(retPag);

                retPag = new ArrayList<>();
            }

            // troco
            for (Element eTroco : (((nfe.getChildren("infNFe", namespace)).get(0)).getChildren("pag",
                    namespace))) {
                // Each pag that has vTroco appends its value, while a pag without it sets retTroco
                // to null. Callers must check retTroco for null before using it.
                if (eTroco.getChildText("vTroco", namespace) != null) {
                    retTroco.add(eTroco.getChildText("vTroco", namespace));
                } else {
                    retTroco = null;
                }
            }
            //**TAG IDE XML**//
            for (Element eIde : (((nfe.getChildren("infNFe", namespace)).get(0)).getChildren("ide",
                    namespace))) {
                // Each ide appends eleven values in this fixed order. Absent tags add null, so the
                // positions never shift.
                retIde.add(eIde.getChildText("cNF", namespace));
                retIde.add(eIde.getChildText("nNF", namespace));
                retIde.add(eIde.getChildText("dhEmi", namespace));
                retIde.add(eIde.getChildText("tpAmb", namespace));
                retIde.add(eIde.getChildText("cUF", namespace));
                retIde.add(eIde.getChildText("mod", namespace));
                retIde.add(eIde.getChildText("serie", namespace));
                retIde.add(eIde.getChildText("tpEmis", namespace));
                retIde.add(eIde.getChildText("cDV", namespace));
                retIde.add(eIde.getChildText("cDV", namespace));
                retIde.add(eIde.getChildText("tpAmb", namespace));
            }
            //**INFO COMPLEMENTAR XML**//
            for (Element eInfo : (((nfe.getChildren("infNFe", namespace)).get(0)).getChildren("infAdic",
                    namespace))) {
                // infCpl is added only when present, so a document without infAdic or infCpl
                // leaves retInfoAdic empty.
                if (eInfo.getChildText("infCpl", namespace) != null) {
                    retInfoAdic.add(fnTratarCaracteresEspeciais(eInfo.getChildText("infCpl", namespace), 0));
                }
            }
            //**DADOS DO DESTINATARIO XML**//

            List<Element> lista_dest = (((nfe.getChildren("infNFe", namespace)).get(0)).getChildren("dest",
                    namespace));
            // dest is optional and may be missing from the document entirely. Each dest appends
            // CPF, CNPJ and idEstrangeiro, with null for any that are absent, and then xNome only
            // when it is present.
            for (Element eDest : lista_dest) {

                retDest.add(eDest.getChildText("CPF", namespace));
                retDest.add(eDest.getChildText("CNPJ", namespace));
                retDest.add(eDest.getChildText("idEstrangeiro", namespace));
                if (eDest.getChildText("xNome", namespace) != null) {
                    retDest.add(fnTratarCaracteresEspeciais(eDest.getChildText("xNome", namespace), 0));
                }

            }

            //***VERIFICANDO SE EXISTE A TAG ENDERDEST E TODAS AS SUAS TAGS DENTRO***//

            if (lista_dest.size() > 0) {
                //**ENDERECO DESTINATARIO XML**//
                List<Element> listaEnderDest = ((((nfe.getChildren("infNFe", namespace)).get(0)).getChildren(
                        "dest", namespace)).get(0)).getChildren("enderDest", namespace);
                // enderDest is read only from the first dest and only when it exists, otherwise
                // retEnderDest stays empty. Its order is xLgr?, nro, xBairro?, xMun?, UF, CEP,
                // with the same shifting rule as the emitter address.
                if (listaEnderDest.size() > 0) {
                    Element enderDest = listaEnderDest.get(0);

                    if (enderDest.getChildText("xLgr", namespace) != null)
                        retEnderDest.add(fnTratarCaracteresEspeciais(enderDest.getChildText("xLgr", namespace), 0));

                    retEnderDest.add(enderDest.getChildText("nro", namespace));

                    if (enderDest.getChildText("xBairro", namespace) != null)
                        retEnderDest.add(fnTratarCaracteresEspeciais(enderDest.getChildText("xBairro", namespace), 0));

                    if (enderDest.getChildText("xMun", namespace) != null)
                        retEnderDest.add(fnTratarCaracteresEspeciais(enderDest.getChildText("xMun", namespace), 0));

                    retEnderDest.add(enderDest.getChildText("UF", namespace));
                    retEnderDest.add(enderDest.getChildText("CEP", namespace));
                }
            }

            // qrCode sem namespace; se não existir, procura com o namespace do documento
            Element qrCode = nfe.getChild("infNFeSupl", namespace).getChild("qrCode");

            // A missing infNFeSupl has already thrown on the line above, which ends in the -52
            // exception. When the lookup without a namespace finds nothing, the first qrCode in
            // the document namespace is used, and an empty list throws the same way.
            if (qrCode != null) {

                retInfNFeSupl.add(qrCode.getText());

            } else {
                Element infNFeSupl = (Element) (nfe.getChildren("infNFeSupl", namespace)).get(0);
                Element qrCode1 = (Element) (infNFeSupl.getChildren("qrCode", namespace)).get(0);

                if (qrCode1 != null) {
                    retInfNFeSupl.add(qrCode1.getText());
                }
            }
        } catch (Exception e) {
            // Every failure, including a missing mandatory element, is reported with this fixed
            // code and message, and the original exception's message is dropped.
            throw new TelleviaException(-52, "Erro ao ler XML de retorno");
        }
    }

    //Preenche o array retWS com as informações do retorno do webservice e retorna o tipo de ambiente.
    public int preencherInfoRetWS(String strBufferRetornoWS, Context ctx) throws TelleviaException {
        try {
            List<Element> lista;
            // The result stays 0 when the response has neither a DocXMLDownload nor a tpAmb
            // element.
            int iTipoAmbiente = 0;
//Removendo o soap do retorno do XML
            if (strBufferRetornoWS.trim().contains("<Documento>")) {
                int iIndexInicial = strBufferRetornoWS.indexOf("<Documento>");
                // The 12 is the length of "</Documento>", so the end tag is kept while text before
                // the start tag and after the end tag is cut away. For example, with the start tag
                // at 40 and the end tag at 200, the substring spans 40 to 212.
                int iIndexFinal = strBufferRetornoWS.indexOf("</Documento>") + 12;

                if (iIndexInicial != -1 && iIndexFinal != -1) {
                    strBufferRetornoWS = strBufferRetornoWS.substring(iIndexInicial, iIndexFinal);
                }
            }

            try {

                // Any exception from here to the end of the loop switches to the fallback parse
                // below. That includes a parse error, a missing protNFe or infProt, and a
                // non-numeric environment value. retWS slots already written in the loop stay set.
                SAXBuilder builder = novoSAXBuilder();
                Document doc = builder.build(new StringReader(strBufferRetornoWS));

                Element element_migrate = doc.getRootElement();

                Namespace namespace = element_migrate.getNamespace();

                // Three root shapes are accepted. A Documento root has its children scanned
                // directly, a protNFe root has its infProt scanned, and any other root must
                // contain protNFe/infProt. Otherwise the chained call throws and the fallback
                // runs.
                if (!element_migrate.getName().toString().equals("Documento")) {
                    if (element_migrate.getName().toString().equals("protNFe"))
                        element_migrate = element_migrate.getChild("infProt", namespace);
                    else
                        element_migrate = element_migrate.getChild("protNFe", namespace).getChild("infProt", namespace);
                }

                lista = element_migrate.getChildren();

                // Each child is matched under either of two naming schemes and written to a fixed
                // slot: digest to retWS[0], protocol to [1], access key to [2], date tags to [3],
                // status text to [5], and MensagemSefaz code and text to [6] and [7]. Other names
                // are ignored, and a repeated name overwrites the earlier value.
                for (Element e : lista) {

                    if (e.getName().equals("DocDigestValue") || e.getName().equals("digVal")) {
                        retWS[0] = e.getText();
                    } else if (e.getName().equals("DocProtocolo") || e.getName().equals("nProt")) {
                        retWS[1] = e.getText();
                    } else if (e.getName().equals("DocChaAcesso") || e.getName().equals("chNFe")) {
                        retWS[2] = e.getText();
                    } else if (e.getName().equals("DocDhAut") || e.getName().equals("dhRecbto") ||
                            e.getName().equals("Resumo")) {
                        retWS[3] = e.getText();
                        if (retWS[3] == "")
                            retWS[3] = e.getChildText("DocDataEmissao");
                    } else if (e.getName().equals("Situacao")
                            || e.getName().equals("xMotivo")
                            || e.getName().equals("DocSitDescricao")) {
                        // The status prefers a SitDescricao child and falls back to the element's
                        // own text when that child is absent.
                        String tag = e.getChildText("SitDescricao");
                        if (tag == null || tag == "") {
                            tag = e.getText();
                        }
                        retWS[5] = tag;
                    } else if (e.getName().equals("DocXMLDownload")) {
                        // The environment comes from the download text: one fixed host gives 1,
                        // another gives 2, and any other text reads CONFIGURACAO\\TipoAmbiente
                        // from stored configuration.
                        String linkAmb = e.getText();
                        if (linkAmb.contains("https://app.invoicy.com.br")) {
                            iTipoAmbiente = 1;
                        } else if (linkAmb.contains("https://homolog.invoicy.com.br")) {
                            iTipoAmbiente = 2;
                        } else {
                            iTipoAmbiente = Integer.valueOf(pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1, ctx));
                        }
                    } else if (e.getName().equals("tpAmb")) {
                        // A tpAmb element gives the environment number directly, and a later
                        // DocXMLDownload or tpAmb in the same response overwrites it.
                        iTipoAmbiente = Integer.valueOf(e.getText());
                    } else if (e.getName().equals("MensagemSefaz")) {
                        retWS[6] = e.getChildText("CodMsg");
                        retWS[7] = e.getChildText("DscMsg");
                    }
                }
            } catch (Exception ex) {
                // The synthetic root lets a response made of several sibling elements be parsed,
                // since such text is not well-formed XML on its own. If this parse also fails, the
                // outer catch rethrows it with code -1.
                SAXBuilder bldr = novoSAXBuilder();
                Document doc1 = bldr.build(new StringReader("<migrate>" + strBufferRetornoWS + "</migrate>"));

                Element element_migrate = doc1.getRootElement();

                char[] pszChaveAcesso = new char[100];

                // This response form carries no access key, so it is read from stored
                // configuration into the buffer. trim strips any unused '\0' characters at either
                // end, because String.trim removes every character up to U+0020.
                retornarValorTag("NFCE\\ChaveAcesso", pszChaveAcesso, 1, ctx);

                retWS[2] = String.valueOf(pszChaveAcesso).trim();

                lista = element_migrate.getChildren();

                for (Element e : lista) {

                    if (e.getName().equals("DocProtocolo")) {
                        retWS[1] = e.getText();
                    } else if (e.getName().equals("LinkXML")) {
                        retWS[4] = e.getText();
                    } else if (e.getName().equals("Situacao")) {
                        // Unlike the first path, only the SitDescricao child is used here, with no
                        // fallback to the element's own text.
                        retWS[5] = e.getChildText("SitDescricao");
                    } else if (e.getName().equals("MensagemSefaz")) {
                        retWS[6] = e.getChildText("CodMsg");
                        retWS[7] = e.getChildText("DscMsg");
                    }
                }
                // o link do documento fica em retWS[4]
                iTipoAmbiente = 3;
            }

            // The status text decides the outcome. An empty status, or one containing any of the
            // listed phrases, returns the environment, and any other text is thrown as the error
            // message. Matching is by case-sensitive substring.
            if (retWS[5].equals("") || retWS[5].contains("Documento pendente")
                    || retWS[5].contains("Servico em Operacao")
                    || retWS[5].contains("Autorizado o uso da NF-e")
                    || retWS[5].contains("Autorizado o uso da NFC-e")
                    || retWS[5].contains("Cancelamento de NF-e homologado")
                    || retWS[5].contains("Cancelamento de NFC-e homologado"))
                return iTipoAmbiente;
            else
                throw new TelleviaException(-1, retWS[5]);
        } catch (Exception e) {
            // This also catches the TelleviaException thrown just above and rewraps it with code -1.
            throw new TelleviaException(-1, e.getMessage());
        }
    }

    /**
     * Returns retWS[4] for environment 3. Otherwise it selects by the emitter's UF, calling the
     * getProd getter for 1 and the getHomo getter for every other value.
     */
    protected String verificarLink(int tipoAmb) throws TelleviaException {

        String sigla;

        if (tipoAmb == 3) {
            return retWS[4];
        } else {
            // Index 4 is the UF only when xLgr, xBairro and xMun were all present, because
            // lerXMlVendaTellevia skips absent ones and shifts the later entries down. It also
            // requires that method to have run first.
            sigla = retEnderEmit.get(4);

            // Each state string maps to its own class and a fixed Objetos.getInstance index. Both
            // branches use the same index for a given string, so adding a state means adding it to
            // both branches.
            if (tipoAmb == 1) {
                if (sigla.equals("AC")) {
                    AC objAC = (AC) Objetos.getInstance(46);
                    return objAC.getProdAC();
                } else if (sigla.equals("AL")) {
                    AL objAL = (AL) Objetos.getInstance(47);
                    return objAL.getProdAL();
                } else if (sigla.equals("AP")) {
                    AP objAP = (AP) Objetos.getInstance(48);
                    return objAP.getProdAP();
                } else if (sigla.equals("AM")) {
                    AM objAM = (AM) Objetos.getInstance(49);
                    return objAM.getProdAM();
                } else if (sigla.equals("BA")) {
                    BA objBA = (BA) Objetos.getInstance(50);
                    return objBA.getProdBA();
                } else if (sigla.equals("CE")) {
                    CE objCE = (CE) Objetos.getInstance(51);
                    return objCE.getProdCE();
                } else if (sigla.equals("DF")) {
                    DF objDF = (DF) Objetos.getInstance(52);
                    return objDF.getProdDF();
                } else if (sigla.equals("ES")) {
                    ES objES = (ES) Objetos.getInstance(53);
                    return objES.getProdES();
                } else if (sigla.equals("GO")) {
                    GO objGO = (GO) Objetos.getInstance(54);
                    return objGO.getProdGO();
                } else if (sigla.equals("MA")) {
                    MA objMA = (MA) Objetos.getInstance(55);
                    return objMA.getProdMA();
                } else if (sigla.equals("MT")) {
                    MT objMT = (MT) Objetos.getInstance(56);
                    return objMT.getProdMT();
                } else if (sigla.equals("MS")) {
                    MS objMS = (MS) Objetos.getInstance(57);
                    return objMS.getProdMS();
                } else if (sigla.equals("MG")) {
                    MG objMG = (MG) Objetos.getInstance(58);
                    return objMG.getProdMG();
                } else if (sigla.equals("PR")) {
                    PR objPR = (PR) Objetos.getInstance(59);
                    return objPR.getProdPR();
                } else if (sigla.equals("PB")) {
                    PB objPB = (PB) Objetos.getInstance(60);
                    return objPB.getProdPB();
                } else if (sigla.equals("PA")) {
                    PA objPA = (PA) Objetos.getInstance(61);
                    return objPA.getProdPA();
                } else if (sigla.equals("PE")) {
                    PE objPE = (PE) Objetos.getInstance(62);
                    return objPE.getProdPE();
                } else if (sigla.equals("PI")) {
                    PI objPI = (PI) Objetos.getInstance(63);
                    return objPI.getProdPI();
                } else if (sigla.equals("RJ")) {
                    RJ objRJ = (RJ) Objetos.getInstance(64);
                    return objRJ.getProdRJ();
                } else if (sigla.equals("RN")) {
                    RN objRN = (RN) Objetos.getInstance(65);
                    return objRN.getProdRN();
                } else if (sigla.equals("RS")) {
                    RS objRS = (RS) Objetos.getInstance(66);
                    return objRS.getProdRS();
                } else if (sigla.equals("RO")) {
                    RO objRO = (RO) Objetos.getInstance(67);
                    return objRO.getProdRO();
                } else if (sigla.equals("RR")) {
                    RR objRR = (RR) Objetos.getInstance(68);
                    return objRR.getProdRR();
                } else if (sigla.equals("SC")) {
                    SC objSC = (SC) Objetos.getInstance(69);
                    return objSC.getProdSC();
                } else if (sigla.equals("SE")) {
                    SE objSE = (SE) Objetos.getInstance(70);
                    return objSE.getProdSE();
                } else if (sigla.equals("SP")) {
                    SP objSP = (SP) Objetos.getInstance(71);
                    return objSP.getProdSP();
                } else if (sigla.equals("TO")) {
                    TO objTO = (TO) Objetos.getInstance(72);
                    return objTO.getProdTO();
                }
            } else {
                // This branch is reached for every tipoAmb other than 1 and 3, including 0 from a
                // response without environment information.
                if (sigla.equals("AC")) {
                    AC objAC = (AC) Objetos.getInstance(46);
                    return objAC.getHomoAC();
                } else if (sigla.equals("AL")) {
                    AL objAL = (AL) Objetos.getInstance(47);
                    return objAL.getHomoAL();
                } else if (sigla.equals("AP")) {
                    AP objAP = (AP) Objetos.getInstance(48);
                    return objAP.getHomoAP();
                } else if (sigla.equals("AM")) {
                    AM objAM = (AM) Objetos.getInstance(49);
                    return objAM.getHomoAM();
                } else if (sigla.equals("BA")) {
                    BA objBA = (BA) Objetos.getInstance(50);
                    return objBA.getHomoBA();
                } else if (sigla.equals("CE")) {
                    CE objCE = (CE) Objetos.getInstance(51);
                    return objCE.getHomoCE();
                } else if (sigla.equals("DF")) {
                    DF objDF = (DF) Objetos.getInstance(52);
                    return objDF.getHomoDF();
                } else if (sigla.equals("ES")) {
                    ES objES = (ES) Objetos.getInstance(53);
                    return objES.getHomoES();
                } else if (sigla.equals("GO")) {
                    GO objGO = (GO) Objetos.getInstance(54);
                    return objGO.getHomoGO();
                } else if (sigla.equals("MA")) {
                    MA objMA = (MA) Objetos.getInstance(55);
                    return objMA.getHomoMA();
                } else if (sigla.equals("MT")) {
                    MT objMT = (MT) Objetos.getInstance(56);
                    return objMT.getHomoMT();
                } else if (sigla.equals("MS")) {
                    MS objMS = (MS) Objetos.getInstance(57);
                    return objMS.getHomoMS();
                } else if (sigla.equals("MG")) {
                    MG objMG = (MG) Objetos.getInstance(58);
                    return objMG.getHomoMG();
                } else if (sigla.equals("PR")) {
                    PR objPR = (PR) Objetos.getInstance(59);
                    return objPR.getHomoPR();
                } else if (sigla.equals("PB")) {
                    PB objPB = (PB) Objetos.getInstance(60);
                    return objPB.getHomoPB();
                } else if (sigla.equals("PA")) {
                    PA objPA = (PA) Objetos.getInstance(61);
                    return objPA.getHomoPA();
                } else if (sigla.equals("PE")) {
                    PE objPE = (PE) Objetos.getInstance(62);
                    return objPE.getHomoPE();
                } else if (sigla.equals("PI")) {
                    PI objPI = (PI) Objetos.getInstance(63);
                    return objPI.getHomoPI();
                } else if (sigla.equals("RJ")) {
                    RJ objRJ = (RJ) Objetos.getInstance(64);
                    return objRJ.getHomoRJ();
                } else if (sigla.equals("RN")) {
                    RN objRN = (RN) Objetos.getInstance(65);
                    return objRN.getHomoRN();
                } else if (sigla.equals("RS")) {
                    RS objRS = (RS) Objetos.getInstance(66);
                    return objRS.getHomoRS();
                } else if (sigla.equals("RO")) {
                    RO objRO = (RO) Objetos.getInstance(67);
                    return objRO.getHomoRO();
                } else if (sigla.equals("RR")) {
                    RR objRR = (RR) Objetos.getInstance(68);
                    return objRR.getHomoRR();
                } else if (sigla.equals("SC")) {
                    SC objSC = (SC) Objetos.getInstance(69);
                    return objSC.getHomoSC();
                } else if (sigla.equals("SE")) {
                    SE objSE = (SE) Objetos.getInstance(70);
                    return objSE.getHomoSE();
                } else if (sigla.equals("SP")) {
                    SP objSP = (SP) Objetos.getInstance(71);
                    return objSP.getHomoSP();
                } else if (sigla.equals("TO")) {
                    TO objTO = (TO) Objetos.getInstance(72);
                    return objTO.getHomoTO();
                }
            }
        }
        // Reached only for a non-null UF outside the listed codes, since a null UF throws at the
        // first equals call.
        return null;
    }

}
