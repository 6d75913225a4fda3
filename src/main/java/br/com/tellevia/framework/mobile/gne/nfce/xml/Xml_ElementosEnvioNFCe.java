/*
 * Builds, as plain strings, the XML element groups of a fiscal note: ide, infIntermed, emit, dest,
 * det (prod plus imposto), total, transp, pag, infAdic and infRespTec. Each builder reads
 * configuration values by backslash-separated key through pesquisarValor with a Context, or
 * per-call values from a String array through procurarTagPersistencia, and appends tags in a fixed
 * order. The numeric layout version under CONFIGURACAO\NT\VersaoNT decides between the pre-400 and
 * the 400-and-later shape of many groups. Values go into the output exactly as given. The two FCP
 * total fields are filled by fnGerarTotal, then read and cleared by fnGerarEncerramento, so per
 * note those two run in that order.
 */
package br.com.tellevia.framework.mobile.gne.nfce.xml;

import android.content.Context;

import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.kobjects.base64.Base64;

/**
 * The lookup helpers pesquisarValor, procurarTagPersistencia and fnTaVazio are not declared here
 * and come from Utils. Every builder returns its fragment without changing the arrays it is given.
 * The only state kept between calls is the pair of FCP totals below, so one instance carries those
 * totals from one call to the next.
 */
public class Xml_ElementosEnvioNFCe extends Utils
{
  /**
   * Holds the ICMSTot vFCP text between fnGerarTotal and fnGerarEncerramento. It stays null unless
   * a 400-or-later total differs from the text 0.00, and fnGerarEncerramento sets it back to null
   * once it has used it.
   */
  private String strTotalFCP = null;
  /**
   * Same life cycle as strTotalFCP but for vFCPST; unlike strTotalFCP, its accessors are public,
   * so code outside this class can also read or preset it before fnGerarEncerramento runs.
   */
  private String strTotalFCPST = null;

  private String getTotalFCP()
  {
    return this.strTotalFCP;
  }

  private void setTotalFCP(String strTotalFCP)
  {
    this.strTotalFCP = strTotalFCP;
  }

  public String getTotalFCPST()
  {
    return this.strTotalFCPST;
  }

  public void setTotalFCPST(String strTotalFCPST)
  {
    this.strTotalFCPST = strTotalFCPST;
  }

  public String fnGerarIde(Context ctx)
  {
    // Every later parseInt on this text throws NumberFormatException when the configured version
    // is not a whole number, so that value must be plain digits, for example 400 or 310.
    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);
    StringBuffer strIde = new StringBuffer();
    String pszcUF = pesquisarValor("IDE\\cUF", 1, ctx);
    String pszcNF = pesquisarValor("IDE\\cNF", 1, ctx);
    String psznatOP = pesquisarValor("IDE\\natOP", 1, ctx);
    String pszindPag = pesquisarValor("IDE\\indPag", 1, ctx);
    String pszMod = pesquisarValor("IDE\\Mod", 1, ctx);
    String pszSerie = pesquisarValor("IDE\\Serie", 1, ctx);
    String psznNF = pesquisarValor("IDE\\nNF", 1, ctx);
    String psztpNF = pesquisarValor("IDE\\tpNF", 1, ctx);
    String pszidDest = pesquisarValor("IDE\\idDest", 1, ctx);
    String pszcMunFG = pesquisarValor("IDE\\cMunFG", 1, ctx);
    String psztpImp = pesquisarValor("IDE\\tpImp", 1, ctx);
    String psztpEmis = pesquisarValor("IDE\\tpEmis", 1, ctx);
    String pszfinNfe = pesquisarValor("IDE\\finNfe", 1, ctx);
    String pszindFinal = pesquisarValor("IDE\\indFinal", 1, ctx);
    String pszindPres = pesquisarValor("IDE\\indPres", 1, ctx);
    String pszverProc = pesquisarValor("IDE\\verProc", 1, ctx);
    String pszindIntermed = pesquisarValor("IDE\\indIntermed", 1, ctx);
    String psztpAmb = pesquisarValor("CONFIGURACAO\\TipoAmbiente", 1, ctx);

    // Both 2 and 3 are written as tpAmb 2; any other value, such as 1, is written unchanged. A
    // configured 3 therefore produces the same ide as 2.
    if ((psztpAmb.equals("2")) || (psztpAmb.equals("3"))) {
      psztpAmb = "2";
    }
    strIde.append("<ide>").append("<cUF>").append(pszcUF).append("</cUF>");

    strIde.append("<cNF>").append(pszcNF).append("</cNF>");

    strIde.append("<natOp>").append(psznatOP).append("</natOp>");
    // Only layouts before 400 carry indPag inside ide; with version 400 the tag is left out and
    // payment is described only by the pag builder.
    if (Integer.parseInt(strVersaoNT) < 400)
    {
      strIde.append("<indPag>").append(pszindPag).append("</indPag>");
    }

    strIde.append("<mod>").append(pszMod).append("</mod>");

    strIde.append("<serie>").append(pszSerie).append("</serie>");

    strIde.append("<nNF>").append(psznNF).append("</nNF>");

    // dhEmi here, and cDV further down, are emitted as empty elements because this method has no
    // value for them; whatever fills them works on the returned text.
    strIde.append("<dhEmi>").append("").append("</dhEmi>");

    strIde.append("<tpNF>").append(psztpNF).append("</tpNF>");

    strIde.append("<idDest>").append(pszidDest).append("</idDest>");

    strIde.append("<cMunFG>").append(pszcMunFG).append("</cMunFG>");

    strIde.append("<tpImp>").append(psztpImp).append("</tpImp>");

    strIde.append("<tpEmis>").append(psztpEmis).append("</tpEmis>");

    strIde.append("<cDV>").append("").append("</cDV>");

    strIde.append("<tpAmb>").append(psztpAmb).append("</tpAmb>");

    strIde.append("<finNFe>").append(pszfinNfe).append("</finNFe>");

    strIde.append("<indFinal>").append(pszindFinal).append("</indFinal>");

    strIde.append("<indPres>").append(pszindPres).append("</indPres>");
    // indIntermed is optional: a null or empty configured value leaves the tag out, while any
    // other text, such as 0 or 1, is written as it is.
    if ((pszindIntermed != null) && (!pszindIntermed.isEmpty())) {
      strIde.append("<indIntermed>").append(pszindIntermed).append("</indIntermed>");
    }
    // procEmi is a constant 0 and does not come from configuration.
    strIde.append("<procEmi>").append("0").append("</procEmi>");

    strIde.append("<verProc>").append(pszverProc).append("</verProc>");

    strIde.append("</ide>");

    return strIde.toString();
  }

  /**
   * Returns the infIntermed group only when the configured IDE\indIntermed equals 1 exactly; for
   * any other value the result is an empty string, so callers can append it unconditionally. CNPJ
   * and idCadIntTran are then always written, even if their configured values are empty.
   */
  public String fnGerarInfIntermed(Context ctx)
  {
    StringBuffer strIde = new StringBuffer();
    String indIntermed = pesquisarValor("IDE\\indIntermed", 1, ctx);
    if (indIntermed.equals("1"))
    {
      String pszCNPJ = pesquisarValor("infIntermed\\CNPJ", 1, ctx);

      String pszidCadIntTran = pesquisarValor("infIntermed\\idCadIntTran", 1, ctx);

      strIde.append("<infIntermed>").append("<CNPJ>").append(pszCNPJ).append("</CNPJ>");

      strIde.append("<idCadIntTran>").append(pszidCadIntTran).append("</idCadIntTran>");

      strIde.append("</infIntermed>");
    }
    return strIde.toString();
  }

  /**
   * Builds emit from configuration only; every value except IM is written whether or not it is
   * empty, so a missing configuration key shows up as an empty element rather than a missing one.
   */
  public String fnGerarEmit(Context ctx)
  {
    StringBuffer strEmit = new StringBuffer();
    String pszCNPJ = pesquisarValor("EMIT\\CNPJ", 1, ctx);
    String pszxNome = pesquisarValor("EMIT\\xNome", 1, ctx);
    String pszxLgr = pesquisarValor("EMIT\\ENDEREMIT\\xLgr", 1, ctx);
    String pszNro = pesquisarValor("EMIT\\ENDEREMIT\\Nro", 1, ctx);
    String pszxBairro = pesquisarValor("EMIT\\ENDEREMIT\\xBairro", 1, ctx);
    String pszcMun = pesquisarValor("EMIT\\ENDEREMIT\\cMun", 1, ctx);
    String pszxMun = pesquisarValor("EMIT\\ENDEREMIT\\xMun", 1, ctx);
    String pszUF = pesquisarValor("EMIT\\ENDEREMIT\\UF", 1, ctx);
    String pszCEP = pesquisarValor("EMIT\\ENDEREMIT\\CEP", 1, ctx);
    String pszIE = pesquisarValor("EMIT\\IE", 1, ctx);
    String pszIM = pesquisarValor("EMIT\\IM", 1, ctx);
    String pszCRT = pesquisarValor("EMIT\\CRT", 1, ctx);

    // The chained appends fix the element order, with the address fields nested in enderEmit
    // between xNome and IE; a new tag must be inserted at its place in this chain.
    strEmit.append("<emit>").append("<CNPJ>").append(pszCNPJ).append("</CNPJ>")

    .append("<xNome>").append(pszxNome).append("</xNome>")

    .append("<enderEmit>").append("<xLgr>").append(pszxLgr).append("</xLgr>")

    .append("<nro>").append(pszNro).append("</nro>")

    .append("<xBairro>").append(pszxBairro).append("</xBairro>")

    .append("<cMun>").append(pszcMun).append("</cMun>")

    .append("<xMun>").append(pszxMun).append("</xMun>")

    .append("<UF>").append(pszUF).append("</UF>")

    .append("<CEP>").append(pszCEP).append("</CEP>")

    .append("</enderEmit>")

    .append("<IE>").append(pszIE).append("</IE>");

    // IM is the one optional emit value; when fnTaVazio reports it empty the element is omitted
    // and CRT follows IE directly.
    if (!fnTaVazio(pszIM)) {
      strEmit.append("<IM>").append(pszIM).append("</IM>");
    }

    strEmit.append("<CRT>").append(pszCRT).append("</CRT>").append("</emit>");

    return strEmit.toString();
  }

  /**
   * Returns the dest group for the document number under pszCPF, or an empty string when that
   * value is empty, so a sale with no identified buyer gets no dest at all. The length of the
   * number picks CNPJ, CPF or idEstrangeiro, and an unsupported form throws TelleviaException,
   * which is unchecked since no throws clause is needed.
   */
  public String fnGerarDest(String[] pszDadosPersistencia)
  {
    String pszRetorno = "";
    StringBuffer strDest = new StringBuffer();

    String pszCPF = procurarTagPersistencia("pszCPF", pszDadosPersistencia);
    if (!fnTaVazio(pszCPF))
    {
      strDest.append("<dest>");
      // Characters accepted in an idEstrangeiro after upper-casing: the 26 letters, the ten digits
      // and [ : . + / ( ). Each character appears once, so each character of the ID matches at
      // most one entry in the loop below.
      char[] alfabetoValidador = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'X', 'W', 'Y', 
        'Z', '0', '1', '2', '3', '4', 
        '5', '6', '7', '8', '9', '[', ':', '.', 
        '+', '/', '(', ')', ']' };

      // Exactly 14 characters is taken as a CNPJ and exactly 11 as a CPF; the content of these two
      // forms is not checked here.
      if (pszCPF.length() == 14)
      {
        strDest.append("<CNPJ>").append(pszCPF).append("</CNPJ>");
      }
      else if (pszCPF.length() == 11)
      {
        strDest.append("<CPF>").append(pszCPF).append("</CPF>");
      }
      else
      {
        // Any other length up to 14, such as 12 or 13, is rejected; an idEstrangeiro must
        // therefore be at least 15 characters long.
        if (pszCPF.length() <= 14)
        {
          throw new TelleviaException(-99, "Tamanho da tag CPF/CNPJ/ID ESTRANGEIRO fora da especificacao");
        }
        // tamanhoID starts at the ID length and loses one for each character found in the allowed
        // set, so it ends as the count of characters outside the set. For AB12345678901234 it ends
        // at 0 and is accepted; for AB-1234567890123 the hyphen leaves 1 and the ID is rejected.
        // Lowercase input passes because it is upper-cased first, and the upper-cased form is what
        // gets written.
        String cpfUpper = pszCPF.toUpperCase();
        int tamanhoID = cpfUpper.length();
        for (int i = 0; i < alfabetoValidador.length; i++)
        {
          for (int j = 0; j < cpfUpper.length(); j++)
          {
            char itemCPF = cpfUpper.charAt(j);
            if (itemCPF == alfabetoValidador[i]) {
              tamanhoID--;
            }
          }
        }
        // A single space or hyphen is enough to reject the whole ID.
        if (tamanhoID > 0) {
          throw new TelleviaException(-99, "Conteudo da tag CPF/CNPJ/ID ESTRANGEIRO fora da especificacao");
        }
        strDest.append("<idEstrangeiro>").append(cpfUpper).append("</idEstrangeiro>");
      }

      String pszNome = procurarTagPersistencia("pszNome", pszDadosPersistencia);

      String pszxLgr = procurarTagPersistencia("pszLgr", pszDadosPersistencia);

      String pszNro = procurarTagPersistencia("pszNro", pszDadosPersistencia);

      String pszxBairro = procurarTagPersistencia("pszBairro", pszDadosPersistencia);

      String pszcMun = procurarTagPersistencia("pszcMun", pszDadosPersistencia);

      String pszxMun = procurarTagPersistencia("pszMunicipio", pszDadosPersistencia);

      String pszUF = procurarTagPersistencia("pszUF", pszDadosPersistencia);

      String pszCEP = procurarTagPersistencia("pszCEP", pszDadosPersistencia);

      String pszEmail = procurarTagPersistencia("pszEmail", pszDadosPersistencia);

      // xNome is written only when present, and must come right after the document number.
      if (!fnTaVazio(pszNome)) {
        strDest.append("<xNome>").append(pszNome).append("</xNome>");
      }
      // The enderDest block is written only when the street is present; the other address values
      // are then written even if empty, except CEP, which is optional inside the block.
      if (!fnTaVazio(pszxLgr))
      {
        strDest.append("<enderDest>")

        .append("<xLgr>").append(pszxLgr).append("</xLgr>")

        .append("<nro>").append(pszNro).append("</nro>")

        .append("<xBairro>").append(pszxBairro).append("</xBairro>")

        .append("<cMun>").append(pszcMun).append("</cMun>")

        .append("<xMun>").append(pszxMun).append("</xMun>")

        .append("<UF>").append(pszUF).append("</UF>");

        if (!fnTaVazio(pszCEP)) {
          strDest.append("<CEP>").append(pszCEP).append("</CEP>");
        }
        strDest.append("</enderDest>");
      }
      // indIEDest is always 9 here; no configured or supplied value can change it.
      strDest.append("<indIEDest>").append("9").append("</indIEDest>");

      // email is optional and closes the dest group after indIEDest.
      if (!fnTaVazio(pszEmail)) {
        strDest.append("<email>").append(pszEmail).append("</email>");
      }
      strDest.append("</dest>");

      pszRetorno = strDest.toString();
    }
    return pszRetorno;
  }

  /**
   * Returns one item's content as the prod group followed by the imposto group (plus the infAdProd
   * and lei elements that fnGerarImpostos places after imposto), both read from the same array.
   * Any item wrapper is added by the caller.
   */
  public String fnGerarDet(String[] pszDadosPersistencia, Context ctx)
  {
    String pszRetorno = "";

    pszRetorno = pszRetorno + fnGerarProd(pszDadosPersistencia, ctx);

    pszRetorno = pszRetorno + fnGerarImpostos(pszDadosPersistencia, ctx);

    return pszRetorno;
  }

  /**
   * Builds prod for one item from the array, with indTot from configuration and the layout version
   * deciding three extra tags. Optional values are omitted when empty; mandatory ones are written
   * even if empty. The rastro and comb sub-groups are appended last, before </prod>, only when
   * their marker entries are present.
   */
  public String fnGerarProd(String[] pszDadosPersistencia, Context ctx)
  {
    String strAux = "";
    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);

    StringBuffer strProd = new StringBuffer();

    String pszcProd = procurarTagPersistencia("pszCodigoItem", pszDadosPersistencia);

    String pszxProd = procurarTagPersistencia("pszDescricaoItem", pszDadosPersistencia);

    String pszNCM = procurarTagPersistencia("pszNCM", pszDadosPersistencia);

    String pszCEST = procurarTagPersistencia("pszCEST", pszDadosPersistencia);

    String pszCFOP = procurarTagPersistencia("pszCFOP", pszDadosPersistencia);

    String pszuCom = procurarTagPersistencia("pszUnidadeMedida", pszDadosPersistencia);

    String pszqCom = procurarTagPersistencia("pszQuantidade", pszDadosPersistencia);

    String pszvUnCom = procurarTagPersistencia("pszPrecoUnitario", pszDadosPersistencia);

    String pszvProd = procurarTagPersistencia("pszvProd", pszDadosPersistencia);

    String pszvDesc = procurarTagPersistencia("pszvDesc", pszDadosPersistencia);

    String pszvOutr = procurarTagPersistencia("pszvOutr", pszDadosPersistencia);

    String pszindTot = pesquisarValor("PROD\\indTot", 1, ctx);

    String pszCombustivel = procurarTagPersistencia("pszImpostoCombustivel", pszDadosPersistencia);

    String strRastro = procurarTagPersistencia("ConfRastro", pszDadosPersistencia);

    // Each taxable-unit value falls back to its commercial one when empty. For example, with no
    // pszuTrib, pszqTrib or pszvUnTrib supplied and uCom UN, qCom 2.0000 and vUnCom 5.00, the
    // output gets uTrib UN, qTrib 2.0000 and vUnTrib 5.00.
    String pszuTrib = procurarTagPersistencia("pszuTrib", pszDadosPersistencia);
    if (fnTaVazio(pszuTrib)) {
      pszuTrib = pszuCom;
    }
    String pszqTrib = procurarTagPersistencia("pszqTrib", pszDadosPersistencia);
    if (fnTaVazio(pszqTrib)) {
      pszqTrib = pszqCom;
    }
    String pszvUnTrib = procurarTagPersistencia("pszvUnTrib", pszDadosPersistencia);
    if (fnTaVazio(pszvUnTrib)) {
      pszvUnTrib = pszvUnCom;
    }
    strProd.append("<prod>").append("<cProd>").append(pszcProd).append("</cProd>");

    // cEAN is never left out: an empty code becomes a single space inside the element, and
    // cEANTrib below follows the same rule.
    String pszcEAN = procurarTagPersistencia("pszcEAN", pszDadosPersistencia);
    if (!fnTaVazio(pszcEAN))
      strProd.append("<cEAN>").append(pszcEAN).append("</cEAN>");
    else {
      strProd.append("<cEAN>").append(" ").append("</cEAN>");
    }

    // cBarra is optional and sits between cEAN and xProd.
    String pszcBarra = procurarTagPersistencia("pszcBarra", pszDadosPersistencia);
    if (!fnTaVazio(pszcBarra)) {
      strProd.append("<cBarra>").append(pszcBarra).append("</cBarra>");
    }
    strProd.append("<xProd>").append(pszxProd).append("</xProd>")

    .append("<NCM>").append(pszNCM).append("</NCM>");

    // CEST is optional and follows NCM.
    if (!fnTaVazio(pszCEST)) {
      strProd.append("<CEST>").append(pszCEST).append("</CEST>");
    }
    // indEscala, CNPJFab and cBenef exist only in layout 400 and later, and each is written only
    // when supplied; with version 310 all three are skipped even if present in the array.
    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      strAux = procurarTagPersistencia("pszindEscala", pszDadosPersistencia);
      if (!fnTaVazio(strAux)) {
        strProd.append("<indEscala>").append(strAux).append("</indEscala>");
      }
      strAux = procurarTagPersistencia("pszCNPJFab", pszDadosPersistencia);
      if (!fnTaVazio(strAux)) {
        strProd.append("<CNPJFab>").append(strAux).append("</CNPJFab>");
      }
      strAux = procurarTagPersistencia("pszcBenef", pszDadosPersistencia);
      if (!fnTaVazio(strAux)) {
        strProd.append("<cBenef>").append(strAux).append("</cBenef>");
      }
    }
    // CFOP through vProd are written unconditionally in this order, so empty values appear as
    // empty elements.
    strProd.append("<CFOP>").append(pszCFOP).append("</CFOP>")

    .append("<uCom>").append(pszuCom).append("</uCom>")

    .append("<qCom>").append(pszqCom).append("</qCom>")

    .append("<vUnCom>").append(pszvUnCom).append("</vUnCom>")

    .append("<vProd>").append(pszvProd).append("</vProd>");

    // Same single-space rule as cEAN, applied to cEANTrib.
    String pszcEANTrib = procurarTagPersistencia("pszcEANTrib", pszDadosPersistencia);
    if (!fnTaVazio(pszcEANTrib))
      strProd.append("<cEANTrib>").append(pszcEANTrib).append("</cEANTrib>");
    else {
      strProd.append("<cEANTrib>").append(" ").append("</cEANTrib>");
    }

    String pszcBarraTrib = procurarTagPersistencia("pszcBarraTrib", pszDadosPersistencia);
    if (!fnTaVazio(pszcBarraTrib)) {
      strProd.append("<cBarraTrib>").append(pszcBarraTrib).append("</cBarraTrib>");
    }
    strProd.append("<uTrib>").append(pszuTrib).append("</uTrib>")

    .append("<qTrib>").append(pszqTrib).append("</qTrib>")

    .append("<vUnTrib>").append(pszvUnTrib).append("</vUnTrib>");

    // vFrete is optional here, while vDesc and vOutro below are always written.
    String pszvFrete = procurarTagPersistencia("pszvFrete", pszDadosPersistencia);
    if (!fnTaVazio(pszvFrete)) {
      strProd.append("<vFrete>").append(pszvFrete).append("</vFrete>");
    }
    // vOutro takes its value from the entry named pszvOutr; indTot is the only prod value that
    // comes from configuration rather than the item array.
    strProd.append("<vDesc>").append(pszvDesc).append("</vDesc>")
    .append("<vOutro>").append(pszvOutr).append("</vOutro>")
    .append("<indTot>").append(pszindTot).append("</indTot>");

    // xPed and nItemPed are each optional and independent of each other.
    String pszxPed = procurarTagPersistencia("pszxPed", pszDadosPersistencia);
    if (!fnTaVazio(pszxPed)) {
      strProd.append("<xPed>").append(pszxPed).append("</xPed>");
    }
    String psznItemPed = procurarTagPersistencia("psznItemPed", pszDadosPersistencia);
    if (!fnTaVazio(psznItemPed)) {
      strProd.append("<nItemPed>").append(psznItemPed).append("</nItemPed>");
    }
    // Any non-empty ConfRastro entry triggers the rastro group; the entry's content is not
    // otherwise used. With a layout below 400 fnGerarRastro returns an empty string, so nothing is
    // added.
    if (!fnTaVazio(strRastro))
    {
      strAux = fnGerarRastro(pszDadosPersistencia, ctx);

      strProd.append(strAux);
    }

    // The comb group is added when pszImpostoCombustivel is non-empty, and its own values are then
    // read by fnGerarCombustivel from the same array.
    if (!fnTaVazio(pszCombustivel))
    {
      strAux = fnGerarCombustivel(pszDadosPersistencia, ctx);

      strProd.append(strAux);
    }

    strProd.append("</prod>");

    String pszRetorno = strProd.toString();

    return pszRetorno;
  }

  /**
   * Returns a rastro group from nLote, qLote, dFab and dVal, plus cAgreg when supplied, or an
   * empty string when the layout version is below 400. The four main values are written even if
   * empty.
   */
  public String fnGerarRastro(String[] pszDadosPersistencia, Context ctx)
  {
    String pszRetorno = "";
    StringBuffer strRastro = new StringBuffer();

    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);

    String strnLote = procurarTagPersistencia("nLote", pszDadosPersistencia);
    String strqLote = procurarTagPersistencia("qLote", pszDadosPersistencia);
    String strdFab = procurarTagPersistencia("dFab", pszDadosPersistencia);
    String strdVal = procurarTagPersistencia("dVal", pszDadosPersistencia);
    String strcAgreg = procurarTagPersistencia("cAgreg", pszDadosPersistencia);
    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      strRastro.append("<rastro>").append("<nLote>").append(strnLote).append("</nLote>").append("<qLote>").append(strqLote).append("</qLote>").append("<dFab>").append(strdFab).append("</dFab>").append("<dVal>").append(strdVal).append("</dVal>");

      // cAgreg is the only optional rastro value and must be the last child.
      if (!fnTaVazio(strcAgreg)) {
        strRastro.append("<cAgreg>").append(strcAgreg).append("</cAgreg>");
      }
      strRastro.append("</rastro>");

      pszRetorno = strRastro.toString();
    }

    return pszRetorno;
  }

  /**
   * Builds the comb group for one item. cProdANP and UFCons are always written; the version picks
   * either pMixGN (before 400) or descANP with pGLP, pGNn, pGNi and vPart (400 and later). CIDE
   * and encerrante are all-or-nothing groups.
   */
  public String fnGerarCombustivel(String[] pszDadosPersistencia, Context ctx)
  {
    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);

    StringBuffer strComb = new StringBuffer();
    String pszcProdANP = procurarTagPersistencia("COMBcProdANP", pszDadosPersistencia);
    String pszpMixGN = procurarTagPersistencia("COMBpMixGN", pszDadosPersistencia);
    String pszCODIF = procurarTagPersistencia("COMBCODIF", pszDadosPersistencia);
    String pszqTemp = procurarTagPersistencia("COMBqTemp", pszDadosPersistencia);
    String pszUFCons = procurarTagPersistencia("COMBUFCons", pszDadosPersistencia);
    String pszqBCProd = procurarTagPersistencia("COMBqBCProd", pszDadosPersistencia);
    String pszvAliqProd = procurarTagPersistencia("COMBvAliqProd", pszDadosPersistencia);
    String pszvCIDE = procurarTagPersistencia("COMBvCIDE", pszDadosPersistencia);
    String psznBico = procurarTagPersistencia("COMBnBico", pszDadosPersistencia);
    String psznBomba = procurarTagPersistencia("COMBnBomba", pszDadosPersistencia);
    String psznTanque = procurarTagPersistencia("COMBnTanque", pszDadosPersistencia);
    String pszvEncInicial = procurarTagPersistencia("COMBvEncInicial", pszDadosPersistencia);
    String pszvEncFinal = procurarTagPersistencia("COMBvEncFinal", pszDadosPersistencia);

    strComb.append("<comb>").append("<cProdANP>").append(pszcProdANP).append("</cProdANP>");
    // Before 400 only pMixGN may follow cProdANP, and only when supplied; the COMBdescANP and
    // related entries are not read at all in that case.
    if (Integer.parseInt(strVersaoNT) < 400)
    {
      if (!fnTaVazio(pszpMixGN)) {
        strComb.append("<pMixGN>").append(pszpMixGN).append("</pMixGN>");
      }
    }
    else {
      // descANP is written even when empty for layout 400 and later; the four percentage and part
      // values that follow are each optional.
      String pszdescANP = procurarTagPersistencia("COMBdescANP", pszDadosPersistencia);
      strComb.append("<descANP>").append(pszdescANP).append("</descANP>");

      String pszpGLP = procurarTagPersistencia("COMBpGLP", pszDadosPersistencia);
      if (!fnTaVazio(pszpGLP)) {
        strComb.append("<pGLP>").append(pszpGLP).append("</pGLP>");
      }
      String pszpGNn = procurarTagPersistencia("COMBpGNn", pszDadosPersistencia);
      if (!fnTaVazio(pszpGNn)) {
        strComb.append("<pGNn>").append(pszpGNn).append("</pGNn>");
      }
      String pszpGNi = procurarTagPersistencia("COMBpGNi", pszDadosPersistencia);
      if (!fnTaVazio(pszpGNi)) {
        strComb.append("<pGNi>").append(pszpGNi).append("</pGNi>");
      }
      String pszvPart = procurarTagPersistencia("COMBvPart", pszDadosPersistencia);
      if (!fnTaVazio(pszvPart)) {
        strComb.append("<vPart>").append(pszvPart).append("</vPart>");
      }
    }
    // CODIF and qTemp are each optional and come before the mandatory UFCons.
    if (!fnTaVazio(pszCODIF)) {
      strComb.append("<CODIF>").append(pszCODIF).append("</CODIF>");
    }
    if (!fnTaVazio(pszqTemp)) {
      strComb.append("<qTemp>").append(pszqTemp).append("</qTemp>");
    }
    strComb.append("<UFCons>").append(pszUFCons).append("</UFCons>");

    // CIDE is written only when qBCProd, vAliqProd and vCIDE are all present; if any one is empty
    // the whole group is dropped rather than written partially.
    if ((!fnTaVazio(pszvCIDE)) && (!fnTaVazio(pszqBCProd)) && (!fnTaVazio(pszvAliqProd)))
    {
      strComb.append("<CIDE>").append("<qBCProd>").append(pszqBCProd).append("</qBCProd>").append("<vAliqProd>").append(pszvAliqProd).append("</vAliqProd>").append("<vCIDE>").append(pszvCIDE).append("</vCIDE>").append("</CIDE>");
    }

    // encerrante needs nBico, nTanque, vEncIni and vEncFin all present; nBomba is optional and,
    // when present, sits between nBico and nTanque.
    if ((!fnTaVazio(psznBico)) && (!fnTaVazio(psznTanque)) && (!fnTaVazio(pszvEncInicial)) && (!fnTaVazio(pszvEncFinal)))
    {
      strComb.append("<encerrante>").append("<nBico>").append(psznBico).append("</nBico>");

      if (!fnTaVazio(psznBomba)) {
        strComb.append("<nBomba>").append(psznBomba).append("</nBomba>");
      }
      strComb.append("<nTanque>").append(psznTanque).append("</nTanque>").append("<vEncIni>").append(pszvEncInicial).append("</vEncIni>").append("<vEncFin>").append(pszvEncFinal).append("</vEncFin>").append("</encerrante>");
    }

    strComb.append("</comb>");

    String pszRetorno = strComb.toString();

    return pszRetorno;
  }

  /**
   * Builds imposto for one item, then appends after </imposto> the optional infAdProd and the
   * three lei elements, so the result is several sibling elements, not one. The ICMS and ISSQN
   * branches exclude each other, PIS and COFINS are wrapped here, and under layout 400 and later
   * the item's FCP values are also summarised as text in infAdProd.
   */
  private String fnGerarImpostos(String[] pszDadosPersistencia, Context ctx)
  {
    StringBuffer strImposto = new StringBuffer();
    strImposto.append("<imposto>");

    // vTotTrib, when supplied, must be the first child of imposto.
    String pszvTotTrib = procurarTagPersistencia("LeiImpostovTotTrib", pszDadosPersistencia);
    if (!fnTaVazio(pszvTotTrib)) {
      strImposto.append("<vTotTrib>").append(pszvTotTrib).append("</vTotTrib>");
    }
    String pszRetorno = "";

    // A non-empty pszImpostoICMS selects the ICMS branch; an unknown ICMS variant still yields an
    // empty <ICMS></ICMS> pair because the wrapper is written regardless of what fnTratarICMS
    // returns. With pszImpostoICMS empty the item is treated as ISSQN instead, and fnTratarISSQN
    // supplies its own wrapper.
    String pszImpostoICMS = procurarTagPersistencia("pszImpostoICMS", pszDadosPersistencia);
    if (!fnTaVazio(pszImpostoICMS)) {
      pszRetorno = fnTratarICMS(pszDadosPersistencia, ctx);
      strImposto.append("<ICMS>").append(pszRetorno).append("</ICMS>");
    }
    else
    {
      pszRetorno = fnTratarISSQN(pszDadosPersistencia);
      strImposto.append(pszRetorno);
    }

    // fnTratarPIS returns an empty string for an unknown or missing variant, and then the PIS
    // wrapper is skipped entirely; COFINS below follows the same rule.
    pszRetorno = fnTratarPIS(pszDadosPersistencia);
    if (!fnTaVazio(pszRetorno)) {
      strImposto.append("<PIS>").append(pszRetorno).append("</PIS>");
    }
    // The PISST and COFINSST builders add their own wrapper tags, unlike PIS and COFINS; the
    // layout puts PISST between PIS and COFINS.
    String pszPISST = procurarTagPersistencia("pszImpostoPISST", pszDadosPersistencia);
    if (!fnTaVazio(pszPISST))
    {
      pszRetorno = fnGerarPISST(pszDadosPersistencia);
      strImposto.append(pszRetorno);
    }
    pszRetorno = fnTratarCOFINS(pszDadosPersistencia);
    if (!fnTaVazio(pszRetorno)) {
      strImposto.append("<COFINS>").append(pszRetorno).append("</COFINS>");
    }
    String pszCOFINSST = procurarTagPersistencia("pszImpostoCOFINSST", pszDadosPersistencia);
    if (!fnTaVazio(pszCOFINSST))
    {
      pszRetorno = fnGerarCOFINSST(pszDadosPersistencia);
      strImposto.append(pszRetorno);
    }
    // imposto is closed here so that infAdProd and the lei elements below come after it rather
    // than inside it.
    strImposto.append("</imposto>");
    String strFCP = "";

    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);
    // Builds a plain-text summary of the item's FCP values for layout 400 and later; each present
    // value adds a label and its value, in a fixed order.
    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String strvBCFCP = procurarTagPersistencia("ICMSvBCFCP", pszDadosPersistencia);
      if (!fnTaVazio(strvBCFCP))
        strFCP = strFCP + "vBCFCP: " + strvBCFCP;
      String strpFCP = procurarTagPersistencia("ICMSpFCP", pszDadosPersistencia);
      if (!fnTaVazio(strpFCP))
        strFCP = strFCP + " pFCP: " + strpFCP;
      String strvFCP = procurarTagPersistencia("ICMSvFCP", pszDadosPersistencia);
      if (!fnTaVazio(strvFCP))
        strFCP = strFCP + " vFCP: " + strvFCP;
      String strvBCFCPST = procurarTagPersistencia("ICMSvBCFCPST", pszDadosPersistencia);
      if (!fnTaVazio(strvBCFCPST))
        strFCP = strFCP + " vBCFCPST: " + strvBCFCPST;
      String strpFCPST = procurarTagPersistencia("ICMSpFCPST", pszDadosPersistencia);
      if (!fnTaVazio(strpFCPST))
        strFCP = strFCP + " pFCPST: " + strpFCPST;
      String strvFCPST = procurarTagPersistencia("ICMSvFCPST", pszDadosPersistencia);
      if (!fnTaVazio(strvFCPST))
        strFCP = strFCP + " vFCPST: " + strvFCPST;
      // Each label after the first begins with a space, so trimming removes the leading space when
      // vBCFCP is absent. For example, pFCP 2.00 and vFCP 3.00 alone give " pFCP: 2.00 vFCP:
      // 3.00", trimmed to "pFCP: 2.00 vFCP: 3.00".
      strFCP = strFCP.trim();
    }

    // With both texts present the FCP summary follows the supplied text after a semicolon, for
    // example "Obs; pFCP: 2.00"; with only the summary it becomes the whole infAdProd, and with
    // neither the element is omitted.
    String pszinfAdProd = procurarTagPersistencia("LeiImpostoinfAdProd", pszDadosPersistencia);
    if (!fnTaVazio(pszinfAdProd)) {
      strImposto.append("<infAdProd>");
      strImposto.append(pszinfAdProd);
      if (!fnTaVazio(strFCP))
        strImposto.append("; ").append(strFCP);
      strImposto.append("</infAdProd>");
    }
    else if (!fnTaVazio(strFCP))
    {
      strImposto.append("<infAdProd>").append(strFCP).append("</infAdProd>");
    }

    // Each lei element is optional and independent, and they come after infAdProd in the order
    // federal, estadual, municipal.
    String strAux = procurarTagPersistencia("LeiImpostoFederal", pszDadosPersistencia);
    if (!fnTaVazio(strAux)) {
      strImposto.append("<leiImpostoFederal>").append(strAux).append("</leiImpostoFederal>");
    }
    strAux = procurarTagPersistencia("LeiImpostoEstadual", pszDadosPersistencia);
    if (!fnTaVazio(strAux)) {
      strImposto.append("<leiImpostoEstadual>").append(strAux).append("</leiImpostoEstadual>");
    }
    strAux = procurarTagPersistencia("LeiImpostoMunicipal", pszDadosPersistencia);
    if (!fnTaVazio(strAux)) {
      strImposto.append("<leiImpostoMunicipal>").append(strAux).append("</leiImpostoMunicipal>");
    }
    return strImposto.toString();
  }

  /**
   * Chooses the ICMS builder from the exact text of pszImpostoICMS, one branch per variant name,
   * seventeen in all. The comparison is case-sensitive, and a name matching none of them returns
   * an empty string. Only the variants whose builders check the layout version receive the
   * Context.
   */
  public String fnTratarICMS(String[] pszDadosPersistencia, Context ctx)
  {
    String pszRetorno = "";
    String pszImposto = procurarTagPersistencia("pszImpostoICMS", pszDadosPersistencia);
    if (pszImposto.equals("ICMS00"))
    {
      pszRetorno = fnGerarICMS00(pszDadosPersistencia, ctx);
    } else if (pszImposto.equals("ICMS10"))
    {
      pszRetorno = fnGerarICMS10(pszDadosPersistencia, ctx);
    } else if (pszImposto.equals("ICMS20"))
    {
      pszRetorno = fnGerarICMS20(pszDadosPersistencia, ctx);
    } else if (pszImposto.equals("ICMS30"))
    {
      pszRetorno = fnGerarICMS30(pszDadosPersistencia, ctx);
    } else if (pszImposto.equals("ICMS40"))
    {
      pszRetorno = fnGerarICMS40(pszDadosPersistencia);
    } else if (pszImposto.equals("ICMS51"))
    {
      pszRetorno = fnGerarICMS51(pszDadosPersistencia, ctx);
    } else if (pszImposto.equals("ICMS60"))
    {
      pszRetorno = fnGerarICMS60(pszDadosPersistencia, ctx);
    } else if (pszImposto.equals("ICMS70"))
    {
      pszRetorno = fnGerarICMS70(pszDadosPersistencia, ctx);
    } else if (pszImposto.equals("ICMS90"))
    {
      pszRetorno = fnGerarICMS90(pszDadosPersistencia, ctx);
    } else if (pszImposto.equals("ICMSPart"))
    {
      pszRetorno = fnGerarICMSPart(pszDadosPersistencia);
    } else if (pszImposto.equals("ICMSST"))
    {
      pszRetorno = fnGerarICMSST(pszDadosPersistencia);
    } else if (pszImposto.equals("ICMSSN101"))
    {
      pszRetorno = fnGerarICMSSN101(pszDadosPersistencia);
    } else if (pszImposto.equals("ICMSSN102"))
    {
      pszRetorno = fnGerarICMSSN102(pszDadosPersistencia);
    } else if (pszImposto.equals("ICMSSN201"))
    {
      pszRetorno = fnGerarICMSSN201(pszDadosPersistencia, ctx);
    } else if (pszImposto.equals("ICMSSN202"))
    {
      pszRetorno = fnGerarICMSSN202(pszDadosPersistencia, ctx);
    } else if (pszImposto.equals("ICMSSN500"))
    {
      pszRetorno = fnGerarICMSSN500(pszDadosPersistencia, ctx);
    } else if (pszImposto.equals("ICMSSN900"))
    {
      pszRetorno = fnGerarICMSSN900(pszDadosPersistencia, ctx);
    }

    return pszRetorno;
  }

  /**
   * Builds ICMS00: orig, CST, modBC, vBC, pICMS and vICMS are always written, even if empty,
   * followed by the FCP pair for layout 400 and later.
   */
  public String fnGerarICMS00(String[] pszDadosPersistencia, Context ctx)
  {
    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);

    StringBuffer strICMS00 = new StringBuffer();
    String pszorig = procurarTagPersistencia("ICMSorig", pszDadosPersistencia);
    String pszCST = procurarTagPersistencia("ICMSCST", pszDadosPersistencia);
    String pszmodBC = procurarTagPersistencia("ICMSModBC", pszDadosPersistencia);
    String pszvBC = procurarTagPersistencia("ICMSvBC", pszDadosPersistencia);
    String pszpICMS = procurarTagPersistencia("ICMSpICMS", pszDadosPersistencia);
    String pszvICMS = procurarTagPersistencia("ICMSvICMS", pszDadosPersistencia);

    strICMS00.append("<ICMS00>")
    .append("<orig>").append(pszorig).append("</orig>")
    .append("<CST>").append(pszCST).append("</CST>")
    .append("<modBC>").append(pszmodBC).append("</modBC>")
    .append("<vBC>").append(pszvBC).append("</vBC>")
    .append("<pICMS>").append(pszpICMS).append("</pICMS>")
    .append("<vICMS>").append(pszvICMS).append("</vICMS>");
    // pFCP and vFCP are written only together; with just one of them supplied, neither appears.
    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszpFCP = procurarTagPersistencia("ICMSpFCP", pszDadosPersistencia);
      String pszvFCP = procurarTagPersistencia("ICMSvFCP", pszDadosPersistencia);
      if ((!fnTaVazio(pszpFCP)) && (!fnTaVazio(pszvFCP))) {
        strICMS00.append("<pFCP>").append(pszpFCP).append("</pFCP>").append("<vFCP>").append(pszvFCP).append("</vFCP>");
      }
    }

    strICMS00.append("</ICMS00>");

    String pszRetorno = strICMS00.toString();

    return pszRetorno;
  }

  /**
   * Builds ICMS10 as the own-ICMS part, then the ST part. For layout 400 and later each FCP and
   * FCPST tag is written on its own when supplied, unlike the all-or-nothing groups in ICMS20 and
   * ICMS90.
   */
  public String fnGerarICMS10(String[] pszDadosPersistencia, Context ctx)
  {
    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);

    StringBuffer strICMS10 = new StringBuffer();
    String pszorig = procurarTagPersistencia("ICMSorig", pszDadosPersistencia);
    String pszCST = procurarTagPersistencia("ICMSCST", pszDadosPersistencia);
    String pszmodBC = procurarTagPersistencia("ICMSModBC", pszDadosPersistencia);
    String pszvBC = procurarTagPersistencia("ICMSvBC", pszDadosPersistencia);
    String pszpICMS = procurarTagPersistencia("ICMSpICMS", pszDadosPersistencia);
    String pszvICMS = procurarTagPersistencia("ICMSvICMS", pszDadosPersistencia);
    String pszmodBCST = procurarTagPersistencia("ICMSModBCST", pszDadosPersistencia);
    String pszpMVAST = procurarTagPersistencia("ICMSpMVAST", pszDadosPersistencia);
    String pszpRedBCST = procurarTagPersistencia("ICMSpRedBCST", pszDadosPersistencia);
    String pszvBCST = procurarTagPersistencia("ICMSvBCST", pszDadosPersistencia);
    String pszpICMSST = procurarTagPersistencia("ICMSpICMSST", pszDadosPersistencia);
    String pszvICMSST = procurarTagPersistencia("ICMSvICMSST", pszDadosPersistencia);

    strICMS10.append("<ICMS10>").append("<orig>").append(pszorig).append("</orig>").append("<CST>").append(pszCST).append("</CST>").append("<modBC>").append(pszmodBC).append("</modBC>").append("<vBC>").append(pszvBC).append("</vBC>").append("<pICMS>").append(pszpICMS).append("</pICMS>")

    .append("<vICMS>").append(pszvICMS).append("</vICMS>");
    // vBCFCP, pFCP and vFCP sit between vICMS and modBCST, and each is checked on its own.
    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszvBCFCP = procurarTagPersistencia("ICMSvBCFCP", pszDadosPersistencia);
      if (!fnTaVazio(pszvBCFCP)) {
        strICMS10.append("<vBCFCP>").append(pszvBCFCP).append("</vBCFCP>");
      }
      String pszpFCP = procurarTagPersistencia("ICMSpFCP", pszDadosPersistencia);
      if (!fnTaVazio(pszpFCP)) {
        strICMS10.append("<pFCP>").append(pszpFCP).append("</pFCP>");
      }
      String pszvFCP = procurarTagPersistencia("ICMSvFCP", pszDadosPersistencia);
      if (!fnTaVazio(pszvFCP)) {
        strICMS10.append("<vFCP>").append(pszvFCP).append("</vFCP>");
      }

    }

    // modBCST, vBCST, pICMSST and vICMSST are always written; pMVAST and pRedBCST are optional and
    // keep their place between modBCST and vBCST.
    strICMS10.append("<modBCST>").append(pszmodBCST).append("</modBCST>");
    if (!fnTaVazio(pszpMVAST))
    {
      strICMS10.append("<pMVAST>").append(pszpMVAST).append("</pMVAST>");
    }
    if (!fnTaVazio(pszpRedBCST)) {
      strICMS10.append("<pRedBCST>").append(pszpRedBCST).append("</pRedBCST>");
    }
    strICMS10.append("<vBCST>").append(pszvBCST).append("</vBCST>")

    .append("<pICMSST>").append(pszpICMSST).append("</pICMSST>")

    .append("<vICMSST>").append(pszvICMSST).append("</vICMSST>");
    // The FCPST tags follow vICMSST and, like the FCP tags above, are each written only when
    // supplied.
    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszvBCFCPST = procurarTagPersistencia("ICMSvBCFCPST", pszDadosPersistencia);
      if (!fnTaVazio(pszvBCFCPST)) {
        strICMS10.append("<vBCFCPST>").append(pszvBCFCPST).append("</vBCFCPST>");
      }
      String pszpFCPST = procurarTagPersistencia("ICMSpFCPST", pszDadosPersistencia);
      if (!fnTaVazio(pszpFCPST)) {
        strICMS10.append("<pFCPST>").append(pszpFCPST).append("</pFCPST>");
      }
      String pszvFCPST = procurarTagPersistencia("ICMSvFCPST", pszDadosPersistencia);
      if (!fnTaVazio(pszvFCPST)) {
        strICMS10.append("<vFCPST>").append(pszvFCPST).append("</vFCPST>");
      }

    }

    strICMS10.append("</ICMS10>");

    String pszRetorno = strICMS10.toString();

    return pszRetorno;
  }

  /**
   * Builds ICMS20, where pRedBC is always written between modBC and vBC. After the core values
   * come the optional FCP triple and the optional deson pair.
   */
  public String fnGerarICMS20(String[] pszDadosPersistencia, Context ctx)
  {
    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);

    StringBuffer strICMS20 = new StringBuffer();
    String pszorig = procurarTagPersistencia("ICMSorig", pszDadosPersistencia);
    String pszCST = procurarTagPersistencia("ICMSCST", pszDadosPersistencia);

    String pszmodBC = procurarTagPersistencia("ICMSModBC", pszDadosPersistencia);
    String pszpRedBC = procurarTagPersistencia("ICMSpRedBC", pszDadosPersistencia);
    String pszvBC = procurarTagPersistencia("ICMSvBC", pszDadosPersistencia);
    String pszpICMS = procurarTagPersistencia("ICMSpICMS", pszDadosPersistencia);
    String pszvICMS = procurarTagPersistencia("ICMSvICMS", pszDadosPersistencia);

    strICMS20.append("<ICMS20>")

    .append("<orig>").append(pszorig).append("</orig>")
    .append("<CST>").append(pszCST).append("</CST>")
    .append("<modBC>").append(pszmodBC).append("</modBC>")
    .append("<pRedBC>").append(pszpRedBC).append("</pRedBC>")
    .append("<vBC>").append(pszvBC).append("</vBC>")
    .append("<pICMS>").append(pszpICMS).append("</pICMS>")
    .append("<vICMS>").append(pszvICMS).append("</vICMS>");

    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszvBCFCP = procurarTagPersistencia("ICMSvBCFCP", pszDadosPersistencia);
      String pszpFCP = procurarTagPersistencia("ICMSpFCP", pszDadosPersistencia);
      String pszvFCP = procurarTagPersistencia("ICMSvFCP", pszDadosPersistencia);
      // vBCFCP, pFCP and vFCP must all be present; if any is empty, all three are left out.
      if ((!fnTaVazio(pszvBCFCP)) && (!fnTaVazio(pszpFCP)) && (!fnTaVazio(pszvFCP))) {
        strICMS20.append("<vBCFCP>").append(pszvBCFCP).append("</vBCFCP>").append("<pFCP>").append(pszpFCP).append("</pFCP>").append("<vFCP>").append(pszvFCP).append("</vFCP>");
      }
    }

    String pszvICMSDeson = procurarTagPersistencia("ICMSvICMSDeson", pszDadosPersistencia);

    String pszmotDesICMS = procurarTagPersistencia("ICMSmotDesICMS", pszDadosPersistencia);
    // vICMSDeson and motDesICMS are written only as a pair; the same rule holds in ICMS30, 40, 70
    // and 90.
    if ((!fnTaVazio(pszvICMSDeson)) && (!fnTaVazio(pszmotDesICMS))) {
      strICMS20.append("<vICMSDeson>").append(pszvICMSDeson).append("</vICMSDeson>").append("<motDesICMS>").append(pszmotDesICMS).append("</motDesICMS>");
    }

    strICMS20.append("</ICMS20>");

    String pszRetorno = strICMS20.toString();

    return pszRetorno;
  }

  /**
   * Builds ICMS30, which has no own-ICMS values: orig and CST are followed directly by the ST
   * part, each FCPST tag on its own under layout 400 and later, and then the deson pair.
   */
  public String fnGerarICMS30(String[] pszDadosPersistencia, Context ctx)
  {
    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);
    StringBuffer strICMS30 = new StringBuffer();
    String pszorig = procurarTagPersistencia("ICMSorig", pszDadosPersistencia);
    String pszCST = procurarTagPersistencia("ICMSCST", pszDadosPersistencia);
    String pszmodBCST = procurarTagPersistencia("ICMSModBCST", pszDadosPersistencia);
    String pszpMVAST = procurarTagPersistencia("ICMSpMVAST", pszDadosPersistencia);
    String pszpRedBCST = procurarTagPersistencia("ICMSpRedBCST", pszDadosPersistencia);
    String pszvBCST = procurarTagPersistencia("ICMSvBCST", pszDadosPersistencia);
    String pszpICMSST = procurarTagPersistencia("ICMSpICMSST", pszDadosPersistencia);
    String pszvICMSST = procurarTagPersistencia("ICMSvICMSST", pszDadosPersistencia);
    String pszvICMSDeson = procurarTagPersistencia("ICMSvICMSDeson", pszDadosPersistencia);
    String pszmotDesICMS = procurarTagPersistencia("ICMSmotDesICMS", pszDadosPersistencia);

    strICMS30.append("<ICMS30>")
    .append("<orig>").append(pszorig).append("</orig>")
    .append("<CST>").append(pszCST).append("</CST>")
    .append("<modBCST>").append(pszmodBCST).append("</modBCST>");
    if (!fnTaVazio(pszpMVAST)) {
      strICMS30.append("<pMVAST>").append(pszpMVAST).append("</pMVAST>");
    }
    if (!fnTaVazio(pszpRedBCST)) {
      strICMS30.append("<pRedBCST>").append(pszpRedBCST).append("</pRedBCST>");
    }
    strICMS30.append("<vBCST>").append(pszvBCST).append("</vBCST>")
    .append("<pICMSST>").append(pszpICMSST).append("</pICMSST>")
    .append("<vICMSST>").append(pszvICMSST).append("</vICMSST>");
    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszvBCFCPST = procurarTagPersistencia("ICMSvBCFCPST", pszDadosPersistencia);
      if (!fnTaVazio(pszvBCFCPST)) {
        strICMS30.append("<vBCFCPST>").append(pszvBCFCPST).append("</vBCFCPST>");
      }
      String pszpFCPST = procurarTagPersistencia("ICMSpFCPST", pszDadosPersistencia);
      if (!fnTaVazio(pszpFCPST)) {
        strICMS30.append("<pFCPST>").append(pszpFCPST).append("</pFCPST>");
      }
      String pszvFCPST = procurarTagPersistencia("ICMSvFCPST", pszDadosPersistencia);
      if (!fnTaVazio(pszvFCPST)) {
        strICMS30.append("<vFCPST>").append(pszvFCPST).append("</vFCPST>");
      }
    }
    if ((!fnTaVazio(pszvICMSDeson)) && (!fnTaVazio(pszmotDesICMS))) {
      strICMS30.append("<vICMSDeson>").append(pszvICMSDeson).append("</vICMSDeson>").append("<motDesICMS>").append(pszmotDesICMS).append("</motDesICMS>");
    }
    strICMS30.append("</ICMS30>");

    String pszRetorno = strICMS30.toString();

    return pszRetorno;
  }

  /**
   * Builds ICMS40 from orig and CST plus the optional deson pair; it has no version-dependent
   * parts, which is why it takes no Context.
   */
  public String fnGerarICMS40(String[] pszDadosPersistencia)
  {
    StringBuffer strICMS40 = new StringBuffer();
    String pszorig = procurarTagPersistencia("ICMSorig", pszDadosPersistencia);
    String pszCST = procurarTagPersistencia("ICMSCST", pszDadosPersistencia);

    strICMS40.append("<ICMS40>").append("<orig>").append(pszorig).append("</orig>").append("<CST>").append(pszCST).append("</CST>");

    String pszvICMSDeson = procurarTagPersistencia("ICMSvICMSDeson", pszDadosPersistencia);

    String pszmotDesICMS = procurarTagPersistencia("ICMSmotDesICMS", pszDadosPersistencia);
    if ((!fnTaVazio(pszvICMSDeson)) && (!fnTaVazio(pszmotDesICMS))) {
      strICMS40.append("<vICMSDeson>").append(pszvICMSDeson).append("</vICMSDeson>").append("<motDesICMS>").append(pszmotDesICMS).append("</motDesICMS>");
    }

    strICMS40.append("</ICMS40>");

    String pszRetorno = strICMS40.toString();

    return pszRetorno;
  }

  /**
   * Builds ICMS51, where every value after CST is optional and written only when supplied, in a
   * fixed order ending with vICMS. Under layout 400 and later each FCP tag is added on its own.
   */
  public String fnGerarICMS51(String[] pszDadosPersistencia, Context ctx)
  {
    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);

    StringBuffer strICMS51 = new StringBuffer();
    String pszorig = procurarTagPersistencia("ICMSorig", pszDadosPersistencia);
    String pszCST = procurarTagPersistencia("ICMSCST", pszDadosPersistencia);
    String pszmodBC = procurarTagPersistencia("ICMSModBC", pszDadosPersistencia);
    String pszpRedBC = procurarTagPersistencia("ICMSpRedBC", pszDadosPersistencia);
    String pszvBC = procurarTagPersistencia("ICMSvBC", pszDadosPersistencia);
    String pszpICMS = procurarTagPersistencia("ICMSpICMS", pszDadosPersistencia);
    String pszvICMSOp = procurarTagPersistencia("ICMSvICMSOp", pszDadosPersistencia);
    String pszpDif = procurarTagPersistencia("ICMSpDif", pszDadosPersistencia);
    String pszvICMSDif = procurarTagPersistencia("ICMSvICMSDif", pszDadosPersistencia);
    String pszvICMS = procurarTagPersistencia("ICMSvICMS", pszDadosPersistencia);

    strICMS51.append("<ICMS51>").append("<orig>").append(pszorig).append("</orig>").append("<CST>").append(pszCST).append("</CST>");

    if (!fnTaVazio(pszmodBC)) {
      strICMS51.append("<modBC>").append(pszmodBC).append("</modBC>");
    }
    if (!fnTaVazio(pszpRedBC)) {
      strICMS51.append("<pRedBC>").append(pszpRedBC).append("</pRedBC>");
    }
    if (!fnTaVazio(pszvBC)) {
      strICMS51.append("<vBC>").append(pszvBC).append("</vBC>");
    }
    if (!fnTaVazio(pszpICMS)) {
      strICMS51.append("<pICMS>").append(pszpICMS).append("</pICMS>");
    }
    if (!fnTaVazio(pszvICMSOp)) {
      strICMS51.append("<vICMSOp>").append(pszvICMSOp).append("</vICMSOp>");
    }
    if (!fnTaVazio(pszpDif)) {
      strICMS51.append("<pDif>").append(pszpDif).append("</pDif>");
    }
    if (!fnTaVazio(pszvICMSDif)) {
      strICMS51.append("<vICMSDif>").append(pszvICMSDif).append("</vICMSDif>");
    }
    if (!fnTaVazio(pszvICMS)) {
      strICMS51.append("<vICMS>").append(pszvICMS).append("</vICMS>");
    }
    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszvBCFCP = procurarTagPersistencia("ICMSvBCFCP", pszDadosPersistencia);
      if (!fnTaVazio(pszvBCFCP)) {
        strICMS51.append("<vBCFCP>").append(pszvBCFCP).append("</vBCFCP>");
      }
      String pszpFCP = procurarTagPersistencia("ICMSpFCP", pszDadosPersistencia);
      if (!fnTaVazio(pszpFCP)) {
        strICMS51.append("<pFCP>").append(pszpFCP).append("</pFCP>");
      }
      String pszvFCP = procurarTagPersistencia("ICMSvFCP", pszDadosPersistencia);
      if (!fnTaVazio(pszvFCP)) {
        strICMS51.append("<vFCP>").append(pszvFCP).append("</vFCP>");
      }
    }
    strICMS51.append("</ICMS51>");

    String pszRetorno = strICMS51.toString();

    return pszRetorno;
  }

  /**
   * Builds ICMS60 with the optional retained-ST block, followed by the 400-and-later FCPSTRet
   * triple and the four effective-value tags.
   */
  public String fnGerarICMS60(String[] pszDadosPersistencia, Context ctx)
  {
    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);
    StringBuffer strICMS60 = new StringBuffer();
    String pszorig = procurarTagPersistencia("ICMSorig", pszDadosPersistencia);
    String pszCST = procurarTagPersistencia("ICMSCST", pszDadosPersistencia);

    strICMS60.append("<ICMS60>").append("<orig>").append(pszorig).append("</orig>").append("<CST>").append(pszCST).append("</CST>");
    String strAux = "";
    String pszvBCSTRet = procurarTagPersistencia("ICMSvBCSTRet", pszDadosPersistencia);
    String pszvICMSSTRet = procurarTagPersistencia("ICMSvICMSSTRet", pszDadosPersistencia);
    // The retained block needs both vBCSTRet and vICMSSTRet; without either one, pST and
    // vICMSSubstituto are skipped too, even if supplied.
    if ((!fnTaVazio(pszvBCSTRet)) && (!fnTaVazio(pszvICMSSTRet)))
    {
      strICMS60.append("<vBCSTRet>").append(pszvBCSTRet).append("</vBCSTRet>");
      // Inside the retained block, pST is written for layout 400 and later even when empty,
      // between vBCSTRet and vICMSSubstituto.
      if (Integer.parseInt(strVersaoNT) >= 400)
      {
        String pszpST = procurarTagPersistencia("ICMSpST", pszDadosPersistencia);
        strICMS60.append("<pST>").append(pszpST).append("</pST>");
      }
      // vICMSSubstituto is optional and must precede vICMSSTRet.
      strAux = procurarTagPersistencia("ICMSvICMSSubstituto", pszDadosPersistencia);
      if (!fnTaVazio(strAux)) {
        strICMS60.append("<vICMSSubstituto>").append(strAux).append("</vICMSSubstituto>");
      }

      strICMS60.append("<vICMSSTRet>").append(pszvICMSSTRet).append("</vICMSSTRet>");
    }
    // The FCPSTRet values and the effective values are checked apart from the retained block, so
    // they can appear even when vBCSTRet is absent.
    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszvBCFCPSTRet = procurarTagPersistencia("ICMSvBCFCPSTRet", pszDadosPersistencia);
      String pszpFCPSTRet = procurarTagPersistencia("ICMSpFCPSTRet", pszDadosPersistencia);
      String pszvFCPSTRet = procurarTagPersistencia("ICMSvFCPSTRet", pszDadosPersistencia);
      if ((!fnTaVazio(pszvBCFCPSTRet)) && (!fnTaVazio(pszpFCPSTRet)) && (!fnTaVazio(pszvFCPSTRet))) {
        strICMS60.append("<vBCFCPSTRet>").append(pszvBCFCPSTRet).append("</vBCFCPSTRet>").append("<pFCPSTRet>").append(pszpFCPSTRet).append("</pFCPSTRet>").append("<vFCPSTRet>").append(pszvFCPSTRet).append("</vFCPSTRet>");
      }

      String strpRedBCEfet = procurarTagPersistencia("ICMSpRedBCEfet", pszDadosPersistencia);
      String strvBCEfet = procurarTagPersistencia("ICMSvBCEfet", pszDadosPersistencia);
      String strpICMSEfet = procurarTagPersistencia("ICMSpICMSEfet", pszDadosPersistencia);
      String strvICMSEfet = procurarTagPersistencia("ICMSvICMSEfet", pszDadosPersistencia);
      // pRedBCEfet, vBCEfet, pICMSEfet and vICMSEfet are all-or-nothing: three out of four present
      // gives none of them.
      if ((!fnTaVazio(strpRedBCEfet)) && (!fnTaVazio(strvBCEfet)) && (!fnTaVazio(strpICMSEfet)) && (!fnTaVazio(strvICMSEfet)))
      {
        strICMS60.append("<pRedBCEfet>").append(strpRedBCEfet).append("</pRedBCEfet>")

        .append("<vBCEfet>").append(strvBCEfet).append("</vBCEfet>")

        .append("<pICMSEfet>").append(strpICMSEfet).append("</pICMSEfet>")

        .append("<vICMSEfet>").append(strvICMSEfet).append("</vICMSEfet>");
      }
    }
    strICMS60.append("</ICMS60>");

    String pszRetorno = strICMS60.toString();

    return pszRetorno;
  }

  /**
   * Builds ICMS70 as the full own-ICMS part with pRedBC, then FCP, then the ST part, then FCPST,
   * then the deson pair. Core values are always written; each FCP and FCPST tag is written on its
   * own when supplied.
   */
  public String fnGerarICMS70(String[] pszDadosPersistencia, Context ctx)
  {
    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);
    StringBuffer strICMS70 = new StringBuffer();
    String pszorig = procurarTagPersistencia("ICMSorig", pszDadosPersistencia);
    String pszCST = procurarTagPersistencia("ICMSCST", pszDadosPersistencia);

    String pszmodBC = procurarTagPersistencia("ICMSModBC", pszDadosPersistencia);
    String pszpRedBC = procurarTagPersistencia("ICMSpRedBC", pszDadosPersistencia);
    String pszvBC = procurarTagPersistencia("ICMSvBC", pszDadosPersistencia);
    String pszpICMS = procurarTagPersistencia("ICMSpICMS", pszDadosPersistencia);
    String pszvICMS = procurarTagPersistencia("ICMSvICMS", pszDadosPersistencia);
    String pszmodBCST = procurarTagPersistencia("ICMSModBCST", pszDadosPersistencia);
    String pszpMVAST = procurarTagPersistencia("ICMSpMVAST", pszDadosPersistencia);
    String pszpRedBCST = procurarTagPersistencia("ICMSpRedBCST", pszDadosPersistencia);
    String pszvBCST = procurarTagPersistencia("ICMSvBCST", pszDadosPersistencia);
    String pszpICMSST = procurarTagPersistencia("ICMSpICMSST", pszDadosPersistencia);
    String pszvICMSST = procurarTagPersistencia("ICMSvICMSST", pszDadosPersistencia);
    String pszvICMSDeson = procurarTagPersistencia("ICMSvICMSDeson", pszDadosPersistencia);

    String pszmotDesICMS = procurarTagPersistencia("ICMSmotDesICMS", pszDadosPersistencia);

    strICMS70.append("<ICMS70>")

    .append("<orig>").append(pszorig).append("</orig>")
    .append("<CST>").append(pszCST).append("</CST>")
    .append("<modBC>").append(pszmodBC).append("</modBC>")
    .append("<pRedBC>").append(pszpRedBC).append("</pRedBC>")
    .append("<vBC>").append(pszvBC).append("</vBC>")
    .append("<pICMS>").append(pszpICMS).append("</pICMS>")
    .append("<vICMS>").append(pszvICMS).append("</vICMS>");

    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszvBCFCP = procurarTagPersistencia("ICMSvBCFCP", pszDadosPersistencia);
      if (!fnTaVazio(pszvBCFCP)) {
        strICMS70.append("<vBCFCP>").append(pszvBCFCP).append("</vBCFCP>");
      }
      String pszpFCP = procurarTagPersistencia("ICMSpFCP", pszDadosPersistencia);
      if (!fnTaVazio(pszpFCP)) {
        strICMS70.append("<pFCP>").append(pszpFCP).append("</pFCP>");
      }
      String pszvFCP = procurarTagPersistencia("ICMSvFCP", pszDadosPersistencia);
      if (!fnTaVazio(pszvFCP)) {
        strICMS70.append("<vFCP>").append(pszvFCP).append("</vFCP>");
      }
    }
    strICMS70.append("<modBCST>").append(pszmodBCST).append("</modBCST>");
    if (!fnTaVazio(pszpMVAST)) {
      strICMS70.append("<pMVAST>").append(pszpMVAST).append("</pMVAST>");
    }
    if (!fnTaVazio(pszpRedBCST)) {
      strICMS70.append("<pRedBCST>").append(pszpRedBCST).append("</pRedBCST>");
    }
    strICMS70.append("<vBCST>").append(pszvBCST).append("</vBCST>")

    .append("<pICMSST>").append(pszpICMSST).append("</pICMSST>")

    .append("<vICMSST>").append(pszvICMSST).append("</vICMSST>");
    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszvBCFCPST = procurarTagPersistencia("ICMSvBCFCPST", pszDadosPersistencia);
      if (!fnTaVazio(pszvBCFCPST)) {
        strICMS70.append("<vBCFCPST>").append(pszvBCFCPST).append("</vBCFCPST>");
      }
      String pszpFCPST = procurarTagPersistencia("ICMSpFCPST", pszDadosPersistencia);
      if (!fnTaVazio(pszpFCPST)) {
        strICMS70.append("<pFCPST>").append(pszpFCPST).append("</pFCPST>");
      }
      String pszvFCPST = procurarTagPersistencia("ICMSvFCPST", pszDadosPersistencia);
      if (!fnTaVazio(pszvFCPST)) {
        strICMS70.append("<vFCPST>").append(pszvFCPST).append("</vFCPST>");
      }
    }
    if ((!fnTaVazio(pszvICMSDeson)) && (!fnTaVazio(pszmotDesICMS))) {
      strICMS70.append("<vICMSDeson>").append(pszvICMSDeson).append("</vICMSDeson>").append("<motDesICMS>").append(pszmotDesICMS).append("</motDesICMS>");
    }

    strICMS70.append("</ICMS70>");

    String pszRetorno = strICMS70.toString();

    return pszRetorno;
  }

  /**
   * Builds ICMS90 where orig and CST are the only mandatory values. The own-ICMS group, the ST
   * group, the FCP and FCPST triples and the deson pair are each written only when all their
   * required values are supplied.
   */
  public String fnGerarICMS90(String[] pszDadosPersistencia, Context ctx)
  {
    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);
    StringBuffer strICMS90 = new StringBuffer();
    String pszorig = procurarTagPersistencia("ICMSorig", pszDadosPersistencia);
    String pszCST = procurarTagPersistencia("ICMSCST", pszDadosPersistencia);

    strICMS90.append("<ICMS90>").append("<orig>").append(pszorig).append("</orig>").append("<CST>").append(pszCST).append("</CST>");

    String pszmodBC = procurarTagPersistencia("ICMSModBC", pszDadosPersistencia);
    String pszvBC = procurarTagPersistencia("ICMSvBC", pszDadosPersistencia);
    String pszpICMS = procurarTagPersistencia("ICMSpICMS", pszDadosPersistencia);
    String pszvICMS = procurarTagPersistencia("ICMSvICMS", pszDadosPersistencia);
    // modBC, vBC, pICMS and vICMS must all be present for the own-ICMS group to be written.
    if ((!fnTaVazio(pszmodBC)) && (!fnTaVazio(pszvBC)) && (!fnTaVazio(pszpICMS)) && (!fnTaVazio(pszvICMS)))
    {
      strICMS90.append("<modBC>").append(pszmodBC).append("</modBC>")

      .append("<vBC>").append(pszvBC).append("</vBC>");

      // pRedBC is optional and goes between vBC and pICMS, so it is only looked at when the
      // own-ICMS group is written.
      String pszpRedBC = procurarTagPersistencia("ICMSpRedBC", pszDadosPersistencia);
      if (!fnTaVazio(pszpRedBC)) {
        strICMS90.append("<pRedBC>").append(pszpRedBC).append("</pRedBC>");
      }
      strICMS90.append("<pICMS>").append(pszpICMS).append("</pICMS>")

      .append("<vICMS>").append(pszvICMS).append("</vICMS>");
    }
    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszvBCFCP = procurarTagPersistencia("ICMSvBCFCP", pszDadosPersistencia);
      String pszpFCP = procurarTagPersistencia("ICMSpFCP", pszDadosPersistencia);
      String pszvFCP = procurarTagPersistencia("ICMSvFCP", pszDadosPersistencia);
      if ((!fnTaVazio(pszvBCFCP)) && (!fnTaVazio(pszpFCP)) && (!fnTaVazio(pszvFCP))) {
        strICMS90.append("<vBCFCP>").append(pszvBCFCP).append("</vBCFCP>").append("<pFCP>").append(pszpFCP).append("</pFCP>").append("<vFCP>").append(pszvFCP).append("</vFCP>");
      }

    }

    String pszmodBCST = procurarTagPersistencia("ICMSModBCST", pszDadosPersistencia);
    String pszvBCST = procurarTagPersistencia("ICMSvBCST", pszDadosPersistencia);
    String pszpICMSST = procurarTagPersistencia("ICMSpICMSST", pszDadosPersistencia);
    String pszvICMSST = procurarTagPersistencia("ICMSvICMSST", pszDadosPersistencia);
    // The ST group needs modBCST, vBCST, pICMSST and vICMSST; pMVAST and pRedBCST are then
    // optional inside it.
    if ((!fnTaVazio(pszmodBCST)) && (!fnTaVazio(pszvBCST)) && (!fnTaVazio(pszpICMSST)) && (!fnTaVazio(pszvICMSST)))
    {
      strICMS90.append("<modBCST>").append(pszmodBCST).append("</modBCST>");

      String pszpMVAST = procurarTagPersistencia("ICMSpMVAST", pszDadosPersistencia);
      String pszpRedBCST = procurarTagPersistencia("ICMSpRedBCST", pszDadosPersistencia);
      if (!fnTaVazio(pszpMVAST)) {
        strICMS90.append("<pMVAST>").append(pszpMVAST).append("</pMVAST>");
      }
      if (!fnTaVazio(pszpRedBCST)) {
        strICMS90.append("<pRedBCST>").append(pszpRedBCST).append("</pRedBCST>");
      }
      strICMS90.append("<vBCST>").append(pszvBCST).append("</vBCST>")

      .append("<pICMSST>").append(pszpICMSST).append("</pICMSST>")

      .append("<vICMSST>").append(pszvICMSST).append("</vICMSST>");
    }

    // Under layout 400 and later the FCPST triple is checked apart from the ST group, so it can be
    // written even when the ST group is not.
    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszvBCFCPST = procurarTagPersistencia("ICMSvBCFCPST", pszDadosPersistencia);
      String pszpFCPST = procurarTagPersistencia("ICMSpFCPST", pszDadosPersistencia);
      String pszvFCPST = procurarTagPersistencia("ICMSvFCPST", pszDadosPersistencia);
      if ((!fnTaVazio(pszvBCFCPST)) && (!fnTaVazio(pszpFCPST)) && (!fnTaVazio(pszvFCPST))) {
        strICMS90.append("<vBCFCPST>").append(pszvBCFCPST).append("</vBCFCPST>").append("<pFCPST>").append(pszpFCPST).append("</pFCPST>").append("<vFCPST>").append(pszvFCPST).append("</vFCPST>");
      }
    }

    String pszvICMSDeson = procurarTagPersistencia("ICMSvICMSDeson", pszDadosPersistencia);

    String pszmotDesICMS = procurarTagPersistencia("ICMSmotDesICMS", pszDadosPersistencia);
    if ((!fnTaVazio(pszvICMSDeson)) && (!fnTaVazio(pszmotDesICMS))) {
      strICMS90.append("<vICMSDeson>").append(pszvICMSDeson).append("</vICMSDeson>").append("<motDesICMS>").append(pszmotDesICMS).append("</motDesICMS>");
    }
    strICMS90.append("</ICMS90>");

    String pszRetorno = strICMS90.toString();

    return pszRetorno;
  }

  /**
   * Builds ICMSPart with every value written unconditionally except pRedBC, pMVAST and pRedBCST;
   * pBCOp and UFST close the group.
   */
  public String fnGerarICMSPart(String[] pszDadosPersistencia)
  {
    StringBuffer strICMSPart = new StringBuffer();

    String pszorig = procurarTagPersistencia("ICMSorig", pszDadosPersistencia);
    String pszCST = procurarTagPersistencia("ICMSCST", pszDadosPersistencia);
    String pszmodBC = procurarTagPersistencia("ICMSModBC", pszDadosPersistencia);
    String pszvBC = procurarTagPersistencia("ICMSvBC", pszDadosPersistencia);
    String pszpRedBC = procurarTagPersistencia("ICMSpRedBC", pszDadosPersistencia);
    String pszpICMS = procurarTagPersistencia("ICMSpICMS", pszDadosPersistencia);
    String pszvICMS = procurarTagPersistencia("ICMSvICMS", pszDadosPersistencia);
    String pszmodBCST = procurarTagPersistencia("ICMSModBCST", pszDadosPersistencia);
    String pszpMVAST = procurarTagPersistencia("ICMSpMVAST", pszDadosPersistencia);
    String pszpRedBCST = procurarTagPersistencia("ICMSpRedBCST", pszDadosPersistencia);
    String pszvBCST = procurarTagPersistencia("ICMSvBCST", pszDadosPersistencia);
    String pszpICMSST = procurarTagPersistencia("ICMSpICMSST", pszDadosPersistencia);
    String pszvICMSST = procurarTagPersistencia("ICMSvICMSST", pszDadosPersistencia);
    String pszpBCOp = procurarTagPersistencia("ICMSpBCOp", pszDadosPersistencia);
    String pszUFST = procurarTagPersistencia("ICMSUFST", pszDadosPersistencia);

    strICMSPart.append("<ICMSPart>").append("<orig>").append(pszorig).append("</orig>").append("<CST>").append(pszCST).append("</CST>")

    .append("<modBC>").append(pszmodBC).append("</modBC>")

    .append("<vBC>").append(pszvBC).append("</vBC>");
    if (!fnTaVazio(pszpRedBC)) {
      strICMSPart.append("<pRedBC>").append(pszpRedBC).append("</pRedBC>");
    }
    strICMSPart.append("<pICMS>").append(pszpICMS).append("</pICMS>")

    .append("<vICMS>").append(pszvICMS).append("</vICMS>")

    .append("<modBCST>").append(pszmodBCST).append("</modBCST>");

    if (!fnTaVazio(pszpMVAST)) {
      strICMSPart.append("<pMVAST>").append(pszpMVAST).append("</pMVAST>");
    }
    if (!fnTaVazio(pszpRedBCST)) {
      strICMSPart.append("<pRedBCST>").append(pszpRedBCST).append("</pRedBCST>");
    }
    strICMSPart.append("<vBCST>").append(pszvBCST).append("</vBCST>")

    .append("<pICMSST>").append(pszpICMSST).append("</pICMSST>")

    .append("<vICMSST>").append(pszvICMSST).append("</vICMSST>")

    .append("<pBCOp>").append(pszpBCOp).append("</pBCOp>")

    .append("<UFST>").append(pszUFST).append("</UFST>")

    .append("</ICMSPart>");

    String pszRetorno = strICMSPart.toString();

    return pszRetorno;
  }

  /**
   * Builds ICMSST with all six values written unconditionally, so empty inputs become empty
   * elements.
   */
  public String fnGerarICMSST(String[] pszDadosPersistencia)
  {
    StringBuffer strICMSST = new StringBuffer();
    String pszorig = procurarTagPersistencia("ICMSorig", pszDadosPersistencia);
    String pszCST = procurarTagPersistencia("ICMSCST", pszDadosPersistencia);
    String pszvBCSTRet = procurarTagPersistencia("ICMSvBCSTRet", pszDadosPersistencia);
    String pszvICMSSTRet = procurarTagPersistencia("ICMSvICMSSTRet", pszDadosPersistencia);
    String pszvBCSTDest = procurarTagPersistencia("ICMSvBCSTDest", pszDadosPersistencia);
    String pszvICMSSTDest = procurarTagPersistencia("ICMSvICMSSTDest", pszDadosPersistencia);

    strICMSST.append("<ICMSST>").append("<orig>").append(pszorig).append("</orig>").append("<CST>").append(pszCST).append("</CST>").append("<vBCSTRet>").append(pszvBCSTRet).append("</vBCSTRet>").append("<vICMSSTRet>").append(pszvICMSSTRet).append("</vICMSSTRet>").append("<vBCSTDest>").append(pszvBCSTDest).append("</vBCSTDest>").append("<vICMSSTDest>").append(pszvICMSSTDest).append("</vICMSSTDest>").append("</ICMSST>");

    String pszRetorno = strICMSST.toString();

    return pszRetorno;
  }

  /**
   * Builds ICMSSN101: orig, CSOSN, pCredSN and vCredICMSSN, all unconditional.
   */
  public String fnGerarICMSSN101(String[] pszDadosPersistencia)
  {
    StringBuffer strICMSSN101 = new StringBuffer();
    String pszorig = procurarTagPersistencia("ICMSorig", pszDadosPersistencia);
    String pszCSOSN = procurarTagPersistencia("ICMSCSOSN", pszDadosPersistencia);
    String pszpCredSN = procurarTagPersistencia("ICMSpCredSN", pszDadosPersistencia);
    String pszvCredICMSSN = procurarTagPersistencia("ICMSvCredICMSSN", pszDadosPersistencia);

    strICMSSN101.append("<ICMSSN101>").append("<orig>").append(pszorig).append("</orig>").append("<CSOSN>").append(pszCSOSN).append("</CSOSN>").append("<pCredSN>").append(pszpCredSN).append("</pCredSN>").append("<vCredICMSSN>").append(pszvCredICMSSN).append("</vCredICMSSN>").append("</ICMSSN101>");

    String pszRetorno = strICMSSN101.toString();

    return pszRetorno;
  }

  /**
   * Builds ICMSSN102 from orig and CSOSN only; other ICMS entries in the array are ignored.
   */
  public String fnGerarICMSSN102(String[] pszDadosPersistencia)
  {
    StringBuffer strICMSSN102 = new StringBuffer();
    String pszorig = procurarTagPersistencia("ICMSorig", pszDadosPersistencia);
    String pszCSOSN = procurarTagPersistencia("ICMSCSOSN", pszDadosPersistencia);

    strICMSSN102.append("<ICMSSN102>").append("<orig>").append(pszorig).append("</orig>").append("<CSOSN>").append(pszCSOSN).append("</CSOSN>").append("</ICMSSN102>");

    String pszRetorno = strICMSSN102.toString();

    return pszRetorno;
  }

  /**
   * Builds ICMSSN201: the ST part as in ICMS30, each FCPST tag on its own under layout 400 and
   * later, and then the credit values, which are always written here.
   */
  public String fnGerarICMSSN201(String[] pszDadosPersistencia, Context ctx)
  {
    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);
    StringBuffer strICMSSN201 = new StringBuffer();
    String pszorig = procurarTagPersistencia("ICMSorig", pszDadosPersistencia);
    String pszCSOSN = procurarTagPersistencia("ICMSCSOSN", pszDadosPersistencia);
    String pszmodBCST = procurarTagPersistencia("ICMSModBCST", pszDadosPersistencia);
    String pszpMVAST = procurarTagPersistencia("ICMSpMVAST", pszDadosPersistencia);
    String pszpRedBCST = procurarTagPersistencia("ICMSpRedBCST", pszDadosPersistencia);
    String pszvBCST = procurarTagPersistencia("ICMSvBCST", pszDadosPersistencia);
    String pszpICMSST = procurarTagPersistencia("ICMSpICMSST", pszDadosPersistencia);
    String pszvICMSST = procurarTagPersistencia("ICMSvICMSST", pszDadosPersistencia);
    String pszpCredSN = procurarTagPersistencia("ICMSpCredSN", pszDadosPersistencia);
    String pszvCredICMSSN = procurarTagPersistencia("ICMSvCredICMSSN", pszDadosPersistencia);

    strICMSSN201.append("<ICMSSN201>").append("<orig>").append(pszorig).append("</orig>").append("<CSOSN>").append(pszCSOSN).append("</CSOSN>")

    .append("<modBCST>").append(pszmodBCST).append("</modBCST>");
    if (!fnTaVazio(pszpMVAST)) {
      strICMSSN201.append("<pMVAST>").append(pszpMVAST).append("</pMVAST>");
    }
    if (!fnTaVazio(pszpRedBCST)) {
      strICMSSN201.append("<pRedBCST>").append(pszpRedBCST).append("</pRedBCST>");
    }
    strICMSSN201.append("<vBCST>").append(pszvBCST).append("</vBCST>")

    .append("<pICMSST>").append(pszpICMSST).append("</pICMSST>")

    .append("<vICMSST>").append(pszvICMSST).append("</vICMSST>");

    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszvBCFCPST = procurarTagPersistencia("ICMSvBCFCPST", pszDadosPersistencia);
      if (!fnTaVazio(pszvBCFCPST)) {
        strICMSSN201.append("<vBCFCPST>").append(pszvBCFCPST).append("</vBCFCPST>");
      }
      String pszpFCPST = procurarTagPersistencia("ICMSpFCPST", pszDadosPersistencia);
      if (!fnTaVazio(pszpFCPST)) {
        strICMSSN201.append("<pFCPST>").append(pszpFCPST).append("</pFCPST>");
      }
      String pszvFCPST = procurarTagPersistencia("ICMSvFCPST", pszDadosPersistencia);
      if (!fnTaVazio(pszvFCPST)) {
        strICMSSN201.append("<vFCPST>").append(pszvFCPST).append("</vFCPST>");
      }
    }
    // pCredSN and vCredICMSSN always follow the FCPST tags, even when empty.
    strICMSSN201.append("<pCredSN>").append(pszpCredSN).append("</pCredSN>")

    .append("<vCredICMSSN>").append(pszvCredICMSSN).append("</vCredICMSSN>");

    strICMSSN201.append("</ICMSSN201>");

    String pszRetorno = strICMSSN201.toString();

    return pszRetorno;
  }

  /**
   * Builds ICMSSN202, the same ST and FCPST layout as ICMSSN201 but without the credit values.
   */
  public String fnGerarICMSSN202(String[] pszDadosPersistencia, Context ctx)
  {
    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);
    StringBuffer strICMSSN202 = new StringBuffer();
    String pszorig = procurarTagPersistencia("ICMSorig", pszDadosPersistencia);
    String pszCSOSN = procurarTagPersistencia("ICMSCSOSN", pszDadosPersistencia);
    String pszmodBCST = procurarTagPersistencia("ICMSModBCST", pszDadosPersistencia);
    String pszpMVAST = procurarTagPersistencia("ICMSpMVAST", pszDadosPersistencia);
    String pszpRedBCST = procurarTagPersistencia("ICMSpRedBCST", pszDadosPersistencia);
    String pszvBCST = procurarTagPersistencia("ICMSvBCST", pszDadosPersistencia);
    String pszpICMSST = procurarTagPersistencia("ICMSpICMSST", pszDadosPersistencia);
    String pszvICMSST = procurarTagPersistencia("ICMSvICMSST", pszDadosPersistencia);

    strICMSSN202.append("<ICMSSN202>").append("<orig>").append(pszorig).append("</orig>").append("<CSOSN>").append(pszCSOSN).append("</CSOSN>")

    .append("<modBCST>").append(pszmodBCST).append("</modBCST>");
    if (!fnTaVazio(pszpMVAST)) {
      strICMSSN202.append("<pMVAST>").append(pszpMVAST).append("</pMVAST>");
    }
    if (!fnTaVazio(pszpRedBCST)) {
      strICMSSN202.append("<pRedBCST>").append(pszpRedBCST).append("</pRedBCST>");
    }
    strICMSSN202.append("<vBCST>").append(pszvBCST).append("</vBCST>")

    .append("<pICMSST>").append(pszpICMSST).append("</pICMSST>")

    .append("<vICMSST>").append(pszvICMSST).append("</vICMSST>");

    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszvBCFCPST = procurarTagPersistencia("ICMSvBCFCPST", pszDadosPersistencia);
      if (!fnTaVazio(pszvBCFCPST)) {
        strICMSSN202.append("<vBCFCPST>").append(pszvBCFCPST).append("</vBCFCPST>");
      }
      String pszpFCPST = procurarTagPersistencia("ICMSpFCPST", pszDadosPersistencia);
      if (!fnTaVazio(pszpFCPST)) {
        strICMSSN202.append("<pFCPST>").append(pszpFCPST).append("</pFCPST>");
      }
      String pszvFCPST = procurarTagPersistencia("ICMSvFCPST", pszDadosPersistencia);
      if (!fnTaVazio(pszvFCPST)) {
        strICMSSN202.append("<vFCPST>").append(pszvFCPST).append("</vFCPST>");
      }
    }
    strICMSSN202.append("</ICMSSN202>");

    String pszRetorno = strICMSSN202.toString();

    return pszRetorno;
  }

  /**
   * Builds ICMSSN500 with the same conditional blocks as ICMS60 (retained pair with pST and
   * vICMSSubstituto, FCPSTRet triple, effective values), but with CSOSN in place of CST.
   */
  public String fnGerarICMSSN500(String[] pszDadosPersistencia, Context ctx)
  {
    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);
    StringBuffer strICMSSN500 = new StringBuffer();
    String pszorig = procurarTagPersistencia("ICMSorig", pszDadosPersistencia);
    String pszCSOSN = procurarTagPersistencia("ICMSCSOSN", pszDadosPersistencia);

    strICMSSN500.append("<ICMSSN500>").append("<orig>").append(pszorig).append("</orig>").append("<CSOSN>").append(pszCSOSN).append("</CSOSN>");
    String strAux = "";
    String pszvBCSTRet = procurarTagPersistencia("ICMSvBCSTRet", pszDadosPersistencia);
    String pszvICMSSTRet = procurarTagPersistencia("ICMSvICMSSTRet", pszDadosPersistencia);
    // As in ICMS60, pST and vICMSSubstituto are only considered when both retained values are
    // present.
    if ((!fnTaVazio(pszvBCSTRet)) && (!fnTaVazio(pszvICMSSTRet)))
    {
      strICMSSN500.append("<vBCSTRet>").append(pszvBCSTRet).append("</vBCSTRet>");
      if (Integer.parseInt(strVersaoNT) >= 400)
      {
        String pszpST = procurarTagPersistencia("ICMSpST", pszDadosPersistencia);
        strICMSSN500.append("<pST>").append(pszpST).append("</pST>");
      }
      strAux = procurarTagPersistencia("ICMSvICMSSubstituto", pszDadosPersistencia);
      if (!fnTaVazio(strAux)) {
        strICMSSN500.append("<vICMSSubstituto>").append(strAux).append("</vICMSSubstituto>");
      }

      strICMSSN500.append("<vICMSSTRet>").append(pszvICMSSTRet).append("</vICMSSTRet>");
    }
    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszvBCFCPSTRet = procurarTagPersistencia("ICMSvBCFCPSTRet", pszDadosPersistencia);
      String pszpFCPSTRet = procurarTagPersistencia("ICMSpFCPSTRet", pszDadosPersistencia);
      String pszvFCPSTRet = procurarTagPersistencia("ICMSvFCPSTRet", pszDadosPersistencia);
      if ((!fnTaVazio(pszvBCFCPSTRet)) && (!fnTaVazio(pszpFCPSTRet)) && (!fnTaVazio(pszvFCPSTRet)))
      {
        strICMSSN500.append("<vBCFCPSTRet>").append(pszvBCFCPSTRet).append("</vBCFCPSTRet>").append("<pFCPSTRet>").append(pszpFCPSTRet).append("</pFCPSTRet>").append("<vFCPSTRet>").append(pszvFCPSTRet).append("</vFCPSTRet>");
      }

      String strpRedBCEfet = procurarTagPersistencia("ICMSpRedBCEfet", pszDadosPersistencia);
      String strvBCEfet = procurarTagPersistencia("ICMSvBCEfet", pszDadosPersistencia);
      String strpICMSEfet = procurarTagPersistencia("ICMSpICMSEfet", pszDadosPersistencia);
      String strvICMSEfet = procurarTagPersistencia("ICMSvICMSEfet", pszDadosPersistencia);
      if ((!fnTaVazio(strpRedBCEfet)) && (!fnTaVazio(strvBCEfet)) && (!fnTaVazio(strpICMSEfet)) && (!fnTaVazio(strvICMSEfet)))
      {
        strICMSSN500.append("<pRedBCEfet>").append(strpRedBCEfet).append("</pRedBCEfet>")

        .append("<vBCEfet>").append(strvBCEfet).append("</vBCEfet>")

        .append("<pICMSEfet>").append(strpICMSEfet).append("</pICMSEfet>")

        .append("<vICMSEfet>").append(strvICMSEfet).append("</vICMSEfet>");
      }
    }
    strICMSSN500.append("</ICMSSN500>");

    String pszRetorno = strICMSSN500.toString();

    return pszRetorno;
  }

  /**
   * Builds ICMSSN900, with the same all-or-nothing own-ICMS, ST and FCPST groups as ICMS90, and no
   * FCP or deson parts. The credit pair comes last.
   */
  public String fnGerarICMSSN900(String[] pszDadosPersistencia, Context ctx)
  {
    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);
    StringBuffer strICMSSN900 = new StringBuffer();
    String pszorig = procurarTagPersistencia("ICMSorig", pszDadosPersistencia);
    String pszCSOSN = procurarTagPersistencia("ICMSCSOSN", pszDadosPersistencia);

    strICMSSN900.append("<ICMSSN900>").append("<orig>").append(pszorig).append("</orig>").append("<CSOSN>").append(pszCSOSN).append("</CSOSN>");

    String pszmodBC = procurarTagPersistencia("ICMSModBC", pszDadosPersistencia);
    String pszvBC = procurarTagPersistencia("ICMSvBC", pszDadosPersistencia);
    String pszpICMS = procurarTagPersistencia("ICMSpICMS", pszDadosPersistencia);
    String pszvICMS = procurarTagPersistencia("ICMSvICMS", pszDadosPersistencia);
    if ((!fnTaVazio(pszmodBC)) && (!fnTaVazio(pszvBC)) && (!fnTaVazio(pszpICMS)) && (!fnTaVazio(pszvICMS)))
    {
      strICMSSN900.append("<modBC>").append(pszmodBC).append("</modBC>").append("<vBC>").append(pszvBC).append("</vBC>");

      String pszpRedBC = procurarTagPersistencia("ICMSpRedBC", pszDadosPersistencia);

      if (!fnTaVazio(pszpRedBC)) {
        strICMSSN900.append("<pRedBC>").append(pszpRedBC).append("</pRedBC>");
      }
      strICMSSN900.append("<pICMS>").append(pszpICMS).append("</pICMS>")

      .append("<vICMS>").append(pszvICMS).append("</vICMS>");
    }

    String pszmodBCST = procurarTagPersistencia("ICMSModBCST", pszDadosPersistencia);
    String pszvBCST = procurarTagPersistencia("ICMSvBCST", pszDadosPersistencia);
    String pszpICMSST = procurarTagPersistencia("ICMSpICMSST", pszDadosPersistencia);
    String pszvICMSST = procurarTagPersistencia("ICMSvICMSST", pszDadosPersistencia);
    if ((!fnTaVazio(pszmodBCST)) && (!fnTaVazio(pszvBCST)) && (!fnTaVazio(pszpICMSST)) && (!fnTaVazio(pszvICMSST)))
    {
      strICMSSN900.append("<modBCST>").append(pszmodBCST).append("</modBCST>");

      String pszpMVAST = procurarTagPersistencia("ICMSpMVAST", pszDadosPersistencia);
      String pszpRedBCST = procurarTagPersistencia("ICMSpRedBCST", pszDadosPersistencia);

      if (!fnTaVazio(pszpMVAST)) {
        strICMSSN900.append("<pMVAST>").append(pszpMVAST).append("</pMVAST>");
      }
      if (!fnTaVazio(pszpRedBCST)) {
        strICMSSN900.append("<pRedBCST>").append(pszpRedBCST).append("</pRedBCST>");
      }
      strICMSSN900.append("<vBCST>").append(pszvBCST).append("</vBCST>")

      .append("<pICMSST>").append(pszpICMSST).append("</pICMSST>")

      .append("<vICMSST>").append(pszvICMSST).append("</vICMSST>");
    }

    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszvBCFCPST = procurarTagPersistencia("ICMSvBCFCPST", pszDadosPersistencia);
      String pszpFCPST = procurarTagPersistencia("ICMSpFCPST", pszDadosPersistencia);
      String pszvFCPST = procurarTagPersistencia("ICMSvFCPST", pszDadosPersistencia);
      if ((!fnTaVazio(pszvBCFCPST)) && (!fnTaVazio(pszpFCPST)) && (!fnTaVazio(pszvFCPST))) {
        strICMSSN900.append("<vBCFCPST>").append(pszvBCFCPST).append("</vBCFCPST>").append("<pFCPST>").append(pszpFCPST).append("</pFCPST>").append("<vFCPST>").append(pszvFCPST).append("</vFCPST>");
      }
    }

    String pszpCredSN = procurarTagPersistencia("ICMSpCredSN", pszDadosPersistencia);
    String pszvCredICMSSN = procurarTagPersistencia("ICMSvCredICMSSN", pszDadosPersistencia);
    // pCredSN and vCredICMSSN are written only together and are the last children before
    // </ICMSSN900>.
    if ((!fnTaVazio(pszpCredSN)) && (!fnTaVazio(pszvCredICMSSN))) {
      strICMSSN900.append("<pCredSN>").append(pszpCredSN).append("</pCredSN>").append("<vCredICMSSN>").append(pszvCredICMSSN).append("</vCredICMSSN>");
    }

    strICMSSN900.append("</ICMSSN900>");

    String pszRetorno = strICMSSN900.toString();

    return pszRetorno;
  }

  /**
   * Builds the complete ISSQN element, used in place of ICMS when pszImpostoICMS is empty. vBC,
   * vAliq, vISSQN, cMunFG, cListServ, indISS and indIncentivo are always written; the rest are
   * optional and keep their fixed positions.
   */
  private String fnTratarISSQN(String[] pszDadosPersistencia)
  {
    StringBuffer strISSQN = new StringBuffer();
    String pszvBC = procurarTagPersistencia("ISSQNvBC", pszDadosPersistencia);
    String pszvAliq = procurarTagPersistencia("ISSQNvAliq", pszDadosPersistencia);
    String pszvISSQN = procurarTagPersistencia("ISSQNvISSQN", pszDadosPersistencia);
    String pszcMunFG = procurarTagPersistencia("ISSQNcMunFG", pszDadosPersistencia);
    String pszcListServ = procurarTagPersistencia("ISSQNcListServ", pszDadosPersistencia);
    String pszvDeducao = procurarTagPersistencia("ISSQNvDeducao", pszDadosPersistencia);
    String pszvOutro = procurarTagPersistencia("ISSQNvOutro", pszDadosPersistencia);
    String pszvDescIncond = procurarTagPersistencia("ISSQNvDescIncond", pszDadosPersistencia);
    String pszvDescCond = procurarTagPersistencia("ISSQNvDescCond", pszDadosPersistencia);
    String pszvISSRet = procurarTagPersistencia("ISSQNvISSRet", pszDadosPersistencia);
    String pszindISS = procurarTagPersistencia("ISSQNindISS", pszDadosPersistencia);
    String pszcServico = procurarTagPersistencia("ISSQNcServico", pszDadosPersistencia);
    String pszcMun = procurarTagPersistencia("ISSQNcMun", pszDadosPersistencia);
    String pszcPais = procurarTagPersistencia("ISSQNcPais", pszDadosPersistencia);
    String psznProcesso = procurarTagPersistencia("ISSQNnProcesso", pszDadosPersistencia);
    String pszindIncentivo = procurarTagPersistencia("ISSQNindIncentivo", pszDadosPersistencia);

    strISSQN.append("<ISSQN>").append("<vBC>").append(pszvBC).append("</vBC>").append("<vAliq>").append(pszvAliq).append("</vAliq>").append("<vISSQN>").append(pszvISSQN).append("</vISSQN>").append("<cMunFG>").append(pszcMunFG).append("</cMunFG>").append("<cListServ>").append(pszcListServ).append("</cListServ>");
    if (!fnTaVazio(pszvDeducao)) {
      strISSQN.append("<vDeducao>").append(pszvDeducao).append("</vDeducao>");
    }
    if (!fnTaVazio(pszvOutro)) {
      strISSQN.append("<vOutro>").append(pszvOutro).append("</vOutro>");
    }
    if (!fnTaVazio(pszvDescIncond)) {
      strISSQN.append("<vDescIncond>").append(pszvDescIncond).append("</vDescIncond>");
    }
    if (!fnTaVazio(pszvDescCond)) {
      strISSQN.append("<vDescCond>").append(pszvDescCond).append("</vDescCond>");
    }
    if (!fnTaVazio(pszvISSRet)) {
      strISSQN.append("<vISSRet>").append(pszvISSRet).append("</vISSRet>");
    }
    // indISS is mandatory and divides the optional amount tags before it from the optional
    // location and process tags after it.
    strISSQN.append("<indISS>").append(pszindISS).append("</indISS>");
    if (!fnTaVazio(pszcServico)) {
      strISSQN.append("<cServico>").append(pszcServico).append("</cServico>");
    }
    if (!fnTaVazio(pszcMun)) {
      strISSQN.append("<cMun>").append(pszcMun).append("</cMun>");
    }
    if (!fnTaVazio(pszcPais)) {
      strISSQN.append("<cPais>").append(pszcPais).append("</cPais>");
    }
    if (!fnTaVazio(psznProcesso)) {
      strISSQN.append("<nProcesso>").append(psznProcesso).append("</nProcesso>");
    }
    strISSQN.append("<indIncentivo>").append(pszindIncentivo).append("</indIncentivo>").append("</ISSQN>");

    return strISSQN.toString();
  }

  /**
   * Chooses the PIS variant from the exact text of pszImpostoPIS, one of five names. Any other
   * text returns an empty string, which fnGerarImpostos treats as no PIS at all. PISST is not
   * chosen here but by its own entry.
   */
  private String fnTratarPIS(String[] pszDadosPersistencia)
  {
    String pszRetorno = "";

    String pszImposto = procurarTagPersistencia("pszImpostoPIS", pszDadosPersistencia);
    if (pszImposto.equals("PISAliq"))
    {
      pszRetorno = fnGerarPISAliq(pszDadosPersistencia);
    } else if (pszImposto.equals("PISQtde"))
    {
      pszRetorno = fnGerarPISQtde(pszDadosPersistencia);
    } else if (pszImposto.equals("PISNT"))
    {
      pszRetorno = fnGerarPISNT(pszDadosPersistencia);
    } else if (pszImposto.equals("PISOutr"))
    {
      pszRetorno = fnGerarPISOutr(pszDadosPersistencia);
    } else if (pszImposto.equals("PISSN"))
    {
      pszRetorno = fnGerarPISSN(pszDadosPersistencia);
    }

    return pszRetorno;
  }

  /**
   * Builds PISAliq from CST, vBC, pPIS and vPIS, all written unconditionally.
   */
  private String fnGerarPISAliq(String[] pszDadosPersistencia)
  {
    StringBuffer strPISAliq = new StringBuffer();
    String pszCST = procurarTagPersistencia("PISCST", pszDadosPersistencia);
    String pszvBC = procurarTagPersistencia("PISvBC", pszDadosPersistencia);
    String pszpPIS = procurarTagPersistencia("PISpPIS", pszDadosPersistencia);
    String pszvPIS = procurarTagPersistencia("PISvPIS", pszDadosPersistencia);

    strPISAliq.append("<PISAliq>").append("<CST>").append(pszCST).append("</CST>").append("<vBC>").append(pszvBC).append("</vBC>").append("<pPIS>").append(pszpPIS).append("</pPIS>").append("<vPIS>").append(pszvPIS).append("</vPIS>").append("</PISAliq>");

    return strPISAliq.toString();
  }

  /**
   * Builds PISQtde from CST, qBCProd, vAliqProd and vPIS, all written unconditionally.
   */
  private String fnGerarPISQtde(String[] pszDadosPersistencia)
  {
    StringBuffer strPISQtde = new StringBuffer();
    String pszCST = procurarTagPersistencia("PISCST", pszDadosPersistencia);
    String pszqBCProd = procurarTagPersistencia("PISqBCProd", pszDadosPersistencia);
    String pszvAliqProd = procurarTagPersistencia("PISvAliqProd", pszDadosPersistencia);
    String pszvPIS = procurarTagPersistencia("PISvPIS", pszDadosPersistencia);

    strPISQtde.append("<PISQtde>").append("<CST>").append(pszCST).append("</CST>").append("<qBCProd>").append(pszqBCProd).append("</qBCProd>").append("<vAliqProd>").append(pszvAliqProd).append("</vAliqProd>").append("<vPIS>").append(pszvPIS).append("</vPIS>").append("</PISQtde>");

    return strPISQtde.toString();
  }

  /**
   * Builds PISNT from CST only.
   */
  private String fnGerarPISNT(String[] pszDadosPersistencia)
  {
    StringBuffer strPISNT = new StringBuffer();

    String pszCST = procurarTagPersistencia("PISCST", pszDadosPersistencia);

    strPISNT.append("<PISNT>").append("<CST>").append(pszCST).append("</CST>").append("</PISNT>");

    return strPISNT.toString();
  }

  /**
   * Builds PISOutr, choosing between the percentage pair and the quantity pair. vPIS is always
   * written last.
   */
  private String fnGerarPISOutr(String[] pszDadosPersistencia)
  {
    StringBuffer strPISOutr = new StringBuffer();

    String pszCST = procurarTagPersistencia("PISCST", pszDadosPersistencia);
    String pszvBC = procurarTagPersistencia("PISvBC", pszDadosPersistencia);
    String pszpPIS = procurarTagPersistencia("PISpPIS", pszDadosPersistencia);
    String pszqBCProd = procurarTagPersistencia("PISqBCProd", pszDadosPersistencia);
    String pszvAliqProd = procurarTagPersistencia("PISvAliqProd", pszDadosPersistencia);
    String pszvPIS = procurarTagPersistencia("PISvPIS", pszDadosPersistencia);

    strPISOutr.append("<PISOutr>").append("<CST>").append(pszCST).append("</CST>");
    // The choice rests only on pPIS: with pPIS 1.65 the output has vBC and pPIS, and the quantity
    // entries are ignored; with pPIS empty it has qBCProd and vAliqProd, even if vBC was supplied.
    if (!fnTaVazio(pszpPIS)) {
      strPISOutr.append("<vBC>").append(pszvBC).append("</vBC>").append("<pPIS>").append(pszpPIS).append("</pPIS>");
    }
    else
    {
      strPISOutr.append("<qBCProd>").append(pszqBCProd).append("</qBCProd>").append("<vAliqProd>").append(pszvAliqProd).append("</vAliqProd>");
    }

    strPISOutr.append("<vPIS>").append(pszvPIS).append("</vPIS>").append("</PISOutr>");

    return strPISOutr.toString();
  }

  /**
   * Builds PISST with its own wrapper and no CST, using the same percentage-or-quantity choice as
   * PISOutr but reading the PISST-prefixed entries.
   */
  private String fnGerarPISST(String[] pszDadosPersistencia)
  {
    StringBuffer strPISST = new StringBuffer();

    String pszvBC = procurarTagPersistencia("PISSTvBC", pszDadosPersistencia);
    String pszpPIS = procurarTagPersistencia("PISSTpPIS", pszDadosPersistencia);
    String pszqBCProd = procurarTagPersistencia("PISSTqBCProd", pszDadosPersistencia);
    String pszvAliqProd = procurarTagPersistencia("PISSTvAliqProd", pszDadosPersistencia);
    String pszvPIS = procurarTagPersistencia("PISSTvPIS", pszDadosPersistencia);

    strPISST.append("<PISST>");
    if (!fnTaVazio(pszpPIS)) {
      strPISST.append("<vBC>").append(pszvBC).append("</vBC>").append("<pPIS>").append(pszpPIS).append("</pPIS>");
    }
    else
    {
      strPISST.append("<qBCProd>").append(pszqBCProd).append("</qBCProd>").append("<vAliqProd>").append(pszvAliqProd).append("</vAliqProd>");
    }

    strPISST.append("<vPIS>").append(pszvPIS).append("</vPIS>").append("</PISST>");

    return strPISST.toString();
  }

  /**
   * Builds PISSN from CST only.
   */
  private String fnGerarPISSN(String[] pszDadosPersistencia)
  {
    StringBuffer strPISSN = new StringBuffer();

    String pszCST = procurarTagPersistencia("PISCST", pszDadosPersistencia);

    strPISSN.append("<PISSN>").append("<CST>").append(pszCST).append("</CST>").append("</PISSN>");

    return strPISSN.toString();
  }

  /**
   * Chooses the COFINS variant from the exact text of pszImpostoCOFINS; as with PIS, an unknown
   * name returns an empty string and fnGerarImpostos then leaves COFINS out.
   */
  private String fnTratarCOFINS(String[] pszDadosPersistencia)
  {
    String pszRetorno = "";

    String pszImposto = procurarTagPersistencia("pszImpostoCOFINS", pszDadosPersistencia);
    if (pszImposto.equals("COFINSAliq"))
    {
      pszRetorno = fnGerarCOFINSAliq(pszDadosPersistencia);
    } else if (pszImposto.equals("COFINSQtde"))
    {
      pszRetorno = fnGerarCOFINSQtde(pszDadosPersistencia);
    } else if (pszImposto.equals("COFINSNT"))
    {
      pszRetorno = fnGerarCOFINSNT(pszDadosPersistencia);
    } else if (pszImposto.equals("COFINSOutr"))
    {
      pszRetorno = fnGerarCOFINSOutr(pszDadosPersistencia);
    } else if (pszImposto.equals("COFINSSN"))
    {
      pszRetorno = fnGerarCOFINSSN(pszDadosPersistencia);
    }
    return pszRetorno;
  }

  /**
   * Builds COFINSAliq from CST, vBC, pCOFINS and vCOFINS, all unconditional.
   */
  private String fnGerarCOFINSAliq(String[] pszDadosPersistencia)
  {
    StringBuffer strCOFINSAliq = new StringBuffer();

    String pszCST = procurarTagPersistencia("COFINSCST", pszDadosPersistencia);
    String pszvBC = procurarTagPersistencia("COFINSvBC", pszDadosPersistencia);
    String pszpCOFINS = procurarTagPersistencia("COFINSpCOFINS", pszDadosPersistencia);
    String pszvCOFINS = procurarTagPersistencia("COFINSvCOFINS", pszDadosPersistencia);

    strCOFINSAliq.append("<COFINSAliq>").append("<CST>").append(pszCST).append("</CST>").append("<vBC>").append(pszvBC).append("</vBC>").append("<pCOFINS>").append(pszpCOFINS).append("</pCOFINS>").append("<vCOFINS>").append(pszvCOFINS).append("</vCOFINS>").append("</COFINSAliq>");

    return strCOFINSAliq.toString();
  }

  /**
   * Builds COFINSQtde from CST, qBCProd, vAliqProd and vCOFINS, all unconditional.
   */
  private String fnGerarCOFINSQtde(String[] pszDadosPersistencia)
  {
    StringBuffer strCOFINSQtde = new StringBuffer();

    String pszCST = procurarTagPersistencia("COFINSCST", pszDadosPersistencia);
    String pszqBCProd = procurarTagPersistencia("COFINSqBCProd", pszDadosPersistencia);
    String pszvAliqProd = procurarTagPersistencia("COFINSvAliqProd", pszDadosPersistencia);
    String pszvCOFINS = procurarTagPersistencia("COFINSvCOFINS", pszDadosPersistencia);

    strCOFINSQtde.append("<COFINSQtde>").append("<CST>").append(pszCST).append("</CST>").append("<qBCProd>").append(pszqBCProd).append("</qBCProd>").append("<vAliqProd>").append(pszvAliqProd).append("</vAliqProd>").append("<vCOFINS>").append(pszvCOFINS).append("</vCOFINS>").append("</COFINSQtde>");

    return strCOFINSQtde.toString();
  }

  /**
   * Builds COFINSNT from CST only.
   */
  private String fnGerarCOFINSNT(String[] pszDadosPersistencia)
  {
    StringBuffer strCOFINSNT = new StringBuffer();
    String pszCST = procurarTagPersistencia("COFINSCST", pszDadosPersistencia);

    strCOFINSNT.append("<COFINSNT>").append("<CST>").append(pszCST).append("</CST>").append("</COFINSNT>");

    return strCOFINSNT.toString();
  }

  /**
   * Builds COFINSOutr: a non-empty pCOFINS selects vBC with pCOFINS, otherwise qBCProd with
   * vAliqProd; vCOFINS always closes the group.
   */
  private String fnGerarCOFINSOutr(String[] pszDadosPersistencia)
  {
    StringBuffer strCOFINSOutr = new StringBuffer();

    String pszCST = procurarTagPersistencia("COFINSCST", pszDadosPersistencia);
    String pszvBC = procurarTagPersistencia("COFINSvBC", pszDadosPersistencia);
    String pszpCOFINS = procurarTagPersistencia("COFINSpCOFINS", pszDadosPersistencia);
    String pszqBCProd = procurarTagPersistencia("COFINSqBCProd", pszDadosPersistencia);
    String pszvAliqProd = procurarTagPersistencia("COFINSvAliqProd", pszDadosPersistencia);
    String pszvCOFINS = procurarTagPersistencia("COFINSvCOFINS", pszDadosPersistencia);

    strCOFINSOutr.append("<COFINSOutr>").append("<CST>").append(pszCST).append("</CST>");
    if (!fnTaVazio(pszpCOFINS)) {
      strCOFINSOutr.append("<vBC>").append(pszvBC).append("</vBC>").append("<pCOFINS>").append(pszpCOFINS).append("</pCOFINS>");
    }
    else
    {
      strCOFINSOutr.append("<qBCProd>").append(pszqBCProd).append("</qBCProd>").append("<vAliqProd>").append(pszvAliqProd).append("</vAliqProd>");
    }

    strCOFINSOutr.append("<vCOFINS>").append(pszvCOFINS).append("</vCOFINS>").append("</COFINSOutr>");

    return strCOFINSOutr.toString();
  }

  /**
   * Builds COFINSST with its own wrapper and no CST, using the same choice on COFINSSTpCOFINS as
   * COFINSOutr makes.
   */
  private String fnGerarCOFINSST(String[] pszDadosPersistencia)
  {
    StringBuffer strCOFINSST = new StringBuffer();

    String pszvBC = procurarTagPersistencia("COFINSSTvBC", pszDadosPersistencia);
    String pszpCOFINS = procurarTagPersistencia("COFINSSTpCOFINS", pszDadosPersistencia);
    String pszqBCProd = procurarTagPersistencia("COFINSSTqBCProd", pszDadosPersistencia);
    String pszvAliqProd = procurarTagPersistencia("COFINSSTvAliqProd", pszDadosPersistencia);
    String pszvCOFINS = procurarTagPersistencia("COFINSSTvCOFINS", pszDadosPersistencia);

    strCOFINSST.append("<COFINSST>");
    if (!fnTaVazio(pszpCOFINS)) {
      strCOFINSST.append("<vBC>").append(pszvBC).append("</vBC>").append("<pCOFINS>").append(pszpCOFINS).append("</pCOFINS>");
    }
    else
    {
      strCOFINSST.append("<qBCProd>").append(pszqBCProd).append("</qBCProd>").append("<vAliqProd>").append(pszvAliqProd).append("</vAliqProd>");
    }

    strCOFINSST.append("<vCOFINS>").append(pszvCOFINS).append("</vCOFINS>").append("</COFINSST>");

    return strCOFINSST.toString();
  }

  /**
   * Builds COFINSSN from CST only.
   */
  private String fnGerarCOFINSSN(String[] pszDadosPersistencia)
  {
    StringBuffer strCOFINSSN = new StringBuffer();
    String pszCST = procurarTagPersistencia("COFINSCST", pszDadosPersistencia);

    strCOFINSSN.append("<COFINSSN>").append("<CST>").append(pszCST).append("</CST>").append("</COFINSSN>");

    return strCOFINSSN.toString();
  }

  /**
   * Builds total with ICMSTot and, when a competence date is supplied, ISSQNtot. As a side effect,
   * under layout 400 and later it stores the vFCP and vFCPST totals in the instance fields for
   * fnGerarEncerramento to report. Several values are parsed with Double.valueOf, so they must be
   * numeric text, otherwise a NumberFormatException ends the call.
   */
  public String fnGerarTotal(String[] pszDadosPersistencia, Context ctx)
  {
    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);
    String pszvBCICMSTot = procurarTagPersistencia("ICMSTotvBC", pszDadosPersistencia);
    String pszvICMSICMSTot = procurarTagPersistencia("ICMSTotvICMS", pszDadosPersistencia);
    String pszvICMSDesonICMSTot = procurarTagPersistencia("ICMSTotvICMSDeson", pszDadosPersistencia);
    String pszvBCSTICMSTot = procurarTagPersistencia("ICMSTotvBCST", pszDadosPersistencia);
    String pszvSTICMSTot = procurarTagPersistencia("ICMSTotvST", pszDadosPersistencia);
    String pszvProdICMSTot = procurarTagPersistencia("ICMSTotvProd", pszDadosPersistencia);
    String pszvFreteICMSTot = procurarTagPersistencia("ICMSTotvFrete", pszDadosPersistencia);
    String pszvSegICMSTot = procurarTagPersistencia("ICMSTotvSeg", pszDadosPersistencia);
    String pszvDescICMSTot = procurarTagPersistencia("ICMSTotvDesc", pszDadosPersistencia);
    String pszvIIICMSTot = procurarTagPersistencia("ICMSTotvII", pszDadosPersistencia);
    String pszvIPIICMSTot = procurarTagPersistencia("ICMSTotvIPI", pszDadosPersistencia);
    String pszvPISICMSTot = procurarTagPersistencia("ICMSTotvPIS", pszDadosPersistencia);
    String pszvCOFINSICMSTot = procurarTagPersistencia("ICMSTotvCOFINS", pszDadosPersistencia);
    String pszvOutroICMSTot = procurarTagPersistencia("ICMSTotvOutro", pszDadosPersistencia);
    String pszvNFICMSTot = procurarTagPersistencia("ICMSTotvNF", pszDadosPersistencia);
    String pszvTotTribICMSTot = procurarTagPersistencia("ICMSTotvTotTrib", pszDadosPersistencia);
    String pszvServISSQNTot = procurarTagPersistencia("ISSQNTotvServ", pszDadosPersistencia);
    String pszvBCISSQNTot = procurarTagPersistencia("ISSQNTotvBC", pszDadosPersistencia);
    String pszvISSISSQNTot = procurarTagPersistencia("ISSQNTotvISS", pszDadosPersistencia);
    String pszvPISISSQNTot = procurarTagPersistencia("ISSQNTotvPIS", pszDadosPersistencia);
    String pszvCOFINSISSQNTot = procurarTagPersistencia("ISSQNTotvCOFINS", pszDadosPersistencia);
    String pszdCompetISSQNTot = procurarTagPersistencia("ISSQNTotdCompet", pszDadosPersistencia);
    String pszvDeducaoISSQNTot = procurarTagPersistencia("ISSQNTotvDeducao", pszDadosPersistencia);
    String pszvOutroISSQNTot = procurarTagPersistencia("ISSQNTotvOutro", pszDadosPersistencia);
    String pszvDescIncondISSQNTot = procurarTagPersistencia("ISSQNTotvDescIncond", pszDadosPersistencia);
    String pszvDescCondISSQNTot = procurarTagPersistencia("ISSQNTotvDescCond", pszDadosPersistencia);
    String pszvISSRetISSQNTot = procurarTagPersistencia("ISSQNTotvISSRet", pszDadosPersistencia);
    String pszcRegTribISSQNTot = procurarTagPersistencia("ISSQNTotcRegTrib", pszDadosPersistencia);

    StringBuffer strTotal = new StringBuffer();

    // vBC, vICMS and vICMSDeson are written unconditionally at the start of ICMSTot.
    strTotal.append("<total>")

    .append("<ICMSTot>")

    .append("<vBC>").append(pszvBCICMSTot).append("</vBC>")

    .append("<vICMS>").append(pszvICMSICMSTot).append("</vICMS>")

    .append("<vICMSDeson>").append(pszvICMSDesonICMSTot).append("</vICMSDeson>");
    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszvFCPICMSTot = procurarTagPersistencia("ICMSTotvFCP", pszDadosPersistencia);
      strTotal.append("<vFCP>").append(pszvFCPICMSTot).append("</vFCP>");
      // vFCP is written even when zero, but it is stored only when its text is not exactly 0.00; a
      // total written as 0 or 0.0 would still be stored and reported later.
      if (!pszvFCPICMSTot.equals("0.00")) {
        setTotalFCP(pszvFCPICMSTot);
      }
    }

    strTotal.append("<vBCST>").append(pszvBCSTICMSTot).append("</vBCST>")

    .append("<vST>").append(pszvSTICMSTot).append("</vST>");
    // vFCPST and vFCPSTRet are both written for layout 400 and later; only vFCPST is stored for
    // later use, with the same 0.00 text test as vFCP.
    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszvFCPSTICMSTot = procurarTagPersistencia("ICMSTotvFCPST", pszDadosPersistencia);

      String pszvFCPSTRetICMSTot = procurarTagPersistencia("ICMSTotvFCPSTRet", pszDadosPersistencia);
      strTotal.append("<vFCPST>").append(pszvFCPSTICMSTot).append("</vFCPST>").append("<vFCPSTRet>").append(pszvFCPSTRetICMSTot).append("</vFCPSTRet>");

      if (!pszvFCPSTICMSTot.equals("0.00")) {
        setTotalFCPST(pszvFCPSTICMSTot);
      }
    }
    strTotal.append("<vProd>").append(pszvProdICMSTot).append("</vProd>")

    .append("<vFrete>").append(pszvFreteICMSTot).append("</vFrete>")

    .append("<vSeg>").append(pszvSegICMSTot).append("</vSeg>")

    .append("<vDesc>").append(pszvDescICMSTot).append("</vDesc>")

    .append("<vII>").append(pszvIIICMSTot).append("</vII>")

    .append("<vIPI>").append(pszvIPIICMSTot).append("</vIPI>");
    // vIPIDevol exists only in layout 400 and later and goes between vIPI and vPIS.
    if (Integer.parseInt(strVersaoNT) >= 400)
    {
      String pszvIPIDevolICMSTot = procurarTagPersistencia("ICMSTotvIPIDevol", pszDadosPersistencia);
      strTotal.append("<vIPIDevol>").append(pszvIPIDevolICMSTot).append("</vIPIDevol>");
    }

    strTotal.append("<vPIS>").append(pszvPISICMSTot).append("</vPIS>")

    .append("<vCOFINS>").append(pszvCOFINSICMSTot).append("</vCOFINS>")

    .append("<vOutro>").append(pszvOutroICMSTot).append("</vOutro>")

    .append("<vNF>").append(pszvNFICMSTot).append("</vNF>");

    // vTotTrib is omitted unless it parses to a value above zero; an empty or non-numeric value
    // throws here, before the ISSQN check is reached.
    if (Double.valueOf(pszvTotTribICMSTot).doubleValue() > 0.0D) {
      strTotal.append("<vTotTrib>").append(pszvTotTribICMSTot).append("</vTotTrib>");
    }

    strTotal.append("</ICMSTot>");
    // The presence of dCompet alone decides whether ISSQNtot is written; vServ, vBC and vISS are
    // then written even if empty.
    if (!fnTaVazio(pszdCompetISSQNTot))
    {
      strTotal.append("<ISSQNtot>").append("<vServ>").append(pszvServISSQNTot).append("</vServ>").append("<vBC>").append(pszvBCISSQNTot).append("</vBC>").append("<vISS>").append(pszvISSISSQNTot).append("</vISS>");

      // Each optional ISSQNtot value, including cRegTrib, is written only when it parses above
      // zero, so 0.00 and 0 both leave the tag out.
      if (Double.valueOf(pszvPISISSQNTot).doubleValue() > 0.0D) {
        strTotal.append("<vPIS>").append(pszvPISISSQNTot).append("</vPIS>");
      }
      if (Double.valueOf(pszvCOFINSISSQNTot).doubleValue() > 0.0D) {
        strTotal.append("<vCOFINS>").append(pszvCOFINSISSQNTot).append("</vCOFINS>");
      }
      strTotal.append("<dCompet>").append(pszdCompetISSQNTot).append("</dCompet>");
      if (Double.valueOf(pszvDeducaoISSQNTot).doubleValue() > 0.0D) {
        strTotal.append("<vDeducao>").append(pszvDeducaoISSQNTot).append("</vDeducao>");
      }
      if (Double.valueOf(pszvOutroISSQNTot).doubleValue() > 0.0D) {
        strTotal.append("<vOutro>").append(pszvOutroISSQNTot).append("</vOutro>");
      }
      if (Double.valueOf(pszvDescIncondISSQNTot).doubleValue() > 0.0D) {
        strTotal.append("<vDescIncond>").append(pszvDescIncondISSQNTot).append("</vDescIncond>");
      }
      if (Double.valueOf(pszvDescCondISSQNTot).doubleValue() > 0.0D) {
        strTotal.append("<vDescCond>").append(pszvDescCondISSQNTot).append("</vDescCond>");
      }
      if (Double.valueOf(pszvISSRetISSQNTot).doubleValue() > 0.0D) {
        strTotal.append("<vISSRet>").append(pszvISSRetISSQNTot).append("</vISSRet>");
      }
      if (Double.valueOf(pszcRegTribISSQNTot).doubleValue() > 0.0D) {
        strTotal.append("<cRegTrib>").append(pszcRegTribISSQNTot).append("</cRegTrib>");
      }
      strTotal.append("</ISSQNtot>");
    }

    strTotal.append("</total>");

    String pszRetorno = strTotal.toString();

    return pszRetorno;
  }

  /**
   * Builds transp from the array and the configured modFrete. With no carrier data at all it
   * writes modFrete 9 and no transporta; otherwise it writes the configured modFrete and a
   * transporta block whose document number must be a CPF or a CNPJ.
   */
  public String fnGerarTransp(String[] pszDadosPersistencia, Context ctx)
  {
    String pszCPF_CNPJ = procurarTagPersistencia("pszCPF_CNPJ", pszDadosPersistencia);

    String pszNome = procurarTagPersistencia("pszNome", pszDadosPersistencia);

    procurarTagPersistencia("pszIE", pszDadosPersistencia);

    String pszEndereco = procurarTagPersistencia("pszEndereco", pszDadosPersistencia);

    String pszMunicipio = procurarTagPersistencia("pszMunicipio", pszDadosPersistencia);

    String pszUF = procurarTagPersistencia("pszUF", pszDadosPersistencia);

    String pszModFrete = pesquisarValor("TRANSP\\modFrete", 1, ctx);

    // Only hyphens are removed, so 123456789-01 becomes 12345678901, 11 characters; any other
    // separator remains and counts toward the length checked below.
    if (pszCPF_CNPJ.contains("-")) {
      pszCPF_CNPJ = pszCPF_CNPJ.replace("-", "");
    }
    StringBuffer strTransp = new StringBuffer();
    // All five carrier values must be empty for the short form; any single one present switches to
    // the full form, which then needs a valid CPF or CNPJ.
    if ((fnTaVazio(pszCPF_CNPJ)) && (fnTaVazio(pszNome)) && (fnTaVazio(pszEndereco)) && (fnTaVazio(pszMunicipio)) && (fnTaVazio(pszUF)))
    {
      strTransp.append("<transp>").append("<modFrete>").append("9").append("</modFrete>").append("</transp>");
    }
    else
    {
      strTransp.append("<transp>").append("<modFrete>").append(pszModFrete).append("</modFrete>")

      .append("<transporta>");
      // 11 characters give CPF and 14 give CNPJ; anything else, including an empty number when
      // only a name was supplied, throws TelleviaException.
      if (pszCPF_CNPJ.length() == 11)
        strTransp.append("<CPF>").append(pszCPF_CNPJ).append("</CPF>");
      else if (pszCPF_CNPJ.length() == 14) {
        strTransp.append("<CNPJ>").append(pszCPF_CNPJ).append("</CNPJ>");
      }
      else {
        throw new TelleviaException("Valor de CPF/CNPJ do transportador fora da especificacao");
      }

      strTransp.append("<xNome>").append(pszNome).append("</xNome>")

      .append("<xEnder>").append(pszEndereco).append("</xEnder>")

      .append("<xMun>").append(pszMunicipio).append("</xMun>")

      .append("<UF>").append(pszUF).append("</UF>")

      .append("</transporta>")

      .append("</transp>");
    }

    String pszRetorno = strTransp.toString();

    return pszRetorno;
  }

  /**
   * Builds the payment content for one entry, picking the key set from the array length: 3 or 4
   * entries are read as a simple payment, any other length as a card payment. Under layout 400 and
   * later each payment becomes a detPag with an optional vTroco after it; before 400 the tags are
   * written flat without detPag.
   */
  public String fnGerarPag(String[] pszDadosPersistencia, Context ctx)
  {
    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);

    StringBuffer strPag = new StringBuffer();
    // The array length alone selects the key names; a simple payment supplied with five entries
    // would be read with the card keys.
    if ((pszDadosPersistencia.length == 3) || (pszDadosPersistencia.length == 4))
    {
      String psztPag = procurarTagPersistencia("pszFormaPgto", pszDadosPersistencia);
      String pszDesc = procurarTagPersistencia("pszDescricao", pszDadosPersistencia);
      String pszvPag = procurarTagPersistencia("pszValor", pszDadosPersistencia);
      if (Integer.parseInt(strVersaoNT) >= 400)
      {
        strPag.append("<detPag>").append("<tPag>").append(psztPag).append("</tPag>");
        // Only for tPag 99, xPag is taken from the part of pszDescricao after the first semicolon:
        // for Outros;Vale presente it is Vale presente. Without a semicolon, no xPag is written.
        if (psztPag.equals("99"))
        {
          String[] params = pszDesc.split(";");
          if (params.length > 1) {
            strPag.append("<xPag>").append(params[1]).append("</xPag>");
          }
        }
        strPag.append("<vPag>").append(pszvPag).append("</vPag>").append("</detPag>");

        // vTroco is appended after </detPag>, so it follows the payment detail instead of sitting
        // inside it.
        String pszvTroco = procurarTagPersistencia("pszTroco", pszDadosPersistencia);
        if (!fnTaVazio(pszvTroco)) {
          strPag.append("<vTroco>").append(pszvTroco).append("</vTroco>");
        }
      }

      else {
        strPag.append("<tPag>").append(psztPag).append("</tPag>").append("<vPag>").append(pszvPag).append("</vPag>");
      }

    }
    else
    {
      // Card payments read the card values from their own key names, including the payment type
      // under pszTipoCartao.
      String psztPag = procurarTagPersistencia("pszTipoCartao", pszDadosPersistencia);
      String pszvPag = procurarTagPersistencia("pszValorPgto", pszDadosPersistencia);
      String psztpIntegra = procurarTagPersistencia("pszTipoIntegracao", pszDadosPersistencia);
      String pszCNPJ = procurarTagPersistencia("pszCNPJCred", pszDadosPersistencia);
      String psztBand = procurarTagPersistencia("pszCodBandeira", pszDadosPersistencia);
      String pszcAut = procurarTagPersistencia("pszAutorizacao", pszDadosPersistencia);
      String pszDesc = procurarTagPersistencia("pszDescricao", pszDadosPersistencia);
      // For layout 400 and later, card and tpIntegra are always written, even if empty; CNPJ,
      // tBand and cAut are each optional inside card.
      if (Integer.parseInt(strVersaoNT) >= 400)
      {
        strPag.append("<detPag>").append("<tPag>").append(psztPag).append("</tPag>");
        if (psztPag.equals("99"))
        {
          String[] params = pszDesc.split(";");
          if (params.length > 1) {
            strPag.append("<xPag>").append(params[1]).append("</xPag>");
          }
        }
        strPag.append("<vPag>").append(pszvPag).append("</vPag>").append("<card>")

        .append("<tpIntegra>").append(psztpIntegra).append("</tpIntegra>");
        if (!fnTaVazio(pszCNPJ)) {
          strPag.append("<CNPJ>").append(pszCNPJ).append("</CNPJ>");
        }
        if (!fnTaVazio(psztBand)) {
          strPag.append("<tBand>").append(psztBand).append("</tBand>");
        }
        if (!fnTaVazio(pszcAut)) {
          strPag.append("<cAut>").append(pszcAut).append("</cAut>");
        }
        strPag.append("</card>")

        .append("</detPag>");

        String pszvTroco = procurarTagPersistencia("pszTroco", pszDadosPersistencia);
        if (!fnTaVazio(pszvTroco))
          strPag.append("<vTroco>").append(pszvTroco).append("</vTroco>");
      }
      else
      {
        strPag.append("<tPag>").append(psztPag).append("</tPag>")

        .append("<vPag>").append(pszvPag).append("</vPag>");

        // Before 400 the card block is written only when at least one card value is present, and
        // then each of its children is optional, tpIntegra included.
        if ((!fnTaVazio(psztpIntegra)) || (!fnTaVazio(pszCNPJ)) || (!fnTaVazio(psztBand)) || 
          (!fnTaVazio(pszcAut)))
        {
          strPag.append("<card>");

          if (!fnTaVazio(psztpIntegra)) {
            strPag.append("<tpIntegra>").append(psztpIntegra).append("</tpIntegra>");
          }
          if (!fnTaVazio(pszCNPJ)) {
            strPag.append("<CNPJ>").append(pszCNPJ).append("</CNPJ>");
          }
          if (!fnTaVazio(psztBand)) {
            strPag.append("<tBand>").append(psztBand).append("</tBand>");
          }
          if (!fnTaVazio(pszcAut)) {
            strPag.append("<cAut>").append(pszcAut).append("</cAut>");
          }
          strPag.append("</card>");
        }
      }
    }

    String pszRetorno = strPag.toString();

    return pszRetorno;
  }

  /**
   * Builds infAdic from the supplied texts and the FCP totals stored by fnGerarTotal, then clears
   * those totals. A one-entry array carries only pszInfoAdic; any other length also carries
   * pszInfoFisco. With nothing to report the result is an empty string.
   */
  public String fnGerarEncerramento(String[] pszDadosPersistencia, Context ctx)
  {
    StringBuffer strEncerramento = new StringBuffer();

    String strFCP = "";
    String strAux = "";

    String strVersaoNT = pesquisarValor("CONFIGURACAO\\NT\\VersaoNT", 1, ctx);

    // With a single entry, the FCP totals are written as infAdFisco only inside an infAdic that
    // pszInfoAdic has opened; when pszInfoAdic is empty the totals are not written at all.
    if (pszDadosPersistencia.length == 1)
    {
      String pszInfoAdic = procurarTagPersistencia("pszInfoAdic", pszDadosPersistencia);

      // The text is built from labels, for example vFCP 1.50 alone gives "vFCP: 1.50", and vFCP
      // 1.50 with vFCPST 2.00 gives "vFCP: 1.50 vFCPST: 2.00".
      if (Integer.parseInt(strVersaoNT) >= 400)
      {
        strAux = getTotalFCP();
        if (!fnTaVazio(strAux)) {
          strFCP = strFCP + "vFCP: " + strAux;
        }
        strAux = getTotalFCPST();
        if (!fnTaVazio(strAux)) {
          strFCP = strFCP + " vFCPST: " + strAux;
        }
      }

      if (!fnTaVazio(pszInfoAdic)) {
        strEncerramento.append("<infAdic>");
        // Trimming removes the leading space when only vFCPST is stored, so " vFCPST: 2.00"
        // becomes "vFCPST: 2.00".
        strFCP = strFCP.trim();
        if (!fnTaVazio(strFCP)) {
          strEncerramento.append("<infAdFisco>").append(strFCP).append("</infAdFisco>");
        }
        strEncerramento.append("<infCpl>").append(pszInfoAdic).append("</infCpl>")

        .append("</infAdic>");
      }
    }
    else
    {
      String pszInfoAdic = procurarTagPersistencia("pszInfoAdic", pszDadosPersistencia);

      String pszInfoFisco = procurarTagPersistencia("pszInfoFisco", pszDadosPersistencia);
      // With several entries, infAdic is opened when either text is present, and the FCP totals
      // are added only inside an infAdFisco that pszInfoFisco opens.
      if ((!fnTaVazio(pszInfoAdic)) || (!fnTaVazio(pszInfoFisco))) {
        strEncerramento.append("<infAdic>");

        if (!fnTaVazio(pszInfoFisco))
        {
          strEncerramento.append("<infAdFisco>");

          strEncerramento.append(pszInfoFisco);

          // The FCP totals follow the fisco text in the same element; for fisco text Obs and vFCP
          // 1.50, infAdFisco reads "Obs; vFCP: 1.50".
          if (Integer.parseInt(strVersaoNT) >= 400)
          {
            strAux = getTotalFCP();
            if (!fnTaVazio(strAux)) {
              strFCP = strFCP + "; vFCP: " + strAux;
            }
            strAux = getTotalFCPST();
            if (!fnTaVazio(strAux)) {
              strFCP = strFCP + " vFCPST: " + strAux;
            }
          }
          strFCP = strFCP.trim();
          if (!fnTaVazio(strFCP)) {
            strEncerramento.append(strFCP);
          }
          strEncerramento.append("</infAdFisco>");
        }

        if (!fnTaVazio(pszInfoAdic)) {
          strEncerramento.append("<infCpl>").append(pszInfoAdic).append("</infCpl>");
        }

        strEncerramento.append("</infAdic>");
      }
    }

    // Both totals are cleared on every path so that values from this note are not reported with
    // the next one; fnGerarTotal must run again to set them.
    setTotalFCP(null);
    setTotalFCPST(null);

    String pszRetorno = strEncerramento.toString();

    return pszRetorno;
  }

  /**
   * Builds infRespTec from configuration when CNPJ, xContato, email and Fone are all present, or
   * returns an empty string otherwise. When idCSRT and CSRT are both present it adds idCSRT and
   * hashCSRT, the Base64 text of a SHA-1 digest of CSRT followed by the stored access key.
   */
  public String fnGerarInfRespTec(Context ctx)
  {
    StringBuffer strInfRespTec = new StringBuffer();

    String strCNPJ = pesquisarValor("infRespTec\\CNPJ", 1, ctx);

    String strContato = pesquisarValor("infRespTec\\xContato", 1, ctx);

    String strEmail = pesquisarValor("infRespTec\\email", 1, ctx);

    String strFone = pesquisarValor("infRespTec\\Fone", 1, ctx);

    String strIdCSRT = pesquisarValor("infRespTec\\idCSRT", 1, ctx);

    String strCSRT = pesquisarValor("infRespTec\\CSRT", 1, ctx);

    // If any one of the four contact values is empty, the whole group is omitted rather than
    // written partially.
    if ((!fnTaVazio(strCNPJ)) && (!fnTaVazio(strContato)) && (!fnTaVazio(strEmail)) && (!fnTaVazio(strFone)))
    {
      strInfRespTec.append("<infRespTec>")

      .append("<CNPJ>").append(strCNPJ).append("</CNPJ>")

      .append("<xContato>").append(strContato).append("</xContato>")

      .append("<email>").append(strEmail).append("</email>")

      .append("<fone>").append(strFone).append("</fone>");

      if ((!fnTaVazio(strIdCSRT)) && (!fnTaVazio(strCSRT)))
      {
        // The access key is read from configuration at this point, so the hash reflects whatever
        // is stored under NFCE\ChaveAcesso when this method runs.
        String strChaveAcesso = pesquisarValor("NFCE\\ChaveAcesso", 1, ctx);

        // CSRT comes first and the access key second in the hashed text; swapping them gives a
        // different hash.
        String strAux = strCSRT + strChaveAcesso;
        String strHashCSRT;
        try
        {
          MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
          // getBytes without a charset uses the platform default, so the hashed bytes of the CSRT
          // and key text depend on that default.
          sha1.update(strAux.getBytes());
          byte[] estadoDigest = sha1.digest();
          strHashCSRT = Base64.encode(estadoDigest);
        }
        catch (NoSuchAlgorithmException e) {
          // A missing SHA-1 algorithm is reported as an unchecked TelleviaException with code -1
          // instead of leaving hashCSRT out.
          throw new TelleviaException(-1, "Erro encontrado: Erro ao gerar hash do CSRT");
        }
        strInfRespTec.append("<idCSRT>").append(strIdCSRT).append("</idCSRT>").append("<hashCSRT>").append(strHashCSRT).append("</hashCSRT>");
      }

      strInfRespTec.append("</infRespTec>");
    }

    String pszRetorno = strInfRespTec.toString();

    return pszRetorno;
  }
}
