/*
 * Sends a SAT XML document to a remote SOAP import service through the ksoap2 library and turns
 * the reply into an integer return code. The public fnEnviarXmlSat only forwards to the private
 * sender. The sender reads credentials, environment and CNPJ with pesquisarValor, builds a nested
 * request, posts it, saves the reply to a file and stores two reply fields in retWS, inherited
 * from Utils. fnNormalizarRespostaWS maps the service's numeric code to a return value or to a
 * TelleviaException, and tracing goes through fnAbrirFuncao, fnAuditar and fnSairFuncao.
 */
package br.com.tellevia.framework.mobile.webservice;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ComunicacaoWS extends Utils {

    /**
     * Sends the SAT XML to the InvoiCy import service. Returns 1 when the service answers code
     * 100, 0 when the response is not a SoapObject, and -14 for an unrecognised code. Every other
     * failure is raised as a TelleviaException carrying its own code.
     */
    private int fnEnviarXmlSatWS(String pszPathXML,
            Context context, int iTimeout) {
        fnAbrirFuncao("fnEnviarXmlSatWS",
                pszPathXML, "" + context,
                "" + iTimeout);
        String pszSOAP_ACTION;
        String pszNAMESPACE = "InvoiCy";
        String pszMETHOD_NAME = "Importacao.Execute";
        String pszBuffer;
        int iRetorno;
        try {
            // The action string joins the namespace, the text action/, ARECEPCAO and .Execute,
            // with no separator between the namespace and action/.
            pszSOAP_ACTION = pszNAMESPACE + "action/" + "ARECEPCAO" + ".Execute";

            //MONTA INFORMACOES PARA PASSAR AO WS
            fnAuditar("Verificando dados de configuracao para envio de XML ao WS");
            // Each required setting is checked before anything is built. An empty value stops the
            // send with code -99, so no network call is made with incomplete configuration.
            String pszEmpPK = pesquisarValor("CONFIGURACAO\\EmpPK", 1, context);
            if (fnTaVazio(pszEmpPK)) {
                throw new TelleviaException(-99,
                        "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");
            }

            String pszEmpCK = pesquisarValor("CONFIGURACAO\\EmpCK", 1, context);
            if (fnTaVazio(pszEmpCK)) {
                throw new TelleviaException(-99,
                        "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");
            }

            String pszTipoAmbiente = pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1, context);
            if (fnTaVazio(pszTipoAmbiente)) {
                throw new TelleviaException(-99,
                        "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");
            } else {
                // An environment of 3 is rejected as well; values that pass are later used as an
                // index into ws_wsdl, which has entries 0 to 2.
                if (pszTipoAmbiente.equals("3")) {
                    throw new TelleviaException(-99,
                            "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");
                }
            }

            String pszEmpCNPJ = pesquisarValor("EMIT\\CNPJ", 1, context);
            if (fnTaVazio(pszEmpCNPJ)) {
                throw new TelleviaException(-99,
                        "Erro encontrado: Parametros invalidos ou ponteiro nulo de parametro");
            }

            fnAuditar("Gerando MD5");
            // The header carries the result of gerarMD5 on EmpCK and the document, never EmpCK
            // itself.
            String pszEmpCKMD5 = gerarMD5(pszEmpCK, pszPathXML);

            // Create SOAP Header.
            SoapObject Cabecalho = new SoapObject(pszNAMESPACE, "Cabecalho");

            // The request nests as the method element, then Importacaorecepcao, then Cabecalho
            // (EmpPK, EmpCK, EmpCNPJ) and Dados, DadosItem, Documento, all in one namespace. The
            // property names are the element names the service receives.
            Cabecalho.addProperty("EmpPK", pszEmpPK);
            Cabecalho.addProperty("EmpCK", pszEmpCKMD5);
            Cabecalho.addProperty("EmpCNPJ", pszEmpCNPJ);
            fnAuditar("Gerando cabecalho de envio");
            SoapObject InvoiCy = new SoapObject(pszNAMESPACE, "InvoiCy");

            InvoiCy.addProperty("Cabecalho", Cabecalho);

            // Accents are stripped before sending, and this same stripped text is later searched
            // for nCFe and nserieSAT, so both uses see identical content.
            String psxmlUTF8Str = retirarAcentuacao(pszPathXML);
            fnAuditar("Gerando dados de envio");
            SoapObject DadosItem = new SoapObject(pszNAMESPACE, "DadosItem");
            DadosItem.addProperty("Documento", psxmlUTF8Str);

            SoapObject Dados = new SoapObject(pszNAMESPACE, "Dados");
            Dados.addProperty("DadosItem", DadosItem);

            InvoiCy.addProperty("Dados", Dados);

            fnAuditar("Gerando requisicao de envio");
            SoapObject Request = new SoapObject(pszNAMESPACE, pszMETHOD_NAME);
            Request.addProperty("Importacaorecepcao", InvoiCy);
            SoapSerializationEnvelope Envelope
                    = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            Envelope.setOutputSoapObject(Request);
            // dotNet = true makes ksoap2 serialize the body in the form .NET SOAP services expect,
            // which changes how element namespaces are written.
            Envelope.dotNet = true;

            String ws_wsdl[] = {"",
                "https://upload.invoicy.com.br/aimportacao.aspx?wsdl",
                "https://uploadhml.invoicy.com.br/aimportacao.aspx?wsdl"};

            String pszEnderecoServidor = pesquisarValor("CONFIGURACAO\\EnderecoServidor", 1, context);
            if (fnTaVazio(pszEnderecoServidor)) {
                // A configured EnderecoServidor wins; otherwise TipoAmbiente picks the default,
                // e.g. 1 gives the upload address and 2 the uploadhml one. A non-numeric value
                // makes parseInt throw NumberFormatException, which is not caught here.
                pszEnderecoServidor = ws_wsdl[Integer.parseInt(pszTipoAmbiente)];
            }
            fnAuditar("Endpoint de envio [ " + pszEnderecoServidor + " ]");
            // iTimeout goes to HttpTransportSE as its timeout in milliseconds.
            HttpTransportSE Transporte = new HttpTransportSE(pszEnderecoServidor, iTimeout);

            fnAuditar("Enviando dados ao WS");
            try {
                // Transport failures become TelleviaException codes: an HTTP error status gives 0,
                // other I/O errors -14 and an unparsable reply -3. HttpResponseException must stay
                // before IOException because it is a subclass of it.
                Transporte.call(pszSOAP_ACTION, Envelope);
            } catch (HttpResponseException e) {
                throw new TelleviaException(0,
                        "Erro encontrado: Erro ao enviar XML ao WS [ " + e.getMessage() + " ]");
            } catch (IOException e) {
                throw new TelleviaException(-14,
                        "Erro encontrado: Erro ao enviar XML ao WS [ " + e.getMessage() + " ]");
            } catch (XmlPullParserException e) {
                throw new TelleviaException(-3,
                        "Erro encontrado: Erro ao enviar XML ao WS [ " + e.getMessage() + " ]");
            }

            try {
                fnAuditar("Obtendo resposta do WS");
                // getResponse only has data after call has succeeded. A SOAP fault in the reply
                // surfaces here as SoapFault and becomes code -1.
                Object Resposta = Envelope.getResponse();

                if (Resposta == null) {
                    throw new TelleviaException(-1,
                            "Erro ao ler resposta do WS");
                }

                if (Resposta instanceof SoapObject) {
                    fnAuditar("Reposta do WS [ " + Resposta + " ]");

                    // The code walks Mensagem and then MensagemItem. Property 0 is the code later
                    // parsed by fnNormalizarRespostaWS, and property 1 goes to retWS[5]. A reply
                    // lacking these elements throws an exception that is not caught here.
                    SoapObject SOAP = (SoapObject) ((SoapObject) Resposta).getProperty("Mensagem");
                    SoapObject SOAP1 = (SoapObject) SOAP.getProperty("MensagemItem");
                    retWS[9] = SOAP1.getProperty(0).toString();
                    retWS[5] = SOAP1.getProperty(1).toString();
                    String pszNumero = "Extrato No. " + fnRetornarValorTagXML(psxmlUTF8Str, "nCFe");
                    String pszSerie = "Serie " + fnRetornarValorTagXML(psxmlUTF8Str, "nserieSAT");
                    pszBuffer = pszNumero + " " + pszSerie + " " + Resposta;
                    pszBuffer = retirarAcentuacao(pszBuffer);
                    fnAuditar("Gravando resposta do WS");
                    // The reply is saved to RetornoBkpSAT.txt before its code is checked, so a
                    // rejected document still leaves a record. The record reads, e.g., Extrato No.
                    // followed by the nCFe value, Serie followed by the nserieSAT value, then the
                    // reply text.
                    gerarArquivo(pszBuffer, "RetornoBkpSAT.txt", context);
                    iRetorno = fnNormalizarRespostaWS(SOAP1.getProperty(0).toString());
                } else {
                    iRetorno = 0;
                }
            } catch (SoapFault e) {
                throw new TelleviaException(-1,
                        "Erro encontrado: Erro ao ler resposta do WS [ " + e.getMessage() + " ]");
            }
        } catch (TelleviaException e) {
            // TelleviaException is rethrown unchanged. The method declares no throws clause, so it
            // is an unchecked exception that reaches the caller of fnEnviarXmlSat.
            throw e;
        }

        // After a completed exchange the result is whatever fnSairFuncao returns when given the
        // function name and iRetorno.
        return fnSairFuncao("fnEnviarXmlSatWS", iRetorno);
    }

    public int fnEnviarXmlSat(String pszPathXML,
            Context context, int iTimeout) {
        return fnEnviarXmlSatWS(
                pszPathXML,
                context, iTimeout);
    }

    private int fnNormalizarRespostaWS(String pszCodigo) {
        // Parsing happens before the try, so a non-numeric code throws NumberFormatException
        // instead of a TelleviaException.
        int iCodigo = Integer.parseInt(pszCodigo);
        int iRetorno;

        try {
            // Only 100 gives 1. Codes 116, 173, 606 and 607 raise exceptions, with 116 and 607
            // sharing -9. Any other code returns -14, the same number the sender uses for I/O
            // failures.
            switch (iCodigo) {
                case 100:
                    iRetorno = 1;
                    break;
                case 116:
                    // Falha na importacao do documento
                    throw new TelleviaException(-9,
                            "Falha na importacao do documento: A extensao de armazenamento nao esta ativa para a empresa");
                case 173:
                    // Chave invalida
                    throw new TelleviaException(-2,
                            "Erro encontrado: Chave invalida");
                case 606:
                    // Usuário não autorizado
                    throw new TelleviaException(-8,
                            "Erro encontrado: Usuario nao autorizado");
                case 607:
                    // Usuário não licenciado
                    throw new TelleviaException(-9,
                            "Erro encontrado: Usuario nao licenciado");
                default:
                    iRetorno = -14;
                    break;
            }
        } catch (TelleviaException e) {
            throw e;
        }
        return iRetorno;
    }

}
