/*
 * Helper routines that read and write values in the auxiliary XML for three emission types, and
 * that place files on device storage. A tag path such as "CONFIGURACAO\LocalArquivos" is split by
 * identificaTagsReg into a group tag and a leaf tag. RegAlterarValor, retornarValorTag and
 * pesquisarValor then load the nfce, nfse or sat Op_XmlAuxiliar for tipo 1, 0 or 2, pick the
 * object for the group tag, and insert or look up the leaf. With native SAT enabled, the tipo 2
 * writes and pesquisarValor go to satNativo instead. The file helpers pick a folder from an
 * explicit path, from the LocalArquivos setting read through pesquisarValor, or from a default
 * under external storage.
 */
package br.com.tellevia.framework.mobile.gne;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import br.com.tellevia.framework.mobile.TelleviaMobile;
import br.com.tellevia.framework.mobile.exception.TelleviaCheckedException;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;

/**
 * Every member is static and the only field is the constant D_ASTERISCO, so no state is kept here
 * between calls.
 */
public class Utils {

    /* DEFINICOES DE FUNCOES PARA REG AUXILIARES */
    
    
    /* *****************
    * Método RegAlterarValor
    * *****************/
       public static int RegAlterarValor(String pszTagNFCe, String pszValorTagNFCe, int tipo, Context ctx) throws TelleviaException
      {
            // Sets the leaf tag of a tag path to a value and saves it. With native SAT and tipo 2,
            // the value goes to satNativo and no auxiliary XML is touched. Otherwise the order of
            // steps matters: the auxiliary XML is loaded first, then the object for the group tag
            // receives the leaf, then the result is written back. A tipo other than 0, 1 or 2
            // changes nothing and still returns 1.
            if (TelleviaMobile.isSatNativo() && tipo == 2 )
            {
                try {
                    TelleviaMobile.satNativo.RegAlterarValor_SAT(pszTagNFCe, pszValorTagNFCe);
                } catch (TelleviaCheckedException e) {
                    // The checked SAT exception is converted, keeping its message, so callers only
                    // ever see TelleviaException with code -99.
                    throw new TelleviaException(-99, e.getMessage());
                }
            }
            else {
                try {
                    String tagInic = "";
                    String tagFinal = "";
                    HashMap<String, String> mapaTags = identificaTagsReg(pszTagNFCe);
                    tagInic = mapaTags.get("INICIAL");
                    tagFinal = mapaTags.get("FINAL");

                    if (tipo == 1) {
                        br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.lerXmlAuxiliar(ctx);
                        br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.escolherObj(tagInic).inserirTag(tagFinal, pszValorTagNFCe);
                        // This overload always passes true here; the overload below lets the
                        // caller choose the flag.
                        br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.registrarInfoXmlAuxiliar(true, ctx);
                    } else if (tipo == 0) {
                        // The NFS-e loader takes no Context, unlike the NFC-e and SAT loaders.
                        br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.lerXmlAuxiliar();
                        br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.escolherObj(tagInic).inserirTag(tagFinal, pszValorTagNFCe);
                        br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.registrarInfoXmlAuxiliar(ctx);
                    }else if (tipo == 2) {
                        br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.lerXmlAuxiliar(ctx);
                        br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.escolherObj(tagInic).inserirTag(tagFinal, pszValorTagNFCe);
                        // SAT saves through fnGravarValorXML rather than registrarInfoXmlAuxiliar,
                        // so each type has its own save call.
                        br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.fnGravarValorXML(ctx);
                    }

                } catch (TelleviaException e) {
                    throw new TelleviaException(-99, e.getMessage());
                }
            }
            return 1;
      }

    /* *****************
     * Método RegAlterarValor
     * *****************/
    public static int RegAlterarValor(String pszTagNFCe, String pszValorTagNFCe, int tipo, boolean boolPersiste, Context ctx) throws TelleviaException
    {
        // Same flow as the overload above, except that boolPersiste is passed to the NFC-e
        // registrarInfoXmlAuxiliar. The NFS-e and SAT branches save exactly as before and ignore
        // the flag.
        if (TelleviaMobile.isSatNativo() && tipo == 2 )
        {
            try {
                TelleviaMobile.satNativo.RegAlterarValor_SAT(pszTagNFCe, pszValorTagNFCe);
            } catch (TelleviaCheckedException e) {
                throw new TelleviaException(-99, e.getMessage());
            }
        }
        else {
            try {
                String tagInic = "";
                String tagFinal = "";
                HashMap<String, String> mapaTags = identificaTagsReg(pszTagNFCe);
                tagInic = mapaTags.get("INICIAL");
                tagFinal = mapaTags.get("FINAL");

                if (tipo == 1) {
                    br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.lerXmlAuxiliar(ctx);
                    br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.escolherObj(tagInic).inserirTag(tagFinal, pszValorTagNFCe);
                    br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.registrarInfoXmlAuxiliar(boolPersiste, ctx);
                }else if (tipo == 0) {
                    br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.lerXmlAuxiliar();
                    br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.escolherObj(tagInic).inserirTag(tagFinal, pszValorTagNFCe);
                    br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.registrarInfoXmlAuxiliar(ctx);
                }else if (tipo == 2) {
                    br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.lerXmlAuxiliar(ctx);
                    br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.escolherObj(tagInic).inserirTag(tagFinal, pszValorTagNFCe);
                    br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.fnGravarValorXML(ctx);
                }


            } catch (TelleviaException e) {
                throw new TelleviaException(-99, e.getMessage());
            }
        }
        return 1;
    }

    /*
     *     Método RegPersistirXML
     */
    public static int RegPersistirXML(Context ctx) throws TelleviaException
    {
        // Only the NFC-e registrarInfoXmlAuxiliar is called, with true, whatever tipo earlier
        // edits used. A TelleviaException is rethrown with code -99, and success returns 1.
        try {
            br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.registrarInfoXmlAuxiliar(true, ctx);
        } catch (TelleviaException e) {
            throw new TelleviaException(-99, e.getMessage());
        }
        return 1;
    }
	
	
    /**
     * Looks up the leaf tag of a tag path and copies its characters into the caller's
     * valorRetornoTag. Unlike pesquisarValor, it has no native SAT branch, so tipo 2 always reads
     * the SAT auxiliary XML. The caller's array must hold at least as many chars as the value. No
     * end marker is written, so "12" copied over a buffer holding "345" leaves "125".
     */
    public static int retornarValorTag(String pszTagNFCe, char[] valorRetornoTag, int tipo, Context ctx) throws TelleviaException{
        try{
            char[] retorno = null;

            String tagInic = "";
            String tagFinal = "";
            HashMap<String, String> mapaTags = identificaTagsReg(pszTagNFCe);
            tagInic = mapaTags.get("INICIAL");
            tagFinal = mapaTags.get("FINAL");

            if (tipo == 1) {
                //PESQUISA NFC-e
                br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.lerXmlAuxiliar(ctx);
                retorno = br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.escolherObj(tagInic).pesquisarTag(tagFinal);
            }else if (tipo == 0) {
                //PESQUISA NFSE
                br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.lerXmlAuxiliar();
                retorno = br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.escolherObj(tagInic).pesquisarTag(tagFinal);;
            }else if (tipo == 2) {
                //PESQUISA SAT
                br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.lerXmlAuxiliar(ctx);
                retorno = br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.escolherObj(tagInic).pesquisarTag(tagFinal);;
            }

        // retorno is set only for tipo 0, 1 or 2, so the copy needs one of those values.
        for (int i=0;i<retorno.length;i++)
        {
            valorRetornoTag[i] = retorno[i];
        }

        }catch (TelleviaException e) {
            // Rewrapped with code -1, not the -99 used by the write methods.
            throw new TelleviaException(-1, e.getMessage());
            }

        return 1;
 	}

    /**
     * Throws TelleviaException without declaring it, so that type is unchecked. With native SAT and
     * tipo 2 the value comes from satNativo and the auxiliary XML is not read.
     */
    public static String pesquisarValor(String pszTagNFCe, int tipo, Context ctx) {
        String retorno = "";
        char[] vetorChar = null;
        if (TelleviaMobile.isSatNativo() && tipo == 2 )
        {
            try {
                retorno = TelleviaMobile.satNativo.RegRetornarValor_SAT(pszTagNFCe);
            } catch (TelleviaCheckedException e) {
                throw new TelleviaException(e.getMessage());
            }
        }
        else {
            try {
                String tagInic = "";
                String tagFinal = "";

                HashMap<String, String> mapaTags = identificaTagsReg(pszTagNFCe);
                tagInic = mapaTags.get("INICIAL");
                tagFinal = mapaTags.get("FINAL");

                if (tipo == 1) {
                    //PESQUISA NFC-e
                    br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.lerXmlAuxiliar(ctx);
                    vetorChar = br.com.tellevia.framework.mobile.gne.nfce.xml.Op_XmlAuxiliar.escolherObj(tagInic).pesquisarTag(tagFinal);
                }else if (tipo == 0) {
                    //PESQUISA NFSE
                    br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.lerXmlAuxiliar();
                    vetorChar = br.com.tellevia.framework.mobile.gne.nfse.xml.Op_XmlAuxiliar.escolherObj(tagInic).pesquisarTag(tagFinal);;
                }else if (tipo == 2) {
                    //PESQUISA SAT
                    br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.lerXmlAuxiliar(ctx);
                    vetorChar = br.com.tellevia.framework.mobile.gne.sat.xml.Op_XmlAuxiliar.escolherObj(tagInic).pesquisarTag(tagFinal);
                }
                // tipo must be 0, 1 or 2 here, because vetorChar is otherwise null. String.valueOf
                // builds a new String from the chars returned by pesquisarTag.
                retorno = String.valueOf(vetorChar);

            } catch (TelleviaException exc) {
                // Rethrown without a code, unlike the -99 and -1 codes used by the other methods.
                throw new TelleviaException(exc.getMessage());
            }
        }
            return retorno;
        }

    /**
     * Separator character that replaces each backslash of a tag path before splitting, in both
     * identificaTags and identificaTagsReg.
     */
    public final static String D_ASTERISCO = String.valueOf('\u00A4');
    /**
     * Splits a backslash-separated tag path into segments keyed by position, as "0", "1" and so
     * on. Only paths of 3 or 4 segments get every segment stored. Any other count stores just keys
     * "0" and "1", so five segments drop the last three. A path must have at least two segments,
     * since listaTags.get(1) is read in that branch.
     */
    public static HashMap<String, String> identificaTags(String pszTagNFCe) {
        HashMap<String, String> mapaTags = new HashMap<>();
        int qtdTags = 0;
        ArrayList<String> listaTags = new ArrayList<>();
        // Appending one separator makes the last segment end with a separator too, so every
        // segment, even an empty one, is matched once. For example, "NFSe\LocalArquivos" becomes
        // NFSe, separator, LocalArquivos, separator, and yields "NFSe" and "LocalArquivos".
        String s = pszTagNFCe.replace("\\", D_ASTERISCO).concat(D_ASTERISCO);
        // The lazy first group stops at the nearest separator, and the trailing lazy group always
        // matches empty. Each find therefore returns one segment plus its separator, and the
        // separator is stripped before the segment is stored.
        Pattern p = Pattern.compile("(.*?)\\" + D_ASTERISCO + "(.*?)");
        Matcher m = p.matcher(s);
        while (m.find()) {
            listaTags.add(m.group().replace(D_ASTERISCO, ""));
            qtdTags++;
        }
        if (listaTags.size() == 3) {
            mapaTags.put("0", listaTags.get(0));
            mapaTags.put("1", listaTags.get(1));
            mapaTags.put("2", listaTags.get(2));
        } else if (listaTags.size() == 4) {
            mapaTags.put("0", listaTags.get(0));
            mapaTags.put("1", listaTags.get(1));
            mapaTags.put("2", listaTags.get(2));
            mapaTags.put("3", listaTags.get(3));
        } else {
            mapaTags.put("0", listaTags.get(0));
            mapaTags.put("1", listaTags.get(1));
        }
        return mapaTags;
    }
    /**
     * Reduces a tag path to the two names the Op_XmlAuxiliar calls need. FINAL is always the last
     * segment, and INICIAL is the one before it for 2, 3 or 4 segments. For example,
     * "CONFIGURACAO\LocalArquivos" gives CONFIGURACAO and LocalArquivos, "A\B\C" gives B and C,
     * and "A\B\C\D" gives C and D. With one segment, both keys hold that segment. With five or
     * more, INICIAL falls back to the first segment.
     */
    public static HashMap<String, String> identificaTagsReg(String pszTagNFCe) {
        HashMap<String, String> mapaTags = new HashMap<>();
        int qtdTags = 0;
        ArrayList<String> listaTags = new ArrayList<>();
        // Any input, even "", becomes a string ending in the separator, so at least one match is
        // found and qtdTags - 1 below is never negative.
        String s = pszTagNFCe.replace("\\", D_ASTERISCO).concat(D_ASTERISCO);
        Pattern p = Pattern.compile("(.*?)\\" + D_ASTERISCO + "(.*?)");
        Matcher m = p.matcher(s);
        while (m.find()) {
            listaTags.add(m.group().replace(D_ASTERISCO, ""));
            qtdTags++;
        }
        if (listaTags.size() == 3) {
            mapaTags.put("INICIAL", listaTags.get(1));
        } else if (listaTags.size() == 4) {
            mapaTags.put("INICIAL", listaTags.get(2));
        } else {
            mapaTags.put("INICIAL", listaTags.get(0));
        }
        // qtdTags counts the same matches added to listaTags, so this is the last segment.
        mapaTags.put("FINAL", listaTags.get(qtdTags - 1));
        return mapaTags;
    }

    /**
     * Writes doc to nomeArquivo and returns the same document serialized as a string. From API 30
     * (VERSION_CODES.R), the file goes in an IT4R folder under the app's external files directory,
     * created if missing. Older versions use the external storage root. An existing file is
     * deleted and recreated, so its content is replaced, not appended. A failure in the fallback
     * as well leaves the method as TelleviaException.
     */
    public static String gravarArquivoXml(String nomeArquivo, Document doc, Context ctx) {
        try {
            String  pszArquivoXML;
            XMLOutputter xout = new XMLOutputter();
            File xmlMap;
            FileWriter arquivo = null;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // getExternalFilesDir(null) can return null when shared storage is
                    // unavailable. The resulting NullPointerException lands in the inner catch and
                    // triggers the SD card retry.
                    File dmfDir = new File(ctx.getExternalFilesDir(null).getPath(), "IT4R");
                    if (!dmfDir.isDirectory()) {
                        dmfDir.mkdir();
                    }
                    // java.io.File collapses the doubled slash, so this is the same folder as
                    // dmfDir.
                    xmlMap = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", nomeArquivo);

                } else {
                    xmlMap = new File(Environment.getExternalStorageDirectory(), nomeArquivo);
                }
                if (!xmlMap.exists()) {
                    xmlMap.createNewFile();
                }else {
                    xmlMap.delete();
                    xmlMap.createNewFile();
                }
                arquivo = new FileWriter(xmlMap);
                xout.output(doc, arquivo);
                arquivo.close();
            }
            catch (Exception e) {
                // Any failure above, including a missing IT4R directory, retries once on this
                // fixed SD card path. A second failure becomes TelleviaException.
                if (arquivo != null) arquivo.close();
                xmlMap = new File("/storage/extSdCard", nomeArquivo);
                if (!xmlMap.exists()) {
                    xmlMap.createNewFile();
                }else {
                    xmlMap.delete();
                    xmlMap.createNewFile();
                }
                arquivo = new FileWriter(xmlMap);
                xout.output(doc, arquivo);
                arquivo.close();
            }

            // The returned text comes from a second serialization of doc, independent of which of
            // the two paths was written.
            pszArquivoXML = xout.outputString(doc);
            return pszArquivoXML;
        } catch (Exception exc) {//try/catch da criacao e escrita do arquivo
            // The cause's message is appended directly after the fixed text, with no separator.
            throw new TelleviaException("Erro ao gerar encerramento no xml." + exc.getMessage());
         }
    }

    /**
     * Same as the Document overload, but it first wraps root in a new Document. The retry differs
     * by version. From API 30 it rebuilds the same IT4R path without creating the folder. Only
     * older versions switch to /storage/extSdCard.
     */
    public static String gravarArquivoXml(Element root, String nomeArquivo, Context ctx) {
        try {
            XMLOutputter xout = new XMLOutputter();
            Document doc = new Document();
            File xmlMap;
            FileWriter arquivo = null;
            String  pszArquivoXML;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File dmfDir = new File(ctx.getExternalFilesDir(null).getPath(), "IT4R");
                    if (!dmfDir.isDirectory()) {
                        dmfDir.mkdir();
                    }
                    xmlMap = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", nomeArquivo);

                } else {
                    xmlMap = new File(Environment.getExternalStorageDirectory(), nomeArquivo);
                }
                if (!xmlMap.exists()) {
                    xmlMap.createNewFile();
                }else {
                    xmlMap.delete();
                    xmlMap.createNewFile();
                }

                // The root is attached only after the file has been created, so if JDOM refuses
                // the element, an empty file is left and the retry below attaches it again.
                doc.setRootElement(root);
                arquivo = new FileWriter(xmlMap);
                xout.output(doc, arquivo);
                arquivo.close();
            }
            catch (Exception e) {
                if (arquivo != null) arquivo.close();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // If the first attempt failed because getExternalFilesDir returned null, this
                    // line fails the same way, and the outer catch reports it.
                    xmlMap = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", nomeArquivo);
                    if (!xmlMap.exists()) {
                        xmlMap.createNewFile();
                    }else {
                        xmlMap.delete();
                        xmlMap.createNewFile();
                    }
                } else {
                    xmlMap = new File("/storage/extSdCard", nomeArquivo);

                    if (!xmlMap.exists()) {
                        xmlMap.createNewFile();
                    }else {
                        xmlMap.delete();
                        xmlMap.createNewFile();
                    }
                }

                doc.setRootElement(root);
                arquivo = new FileWriter(xmlMap);
                xout.output(doc, arquivo);
                arquivo.close();
            }
            // Serialized again from doc, as in the other overload.
            pszArquivoXML = xout.outputString(doc);
            return pszArquivoXML;
        } catch (Exception exc) {//try/catch da criacao e escrita do arquivo
            throw new TelleviaException("Erro ao gerar encerramento no xml: " + exc.getMessage());
        }
    }

  /**
   * Never throws to the caller: the TelleviaException for a missing file is caught by the outer
   * handler and dropped. A present file that is empty, or not both readable and writable, is
   * deleted.
   */
  public static void verificaArqErro(String nomeArquivo, Context ctx){
    // The path is resolved as in gravarArquivoXml, but the IT4R folder is never created. The SD
    // card path is used only if building the first path throws.
    try{
    	 boolean canReadAndWrite = false;
       	 File xmlMap;
       	 try {
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                 xmlMap = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", nomeArquivo);
             }else {
                 xmlMap = new File(Environment.getExternalStorageDirectory(), nomeArquivo);
             }

       	 }
       	 catch (Exception e) {
             xmlMap = new File("/storage/extSdCard", nomeArquivo);
       	 }
        	if(!xmlMap.exists()){
            	throw new TelleviaException(-1, "Arquivo " + nomeArquivo + " nao existente");
        	}
    	   // Checked only after the file is known to exist, so a missing file is never deleted or
    	   // recreated here.
    	   canReadAndWrite = xmlMap.canRead() && xmlMap.canWrite();
         if(!canReadAndWrite || (xmlMap.length()==0) )
            xmlMap.delete();

  	}catch(Exception exc){
            // erros da verificacao sao ignorados
      	}
  }

  /**
   * Writes pszTexto to pszNomeArquivo + pszExtensaoArquivo, joined with nothing between them, so
   * the extension carries its own dot: "nota" and ".txt" give "nota.txt". pszTipo picks the
   * setting that supplies the folder. Tipo 1 reads CONFIGURACAO\LocalArquivos as NFC-e, 0 reads
   * NFSe\LocalArquivos as NFS-e, and 2 reads CONFIGURACAO\LocalArquivos as SAT. Returns 1 on
   * success and -1 on IOException. A TelleviaException from pesquisarValor is not caught.
   */
  public static int fnGravarLocalArquivo(String pszTexto, String pszNomeArquivo, String pszExtensaoArquivo,String pszPath, int pszTipo, Context ctx) {
      FileOutputStream fosArquivo = null;
      int iRetorno = 1;
      File fArquivo = null;
      String pszLocalArquivos="";

	  // An explicit "./" counts as no path, so the configured folder is used. Only that exact
	  // string matches, and the isEmpty checks below do not trim.
	  if(pszPath.equals("./")){
		  pszPath= "";
	  }
      if (pszTipo==1){
          if(pszPath.isEmpty()) {
              pszLocalArquivos = pesquisarValor("CONFIGURACAO\\LocalArquivos",1,  ctx);
              // A configured "./" likewise selects the default folder.
              if (pszLocalArquivos.equals("./")) {
                  pszLocalArquivos = "";
              }
          }else{
              pszLocalArquivos = pszPath;
          }

          if (pszLocalArquivos.isEmpty()) {
              // Default folder: IT4R under the app's external files directory from API 30, else
              // the external storage root. IT4R is not created here. If it is absent, the
              // FileOutputStream below throws FileNotFoundException and the result is -1.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                  fArquivo = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", pszNomeArquivo + pszExtensaoArquivo);
              } else {
                  fArquivo = new File(Environment.getExternalStorageDirectory().toString(), pszNomeArquivo + pszExtensaoArquivo);
              }
          } else {
              // A given or configured folder is used exactly as written, and it is not created
              // either.
              fArquivo = new File(pszLocalArquivos, pszNomeArquivo + pszExtensaoArquivo);
          }
      } else if (pszTipo==0){
          if(pszPath.isEmpty()) {
              pszLocalArquivos = pesquisarValor("NFSe\\LocalArquivos",0,  ctx);
              if (pszLocalArquivos.equals("./")) {
                  pszLocalArquivos = "";
              }
          }else{
              pszLocalArquivos = pszPath;
          }

          if (pszLocalArquivos.isEmpty()) {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                  fArquivo = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", pszNomeArquivo + pszExtensaoArquivo);
              } else {
                  fArquivo = new File(Environment.getExternalStorageDirectory().toString(), pszNomeArquivo + pszExtensaoArquivo);
              }
          } else {
              fArquivo = new File(pszLocalArquivos, pszNomeArquivo + pszExtensaoArquivo);
          }
      }else if (pszTipo==2){
          if(pszPath.isEmpty()) {
              pszLocalArquivos = pesquisarValor("CONFIGURACAO\\LocalArquivos",2,  ctx);
              if (pszLocalArquivos.equals("./")) {
                  pszLocalArquivos = "";
              }
          }else{
              pszLocalArquivos = pszPath;
          }

          if (pszLocalArquivos.isEmpty()) {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                  fArquivo = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", pszNomeArquivo + pszExtensaoArquivo);
              } else {
                  fArquivo = new File(Environment.getExternalStorageDirectory().toString(), pszNomeArquivo + pszExtensaoArquivo);
              }
          } else {
              fArquivo = new File(pszLocalArquivos, pszNomeArquivo + pszExtensaoArquivo);
          }
      }

      try {
          // Opened without append, so an existing file is truncated and overwritten. getBytes()
          // uses the platform default charset, which on Android is UTF-8.
          fosArquivo = new FileOutputStream(fArquivo);
          fosArquivo.write(pszTexto.getBytes());
          fosArquivo.close();
      } catch (IOException exc) {
          iRetorno = -1;
          // Errors while closing during cleanup are ignored, since -1 already reports the failure.
          try { if (fosArquivo != null) fosArquivo.close(); } catch (IOException e) { }
      }
      return iRetorno;
  }

  /**
   * Reads a whole file as UTF-8 text, resolving its folder as fnGravarLocalArquivo does for the
   * same type. Here paths are trimmed before the emptiness checks, so a blank path or setting also
   * selects the default folder. pszNome is the full file name, including any extension.
   * iTipoEmissao must be 0, 1 or 2 for fArquivo to be set.
   */
  public static String fnLerLocalArquivo(String pszNome, String pszPath, int iTipoEmissao, Context ctx) throws TelleviaException {
     FileInputStream fis;
     String pszLocalArquivos = "";

     String pszRetorno="";
     //arquivo Android
     File fArquivo = null;

	  if(pszPath.equals("./")){
		 pszPath= "";
	  }
      if (iTipoEmissao==1){
          if(pszPath.trim().isEmpty()) {
              pszLocalArquivos = pesquisarValor("CONFIGURACAO\\LocalArquivos",1,  ctx);
              if (pszLocalArquivos.equals("./")) {
                  pszLocalArquivos = "";
              }
          }else{
              pszLocalArquivos = pszPath;
          }

          if (pszLocalArquivos.trim().isEmpty()) {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                  fArquivo = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R".toString(), pszNome);
              } else {
                  fArquivo = new File(Environment.getExternalStorageDirectory().toString(), pszNome);
              }
          } else {
              fArquivo = new File(pszLocalArquivos, pszNome);
          }
      }else if (iTipoEmissao==0){
          if(pszPath.trim().isEmpty()) {
              pszLocalArquivos = pesquisarValor("NFSe\\LocalArquivos",0,  ctx);
              if (pszLocalArquivos.equals("./")) {
                  pszLocalArquivos = "";
              }
          }else {
              pszLocalArquivos = pszPath;
          }

          if (pszLocalArquivos.trim().isEmpty()) {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                  fArquivo = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", pszNome);
              } else {
                  fArquivo = new File(Environment.getExternalStorageDirectory().toString(), pszNome);
              }
          } else {
              fArquivo = new File(pszLocalArquivos, pszNome);
          }
      }else if (iTipoEmissao==2){
          if(pszPath.trim().isEmpty()) {
              pszLocalArquivos = pesquisarValor("CONFIGURACAO\\LocalArquivos",2,  ctx);
              if (pszLocalArquivos.equals("./")) {
                  pszLocalArquivos = "";
              }
          }else {
              pszLocalArquivos = pszPath;
          }

          if (pszLocalArquivos.trim().isEmpty()) {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                  fArquivo = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", pszNome);
              } else {
                  fArquivo = new File(Environment.getExternalStorageDirectory().toString(), pszNome);
              }
          } else {
              fArquivo = new File(pszLocalArquivos, pszNome);
          }
      }
     // arquivo inexistente retorna string vazia
     try {
         // A missing file is swallowed and yields "", but a failure while reading throws
         // TelleviaException "Erro na leitura".
         fis = new FileInputStream(fArquivo);
         // Lendo de uma vez
         byte[] buffer = new byte[(int) fArquivo.length()];
         try {
             // The buffer is sized from length() before reading, so a zero-byte file gives an
             // empty buffer and the result "".
             fis.read(buffer);
             // Decoded as UTF-8, which matches the Android default charset used by
             // fnGravarLocalArquivo.
             pszRetorno= new String(buffer, "UTF-8");
             fis.close();
         } catch (Exception e) {
             try { fis.close(); } catch (IOException e1) { }
             // The underlying cause is dropped, and only the fixed message reaches the caller.
             throw new TelleviaException("Erro na leitura");
         }
     } catch (FileNotFoundException e2) {
     }
     // Stays "" when the file could not be opened. FileInputStream throws FileNotFoundException
     // for a missing file, for a directory, or for a file it cannot open, and that exception is
     // swallowed.
     return pszRetorno;
  }



}
