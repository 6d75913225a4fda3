/*
 * Picks a device implementation from the configured brand and forwards open, send, cancel and
 * status calls to it. It also sends XML through the web-service client, builds the cancellation
 * XML from stored configuration, fills print buffers through Layout and answers extended-info
 * queries. Configuration is read and written through pesquisarValor and RegAlterarValor from
 * Utils, keyed by paths such as CONFIGURACAO\\chaveConsulta. abrirComunicacao must run first
 * because it is what sets objSat, which enviarDados, cancelarUltimaVenda and
 * ConsultarStatusOperacional call through. The chaveConsulta key is shared state: the cancellation
 * builder reads or overwrites it and fnInfoEstendida_SAT reports it.
 */
package br.com.tellevia.framework.mobile.gne.sat;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;
import br.com.tellevia.framework.mobile.gne.sat.xml.Objetos;
import br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar;
import br.com.tellevia.framework.mobile.webservice.ComunicacaoWS;

import java.util.Arrays;

import org.jdom2.output.Format;
import org.jdom2.output.LineSeparator;
import org.jdom2.output.XMLOutputter;

public class Sat extends Utils{
   	
   	/**
   	 * Shared by every Sat instance; GerarXmlAuxiliar delegates to it.
   	 */
   	public static Op_XmlAuxiliar xmlAuxi             = (Op_XmlAuxiliar)Objetos.getInstance(6);

    private Context context;
    /**
     * Created at most once per Sat and reused on later fnIdentificarSAT calls, whereas Urano and
     * Tellevia are rebuilt on each call.
     */
    private SatCr satCr                                 = null;
   	/**
   	 * Web-service client used by fnEnviarXML.
   	 */
   	private ComunicacaoWS WS                            = new ComunicacaoWS();
   	/**
   	 * Current device implementation; null until fnIdentificarSAT matches a known brand.
   	 */
   	private Interface_Sat objSat                        = null;
    /**
     * Replaced by a fresh Layout on each gerarArquivoFormatado call, and the latest one stays
     * reachable through getObjLayout.
     */
    private Layout objLayout                            = null;
   	
   	public Sat(Context ctx){
        this.context = ctx;
    }
   	
   	private ComunicacaoWS getComunicacaoWS()
   	{
   		return WS;
   	}
   	
   	private Interface_Sat getObjSat()
   	{
   		return objSat;
   	}
   	
   	private void setObjSat(Interface_Sat objSat)
   	{
   		this.objSat = objSat;
   	}

    public Layout getObjLayout() {
        return objLayout;
    }

    public void setObjLayout(Layout objLayout) {
        this.objLayout = objLayout;
    }

    /**
     * A brand other than URANO, TELLEVIA or SATCR leaves objSat unchanged, so the previous
     * implementation (or null on first use) stays in place.
     */
    private void fnIdentificarSAT()
   	{
   		 String pszMarcaSAT = pesquisarValor("CONFIGURACAO\\marcaSAT", 2, context);
   		 
   		 // A switch on a String throws NullPointerException if the lookup returned null.
   		 switch(pszMarcaSAT)
   		 {
	        case "URANO":
	        	setObjSat(new Urano(context));
	        	break;
	        case "TELLEVIA":
	        	setObjSat(new Tellevia(context));
	        	break;
	        case "SATCR":
	        	if(satCr == null) {
                    satCr = new SatCr(context);
                }
	        	setObjSat(satCr);
	        	break;
   		 }
   	}

    /**
     * Accepts inline XML, a path containing '/', or a bare name containing .xml, turns it into one
     * line of XML and hands it to fnEnviarXmlSat. The tests run in that order, so text holding
     * both '><' and '/' is taken as inline XML. The call is wrapped by fnAbrirFuncao and
     * fnSairFuncao under the name fnEnviarXML_SAT.
     */
    private int fnEnviarXML(String pszPathXML, Context context, int iTimeout) throws TelleviaException
    {
        fnAbrirFuncao("fnEnviarXML_SAT", pszPathXML, context + "", iTimeout + "");

        String pszNomeArquivo = "";
        String pszEnvioXML = "";
        String strPathArquivo = "";
        int iRetorno;

        try
        {
            fnAuditar("Verificando XML de envio");
            if(fnTaVazio(pszPathXML))
            {
                throw new TelleviaException(-99, "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro [ pszPathXML ]");
            }

            // Text with adjacent tags is the XML itself; only CRLF pairs are removed, so lone LF
            // breaks remain.
            if(pszPathXML.contains("><"))
            {
                pszEnvioXML = pszPathXML;
                pszEnvioXML = pszEnvioXML.replace("\r\n", "");
            }
            else if(pszPathXML.contains("/"))
            {
                // Example: /data/xml/venda.xml gives the last segment venda.xml, and removing that
                // name leaves /data/xml/ as the directory.
                String[] strPathXML = pszPathXML.split("/");
                pszNomeArquivo = strPathXML[strPathXML.length -1];
                strPathArquivo = pszPathXML.replace(pszNomeArquivo, "");
                pszEnvioXML = fnLerLocalArquivo(pszNomeArquivo, strPathArquivo, 2, this.context);

                if(fnTaVazio(pszEnvioXML))
                {
                    throw new TelleviaException(-52, "Erro encontrado: Erros ao gravar/ler em arquivo temporario de XML [ " + pszPathXML + " ]");
                }
                // The declaration is stripped only when followed exactly by CRLF; one ending in a
                // lone LF stays in the payload.
                pszEnvioXML = pszEnvioXML.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
                pszEnvioXML = pszEnvioXML.replace("\r\n", "");

            }
            else if(pszPathXML.contains(".xml"))
            {
                // A bare file name is read with an empty directory argument.
                pszNomeArquivo = pszPathXML;

                pszEnvioXML = fnLerLocalArquivo(pszNomeArquivo, "", 2, this.context);
                if(fnTaVazio(pszEnvioXML))
                {
                    throw new TelleviaException(-52, "Erro encontrado: Erros ao gravar/ler em arquivo temporario de XML [ " + pszNomeArquivo + " ]");
                }
                pszEnvioXML = pszEnvioXML.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
                pszEnvioXML = pszEnvioXML.replace("\r\n", "");
            }
            else
                throw new TelleviaException(-99, "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro [ pszPathXML ]");

            // Uses the context passed by the caller, while the file reads above use the instance
            // context.
            iRetorno = getComunicacaoWS().fnEnviarXmlSat(pszEnvioXML, context, iTimeout);
        }
        catch(TelleviaException e) {
            throw e;
        }
        return fnSairFuncao("fnEnviarXML_SAT", iRetorno);
    }
    
    public int fnEnviarXML_SAT(String pszPathXML, Context context, int iTimeout) throws TelleviaException
    {
        return fnEnviarXML(pszPathXML, context, iTimeout);
    }
    
    /**
     * Re-resolves the brand on every call, so a changed marcaSAT takes effect at the next open. If
     * no brand has ever matched, objSat is null and the call throws NullPointerException.
     */
    public boolean abrirComunicacao(Context context)
    {
    	boolean boolRetorno = false;
    	
    	try
    	{
    		fnIdentificarSAT();
    		boolRetorno = getObjSat().abreComunicacao(context);
    	}
    	catch(TelleviaException e) {
            throw e;
        }
    	
    	return boolRetorno;
    }
    
    /**
     * iTipoEnvio is passed through unchanged; SatCr sends the XML as given for 0 and converts it
     * first for any other value.
     */
    public String enviarDados(String pszXML, int iTipoEnvio)
    {
    	String pszRetorno = "";
    	try{
    		pszRetorno = getObjSat().enviaDados(pszXML, iTipoEnvio);
    	}
        catch(TelleviaException e) {
            throw e;
        }
    	return pszRetorno;
    }
    
    /**
     * Builds the cancellation XML, deletes any old EnvioSAT.xml and writes this XML there, then
     * submits the same string to the device.
     */
    public String cancelarUltimaVenda(String pszChaveAcesso)
    {
    	String pszRetorno = "";
    	try
    	{
    		String pszXML = gerarXmlCancelamentoUltimaVenda(pszChaveAcesso).replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");

            apagarArquivo("EnvioSAT.xml", context);
            gerarArquivo(pszXML, "EnvioSAT.xml", context);

    		pszRetorno = getObjSat().cancelaUltimaVenda(pszXML);
    	}
        catch(TelleviaException e) {
            throw e;
        }
    	return pszRetorno;
    }
    
    /**
     * Chooses the key to cancel and stores it, then builds CFeCanc with an infCFe carrying that
     * key as chCanc and the children ide (CNPJ, signAC, numeroCaixa), emit, optional dest, total
     * and infAdic.
     */
    public String gerarXmlCancelamentoUltimaVenda(String pszChaveAcesso) {
        String s;
        try {
            // An empty argument or one already holding CFe falls back to the stored chaveConsulta,
            // ignoring the argument; a bare key such as 123 becomes CFe123 and is saved as the new
            // chaveConsulta. A null argument throws NullPointerException.
            if ((pszChaveAcesso.isEmpty()) || (pszChaveAcesso.contains("CFe"))) {
                s = pesquisarValor("CONFIGURACAO\\chaveConsulta", 2, context);
            } else {
                s = "CFe" + pszChaveAcesso;
                RegAlterarValor("CONFIGURACAO\\chaveConsulta", s, 2, this.context);
            }

            org.jdom2.Document doc = new org.jdom2.Document();

            org.jdom2.Element CFeCanc   = new org.jdom2.Element("CFeCanc");
            org.jdom2.Element infCFe    = new org.jdom2.Element("infCFe");
            org.jdom2.Element ide       = new org.jdom2.Element("ide");
            org.jdom2.Element ideCNPJ   = new org.jdom2.Element("CNPJ");
            org.jdom2.Element signAc    = new org.jdom2.Element("signAC");
            org.jdom2.Element numCaixa  = new org.jdom2.Element("numeroCaixa");
            org.jdom2.Element emit      = new org.jdom2.Element("emit");
            org.jdom2.Element dest      = new org.jdom2.Element("dest");
            org.jdom2.Element CPF       = new org.jdom2.Element("CPF");
            org.jdom2.Element CNPJ      = new org.jdom2.Element("CNPJ");
            org.jdom2.Element total     = new org.jdom2.Element("total");
            org.jdom2.Element infAdic   = new org.jdom2.Element("infAdic");

            CFeCanc.addContent(infCFe);

            infCFe.setAttribute("chCanc", s);

            infCFe.addContent(ide);
            ide.addContent(ideCNPJ);
            ide.addContent(signAc);
            ide.addContent(numCaixa);

            infCFe.addContent(emit);

            infCFe.addContent(dest);

            // dest is filled only for data version 0.06: an 11-character value goes in a CPF
            // child, a 14-character one in CNPJ, other lengths leave dest empty, and NAO INFORMADO
            // removes dest. Other versions keep an empty dest.
            String pszVersaoDadosEnt = pesquisarValor("CONFIGURACAO\\VersaoDadosEnt", 2, context);
            if (pszVersaoDadosEnt.equals("0.06")) {
                String cpf = pesquisarValor("CONFIGURACAO\\CPF", 2, context);
                if (!cpf.equals("NAO INFORMADO")) {
                    if (cpf.length() == 11) {
                        dest.addContent(CPF);
                        CPF.setText(cpf);
                    } else if (cpf.length() == 14) {
                        dest.addContent(CNPJ);
                        CNPJ.setText(cpf);
                    }
                } else {
                    infCFe.removeContent(dest);
                }
            }

            ideCNPJ.setText(pesquisarValor("IDENTIFICACAO_CFE\\CNPJ", 2, context));
            signAc.setText(pesquisarValor("IDENTIFICACAO_CFE\\signAC", 2, context));
            numCaixa.setText(pesquisarValor("IDENTIFICACAO_CFE\\numeroCaixa", 2, context));

            infCFe.addContent(total);
            infCFe.addContent(infAdic);

            doc.setRootElement(CFeCanc);
            XMLOutputter xout = new XMLOutputter();
            xout.setFormat(Format.getCompactFormat()
                            .setLineSeparator(LineSeparator.NONE)
                            .setOmitDeclaration(true)
            );
            // Set after the compact format so empty elements such as emit, total and infAdic come
            // out as <emit></emit> rather than <emit/>; the output has no declaration or line
            // breaks.
            xout.setFormat(xout.getFormat().setExpandEmptyElements(true));
            return xout.outputString(doc);
        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Starts a fresh Layout with the configured printer name, the given XML path and mode 0, then
     * fills strBufferImpressao through xmlVenda. The cancel variant below differs only in mode 1
     * and xmlCancelamento.
     */
    public void gerarArquivoFormatado_Sat(String strPathXML, StringBuffer strBufferImpressao) {
        try {
            setObjLayout(new Layout());

            String pszNomeImpressora = pesquisarValor("CONFIGURACAO\\Impressora", 2, context);

            getObjLayout().inicializaProcesso(pszNomeImpressora, strPathXML, 0, context);
            getObjLayout().xmlVenda(strBufferImpressao, context);

        } catch (TelleviaException e) {
            throw e;
        }
    }

    public void gerarArquivoFormatadoCanc_Sat(String strPathXML, StringBuffer strBufferImpressao) {
        try {

            setObjLayout(new Layout());
            String pszNomeImpressora = pesquisarValor("CONFIGURACAO\\Impressora", 2, context);

            getObjLayout().inicializaProcesso(pszNomeImpressora, strPathXML, 1, context);
            getObjLayout().xmlCancelamento(strBufferImpressao, context);

        } catch (TelleviaException e) {
            throw e;
        }
    }

    public void GerarXmlAuxiliar() throws TelleviaException {
        try {
            xmlAuxi.GerarXmlAuxiliar(context);
        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Integer.valueOf runs before the try, so an empty or non-numeric index throws
     * NumberFormatException uncaught. Indices up to 7 refresh indicesInfoEstSAT through
     * preencherInfoRetSAT first, and higher ones read the array as it stands. An index outside the
     * array throws ArrayIndexOutOfBoundsException.
     */
    public String retornarInfoEstendida(String indice) {
        int indice_int = Integer.valueOf(indice);

        try {
            if (indice_int <= 7) {
                preencherInfoRetSAT(context);
            }

            return indicesInfoEstSAT[indice_int];
        } catch (TelleviaException e) {
            // A failure at index 0 to 7 sets erro to 0 and reports an execution error; any other
            // index sets erro to -99 and reports an invalid parameter.
            if (indice_int < 8 && !indice.equals("")) {
                erro = 0;
                throw new TelleviaException("Erro encontrado durante a execucao do metodo.");
            } else {
                erro = -99;
                throw new TelleviaException("Parametro invalido ou ponteiro nulo de parametro");
            }
        }
    }

    public int ConsultarStatusOperacional() {
        try {
            return getObjSat().ConsultarStatusOperacional();
        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * For each of iQtdDocsContingencia names it reads the code in retWS[9], the same entry on
     * every pass. Codes 100, 101, 102, 109 and 150 delete the named file; any other code sets
     * Utils.erro to -1. Each TelleviaException records name-message, and if any were recorded a
     * single exception lists them.
     */
    public void fnVerificaRetornoCont_SAT(int iQtdDocsContingencia, int tipoAmb, String[] nomesxmlEncontrado) {
        // This local array shadows the inherited erro field, hence Utils.erro below.
        String[] erro = new String[iQtdDocsContingencia];
        int qtdNotasRecusadas = 0, iRetorno = 0, i = 0;

        for (i = 0; i < iQtdDocsContingencia; i++) {
            try {
                iRetorno = Integer.parseInt(retWS[9].toString());
                switch (iRetorno){
                    case 100:
                    case 101:
                    case 102:
                    case 109:
                    case 150:
                        if (nomesxmlEncontrado[i] != null) {
                            fnApagarLocalArquivo(nomesxmlEncontrado[i], context);
                        }
                        break;
                    default:
                        Utils.erro = -1;
                        break;
                }
            } catch (TelleviaException exc) {
                erro[qtdNotasRecusadas] = nomesxmlEncontrado[i] + "-" + exc.getMessage();
                qtdNotasRecusadas++;
            }
        }

        if (qtdNotasRecusadas > 0) {
            String respostaErros = "";

            for (i = 0; i < qtdNotasRecusadas; i++) {
                respostaErros += erro[i] + "|";
            }
            throw new TelleviaException("Alguma(s) nota(s) nao foram autorizada(s). Chave(s) de acesso(s) e retorno WS: " + Arrays.toString(erro));
        }
    }
    
    /*Tellevia*/
    public void fnVersaoDadosEnt_SAT_Tellevia(){
    	// A blank VersaoDadosEnt or the xx.xx placeholder triggers a status query; SatCr's
    	// ConsultarStatusOperacional then fills that key from the reply.
    	String pszVersaoDadosEnt = pesquisarValor("CONFIGURACAO\\VersaoDadosEnt", 2, context);
        if (fnTaVazio(pszVersaoDadosEnt) || pszVersaoDadosEnt.equals("xx.xx")) {
            ConsultarStatusOperacional();
        }
    }
    
    /**
     * Maps indices 1 to 6 to stored values (nNF, nSerie, DataHoraEmissao, chaveConsulta,
     * urlQRCode, vTotalCfe), copies the value into szRetorno with fnStringToChar and returns 1. A
     * null lookup returns 0 and leaves szRetorno untouched, any other index throws code -99, and a
     * null strIndice throws NullPointerException.
     */
    public int fnInfoEstendida_SAT(String strIndice, char[] szRetorno)
	{
		int iRetorno = 0;
		String strRetorno;

		try
		{
			if (strIndice.equals("1"))
				strRetorno = pesquisarValor("IDENTIFICACAO_CFE\\nNF", 2, context);
			else if (strIndice.equals("2"))
				strRetorno = pesquisarValor("IDENTIFICACAO_CFE\\nSerie", 2, context);
			else if (strIndice.equals("3"))
				strRetorno = pesquisarValor("IDENTIFICACAO_CFE\\DataHoraEmissao", 2, context);
			else if (strIndice.equals("4"))
				strRetorno = pesquisarValor("CONFIGURACAO\\chaveConsulta", 2, context);
			else if (strIndice.equals("5"))
				strRetorno = pesquisarValor("PROD\\urlQRCode", 2, context);
			else if (strIndice.equals("6"))
				strRetorno = pesquisarValor("IDENTIFICACAO_CFE\\vTotalCfe", 2, context);
			else
			{
	            throw new TelleviaException(-99, "Erro encontrado: Indice invalido/nulo para InfoEstendida");
			}

			if(strRetorno != null){
				fnStringToChar(strRetorno, szRetorno);
				iRetorno = 1;
			}

		}
		catch (TelleviaException e) {
	    		throw e;
		}

		return iRetorno;
	}
}
