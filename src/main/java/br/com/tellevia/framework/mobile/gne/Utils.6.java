/*
 * Reads PIS, PIS-ST, COFINS, COFINS-ST and ISSQN settings through retornarValorTag, trims them
 * into string arrays and passes each array to the matching NFCe fnConfig setter. It also resolves
 * and reads XML and IBPTAX files from device storage, wraps tag values in two layers of Base64,
 * and keeps a static sale-item counter. Each tax method probes one or more tags, picks the first
 * group that is set, rereads that group's fields into fixed-size char buffers and sends them in a
 * fixed slot order. The item counter is the only state the methods share.
 */
package br.com.tellevia.framework.mobile.gne;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.nfce.NFCe;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Classe Utilitária responsável por interpretar e gerenciar os atributos de configurações da aplicação.
 */
public class Utils {

    /**
     * Sets at most one PIS group on obj. The four CST probes are tested in the fixed order Aliq,
     * Qtde, NT, Outr, and the first non-blank one wins. So if both PISALIQ and PISOUTR have a CST,
     * only fnConfigPisAliq runs. When no group is set, the method returns without touching obj.
     */
    public static void fnProcuraImpostoGNE_PIS(NFCe obj, Context ctx) {
        String[] pszValoresImpostoConfigurado;

        // Java zero-fills new char arrays, and String.trim() strips the U+0000 chars in any
        // position the lookup does not write. A short value therefore reads back without filler,
        // and an unwritten buffer reads as blank.
        char[] szImpostoConfiguradoPISAliq = new char[3];
        char[] szImpostoConfiguradoPISQtde = new char[3];
        char[] szImpostoConfiguradoPISNT = new char[3];
        char[] szImpostoConfiguradoPISOutr = new char[3];

        // All four probes run before any branch is chosen, so every lookup happens even when the
        // first group is the one used.
        retornarValorTag("IMPOSTO\\PIS\\PISALIQ\\CST", szImpostoConfiguradoPISAliq, 1, ctx);
        retornarValorTag("IMPOSTO\\PIS\\PISQTDE\\CST", szImpostoConfiguradoPISQtde, 1, ctx);
        retornarValorTag("IMPOSTO\\PIS\\PISNT\\CST", szImpostoConfiguradoPISNT, 1, ctx);
        retornarValorTag("IMPOSTO\\PIS\\PISOUTR\\CST", szImpostoConfiguradoPISOutr, 1, ctx);

        if (!(String.valueOf(szImpostoConfiguradoPISAliq).trim().isEmpty())) {
            /* PISAliq */
            char[] szCST = new char[3];
            // The array length caps the setting: at most eight characters of pPIS can land here.
            char[] szpPIS = new char[8];

            // Slot order is what fnConfigPisAliq receives: index 0 holds the CST and index 1 the
            // pPIS rate.
            pszValoresImpostoConfigurado = new String[2];

            retornarValorTag("IMPOSTO\\PIS\\PISALIQ\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szCST).trim();
            retornarValorTag("IMPOSTO\\PIS\\PISALIQ\\pPIS", szpPIS, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szpPIS).trim();

            try {
                obj.fnConfigPisAliq(pszValoresImpostoConfigurado);
            } catch (TelleviaException e) {
                // The setter's error is rethrown with code -1 and the same message, so callers see
                // -1 whatever code the setter used, and the original exception is not chained as a
                // cause.
                throw new TelleviaException(-1, e.getMessage());
            }
        } else if (!(String.valueOf(szImpostoConfiguradoPISQtde).trim().isEmpty())) {
            /* PISQtde */
            char[] szCST = new char[3];
            // vAliqProd has a 17-char buffer and goes in slot 1, after the CST, for
            // fnConfigPisQtde.
            char[] szvAliqProd = new char[17];

            pszValoresImpostoConfigurado = new String[2];

            retornarValorTag("IMPOSTO\\PIS\\PISQTDE\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szCST).trim();
            retornarValorTag("IMPOSTO\\PIS\\PISQTDE\\vAliqProd", szvAliqProd, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szvAliqProd).trim();

            try {
                obj.fnConfigPisQtde(pszValoresImpostoConfigurado);
            } catch (TelleviaException e) {
                throw new TelleviaException(-1, e.getMessage());
            }
        } else if (!(String.valueOf(szImpostoConfiguradoPISNT).trim().isEmpty())) {
            /* PISNT */
            char[] szCST = new char[3];

            // The NT group carries only the CST, so the array has a single slot.
            pszValoresImpostoConfigurado = new String[1];

            retornarValorTag("IMPOSTO\\PIS\\PISNT\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szCST).trim();

            try {
                obj.fnConfigPisNT(pszValoresImpostoConfigurado);
            } catch (TelleviaException e) {
                throw new TelleviaException(-1, e.getMessage());
            }
        } else if (!(String.valueOf(szImpostoConfiguradoPISOutr).trim().isEmpty())) {
            /* PISOutr */
            char[] szCST = new char[3];
            char[] szpPIS = new char[8];
            char[] szvAliqProd = new char[17];

            // The Outr group sends three values in the order CST, pPIS, vAliqProd; a rate whose
            // tag is unset is sent as an empty string.
            pszValoresImpostoConfigurado = new String[3];

            retornarValorTag("IMPOSTO\\PIS\\PISOUTR\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szCST).trim();
            retornarValorTag("IMPOSTO\\PIS\\PISOUTR\\pPIS", szpPIS, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szpPIS).trim();
            retornarValorTag("IMPOSTO\\PIS\\PISOUTR\\vAliqProd", szvAliqProd, 1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szvAliqProd).trim();

            try {
                obj.fnConfigPisOutr(pszValoresImpostoConfigurado);
            } catch (TelleviaException e) {
                throw new TelleviaException(-1, e.getMessage());
            }
        }
    }

    /**
     * Sends PIS-ST settings when either pPIS or vAliqProd is set. Both branches build the same
     * two-slot array, with pPIS first and vAliqProd second, and call fnConfigPisst. Which probe
     * matched decides only whether the call happens, not what is sent; with neither set, nothing
     * happens.
     */
    public static void fnProcuraImpostoGNE_PISST(NFCe obj, Context ctx) {
        String[] pszValoresImpostoConfigurado;

        char[] szImpostoConfiguradoPISSTpPIS = new char[9];
        char[] szImpostoConfiguradoPISSTvAliqProd = new char[17];

        retornarValorTag("IMPOSTO\\PIS\\PISST\\pPIS", szImpostoConfiguradoPISSTpPIS, 1, ctx);
        retornarValorTag("IMPOSTO\\PIS\\PISST\\vAliqProd", szImpostoConfiguradoPISSTvAliqProd, 1, ctx);

        if (!(String.valueOf(szImpostoConfiguradoPISSTpPIS).trim().isEmpty())) {
            /* PISSTpPIS */
            char[] szpPIS = new char[8];
            char[] szvAliqProd = new char[17];

            pszValoresImpostoConfigurado = new String[2];

            retornarValorTag("IMPOSTO\\PIS\\PISST\\pPIS", szpPIS, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szpPIS).trim();
            retornarValorTag("IMPOSTO\\PIS\\PISST\\vAliqProd", szvAliqProd, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szvAliqProd).trim();

            try {
                obj.fnConfigPisst(pszValoresImpostoConfigurado);
            } catch (TelleviaException e) {
                throw new TelleviaException(-1, e.getMessage());
            }
        } else if (!(String.valueOf(szImpostoConfiguradoPISSTvAliqProd).trim().isEmpty())) {
            /* PISSTvAliqProd */
            char[] szpPIS = new char[8];
            char[] szvAliqProd = new char[17];

            pszValoresImpostoConfigurado = new String[2];

            retornarValorTag("IMPOSTO\\PIS\\PISST\\pPIS", szpPIS, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szpPIS).trim();
            retornarValorTag("IMPOSTO\\PIS\\PISST\\vAliqProd", szvAliqProd, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szvAliqProd).trim();

            try {
                obj.fnConfigPisst(pszValoresImpostoConfigurado);
            } catch (TelleviaException e) {
                throw new TelleviaException(-1, e.getMessage());
            }
        }
    }

    /**
     * Follows the same selection as the PIS method, with COFINS tags and pCOFINS in place of pPIS.
     * The first non-blank CST among ALIQ, QTDE, NT and OUTR picks the setter, and setter errors
     * are rethrown with code -1.
     */
    public static void fnProcuraImpostoGNE_COFINS(NFCe obj, Context ctx) {
        String[] pszValoresImpostoConfigurado;

        char[] szImpostoConfiguradoCOFINSAliq = new char[3];
        char[] szImpostoConfiguradoCOFINSQtde = new char[3];
        char[] szImpostoConfiguradoCOFINSNT = new char[3];
        char[] szImpostoConfiguradoCOFINSOutr = new char[3];

        retornarValorTag("IMPOSTO\\COFINS\\COFINSALIQ\\CST", szImpostoConfiguradoCOFINSAliq, 1, ctx);
        retornarValorTag("IMPOSTO\\COFINS\\COFINSQTDE\\CST", szImpostoConfiguradoCOFINSQtde, 1, ctx);
        retornarValorTag("IMPOSTO\\COFINS\\COFINSNT\\CST", szImpostoConfiguradoCOFINSNT, 1, ctx);
        retornarValorTag("IMPOSTO\\COFINS\\COFINSOUTR\\CST", szImpostoConfiguradoCOFINSOutr, 1, ctx);

        if (!(String.valueOf(szImpostoConfiguradoCOFINSAliq).trim().isEmpty())) {
            //COFINSAliq
            char[] szCST = new char[3];
            char[] szpCOFINS = new char[8];

            pszValoresImpostoConfigurado = new String[2];

            retornarValorTag("IMPOSTO\\COFINS\\COFINSALIQ\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szCST).trim();
            retornarValorTag("IMPOSTO\\COFINS\\COFINSALIQ\\pCOFINS", szpCOFINS, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szpCOFINS).trim();

            try {
                obj.fnConfigCofinsAliq(pszValoresImpostoConfigurado);
            } catch (TelleviaException e) {
                throw new TelleviaException(-1, e.getMessage());
            }
        } else if (!(String.valueOf(szImpostoConfiguradoCOFINSQtde).trim().isEmpty())) {
            //COFINSQtde
            char[] szCST = new char[3];
            char[] szvAliqProd = new char[17];

            pszValoresImpostoConfigurado = new String[2];

            retornarValorTag("IMPOSTO\\COFINS\\COFINSQTDE\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szCST).trim();
            retornarValorTag("IMPOSTO\\COFINS\\COFINSQTDE\\vAliqProd", szvAliqProd, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szvAliqProd).trim();

            try {
                obj.fnConfigCofinsQtde(pszValoresImpostoConfigurado);
            } catch (TelleviaException e) {
                throw new TelleviaException(-1, e.getMessage());
            }
        } else if (!(String.valueOf(szImpostoConfiguradoCOFINSNT).trim().isEmpty())) {
            //COFINSNT
            char[] szCST = new char[3];

            pszValoresImpostoConfigurado = new String[1];

            retornarValorTag("IMPOSTO\\COFINS\\COFINSNT\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szCST).trim();

            try {
                obj.fnConfigCofinsNT(pszValoresImpostoConfigurado);
            } catch (TelleviaException e) {
                throw new TelleviaException(-1, e.getMessage());
            }
        } else if (!(String.valueOf(szImpostoConfiguradoCOFINSOutr).trim().isEmpty())) {
            //COFINSOutr
            char[] szCST = new char[3];
            char[] szpCOFINS = new char[8];
            char[] szvAliqProd = new char[17];

            // fnConfigCofinsOutr receives the CST, pCOFINS and vAliqProd in that order.
            pszValoresImpostoConfigurado = new String[3];

            retornarValorTag("IMPOSTO\\COFINS\\COFINSOUTR\\CST", szCST, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szCST).trim();
            retornarValorTag("IMPOSTO\\COFINS\\COFINSOUTR\\pCOFINS", szpCOFINS, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szpCOFINS).trim();
            retornarValorTag("IMPOSTO\\COFINS\\COFINSOUTR\\vAliqProd", szvAliqProd, 1, ctx);
            pszValoresImpostoConfigurado[2] = String.valueOf(szvAliqProd).trim();

            try {
                obj.fnConfigCofinsOutr(pszValoresImpostoConfigurado);
            } catch (TelleviaException e) {
                throw new TelleviaException(-1, e.getMessage());
            }
        }
    }

    /**
     * Same shape as the PIS-ST method: a set pCOFINS or vAliqProd leads to one fnConfigCofinsst
     * call, with pCOFINS in slot 0 and vAliqProd in slot 1.
     */
    public static void fnProcuraImpostoGNE_COFINSST(NFCe obj, Context ctx) {
        String[] pszValoresImpostoConfigurado;

        char[] szImpostoConfiguradoCOFINSSTpCOFINS = new char[9];
        char[] szImpostoConfiguradoCOFINSSTvAliqProd = new char[17];

        retornarValorTag("IMPOSTO\\COFINS\\COFINSST\\pCOFINS", szImpostoConfiguradoCOFINSSTpCOFINS, 1, ctx);
        retornarValorTag("IMPOSTO\\COFINS\\COFINSST\\vAliqProd", szImpostoConfiguradoCOFINSSTvAliqProd, 1, ctx);

        if (!(String.valueOf(szImpostoConfiguradoCOFINSSTpCOFINS).trim().isEmpty())) {
            //COFINSSTpCOFINS

            char[] szpCOFINS = new char[8];
            char[] szvAliqProd = new char[17];

            pszValoresImpostoConfigurado = new String[2];

            retornarValorTag("IMPOSTO\\COFINS\\COFINSST\\pCOFINS", szpCOFINS, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szpCOFINS).trim();
            retornarValorTag("IMPOSTO\\COFINS\\COFINSST\\vAliqProd", szvAliqProd, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szvAliqProd).trim();

            try {
                obj.fnConfigCofinsst(pszValoresImpostoConfigurado);
            } catch (TelleviaException e) {
                throw new TelleviaException(-1, e.getMessage());
            }
        } else if (!(String.valueOf(szImpostoConfiguradoCOFINSSTvAliqProd).trim().isEmpty())) {
            //COFINSSTvAliqProd

            char[] szpCOFINS = new char[8];
            char[] szvAliqProd = new char[17];

            pszValoresImpostoConfigurado = new String[2];

            retornarValorTag("IMPOSTO\\COFINS\\COFINSST\\pCOFINS", szpCOFINS, 1, ctx);
            pszValoresImpostoConfigurado[0] = String.valueOf(szpCOFINS).trim();
            retornarValorTag("IMPOSTO\\COFINS\\COFINSST\\vAliqProd", szvAliqProd, 1, ctx);
            pszValoresImpostoConfigurado[1] = String.valueOf(szvAliqProd).trim();

            try {
                obj.fnConfigCofinsst(pszValoresImpostoConfigurado);
            } catch (TelleviaException e) {
                throw new TelleviaException(-1, e.getMessage());
            }
        }
    }

    /**
     * Always calls fnConfigIssqn with sixteen values in fixed slot order, vBC at index 0 through
     * indIncentivo at index 15. If every tag is unset, sixteen blank or near-blank strings are
     * still sent.
     */
    public static void fnProcuraImpostoGNE_ISS(NFCe obj, String pszValorAliquota, Context ctx) {
        String[] pszValoresImpostoConfigurado = new String[16];

        char[] szvBC = new char[16];
        char[] szvAliq = new char[10];
        char[] szvISSQN = new char[16];
        char[] szcMunFG = new char[7];
        char[] szcListServ = new char[5];
        char[] szvDeducao = new char[16];
        char[] szvOutro = new char[16];
        char[] szvDescIncond = new char[16];
        char[] szvDescCond = new char[16];
        char[] szvISSRet = new char[16];
        char[] szindISS = new char[2];
        char[] szcServico = new char[20];
        char[] szcMun = new char[7];
        char[] szcPais = new char[4];
        char[] sznProcesso = new char[30];
        // A one-char buffer, so only the first character of the indIncentivo setting can be read.
        char[] szindIncentivo = new char[1];

        retornarValorTag("IMPOSTO\\ISSQN\\vBC", szvBC, 1, ctx);
        pszValoresImpostoConfigurado[0] = String.valueOf(szvBC).trim();

        retornarValorTag("IMPOSTO\\ISSQN\\vAliq", szvAliq, 1, ctx);
        // Slot 1 comes from the caller's pszValorAliquota argument. String.valueOf on a null
        // reference yields the text "null", so a null rate is sent as that word rather than
        // failing here.
        pszValoresImpostoConfigurado[1] = String.valueOf(pszValorAliquota).trim();

        retornarValorTag("IMPOSTO\\ISSQN\\vISSQN", szvISSQN, 1, ctx);
        pszValoresImpostoConfigurado[2] = String.valueOf(szvISSQN).trim();

        retornarValorTag("IMPOSTO\\ISSQN\\cMunFG", szcMunFG, 1, ctx);
        pszValoresImpostoConfigurado[3] = String.valueOf(szcMunFG).trim();

        retornarValorTag("IMPOSTO\\ISSQN\\cListServ", szcListServ, 1, ctx);
        pszValoresImpostoConfigurado[4] = String.valueOf(szcListServ).trim();

        retornarValorTag("IMPOSTO\\ISSQN\\vDeducao", szvDeducao, 1, ctx);
        pszValoresImpostoConfigurado[5] = String.valueOf(szvDeducao).trim();

        retornarValorTag("IMPOSTO\\ISSQN\\vOutro", szvOutro, 1, ctx);
        pszValoresImpostoConfigurado[6] = String.valueOf(szvOutro).trim();

        retornarValorTag("IMPOSTO\\ISSQN\\vDescIncond", szvDescIncond, 1, ctx);
        pszValoresImpostoConfigurado[7] = String.valueOf(szvDescIncond).trim();

        retornarValorTag("IMPOSTO\\ISSQN\\vDescCond", szvDescCond, 1, ctx);
        pszValoresImpostoConfigurado[8] = String.valueOf(szvDescCond).trim();

        retornarValorTag("IMPOSTO\\ISSQN\\vISSRet", szvISSRet, 1, ctx);
        pszValoresImpostoConfigurado[9] = String.valueOf(szvISSRet).trim();

        retornarValorTag("IMPOSTO\\ISSQN\\indISS", szindISS, 1, ctx);
        pszValoresImpostoConfigurado[10] = String.valueOf(szindISS).trim();

        retornarValorTag("IMPOSTO\\ISSQN\\cServico", szcServico, 1, ctx);
        pszValoresImpostoConfigurado[11] = String.valueOf(szcServico).trim();

        retornarValorTag("IMPOSTO\\ISSQN\\cMun", szcMun, 1, ctx);
        pszValoresImpostoConfigurado[12] = String.valueOf(szcMun).trim();

        retornarValorTag("IMPOSTO\\ISSQN\\cPais", szcPais, 1, ctx);
        pszValoresImpostoConfigurado[13] = String.valueOf(szcPais).trim();

        retornarValorTag("IMPOSTO\\ISSQN\\nProcesso", sznProcesso, 1, ctx);
        pszValoresImpostoConfigurado[14] = String.valueOf(sznProcesso).trim();

        retornarValorTag("IMPOSTO\\ISSQN\\indIncentivo", szindIncentivo, 1, ctx);
        pszValoresImpostoConfigurado[15] = String.valueOf(szindIncentivo).trim();

        try {
            // Unlike the PIS and COFINS methods, an error from fnConfigIssqn propagates with its
            // original code.
            obj.fnConfigIssqn(pszValoresImpostoConfigurado);
        } catch (TelleviaException e) {
            throw e;
        }
    }

    /**
     * Returns the input unchanged when ".xml" appears nowhere in it; otherwise reads the named
     * file through fnLerLocalArquivo, passing the emission type, and returns its text. For
     * "/dados/nota.xml", the split gives "nota.xml" as the name and "/dados/" as the directory. A
     * bare "nota.xml" is read with an empty directory. A null input throws NullPointerException at
     * contains.
     */
    public static String fnVerificarPathArquivoXML(String pszPathXML, int iTipoEmissao, Context ctx) {
        String pszCaminhoArquivo = "";
        // The check uses contains, not endsWith, so a value like "nota.xml.bak" also takes the
        // file route.
        if (!(pszPathXML.contains(".xml"))) {
            pszCaminhoArquivo = pszPathXML;
        } else {
            if (pszPathXML.contains("/")) {
                String[] strPathXML = pszPathXML.split("/");
                String pszConteudoArray = strPathXML[strPathXML.length - 1];
                // replace removes every occurrence of the name, so a directory segment containing
                // the same text is cut too.
                String strPath = pszPathXML.replace(pszConteudoArray, "");
                pszCaminhoArquivo = fnLerLocalArquivo(pszConteudoArray, strPath, iTipoEmissao, ctx);

                if ((pszCaminhoArquivo.trim().isEmpty())) {
                    // A blank read result is reported as error -52.
                    throw new TelleviaException(-52, "Erro ao ler arquivo");
                } else {
                    // Only the exact UTF-8 declaration followed by CRLF is stripped. A declaration
                    // ending in a bare LF, or with different attributes, stays in the returned
                    // text.
                    pszCaminhoArquivo = pszCaminhoArquivo.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
                }
            } else {
                pszCaminhoArquivo = fnLerLocalArquivo(pszPathXML, "", iTipoEmissao, ctx);

                if ((pszCaminhoArquivo.trim().isEmpty())) {
                    throw new TelleviaException(-52, "Erro ao ler arquivo");
                } else {
                    pszCaminhoArquivo = pszCaminhoArquivo.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
                }
            }
        }
        return pszCaminhoArquivo;
    }

    /**
     * Splits a path into directory and file name after removing every "./". For "./notas/x.xml"
     * the result is {"notas/", "x.xml"}. A blank input returns null, so callers must check before
     * indexing.
     */
    public static String[] fnTratarStringCaminhoNomeArquivo(String pszCaminhoENomeDoArquivo) {
        String[] pszRetorno = null;
        if (pszCaminhoENomeDoArquivo.trim().isEmpty()) {
            pszRetorno = null;
        } else {
            String s = pszCaminhoENomeDoArquivo.replace("./", "");
            pszRetorno = new String[2];

            // Adding 1 keeps the trailing slash with the directory part. With no slash,
            // lastIndexOf gives -1, so the index is 0 and the result is {"", name}.
            int iUltimaBarra = s.lastIndexOf("/") + 1;

            pszRetorno[0] = s.substring(0, iUltimaBarra);
            pszRetorno[1] = s.substring(iUltimaBarra, s.length());
        }
        return pszRetorno;
    }

    /**
     * Reads a whole file as UTF-8 text after removing "INTERNO/", "EXTERNO/" and "./" anywhere in
     * the path. A path that still holds a slash is opened as given. A bare name is looked up in
     * IT4R under the app's external files directory on API level R and later, or under the
     * external storage root before that.
     */
    public static String fnLerArquivoIBPTAX(String pszPathENome, Context ctx) throws TelleviaException {
        String pszPathPronto = pszPathENome.replace("INTERNO/", "").replace("EXTERNO/", "").replace("./", "");

        String persistencia = "";
        try {
            File arquivo;

            if ((pszPathPronto.contains("/"))) {
                String pszNomeArq = pszPathPronto.substring(pszPathPronto.lastIndexOf("/") + 1, pszPathPronto.length());
                String pszCaminhoArq = pszPathPronto.replace(pszNomeArq, "");
                arquivo = new File(pszCaminhoArq, pszNomeArq);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // java.io.File collapses the doubled slash, so the file resolves inside an
                    // IT4R folder beneath the app-specific external directory.
                    arquivo = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", pszPathPronto);
                } else {
                    arquivo = new File(Environment.getExternalStorageDirectory(), pszPathPronto);
                }
            }

            // A missing file throws FileNotFoundException here, which the outer handler swallows,
            // so the method returns an empty string instead of an error.
            FileInputStream fis = new FileInputStream(arquivo);


            // The buffer is sized from File.length() cast to int, so the whole file is taken into
            // one array.
            byte[] buffer = new byte[(int) arquivo.length()];
            try {
                fis.read(buffer);
                persistencia = new String(buffer, "UTF-8");
                fis.close();
            } catch (Exception ex) {
                try { fis.close(); } catch (Exception e1) { }
                // On a read or decode failure, the stream is closed first and then
                // TelleviaException is thrown with a fixed message.
                throw new TelleviaException("Erro na leitura");
            }

        } catch (FileNotFoundException ex) {
        }
        // Still "" when the FileNotFoundException handler ran, since that handler leaves
        // persistencia at its initial value.
        return persistencia;
    }

    /**
     * Encodes the UTF-8 bytes of dado twice. The first pass uses Base64.DEFAULT, which pads and
     * inserts line breaks; the second encodes that output again without padding.
     * descriptografarTag undoes the layers in reverse order, and no key is involved. Any
     * exception, including one from a null dado, is logged, and null is returned.
     */
    public static String criptografarTag(String dado) {
        String criptografado = null;

        try {
            criptografado = android.util.Base64.encodeToString(android.util.Base64.encode(dado.getBytes("UTF-8"), android.util.Base64.DEFAULT), android.util.Base64.NO_PADDING);
        } catch (Exception e) {
            Log.i("Utils", "criptografarTag: ", e);
        }

        return criptografado;
    }

    /**
     * Reverses criptografarTag: the outer layer is decoded first, then the inner DEFAULT layer,
     * and the bytes become a String in the platform default charset. Malformed input makes decode
     * throw IllegalArgumentException, which is logged, and null is returned.
     */
    public static String descriptografarTag(String dado) {
        String descriptografado = null;

        try {
            byte[] base64 = android.util.Base64.decode(dado.getBytes("UTF-8"), android.util.Base64.NO_PADDING);
            descriptografado = new String(android.util.Base64.decode(base64, android.util.Base64.DEFAULT));
        } catch (Exception e) {
            Log.i("Utils", "descriptografarTag: ", e);
        }

        return descriptografado;
    }

    /**
     * Static, so one count is shared by every Utils instance for the life of the process, and
     * nothing in this class resets it.
     */
    private static int iNumeroItensVenda = 0;

    protected String getContadorItens2String() {
        // %03d sets a minimum width, not a maximum: 7 gives "007", while 1234 stays "1234".
        String pszNumeroItem = String.format("%03d", iNumeroItensVenda);
        return pszNumeroItem;
    }

    protected void fnIncrementarContadorItens() {
        // Starting from 0, one call followed by getContadorItens2String gives "001".
        iNumeroItensVenda++;
    }
}
