package br.com.tellevia.framework.mobile.gne;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.log.TelleviaLogger;
import java.io.File;
import java.io.StringReader;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Utils {

    /**
     * These arrays are static and shared by every instance. Each call only overwrites the slots it
     * finds, so any other slot keeps the value from an earlier call.
     */
    public static String[] retWS = new String[11];

    public static String[] indicesInfoEst = new String[9];

    public static String[] indicesInfoEstSAT = new String[9];

    /**
     * Unlike the arrays, this is per instance and is written into indicesInfoEst[1] at the end of
     * every successful parse.
     */
    public double totalInfoEst = 0;
    private String originLog = "Utils";

    /*
     * Preenche retWS e indicesInfoEst a partir do retorno do WebService.
     * Para tipoAmb 1 ou 2 o retorno e um documento XML completo; nos demais
     * casos e uma lista de elementos, envolvida em <migrate>.
     */
    public void preencherInfoRetWS(String strBufferRetornoWS, int tipoAmb, int tipo, Context ctx) throws TelleviaException {
        try {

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

                for (Element e : listaElements) {
                    if (e.getName().equals("DocDigestValue")) {
                        retWS[0] = e.getText();
                        indicesInfoEst[7] = e.getText();
                    } else if (e.getName().equals("DocProtocolo")) {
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

                        // A missing SitCodigo leaves retWS[9] null and throws here, which is
                        // reported as error -52.
                        if (retWS[9].equals("101")) {
                            // The protocol is copied only if DocProtocolo came earlier in the
                            // document. Otherwise slot 4 still holds an older value.
                            indicesInfoEst[8] = indicesInfoEst[4];
                        }
                    } else if (e.getName().equals("DocSitCodigo")) {
                        retWS[9] = e.getText();
                    } else if (e.getName().equals("DocSitDescricao")) {
                        retWS[5] = e.getText();
                    } else if (e.getName().equals("DocXMLBase64")) {
                        if (!e.getValue().equals("")) {
                            if (pesquisarValor("CONFIGURACAO\\SalvarXMLPDF", tipo, ctx).equals("1")) {
                                String[] retornos = XmlBase64ParaUtf_Completo(e.getValue(), ctx);
                                // A PDF is generated only when the decode produced a name in slot
                                // 2.
                                if (retornos[2] != null) {
                                    Utils.gerarPdf(retornos[0], retornos[2] + "_XML", ctx);
                                }
                            }
                        }
                    } else if (e.getName().equals("DocXMLLink")) {
                        if (tipo == 0) {
                            RegAlterarValor("NFSe\\xml", e.getText(), 0, ctx);
                        }

                    } else if (e.getName().equals("MensagemSefaz")) {
                        retWS[6] = e.getChildText("CodMsg");
                        retWS[7] = e.getChildText("DscMsg");
                    }
                }
            } else {
                // This branch never takes the key from the response, so the key is read from the
                // stored value before parsing.
                retWS[2] = pesquisarValor("NFCE\\ChaveAcesso", 1, ctx).trim();

                SAXBuilder bldr = new SAXBuilder();
                // Nao resolve entidades externas
                bldr.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                // The response here is a list of sibling elements with no single root, so it is
                // wrapped in <migrate> to make it a well-formed document.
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

            // String.valueOf on a double, so 0 is written as "0.0".
            indicesInfoEst[1] = String.valueOf(totalInfoEst);

        } catch (Exception e) {
            // Any failure, including malformed XML, ends here. Slots already written before the
            // failure keep their new values.
            throw new TelleviaException(-52, "Erro ao ler retorno WebService [ " + e.getMessage() + " ]");
        }
    }

    public void preencherInfoRetSAT(Context ctx) {
        try {
            String nomeArq = pesquisarValor("CONFIGURACAO\\chaveConsulta", 2, ctx);

            String pszCopiaSeguranca = pesquisarValor("CONFIGURACAO\\CopiaSeguranca", 2, ctx);
            // With backup mode "2" the file name gets an "AD" prefix, e.g. key "123" gives
            // "AD123.xml".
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
            if (pszValorTagLocalArquivos.trim().isEmpty()) {
                // When no directory is configured, the external card is tried first. On any
                // failure it falls back to another location.
                try { // Tentativa no cartao externo
                    File xmlMap = new File("/storage/extSdCard", nomeArq);
                    doc = builder.build(xmlMap);
                } catch (Exception e) { // Tentativa no armazenamento do app ou externo
                    File xmlMap;
                    // From API 30 the file is read under the app's own external files directory
                    // instead of the shared storage root.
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
            // The first child of the root is taken as the infCFe element. An empty root throws and
            // is reported through the catch below.
            Element infCfe = (Element) elementMigrate.getChildren().get(0);
            Element ide = infCfe.getChild("ide");
            String pszNumeroExtrato = ide.getChildText("nCFe");
            String pszSerieExtrato = ide.getChildText("nserieSAT");
            String pszDataXML = ide.getChildText("dEmi");
            // dEmi is expected as yyyyMMdd and becomes dd/MM/yyyy. Anything shorter than 8
            // characters throws.
            String pszDataFinal = pszDataXML.substring(6, 8) + "/" + pszDataXML.substring(4, 6) + "/"
                    + pszDataXML.substring(0, 4);
            String pszHoraXML = ide.getChildText("hEmi");
            // hEmi is expected as HHmmss, e.g. "093015" becomes "09:30:15".
            String pszHoraFinal = pszHoraXML.substring(0, 2) + ":" + pszHoraXML.substring(2, 4) + ":"
                    + pszHoraXML.substring(4, 6);
            // replace removes every "CFe" in the Id, not only the leading one.
            String pszChaveAcesso = infCfe.getAttributeValue("Id").replace("CFe", "");
            String pszAssinaturaQRCode = ide.getChildText("assinaturaQRCODE");
            Element dest = infCfe.getChild("dest");
            Element CPF = dest.getChild("CPF");
            String pszCPF = null;
            if (CPF != null)
                pszCPF = dest.getChildText("CPF");

            // If both are present, CNPJ overrides CPF.
            if (dest.getChild("CNPJ") != null)
                pszCPF = dest.getChildText("CNPJ");

            Element total = infCfe.getChild("total");
            String pszTotalXML = total.getChildText("vCFe");

            // The layout is CFe+key|dEmi+hEmi|vCFe|[CPF or CNPJ|]signature. It uses the raw date
            // and time, not the formatted ones.
            String pszQRCODE = "CFe" + pszChaveAcesso + "|" + pszDataXML + pszHoraXML + "|" + pszTotalXML + "|";
            if (pszCPF != null)
                pszQRCODE = pszQRCODE + pszCPF + "|";

            pszQRCODE = pszQRCODE + pszAssinaturaQRCode;

            indicesInfoEstSAT[1] = pszNumeroExtrato;
            indicesInfoEstSAT[2] = pszSerieExtrato;
            // Stored as "dd/MM/yyyy-HH:mm:ss". Slot 0 is not written here.
            indicesInfoEstSAT[3] = pszDataFinal + "-" + pszHoraFinal;
            indicesInfoEstSAT[4] = pszChaveAcesso;
            indicesInfoEstSAT[5] = pszQRCODE;
            indicesInfoEstSAT[6] = pszTotalXML;

        } catch (Exception e) {
            // Every failure, including a missing file or element, is rethrown with code 0 and only
            // the message.
            throw new TelleviaException(0, e.getMessage());
        }
    }

    protected void log(int level, String msgTrace) {
        TelleviaLogger.getReference().log(level, originLog, msgTrace);
    }
}
