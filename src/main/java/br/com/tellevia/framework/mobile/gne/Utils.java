/*
 * Collects the return codes, printer identifiers, document types and sale-state constants used
 * across the package, plus static fields that hold shared sale, tax and web-service state. Static
 * helpers read or replace the text of a plain XML tag, copy between strings and char arrays, strip
 * or restore XML-reserved characters, remove accents outside embedded QR code commands, read a
 * text file, and build barcode print commands. The instance methods parse a web-service reply or a
 * stored SAT XML file with JDOM and write the extracted values into the static arrays retWS,
 * indicesInfoEst and indicesInfoEstSAT, so callers read those arrays after the fill method
 * returns. All of that state is static, so every instance and thread sees the same values.
 */
package br.com.tellevia.framework.mobile.gne;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia;
import br.com.tellevia.framework.mobile.gne.imp.Tellevia_2100;
import br.com.tellevia.framework.mobile.gne.imp.Datec_350;
import br.com.tellevia.framework.mobile.gne.imp.EPSON;
import br.com.tellevia.framework.mobile.gne.imp.Formatacao;
import br.com.tellevia.framework.mobile.gne.imp.M10;
import br.com.tellevia.framework.mobile.gne.imp.Q4;
import br.com.tellevia.framework.mobile.log.TelleviaLogger;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
   * Constants, shared state and helper routines for XML tag handling, string and
   * character conversion, printer status lookup, text file reading and barcode
   * command building.
   */
public class Utils 
{
	public static final int D_RET_OK                   				 = 1;			//retorno de sucesso em um m?todo	
	public static final int D_RET_ERRO 		                         = 0;			//Erro
	
	/**
	 * Each of these holds a single character built from a numeric char code rather than a literal,
	 * so the exact code matters wherever the string is compared or written.
	 */
	public static final String D_ASTERISCO = String.valueOf((char) 164);
	public static final String D_CERQUILHA = String.valueOf((char) 165);
	public static final String D_PIPE 	   = String.valueOf((char) 166);
	
	public static final int D_RET_ERRO_METODO  	   					 = -1 ;			//retorno de tags repetidas encontradas em um XML 
	public static final int D_RET_ERRO_CHAVE_INVALIDA  			 = -2 ;			//retorno de tag inv?lida encontrada em um XML
	public static final int D_RET_ERRO_FALHA_SCHEMA                  = -3 ;			//retorno de falha na valida??o do Schema XML
	public static final int D_RET_ERRO_PADRAO_XML      				 = -4 ;			//retorno de falha no padr?o par?metrizado no XML
	public static final int D_RET_ERRO_ARQUIVO         				 = -52;			//retorno de falha na leitura do arquivo de entrada
	
	public static final int D_RET_ERRO_TIMEOUT_SAT                   = -7;          //Erro Timeout do Equipamento SAT
	
	public static final int D_RET_ERRO_USER_AUTORIZED                = -8;          //Erro de Autoriza??o do Usu?rio associado
	public static final int D_RET_ERRO_USER_LICENCE                  = -9;          //Erro de Licen?a do Framework
	public static final int D_RET_ERRO_INDICE_NULL                   = -11;          //Indice n?o conhecido para retorno
	public static final int D_RET_ERRO_CONEXAO                       = -14;          //Conex?o n?o aberta
	
	public static final int D_RET_ERRO_DESCACRES_APLIC               = -20;         //Erro ao aplicar um desconto/acr?scimo
	public static final int D_RET_ERRO_DESCACRES_CANC                = -21;         //Erro ao cancelar um desconto/acr?scimo
    public static final int D_RET_ERRO_QTD_ITEM                      = -31;         //Erro quantidade de itens
    public static final int D_RET_ERRO_DESC_ACRESC                   = -35;         //Erro de desconto/Acrescimo
	
	// Erros associados a aberturas, vendas e pagamentos
	public static final int D_RET_ERRO_NCFE_JA_ABERTA                = -130;         //N?mero de sess?o j? est? aberta
	public static final int D_RET_ERRO_ABERTURA                      = -131;         //Erro na excu??o da fun??o de abertura
	public static final int D_RET_ERRO_VENDA                         = -132;         //Erro na execu??o da fun??o de venda
	public static final int D_RET_ERRO_TOTALIZACAO                   = -133;         //Erro na execu??o da fun??o de totaliza??o
	public static final int D_RET_ERRO_PAGAMENTO                     = -134;           //Erro na execu??o da fun??o de pagamento
	public static final int D_RET_ERRO_ENCERRAMENTO                  = -135;			

	public static final int D_RET_ERRO_ESTADO_INVALIDO               = -100;         //Retorno de comando que n?o pode ser executado por conta de erro de estado
	public static final int D_RET_CONT_OFFLINE                       = 2;            //Continuando opera??o de Conting?ncia Offline
	public static final int D_RET_CONT_ONLINE                        = 3;            //Continuando opera??o de Conting?ncia Online
	public static final int D_RET_PONTEIRO_NULO                      = -99;          //Retorno quando um ponteiro ? nulo
	
	public static final int D_RET_ERRO_TAG_INVALIDA                  = -120;          //Retorno de uma tag invalida presente do XML
	public static final int D_RET_ERRO_TAG_NAO_INFORMADA             = -122;          //Retorno de uma tag n?o obrigatoria que n?o foi informada no xml
	public static final int D_RET_ERRO_TAG_OBRIGATORIA               = -123;          //Retorno de uma tag obrigatoria que n?o foi informado no xml

    /**
     * The printer identifiers are not in numeric order in the declarations, so a new printer needs
     * a value that none of these already uses.
     */
    public static final int IMPRESSORA_TELLEVIA        = 0;
    public static final int IMPRESSORA_EPSON         = 8;
    public static final int IMPRESSORA_M10			 = 9;
    public static final int IMPRESSORA_TECTOY		 = 10;
    public static final int IMPRESSORA_Q4    	     = 11;
    public static final int IMPRESSORA_NONUS         = 3;
    public static final int IMPRESSORA_DATEC350      = 1;
    public static final int IMPRESSORA_DATEC250      = 2;
    public static final int IMPRESSORA_TELLEVIA250     = 4;
    public static final int IMPRESSORA_TELLEVIA350     = 6;
    public static final int IMPRESSORA_DARUMADR2100  = 7;
    public static final int IMPRESSORA_DASCOM        = 5;
    
	// Tipo de preenchimento do XML
	
    public static final int TIPO_NFCE           = 1;
    public static final int TIPO_NFSE           = 0;
	public static final int TIPO_SAT            = 2;
	
	// ----------------------------------------------------------------------------
	//     Constantes de estado da classe de pagamento
	// ----------------------------------------------------------------------------

	public static final int CFE_ESTADO_INATIVO            				=  0;			// CFe inativa para uso
	public static final int CFE_ESTADO_ABERTO             				=  1;			// Abertura do CF-e
	public static final int CFE_ESRADO_CANCELAMENTO_ITEM  				= 62;			// Cancelamento de Item do CF-e
	public static final int CFE_ESTADO_VENDA_ITEM         				=  2;			// Venda de Item do CF-e
	public static final int CFE_ESTADO_LANCAR_DESC_ACRESC_ITEM 			= 65;			// Lan?ando um desconto ou acr?scimo
	public static final int CFE_ESTADO_CANCELAMENTO_DESC_ACRESC_ITEM 	= 64;			// Cancelando um desconto ou acr?scimo
	public static final int CFE_ESTADO_TOTALIZACAO        				=  3;			// Totaliza??o do CF-e
	public static final int CFE_ESTADO_PAGAMENTO          				=  4;			// Pagamento do CF-e
	public static final int CFE_ESTADO_ENCERRADO          				=  5;			// CF-e encerrada
	public static final int CFE_ESTADO_CANCELAMENTO       				=  6;			// CF-e cancelada
	public static final int CFE_ESTADO_CANCELAMENTO_PARCIAL_ITEM 		= 63;			// Cancelamento parcial do item da CF-e
	public static final int CFE_ESTADO_CANCELAMENTO_OFF               	= 61;			
	public static final int CFE_ESTADO_CONF_IMPOSTO                   	= 21;                   // Configurando imposto para emiss?o de cupom no Equipamento SAT-MFE

	public static final int GERAR_ABERTURA 					 =  1;
	public static final int GERAR_VENDA_ITEM  			     =  2;
	public static final int GERAR_TOTALIZACAO				 =  3;
	public static final int GERAR_TRANSPORTE 				 =  4;
	public static final int GERAR_PAGAMENTO					 =  5;
	public static final int GERAR_ENCERRAMENTO 				 =  6;
    
	/**
	 * The reference is final but the list contents are not, and being static the list is shared by
	 * every caller.
	 */
	public static final ArrayList<String> valoresConfCombustivel = new ArrayList<String>(); // Lista de sba opcoes carregadas.
	
	public static int erro;
	
	public static String pszConfiguracaoCombustivel = ""; //  Guarda a sba representada por config
	public static String textoPersistencia = "";
	public static String pszValorImpostoMemoria = "";
	public static String pszImpostoCOFINS = ""; //guarda o cst ou ecf do COFINS
	public static String pszImpostoICMS   = ""; //guarda o cst ou ecf do ICMS
	public static String pszImpostoPIS    = ""; //guarda o cst ou ecf do PIS
	public static String pszLeiImposto    = ""; //guarda o valor de imposto aproximado cada cupom
    
    public static boolean bConfiguracaoCombistivel = false;
    public static boolean bImpostoCOFINS = false;
    public static boolean bImpostoICMS = false;
    public static boolean bImpostoPIS = false;
    public static boolean bLeiImposto = false;
    
    public static int contadorItens = 0;
    
    /**
     * Fixed-size slots filled by index; preencherInfoRetWS writes slots 1, 4, 6, 7 and 8 of
     * indicesInfoEst, and preencherInfoRetSAT writes slots 1 to 6 of indicesInfoEstSAT, leaving
     * the others as set elsewhere or null.
     */
    public static String [] indicesInfoEst 		= new String[9]; // Informa??es referentes a impressora
    public static String [] indicesInfoEstSAT 	= new String[9]; // Informa??es referentes ao SAT
    /**
     * preencherInfoRetWS writes slots 0 to 7 and 9; slot 8 and slot 10 are not touched here.
     */
    public static String [] retWS 				= new String[11]; // variavel que guarda o retorno de constulta servi?o

    public static String pszTipoDescAcres = "";
    
    public static boolean bLerGNE 			 = false;
    
    public static String pszRetornoSAT = "";
    
    public static String pszGuardaValorpICMS = "";
    
    public static boolean bConfiguradoImpostoMetodoEspecificoICMS   = false;
	public static boolean bConfiguradoImpostoMetodoEspecificoCOFINS = false;
	public static boolean bConfiguradoImpostoMetodoEspecificoPIS    = false;
	
	public static String escolha_cofins = "";
	public static String escolha_icms   = "";
	public static String escolha_iss 	= "";
	public static String escolha_pis 	= "";
	
	private static int iNumeroItensVenda    = 0;
	private static int iNumeroPagamento     = 0;
	private static int iTotalItens          = 0;
	
	public static final int D_RET_ERRO_TAG_SERIE         	   	     = -124; 		// valor da tag n?mero de s?rie diferente do valor retornado do comando
	public static final int D_RET_ERRO_TAG_SERIE_CTG        	     = -125; 		// valor da tag n?mero de s?rie diferente do valor retornado do comando do contigenci
	public static final int D_RET_ERRO_IDE_TRANSP                   = -109;         //Erro mo bloco IDE ou TRANSP do XML
	
	/**
	 * Per-instance total that preencherInfoRetWS converts to text and stores in indicesInfoEst[1]
	 * at the end of every successful parse.
	 */
	public double totalInfoEst = 0;
	public double valorPago = 0;
	
	protected boolean persistenciaMemoria_flag = false; // utilizada como flag para identificar se persistencia esta sendo feita 
	
	/**
	 * Origin label passed to the shared logger by log, so every message from this class is tagged
	 * the same way.
	 */
	private String originLog = "Utils";	
    
    /**
     * Returns true for null and for strings made only of whitespace, so "  " counts as empty while
     * " a " does not.
     */
    protected static boolean fnTaVazio(String valor) {
        boolean bRetorno = false;

        if (valor == null) {
			bRetorno = true;
        } else if (valor.trim().isEmpty()) {
			bRetorno = true;
        }

        return bRetorno;
    }
    
    /**
     * Null or blank input is returned as it came; otherwise commas are turned into dots first so
     * that Double.valueOf can parse a value such as "1,5" as 1.5.
     */
    protected static String fnNormalizarDecimais(String strParametro) {
        String strAux = "";
        
        try {
            if (!fnTaVazio(strParametro)) {
                if (strParametro.contains(",")) {
                    strParametro = strParametro.replaceAll(",", ".");
                }
                
                if ((!strParametro.matches("")) || strParametro.matches("^(.*?)\\.[0-9]{1}$")) {
                    double dbAux = Double.valueOf(strParametro);
                    strAux = String.format("", dbAux);
                    // String.format follows the default locale, which may print a comma as the
                    // decimal separator, so commas are turned back into dots after formatting.
                    strAux = strAux.replace(",", ".");
                } else {
                    strAux = strParametro;
                }
                
            } else {
                strAux = strParametro;
            }
            
            return strAux;
        } catch (TelleviaException e){
            throw e;
        }
    }
    
    protected static boolean fnValidarParametro(String strParametro, int iTamanhoMinimo, int iTamanhoMaximo){
        // Builds a regex that must match the whole string, so with minimum 1 and maximum 3 "ab"
        // passes and "abcd" fails; "." does not match line terminators, so text containing a
        // newline always fails.
        String strMatches = ".{" + iTamanhoMinimo + "," + iTamanhoMaximo + "}"; 
                        
        return strParametro.matches(strMatches);
    }
    
    /**
     * Looks only at the first opening and the first closing tag, and only at the exact form
     * without attributes; with "<a>1</a>" and tag "a" the start is 0, the tag length 3 and the end
     * 4, giving "1".
     */
    public static String fnRetornarValorTagXML(String pszXML, String pszNomeTag){
        String pszTagIni     = "<" + pszNomeTag + ">";
        String pszTagFin     = "</" + pszNomeTag + ">";
        String pszRetorno    = "";
        int iInicio          = (pszXML.indexOf(pszTagIni));
        int iFinal           = (pszXML.indexOf(pszTagFin));

        // If either tag is missing the result stays empty, so an absent tag and an empty tag
        // cannot be told apart.
        if ((iInicio != -1) & (iFinal != -1)) { 
            pszRetorno = pszXML.substring(iInicio + pszTagIni.length(), iFinal);
        }
                
        return pszRetorno;
    }
    
    public static String fnAlterarValorTagXML(String pszXML, String pszNomeTag, String pszValor){           
        String pszTagIni = "<" + pszNomeTag + ">";
        String pszTagFin = "</" + pszNomeTag + ">";

        // Rebuilds the whole current element text and replaces every identical occurrence; when
        // the tag is absent the old text becomes an empty element, so the XML comes back unchanged
        // unless such an empty element exists.
        String pszValorAntigo = pszTagIni + fnRetornarValorTagXML(pszXML, pszNomeTag) + pszTagFin;
        String pszValorAtual  = pszTagIni + pszValor + pszTagFin;

        return (pszXML.replace(pszValorAntigo, pszValorAtual));
    }
    
 
    /**
     * Copies character by character into the caller's array, which must be at least as long as the
     * input; blank input leaves the array untouched.
     */
    public static void fnStringToChar(String pszEntrada, char[] szSaida){
    	if (!pszEntrada.trim().isEmpty()) {
			for (int i = 0; i < pszEntrada.length(); i++) {
				szSaida[i] = pszEntrada.charAt(i);
			}
		}
    }
    
    /**
     * Overwrites the first szEntrada.length slots of szSaida, so the target must be at least that
     * long.
     */
    public static void fnCharToChar(char[] szEntrada, char[] szSaida){
    	if (szEntrada.length > 0) {
			for (int i = 0; i < szEntrada.length; i++) {
				szSaida[i] = szEntrada[i];
			}
		}
    }
    
    /**
     * trim drops every character up to the space code, including '\0', so the unused zero-filled
     * tail of a buffer filled by fnStringToChar disappears.
     */
    public static String fnCharToString(char[] szEntrada){    	
    	return (new String(szEntrada).trim());    	
    }
        
    public static String fnTratarCaracteresEspeciais(String pszEntrada, int iConversao){
        
        // Mode 1 removes the five reserved characters outright rather than escaping them; any
        // other mode turns entity forms, including &quot; and &#39;, back into characters.
        if (iConversao == 1) { // Mudar caracteres reservados por outros
            if (pszEntrada.contains("<") || pszEntrada.contains(">") || pszEntrada.contains("&") || pszEntrada.contains("\"") || pszEntrada.contains("'")) {
                pszEntrada = pszEntrada.replace("&", "");
                pszEntrada = pszEntrada.replace("<", "");
                pszEntrada = pszEntrada.replace(">", "");
                pszEntrada = pszEntrada.replace("\"", "");
                pszEntrada = pszEntrada.replace("'", "");
            } else {
                // Input that needs no change is returned here untrimmed, whereas changed input is
                // trimmed below: "ab " stays "ab ", but "a<b " in mode 1 becomes "ab".
                return pszEntrada;
            }
        } else {
            if (pszEntrada.contains("") || pszEntrada.contains("") || pszEntrada.contains("") || pszEntrada.contains("&quot;") || pszEntrada.contains("&#39;")) {    
                pszEntrada = pszEntrada.replace("", "<");
                pszEntrada = pszEntrada.replace("", ">");
                pszEntrada = pszEntrada.replace("&quot;", "\"");
                pszEntrada = pszEntrada.replace("&#39;", "'");
                pszEntrada = pszEntrada.replace("", "&");
            } else {
                return pszEntrada;
            }
        }
        
        pszEntrada = pszEntrada.trim();
        
        return (pszEntrada);
    }
    
    /**
     * Picks the formatter class matching the printer name, builds it with the context and returns
     * its status field straight after construction, so the value reflects whatever the constructor
     * set; two names share one formatter class in the second branch.
     */
    public static String fnStatusImpressora(String strNomeImpressora, Context ctx) {
    	Formatacao objFormat = null;
		if (strNomeImpressora.equals("TELLEVIA")) {
		    Tellevia objTellevia = new Tellevia(ctx);
		    objFormat = objTellevia;
		} else if (strNomeImpressora.equals("DATEC250") || strNomeImpressora.equals("DATEC350")) {
		    Datec_350 objDatec = new Datec_350(ctx);
		    objFormat = objDatec;
		} else if (strNomeImpressora.equals("DARUMADR2100")) {
		    Tellevia_2100 objTellevia2100 = new Tellevia_2100(ctx);
		    objFormat = objTellevia2100;
		} else if (strNomeImpressora.equals("")) {
		    Tellevia_2100 objTellevia2100 = new Tellevia_2100(ctx);
		    objFormat = objTellevia2100;
		} else if (strNomeImpressora.equals("EPSON")) {
		    EPSON objEPSON = new EPSON(ctx);
		    objFormat = objEPSON;
		} else if (strNomeImpressora.equals("M10")) {
		    M10 objM10 = new M10(ctx);
		    objFormat = objM10;
		} else if (strNomeImpressora.equals("Q4")) {
		    Q4 objQ4 = new Q4(ctx);
		    objFormat = objQ4;
		}
	    
	    return objFormat.status;
	}
    
    
    
    /**
     * Only the text around at most two QR code command blocks goes through tratarAcentuacao, so
     * the command bytes inside each block reach the printer unchanged.
     */
    public static String retirarAcentuacao(String pszTexto) {
		// Remove a acentuacao do texto, preservando os comandos de QR Code (ate duas vias)
		
		String iniQrCode = "";
		String fimQrCode = "";
		
		int pIni = pszTexto.indexOf(iniQrCode);
		// The end position is taken from the first end marker and moved past it, so the first
		// block runs from its start marker through its end marker.
		int pFim = pszTexto.indexOf(fimQrCode)+fimQrCode.length();
		String pszTextoSemAcento;
		String cmdQrCode;
		
		// Without both markers there is no block to protect and the whole text is converted.
		if ((pIni == -1) || (pszTexto.contains(fimQrCode) == false)) {
			pszTextoSemAcento = tratarAcentuacao(pszTexto);	
		} else {
			// Tratar primeira e segunda parte antes e depois do qrcode,
			cmdQrCode = pszTexto.substring(pIni, pFim);
			
			String iniTexto = tratarAcentuacao(pszTexto.substring(0, pIni));
			
			String fimTexto = pszTexto.substring(pFim);
			
			// The second block is searched for only in the text after the first block, so a third
			// block would be converted like ordinary text.
			if (fimTexto.contains(iniQrCode)) {
				int pIniSegVia = fimTexto.indexOf(iniQrCode);
				int pFimSegVia = fimTexto.indexOf(fimQrCode)+fimQrCode.length();
				
				String cmdQrCodeSegVia = fimTexto.substring(pIniSegVia, pFimSegVia);
				String iniTextoSegVia  = tratarAcentuacao(fimTexto.substring(0, pIniSegVia));
				String fimTextoSegVia  = tratarAcentuacao(fimTexto.substring(pFimSegVia));
				
				pszTextoSemAcento = iniTexto + cmdQrCode + iniTextoSegVia + cmdQrCodeSegVia + fimTextoSegVia;
			} else {
				// Same slice as fimTexto, now converted, because no second block was found.
				fimTexto = tratarAcentuacao(pszTexto.substring(pFim));
				pszTextoSemAcento = iniTexto + cmdQrCode + fimTexto;				
			}	    
		}
		
		return pszTextoSemAcento;
	}
    
    /**
     * Every step is replaceAll, so each first argument is read as a regular expression and not as
     * literal text, and the steps run in the order written.
     */
    private static String tratarAcentuacao(String pszStringBase) {
		String pszStringtratada;
		
		pszStringtratada = pszStringBase.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
		pszStringtratada = pszStringtratada.replaceAll("", "");
			
		return pszStringtratada;
	}
    		
	public static String fnLerArquivoTexto(String nomeArquivo, Context ctx) throws TelleviaException {
		File arquivo;
		// A name containing a slash is taken as a full path; a bare name is resolved in the app's
		// external files directory on Android 11 (API R) and newer, and in the external storage
		// root on older versions.
		if (nomeArquivo.contains("/")) {
			arquivo = new File(nomeArquivo);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				arquivo = new File((ctx.getExternalFilesDir(null).getPath())+"", nomeArquivo);
			} else {
				arquivo = new File(Environment.getExternalStorageDirectory(), nomeArquivo);
			}
		}

		byte[] buffer;
		String persistencia = "";

		try {
			FileInputStream fis = new FileInputStream(arquivo);
			// The buffer is sized from the file length cast to int and filled by one read call,
			// then decoded as UTF-8.
			buffer = new byte[(int) arquivo.length()];
			try {
				fis.read(buffer);
				persistencia = new String(buffer, "UTF-8");
				fis.close();
			} catch (Exception e) {
				// A read failure raises D_RET_ERRO_ARQUIVO with the file name in the message.
				throw new TelleviaException(Utils.D_RET_ERRO_ARQUIVO, "Erro encontrado: Erro na leitura do arquivo " + nomeArquivo);
			}
		} catch (FileNotFoundException e) {
			// Arquivo de texto n?o existe
		}
		// A missing file does not raise an error: the method returns an empty string, the same as
		// for an empty file.
		return persistencia;
	}
    
    /**
     * M?todo que retorna o comando necess?rio de impress?o de c?digo de barras de acordo com os parametros informados.
     * 
     * @param StrTipoCodigo (Tipo de c?digo)
     * @param strDados (Dados)
     * @param strTextoLivre
     * @param strConfigCodigo (Configura??o do c?digo)
     */
    public static String ImprimeCodBarras(String StrTipoCodigo, String strDados, String strTextoLivre, String strConfigCodigo) throws TelleviaException{            	
        StringBuffer comando = new StringBuffer();
        // The index of each name in tipos is the type code sent to the printer, so CODE128 at
        // index 5 is written as char 5; moving an entry changes the command.
        String [] tipos = new String[20] ;
        String [] digitos = new String[20];
        Boolean boolTipoQrCode = false;
        
        try
        {   		  
        	tipos[1]="";
        	tipos[2]="";
        	tipos[3]="";
        	tipos[4]="";
        	tipos[5]="CODE128";
        	tipos[6]="CODE39";
        	tipos[7]="CODE93";
        	tipos[8]="";
        	tipos[9]="CODABAR";
        	tipos[10]="";
        	tipos[11]="CODE11";
        	tipos[12]="QRCODE";
        	tipos[13]="PDF417";
        
        	// digitos[j] is the pattern that the data for type j must match in full; an empty
        	// pattern means the data is appended without any check.
        	digitos[1] = "[0-9]{12}";
        	digitos[2] = "[0-9]{7}";
        	digitos[3] = "[0-9]*";
        	digitos[4] = "[0-9]*";
        	digitos[5] = "";
        	digitos[6] = "";
        	digitos[7] = "";
        	digitos[8] = "[0-9]{11}";
        	digitos[9] = "[[$-:/.+][ABCDabcd][0-9]]*";
        	digitos[10] = "[0-9]*";
        	digitos[11] = "[0-9]*";
        	
        	// The configuration is pipe-separated: linear barcodes need exactly four fields
        	// (orientation, width, height, readable-text flag), and QRCODE reads the first two as
        	// module and correction level.
        	String conf[] = strConfigCodigo.split("\\|");   
        	
        	if(StrTipoCodigo.equals("") || StrTipoCodigo.equals("") || StrTipoCodigo.equals("CODE128") ||
        		StrTipoCodigo.equals("CODE39") || StrTipoCodigo.equals("CODE93") ||  StrTipoCodigo.equals("CODE11") ||
        		StrTipoCodigo.equals("") || StrTipoCodigo.equals("CODABAR") || StrTipoCodigo.equals("") || StrTipoCodigo.equals("") || StrTipoCodigo.equals("")) {
       	
        		if (conf.length == 4){
        			int altura     = 0;
        			int largura    = 0;
        			String orientacao = "";
        			char imp          = 0;
        			
        			// A non-numeric width or height throws NumberFormatException, which the outer
        			// catch turns into a TelleviaException carrying its message.
        			largura    = Integer.valueOf(conf[1]);
        			altura     = Integer.valueOf(conf[2]);
        			orientacao = conf[0] ;
        			
        			// Width must be 0 or 2 to 5 and height 0 or 50 to 90; zero means use the
        			// default, applied below as width 2 and height 50.
        			if (((orientacao.equals(""))       ||    // Verificar se a orienta??o e valida.
        				(orientacao.equals(""))) && (
        				(largura   == 0 || (largura >= 2 && largura <= 5)) &&
        				(altura    == 0 || (altura  >= 50 && altura <= 90)) &&
        				((conf[3].equals("")) ||
        				(conf[3].equals(""))))) {
        								
        				comando.append("");

        				if (orientacao.equals("")) {
							comando.append("");
						} else {
							comando.append("");
						}

						// The first tipos entry equal to the type name wins; a name that passes
						// the check above but has no entry here gets only the orientation prefix
						// and no data.
						for (int j=1;j<tipos.length; j++)
						{
							if (StrTipoCodigo.equals(tipos[j])){
								// Tipo do C?digo
								comando.append((char)j);

								// Configura??o da Largura
								if (largura == 0){
									largura = 2;
								}
								comando.append((char)largura);

								// Configura??o da Altura
								if (altura == 0){
									altura = 50;
								}
								comando.append((char)altura);

								// Configura??o da impress?o do texto Leg?vel
								if(conf[3].equals("")){
									imp = 1;
								} else{
									imp = 0;
								}
								comando.append(imp);

								Pattern p = Pattern.compile(digitos[j]);
								Matcher m = p.matcher(strDados); // Obtem o matcher para os padroes 

								// A verifica??o ? feita pela express?o regular do tipo de c?digo.
								if(!digitos[j].equals("")){
									if(m.matches()){
										// Type 4 also requires an even number of digits, so "1234"
										// is accepted and "123" rejected even though both match
										// its pattern.
										if((j == 4) && (strDados.length()%2) != 0){
											throw new TelleviaException("Erro no formato do texto inserido.");
										} else{
											comando.append(strDados);
										}
									} else{
										throw new TelleviaException("Erro no formato do texto inserido.");
									}
								} else{
									comando.append(strDados);
								}
					
								// A '\0' ends the data field; for one orientation the optional
								// free text follows and is closed by '\377' before the newline.
								comando.append('\0');

								if (orientacao.equals("")) {
									if (!fnTaVazio(strTextoLivre)) {
										comando.append(strTextoLivre);
									}
									comando.append('\377');
								}

								comando.append('\n');
								break;
							}	
						}
        			} else{
        				throw new TelleviaException("Erro no(s) parametro(s) enviado(s).");
        			}
        		} else{
        			throw new TelleviaException("Erro na quantidade de parametros de configuracao.");
        		}
        	} else if(StrTipoCodigo.equals("QRCODE")){
        		boolTipoQrCode = true;
        		// Fewer than two configuration fields make this index fail, and that error is
        		// rewrapped by the catch below.
        		String strCorrecao = conf[1];
        		String strModulo   = conf[0];
        		
        		// montaQrCode builds the whole QR code command from the data, correction level and
        		// module, and it is appended as returned.
        		String strQRCODE = montaQrCode(strDados, strCorrecao, strModulo);
        		comando.append(strQRCODE);
        	}
        
        } catch(Exception e) {
        	// Every failure, including the TelleviaException thrown above, is rebuilt from its
        	// message alone, so any code it carried is not kept.
        	throw new TelleviaException(e.getMessage());
        }
        
        // A type that matches neither branch produces an empty string rather than an error.
        return String.valueOf(comando);

    }

    /**
     * M?todo para gera??o dos Hashs
     * 
     * @param texto_conversao (texto a ser convertido)
     * @param algoritmo (algoritmo utilizado)
     */
    static byte[] gerarHash(String texto_conversao, String algoritmo)
    {
	    // Returns null when the JVM does not provide the named algorithm; the text is encoded with
	    // the platform default charset before hashing.
	    byte[] res = null;

	    try
	    {
	        MessageDigest md = MessageDigest.getInstance(algoritmo);
	        md.update(texto_conversao.getBytes());
	        res = md.digest();
	    }
	    catch (NoSuchAlgorithmException ns)
	    {    	
	    }

	    return res;
    }

    
    /*
     * Preenche retWS e indicesInfoEst a partir do retorno do WebService.
     * Para tipoAmb 1 ou 2 o retorno e um documento XML completo; nos demais
     * casos e uma lista de elementos, envolvida em <migrate>.
     */
    public void preencherInfoRetWS(String strBufferRetornoWS, int tipoAmb, int tipo, Context ctx) throws TelleviaException {
        try {

            // Environments 1 and 2 return a complete XML document; any other value returns a list
            // of sibling elements that is wrapped in a root below.
            if (tipoAmb == 1 || tipoAmb == 2) {
                SAXBuilder builder = new SAXBuilder();
                // Nao resolve entidades externas
                builder.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                Document doc = builder.build(new StringReader(strBufferRetornoWS));
                Element elementMigrate = doc.getRootElement();
                List<Element> listaElements = elementMigrate.getChildren();

                // Only direct children of the root are read, and a repeated element overwrites
                // what an earlier one wrote.
                for (Element e : listaElements) {
                    if (e.getName().equals("DocDigestValue")) {
                        retWS[0] = e.getText();
                        indicesInfoEst[7] = e.getText();
                    } else if (e.getName().equals("DocProtocolo")) {
                        // A blank protocol clears both slots and the stored value, so a protocol
                        // left from an earlier document does not survive; the protocol is always
                        // stored under type 1, while the access key below uses tipo.
                        if (!e.getText().trim().isEmpty()) {
                            retWS[1] = e.getText();
                            indicesInfoEst[4] = e.getText();
                            RegAlterarValor("NFCE\\ProtocoloAutorizacao", retWS[1], 1, ctx);
                        } else {
                            retWS[1] = "";
                            indicesInfoEst[4] = "";
                            RegAlterarValor("NFCE\\ProtocoloAutorizacao", "", 1, ctx);
                        }
                    } else if (e.getName().equals("DocChaAcesso")) {
                        // 2- chave
                        if (!e.getText().equals("")) {
                            retWS[2] = e.getText();
                            RegAlterarValor("NFCE\\ChaveAcesso", retWS[2], tipo, ctx);
                        }
                    } else if (e.getName().equals("DocDhAut")) {
                        retWS[3] = e.getText();
                        indicesInfoEst[6] = e.getText();
                    } else if (e.getName().equals("Situacao")) {
                        retWS[5] = e.getChildText("SitDescricao");
                        retWS[9] = e.getChildText("SitCodigo");

                        // Code 101 copies whatever indicesInfoEst[4] holds at that moment, so the
                        // protocol is only current if DocProtocolo came before Situacao in the
                        // reply.
                        if (retWS[9].equals("101")) {
                            indicesInfoEst[8] = indicesInfoEst[4];
                        }
                    } else if (e.getName().equals("DocSitCodigo")) {
                        retWS[9] = e.getText();
                    } else if (e.getName().equals("DocSitDescricao")) {
                        retWS[5] = e.getText();
                    } else if (e.getName().equals("DocXMLBase64")) {
                        if (!e.getValue().equals("")) {
                            // The embedded XML is converted and saved only when the stored setting
                            // equals "1"; element 0 of the result is the content and element 2 the
                            // base name, which gets an "_XML" suffix.
                            if (pesquisarValor("CONFIGURACAO\\SalvarXMLPDF", tipo, ctx).equals("1")) {
                                String[] retornos = XmlBase64ParaUtf_Completo(e.getValue(), ctx);
                                if (retornos[2] != null) {
                                    Utils.gerarPdf(retornos[0], retornos[2] + "_XML", ctx);
                                }
                            }
                        }
                    } else if (e.getName().equals("DocXMLLink")) {
                        // The XML link is stored only for tipo 0.
                        if (tipo == 0) {
                            RegAlterarValor("NFSe\\xml", e.getText(), 0, ctx);
                        }

                    } else if (e.getName().equals("MensagemSefaz")) {
                        retWS[6] = e.getChildText("CodMsg");
                        retWS[7] = e.getChildText("DscMsg");
                    }
                }
            } else {
                // This branch starts from the stored access key because the reply here does not
                // carry it.
                retWS[2] = pesquisarValor("NFCE\\ChaveAcesso", 1, ctx).trim();

                SAXBuilder bldr = new SAXBuilder();
                // Nao resolve entidades externas
                bldr.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                // Wrapping the elements in a single root makes a sequence of siblings a
                // well-formed document the parser accepts.
                Document doc1 = bldr.build(new StringReader("<migrate>" + strBufferRetornoWS + "</migrate>"));
                Element element_migrate = doc1.getRootElement();
                List<Element> lista = element_migrate.getChildren();

                for (Element e : lista) {
                    if (e.getName().equals("DocProtocolo")) {
                        retWS[1] = e.getText();
                        indicesInfoEst[4] = e.getText();
                    } else if (e.getName().equals("LinkXML")) {
                        retWS[4] = e.getText();
                    } else if (e.getName().equals("Situacao")) {
                        retWS[5] = e.getChildText("SitDescricao");
                        retWS[9] = e.getChildText("SitCodigo");
                    } else if (e.getName().equals("MensagemSefaz")) {
                        retWS[6] = e.getChildText("CodMsg");
                        retWS[7] = e.getChildText("DscMsg");
                    }
                }
            }

            // String.valueOf on a double always includes a fraction, so a total of 10 is stored as
            // "10.0" and 12.5 as "12.5".
            indicesInfoEst[1] = String.valueOf(totalInfoEst);

        } catch (Exception e) {
            // Any failure, including those from the stored-value calls, is reported with code -52,
            // the same value as D_RET_ERRO_ARQUIVO.
            throw new TelleviaException(-52, "Erro ao ler retorno WebService [ " + e.getMessage() + " ]");
        }
    }

    public void preencherInfoRetSAT(Context ctx) {
        try {
            // The file name is the stored query key with ".xml" appended, plus an "AD" prefix when
            // the backup setting is "2".
            String nomeArq = pesquisarValor("CONFIGURACAO\\chaveConsulta", 2, ctx);

            String pszCopiaSeguranca = pesquisarValor("CONFIGURACAO\\CopiaSeguranca", 2, ctx);
            if (pszCopiaSeguranca.equals("2"))
                nomeArq = "AD" + nomeArq + ".xml";
            else
                nomeArq = nomeArq + ".xml";

            if (fnTaVazio(nomeArq))
                throw new Exception("Arquivo nao encontrado");

            SAXBuilder builder = new SAXBuilder();
            // Nao resolve entidades externas
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document doc;

            // Le LocalArquivos
            String pszValorTagLocalArquivos = pesquisarValor("CONFIGURACAO\\LocalArquivos", 2, ctx);
            // With no configured location, a fixed external card path is tried first, then the
            // app's "IT4R" folder on API 30 and newer or the external storage root on older
            // versions.
            if (pszValorTagLocalArquivos.trim().isEmpty()) {
                try { // Tentativa no cartao externo
                    File xmlMap = new File("/storage/extSdCard", nomeArq);
                    doc = builder.build(xmlMap);
                } catch (Exception e) { // Tentativa no armazenamento do app ou externo
                    File xmlMap;
                    if (Build.VERSION.SDK_INT >= 30) {
                        xmlMap = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", nomeArq);
                    } else {
                        xmlMap = new File(Environment.getExternalStorageDirectory(), nomeArq);
                    }
                    doc = builder.build(xmlMap);
                }
            } else {
                try {
                    // Le diretorio especificado pelo LocalArquivos
                    File xmlMap = new File(pszValorTagLocalArquivos, nomeArq);
                    doc = builder.build(xmlMap);
                } catch (Exception e){
                    File xmlMap = new File(pszValorTagLocalArquivos, nomeArq);
                    doc = builder.build(xmlMap);
                }
            }
            Element elementMigrate = doc.getRootElement();
            // The first child of the root is taken as the CF-e body holding the ide, dest and
            // total elements read below.
            Element infCfe = (Element) elementMigrate.getChildren().get(0);
            Element ide = infCfe.getChild("ide");
            String pszNumeroExtrato = ide.getChildText("nCFe");
            String pszSerieExtrato = ide.getChildText("nserieSAT");
            String pszDataXML = ide.getChildText("dEmi");
            // dEmi is read by position as YYYYMMDD and rebuilt as DD/MM/YYYY; hEmi as HHMMSS, so
            // "093015" becomes "09:30:15".
            String pszDataFinal = pszDataXML.substring(6, 8) + "/" + pszDataXML.substring(4, 6) + "/"
                    + pszDataXML.substring(0, 4);
            String pszHoraXML = ide.getChildText("hEmi");
            String pszHoraFinal = pszHoraXML.substring(0, 2) + ":" + pszHoraXML.substring(2, 4) + ":"
                    + pszHoraXML.substring(4, 6);
            // The access key is the Id attribute with its "CFe" text removed.
            String pszChaveAcesso = infCfe.getAttributeValue("Id").replace("CFe", "");
            String pszAssinaturaQRCode = ide.getChildText("assinaturaQRCODE");
            Element dest = infCfe.getChild("dest");
            Element CPF = dest.getChild("CPF");
            String pszCPF = null;
            if (CPF != null)
                pszCPF = dest.getChildText("CPF");

            // When both CPF and CNPJ are present, CNPJ wins because it is read last.
            if (dest.getChild("CNPJ") != null)
                pszCPF = dest.getChildText("CNPJ");

            Element total = infCfe.getChild("total");
            String pszTotalXML = total.getChildText("vCFe");

            // The QR content is "CFe" plus key, date and time joined, total, an optional CPF or
            // CNPJ, and the signature, all separated by pipes.
            String pszQRCODE = "CFe" + pszChaveAcesso + "|" + pszDataXML + pszHoraXML + "|" + pszTotalXML + "|";
            if (pszCPF != null)
                pszQRCODE = pszQRCODE + pszCPF + "|";

            pszQRCODE = pszQRCODE + pszAssinaturaQRCode;

            indicesInfoEstSAT[1] = pszNumeroExtrato;
            indicesInfoEstSAT[2] = pszSerieExtrato;
            indicesInfoEstSAT[3] = pszDataFinal + "-" + pszHoraFinal;
            indicesInfoEstSAT[4] = pszChaveAcesso;
            indicesInfoEstSAT[5] = pszQRCODE;
            indicesInfoEstSAT[6] = pszTotalXML;

        } catch (Exception e) {
            // The method has no throws clause yet throws TelleviaException, so that exception is
            // unchecked; every failure here is reported with code 0, the value of D_RET_ERRO.
            throw new TelleviaException(0, e.getMessage());
        }
    }

    protected void log(int level, String msgTrace) {
        // Passes the level and message to the shared logger instance with this class's origin
        // label.
        TelleviaLogger.getReference().log(level, originLog, msgTrace);
    }

}
