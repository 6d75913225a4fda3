/*
 * Keeps the configuration of SAT_Framework.xml in memory and on disk. Static references to the
 * shared section objects are taken once from Objetos, and escolherObj hands them out by section
 * name so callers can read or change tags. lerXmlAuxiliar fills those objects from the file, and
 * fnGravarValorXML copies them into the Xml_ElementosAux elements and writes the file back.
 * GerarXmlAuxiliar creates the file with default values when it cannot be read. Values changed
 * through escolherObj stay only in memory until fnGravarValorXML runs.
 */
package br.com.tellevia.framework.mobile.gne.sat.xml;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import br.com.tellevia.framework.mobile.TelleviaMobile;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.gne.Tags;
import br.com.tellevia.framework.mobile.gne.Utils;

import java.io.File;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class Op_XmlAuxiliar{

	/**
	 * These instances are fetched once at class initialization and shared by every caller. Each
	 * cast fixes which index must hold which class, so a mismatch fails class initialization
	 * before any method runs.
	 */
	private static CONFIGURACAO o_conf  = (CONFIGURACAO) Objetos.getInstance(0);
	private static IDENTIFICACAO_CFE o_iden  = (IDENTIFICACAO_CFE) Objetos.getInstance(1);
	private static EMIT o_emit  = (EMIT) Objetos.getInstance(2);
	private static PROD o_prod  = (PROD) Objetos.getInstance(3);
	private static ISSQN o_issqn  = (ISSQN) Objetos.getInstance(4);
	/**
	 * Set only while fnGravarValorXML is making its single retry.
	 */
	private static boolean bRegravando = false;
	private static Xml_ElementosAux o_aux = (Xml_ElementosAux)  Objetos.getInstance(5);

	/**
	 * Matching is exact and case-sensitive. Any other name, including IMPOSTO, gives null, so
	 * callers must check the result before calling pesquisarTag or inserirTag.
	 */
	public static Tags escolherObj(String chave){
		Tags tg = null;
		if(chave.equals("CONFIGURACAO")){
			tg = o_conf;
		}else if (chave.equals("IDENTIFICACAO_CFE")){
			tg = o_iden;
		}else if (chave.equals("EMIT")){
			tg = o_emit;
		}else if (chave.equals("PROD")){
			tg = o_prod;
		}else if (chave.equals("ISSQN")){
			tg = o_issqn;
		}
		return tg;
	}

	public void GerarXmlAuxiliar(Context ctx)
	{
		// Nothing is done when the SAT is native, so in that mode the file is neither checked nor
		// created.
		if(!TelleviaMobile.isSatNativo()) {  
			// The parse result is discarded, because building only tests that the file exists and
			// is well-formed XML. A present but unparsable file therefore also leads to a fresh
			// default file.
			SAXBuilder builder = new SAXBuilder();
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					// From API 30 the file is looked for in an IT4R folder under the app's
					// external files directory, and on earlier versions in the root of external
					// storage. A failure on either path, including a null from
					// getExternalFilesDir, falls back to the Downloads directory.
					File xmlMap = new File(ctx.getExternalFilesDir(null).getPath()+ "//IT4R", "SAT_Framework.xml");			
					builder.build(xmlMap);				
				}else {
					File xmlMap = new File(Environment.getExternalStorageDirectory(), "SAT_Framework.xml");
					builder.build(xmlMap);				
				}				
			} catch (Exception c) {
				try {
					File xmlMap = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SAT_Framework.xml");
					builder.build(xmlMap);				
				} catch (Exception r) {
					//gera arquivo xml
					o_aux.fnAdicionarTagsXML();

					//setando valores-padrao
					o_aux.numeroCaixa.setText("001");
					o_aux.CPFDest.setText("");
					// These values match the defaults lerXmlAuxiliar applies when a tag is absent:
					// numeroCaixa 001, cRegTribISSQN 1, indRatISSQN N, indRegra T, Impressora
					// TELLEVIA, and 0 for EnviarXML, CopiaSeguranca and Concentrador.
					// VersaoDadosEnt gets xx.xx here, but the reader stores null when that tag is
					// absent.
					o_aux.cRegTribISSQN.setText("1");
					o_aux.indRatISSQN.setText("N");
					o_aux.indRegra.setText("T");
					o_aux.EnviarXML.setText("0");
					o_aux.CopiaSeguranca.setText("0");
					o_aux.LocalArquivos.setText("");
					o_aux.Concentrador.setText("0");		
					o_aux.VersaoDadosEnt.setText("xx.xx");
					o_aux.Impressora.setText("TELLEVIA");
					o_aux.urlQRCode.setText("");

					Utils.gravarArquivoXml(o_aux.DARUMAMOBILESAT, "SAT_Framework.xml", ctx);
				}
			}
		}
	}

	/**
	 * The file is searched for in the same order as in GerarXmlAuxiliar. If no location yields a
	 * parsable file, the method returns quietly and the shared objects keep their previous values.
	 */
	public static void lerXmlAuxiliar(Context ctx) {
		Document doc = null;
		SAXBuilder builder = new SAXBuilder();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				File xmlMap = new File(ctx.getExternalFilesDir(null).getPath() + "//IT4R", "SAT_Framework.xml");
				doc = builder.build(xmlMap);
			} else {
				File xmlMap = new File(Environment.getExternalStorageDirectory(), "SAT_Framework.xml");
				doc = builder.build(xmlMap);
			}
		} catch (Exception c) {
			try {
				File xmlMap = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SAT_Framework.xml");
				doc = builder.build(xmlMap);
			} catch (Exception r) {
				return;
			}
		}

		try {
			Element DARUMAMOBILESAT = doc.getRootElement();

			// getChildText gives null only when a tag is absent, so a missing tag gets the default
			// while an empty tag is stored as an empty string. A missing section makes getChild
			// return null, and the chained call then throws. Sections are set in file order, so
			// such a failure comes after the earlier sections' values are already stored.
			o_conf.setNumeroSessao((DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("numeroSessao") == null ? ""
					: DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("numeroSessao")));

			o_conf.setCodigoDeAtivacao((DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("codigoDeAtivacao") == null ? ""
					: DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("codigoDeAtivacao")));

			o_conf.setMarcaSAT((DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("marcaSAT") == null ? ""
					: DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("marcaSAT")));

			o_conf.setChaveConsulta((DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("chaveConsulta") == null ? ""
					: DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("chaveConsulta")));

			o_conf.setCPF((DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("CPF") == null ? ""
					: DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("CPF")));

			o_conf.setEnviarXML((DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("EnviarXML") == null ? "0"
					: DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("EnviarXML")));

			o_conf.setCopiaSeguranca((DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("CopiaSeguranca") == null
					? "0" : DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("CopiaSeguranca")));

			o_conf.setLocalArquivos((DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("LocalArquivos") == null
					? "" : DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("LocalArquivos")));

			o_conf.setConcentrador((DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("Concentrador") == null
					? "0" : DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("Concentrador")));

			// No null check is made here, so an absent VersaoDadosEnt tag stores null in
			// CONFIGURACAO.
			o_conf.setVersaoDadosEnt(
					DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("VersaoDadosEnt"));

			o_conf.setImpressora((DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("Impressora") == null
					? "TELLEVIA" : DARUMAMOBILESAT.getChild("CONFIGURACAO").getChildText("Impressora")));

			o_iden.setCNPJ((DARUMAMOBILESAT.getChild("IDENTIFICACAO_CFE").getChildText("CNPJ") == null ? ""
					: DARUMAMOBILESAT.getChild("IDENTIFICACAO_CFE").getChildText("CNPJ")));

			o_iden.setSignAC((DARUMAMOBILESAT.getChild("IDENTIFICACAO_CFE").getChildText("signAC") == null ? ""
					: DARUMAMOBILESAT.getChild("IDENTIFICACAO_CFE").getChildText("signAC")));

			o_iden.setNumeroCaixa((DARUMAMOBILESAT.getChild("IDENTIFICACAO_CFE").getChildText("numeroCaixa") == null
					? "001" : DARUMAMOBILESAT.getChild("IDENTIFICACAO_CFE").getChildText("numeroCaixa")));

			o_iden.setnNF((DARUMAMOBILESAT.getChild("IDENTIFICACAO_CFE").getChildText("nNF") == null ? ""
					: DARUMAMOBILESAT.getChild("IDENTIFICACAO_CFE").getChildText("nNF")));

			o_iden.setnSerie((DARUMAMOBILESAT.getChild("IDENTIFICACAO_CFE").getChildText("nSerie") == null ? ""
					: DARUMAMOBILESAT.getChild("IDENTIFICACAO_CFE").getChildText("nSerie")));

			o_iden.setDataHoraEmissao((DARUMAMOBILESAT.getChild("IDENTIFICACAO_CFE").getChildText("DataHoraEmissao") == null
					? "" : DARUMAMOBILESAT.getChild("IDENTIFICACAO_CFE").getChildText("DataHoraEmissao")));

			o_iden.setvTotalCfe((DARUMAMOBILESAT.getChild("IDENTIFICACAO_CFE").getChildText("vTotalCfe") == null
					? "" : DARUMAMOBILESAT.getChild("IDENTIFICACAO_CFE").getChildText("vTotalCfe")));

			o_emit.setCNPJ((DARUMAMOBILESAT.getChild("EMIT").getChildText("CNPJ") == null ? ""
					: DARUMAMOBILESAT.getChild("EMIT").getChildText("CNPJ")));

			o_emit.setIE((DARUMAMOBILESAT.getChild("EMIT").getChildText("IE") == null ? ""
					: DARUMAMOBILESAT.getChild("EMIT").getChildText("IE")));

			o_emit.setIM((DARUMAMOBILESAT.getChild("EMIT").getChildText("IM") == null ? ""
					: DARUMAMOBILESAT.getChild("EMIT").getChildText("IM")));

			o_emit.setcRegTribISSQN((DARUMAMOBILESAT.getChild("EMIT").getChildText("cRegTribISSQN") == null ? "1"
					: DARUMAMOBILESAT.getChild("EMIT").getChildText("cRegTribISSQN")));

			o_emit.setIndRatISSQN((DARUMAMOBILESAT.getChild("EMIT").getChildText("indRatISSQN") == null ? "N"
					: DARUMAMOBILESAT.getChild("EMIT").getChildText("indRatISSQN")));

			o_prod.setIndRegra((DARUMAMOBILESAT.getChild("PROD").getChildText("indRegra") == null ? "T"
					: DARUMAMOBILESAT.getChild("PROD").getChildText("indRegra")));

			o_prod.setUrlQRCode((DARUMAMOBILESAT.getChild("PROD").getChildText("urlQRCode") == null ? ""
					: DARUMAMOBILESAT.getChild("PROD").getChildText("urlQRCode")));

			// ISSQN is nested under IMPOSTO rather than sitting under the root like the other
			// sections.
			Element ISSQN = DARUMAMOBILESAT.getChild("IMPOSTO").getChild("ISSQN");
			o_issqn.setcNatOp((ISSQN.getChildText("cNatOp") == null ? "" : ISSQN.getChildText("cNatOp")));
		} catch (Exception e) {
			// A section missing from the file is reported, not read as a partial configuration.
			throw new TelleviaException("Erro ao ler SAT_Framework.xml: " + e.getMessage());
		}

	}

	
	/**
	 * Copies every in-memory value into its matching o_aux element, then builds and writes the
	 * file. Values must be set on the section objects first, since only their getters are read
	 * here.
	 */
	public static void fnGravarValorXML(Context ctx) throws TelleviaException {
		try {
			o_aux.marcaSAT.setText(o_conf.getMarcaSAT());
			o_aux.numeroSessao.setText(o_conf.getNumeroSessao());
			o_aux.codigoDeAtivacao.setText(o_conf.getCodigoDeAtivacao());
			o_aux.chaveConsulta.setText(o_conf.getChaveConsulta());
			o_aux.CPFDest.setText(o_conf.getCPF());
			o_aux.EnviarXML.setText(o_conf.getEnviarXML());
			o_aux.CopiaSeguranca.setText(o_conf.getCopiaSeguranca());
			o_aux.LocalArquivos.setText(o_conf.getLocalArquivos());
			o_aux.Concentrador.setText(o_conf.getConcentrador());
			o_aux.VersaoDadosEnt.setText(o_conf.getVersaoDadosEnt());
			o_aux.Impressora.setText(o_conf.getImpressora());
			o_aux.CNPJIden.setText(o_iden.getCNPJ());
			o_aux.signAC.setText(o_iden.getSignAC());
			o_aux.numeroCaixa.setText(o_iden.getNumeroCaixa());
			o_aux.nNF.setText(o_iden.getnNF());
			o_aux.nSerie.setText(o_iden.getnSerie());
			o_aux.DataHoraEmissao.setText(o_iden.getDataHoraEmissao());
			o_aux.vTotalCfe.setText(o_iden.getvTotalCfe());
			o_aux.CNPJEmit.setText(o_emit.getCNPJ());
			o_aux.IEEmit.setText(o_emit.getIE());
			o_aux.IMEmit.setText(o_emit.getIM());
			o_aux.cRegTribISSQN.setText(o_emit.getcRegTribISSQN());
			o_aux.indRatISSQN.setText(o_emit.getIndRatISSQN());
			o_aux.indRegra.setText(o_prod.getIndRegra());
			o_aux.urlQRCode.setText(o_prod.getUrlQRCode());			
			o_aux.cNatOp.setText(o_issqn.getcNatOp());

			// usando backup de seguranca
			try {
				o_aux.fnAdicionarTagsXML();
				Utils.gravarArquivoXml(o_aux.DARUMAMOBILESAT, "SAT_Framework.xml", ctx);
			} catch (Exception e) {
				// If building or writing with the live root fails, a copy of that root detached
				// from any parent is written instead.
				Element gsCopy = o_aux.DARUMAMOBILESAT.clone();
				gsCopy.detach();				
				Utils.gravarArquivoXml(gsCopy, "SAT_Framework.xml", ctx);
			}
		} catch (Exception e) {
			// Trace: the first failure sets the flag and calls this method again. If that call
			// also fails, its catch sees the flag and throws. The finally clause clears the flag
			// either way, so the next call gets its retry again.
			Utils.verificaArqErro("SAT_Framework.xml", ctx);
			// Written again once; a second failure is reported.
			if (bRegravando) throw new TelleviaException("Erro ao gravar SAT_Framework.xml: " + e.getMessage());
			bRegravando = true;
			try {
				fnGravarValorXML(ctx);
			} finally {
				bRegravando = false;
			}
		}
	}

}
